/*
 * Shows a business's profile and member list, and lets the user join the business or delete a
 * one-way ledger. On creation it reads the business and room ids from the launching intent and
 * sets which sections are visible from LedgerRoomActivity's one-way ledger flags. It then posts
 * the business id to fetch business info and members. The members request and the join request
 * parse the same response shape into the shared companion field and membersList, then fill the
 * views. Deleting runs through the ConfirmDialog callbacks, and each of the three requests opens
 * the progress dialog first and dismisses it on response or failure.
 */
package com.tech.niwac.activities.business

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.adapters.AdapterLedgerMembers
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDBusinessSearch
import com.tech.niwac.model.postModel.MDPostBusinessMember
import com.tech.niwac.model.postModel.MDPostReqBusinessJoin
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ConfirmDialog.OnClickListener so the delete confirmation dialog reports back through
 * confirmClicked and cancelClicked.
 */
class BusinessProfileActivity : AppCompatActivity(), ConfirmDialog.OnClickListener {

    /**
     * Stays 0 until getExtra reads the intent, and also when the intent has no "businessId" extra;
     * the fetch and join requests then send 0.
     */
    private var businessId: Int = 0
    /**
     * Only forwarded to the edit screen; the delete request builds its path from
     * LedgerRoomActivity.roomId instead.
     */
    private var roomid: Int = 0
    /**
     * Replaced as a whole on each successful fetch or join rather than appended to.
     */
    var membersList: java.util.ArrayList<MDBusinessMember>? = ArrayList()
    /**
     * Gson needs this reflected generic type to build a list of MDBusinessMember from the JSON
     * array, since the element type is not kept at runtime.
     */
    val type: Type = object : TypeToken<List<MDBusinessMember>?>() {}.type
    lateinit var progressBar: ProgressBarDialog
    lateinit var mdBusinessMembers: MDPostBusinessMember
    var adapter: AdapterLedgerMembers? = null
    lateinit var confirmationDialog: ConfirmDialog
    /**
     * Runs during construction, before onCreate, and hands this activity to the confirmation
     * dialog as both its context and its click listener.
     */
    init {
        progressBar = ProgressBarDialog(this)
        mdBusinessMembers = MDPostBusinessMember()
        confirmationDialog = ConfirmDialog(this, this, "delete")
    }
    companion object {
        /**
         * Held on the companion, so it is shared by every instance of this screen and readable
         * from other classes; each successful fetch or join overwrites it.
         */
        var mdBusinessDetail: MDBusinessSearch?=null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger_profile)
        init()
    }

    private fun init() {

        // The add/delete bar, email and phone are shown, and the member list is hidden, only for a
        // one-way ledger whose verification_status is "Pending"; every other case hides the bar
        // and shows the members heading.
        if (LedgerRoomActivity.one_way_ledger) {
            if (LedgerRoomActivity.one_way_ledger && LedgerRoomActivity.verification_status == "Pending") {
                findViewById<RelativeLayout>(R.id.li_add_delete).show()
                findViewById<TextView>(R.id.tv_members).hide()
                findViewById<RecyclerView>(R.id.rvMember).hide()
                findViewById<LinearLayout>(R.id.li_location).hide()
                findViewById<LinearLayout>(R.id.li_email).show()
                findViewById<LinearLayout>(R.id.li_phone).show()
            } else {
                findViewById<RelativeLayout>(R.id.li_add_delete).hide()
                findViewById<TextView>(R.id.tv_members).show()
            }
        } else {
            findViewById<RelativeLayout>(R.id.li_add_delete).hide()
            findViewById<TextView>(R.id.tv_members).show()

        }

        // getExtra must run first because it sets businessId before it starts the members request;
        // the click listeners are attached while that request is still pending.
        getExtra()
        clicks()
    }


    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.btn_delete)?.setOnClickListener {
            // The dialog is null before its first opening; the isShowing check stops a second tap
            // from reopening it while it is visible.
            if (confirmationDialog.dialog == null || confirmationDialog.dialog?.isShowing == false) {
                confirmationDialog.openDialog("")
            }
        }

        findViewById<LinearLayout>(R.id.btn_edit)?.setOnClickListener {
            val intent = Intent(this, EditOnewayledger::class.java)
            intent.putExtra("roomid", roomid)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.liJoin)?.setOnClickListener {
            // Without a connection only a toast is shown and no request is sent.
            if (Helper().isNetworkAvailable(this)) {
                joinBusiness()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }

    private fun delete_business(){
        progressBar.openDialog()

        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        // The path embeds the room id, so roomId 42 gives "api/ledger/delete_one_way_ledger/42/".
        apiInterface.deleteOnewayBusiness("api/ledger/delete_one_way_ledger/"+ LedgerRoomActivity.roomId.toString()+"/", AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // A success body without a "Detail" key throws here, and the catch
                            // below skips the navigation.
                            val res = JSONObject(response.body()!!.string())
                            val st=res.getString("Detail")
                            Toast.makeText(
                                this@BusinessProfileActivity,
                                st.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                            val intent = Intent(this@BusinessProfileActivity, MainActivity::class.java)
                            startActivity(intent)
                            // MainActivity is started first, then finishAffinity closes this
                            // activity and the ones below it in the task, so Back cannot return to
                            // the deleted ledger.
                            finishAffinity()

                        } else {
                            Log.d("ResponseBody", "success1")
                            // An error body must be JSON with a "msg" key; otherwise the exception
                            // is caught and only a stack trace is printed.
                            val res = JSONObject(response.errorBody()!!.string())
                            val st=res.getString("msg")
                            Log.d("ResponseBody", st)
                            Toast.makeText(
                                this@BusinessProfileActivity,
                                st,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    } catch (e: Exception) {
                        // The dialog was already dismissed at the top of onResponse, so this
                        // second call has no further effect.
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")

                }
            })
    }

    private fun joinBusiness() {
        progressBar.openDialog()
        // The join request body carries only the business id.
        val mdReqBusinessJoin = MDPostReqBusinessJoin()
        mdReqBusinessJoin.setBusiness_id(businessId)
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiInterface.postSendBusinessJoinReq(mdReqBusinessJoin, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val res = JSONObject(response.body()!!.string())
                            // The join response has the same shape as the members fetch: a
                            // "business_info" object and a "business_members_info" array.
                            val businessInfo = res.getJSONObject("business_info")
                            val membersInfo = res.getJSONArray("business_members_info")
                             mdBusinessDetail = Gson().fromJson(
                                businessInfo.toString(),
                                MDBusinessSearch::class.java
                            )
                            membersList = Gson().fromJson(membersInfo.toString(), type)
                            populateData()

                        } else {
                            val res = JSONObject(response.errorBody()!!.string())
                            val msg = res.getString("msg")
                            Toast.makeText(this@BusinessProfileActivity, msg, Toast.LENGTH_SHORT)
                                .show()

                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed, so the screen keeps whatever it showed
                        // before.
                        e.printStackTrace()

                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    private fun businessMembers() {
        progressBar.openDialog()
        // The single request object created in the init block is reused, and only its business id
        // is reset on each call.
        mdBusinessMembers.setBusiness_id(businessId)
        val apiInterface = AppClient(this).getClient()!!.create<ApiInterface>(ApiInterface::class.java)
        apiInterface.postBusinessMembers(
            mdBusinessMembers,
            AppClient(this@BusinessProfileActivity).getHeaders()
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val res = JSONObject(response.body()!!.string())
                            val businessInfo = res.getJSONObject("business_info")
                            val membersInfo = res.getJSONArray("business_members_info")

                             mdBusinessDetail = Gson().fromJson(
                                businessInfo.toString(),
                                MDBusinessSearch::class.java
                            )
                            membersList = Gson().fromJson(membersInfo.toString(), type)
                            populateData()
                        } else {
                            val res = JSONObject(response.errorBody()!!.string())
                            val msg = res.getString("msg")
                            Toast.makeText(this@BusinessProfileActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Both callers assign mdBusinessDetail just before calling this method, and it dereferences
     * that field with !!.
     */
    private fun populateData() {
        StaticFunctions.loadImage(
            this,
            mdBusinessDetail!!.getBusiness_image(),
            findViewById<ImageView>(R.id.ivBusiness),
            R.drawable.ic_my_business_if_no_dp
        )
        findViewById<TextView>(R.id.tvBusinessName)
            ?.setText(mdBusinessDetail!!.getBusiness_name().toString())
        findViewById<TextView>(R.id.tvBusinessAddress)?.setText(mdBusinessDetail!!.getStreet_address().toString())


        // Email and phone are filled only for a one-way ledger whose business is not on the
        // platform. The email comes from LedgerRoomActivity and the phone from the fetched detail.
        if (LedgerRoomActivity.one_way_ledger && !LedgerRoomActivity.business_on_ciwac) {
            try {
                // An empty email shows "------" instead of an empty field.
                if (LedgerRoomActivity.businessEmail != "") {
                    findViewById<TextView>(R.id.tvBusinessmail).setText(LedgerRoomActivity.businessEmail)
                } else {
                    findViewById<TextView>(R.id.tvBusinessmail).setText("------")
                }
                // A phone of "" or "0" shows "------". A null phone becomes the text "null"
                // through toString and is shown as is.
                if (mdBusinessDetail!!.getFull_phone_number().toString() != "" && mdBusinessDetail!!.getFull_phone_number().toString() != "0") {
                    findViewById<TextView>(R.id.tvBusinessphone).setText(
                        mdBusinessDetail!!.getFull_phone_number().toString()
                    )
                } else {
                    findViewById<TextView>(R.id.tvBusinessphone).setText("------")
                }
            } catch (e: Exception) {

            }
        }


        // With an empty list no new adapter is attached, so the RecyclerView keeps whatever
        // adapter it already had.
        if (membersList!!.isNotEmpty()) {
            setAdapter()
        }

    }

    private fun getExtra() {
        // intent is the Intent that launched this activity.
        intent.let {
            businessId = it.getIntExtra("businessId", 0)
            roomid = it.getIntExtra("roomid", 0)

            // With no "joinShow" extra, the join button keeps the visibility set in the layout.
            if (it.hasExtra("joinShow")) {
                if (it.getBooleanExtra("joinShow", false) == false) {
                    findViewById<LinearLayout>(R.id.liJoin)?.hide()
                } else {
                    findViewById<LinearLayout>(R.id.liJoin)?.show()
                }
            }

        }

        // This is the only place the first members fetch starts; without a connection the screen
        // stays unfilled.
        if (Helper().isNetworkAvailable(this)) {
            businessMembers()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }


    }

    private fun setAdapter() {
        // Each call builds a new adapter over the current list and sets a fresh layout manager.
        adapter = AdapterLedgerMembers(this@BusinessProfileActivity, membersList)
        findViewById<RecyclerView>(R.id.rvMember)?.setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rvMember)?.setAdapter(adapter)
    }

    override fun confirmClicked() {
        // Reached only from the open dialog, so the dialog is non-null; it is closed before the
        // network check, so a toast about no connection appears without the dialog.
        confirmationDialog.dialog!!.dismiss()
        if (Helper().isNetworkAvailable(this)) {
            delete_business()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }

    }

    override fun cancelClicked() {
        // Dismissing is the only effect, and no request is sent.
        confirmationDialog.dialog!!.dismiss()
    }
}
