package com.tech.niwac.activities.auth

import android.util.Log
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LoginActivity{
    var email: String? = null
    var id: String = ""
    var firstName: String? = null
    var lastName: String? = null
    var profilePicURL: String? = null
    var accessToken: String? = null

    val mdPostSocialLogin = MdPostSocialLogin()

    /**
     * Loads id, names and picture for the token, then chains into fetchLinkedInEmailAddress, which
     * copies these fields into mdPostSocialLogin.
     */
    private fun fetchlinkedInUserProfile(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val linkedIn_profile_url = URL("https://api.linkedin.com/v2/me?" +
                    "projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))" +
                    "&oauth2_access_token=$token")
            val linkedInUserProfileConnection:HttpsURLConnection = withContext(Dispatchers.IO){
                     linkedIn_profile_url.openConnection() as HttpsURLConnection
            }
            linkedInUserProfileConnection.requestMethod = "GET"
            linkedInUserProfileConnection.doInput = true
            linkedInUserProfileConnection.doOutput = false
            // On an HTTP error status, inputStream throws IOException, so nothing below runs and
            // no field is set.
            val dataLinkedIn = linkedInUserProfileConnection.inputStream.bufferedReader().use { it.readText() }
            withContext(Dispatchers.Main) {
                accessToken = token
                val linkedInJsonObject: JSONObject = JSONObject(dataLinkedIn)
                // JSONObject getters throw JSONException on a missing key, so a name without an
                // en_US entry stops the chain here.
                firstName = linkedInJsonObject?.getJSONObject("firstName")?.getJSONObject("localized")?.getString("en_US")!!
                lastName = linkedInJsonObject?.getJSONObject("lastName")?.getJSONObject("localized")?.getString("en_US")!!
                id = linkedInJsonObject.getString("id")
                // Takes the third entry of displayImage~ elements and its first identifier; fewer
                // than three elements throws.
                profilePicURL = linkedInJsonObject?.getJSONObject("profilePicture")?.getJSONObject("displayImage~")
                    ?.getJSONArray("elements")?.getJSONObject(2)?.getJSONArray("identifiers")?.getJSONObject(0)
                    ?.getString("identifier")!!

                // Called only after every field above is assigned, because the email step reads
                // them.
                fetchLinkedInEmailAddress(token)
            }
        }
    }

    fun fetchLinkedInEmailAddress(token: String) {
        val tokenURLFull = "https://api.linkedin.com/v2/emailAddress?q=members&projection=(elements*(handle~))" +
                "&oauth2_access_token=$token"
        CoroutineScope(Dispatchers.IO).launch {
            val linkedIn_email_url = URL(tokenURLFull)
            val linkedInEmailAddressConnection:HttpsURLConnection= withContext(Dispatchers.IO){
                linkedIn_email_url.openConnection() as HttpsURLConnection
            }
            linkedInEmailAddressConnection.requestMethod = "GET"
            linkedInEmailAddressConnection.doInput = true
            linkedInEmailAddressConnection.doOutput = false
            val dataLinkedInEmailAddressConnection = linkedInEmailAddressConnection.inputStream.bufferedReader().use { it.readText() }
            withContext(Dispatchers.Main) {
                val jsonArray = JSONObject(dataLinkedInEmailAddressConnection).getJSONArray("elements")
                // Uses only the first email element; an empty array throws.
                email = jsonArray?.getJSONObject(0)?.getJSONObject("handle~")
                    ?.getString("emailAddress")!!
               mdPostSocialLogin.email=email
                mdPostSocialLogin.id=id
                mdPostSocialLogin.name=firstName+" "+lastName
                mdPostSocialLogin.photoUrl=profilePicURL
                mdPostSocialLogin.accessToken=accessToken
                mdPostSocialLogin.provider="linkedin"

                Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.email}")
                Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.id}")
                Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.name}")
                Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.photoUrl}")
                // Runs after all model fields, including provider, are set.
                socialLoginAPi()

            }
        }
    }
}
