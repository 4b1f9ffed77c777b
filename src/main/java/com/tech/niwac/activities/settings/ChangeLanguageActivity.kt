/*
 * Fetches the server's list of languages, shows it on a wheel picker and applies the chosen one to
 * the app's resources. init loads the saved language code into languageValue, then getLanguage
 * fills the wheel and preselects the entry whose language_value matches it. The wheel listener
 * rewrites languageValue as the user scrolls. The apply button maps that code to a locale code,
 * calls setLocale, and then stores the unmapped code. languageValue is the state that ties the
 * saved preference, the fetched list, the wheel and the apply button together.
 */
package com.tech.niwac.activities.settings

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.other.WheelView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.model.getModel.MDLanguage
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeLanguageActivity : AppCompatActivity() {

    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Stays null until the first successful response. Its indexes are the wheel positions minus
     * the offset, and the wheel listener reads from it.
     */
    var languageArray:ArrayList<MDLanguage>? = null
    /**
     * Holds a server-side code, not a locale code. It starts as "en", is replaced by the saved
     * value in init, is changed by the wheel listener, and is read by the apply button.
     */
    var languageValue = "en"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)
        init()
    }

    fun init(){
        clicks()
        // This must run before getLanguage so the fetch can preselect the saved language. The !!
        // throws if the helper returns null.
        languageValue = getStringFromLoginPrefLanguage(this,this,"en")!!
        // When offline the wheel stays empty, but clicks() has already run, so Apply still works
        // with the saved value.
        if (Helper().isNetworkAvailable(this))
          getLanguage()
            else
              Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
    }

    /**
     * The progress dialog opens before the asynchronous request, and both callbacks dismiss it.
     * Parsing, filling the wheel and the error toasts all happen inside onResponse.
     */
    fun getLanguage(){
        progressBar.openDialog()
        val retrofit = AppClient(this).getClient()!!
        retrofit.create(ApiInterface::class.java).getLanguage(AppClient(this).getHeaders())
                .enqueue(object : Callback<ResponseBody?> {

                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        try {
                                    progressBar.dialog?.dismiss()
                                if (response.isSuccessful) {
                                    languageArray?.clear()
                                    val responseString = response.body()!!.string()
                                    val responseObject = JSONObject(responseString)
                                    // The body must be an object with a "languages" array. A
                                    // missing key or non-JSON text throws, and the catch below
                                    // shows the generic error while the wheel stays unfilled.
                                    val jsonArray = responseObject.getJSONArray("languages")
                                    val gson = Gson()
                                    // The TypeToken keeps the element type, so Gson builds
                                    // MDLanguage objects rather than generic maps.
                                    val type: Type = object : TypeToken<List<MDLanguage?>?>() {}.type
                                    languageArray = gson.fromJson(jsonArray.toString(), type)
                                    val fruits = ArrayList<String>()
                                    var i = 0
                                    var selectedPosition = 0
                                    // The size check keeps the do-while from indexing an empty
                                    // list, which would leave fruits empty and selectedPosition at
                                    // 0. For example, saved "fr" with codes [en, fr, de] gives
                                    // selectedPosition 1. With no match it stays 0, and with
                                    // duplicate codes the last match wins.
                                    if (languageArray?.size!! > 0) {
                                        do {
                                            // A null name throws here. The whole wheel setup is
                                            // then skipped and the generic error is shown.
                                            fruits.add(languageArray!![i].name!!)
                                            println(languageArray!![i].name!!)
                                            if (languageValue == languageArray!![i].language_value) {
                                                selectedPosition = i
                                            }
                                            i++
                                        } while (i < languageArray?.size!!)
                                    }
                                    val wv: WheelView = findViewById(R.id.main_wv)
                                    // This value must stay equal to the 5 subtracted in onSelected
                                    // below.
                                    wv.offset = 5
                                    wv.selection = selectedPosition
                                    wv.items = fruits
                                    wv.onWheelViewListener = object : WheelView.OnWheelViewListener(){
                                        override fun onSelected(
                                            selectedIndex: Int,
                                            item: String?
                                        ) {
                                            Log.d(TAG, "selectedIndex: $selectedIndex, item: $item")
                                            // the wheel index includes the 5-item offset
                                            languageValue = languageArray!![selectedIndex - 5].language_value!!
                                            Log.d(TAG, "selectedIndex: $selectedIndex, item: $languageValue")
                                        }
                                    }
                                }
                                else{
                                    // Error bodies are read as JSON with a "msg" field. If that
                                    // parse fails, the catch below shows a generic error.
                                    val jsonObject = JSONObject(response.errorBody()!!.string())
                                    val message = jsonObject.getString("msg")
                                    Toast.makeText(this@ChangeLanguageActivity,message,Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Toast.makeText(this@ChangeLanguageActivity,R.string.error,Toast.LENGTH_SHORT).show()
                            }
                        }
                    // On a transport failure languageValue keeps the saved code, so Apply
                    // reapplies the current language.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Log.d("ResponseBody", "Failed")
                        Toast.makeText(this@ChangeLanguageActivity,R.string.error,Toast.LENGTH_SHORT).show()
                        progressBar.dialog?.dismiss()
                    }
                })
    }

    /**
     * Builds a Locale from the code, sets the layout direction so right-to-left languages mirror,
     * and writes both into this activity's Resources configuration. It then starts MainActivity
     * and finishAffinity closes this task's activities so the screens are rebuilt. Any exception
     * is only printed, and no restart happens then.
     */
    fun setLocale(localeName: String) {
        try {
            val locale = Locale(localeName)
            val res: Resources = this@ChangeLanguageActivity.resources
            val dm: DisplayMetrics = res.getDisplayMetrics()
            val conf: Configuration = res.getConfiguration()
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = locale
            res.updateConfiguration(conf, dm)
            startActivity(Intent(this, MainActivity::class.java))
            finishAffinity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clicks(){
        val btnBack = findViewById<ImageButton?>(R.id.btnBack)
        btnBack?.setOnClickListener { onBackPressed() }
        val btnApply = findViewById<ImageButton?>(R.id.btnApply)
        // startActivity and finishAffinity return without waiting, so the lines after the branches
        // still run in this handler.
        btnApply?.setOnClickListener {

            // map server language codes to the locale codes the app uses
            if (languageValue=="id")
            {
                setLocale("in")

            }else if (languageValue=="zh-Hans")
            {
                setLocale("zh")

            } else if (languageValue=="sd")
            {
                setLocale("si")

            }else if (languageValue=="po")
            {
                setLocale("pl")

            }else if (languageValue=="pt_eu")
            {
                Log.d("errorsdasd","test1")
                setLocale("eu")

            }else if (languageValue=="ep")
            {
                Log.d("errorsdasd","test2")
                setLocale("eo")

            }else {
                // Any code not listed above is passed through unchanged, for example "fr" becomes
                // Locale("fr").
                setLocale(languageValue)
            }

            // The server code is stored before it is mapped, for example "id" and not "in", so the
            // next init can match it against language_value.
            MainActivity.menuList = null
            putStringInLoginPrefLanguage(this,"en",languageValue)

        }
    }

    companion object{
        internal const val TAG = "ChangeLanguageActivity"
    }
}
