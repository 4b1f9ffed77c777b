package com.tech.niwac.activities.settings.about

import com.tech.niwac.R

/**
 * Shows the terms and conditions, the raw page TermsConditionDialogSocial also loads.
 */
class TermsActivity : PrivacyActivity() {
    override val page = "file:///android_res/raw/terms_condition_niwac.html"
    override val layout = R.layout.activity_terms
}
