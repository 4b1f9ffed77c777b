/*
 * Reads the device's phone contacts once Dexter reports READ_CONTACTS granted, posts their numbers
 * to the server, and lists the server's reply in a RecyclerView. readContacts builds a
 * number-to-name map. saveContacts sends the map's keys and, on success, fills gaps in the
 * returned entries from that map before setAdapter binds them. Both the search box and setAdapter
 * use the Boolean from the adapter's searchCategory to show or hide the empty-list label. A tap
 * starts the ledger screen with request code 100, and onActivityResult handles its result.
 */
package com.tech.niwac.activities.business

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.ledger.CreateOneWayLedgerActivity
import com.tech.niwac.adapters.AdapterPhonebook
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDContactsSave
import com.tech.niwac.model.getModel.MDPhoneNumber
import com.tech.niwac.model.postModel.MDPostSaveContacts
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the device's contacts, as the server returns them after saving their numbers (registered
 * ones show their business). Tapping one opens CreateOneWayLedgerActivity with its number; a ledger
 * made there is handed back to AddLedgerActivity with RESULT_OK and the RoomId, if any.
 */
class PhoneBookActivity : AppCompatActivity(), AdapterPhonebook.ClickListener {

    /**
     * Null until the server answers. Until then, typing in the search box leaves the adapter call
     * null, which shows the empty label.
     */
    var adapter: AdapterPhonebook? = null
    /**
     * Replaced as a whole by the Gson result in saveContacts.
     */
    var contactsList: ArrayList<MDContactsSave> = ArrayList()
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_book)
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<EditText>(R.id.etSearch)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // true keeps the label hidden; false, or a null adapter, shows it.
                showEmpty(adapter?.searchCategory(s.toString().trim()) != true)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.READ_CONTACTS)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // If the permission is refused, no request is sent and only the empty label is
                    // shown.
                    if (report?.areAllPermissionsGranted() == true) {
                        saveContacts(readContacts())
                    } else {
                        showEmpty(true)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request without first showing any explanation.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Number to name, for every phone number in the device's contacts.
     */
    private fun readContacts(): LinkedHashMap<String, String> {
        // The LinkedHashMap keeps the DISPLAY_NAME ascending order for the posted numbers. A
        // number found on several rows keeps the position of its first row but the name of its
        // last.
        val contacts = LinkedHashMap<String, String>()
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Spaces and dashes are removed, so "0300 123-45" becomes "030012345". Rows
                // without a number are skipped.
                val number = cursor.getString(1)?.replace(" ", "")?.replace("-", "") ?: continue
                // A contact with no display name is stored under its own number.
                contacts[number] = cursor.getString(0) ?: number
            }
        }
        return contacts
    }

    private fun saveContacts(contacts: LinkedHashMap<String, String>) {
        if (!Helper().isNetworkAvailable(this)) {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            return
        }
        val postContacts = MDPostSaveContacts()
        // Only the numbers are posted; the names stay on the device for the gap-filling step
        // below.
        postContacts.contacts = ArrayList(contacts.keys.map { MDPhoneNumber(it) })
        progressBar.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiInterface.postSaveContact(postContacts, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val jsonObject = JSONObject(response.body()!!.string())
                            val jsonArray = jsonObject.getJSONArray("contacts_list")
                            val listType = object : TypeToken<ArrayList<MDContactsSave>>() {}.type
                            contactsList = Gson().fromJson(jsonArray.toString(), listType)
                            // Numbers the server does not know keep the name saved on the device.
                            for (contact in contactsList) {
                                if (contact.display_name.isNullOrEmpty())
                                    contact.display_name = contacts[contact.number] ?: contact.number
                                // A null status becomes false and a null picture becomes "", so
                                // the adapter receives non-null values.
                                if (contact.registered_status == null) contact.registered_status = false
                                if (contact.user_dp == null) contact.user_dp = ""
                            }
                            setAdapter()
                        } else {
                            // A body without a "msg" key throws into the catch, which prints the
                            // stack trace and shows no toast.
                            val msg = JSONObject(response.errorBody()!!.string()).getString("msg")
                            Toast.makeText(this@PhoneBookActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@PhoneBookActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun setAdapter() {
        // A new adapter is built over the current list each time the server answers.
        adapter = AdapterPhonebook(this, contactsList)
        adapter!!.listener = this
        val rv = findViewById<RecyclerView>(R.id.rvContacts)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // An empty query checks the full list; false means there is nothing to show, so the label
        // appears.
        showEmpty(!adapter!!.searchCategory(""))
    }

    private fun showEmpty(empty: Boolean) {
        val tv = findViewById<TextView>(R.id.tvNoContacts) ?: return
        if (empty) tv.show() else tv.hide()
    }

    override fun click(model: MDContactsSave, position: Int) {
        val intent = Intent(this, CreateOneWayLedgerActivity::class.java)
        intent.putExtra("number", model.number)
        // Request code 100 is the one onActivityResult checks.
        startActivityForResult(intent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val o = Intent()
            // RoomId is forwarded only when the ledger screen set it. A cancelled or other result
            // leaves this screen open.
            if (data != null && data.hasExtra("RoomId"))
                o.putExtra("RoomId", data.getIntExtra("RoomId", 0))
            setResult(RESULT_OK, o)
            finish()
        }
    }
}
