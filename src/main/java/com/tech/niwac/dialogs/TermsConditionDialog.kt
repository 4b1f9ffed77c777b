/*
 * Shows a full-screen dialog that cannot be cancelled and displays the bundled privacy policy or
 * terms HTML in a WebView, with two tab buttons to switch between them. The agree and disagree
 * buttons start disabled and grey. The dialog registers itself as the WebView's scroll listener,
 * so the first scroll event enables and recolours both buttons. Agree only closes the dialog,
 * while disagree sends the hosting activity back first. openDialog must run before dismiss or any
 * scroll callback, because both dereference dialog with !!.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.tech.niwac.R
import com.tech.niwac.activities.auth.OnBoardingActivity
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.utils.hide

/**
 * Implements the scroll listener so that openDialog can pass this object straight to the WebView.
 */
class TermsConditionDialog : View.OnScrollChangeListener {
    var dialog: Dialog? = null
    var btnDisAgree: Button? = null
    var btnAgree: Button? = null
    var btnPP: Button? = null
    var btnTC: Button? = null
    val listener: Click? = null
    var progress: ProgressBar? = null
    var webview: WebView? = null
    fun openDialog(context: Context) {
        dialog = Dialog(context)
        dialog!!.setContentView(R.layout.layout_terms_condition_dialog)
        dialog!!.setCancelable(false)
        btnPP = dialog!!.findViewById(R.id.btnPP)
        btnTC = dialog!!.findViewById(R.id.btnTC)
        dialog!!.getWindow()!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        progress = dialog!!.findViewById(R.id.progress)
        webview = dialog!!.findViewById(R.id.webview)
        btnAgree = dialog!!.findViewById(R.id.btnAgree)
        btnDisAgree = dialog!!.findViewById(R.id.btnDisAgree)
        // The language comes from the login preferences and defaults to "en". Only the exact value
        // "zh-Hans" replaces the button labels; any other value keeps the text from the layout.
        val lang = context.getStringFromLoginPrefLanguage(context, "en")
        if (lang == "zh-Hans") {
            btnAgree?.setText("同意")
            btnDisAgree?.setText("不同意")
        }
        val webSettings = webview?.settings
        webSettings?.javaScriptEnabled = true


        // From here on, any scroll of the WebView calls onScrollChange below, which is the only
        // place the buttons get enabled.
        webview?.setOnScrollChangeListener(this);
        // Both buttons stay disabled until the user scrolls the document
        btnDisAgree?.isEnabled = false
        btnAgree?.isEnabled = false
        btnDisAgree?.setBackgroundResource(R.drawable.shape_disable)
        btnDisAgree?.setTextColor(ContextCompat.getColor(context, R.color.gray_light))
        btnAgree?.setTextColor(ContextCompat.getColor(context, R.color.gray_light))
        btnAgree?.setBackgroundResource(R.drawable.shape_disable)
        webview?.loadUrl("file:///android_res/raw/privacy_policy_niwac.html")

        // Each tab highlights itself in green with white text, greys out the other tab, and
        // reloads the WebView with its page.
        btnPP?.setOnClickListener {
            btnPP?.setBackgroundResource(R.drawable.shape_green_button_filter)
            btnPP?.setTextColor(Color.parseColor("#FFFFFF"))
            btnTC?.setTextColor(Color.parseColor("#000000"))
            btnTC?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)
            webview?.loadUrl("file:///android_res/raw/privacy_policy_niwac.html")
        }
        btnTC?.setOnClickListener {
            btnTC?.setBackgroundResource(R.drawable.shape_green_button_filter)
            btnPP?.setTextColor(Color.parseColor("#000000"))
            btnTC?.setTextColor(Color.parseColor("#FFFFFF"))
            btnPP?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)
            webview?.loadUrl("file:///android_res/raw/terms_condition_niwac.html")

        }
        btnAgree?.setOnClickListener {
            dialog!!.dismiss()
        }
        // The context must be an OnBoardingActivity, or the cast throws. Back handling runs before
        // the dialog is dismissed.
        btnDisAgree?.setOnClickListener {
            (context as OnBoardingActivity).onBackPressed()
            dialog!!.dismiss()
        }
        // onPageFinished fires for every load, including tab switches. Hiding the progress bar
        // again after the first load just repeats the same state.
        webview?.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                try {
                    if (progress != null) {
                        progress!!.hide()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        dialog!!.show()
    }

    /**
     * Throws if openDialog has not been called yet, because dialog is still null.
     */
    fun dismiss() {
        dialog!!.dismiss()
    }

    /**
     * Scroll direction and distance are never checked, so even a one-pixel scroll enables both
     * buttons. Later calls reapply the same enabled state and colours. Colours are resolved
     * through dialog!!.context, which exists once openDialog has run.
     */
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        btnDisAgree?.isEnabled = true
        btnAgree?.isEnabled = true
        btnDisAgree?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
        btnAgree?.setBackgroundColor(ContextCompat.getColor(dialog!!.context, R.color.colorPrimary))
        btnDisAgree?.setTextColor(ContextCompat.getColor(dialog!!.context, R.color.colorPrimary))
        btnAgree?.setTextColor(ContextCompat.getColor(dialog!!.context, R.color.white))

        Log.d("finished","yes")
        Log.d("finished","yes")

    }

    interface Click {
        fun dialogDismiss()
    }

}
