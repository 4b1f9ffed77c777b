/*
 * Fetches a share link for an inactive member from the server as soon as the screen opens, then
 * lets the user copy it, share it through the system chooser, or pass it on to the invite screen.
 * onCreate calls init, which sets the click listeners first and then posts the request. Every
 * button reads the link text at the moment it is tapped. The progress dialog opened before the
 * request is dismissed in both the response and failure callbacks. A server error or an unreadable
 * response closes the screen after a toast.
 */
package com.tech.niwac.activities.settings.members

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R
import com.tech.niwac.activities.ledger.inviteOneWay.InviteThroughActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostShareLink
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions

import kotlinx.android.synthetic.main.activity_inactive_transfer.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InactiveTransferMemberActivity : AppCompatActivity() {



    /**
     * Filled from the "emp_id" extra in genrateLink, or 0 when that extra is absent.
     */
    private var empId = 0
    var mdEmployee : MDEmployee ?= null
    /**
     * Opened in genrateLink and dismissed through its dialog in each callback.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Request body; only inactive_emp_id is set before posting.
     */
    var mdPostShareLink = MDPostShareLink()

    // Initialization layout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inactive_transfer)
        init()
    }
    /*
       Initialization of layout components
       and Start loading data
    */
    fun init(){
        // Listeners are set before the request, so a tap before the response arrives uses whatever
        // tvLink holds at that moment, not the generated link.
        clicks()
        genrateLink()
    }

    /*
     Initialization of click listeners to layout elements
     */
    private fun clicks(){
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        ivOptions?.setOnClickListener {
            // Copies the link view's current text to the clipboard.
            StaticFunctions.copyToClipBoard(this,tvLink?.text.toString())
        }
        tvShare?.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                putExtra(Intent.EXTRA_TEXT, tvLink?.text.toString())
            }
            startActivity(Intent.createChooser(sendIntent, getString(R.string.invite)))
        }
        // Builds the same plain-text chooser intent as tvShare; no phone number is added.
        tvPhone?.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                putExtra(Intent.EXTRA_TEXT, tvLink?.text.toString())
            }
            startActivity(Intent.createChooser(sendIntent, getString(R.string.invite)))
        }
        tvEmail?.setOnClickListener {
            val inviteIntent = Intent(this, InviteThroughActivity::class.java)
            // The invite screen receives the link under "inviteThrough" and the flag "addMember"
            // set to true.
            inviteIntent.putExtra("inviteThrough", tvLink?.text.toString())
            inviteIntent.putExtra("addMember", true)
            startActivity(inviteIntent)
        }
    }

    /*
      Set Link by calling api
    */
    private fun genrateLink(){
        progressBar.openDialog()
        // For example, an intent without "emp_id" posts inactive_emp_id = 0.
        empId = intent.getIntExtra("emp_id",0)
        mdPostShareLink.inactive_emp_id = empId
        val retrofit = AppClient(this).getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val call = apiInterface.postShareLink(
            mdPostShareLink, AppClient(this).getHeaders()
        )
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // The body is read once as a string and must be JSON with a "link" key;
                        // otherwise getString throws and the catch block closes the screen.
                        val responseString = response.body()!!.string()
                        val jsonObj = JSONObject(responseString)
                        val link = jsonObj.getString("link")
                        tvLink.text = link
                    }else{
                        // The error body is expected to be JSON with a "msg" key; if it is not,
                        // the exception is caught, a message is shown and the screen is closed.
                        val responseString = response.errorBody()!!.string()
                        val jsonObj = JSONObject(responseString)
                        val msg_str : String? = jsonObj.getString("msg")
                        Toast.makeText(this@InactiveTransferMemberActivity, msg_str, Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                    Toast.makeText(this@InactiveTransferMemberActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    // No link could be read, so close this screen as for a server-reported error.
                    onBackPressed()
                }
            }
            // On a network failure the dialog is dismissed, but unlike the error paths above, the
            // screen stays open.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@InactiveTransferMemberActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
            }
        })
    }
}
