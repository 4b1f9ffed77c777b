/*
 * Lists the user's ledgers for one currency, loaded from a paged API call and filtered by a search
 * box through the adapter. When the activity was opened with from="RecordTransaction", tapping a
 * ledger returns it to the caller. Otherwise the tap opens AddTransactionDialog, whose category
 * choice starts DebitActivity or CreditActivity with that ledger's id. clickedModel carries the
 * tapped ledger from itemClick to returnSelection. Creating a new ledger through AddLedgerActivity
 * either reloads the list or passes the new RoomId back and finishes, depending on from.
 */
package com.tech.niwac.activities.ledger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.adapters.AdapterTransactionWith
import com.tech.niwac.dialogs.AddTransactionDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTransactionActivity : AppCompatActivity(), AdapterTransactionWith.OnClickListener,
    AddTransactionDialog.OnclickListener {
    var adapter: AdapterTransactionWith? = null
    var clickedModel: MDLedgerListing? = null
    /**
     * The second argument registers this activity as the dialog's OnclickListener, which is how
     * returnSelection gets called.
     */
    var addTransactionDialog: AddTransactionDialog = AddTransactionDialog(this,this)
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * totalPages and page are overwritten from each response, and page is the value sent in the
     * next request URL.
     */
    var totalPages = 1
    var page = 1
    var ledgerList: ArrayList<MDLedgerListing>? = ArrayList()
    /**
     * currencyId comes from the "CurrencyId" extra and defaults to 0 when the extra is absent.
     */
    var currencyId=0
    var from=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_transaction)
        init()
    }

    fun init() {
        getExtra()
        val helper = Helper()
        if (helper.isNetworkAvailable(this)) {
            getLedgerListing()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<TextInputEditText>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                adapter?.searchCategory(findViewById<TextInputEditText>(R.id.etSearch)?.text.toString())
            }
        })
        clicks()
    }

    private fun getExtra() {
        // When there is no "from" extra, from stays "", so itemClick opens the transaction dialog
        // instead of returning a result.
        if (intent.hasExtra("from"))
            from = intent.getStringExtra("from")!!
        currencyId = intent.getIntExtra("CurrencyId", 0)
    }

    private fun getLedgerListing() {
        progressBar.openDialog()
        // With page=1 and currencyId=3 this gives
        // "api/ledger/get_ledget_listing/?page=1&currency=3".
        val url =
            "api/ledger/get_ledget_listing/?page=$page&currency=$currencyId"
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiInterface.getLedgerListing(url, AppClient(this).getHeaders()).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The dialog is dismissed before parsing, so it closes even if the body fails to
                // parse.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val json = response.body()!!.string()
                        val mainObj = JSONObject(json)
                        totalPages = mainObj.getInt("totalPages")
                        page = mainObj.getInt("page")
                        val gson = Gson()
                        // The TypeToken lets Gson build typed MDLedgerListing objects from the
                        // "result" array.
                        val type = object : TypeToken<List<MDLedgerListing?>?>() {}.type
                        val contactList = gson.fromJson<ArrayList<MDLedgerListing>>(
                            mainObj.getJSONArray("result").toString(),
                            type
                        )
                        // New rows are appended to ledgerList, not swapped in, so any reload must
                        // clear the list first.
                        ledgerList!!.addAll(contactList)
                        // populateData creates a new adapter on every successful response.
                        populateData()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // The error body is expected to be JSON with a "detail" field; if it is
                        // not, the exception is caught below and no toast appears.
                        val errorMessage =
                            JSONObject(response.errorBody()!!.string()).getString("detail")
                        Toast.makeText(this@AddTransactionActivity, errorMessage, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // This covers transport failures such as no connection or a timeout; the throwable's
            // message is shown to the user.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@AddTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })

    }

    private fun populateData() {
        adapter = AdapterTransactionWith(this, ledgerList!!)
        findViewById<RecyclerView>(R.id.rvLedgerList).adapter = adapter
        findViewById<RecyclerView>(R.id.rvLedgerList).layoutManager =
            LinearLayoutManager(this)
        adapter?.listener = this
        // This applies the same filter call the search box makes, with an empty query, so the
        // freshly bound list starts unfiltered.
        adapter?.searchCategory("")
    }

    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.liCreateLedger)?.setOnClickListener {
            // Request code 100 is checked in onActivityResult to decide between reloading the list
            // and finishing.
            startActivityForResult(Intent(this, AddLedgerActivity::class.java), 100)
        }
    }

    override fun itemClick(model: MDLedgerListing, position: Int) {
        clickedModel = model
        // This exact string match is the only check that switches between returning the ledger and
        // recording a transaction here.
        if (from=="RecordTransaction"){
            val o = Intent()
            // The whole MDLedgerListing is placed in the result under "model", so the caller reads
            // the ledger from the intent instead of fetching it.
            o.putExtra("model", clickedModel)
            setResult(Activity.RESULT_OK, o)
            finish()
        }else {
            addTransactionDialog.openDialog()
        }
    }

    override fun returnSelection(position: Int, model: MDSubTypeTransactionMenu, transactionType: Int) {
        // Only type 1 leads to a debit; any other value, for example 2 or 0, opens CreditActivity
        // with TransactionType 2.
        if (transactionType==1){
            val intent=Intent(this,DebitActivity::class.java)
            // clickedModel is set by itemClick, which must have run before the dialog could return
            // a selection.
            intent.putExtra("RoomId",clickedModel!!.id)
            intent.putExtra("Category",model)
            intent.putExtra("TransactionType",1)
            intent.putExtra("isUpdate",false)
            // Debit and credit both use request code 103, and onActivityResult finishes on that
            // code regardless of the outcome.
            startActivityForResult(intent,103)
        }else{
            val intent=Intent(this,CreditActivity::class.java)
            intent.putExtra("RoomId",clickedModel!!.id)
            intent.putExtra("Category",model)
            intent.putExtra("TransactionType",2)
            intent.putExtra("isUpdate",false)
            startActivityForResult(intent,103)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100&& resultCode == RESULT_OK) {
            if(from=="RecordTransaction"){
                val helper = Helper()
                if (helper.isNetworkAvailable(this)) {
                    // The list is cleared because getLedgerListing appends; page keeps whatever
                    // value the last response set.
                    ledgerList!!.clear()
                    getLedgerListing()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }else{
                val o = Intent()
                if (data != null) {
                    // Unlike AddLedgerActivity, RoomId is written even when absent, defaulting to
                    // 0.
                    o.putExtra("RoomId", data.getIntExtra("RoomId", 0))
                }
                setResult(Activity.RESULT_OK, o)
                finish()
            }
        }
        // This activity closes once a debit or credit screen returns, whether the user saved or
        // cancelled.
        if(requestCode==103){
            finish()
        }
    }
}
