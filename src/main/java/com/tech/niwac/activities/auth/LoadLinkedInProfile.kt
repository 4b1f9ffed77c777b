/*
 * Requests the member's LinkedIn id, names and profile picture with the given access token, then
 * stores them with the token on the sign-up activity. The body is read in full, then parsed on the
 * main thread, where the fields are written. fetchLinkedInEmailAddress is called only after every
 * field is set. localizedName picks one string from a localized name object.
 */
package com.tech.niwac.activities.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

suspend fun SignUpActivity.loadLinkedInProfile(token: String) {
    val request: URL
    // The token is sent as a query parameter, and the projection limits the reply to the fields
    // read below, with the picture's display image streams expanded.
    val profileURL =
        "https://api.linkedin.com/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))" + "&oauth2_access_token=" + token
    request = URL(profileURL)

    val profileFeedConnection = withContext(Dispatchers.IO) {
        request.openConnection() as HttpsURLConnection
    }

    profileFeedConnection.requestMethod = "GET"

    profileFeedConnection.doInput = true
    profileFeedConnection.doOutput = false

    val inputStream = profileFeedConnection.inputStream
    val temp = inputStream.bufferedReader().use(BufferedReader::readText)

    withContext(Dispatchers.Main) {
        var picURL: String
        accessToken = token
        val jobj = JSONObject(temp)
        // Names are read in en_US when present, otherwise from the first localized value stored.
        val fn = localizedName(jobj.optJSONObject("firstName"))
        // localizedName returns a non-null String, so this never throws, and a missing name
        // becomes "".
        firstName = fn!!
        val ln = localizedName(jobj.optJSONObject("lastName"))
        lastName = ln!!
        id = jobj.getString("id")
        // Third display image size (or the last one available), first identifier holds the picture URL
        val profilePicture =
            jobj.optJSONObject("profilePicture")?.optJSONObject("displayImage~")
                ?.optJSONArray("elements")
                ?.let { it.optJSONObject(minOf(2, it.length() - 1)) }
                ?.optJSONArray("identifiers")
                ?.optJSONObject(0)
                ?.optString("identifier")
        // A missing level anywhere in the chain yields null through the safe calls, which leaves
        // an empty URL.
        picURL = profilePicture ?: ""
        profilePicURL = picURL

        fetchLinkedInEmailAddress(token)
    }
}

/**
 * Returns "" when obj, its localized object or every key is absent. For example,
 * {localized:{fr_FR:"Jean"}} returns "Jean".
 */
internal fun localizedName(obj: JSONObject?): String {
    val localized = obj?.optJSONObject("localized") ?: return ""
    if (localized.has("en_US")) return localized.optString("en_US")
    val keys = localized.keys()
    return if (keys.hasNext()) localized.optString(keys.next()) else ""
}
