/*
 * Displays the signed-in user's profile, read as JSON under the "user" key from the login
 * preferences and parsed with Gson. populateData fills the avatar, company image, name, email and
 * phone. The edit button opens CreateProfileActivity with request code 100. When that activity
 * returns RESULT_OK, the profile is re-read from preferences and the views are filled again.
 */
package com.tech.niwac.activities.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.utils.StaticFunctions
import de.hdodenhof.circleimageview.CircleImageView

class MyProfileActivity : AppCompatActivity() {
    var mdEmployee: MDEmployee? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        init()
    }

    private fun init() {
        clicks()
        getPrefrence()
    }

    /**
     * This requires mdEmployee, its business, first_name, last_name and full_phone_number to be
     * non-null, because each is dereferenced with !!. If the stored "user" entry lacks any of
     * them, this call throws.
     */
    private fun populateData() {
        StaticFunctions.loadImage(
            this,
            mdEmployee!!.user_profile_image,
            findViewById<CircleImageView>(R.id.ivProfile),
            R.drawable.circularprofile
        )
        StaticFunctions.loadImage(
            this,
            mdEmployee!!.business!!.business_image,
            findViewById<CircleImageView>(R.id.ivCompanyImg),
            R.drawable.circularprofile
        )
        val tvName = findViewById<TextView>(R.id.tvName)
        tvName?.let {
            tvName.text = Helper().capitalizeString(
                mdEmployee!!.first_name!!
            ) + " " + Helper().capitalizeString(mdEmployee!!.last_name!!)
        }
        findViewById<TextView>(R.id.tvEmail)?.let {
            findViewById<TextView>(R.id.tvEmail).text = mdEmployee!!.email
        }
        val email = findViewById<TextView>(R.id.tvEmail)
        // An empty email is shown as "------" rather than a blank field.
        if (email?.text.toString() .equals("")) {
            val email = findViewById<TextView>(R.id.tvEmail)
            email?.let {
                email.text = "------"
            }
        }
        // When full_phone_number prints as "0.0", the phone field shows "------". Otherwise it
        // joins country_code, network_code and phone_number with no separator; for example, the
        // parts 1, 555 and 0100 become "15550100".
        if (mdEmployee!!.full_phone_number!!.toString() .equals("0.0")) {
            val phone_number = findViewById<TextView>(R.id.tvPhoneNo)
            phone_number?.let {
                phone_number.text = "------"
            }
        } else {
            val phone_number = findViewById<TextView>(R.id.tvPhoneNo)
            phone_number?.let {
                phone_number.text =
                    mdEmployee!!.country_code!!.toString() + "" + mdEmployee!!.network_code!! + "" + mdEmployee!!.phone_number!!
            }
        }
    }

    private fun getPrefrence() {
        // Each call re-parses the stored JSON, so this is also the refresh path after an edit.
        mdEmployee = Gson().fromJson(getStringFromLoginPref(this, this, "user"), MDEmployee::class.java)
        populateData()
    }

    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.let {
            findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<ImageView>(R.id.btnEdit)?.let {
            findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
                val intent = Intent(this, CreateProfileActivity::class.java)
                // The employee is passed as a Parcelable together with isUpdate=true. Request code
                // 100 is the one onActivityResult checks.
                intent.putExtra("user", mdEmployee as Parcelable?)
                intent.putExtra("isUpdate", true)
                startActivityForResult(intent, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other result codes leave the screen unchanged. On success, the data intent is not read;
        // the view reloads from the "user" preference instead.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getPrefrence()
        }
    }
}
