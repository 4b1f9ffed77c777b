/*
 * Shows where a one-way ledger room's invitation to the other business stands, and lets the user
 * send it, edit the contact it goes to, or cancel it. getExtra reads the room model from the
 * "Model" extra, and setView shows or hides sections based on its business_on_ciwac, invite_sent
 * and cancelled_connect_request flags. Edit taps open InviteThroughActivity with request code 100,
 * and a successful result updates the shown contact and calls sendInvite. Cancelling goes through
 * ConfirmDialog, whose confirmClicked callback runs cancelRequest. On success, both sendInvite and
 * cancelRequest set MainActivity.invite, open LedgerRoomActivity and call finishAffinity.
 */
package com.tech.niwac.activities.ledger.inviteOneWay

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.adapters.AddBusinessSearchAdapter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDBusinessSearch
import com.tech.niwac.model.getModel.MDJoinBusinessInfo
import com.tech.niwac.model.getModel.MDLedgerRoomData
import com.tech.niwac.model.postModel.MDPostBusinessSearch
import com.tech.niwac.model.postModel.MDPostConnectOneWay
import com.tech.niwac.model.postModel.MDPostOneWayCancelRequest
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_invite.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteActivity : AppCompatActivity(), ConfirmDialog.OnClickListener {
    var searchBusinessList: ArrayList<MDBusinessSearch>? = ArrayList()
    var mdJoinBusinessInfo: MDJoinBusinessInfo? = null
    var BusinessSearch: MDBusinessSearch? = null
    /**
     * Room model from the "Model" extra. Nearly every handler dereferences it with !!, so it must
     * be set before any click. onCreate does that through getExtra, and a missing extra makes
     * setView throw there.
     */
    var ledgerRoomData: MDLedgerRoomData? = null
    var mdSearch: MDPostBusinessSearch = MDPostBusinessSearch()
    var adapter: AddBusinessSearchAdapter? = null
    var connectledger = false
    /**
     * Built during construction with this as its argument. sendInvite and cancelRequest open it,
     * and their callbacks dismiss it.
     */
    var progressBar = ProgressBarDialog(this)
    var confirmationDialog: ConfirmDialog? = null
    /**
     * Set by btncancel and reset by confirmClicked, so confirming runs cancelRequest only after
     * the cancel button opened the dialog.
     */
    var cancelrequest = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        // Must follow setContentView, because getExtra calls setView, which touches the synthetic
        // views of activity_invite.
        init()
    }

    fun init() {
        getExtra()
        clicks()
    }

    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        lisearchBusiness?.setOnClickListener {
            val intent = Intent(this, BusinessOnCiwacSearchActivity::class.java)
            // Forces ledgerRoomData non-null and passes only the room id, boxed as Serializable
            // under "Roomid".
            intent.putExtra("Roomid", ledgerRoomData!!.id as Serializable)
            startActivity(intent)
        }
        tvInvite?.setOnClickListener {
            val intent = Intent(this, InviteThroughActivity::class.java)
            intent.putExtra("Model", ledgerRoomData as Parcelable?)
            intent.putExtra("inviteThrough", "email")
            intent.putExtra("Roomid", ledgerRoomData!!.id as Serializable)
            intent.putExtra("edit", ledgerRoomData!!.with_business!!.email)
            startActivityForResult(intent, 100)
        }
        // A new ConfirmDialog is created on each tap. i drops to 0 when the dialog or its inner
        // dialog is null or not showing, and only then is openDialog called, so a dialog already
        // on screen is not opened twice.
        btncancel?.setOnClickListener {
            cancelrequest = true
            confirmationDialog =
                ConfirmDialog(this, this, "deleteRequest")
            var i = 1
            val dialog = confirmationDialog?.dialog
            if (confirmationDialog == null || dialog == null || !dialog.isShowing) {
                i = 0
            }
            if (i == 0) {
                confirmationDialog?.openDialog("")
            }
        }
        tvPhone?.setOnClickListener {
            val intent = Intent(this, InviteThroughActivity::class.java)
            intent.putExtra("Model", ledgerRoomData as Parcelable?)
            intent.putExtra("inviteThrough", "phone")
            intent.putExtra("Roomid", ledgerRoomData!!.id as Serializable)
            // A full_phone_number of "0" is treated as "no phone", so the edit screen starts with
            // an empty value instead of "0".
            if (ledgerRoomData!!.with_business!!.full_phone_number == "0") {
                intent.putExtra("edit", "")
            } else {
                intent.putExtra("edit", ledgerRoomData!!.with_business!!.full_phone_number)
            }
            startActivityForResult(intent, 100)
        }
        // Launches the same phone editor as tvPhone, with the same "0" handling. Both share
        // request code 100 with the email launches.
        tvPhoneEdit?.setOnClickListener {
            val intent = Intent(this, InviteThroughActivity::class.java)
            intent.putExtra("Model", ledgerRoomData as Parcelable?)
            intent.putExtra("inviteThrough", "phone")
            intent.putExtra("Roomid", ledgerRoomData!!.id as Serializable)
            if (ledgerRoomData!!.with_business!!.full_phone_number == "0") {
                intent.putExtra("edit", "")
            } else {
                intent.putExtra("edit", ledgerRoomData!!.with_business!!.full_phone_number)
            }
            startActivityForResult(intent, 100)
        }

        tvEmailEdit?.setOnClickListener {
            val intent = Intent(this, InviteThroughActivity::class.java)
            intent.putExtra("inviteThrough", "email")
            intent.putExtra("Roomid", ledgerRoomData!!.id as Serializable)
            intent.putExtra("Model", ledgerRoomData as Parcelable?)
            intent.putExtra("edit", ledgerRoomData!!.with_business!!.email)
            startActivityForResult(intent, 100)
        }

        btnSendInvite?.setOnClickListener {
            sendInvite()
        }
    }

    /**
     * Posts the room id to postCancelOnewayLedgerRequest. On success it marks
     * cancelled_connect_request true and re-renders with setView, staying on this screen. Its
     * callbacks dismiss progressBar, but this method does not open it.
     */
    private fun cancleRequest() {
        val postConnectOneWay = MDPostConnectOneWay()
        postConnectOneWay.ledger_room_id = ledgerRoomData!!.id
        val service = AppClient(this).client!!.create(
            ApiInterface::class.java
        )
        service.postCancelOnewayLedgerRequest(
            postConnectOneWay,
            AppClient(this@InviteActivity).headers
        ).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog?.dismiss()
                val jsonObject: JSONObject
                try {
                    if (response.isSuccessful) {
                        Log.d("ResponseBody", "success0")
                        // The body stream can be read only once, so it is parsed once into
                        // jsonObject. A null body throws and is caught below.
                        jsonObject = JSONObject(response.body()!!.string())
                        ledgerRoomData!!.cancelled_connect_request = true
                        setView()
                        Toast.makeText(this@InviteActivity, jsonObject.getString("detail"), Toast.LENGTH_SHORT).show()
                    } else {
                        jsonObject = JSONObject(response.errorBody()!!.string())
                        val string = jsonObject.getString("msg")
                        Log.d("ResponseBody", string)
                        Toast.makeText(this@InviteActivity, string.toString() + "", Toast.LENGTH_SHORT).show()

                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d(
                    "ResponseBody",
                    "Failed"
                )
            }
        })

    }



    /**
     * Sends the invite for the current room. A successful response navigates away, so the setView
     * call inside onResponse only matters until LedgerRoomActivity covers this screen.
     */
    private fun sendInvite() {
        progressBar.openDialog()
        val postConnectOneWay = MDPostConnectOneWay()
        postConnectOneWay.ledger_room_id = ledgerRoomData!!.id
        val service = AppClient(this).client!!.create(
            ApiInterface::class.java
        )
        service.postSendInviteOneWay(
            postConnectOneWay,
            AppClient(this@InviteActivity).headers
        ).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog?.dismiss()
                val jsonObject: JSONObject
                try {
                    if (response.isSuccessful) {
                        Log.d("ResponseBody", "success0")
                        jsonObject = JSONObject(response.body()!!.string())
                        // With invite_sent also true, setView now takes its first branch and shows
                        // liRequestNotSend.
                        ledgerRoomData!!.cancelled_connect_request = true
                        setView()
                        Toast.makeText(
                            this@InviteActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                        MainActivity.invite = true
                        val i =
                            Intent(this@InviteActivity, LedgerRoomActivity::class.java).putExtra(
                                "roomId",
                                ledgerRoomData!!.id as Serializable
                            )
                        // Opens the room screen for the same id, then finishAffinity finishes this
                        // activity and the ones beneath it that share its affinity.
                        startActivity(i)
                        finishAffinity()
                    } else {
                        // A non-JSON error body, or one without "msg", throws JSONException. That
                        // is caught below, so the user gets no toast in that case.
                        jsonObject = JSONObject(response.errorBody()!!.string())
                        val string = jsonObject.getString("msg")
                        Log.d("ResponseBody", string)
                        Toast.makeText(this@InviteActivity, string.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure only dismisses the spinner and logs. No message is shown, and the
            // screen stays as it was.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d(
                    "ResponseBody",
                    "Failed"
                )
            }
        })

    }

    /**
     * Withdraws the invite through cancelOneWayInvite, using MDPostOneWayCancelRequest rather than
     * MDPostConnectOneWay. It runs only from confirmClicked.
     */
    private fun cancelRequest() {
        progressBar.openDialog()
        val postOneWayCancelRequest = MDPostOneWayCancelRequest()
        postOneWayCancelRequest.ledger_room_id = ledgerRoomData!!.id
        val service = AppClient(this).client!!.create(
            ApiInterface::class.java
        )



        service.cancelOneWayInvite(
            postOneWayCancelRequest,
            AppClient(this@InviteActivity).headers
        ).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog?.dismiss()
                val jsonObject: JSONObject
                try {
                    if (response.isSuccessful) {
                        Log.d("ResponseBody", "success0")
                        jsonObject = JSONObject(response.body()!!.string())

                        Toast.makeText(
                            this@InviteActivity,
                            jsonObject.getString("Detail").toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                        MainActivity.invite = true
                        val i =
                            Intent(this@InviteActivity, LedgerRoomActivity::class.java).putExtra(
                                "roomId",
                                ledgerRoomData!!.id as Serializable
                            )
                        startActivity(i)
                        finishAffinity()
                    } else {
                        jsonObject = JSONObject(response.errorBody()!!.string())
                        val string = jsonObject.getString("msg")
                        Log.d("ResponseBody", string)
                        Toast.makeText(this@InviteActivity, string.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d(
                    "ResponseBody",
                    "Failed"
                )
            }
        })
    }

    private fun getExtra() {
        // Returns null when the extra is absent. setView's !! then throws during onCreate.
        ledgerRoomData = intent.getParcelableExtra("Model")
        setView()

    }

    /**
     * In both cases of the first block btncancel is shown, while business_on_ciwac decides whether
     * sending and email editing are offered. The second block shows liRequestNotSend when
     * invite_sent and cancelled_connect_request are equal: false/false means nothing sent yet, and
     * true/true means cancelled. It shows liRequestSend with contact details when invite_sent=true
     * and cancelled=false. When invite_sent=false and cancelled=true, neither section is touched.
     * Any null flag throws on !!.
     */
    private fun setView() {
        if (ledgerRoomData?.business_on_ciwac!!) {
            btncancel.show()
            btnSendInvite.hide()
            tvEmailEdit.hide()
        } else {
            btncancel.show()
            btnSendInvite.show()
            tvEmailEdit.show()
        }
        if ((!ledgerRoomData?.cancelled_connect_request!! && !ledgerRoomData?.invite_sent!!) || (ledgerRoomData?.cancelled_connect_request!! && ledgerRoomData?.invite_sent!!)
        ) {
            liRequestNotSend?.show()
            liRequestSend?.hide()
        } else if (ledgerRoomData?.invite_sent!! && !ledgerRoomData?.cancelled_connect_request!!) {
            liRequestNotSend?.hide()
            liRequestSend?.show()
            tvCompanyName?.text = ledgerRoomData!!.with_business!!.business_name

            // A "0" number leaves tvPhoneNo with its previous or layout text, matching the "0
            // means no phone" rule in the click handlers.
            if (ledgerRoomData!!.with_business!!.full_phone_number != "0")
                tvPhoneNo?.text = ledgerRoomData!!.with_business!!.full_phone_number
            tvEmailUser?.text = ledgerRoomData!!.with_business!!.email


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All four InviteThroughActivity launches share request code 100, so "inviteThrough" in the
        // result is the only way to tell phone and email apart.
        if (requestCode == 100  && resultCode == RESULT_OK) {
            // data!! throws if InviteThroughActivity returns RESULT_OK without an Intent.
            val inviteThrough: String? = data!!.getStringExtra("inviteThrough")
            val updatedData: String? = data.getStringExtra("updatedData")
            // Switches to the "sent" section right away with the edited value, before sendInvite's
            // response arrives.
            liRequestNotSend?.hide()
            liRequestSend?.show()

            // equals on a nullable String returns false for null, so a missing "inviteThrough"
            // updates the email field.
            if (inviteThrough.equals("phone")) {
                tvPhoneNo?.text = updatedData
            } else {
                tvEmailUser?.text = updatedData
            }
            // Re-sends the invite with the new contact. On success this leaves the screen for
            // LedgerRoomActivity.
            sendInvite()
        }
    }

    override fun confirmClicked() {
            // The !! throws if the dialog was never built, which cannot happen here because
            // confirmClicked comes from the ConfirmDialog that btncancel created.
            confirmationDialog?.dialog!!.dismiss()
            // When offline, only the toast is shown and cancelrequest stays true. A later confirm
            // with network then still runs cancelRequest.
            if (Helper().isNetworkAvailable(this)) {
                if(cancelrequest){
                    cancelrequest=false
                    cancelRequest()
                }
            }
        else Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()

    }

    override fun cancelClicked() {
        // Only closes the dialog. cancelrequest stays true, and btncancel sets it again anyway the
        // next time it opens the dialog.
        confirmationDialog?.dialog!!.dismiss()
    }
}
