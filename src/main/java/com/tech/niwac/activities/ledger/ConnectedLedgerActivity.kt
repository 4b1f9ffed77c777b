/*
 * Lets the user search businesses, open an existing ledger room for a result, or create a new
 * ledger with attachments and return the new room id to the caller. Typing in the search field
 * drives performSearch, whose accepted response fills searchBusinessList and rebuilds the adapter
 * through populateData. Tapping a row either starts LedgerRoomActivity or opens the shared
 * AddLedgerDialog, whose picked files come back through onActivityResult and are uploaded one
 * request each. pendingUploads is shared by the pickers and the upload callbacks, so one progress
 * dialog covers a whole batch. The dialog's confirm returns through click, which posts the ledger
 * and finishes with a result.
 */
package com.tech.niwac.activities.ledger

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AddBusinessSearchAdapter
import com.tech.niwac.dialogs.AddLedgerDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDBusinessSearch
import com.tech.niwac.model.postModel.MDPostBusinessSearch
import com.tech.niwac.model.postModel.MDPostCreateLedger
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import droidninja.filepicker.utils.ContentUriUtils

import kotlinx.android.synthetic.main.activity_connected_ledger.*

import java.io.File
import java.io.Serializable
import java.lang.reflect.Type
import java.net.URISyntaxException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConnectedLedgerActivity : AppCompatActivity(), AddBusinessSearchAdapter.OnItemClick, AddLedgerDialog.ContinousClick {
    /**
     * Holds the list from the last accepted search response. Each response replaces it rather than
     * merging into it, and the new list is handed to a fresh adapter.
     */
    var searchBusinessList: ArrayList<MDBusinessSearch>? = ArrayList()
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Counts upload requests that have been enqueued but not yet answered. uploadProfileImage
     * increments it only after the request is built, and whichever callback runs decrements it
     * once.
     */
    private var pendingUploads = 0
    /**
     * One dialog instance is reused for every row, so attachments uploaded here accumulate in its
     * uploadedAttachment list across openings.
     */
    var addLedgerDialog: AddLedgerDialog = AddLedgerDialog(this)
    var adapter: AddBusinessSearchAdapter? = null
    /**
     * Request body for the search. Its query field is rewritten before each request, and
     * performSearch reads it back to tag the response.
     */
    var mdSearch: MDPostBusinessSearch = MDPostBusinessSearch()
    /**
     * Records the row last tapped through either itemClick or addClick.
     */
    var clickedModel: MDBusinessSearch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connected_ledger)
        init()
    }

    /**
     * The results list is hidden first. An empty-query search then loads the initial results
     * before the watcher is attached, so the first load does not depend on typing.
     */
    private fun init() {
        setView()
        clicks()
        // The search runs with an empty query on launch. Its response is accepted because the
        // search field's trimmed text is also empty at that point.
        mdSearch.query = ""
        performSearch()
        changeListener()
    }

    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setView() {
        rvAddLedgerSearch?.hide()
    }

    private fun changeListener() {
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field hides the results without searching. Each non-empty change
                // starts its own request, and only a response matching the current text replaces the list.
                if (!etSearch?.text!!.isNullOrEmpty()) {
                    // Only the trimmed text is sent. For example, typing "abc " sends "abc", and
                    // since the response check also trims, that result is accepted.
                    // Whitespace-only text sends an empty query.
                    mdSearch.query = etSearch?.text.toString().trim()
                    // Without a network no request is made, so the list keeps whatever results it
                    // last showed.
                    if (Helper().isNetworkAvailable(this@ConnectedLedgerActivity)) performSearch() else
                        Toast.makeText(this@ConnectedLedgerActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                } else {
                    rvAddLedgerSearch?.hide()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 expects a Bitmap under the "data" extra. The Bitmap is turned into a Uri
        // through StaticFunctions.getImageUri and then uploaded like a picked file.
        if (requestCode == 101) {
            try {
                val extras = data!!.extras
                val imageBitmap = extras!!.get("data") as Bitmap
                val uri = StaticFunctions.getImageUri(this, imageBitmap)
                Toast.makeText(this, uri.toString(), Toast.LENGTH_SHORT).show()
                progressBar.openDialog()
                uploadProfileImage(uri!!)
            } catch (e: Exception) {
                e.printStackTrace()
                // The progress dialog was opened before the upload. If the failure happened before
                // a request was enqueued, nothing else would close it.
                if (pendingUploads == 0) progressBar.dialog?.dismiss()
            }
        } else if (requestCode == 233) {
            try {
                if (resultCode == RESULT_OK && data!= null) {
                    val photoPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                    // The progress dialog is opened once per batch and closes when the last
                    // pending upload finishes.
                    progressBar.openDialog()
                    for (i in photoPaths!!.indices) {
                        try {
                            uploadProfileImage(photoPaths[i])
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Closes the dialog when no upload was enqueued, for example when every path
                    // failed to resolve. With three photos where the second has no file path,
                    // pendingUploads stays at 2, so the dialog remains open until both enqueued
                    // responses return.
                    if (pendingUploads == 0) progressBar.dialog?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 234){
            try {
                if (resultCode == RESULT_OK && data != null) {
                    val photoPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                    progressBar.openDialog()
                    for (i in photoPaths!!.indices) {
                        try {
                            uploadProfileImage(photoPaths[i])
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (pendingUploads == 0) progressBar.dialog?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Throws(URISyntaxException::class)
    private fun uploadProfileImage(picUri: Uri) {
        val mContext: Context = this
        // A null path throws here. The exception is caught per file in onActivityResult, so the
        // other uploads in the batch still run.
        val file = File(ContentUriUtils.getFilePath(mContext, picUri)!!)
        // The part is sent with a wildcard media type, so the same call serves both images and
        // documents. It goes under the form field "fileToUpload", together with the token from
        // login preferences.
        val rBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val fileToUpload = MultipartBody.Part.createFormData("fileToUpload",
                file.name, rBody)
        // create upload service client
        val service = AppClient(mContext).getClient()!!.create(ApiInterface::class.java)
        val call = service.postUploadTranslationFile(AppClient(mContext).headersMultipart,
                fileToUpload, getStringFromLoginPref(this, mContext, "token"))

        // Incremented only after the call object is built. A file that throws earlier therefore
        // never leaves the counter waiting for a callback that will not come.
        pendingUploads++
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>,
                                    response: retrofit2.Response<ResponseBody?>) {
                // Dismissed before parsing, once the last pending upload returns, so the dialog
                // closes even when the body is not the expected JSON.
                if (--pendingUploads == 0) progressBar.dialog!!.dismiss()
                try {
                    // A successful upload is expected to return JSON with a "detail" message and a
                    // "data" object. That object is mapped to MDAttachment and appended to the
                    // dialog's list.
                    if (response.isSuccessful) {
                        val jsonString = response.body()!!.string()
                        val jsonRoot = JSONObject(jsonString)
                        val msg = jsonRoot.getString("detail")
                        Toast.makeText(this@ConnectedLedgerActivity, msg,
                                Toast.LENGTH_SHORT).show()
                        val jsonObj = jsonRoot.getJSONObject("data")
                        val mdAttach = Gson().fromJson(jsonObj.toString(),
                                MDAttachment::class.java)
                        addLedgerDialog.uploadedAttachment.add(mdAttach)
                        addLedgerDialog.attachmentAdapter?.notifyDataSetChanged()
                        // Once at least one attachment exists, the dialog swaps its placeholder
                        // text for the attachment list. Nothing here swaps it back.
                        if (addLedgerDialog.uploadedAttachment.isNotEmpty()) {
                            addLedgerDialog.rvAttachment?.show()
                            addLedgerDialog.tvUploadText?.hide()
                        }
                    } else {
                        // Error bodies are expected to carry a "msg" field. If they do not, the
                        // JSON exception is caught below and only the stack trace is printed.
                        val jsonString = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@ConnectedLedgerActivity, msg,
                                Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@ConnectedLedgerActivity, t.message,
                        Toast.LENGTH_SHORT).show()
                // A failure also counts as an answer, so a batch with failed requests still closes
                // the dialog once the rest return.
                if (--pendingUploads == 0) progressBar.dialog!!.dismiss()
            }
        })
    }

    private fun performSearch() {
        searchProgress?.show()
        // Captured before the call, so the response can be matched against the text present when
        // it arrives rather than against the mutable mdSearch.query.
        val sentQuery = mdSearch.query
        val mContext = this@ConnectedLedgerActivity
        val service: ApiInterface =
                AppClient(mContext).getClient()!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
                service.postBusinessSearchForLedger(mdSearch, AppClient(this@ConnectedLedgerActivity).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                searchProgress?.hide()
                // Typing "ab" and then "abc" starts two searches. If the "ab" response arrives
                // last, sentQuery "ab" differs from the field's "abc", so that response is
                // dropped.
                if (sentQuery != etSearch?.text?.toString()?.trim()) return
                try {
                    if (response.isSuccessful) {
                        Log.d("ResponseBody", "success0")
                        val jsonString: String = response.body()!!.string()
                        val jsonRoot: JSONObject = JSONObject(jsonString)
                        val jsonArray: JSONArray = jsonRoot.getJSONArray("result")
                        val listType: Type = object : TypeToken<List<MDBusinessSearch>>() {}.getType()
                        // The "result" array is parsed with a TypeToken so that Gson builds
                        // MDBusinessSearch elements rather than generic maps.
                        searchBusinessList = Gson().fromJson<ArrayList<MDBusinessSearch>>(jsonArray.toString(), listType)
                        populateData()
                    } else {
                        val jsonString = response.errorBody()!!.string()
                        val errorMessage = JSONObject(jsonString).getString("msg")
                        Log.d("ResponseBody", errorMessage)
                        Toast.makeText(this@ConnectedLedgerActivity,
                                errorMessage.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                searchProgress?.hide()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * An empty result shows the no-data view instead of the list. A non-empty one builds a new
     * adapter each time rather than updating the old one.
     */
    private fun populateData() {
        if (searchBusinessList!!.isNotEmpty()) {
            rvAddLedgerSearch?.show()
            linodata?.hide()
            setAdapter()
        } else {
            rvAddLedgerSearch?.hide()
            linodata?.show()
        }
    }

    private fun setAdapter() {
        val mContext = this@ConnectedLedgerActivity
        adapter = AddBusinessSearchAdapter(mContext, searchBusinessList)
        adapter!!.listener = this
        rvAddLedgerSearch?.adapter = adapter
        rvAddLedgerSearch?.layoutManager = LinearLayoutManager(mContext)
    }

    /**
     * A row with an existing ledger room opens that room directly, passing ledger_room_id as
     * "roomId". Otherwise the add dialog opens for the business id, with this activity as its
     * listener so its confirm reaches click.
     */
    override fun itemClick(position: Int, model: MDBusinessSearch) {
        clickedModel = model
        if (model.ledger_room_exist!!) {
            val ledgerIntent = Intent(this, LedgerRoomActivity::class.java)
            ledgerIntent.putExtra("roomId", model.ledger_room_id as Serializable)
            startActivity(ledgerIntent)
        } else {
            addLedgerDialog.listener = this
            addLedgerDialog.openDialog(model.id)
        }
    }

    /**
     * Behaves the same as itemClick, so tapping the row or its add control leads to the same
     * outcome.
     */
    override fun addClick(position: Int, model: MDBusinessSearch) {
        clickedModel = model
        if (model.ledger_room_exist!!) {
            val ledgerIntent = Intent(this, LedgerRoomActivity::class.java)
            ledgerIntent.putExtra("roomId", model.ledger_room_id as Serializable)
            startActivity(ledgerIntent)
        } else {
            addLedgerDialog.listener = this
            addLedgerDialog.openDialog(model.id)
        }
    }

    /**
     * The add dialog is dismissed before the request is sent, and the progress dialog covers the
     * request instead.
     */
    override fun click(postCreateLedger: MDPostCreateLedger) {
        addLedgerDialog.dialog!!.dismiss()
        progressBar.openDialog()
        val mContext = this@ConnectedLedgerActivity
        val service: ApiInterface = AppClient(mContext).getClient()!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> = service.postCreateLedger(postCreateLedger, AppClient(mContext).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // Sets the shared MainActivity.ledgersUpdate flag before the body is
                        // parsed, so the flag is set even if parsing later throws.
                        MainActivity.ledgersUpdate = true
                        val jsonString: String = response.body()!!.string()
                        val jsonRoot: JSONObject = JSONObject(jsonString)
                        val msg = jsonRoot.getString("detail")
                        val jsonObj: JSONObject = jsonRoot.getJSONObject("data")
                        val roomId: Int = jsonObj.getInt("ledger_room_id")
                        Toast.makeText(this@ConnectedLedgerActivity, msg, Toast.LENGTH_SHORT).show()
                        val i = Intent()
                        // The caller receives the new room id under "RoomId", with a capital R,
                        // unlike the "roomId" extra sent to LedgerRoomActivity.
                        i.putExtra("RoomId", roomId)
                        setResult(RESULT_OK, i)
                        finish()
                    } else {
                        val jsonString: String = response.errorBody()!!.string()
                        val errorMessage: String = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@ConnectedLedgerActivity,
                                errorMessage, Toast.LENGTH_SHORT).show()
                        val i = Intent()
                        // A server-side error also finishes the activity, with RESULT_CANCELED and
                        // no extras. A parse exception in either branch instead leaves the
                        // activity open.
                        setResult(RESULT_CANCELED, i)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure only closes the progress dialog and writes a log line. The
            // activity stays open and the user sees no message.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }
}
