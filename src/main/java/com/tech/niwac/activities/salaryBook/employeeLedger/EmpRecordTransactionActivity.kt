/*
 * Lets the user choose whether an already-posted employee transaction is settled by bank or by
 * cash, then sends that choice to the server. The transaction comes from a static holder:
 * EmployeeAttendenceDetailActivity's when the launching intent has "empDetail", otherwise
 * EmployeeLedgerDetailFragment's. Tapping the bank option opens BankListActivity with request code
 * 103, and the bank it returns is posted at once. Cash is posted from the post button or the
 * confirmation dialog. A successful post, skip and back all clear both static holders.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import com.tech.niwac.activities.recordTransaction.BankListActivity
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.adapters.AdapterRecordTransaction
import com.tech.niwac.dialogs.ConfirmationDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.fragment.salaryBook.employeeLedger.EmployeeLedgerDetailFragment
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDRecordTransaction
import com.tech.niwac.model.postModel.MDPostEmpRecord
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EmpRecordTransactionActivity : AppCompatActivity(), AdapterRecordTransaction.OnClickListener,
    ConfirmationDialog.OnClickListener {
    /**
     * Index into recordList that yesClicked selects; cardClick's parameter of the same name
     * shadows it rather than updating it.
     */
    var position = 0
     /**
      * Built with this activity at construction; recordTransaction opens it and both network
      * callbacks dismiss it.
      */
     var progressBar: ProgressBarDialog =
        ProgressBarDialog(this@EmpRecordTransactionActivity)
     /**
      * This activity is registered as the listener, so the dialog's buttons reach yesClicked and
      * NoClicked.
      */
     var confirmationDialog: ConfirmationDialog =
        ConfirmationDialog(this@EmpRecordTransactionActivity, this)
     /**
      * Holds the two options built by prepareData and is the same list the adapter draws, so
      * changes to selected or bankName show after notifyDataSetChanged.
      */
     var recordList = ArrayList<MDRecordTransaction>()
    /**
     * Last option picked; the post button does nothing while it is null.
     */
    var selectedItem: MDRecordTransaction? = null
     /**
      * Bank returned by BankListActivity; its id goes into every post as bank_id, and is null if
      * no bank was picked.
      */
     var bankObj: BankRoomData? = null
     /**
      * Assigned in setAdapter during onCreate, before onActivityResult or cardClick can use it.
      */
     lateinit var adapter: AdapterRecordTransaction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_transaction)
        init()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 103 is the request code used by both cardClick and yesClicked when opening the bank
        // list.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                // The result must carry a BankRoomData under "Object"; a missing extra or data
                // throws here.
                bankObj = data!!.getParcelableExtra<Parcelable>("Object")!! as BankRoomData
                val size = recordList.size
                if (size > 0) {
                    // Marks the bank entry (id 20) as selected and shows the account title on it,
                    // clearing the cash entry. For example, picking a bank titled A leaves entry 0
                    // selected with bankName A and entry 1 unselected with "".
                    for (i in 0 until size) {
                        if (recordList[i].id!! == 20) {
                            recordList[i].selected = true

                            recordList[i].bankName = bankObj!!.account_title
                        } else {
                            recordList[i].selected = false
                            recordList[i].bankName = ""
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                if (bankObj != null) {
                    val helper = Helper()
                    // Posts as bank only when the network check passes; otherwise only a toast is
                    // shown and the selection stays.
                    if (helper.isNetworkAvailable(this@EmpRecordTransactionActivity)) {
                        recordTransaction("bank")
                    } else {
                        Toast.makeText(
                            this@EmpRecordTransactionActivity, this.resources.getString(
                                R.string.internet
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@EmpRecordTransactionActivity,
                        getString(R.string.please_select_bank),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * prepareData runs before setAdapter so the adapter is built on the filled two-item list.
     */
    fun init() {
        setView()
        clicks()
        prepareData()
        setAdapter()
    }

    private fun clicks() {
        // Clears both static transaction holders before finishing, as back and a successful post
        // also do.
        findViewById<Button?>(R.id.btnSkip)?.setOnClickListener {
            EmployeeLedgerDetailFragment.mdEmpPostedTransaction = null
            EmployeeAttendenceDetailActivity.mdEmpPostedTransactionAttendance = null
            finish()
        }
        // Bank posts only once a bank has been chosen; cash posts directly, without the network
        // check that yesClicked and onActivityResult make.
        findViewById<ImageButton?>(R.id.btnPost)?.setOnClickListener {
            if (selectedItem != null) {
                when (selectedItem!!.id) {
                    20 -> {
                        if (bankObj != null) {
                            recordTransaction("bank")
                        } else {
                            Toast.makeText(
                                this@EmpRecordTransactionActivity,
                                getString(R.string.please_select_bank),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }
                    21 -> {
                        recordTransaction("cash")
                    }
                }
            }
        }
    }

    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        findViewById<RecyclerView>(R.id.rvRecordTransaction).adapter = adapter
        findViewById<RecyclerView>(R.id.rvRecordTransaction).layoutManager =
            LinearLayoutManager(this)
    }

    private fun setView() {
        findViewById<TextView?>(R.id.tvTitle)?.text = getString(R.string.employee_ledger)
        findViewById<CircleImageView?>(R.id.icTransactionIcon)?.setImageResource(R.drawable.active_employees)
        findViewById<ImageView>(R.id.ivTitle)?.setImageResource(R.drawable.active_employees)
        // The "empDetail" extra picks which static holder supplies the balance; that holder and
        // its amount_balance must be non-null or the !! throws. The balance goes through
        // orignalValue and then decimalFormatCommafy before it is shown.
        if (intent.hasExtra("empDetail")) {
            findViewById<TextView?>(R.id.tvAmount)?.text =
                StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(
                        EmployeeAttendenceDetailActivity.mdEmpPostedTransactionAttendance!!.amount_balance!!.toDouble()
                    )
                )
        } else {

            findViewById<TextView?>(R.id.tvAmount)?.text =
                StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(
                        EmployeeLedgerDetailFragment.mdEmpPostedTransaction!!.amount_balance!!.toDouble()
                    )
                )
        }


    }

    // Payment options: id 20 is bank, id 21 is cash
    private fun prepareData() {
        // Clearing first keeps a second call from adding the two options again.
        recordList.clear()

        recordList.add(
            MDRecordTransaction(
                getString(R.string.bank),
                "",
                20,
                false
            )
        )
        recordList.add(
            MDRecordTransaction(
                getString(R.string.cash),
                "",
                21,
                false
            )
        )

    }

    /**
     * Reads the logged-in user's JSON from login prefs to get the business currency id. It
     * deselects every option, selects the tapped one and redraws. Only the bank option (id 20)
     * opens BankListActivity, passing that id as "CurrencyId". Tapping cash only marks it
     * selected, so the post button is still needed.
     */
    override fun cardClick(position: Int) {
        val stringFromLoginPref = getStringFromLoginPref(
            this@EmpRecordTransactionActivity,
            this,
            "user"
        )
        val g = Gson()
        val empInfo: MDEmployee? = g.fromJson(stringFromLoginPref, MDEmployee::class.java)

        val size = recordList.size
        if (size > 0) {
            for (i in 0 until size) {
                recordList[i].setSelected(false)
            }
        }
        recordList[position].setSelected(true)
        selectedItem = recordList[position]
        when (recordList.get(position).id) {
            20 -> {
                val intent = Intent(this, BankListActivity::class.java)
                // The !! chain runs only on this branch, so a missing business or currency in the
                // stored user fails only when bank is tapped.
                intent.putExtra(
                    "CurrencyId",
                    empInfo!!.business!!.currency!!.id!!.toInt()
                )
                startActivityForResult(intent, 103)
            }

        }

        adapter.notifyDataSetChanged()
    }

    /**
     * Dismisses the dialog, then selects recordList[position] as cardClick does. Cash posts if the
     * network check passes; bank opens the bank list, and the post then happens in
     * onActivityResult.
     */
    override fun yesClicked() {
        if (confirmationDialog.dialog != null) {
            confirmationDialog.dialog!!.dismiss()
        }
        val stringFromLoginPref = getStringFromLoginPref(
            this@EmpRecordTransactionActivity,
            this,
            "user"
        )
        val g = Gson()
        val empInfo: MDEmployee? = g.fromJson(stringFromLoginPref, MDEmployee::class.java)

        val size = recordList.size
        if (size > 0) {
            for (i in 0 until size) {
                recordList[i].setSelected(false)

            }
        }
        recordList[position].setSelected(true)
        selectedItem = recordList[position]
        // selectedItem was assigned on the line above, so this check always passes here.
        if (selectedItem != null) {
            when (selectedItem!!.id) {
                21 -> {
                    val helper = Helper()
                    if (helper.isNetworkAvailable(this@EmpRecordTransactionActivity)) {
                        recordTransaction("cash")
                    } else {
                        Toast.makeText(
                            this@EmpRecordTransactionActivity, this.resources.getString(
                                R.string.internet
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                20 -> {
                    val intent = Intent(this, BankListActivity::class.java)
                    intent.putExtra(
                        "CurrencyId",
                        empInfo!!.business!!.currency!!.id!!.toInt()
                    )
                    startActivityForResult(intent, 103)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The statics are cleared after super.onBackPressed has already started finishing the
        // activity.
        super.onBackPressed()
        EmployeeLedgerDetailFragment.mdEmpPostedTransaction = null
        EmployeeAttendenceDetailActivity.mdEmpPostedTransactionAttendance = null
    }

    override fun NoClicked() {
        if (confirmationDialog.dialog != null) {
            confirmationDialog.dialog!!.dismiss()
        }
    }

    /**
     * Builds the request from three parts: trans_id from the same static holder that setView
     * reads, record_type as "bank" or "cash", and bank_id from bankObj. The safe calls let a null
     * holder or bank send null ids instead of throwing.
     */
    private fun recordTransaction(type: String) {
        val mdPostEmpRecord = MDPostEmpRecord()
        if (intent.hasExtra("empDetail")) {
            mdPostEmpRecord.setTrans_id(EmployeeAttendenceDetailActivity.mdEmpPostedTransactionAttendance?.id)
        } else {
            mdPostEmpRecord.setTrans_id(EmployeeLedgerDetailFragment.mdEmpPostedTransaction?.id)
        }
        mdPostEmpRecord.setRecord_type(type)

        mdPostEmpRecord.setBank_id(bankObj?.id)
        Log.d("bodycash", Gson().toJson(mdPostEmpRecord))
        progressBar.openDialog()
        // A second AppClient is built further on only to supply the request headers.
        val retrofit = AppClient(this@EmpRecordTransactionActivity).client
        val service = retrofit!!.create(ApiInterface::class.java)
        val call2 = service.postRecordTransaction(
            mdPostEmpRecord,
            AppClient(this@EmpRecordTransactionActivity).headers
        )
        call2.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call2: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The progress dialog is dismissed before the response is read, so it closes even
                // if parsing fails below.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A successful body is read as JSON and its "detail" string is shown. The
                        // static flag EmployeeLedgerTabActivity.updateTransactions is set before
                        // the statics are cleared and the activity finishes.
                        val data = response.body()!!.string()
                        val mid = JSONObject(data)
                        EmployeeLedgerTabActivity.updateTransactions = true
                        Toast.makeText(
                            this@EmpRecordTransactionActivity,
                            mid.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                        EmployeeLedgerDetailFragment.mdEmpPostedTransaction = null
                        EmployeeAttendenceDetailActivity.mdEmpPostedTransactionAttendance = null
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // An error body must hold JSON with a "msg" field. That message is shown,
                        // and the activity finishes with RESULT_CANCELED.
                        val body = response.errorBody()!!
                        val data = JSONObject(body.string()).getString("msg")
                        Toast.makeText(
                            this@EmpRecordTransactionActivity,
                            data,
                            Toast.LENGTH_SHORT
                        ).show()
                        val intent = Intent()
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On a network failure the throwable's message is shown and the dialog dismissed. The
            // activity stays open with its selection intact, so posting can be tried again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(
                    this@EmpRecordTransactionActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })
    }
}
