/*
 * Lets the signed-in user invite members. It fetches synced contacts from the server, shows them
 * as a checkable list, and keeps the emails of the checked contacts in `list`, which decides
 * whether the add button works. `init` starts the fetch, wires the clicks, builds a share link
 * from the stored login user, and sets the button state. Tapping add posts the collected emails,
 * and on success the screen returns RESULT_OK with `refresh` set to true and finishes. The email
 * invite screen opened with request code 200 can trigger a re-fetch when it returns, which resets
 * every selection.
 */
package com.tech.niwac.activities.settings.members

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.ledger.inviteOneWay.InviteThroughActivity
import com.tech.niwac.adapters.AdapterSyncContactList
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.synccontacts.MDSyncContacts
import com.tech.niwac.model.postModel.MDPostAddMemberInvite
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

/**
 * Implements `AdapterSyncContactList.OnItemClick` so that row taps in the contact list come back
 * to `addClick`.
 */
class AddMemberActivity : AppCompatActivity(), AdapterSyncContactList.OnItemClick {

    /**
     * Replaced with a fresh parsed list on every successful fetch; `addClick` uses adapter
     * positions as indexes into it.
     */
    var syncContactList = ArrayList<MDSyncContacts>()
    var adapter: AdapterSyncContactList? = null
    /**
     * Emails of the checked contacts, kept in the order they were checked. The add button is
     * enabled only while this list is non-empty.
     */
    var list=ArrayList<String>()
    /**
     * Filled by `genrateLink` from the login preferences.
     */
    var mdEmployee: MDEmployee? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member)

        init()

    }

    /**
     * The fetch runs asynchronously, so `clicks`, `genrateLink` and the button state are all set
     * before any contacts arrive.
     */
    fun init(){

        if (Helper().isNetworkAvailable(this))
            getsynccontacts()
        else
            Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        clicks()
        genrateLink()
        // On a fresh start `list` is still empty, so this branch disables the button.
        if(list.size>0)
            enablePublishButton()
        else
            disablePublishButton()

    }
    /**
     * Sets both the enabled flag and the solid background, so the button's look matches its state.
     */
    private fun enablePublishButton() {
        val b:ImageButton? = findViewById(R.id.btnaddMembers)
        if (null != b) {
            b.isEnabled = true
        }
        val btn:ImageButton? = findViewById(R.id.btnaddMembers)
        if (null != btn) {
            btn.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun disablePublishButton() {
        val b:ImageButton? = findViewById(R.id.btnaddMembers)
        if (null != b) {
            b.isEnabled = false
        }
        val btn:ImageButton? = findViewById(R.id.btnaddMembers)
        if (null != btn) {
            btn.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)
        }
    }

    /**
     * Shows a progress dialog, then requests the synced contacts with the client headers. A
     * success body is expected to carry a `contacts_list` JSON array.
     */
    private fun getsynccontacts() {
        val progressBar = ProgressBarDialog(this)
        progressBar.openDialog()

        val apiService = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiService.getSyncedContactsList(AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: retrofit2.Response<ResponseBody>
                ) {

                    // Dismissed before any parsing, so the dialog closes even if parsing throws
                    // below.
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            syncContactList = ArrayList()

                            Log.d("ResponseBody", "success0")

                            val responseString = response.body()!!.string()
                            val jsonObject = JSONObject(responseString)

                            val jsonArray = jsonObject.getJSONArray("contacts_list")
                            // A TypeToken is needed because Gson cannot recover the element type
                            // of a generic List from the class alone.
                            val turnsType = object : TypeToken<List<MDSyncContacts?>?>() {}.type
                            syncContactList =
                                Gson().fromJson(jsonArray.toString(), turnsType)



                            // Every parsed contact starts unchecked, so the first tap in addClick
                            // checks it. `list` is cleared to match.
                            for (i in 0 until syncContactList.size)
                                syncContactList[i].ischecked=false
                            list.clear()
                            // After `list` is cleared there is nothing to send, so the button is
                            // disabled to match.
                            disablePublishButton()

                            populateData()

                        } else {
                            // The error body is expected to hold a `msg` key. If it is missing,
                            // getString throws, the exception is caught below, and it is only
                            // printed.
                            val error = JSONObject(response.errorBody()!!.string())
                            val msg = error.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(this@AddMemberActivity, msg, Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // A network failure dismisses the dialog and only logs, so no toast is shown here.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * With an empty result the RecyclerView is hidden, but its previous adapter is not replaced.
     */
    fun populateData() {
        if (syncContactList.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rvsyncecontacts).show()
            setAdapter()
        } else findViewById<RecyclerView>(R.id.rvsyncecontacts).hide()
    }


    /**
     * Builds a new adapter over the current `syncContactList` and sets this activity as its
     * listener, so taps reach `addClick`.
     */
    private fun setAdapter() {


        adapter = AdapterSyncContactList(this, syncContactList)
        adapter!!.listener = this
        findViewById<RecyclerView>(R.id.rvsyncecontacts)?.adapter=adapter
        findViewById<RecyclerView>(R.id.rvsyncecontacts)?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Reads the `user` JSON from the login preferences and puts its username into the link text.
     * The copy and share actions read the link back from `tvLink`.
     */
    private fun genrateLink() {

        val user: String =
            getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(user, MDEmployee::class.java)

        findViewById<TextView>(R.id.tvLink).text =
            "https://www.invite.example/authentication/register?from_username=${mdEmployee!!.username}"
    }

    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageButton>(R.id.btnaddMembers)?.setOnClickListener {
            // When `list` is empty the tap does nothing, which matches the disabled state.
            if(list.size>0)
                if (Helper().isNetworkAvailable(this))
                    sendAddMemberInvite()
                else
                    Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
        }
        // Copies whatever text `tvLink` currently shows.
        findViewById<ImageView>(R.id.ivOptions)?.setOnClickListener {
            StaticFunctions.copyToClipBoard(this,findViewById<TextView>(R.id.tvLink)?.text.toString())
        }
        findViewById<TextView>(R.id.tvShare)?.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, findViewById<TextView>(R.id.tvLink)?.text.toString())
            startActivity(Intent.createChooser(intent, getString(R.string.invite)))

        }
        // Opens the same plain-text share chooser as `tvShare`, with identical extras.
        findViewById<TextView>(R.id.tvPhone)?.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, findViewById<TextView>(R.id.tvLink)?.text.toString())
            startActivity(Intent.createChooser(intent, getString(R.string.invite)))

        }
        findViewById<TextView>(R.id.tvEmail)?.setOnClickListener {
            // Request code 200 is the value that `onActivityResult` matches.
            startActivityForResult(Intent(this, InviteThroughActivity::class.java).putExtra("inviteThrough","email").putExtra("addMember",true),200)
        }

    }

    /**
     * Wraps `list` in the post body, shows a progress dialog, and posts the invite with the client
     * headers.
     */
    private fun sendAddMemberInvite() {
        val progressBar = ProgressBarDialog(this)
        progressBar.openDialog()

       val postBody= MDPostAddMemberInvite()
        postBody.setEmails(list)

        val apiService = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiService.postSendInviteAddMember(postBody, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: retrofit2.Response<ResponseBody>
                ) {
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val jsonObject= JSONObject(response.body()!!.string())

                                // A success body is expected to have a `details` key. If it is
                                // missing, getString throws before `setResult` and `finish` run,
                                // so the screen stays open.
                                Toast.makeText(this@AddMemberActivity, "${jsonObject.getString("details")}", Toast.LENGTH_SHORT).show()
                            val intent=Intent()
                            intent.putExtra("refresh",true)
                            setResult(Activity.RESULT_OK,intent)
                            finish()

                        }
                        else{
                            Log.d("ResponseBody", "success1")
                            val error = JSONObject(response.errorBody()!!.string())

                            // This error body is read under the key `detail`, while the fetch
                            // above reads `msg`.
                            val msg = error.getString("detail")
                            Toast.makeText(this@AddMemberActivity, msg, Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@AddMemberActivity, R.string.error, Toast.LENGTH_SHORT).show()
                   progressBar.dialog?.dismiss()
                }
            })
    }

    /**
     * A re-fetch happens only when the result is RESULT_OK, the request code is 200 and `refresh`
     * is true. Any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK) {
            when(requestCode){
                200 -> {
                    if (data!!.getBooleanExtra("refresh", false))
                        if (Helper().isNetworkAvailable(this))
                            getsynccontacts()
                        else
                            Toast.makeText(
                                this,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                }
            }
        }
    }

    /**
     * Flips the tapped row's flag, rebinds a new adapter over the same list so the rows redraw,
     * and then brings `list` in line. For example, tapping an unchecked row at position 2 sets it
     * to true and adds its email, so the size becomes 1 and the button is enabled. Tapping it
     * again sets it to false and removes the email, so the size becomes 0 and the button is
     * disabled.
     */
    override fun addClick(position: Int, model: MDSyncContacts, checked: CheckBox) {
        // Toggle selection; an unset state counts as checked and becomes unchecked
        syncContactList[position].ischecked = syncContactList[position].ischecked == false
        adapter = AdapterSyncContactList(this, syncContactList)
        adapter!!.listener = this
        findViewById<RecyclerView>(R.id.rvsyncecontacts)?.adapter=adapter

        // The flag alternates on each tap, so an email is added once per check and removed once
        // per uncheck.
        if(syncContactList[position].ischecked!!)
            list.add(syncContactList[position].email!!)
        else
            syncContactList[position].email?.let { list.remove(it) }

        if(list.size>0)
            enablePublishButton()
        else
            disablePublishButton()
    }
}
