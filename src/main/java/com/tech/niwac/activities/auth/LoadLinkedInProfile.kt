package com.tech.niwac.activities.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

suspend fun SignUpActivity.loadLinkedInProfile(token: String) {
    val request: URL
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
        // Stored before parsing, so it stays set even if parsing below throws.
        accessToken = token
        val jobj = JSONObject(temp)
        // getJSONObject and getString throw on a missing key and never return null; a name without
        // en_US aborts here.
        val fn = jobj.getJSONObject("firstName")?.getJSONObject("localized")?.getString("en_US")
        firstName = fn!!
        val ln = jobj.getJSONObject("lastName")?.getJSONObject("localized")?.getString("en_US")
        lastName = ln!!
        id = jobj.getString("id")
        // Third display image size, first identifier holds the picture URL
        val profilePicture =
            jobj.getJSONObject("profilePicture")?.getJSONObject("displayImage~")
                ?.getJSONArray("elements")
                ?.getJSONObject(2)
                ?.getJSONArray("identifiers")
                ?.getJSONObject(0)
                ?.getString("identifier")
        picURL = profilePicture!!
        profilePicURL = picURL

        // Runs last, after the fields loadLinkedInEmail reads are filled.
        fetchLinkedInEmailAddress(token)
    }
}
