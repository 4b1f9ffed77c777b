/*
 * On launch, copies the "referral" and "from_username" values of an incoming link into
 * StaticFunctions, applies the saved language to the resources, starts push registration in the
 * background, then routes the user. When online it first fetches the current location into
 * MainActivity.mdCurrentLocation and routes from every callback path; offline it routes after a
 * fixed 2-second delay. navigateToNext reads the saved token and user JSON and picks a screen.
 * Without a token, the terms flag decides between the language screen and the terms dialog, and
 * this activity receives the dialog's button clicks through its listener.
 */
package com.tech.niwac.activities.auth

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.business.JoinBusinessActivity
import com.tech.niwac.activities.profile.CreateProfileActivity
import com.tech.niwac.dialogs.TermsConditionDialogSocial
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.getStringInLoginPrefTermsCondition
import com.tech.niwac.helper.putStringInFCMPref
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPrefTermsCondition
import com.tech.niwac.model.getModel.MDCurrentLocation
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.sockets.SocketService
import com.tech.niwac.utils.StaticFunctions
import me.pushy.sdk.Pushy
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.util.Locale

@Suppress("DEPRECATION")
class SplashActivity : AppCompatActivity(), TermsConditionDialogSocial.OnClickListener {

    private var shouldStartService: Boolean = true
    private var socketIntent: Intent? = null
    private val SPLASH_TIME_DELAY = 2000
    var confirmationDialog: TermsConditionDialogSocial? = null

