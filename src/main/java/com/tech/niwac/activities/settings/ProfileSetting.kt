/*
 * Shows profile settings for the signed-in user, whose record is read as JSON from the login
 * preferences into mdEmployee. The edit button opens the profile screen in update mode with that
 * record, and a successful return under request code 100 re-reads the preferences, so the next
 * edit starts from whatever is stored then. The change-password row picks one of two password
 * screens based on a stored flag.
 */
package com.tech.niwac.activities.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.profile.CreateProfileActivity
import com.tech.niwac.helper.getBoolFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import kotlinx.android.synthetic.main.activity_profile_setting.*

class ProfileSetting : AppCompatActivity() {
    var mdEmployee: MDEmployee? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_setting)
        init()
    }

    fun init() {
        getPrefrence()
        clicks()

    }

    private fun getPrefrence() {
        val data = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(data, MDEmployee::class.java)
    }


    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        btnEdit_p?.setOnClickListener {
            val intent = Intent(this, CreateProfileActivity::class.java).apply {
                putExtra("user", mdEmployee)
                putExtra("isUpdate", true)
            }
            // Request code 100 must match the check in onActivityResult, or the record is not
            // reloaded after a successful edit.
            startActivityForResult(intent, 100)
        }
        liChangePassword?.setOnClickListener {
            if (getBoolFromLoginPref(this, this, "reset_social_login_pass")) {
                startActivity(Intent(this, ChangePasswordActivity::class.java))
            } else {
                startActivity(Intent(this, SocialChangePasswordActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getPrefrence()
        }
    }
}
