/*
 * Shows one transaction that arrives in the launching intent and lets the user record it a second
 * time against a counterpart account: cash, expense, sale, purchase, bank or ledger. getExtra
 * reads the transaction and flags, then setView and prepareData draw the header and build the list
 * of counterpart cards from transaction_sub_type. Tapping a card selects it, and the bank and
 * ledger cards first open a picker whose result fills bankObj or selectedLedger in
 * onActivityResult. The Post button sends the selected card's id to one add method. That method
 * builds a request body linking transId, copies date, information, amount and file, and sends it
 * through Retrofit. The callbacks close the progress dialog, show the server message, and usually
 * set a result and finish.
 */
package com.tech.niwac.activities.recordTransaction

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.AddTransactionActivity
import com.tech.niwac.adapters.AdapterRecordTransaction
import com.tech.niwac.dialogs.AppTourDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDRecordTransaction
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostBankTransaction
import com.tech.niwac.model.postModel.MDPostCashTransaction
import com.tech.niwac.model.postModel.MDPostExpenseTransaction
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the selection state that cardClick and onActivityResult write and that the Post handler
 * and add methods read, so a card choice and its picker result must both arrive before Post can
 * succeed.
 */
class RecordTransactionActivity : AppCompatActivity(), AdapterRecordTransaction.OnClickListener {
    /**
     * Transaction read from the "model" extra. setView, prepareData and every add method
     * dereference it with !!, so it must be non-null once getExtra has run.
     */
    var tranactionData: MDPostAddTransaction? = null
    /**
     * Read from the "isBank" extra. Only AddBankTransaction reads it, for sub types 6 and 2, where
     * it moves transId into other_bank_trans_id instead of bank_trans_id.
     */
    var isBank: Boolean = false
    /**
     * Read from the "isLedger" extra. When true, every add method sends transId as ledger_trans_id
     * and skips its per-sub-type mapping, and prepareData leaves the extra cards off for sub types
     * 6 and 2.
     */
    var fromLedger: Boolean = false
    /**
     * Id of the source transaction, taken from the "transId" extra with a default of 0. Each add
     * method puts it into exactly one of the id fields of its request body.
     */
    var transId: Int = 0
    /**
     * Read from the "CurrencyId" extra and passed unchanged to both the bank picker and the ledger
     * picker.
     */
    var CurrencyId: Int = 0
    lateinit var adapter: AdapterRecordTransaction
    /**
     * Built during field initialisation with this activity as context, before onCreate. Each add
     * method opens it before enqueueing, and both callbacks dismiss it through dialog!!.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * The same list instance is handed to the adapter, so prepareData, cardClick and
     * onActivityResult change it in place and then call notifyDataSetChanged instead of replacing
     * it.
     */
    var recordList: ArrayList<MDRecordTransaction> = ArrayList()
    /**
     * Filled only by a RESULT_OK reply to request 100. The Post handler refuses card 20 while this
     * is null, and AddBankTransaction reads its id without a further check.
     */
    var bankObj: BankRoomData? = null
    /**
     * Filled by a RESULT_OK reply to request 103 that carries a "model" extra. The Post handler
     * refuses card 22 while this is null.
     */
    var selectedLedger: MDLedgerListing? = null
    /**
     * The most recently tapped card. Post does nothing while this is null, that is, before any
     * card has been tapped.
     */
    var selectedItem: MDRecordTransaction? = null
    /**
     * Read from the "bank_room" extra with a default of 0 and passed on to BankListActivity.
     */
    var bank_room: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_transaction)
        // All setup runs from here, so the views in activity_record_transaction must exist before
        // any of it runs.
        init()

    }

    fun init() {

        // Must come first. It sets tranactionData and fills recordList through prepareData, and
        // setView and the later adapter both rely on that data.
        getExtra()
        // The adapter wraps recordList after prepareData has filled it, so the first layout
        // already shows the cards.
        setAdapter()
        // Only wires listeners. Nothing is posted until the user taps a card and then Post.
        clicks()
        appTour()

    }

    //this method is used to show the tour popup dialog
    private fun appTour() {
        val dialog = AppTourDialog(this, "106")
        dialog.showDialog()
    }

    private fun clicks() {
        // Skip finishes without calling setResult, so the caller receives the activity's default
        // result, RESULT_CANCELED.
        findViewById<Button>(R.id.btnSkip)?.setOnClickListener { finish() }
        // The card ids here match the constants in prepareData: 21 cash, 24 expense, 23 sale, 25
        // purchase, 20 bank and 22 ledger. The first four post at once. Bank and ledger need their
        // picker result first. An id with no branch does nothing.
        findViewById<ImageButton>(R.id.btnPost)?.setOnClickListener {
            if (selectedItem != null) {
                when (selectedItem!!.id) {
                    21 -> {
                        addCashTransaction()
                    }
                    24 -> {
                        addExpenseTransaction()
                    }
                    23 -> {
                        addSaleTransaction()

                    }
                    25 -> {
                        addPurchaseTransaction()

                    }
                    // The bank card can be selected while the picker was cancelled, so bankObj is
                    // checked here before AddBankTransaction dereferences it.
                    20 -> {
                        if (bankObj != null) {
                            AddBankTransaction()
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.please_select_bank),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    22 -> {
                        // Checked for the same reason as bankObj, because addLedgerTransaction
                        // reads selectedLedger!!.id!!.
                        if (selectedLedger != null) {
                            addLedgerTransaction()
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.please_select_ledger),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }
                }
            }
        }
    }


    /**
     * Builds an MDPostAddTransaction. Unlike the other add methods, it also fills transaction_type
     * and transaction_sub_type. On success it raises MainActivity.ledgersUpdate and finishes
     * without calling setResult.
     */
    private fun addLedgerTransaction() {
        var model = MDPostAddTransaction()
        // Coming from a ledger, only ledger_trans_id is filled, and both type fields keep the
        // model's defaults.
        if (fromLedger) {
            model.ledger_trans_id = transId

        } else {
            // Each source sub type picks which id field gets transId and what type pair to send.
            // For example, source 9 with transId 42 sends expense_trans_id=42,
            // transaction_sub_type=8 and transaction_type="2". Source 8 sends cash_trans_id with 6
            // and "2". Any sub type not listed leaves every id unset.
            when (tranactionData!!.transaction_sub_type) {
                8 -> {
                    model.cash_trans_id = transId
                    model.transaction_sub_type = 6
                    model.transaction_type = "2"
                }

                10 -> {
                    model.cash_trans_id = transId
                    model.transaction_sub_type = 2
                    model.transaction_type = "1"
                }

                9 -> {
                    model.expense_trans_id = transId
                    model.transaction_sub_type = 8
                    model.transaction_type = "2"
                }

                5 -> {
                    model.purchase_trans_id = transId
                    model.transaction_sub_type = 5
                    model.transaction_type = "2"
                }

                3 -> {
                    model.purchase_trans_id = transId
                    model.transaction_sub_type = 3
                    model.transaction_type = "1"

                }

                1 -> {
                    model.sale_trans_id = transId
                    model.transaction_sub_type = 1
                    model.transaction_type = "1"

                }

                7 -> {
                    model.sale_trans_id = transId
                    model.transaction_type = "2"
                    model.transaction_sub_type = 7


                }

                6 -> {
                    model.transaction_type = "2"
                    model.transaction_sub_type = 6
                    model.bank_trans_id = transId

                }

                2 -> {
                    model.transaction_type = "1"
                    model.transaction_sub_type = 2
                    model.bank_trans_id = transId

                }

            }

        }
        // These fields are copied the same way whichever branch ran. Remarks is always sent as an
        // empty string.
        model.starting_date = tranactionData!!.starting_date
        model.information = tranactionData!!.information
        model.amount = tranactionData!!.amount
        model.remarks = ""
        model.file = tranactionData!!.file
        // The id is converted to a String here. A ledger that came back without an id throws at
        // this !!, because the Post handler checks only that selectedLedger is non-null.
        model.ledger_room_id = selectedLedger!!.id!!.toString()

        // Logs the whole request body as JSON under the tag "bodyrecord".
        Log.d("bodyrecord", Gson().toJson(model))
        Log.d("modelLedger", model.file.toString())

        progressBar.openDialog()
        // AppClient is built twice, once for the Retrofit client and once more for the headers
        // passed with the call.
        val client = AppClient(this).client
        val apiService: ApiInterface = client!!.create(ApiInterface::class.java)
        // The call is asynchronous. Retrofit on Android delivers both callbacks on the main
        // thread, so they can touch views and finish directly.
        apiService.addTransaction(model, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Dismissed before any parsing, so the dialog closes even when the body cannot
                    // be read.
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            //                            Object Created
                            val jObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@RecordTransactionActivity,
                                jObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // A static flag that other screens can read, set only on this path and
                            // only on success.
                            MainActivity.ledgersUpdate = true
                            finish()

                        } else {
                            //                            Object Not Created
                            Log.d("ResponseBody", "success1")
                            // A rejection body must be a JSON object with a "msg" key. A missing
                            // body or key throws, and the catch only prints it, leaving the screen
                            // open with no message.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val msg = jObjError.getString("msg")
                            Toast.makeText(this@RecordTransactionActivity, msg, Toast.LENGTH_SHORT)
                                .show()

                            val returnIntent = Intent()
                            // A server rejection closes the screen with RESULT_CANCELED, so the
                            // caller cannot tell it apart from Skip.
                            setResult(AppCompatActivity.RESULT_CANCELED, returnIntent)
                            finish()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                // On a transport failure only a toast is shown and the activity stays open, so the
                // user can press Post again.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@RecordTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })




    }


    /**
     * Builds an MDPostPurchaseTransaction. Coming from a ledger, purchase_transaction_type is 2
     * for source 3 and 1 for source 5, and stays unset for any other sub type.
     */
    private fun addPurchaseTransaction() {
        var model = MDPostPurchaseTransaction()
        if (fromLedger) {
            model.ledger_trans_id = transId
            if (tranactionData!!.transaction_sub_type == 3) {
                model.purchase_transaction_type = 2
            } else if (tranactionData!!.transaction_sub_type == 5) {
                model.purchase_transaction_type = 1
            }
        } else {
            // Only sources 10 and 5 also set purchase_transaction_type, both to 1. For example,
            // source 10 with transId 7 sends cash_trans_id=7 and purchase_transaction_type=1.
            // Every other listed sub type sets only the matching id.
            when (tranactionData!!.transaction_sub_type) {
                8 -> {
                    model.cash_trans_id = transId
                }

                10 -> {
                    model.cash_trans_id = transId
                    model.purchase_transaction_type = 1
                }

                9 -> {
                    model.expense_trans_id = transId
                }

                5 -> {
                    model.purchase_trans_id = transId
                    model.purchase_transaction_type = 1

                }

                3 -> {
                    model.purchase_trans_id = transId

                }

                1 -> {
                    model.sale_trans_id = transId


                }

                7 -> {
                    model.sale_trans_id = transId

                }

                6 -> {
                    model.bank_trans_id = transId
                }

                2 -> {
                    model.bank_trans_id = transId
                }
            }
        }

        model.starting_date = tranactionData!!.starting_date
        model.information = tranactionData!!.information
        // The sale, purchase and expense bodies carry the amount in amount_balance. The cash, bank
        // and ledger bodies use amount instead.
        model.amount_balance = tranactionData!!.amount
        model.file = tranactionData!!.file
        progressBar.openDialog()
        val client = AppClient(this).client
        val apiService: ApiInterface = client!!.create(ApiInterface::class.java)
        apiService.addPurchaseTransaction(model, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            //                            Object Created
                            val jObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@RecordTransactionActivity,
                                jObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            // Success reports RESULT_OK to the caller, unlike
                            // addLedgerTransaction, which finishes without calling setResult.
                            setResult(AppCompatActivity.RESULT_OK, returnIntent)
                            finish()

                        } else {
                            //                            Object Not Created
                            Log.d("ResponseBody", "success1")
                            // Handled the same way as in addLedgerTransaction: "msg" is required,
                            // and any parse error keeps the screen open.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val msg = jObjError.getString("msg")
                            Toast.makeText(this@RecordTransactionActivity, msg, Toast.LENGTH_SHORT)
                                .show()


                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_CANCELED, returnIntent)
                            finish()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@RecordTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })

    }


    /**
     * Builds an MDPostSaleTransaction. Coming from a ledger, sale_transaction_type is 1 for source
     * 1 and 2 for source 7.
     */
    private fun addSaleTransaction() {
        var model = MDPostSaleTransaction()
        if (fromLedger) {
            model.ledger_trans_id = transId
            if (tranactionData!!.transaction_sub_type == 1) {
                model.sale_transaction_type = 1
            } else if (tranactionData!!.transaction_sub_type == 7) {
                model.sale_transaction_type = 2
            }
        } else {
            // Sources 8, 1 and 6 set sale_transaction_type to 1, and sources 10 and 2 set it to 2.
            // Sources 9, 5, 3 and 7 set only their id and leave the type unset.
            when (tranactionData!!.transaction_sub_type) {
                8 -> {
                    model.cash_trans_id = transId
                    model.sale_transaction_type = 1
                }

                10 -> {
                    model.cash_trans_id = transId
                    model.sale_transaction_type = 2
                }

                9 -> {
                    model.expense_trans_id = transId
                }

                5 -> {

                    model.purchase_trans_id = transId

                }

                3 -> {
                    model.purchase_trans_id = transId

                }

                1 -> {
                    model.sale_trans_id = transId
                    model.sale_transaction_type = 1


                }

                7 -> {
                    model.sale_trans_id = transId

                }

                6 -> {
                    model.sale_transaction_type = 1
                    model.bank_trans_id = transId
                }

                2 -> {
                    model.bank_trans_id = transId
                    model.sale_transaction_type = 2

                }
            }
        }
        model.starting_date = tranactionData!!.starting_date
        model.information = tranactionData!!.information
        model.amount_balance = tranactionData!!.amount
        model.file = tranactionData!!.file
        // Logs the sale request body before it is sent.
        Log.d("bodyrecord", Gson().toJson(model))
        progressBar.openDialog()
        val client = AppClient(this).client
        val apiService: ApiInterface = client!!.create(ApiInterface::class.java)
        apiService.addSaleTransaction(model, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            //                            Object Created
                            val jObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@RecordTransactionActivity,
                                jObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_OK, returnIntent)
                            finish()

                        } else {
                            //                            Object Not Created
                            Log.d("ResponseBody", "success1")
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val msg = jObjError.getString("msg")
                            Toast.makeText(this@RecordTransactionActivity, msg, Toast.LENGTH_SHORT)
                                .show()

                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_CANCELED, returnIntent)
                            finish()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@RecordTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })

    }

    /**
     * Builds an MDPostExpenseTransaction. It never sets a type field, so only the choice of id
     * field depends on the sub type. Sources 8 and 10 both use cash_trans_id.
     */
    private fun addExpenseTransaction() {
        var model = MDPostExpenseTransaction()
        if (fromLedger) {
            model.ledger_trans_id = transId

        } else {
            when (tranactionData!!.transaction_sub_type) {
                8 -> {
                    model.cash_trans_id = transId
                }

                10 -> {
                    model.cash_trans_id = transId
                }

                9 -> {
                    model.expense_trans_id = transId
                }

                5 -> {
                    model.purchase_trans_id = transId

                }

                3 -> {
                    model.purchase_trans_id = transId

                }

                1 -> {
                    model.sale_trans_id = transId


                }

                7 -> {
                    model.sale_trans_id = transId

                }

                6 -> {
                    model.bank_trans_id = transId
                }

                2 -> {
                    model.bank_trans_id = transId

                }
            }
        }
        // The same four fields as the other bodies are copied, with the amount again going into
        // amount_balance.
        model.starting_date = tranactionData!!.starting_date
        model.information = tranactionData!!.information
        model.amount_balance = tranactionData!!.amount
        model.file = tranactionData!!.file

        progressBar.openDialog()
        val client = AppClient(this).client
        val apiService: ApiInterface = client!!.create(ApiInterface::class.java)
        apiService.addExpenseTransaction(model, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            //                            Object Created
                            val jObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@RecordTransactionActivity,
                                jObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_OK, returnIntent)
                            finish()

                        } else {
                            //                            Object Not Created
                            Log.d("ResponseBody", "success1")
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val msg = jObjError.getString("msg")
                            Toast.makeText(this@RecordTransactionActivity, msg, Toast.LENGTH_SHORT)
                                .show()


                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_CANCELED, returnIntent)
                            finish()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@RecordTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }

    /**
     * Builds an MDPostBankTransaction. Coming from a ledger, bank_transaction_type is 1 for source
     * 6 and 2 for source 2. A null transaction_sub_type throws at the !! here.
     */
    private fun AddBankTransaction() {
        var model = MDPostBankTransaction()
        if (fromLedger) {
            model.ledger_trans_id = transId
            if (tranactionData!!.transaction_sub_type!! == 6) {
                model.bank_transaction_type = 1
            } else if (tranactionData!!.transaction_sub_type!! == 2) {
                model.bank_transaction_type = 2
            }
        } else {

            // Sources 10, 3 and 1 use bank_transaction_type 1, and sources 8, 9, 5 and 7 use 2.
            // Sources 6 and 2 also depend on isBank, below.
            when (tranactionData!!.transaction_sub_type) {
                8 -> {
                    model.cash_trans_id = transId
                    model.bank_transaction_type = 2
                }

                10 -> {
                    model.cash_trans_id = transId
                    model.bank_transaction_type = 1
                }

                9 -> {
                    model.expense_trans_id = transId
                    model.bank_transaction_type = 2
                }

                5 -> {
                    model.purchase_trans_id = transId
                    model.bank_transaction_type = 2

                }

                3 -> {
                    model.purchase_trans_id = transId
                    model.bank_transaction_type = 1

                }

                1 -> {
                    model.sale_trans_id = transId
                    model.bank_transaction_type = 1


                }

                7 -> {
                    model.sale_trans_id = transId
                    model.bank_transaction_type = 2
                }

                // For source 6 with transId 5: when isBank is true, the body has
                // other_bank_trans_id=5 and type 2. When it is false, the body has bank_trans_id=5
                // and type 1.
                6 -> {
                    if (isBank) {
                        model.other_bank_trans_id = transId
                        model.bank_transaction_type = 2
                    } else {
                        model.bank_transaction_type = 1
                        model.bank_trans_id = transId
                    }
                }

                // Mirrors source 6 with the types swapped: isBank gives type 1 on
                // other_bank_trans_id, and otherwise type 2 on bank_trans_id.
                2 -> {
                    if (isBank) {
                        model.other_bank_trans_id = transId
                        model.bank_transaction_type = 1
                    } else {
                        model.bank_trans_id = transId
                        model.bank_transaction_type = 2
                    }
                }
            }

        }

        // bankObj was checked in the Post handler, so this !! only fails if the field were cleared
        // in between.
        model.bank_room_id = bankObj!!.id
        model.starting_date = tranactionData!!.starting_date
        model.information = tranactionData!!.information
        model.amount = tranactionData!!.amount
        model.file = tranactionData!!.file
        // Logs the bank request body under the tag "body".
        Log.d("body", Gson().toJson(model))
        progressBar.openDialog()
        val client = AppClient(this).client
        val apiService: ApiInterface = client!!.create(ApiInterface::class.java)
        apiService.addBankTransaction(model, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            //                            Object Created
                            val jObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@RecordTransactionActivity,
                                jObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_OK, returnIntent)
                            finish()

                        } else {
                            //                            Object Not Created
                            Log.d("ResponseBody", "success1")
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val msg = jObjError.getString("msg")
                            Toast.makeText(this@RecordTransactionActivity, msg, Toast.LENGTH_SHORT)
                                .show()

                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_CANCELED, returnIntent)
                            finish()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@RecordTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }


    /**
     * Builds an MDPostCashTransaction. Coming from a ledger, cash_transaction_type is 1 for source
     * 6 and 2 for source 2, and a null transaction_sub_type throws at the !!.
     */
    private fun addCashTransaction() {
        var model = MDPostCashTransaction()
        if (fromLedger) {
            model.ledger_trans_id = transId
            if (tranactionData!!.transaction_sub_type!! == 6) {
                model.cash_transaction_type = 1
            } else if (tranactionData!!.transaction_sub_type!! == 2) {
                model.cash_transaction_type = 2
            }
        } else {

            // Sources 8, 3, 1 and 2 use cash_transaction_type 1, and sources 10, 9, 5, 7 and 6 use
            // 2. Each case also puts transId into the id field of its source kind.
            when (tranactionData!!.transaction_sub_type) {
                8 -> {
                    model.cash_trans_id = transId
                    model.cash_transaction_type = 1
                }

                10 -> {
                    model.cash_trans_id = transId
                    model.cash_transaction_type = 2
                }

                9 -> {
                    model.cash_transaction_type = 2
                    model.expense_trans_id = transId
                }

                5 -> {
                    model.purchase_trans_id = transId
                    model.cash_transaction_type = 2

                }

                3 -> {
                    model.purchase_trans_id = transId
                    model.cash_transaction_type = 1

                }

                1 -> {
                    model.sale_trans_id = transId
                    model.cash_transaction_type = 1


                }

                7 -> {
                    model.sale_trans_id = transId
                    model.cash_transaction_type = 2
                }

                6 -> {
                    model.cash_transaction_type = 2
                    model.bank_trans_id = transId
                }

                2 -> {
                    model.bank_trans_id = transId
                    model.cash_transaction_type = 1

                }
            }

        }



        model.starting_date = tranactionData!!.starting_date
        model.information = tranactionData!!.information
        model.amount = tranactionData!!.amount
        model.file = tranactionData!!.file
        // Logs the cash request body under the tag "body" before the progress dialog opens.
        Log.d("body", Gson().toJson(model))
        progressBar.openDialog()
        val client = AppClient(this).client
        val apiService: ApiInterface = client!!.create(ApiInterface::class.java)
        apiService.addcashTransaction(model, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            //                            Object Created
                            val jObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@RecordTransactionActivity,
                                jObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()

                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_OK, returnIntent)
                            finish()

                        } else {
                            //                            Object Not Created
                            Log.d("ResponseBody", "success1")
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val msg = jObjError.getString("msg")
                            Toast.makeText(this@RecordTransactionActivity, msg, Toast.LENGTH_SHORT)
                                .show()


                            val returnIntent = Intent()
                            setResult(AppCompatActivity.RESULT_CANCELED, returnIntent)
                            finish()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@RecordTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }

    /**
     * Reads every extra the screen needs. A missing "model" extra throws at the first !!, because
     * tranactionData stays null.
     */
    private fun getExtra() {
        bank_room = intent.getIntExtra("bank_room", 0)
        tranactionData = intent.getParcelableExtra("model")
        // The attachment list is taken from the "fileArray" extra only when the parcelled model
        // carries no file. Otherwise the model's own list is kept.
        if (tranactionData!!.file == null) {
            tranactionData!!.file = intent.getIntegerArrayListExtra("fileArray")
        }
        isBank = intent.getBooleanExtra("isBank", false)
        fromLedger = intent.getBooleanExtra("isLedger", false)
        transId = intent.getIntExtra("transId", 0)
        CurrencyId = intent.getIntExtra("CurrencyId", 0)
        // Both helpers read tranactionData, so they can only run after it has been set above.
        setView()
        prepareData()
    }

    /**
     * Chooses the title, both icons and the amount text from transaction_sub_type. Sub types 8 and
     * 10 share the cash icon, 5 and 3 the purchase icon, and 1 and 7 the sale icon. A sub type
     * outside the listed ones leaves the layout's defaults in place.
     */
    private fun setView() {
        when (tranactionData!!.transaction_sub_type) {
            8 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.cash_in)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_cash_top)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_cash_top)
                // The amount goes through orignalValue and then decimalFormatCommafy before it is
                // shown. A null amount throws at the !! and stops creation.
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }

            10 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.cash_out)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_cash_top)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_cash_top)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }

            9 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.expense)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_expense_top)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_expense_top)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }

            5 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.purchase)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_purchase_tp)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_purchase_tp)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }
            3 -> {

                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.purchase_return)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_purchase_tp)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_purchase_tp)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }
            1 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.sale)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_sale_top)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_sale_top)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }
            7 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.sale_return)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_sale_top)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_sale_top)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }
            6 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.paymentin)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_payment_in_trans)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_payment_in_trans)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }
            2 -> {
                findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.paymenout)
                findViewById<ImageView>(R.id.ivTitle)
                    ?.setImageResource(R.drawable.ic_payment_out_trans)
                findViewById<CircleImageView>(R.id.icTransactionIcon)
                    ?.setImageResource(R.drawable.ic_payment_out_trans)
                findViewById<TextView>(R.id.tvAmount)?.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            tranactionData!!.amount!!
                        )
                    )
            }


        }

    }

    /**
     * Rebuilds recordList for the transaction's sub type. The id constants here are the ones the
     * Post handler, cardClick and onActivityResult compare against, so changing one means changing
     * all four places.
     */
    private fun prepareData() {
        val cashId = 21
        val expenseId = 24
        val saleId = 23
        val purchaseId = 25
        val bankId = 20
        val ledgerId = 22
        // Each branch clears the list first. For example, sub type 10 gives Ledger, Bank, Expense
        // and Purchase, and sub type 8 gives Ledger, Bank and Sale. An unlisted sub type leaves
        // the list empty, so no card can be posted.
        when (tranactionData!!.transaction_sub_type) {
            8 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.ledger),
                        "",
                        ledgerId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.sale),
                        "",
                        saleId,
                        false
                    )
                )
            }

            10 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.ledger),
                        "",
                        ledgerId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.expense),
                        "",
                        expenseId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.purchase),
                        "",
                        purchaseId,
                        false
                    )
                )

            }

            // Sub types 9, 5, 3, 1 and 7 all build the same three cards in the same order: Ledger,
            // Bank and Cash.
            9 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.ledger),
                        "",
                        ledgerId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.cash),
                        "",
                        cashId,
                        false
                    )
                )

            }

            5 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.ledger),
                        "",
                        ledgerId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.cash),
                        "",
                        cashId,
                        false
                    )
                )

            }
            3 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.ledger),
                        "",
                        ledgerId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.cash),
                        "",
                        cashId,
                        false
                    )
                )

            }
            1 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.ledger),
                        "",
                        ledgerId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.cash),
                        "",
                        cashId,
                        false
                    )
                )

            }
            7 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.ledger),
                        "",
                        ledgerId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.cash),
                        "",
                        cashId,
                        false
                    )
                )

            }
            // Payment sub types put Bank and Cash first. The remaining cards are added only when
            // the screen was not opened from a ledger.
            6 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.cash),
                        "",
                        cashId,
                        false
                    )
                )
                // With fromLedger set, sub type 6 offers only Bank and Cash. Otherwise Ledger and
                // Sale are added after them.
                if (!fromLedger) {
                    recordList.add(
                        MDRecordTransaction(
                            getString(R.string.ledger),
                            "",
                            ledgerId,
                            false
                        )
                    )
                    recordList.add(
                        MDRecordTransaction(
                            getString(R.string.sale),
                            "",
                            saleId,
                            false
                        )
                    )
                }

            }

            2 -> {
                recordList.clear()
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.bank),
                        "",
                        bankId,
                        false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.cash),
                        "",
                        cashId,
                        false
                    )
                )
                // With fromLedger set, sub type 2 offers only Bank and Cash. Otherwise Ledger,
                // Expense and Purchase are added after them.
                if (!fromLedger) {
                    recordList.add(
                        MDRecordTransaction(
                            getString(R.string.ledger),
                            "",
                            ledgerId,
                            false
                        )
                    )
                    recordList.add(
                        MDRecordTransaction(
                            getString(R.string.expense),
                            "",
                            expenseId,
                            false
                        )
                    )

                    recordList.add(
                        MDRecordTransaction(
                            getString(R.string.purchase),
                            "",
                            purchaseId,
                            false
                        )
                    )
                }

            }

        }
    }

    /**
     * The adapter gets this activity as its click listener, so taps come back through cardClick
     * with the tapped index.
     */
    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        findViewById<RecyclerView>(R.id.rvRecordTransaction).adapter = adapter
        findViewById<RecyclerView>(R.id.rvRecordTransaction).layoutManager =
            LinearLayoutManager(this)

    }

    /**
     * Single selection: every card is cleared, then the tapped one is marked and stored in
     * selectedItem before any picker opens. If a picker is cancelled, the card stays selected
     * while bankObj or selectedLedger may still be null.
     */
    override fun cardClick(position: Int) {
        // The guard only skips the loop when the list is empty. The index below must still be a
        // valid position in recordList.
        recordList.size.takeIf { it > 0 }?.let { size ->
            for (index in 0 until size) {
                recordList[index].selected = false
            }
        }
        recordList[position].selected = true
        selectedItem = recordList[position]
        when (recordList[position].id) {
            20 -> {
                // Opens the bank picker with request code 100. Its RESULT_OK reply is handled in
                // onActivityResult.
                val intent = Intent(this, BankListActivity::class.java)
                intent.putExtra("CurrencyId", CurrencyId)
                intent.putExtra("bank_room", bank_room)
                startActivityForResult(intent, 100)
            }
            22 -> {

                // Opens the ledger picker with request code 103. The "from" extra tells the opened
                // screen that it was started from here.
                val intent = Intent(this, AddTransactionActivity().javaClass)
                intent.putExtra("CurrencyId", CurrencyId)
                intent.putExtra("from", "RecordTransaction")
                startActivityForResult(intent, 103)

            }
        }

        // Redraws every card, because the loop above may have cleared an earlier selection.
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A RESULT_OK bank reply must carry an "Object" extra, or the !! throws. Every card's
        // label is rewritten, so a ledger name shown earlier is cleared even though selectedLedger
        // stays set.
        if (requestCode == 100 && resultCode == AppCompatActivity.RESULT_OK) {
            bankObj = data!!.getParcelableExtra<BankRoomData>("Object")!!
            recordList.size.takeIf { it > 0 }?.let { size ->
                for (index in 0 until size) {
                    // Only the bank card, id 20, gets the account title as its label and stays
                    // selected. The other cards lose both selection and label.
                    if (recordList[index].id!! == 20) {
                        recordList[index].selected = true
                        recordList[index].bankName = bankObj!!.account_title
                    } else {
                        recordList[index].selected = false
                        recordList[index].bankName = ""

                    }
                }
            }
            adapter.notifyDataSetChanged()
        }

        if (requestCode == 103 && resultCode == AppCompatActivity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("model")) {
                    // A "model" extra replaces selectedLedger. Its business name is shown on the
                    // ledger card, id 22, and with_business!! throws if it is absent.
                    selectedLedger = data.getParcelableExtra<MDLedgerListing>("model")!!
                    recordList.size.takeIf { it > 0 }?.let { size ->
                        for (index in 0 until size) {
                            if (recordList[index].id!! == 22) {
                                recordList[index].selected = true
                                recordList[index].bankName =
                                    selectedLedger!!.with_business!!.business_name
                            } else {
                                recordList[index].selected = false
                                recordList[index].bankName = ""
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()

                } else if (data.hasExtra("RoomId")) {
                    // A "RoomId" reply only changes the id of a ledger that is already selected.
                    // With no ledger selected, the safe call does nothing and no card is
                    // relabelled.
                    selectedLedger?.id = data.getIntExtra("RoomId", 0)

                }
            }
        }


    }
}
