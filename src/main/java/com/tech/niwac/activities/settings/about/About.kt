package com.tech.niwac.activities.settings.about

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R

/**
 * About screen opened from the settings home: the app's name and version, and the rows that open
 * the privacy policy and the terms.
 */
class About : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        findViewById<TextView>(R.id.tvVersion)?.text = version ?: ""

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.liPrivacy)?.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.liTerms)?.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
        }
    }
}
