/*
 * Lets the user choose the app language from a list fetched from the server. onCreate switches
 * resources to Chinese before inflating the layout, then requests the list if the network is up.
 * The response fills a WheelView, and each selection sets languageValue. Apply maps that value to
 * a locale code, updates the resource configuration, restarts at OnBoardingActivity and stores the
 * value in the login preferences.
 */
package com.tech.niwac.activities.auth

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.other.WheelView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.model.getModel.MDLanguage
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class ChangeLangActivity : AppCompatActivity() {

    companion object {
        const val TAG = "ChangeLangActivity"
    }
    var languageArray: ArrayList<MDLanguage>? = null
    /**
     * Built during field initialization, before onCreate runs.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Used if Apply is pressed before any wheel selection, so Chinese is kept, which matches the
     * locale set in onCreate.
     */
    var languageValue = "zh-Hans"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView so the layout inflates with Chinese resources.
        setLocale2("zh")
        setContentView(R.layout.activity_change_lang)
        init()
    }

    fun init() {
        clicks()
        findViewById<ImageButton>(R.id.btnBack)?.hide()
        // When offline no request is made, so the wheel stays empty and languageValue keeps its
        // default.
        if (Helper().isNetworkAvailable(this)) getLanguage()
        else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
            .show()
    }

    fun getLanguage() {
        progressBar.openDialog()
        val retrofit = AppClient(this).client
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val result = apiService.getLanguage(AppClient(this).headers)
        result.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Any failure below, such as a missing body, a null name or a missing "msg", is
                // printed and reported with an error toast.
                try {
                    // Dismissed first so the dialog closes on success, on error responses and when
                    // an exception is thrown.
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        languageArray?.clear()
                        val jsonObject = JSONObject(response.body()!!.string())
                        val jsonArray = jsonObject.getJSONArray("languages")
                        // The anonymous subclass keeps the generic List<MDLanguage> type so that
                        // Gson can read it.
                        val listType = object : TypeToken<List<MDLanguage?>?>() {}.type
                        languageArray = Gson().fromJson(jsonArray.toString(), listType)
                        val id = ArrayList<String>()
                        // Names go into the wheel in server order, so wheel positions line up with
                        // languageArray indexes.
                        for (i in languageArray!!) {
                            println(i.name)
                            id.add(i.name!!)
                        }
                        val mainWv = findViewById<WheelView>(R.id.main_wv)
                        // The listener subtracts this same 4 from selectedIndex, so the two values
                        // must change together.
                        mainWv.setOffset(4)
                        mainWv.setSelection(0)
                        mainWv.setItems(id)
                        mainWv.setOnWheelViewListener(object :
                            WheelView.OnWheelViewListener() {
                            @SuppressLint("LogNotTimber")
                            override fun onSelected(selectedIndex: Int, item: String?) {
                                Log.d(TAG, "selectedIndex: $selectedIndex, item: $item")
                                // Example: selectedIndex 5 maps to languageArray[1].
                                languageValue = languageArray!![selectedIndex - 4].language_value!!
                                Log.d(TAG, "selectedIndex: $selectedIndex, item: $languageValue")

                            }
                        })
                    } else {
                        // An error body is expected to be JSON with a "msg" field, which is shown
                        // as the toast text.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        val msg = jObjError.getString("msg")
                        Toast.makeText(this@ChangeLangActivity, msg, Toast.LENGTH_SHORT).show()
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(this@ChangeLangActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }

            // Covers transport failures, where no response was received.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@ChangeLangActivity, R.string.error, Toast.LENGTH_SHORT).show()
                progressBar.dialog?.dismiss()
            }


        })
    }

    /**
     * Same configuration update as setLocale2, followed by a restart so the screens inflate again
     * under the new locale.
     */
    fun setLocale(localeName: String) {
        try {
            val myLocale = Locale(localeName)
            val res = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            // The layout direction follows the locale, so right-to-left languages mirror the
            // layout.
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)
            startActivity(Intent(this, OnBoardingActivity::class.java))
            // Finishes this activity and those below it in the task that share its affinity, so
            // back does not return to screens still in the old locale.
            finishAffinity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the configuration without restarting; it is used in onCreate before any view exists.
     */
    fun setLocale2(localeName: String) {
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

    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener { onBackPressed() }
        findViewById<ImageButton>(R.id.btnApply)?.setOnClickListener {
            // Maps the server values to the codes given to Locale: id becomes in, zh-Hans becomes
            // zh, and any other value passes through unchanged.
            if (languageValue == "id") {
                setLocale("in")
            } else if (languageValue == "zh-Hans") {
                setLocale("zh")
            } else {
                setLocale(languageValue)
            }
            // Stores the server value, not the mapped code, for example zh-Hans rather than zh. It
            // runs after setLocale returns, because startActivity does not block.
            putStringInLoginPrefLanguage(this,"en",languageValue)

        }
    }
}
