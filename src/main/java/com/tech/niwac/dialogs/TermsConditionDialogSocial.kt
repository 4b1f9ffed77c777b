/*
 * Shows a full-screen consent dialog that cannot be cancelled. A WebView switches between the
 * bundled privacy and terms pages through two tab buttons, and text links open TermsActivity and
 * PrivacyActivity. The user's choice goes to the listener passed into the constructor: No always
 * reports cancel, and Yes reports confirm only when the privacy checkbox is ticked. Nothing in
 * this class dismisses the dialog, so closing it depends on the listener's handling.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import com.tech.niwac.R
import com.tech.niwac.activities.settings.about.PrivacyActivity
import com.tech.niwac.activities.settings.about.TermsActivity
import com.tech.niwac.utils.hide

/**
 * The context serves both to build the dialog and to start the two info activities. listener
 * receives the Yes and No outcomes.
 */
class TermsConditionDialogSocial(var context: Context, var listener: OnClickListener) {
    var dialog: Dialog? = null
    var btnPP: Button? = null
    var btnTC: Button? = null
    var progress: ProgressBar? = null
    var webview: WebView? = null
    var liTerms: TextView? = null
    var liAboutPrivacy: TextView? = null
    var cbPrivacy : CheckBox? = null
    var btnYes : Button? = null
    var btnNo : Button? = null
    fun openDialog() {
        dialog = Dialog(context)
        dialog!!.setContentView(R.layout.layout_terms_condition_dialog_social)
        dialog!!.setCancelable(false)
        dialog!!.getWindow()!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        btnPP = dialog!!.findViewById(R.id.btnPP)
        btnTC = dialog!!.findViewById(R.id.btnTC)
        progress = dialog!!.findViewById(R.id.progress)
        webview = dialog!!.findViewById(R.id.webview)
        val webSettings = webview?.settings
        webSettings?.javaScriptEnabled = true
        // The privacy page is loaded before any tab is pressed, so the initial content does not
        // depend on which tab style the layout starts with.
        webview?.loadUrl("file:///android_res/raw/privacy_policy_niwac.html")

        btnPP?.setOnClickListener {
            btnPP?.setBackgroundResource(R.drawable.shape_green_button_filter)
            btnPP?.setTextColor(Color.parseColor("#FFFFFF"))
            btnTC?.setTextColor(Color.parseColor("#000000"))
            btnTC?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)
            webview?.loadUrl("file:///android_res/raw/privacy_policy_niwac.html")
        }
        // This mirrors the privacy tab: the pressed tab turns green with white text, the other
        // turns grey with black text, and the WebView loads the terms page.
        btnTC?.setOnClickListener {
            btnTC?.setBackgroundResource(R.drawable.shape_green_button_filter)
            btnPP?.setTextColor(Color.parseColor("#000000"))
            btnTC?.setTextColor(Color.parseColor("#FFFFFF"))
            btnPP?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)
            webview?.loadUrl("file:///android_res/raw/terms_condition_niwac.html")

        }

        // Hides the progress bar after each page load, including loads triggered by the tabs.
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

        liTerms = dialog!!.findViewById(R.id.liTerms)
        liAboutPrivacy = dialog!!.findViewById(R.id.liAboutPrivacy)
        cbPrivacy = dialog!!.findViewById(R.id.cbPrivacy)

        // These links start full activities on top while the dialog stays open underneath.
        liTerms?.setOnClickListener {
            val i = Intent(context, TermsActivity::class.java)
            context.startActivity(i)
        }
        liAboutPrivacy?.setOnClickListener {
            val i = Intent(context, PrivacyActivity::class.java)
            context.startActivity(i)
        }
        btnYes = dialog!!.findViewById(R.id.btnYes)
        btnNo = dialog!!.findViewById(R.id.btnNo)
        // Cancel is reported whether or not the checkbox is ticked.
        btnNo?.setOnClickListener {
            listener.cancelClicked()
        }
        btnYes?.setOnClickListener {
            // cbPrivacy!! throws if the layout has no cbPrivacy view. When the box is unticked, an
            // error is shown on it and confirmClicked is not called.
            if(!cbPrivacy!!.isChecked){
                cbPrivacy?.setError(context.getString(R.string.error_accept_privacy_policy))
            }else{
                listener.confirmClicked()
            }
        }


        dialog!!.show()
    }
    /**
     * The callback contract for the constructor's listener: confirmClicked fires only after the
     * checkbox check passes, and cancelClicked fires on No.
     */
    interface OnClickListener {
        fun confirmClicked()
        fun cancelClicked()
    }

}
