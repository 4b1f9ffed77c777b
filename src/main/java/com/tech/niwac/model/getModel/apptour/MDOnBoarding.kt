/*
 * Carries the text, image strings and id for one onboarding slide.
 */
package com.tech.niwac.model.getModel.apptour

data class MDOnBoarding(
    val display_description: String,
    val display_heading: String,
    val header_image: String,
    val id: Int,
    val slide_image: String
)
