/*
 * Forwards the given access token to fetchlinkedInUserProfile on LoginActivity.
 */
package com.tech.niwac.activities.auth

internal fun LoginActivity.fetchProfileWithAccessToken(accessToken: String){
    fetchlinkedInUserProfile(accessToken)
}
