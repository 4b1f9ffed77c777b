package com.tech.niwac.activities.other

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.utils.StaticFunctions

/**
 * Shows one picture over the whole screen: the URL passed as "picture", or else the file_path of
 * the MDAttachment passed as "Attachment".
 */
class FullScreenImageViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_image)

        val picture = intent.getStringExtra("picture")
            ?: intent.getParcelableExtra<MDAttachment>("Attachment")?.file_path
        StaticFunctions.loadImage2(
            this,
            picture,
            findViewById<ImageView>(R.id.ivFullImage),
            R.drawable.image_placeholder
        )
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
    }
}
