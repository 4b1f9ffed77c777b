/*
 * Loads a bundled HTML page into the layout's WebView and hides the progress bar once loading
 * finishes. page and layout are open, so a subclass such as TermsActivity swaps both without
 * repeating onCreate.
 */
package com.tech.niwac.activities.settings.about

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R
import com.tech.niwac.utils.hide

/**
 * Shows the privacy policy, the raw page TermsConditionDialogSocial also loads.
 */
open class PrivacyActivity : AppCompatActivity() {

    open val page = "file:///android_res/raw/privacy_policy_niwac.html"
    open val layout = R.layout.activity_privacy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whatever layout a subclass supplies must contain a WebView with id webview, because that
        // view is used without a null check. The back button and progress bar are looked up with
        // safe calls instead.
        setContentView(layout)

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        val progress = findViewById<ProgressBar>(R.id.progress)
        val webview = findViewById<WebView>(R.id.webview)
        webview.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progress?.hide()
            }
        })
        webview.loadUrl(page)
    }
}