    var mdEmployee: MDEmployee? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        try {
            val action = this.intent?.action
            val incomingUri = this.intent?.data
            // Throws when the launch intent carries no link, which skips the referral handling below
            val parameters = incomingUri?.queryParameterNames as Set<String>
            val referral = incomingUri?.getQueryParameter("referral")
            val shareby = incomingUri?.getQueryParameter("from_username")
            Log.e("=======>", "" + referral)
            // Each value is stored only when present, so a link without it leaves any earlier
            // StaticFunctions value unchanged.
            if (referral != null) {
                StaticFunctions.referCode = referral
                Log.e("=======>", "" + StaticFunctions.referCode)
            }
            Log.e("=======>", "" + referral)
            if (shareby != null) {
                StaticFunctions.from_username = shareby
                Log.e("=======>", "" + StaticFunctions.from_username)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        // A stored value of the literal string "null" counts as no language chosen: "en" is saved
        // and then read back and applied.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "null") {
            putStringInLoginPrefLanguage(this, "en", "en")
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))

        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "id") {
            setLocale("in")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "zh-Hans") {
            setLocale("zh")
        } else {
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))
        }

        RegisterForPushNotificationsAsync(this).execute()
        if (Helper().isNetworkAvailable(this)) {
            getLedgerRoom()

        } else Handler().postDelayed({
            navigateToNext()
        }, 2000L)
    }

    /**
     * Builds a Locale from the name, sets it and its layout direction on this activity's current
     * configuration, and pushes that through the deprecated updateConfiguration; any exception is
     * only printed, so the previous locale stays in effect.
     */
    fun setLocale(localeName: String) {
        try {

            val locale = Locale(localeName)
            val resources = resources
            val displayMetrics = resources.displayMetrics
            val configuration: android.content.res.Configuration = resources.configuration
            configuration.setLayoutDirection(Locale(localeName))
            configuration.locale = locale
            resources.updateConfiguration(configuration, displayMetrics)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Every outcome ends in navigateToNext (success, error body, parse exception or network
     * failure), so startup always continues; only a successful response sets
     * MainActivity.mdCurrentLocation, from the "details" object of the body.
     */
    fun getLedgerRoom() {
        val retrofit = AppClient(this).getClient()!!
        val apiInterface = retrofit.create(ApiInterface::class.java)
        apiInterface.getLocation().enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val data = response.body()!!.string()
                        val json = JSONObject(data)
                        MainActivity.mdCurrentLocation = Gson().fromJson(json.getJSONObject("details").toString(), MDCurrentLocation::class.java)
                        navigateToNext()


                    } else {
                        Log.d("ResponseBody", "success1")
                        val data = response.errorBody()!!.string()
                        val json = JSONObject(data)
                        val details = json.getString("detail")
                        // The server's "detail" text is shown before moving on; if the error body
                        // lacks it, the catch below still routes onward.
                        Toast.makeText(this@SplashActivity, details, Toast.LENGTH_SHORT).show()
                        navigateToNext()


                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    navigateToNext()
                }


            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                navigateToNext()

            }
        })
    }

    /**
     * Registers the device with Pushy off the main thread and saves the token under "tokenfcm"; on
     * an exception the exception itself is returned and onPostExecute ignores it, so a failed
     * registration goes unreported and stores nothing.
     */
    class RegisterForPushNotificationsAsync(var activity: Activity) : AsyncTask<Void?, Void?, Any>() {
        override fun doInBackground(vararg params: Void?): Any {
            return try {
                // Assign a unique token to this device
                val deviceToken = Pushy.register(activity)
                putStringInFCMPref(activity, "tokenfcm", deviceToken.toString())
                Log.d("PushyPushyPushy", "Pushy device token: $deviceToken")
                deviceToken
            } catch (exc: Exception) {
                exc
            }
        }

        override fun onPostExecute(result: Any) {}
    }

    /**
     * Starts SocketService only when it is not already running and shouldStartService is true; the
     * intent is kept in socketIntent.
     */
    private fun startSocketService() {
        if (!StaticFunctions.isMyServiceRunning(
                SocketService::class.java,
                this
            ) && shouldStartService
        ) {
            socketIntent = Intent(this, SocketService::class.java)
            startService(socketIntent)

        }


    }




    private fun navigateToNext() {

        val token = getStringFromLoginPref(this, this, "token")
        val employee = getStringFromLoginPref(this, this, "user")
        // Parses whatever JSON is stored under "user"; the branches below dereference mdEmployee
        // with !!, so they expect a stored user whenever a token exists.
        mdEmployee = Gson().fromJson(employee, MDEmployee::class.java)

        // A token counts as present only when it is non-null, not empty and not the literal string
        // "null".
        if (!token.equals(null) && token != "" && token != "null") {
            // The checks run in this order: an empty first name goes to profile creation with the
            // user passed as the "user" extra, then an existing business goes to MainActivity,
            // then a pending request goes to JoinBusinessActivity, and anyone else goes to
            // CreateJoinBusinessActivity. finishAffinity clears the task, so Back cannot return to
            // the splash.
            if (mdEmployee!!.first_name!! == "") {
                val i = Intent(this, CreateProfileActivity::class.java)
                i.putExtra("user", mdEmployee)
                startActivity(i)
                finishAffinity()
            } else if (mdEmployee!!.is_buissness_exist()!!) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finishAffinity()
            } else if (mdEmployee!!.is_requested()!!){
                startActivity(Intent(this@SplashActivity, JoinBusinessActivity::class.java))
                finishAffinity()
            } else {
                startActivity(Intent(this@SplashActivity, CreateJoinBusinessActivity::class.java))
                finishAffinity()
            }
        } else {

            // With no token, only a stored "true" skips the terms dialog; a missing value or
            // "false" (set on cancel) shows it again.
            if (getStringInLoginPrefTermsCondition(this, this, "TermsCondition").equals("true")) {

                startActivity(Intent(this@SplashActivity, ChangeLangActivity::class.java))
                finishAffinity()

            } else {
                showTermsAndCondition()
            }


        }
    }

    private fun showTermsAndCondition() {
        confirmationDialog = TermsConditionDialogSocial(this, this)
        confirmationDialog!!.openDialog()
    }

    /**
     * Saving "true" here lets the next launch go straight to the language screen.
     */
    override fun confirmClicked() {
        putStringInLoginPrefTermsCondition(this, "TermsCondition", "true")
        startActivity(Intent(this@SplashActivity, ChangeLangActivity::class.java))
        finishAffinity()


    }

    /**
     * Declining saves "false", closes the dialog and ends the task, so the app closes without
     * going to any other screen.
     */
    override fun cancelClicked() {
        putStringInLoginPrefTermsCondition(this, "TermsCondition", "false")
        confirmationDialog!!.dialog!!.dismiss()
        finishAffinity()
    }

}
