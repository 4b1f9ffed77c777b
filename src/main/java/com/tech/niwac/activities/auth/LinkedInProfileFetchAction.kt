/*
 * Hands the access token to the activity's fetchlinkedInUserProfile, as a suspend-callable action.
 */
package com.tech.niwac.activities.auth

class LinkedInProfileFetchAction(
    private val activity: SignUpActivity,
    private val accessToken: String
) {
    suspend operator fun invoke() {
        activity.fetchlinkedInUserProfile(accessToken)
    }
}
