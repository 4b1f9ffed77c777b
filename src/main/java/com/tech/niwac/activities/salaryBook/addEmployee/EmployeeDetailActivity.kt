/*
 * Shows one employee's details, passed in through the launching intent, with their attachments in
 * an auto-cycling image slider. onCreate sets the layout and calls init, which reads the intent
 * extra, fills the views and then wires the back button. The slider adapter takes this activity as
 * its listener, so a tapped attachment comes back to click and opens full screen.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.adapters.AdapterTransactionSlider
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

class EmployeeDetailActivity:AppCompatActivity(), AdapterTransactionSlider.OnClickListener {
    /**
     * Set once in getExtra, then read by populateData and setSlider.
     */
    var mdDataEmployee: MDDataEmployee? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_details)
        init()
    }

    fun init(){
        getExtra()
        clicks()
    }

    override fun onResume() {
        super.onResume()
    }

    fun clicks(){
        findViewById<ImageButton>(R.id.btnBack).apply {
            this?.setOnClickListener {
                onBackPressed()
            }
        }

    }

    private fun getExtra(){
        // The intent must carry a parcelable under "model" with a non-null files list, or the !!
        // in populateData throws.
        mdDataEmployee= intent.getParcelableExtra("model")
        populateData()
    }

    private fun populateData(){

        // First and last name are joined with one space.
        findViewById<TextView>(R.id.tv_empname).text = "${mdDataEmployee?.first_name} ${mdDataEmployee?.last_name}"
        findViewById<TextView>(R.id.tv_emprole).text = mdDataEmployee?.job_title
        if(mdDataEmployee?.image_path!=null){
            StaticFunctions.loadImage(this,mdDataEmployee?.image_path!!,findViewById<CircleImageView>(R.id.emp_profile),R.drawable.ic_member_profile)
        }
        // Non-empty files show the slider and hide the placeholder layout; an empty list does the
        // reverse.
        if(mdDataEmployee?.files!!.isNotEmpty()){
            setSlider()
            findViewById<LinearLayout>(R.id.ivNoSLider).apply { this?.hide() }
            findViewById<SliderView>(R.id.imageSlider).apply { this?.show() }
        }else{
            findViewById<LinearLayout>(R.id.ivNoSLider).apply { this?.show() }
            findViewById<SliderView>(R.id.imageSlider).apply { this?.hide() }
        }
    }

    private fun setSlider(){
        findViewById<SliderView>(R.id.imageSlider).apply {
            // The files list is cast to ArrayList for the adapter, and this activity is passed as
            // its click listener.
            this?.setSliderAdapter(AdapterTransactionSlider(this@EmployeeDetailActivity,
                    mdDataEmployee!!.files as ArrayList<MDAttachment>,this@EmployeeDetailActivity))
        }

        findViewById<SliderView>(R.id.imageSlider).apply {
            this?.setIndicatorAnimation(
                    IndicatorAnimationType.WORM
            )
        }
        findViewById<SliderView>(R.id.imageSlider).apply {
            this?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        }

        // Auto-cycling starts only after the adapter and both animations are set.
        findViewById<SliderView>(R.id.imageSlider).apply { this?.startAutoCycle() }
    }

    /**
     * The tapped attachment goes to the full-screen viewer under the key "Attachment".
     */
    override fun click(model: MDAttachment) {
        val intent = Intent(this, FullScreenImageViewActivity::class.java)
        intent.putExtra("Attachment", model)
        startActivity(intent)
    }
}
