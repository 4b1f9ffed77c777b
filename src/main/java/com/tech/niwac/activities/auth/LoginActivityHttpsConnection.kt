/*
 * Casts the URL's opened connection to an HttpsURLConnection for HTTPS requests.
 */
package com.tech.niwac.activities.auth

import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal fun openHttpsConnection(url: URL): HttpsURLConnection =
    url.openConnection() as HttpsURLConnection
