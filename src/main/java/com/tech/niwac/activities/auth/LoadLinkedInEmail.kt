/*
 * Fetches the LinkedIn member's email from a full request URL, parses it, and passes the completed
 * social login model to socialLoginAPi. The id, names, picture URL and token copied with the email
 * are read from the activity as they stand, so they must already be set, as loadLinkedInProfile
 * does.
 */
package com.tech.niwac.activities.auth

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

suspend fun SignUpActivity.loadLinkedInEmail(tokenURLFull: String) {
    val emailRequest: URL

    emailRequest = URL(tokenURLFull)

    val emailConnection: HttpsURLConnection = withContext(Dispatchers.IO) {
        emailRequest.openConnection() as HttpsURLConnection
    }
    emailConnection.requestMethod = "GET"
    emailConnection.doInput = true
    emailConnection.doOutput = false

    val `is`: InputStream = emailConnection.inputStream
    // Reads the whole response body into one string; use closes the reader even if reading throws.
    val temp = `is`.bufferedReader().use(BufferedReader::readText)

    // Parsing and model updates run on the main thread, where the activity's fields are written
    // and socialLoginAPi is called.
    withContext(Dispatchers.Main) {
        val emailArray: JSONObject = JSONObject(temp)
        // Expected shape is {elements:[{"handle~":{emailAddress:…}}]}; each get call throws
        // JSONException if its level is missing, so an empty elements array fails here.
        val emailObject: JSONArray = emailArray.getJSONArray("elements")
        val emailObject2: JSONObject = emailObject.getJSONObject(0)
        val emailObject3: JSONObject = emailObject2.getJSONObject("handle~")
        email = emailObject3.getString("emailAddress")

        // Setting the values

        mdPostSocialLogin.email = email
        mdPostSocialLogin.id = id
        // Joined with one space, so firstName "Ana" and an empty lastName give "Ana ".
        mdPostSocialLogin.name = firstName +" "+ lastName
        mdPostSocialLogin.photoUrl = profilePicURL
        mdPostSocialLogin.accessToken = accessToken
        mdPostSocialLogin.provider = "linkedin"

        Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.email}")
        Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.id}")
        Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.name}")
        Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.photoUrl}")

        // Called last, once every model field is set.
        socialLoginAPi()


    }
}
