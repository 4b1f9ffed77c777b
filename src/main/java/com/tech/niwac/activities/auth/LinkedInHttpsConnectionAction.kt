/*
 * Opens the URL's connection as HTTPS; a non-HTTPS URL makes the cast throw.
 */
package com.tech.niwac.activities.auth

import java.net.URL
import javax.net.ssl.HttpsURLConnection

class LinkedInHttpsConnectionAction(
    private val url: URL
) {
    suspend operator fun invoke(): HttpsURLConnection = (url.openConnection() as HttpsURLConnection)
}
