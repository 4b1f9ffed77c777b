/*
 * Applies the stored language preference as the resource locale, then inflates the onboarding
 * screen, wires its signup and login buttons and requests the onboarding slides. The request opens
 * progressBar, which both callbacks dismiss. A successful reply's "detail" array is parsed with
 * Gson into slidesList, which then feeds the image slider. The activity also receives the social
 * terms dialog's confirm and cancel callbacks and stores the choice in login preferences.
 */
package com.tech.niwac.activities.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.adapters.ImageSliderAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.TermsConditionDialog
import com.tech.niwac.dialogs.TermsConditionDialogSocial
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPrefTermsCondition
import com.tech.niwac.model.getModel.apptour.MDOnBoarding
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnBoardingActivity : AppCompatActivity(), TermsConditionDialogSocial.OnClickListener {

    /**
     * Shared by getLanguage, which opens it, and both network callbacks, which dismiss it.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    var ImagesList: ArrayList<String> = ArrayList()
    /**
     * Stays null until a successful onboarding response. setSlider dereferences it with !!, so it
     * must only run after that assignment.
     */
    var slidesList: ArrayList<MDOnBoarding>? = null
    var termsConditionDialog: TermsConditionDialog? = null

    /**
     * Set only by showTermsAndCondition. cancelClicked dereferences it with !!, so it throws if
     * the dialog was never opened this way.
     */
    var confirmationDialog: TermsConditionDialogSocial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Map the stored language code to the locale used for resources
        if (getStringFromLoginPrefLanguage(this, this, "en") == "null") {
            putStringInLoginPrefLanguage(this, "en", "en")
            // Re-reads the value just written, so the locale applied is "en" on first launch.
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "id") {
            setLocale("in")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "zh-Hans") {
            setLocale("zh")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "sw") {
            setLocale("si")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "udm") {
            setLocale("pl")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "eu") {
            setLocale("eu")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "el") {
            setLocale("eo")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ca") {
            setLocale("uk")
        } else {
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))
        }
        // The locale must already be applied here, so the inflated layout resolves strings in the
        // chosen language.
        setContentView(R.layout.activity_on_boarding)
        init()
    }

    /**
     * Sets both the layout direction and the locale on the shared resources configuration, then
     * pushes it with updateConfiguration. A null name makes the Locale constructor throw, which is
     * caught and printed, leaving the configuration unchanged.
     */
    fun setLocale(localeName: String?) {
        try {
            val myLocale = Locale(localeName)
            val res = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun init() {
        // Buttons are wired before the network call, so they respond while the slides are still
        // loading.
        clicks()
        getLanguage()

    }

    private fun showTermsAndCondition() {
        confirmationDialog = TermsConditionDialogSocial(this@OnBoardingActivity, this)
        confirmationDialog!!.openDialog()
    }

    private fun clicks() {
        // The safe call skips wiring silently if the layout lacks this button.
        findViewById<Button>(R.id.btnSignup)?.setOnClickListener {
            startActivity(Intent(this@OnBoardingActivity, SignUpActivity::class.java))
        }
        findViewById<Button>(R.id.btnLogin)?.setOnClickListener {
            startActivity(Intent(this@OnBoardingActivity, LoginActivity::class.java))
        }
    }

    /**
     * Precondition: slidesList must be non-null, otherwise the !! throws. It is only called after
     * a successful parse.
     */
    private fun setSlider() {
        findViewById<SliderView>(R.id.imageSlider).setSliderAdapter(
            ImageSliderAdapter(
                this,
                slidesList!!
            )
        )
        findViewById<SliderView>(R.id.imageSlider).setIndicatorAnimation(IndicatorAnimationType.WORM)
        findViewById<SliderView>(R.id.imageSlider).setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION)
        findViewById<SliderView>(R.id.imageSlider).startAutoCycle()
    }

    fun getLanguage() {
        progressBar.openDialog()
        // Two AppClient instances are built: one supplies the Retrofit client and the other the
        // request headers.
        AppClient(this)
            .getClient()!!
            .create(ApiInterface::class.java)
            .getOnBoarding(AppClient(this@OnBoardingActivity).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        // The dialog is dismissed before parsing, so it closes even if the body is
                        // malformed.
                        if (progressBar.dialog != null) {
                            progressBar.dialog!!.dismiss()
                        }
                        if (response.isSuccessful()) {
                            // A null body, a missing "detail" key or invalid JSON throws here. The
                            // outer catch prints it and no slider is shown.
                            val responseBody = response.body()!!
                            val jsonResponse: String = responseBody.string()
                            val result = JSONObject(jsonResponse)
                            Log.d("responce", result.toString())
                            val detail: JSONArray = result.getJSONArray("detail")
                            val getType = object : TypeToken<List<MDOnBoarding?>?>() {
                            }.type
                            // For example, {"detail":[{...},{...}]} yields a two-item list. An
                            // empty array yields an empty list and a slider with no slides.
                            slidesList = Gson().fromJson(detail.toString(), getType)
                            setSlider()
                        } else {
                            // Non-2xx replies are expected to carry a JSON error body whose "msg"
                            // string is shown as a toast. Any other shape falls to the catch.
                            val responseBody = response.errorBody()!!
                            val jsonResponse: String = responseBody.string()
                            val errorBody = JSONObject(jsonResponse)
                            val message = errorBody.getString("msg")
                            Toast.makeText(this@OnBoardingActivity, message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Transport failures show the generic error string and close the progress dialog.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@OnBoardingActivity, R.string.error, Toast.LENGTH_SHORT)
                        .show()
                    if (progressBar.dialog != null) {
                        progressBar.dialog!!.dismiss()
                    }
                }
            })
    }

    override fun confirmClicked() {
        // Stores the flag as the string "true", not a boolean. Unlike cancelClicked, it does not
        // dismiss the dialog.
        putStringInLoginPrefTermsCondition(this, "TermsCondition", "true")
    }

    override fun cancelClicked() {
        // Stores "false" first, then closes the dialog. The double !! throws if the dialog or its
        // inner view was never created.
        putStringInLoginPrefTermsCondition(this, "TermsCondition", "false")
        confirmationDialog!!.dialog!!.dismiss()
    }
}
