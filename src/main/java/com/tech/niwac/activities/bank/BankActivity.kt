/*
 * Shows the signed-in user's bank list, with a total balance and its direction in the header, and
 * loads the list page by page from the server. The same load runs at startup and again on resume
 * whenever MainActivity.isbankUpdate is true. The shared fields url, page, totalPages and
 * isLoading link each request to the scroll listener that asks for the next page. Each successful
 * response appends its rows to bankRoomData. The first page builds the adapter through populate,
 * and later pages only notify it.
 */
package com.tech.niwac.activities.bank

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterBankList
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDTransactionType
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_bank.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankActivity : AppCompatActivity(), AdapterBankList.ClickListener {
    var mdTransactionType: MDTransactionType? = null
    var mdCurrency: MDCurrency? = null
    /**
     * Holds the page number the server last returned. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    var page=1
    /**
     * Is true while a request is in flight, so the scroll listener does not start a second page
     * load at the same time.
     */
    var isLoading = false
    var adapter: AdapterBankList? = null
    /**
     * Is the list the adapter shows. Every loaded page is appended here, and it is cleared only
     * when a reload starts again from page 1.
     */
    var bankRoomData: ArrayList<BankRoomData> = ArrayList()
    var total_balance: Double? = null
    private var requestscode:Int? = 34
    /**
     * Is the endpoint getBankList calls. Callers set it before each call: the bare path for page
     * 1, or the path plus "?page=N" for later pages.
     */
    var url:String? = null
    var mdEmployee:MDEmployee? = null
    /**
     * Is read from the "backflg" intent extra. When true, the back button opens MainActivity
     * instead of just finishing.
     */
    var backflg:Boolean = false
    var totalPages:Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setlanguage()
        setContentView(R.layout.activity_bank)
        // Clears the reload flag before init loads page 1, so the first onResume after creation
        // does not start a second load of the same data.
        MainActivity.isbankUpdate = false
        init()
        Log.d("this","89898")

    }
    private fun setlanguage() {
        // A stored value of "null" means no language is saved yet, so "en" is saved and applied.
        // Some stored codes go through a fixed mapping to another locale name, and any other code
        // is used as it is.
        if(getStringFromLoginPrefLanguage(this,this,"en") == "null"){
            putStringInLoginPrefLanguage(this,"en","en")
            setLocale(getStringFromLoginPrefLanguage(this,this,"en"))
        }else if(getStringFromLoginPrefLanguage(this,this,"en") == "id"){
            setLocale("in")
        }else if(getStringFromLoginPrefLanguage(this,this,"en") == "zh-Hans"){
            setLocale("zh")
        }else if(getStringFromLoginPrefLanguage(this,this,"en") == "sw"){
            setLocale("si")
        }else if(getStringFromLoginPrefLanguage(this,this,"en") == "udm"){
            setLocale("pl")
        }else if(getStringFromLoginPrefLanguage(this,this,"en") == "eu"){
            setLocale("eu")
        }else if(getStringFromLoginPrefLanguage(this,this,"en") == "el"){
            setLocale("eo")
        }else if(getStringFromLoginPrefLanguage(this,this,"en") == "ca"){
            setLocale("uk")
        }else{

            setLocale(getStringFromLoginPrefLanguage(this,this,"en"))
        }

    }

    fun setLocale(localeName: String) {
        // Changes the locale and layout direction on this activity's resources. Any exception is
        // printed and ignored, so the screen keeps its current locale.
        try {
            val locale = Locale(localeName)
            val res = resources
            // Change locale settings in the app.
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = locale
            res.updateConfiguration(conf, dm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        setlanguage()
        // Reloads only when the shared flag is set. The list is cleared and page reset to 1, so
        // the response goes through populate and rebuilds the adapter. The flag is cleared even
        // when there is no network, so that reload is skipped rather than retried later.
        if (MainActivity.isbankUpdate){
            if (Helper().isNetworkAvailable(this)) {
                bankRoomData.clear()
                page = 1
                url = Helper().baseUrl + "api/bank/bank_room_data/"
                getBankList()
            } else {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
            MainActivity.isbankUpdate = false
        }
    }

    fun init(){
        backflg = intent.getBooleanExtra("backflg",false)
        val employee = getStringFromLoginPref(this,this, "user")
        // Parses the stored "user" JSON. The add button later dereferences its permissions with
        // !!, so this profile must be present.
        mdEmployee =  Gson().fromJson(employee, MDEmployee::class.java)
        click()
        if (Helper().isNetworkAvailable(this)) {
            url = Helper().baseUrl + "api/bank/bank_room_data/"
            getBankList()
        } else {
            Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    fun click(){
        opbank?.setOnClickListener {
            showPopOver()
        }
        liadd.setOnClickListener {
            // Only employees whose edit_bank permission is true may open AddBankActivity. Everyone
            // else gets the permission dialog for banks.
            if (mdEmployee!!.employee_permissions!!.edit_bank!!){
                var intent = Intent(this, AddBankActivity::class.java)
                startActivityForResult(intent, requestscode!!)
            }else{
                PermissionMsgDialog(this).openDialog(getString(R.string.bank))
            }
        }
        btnBack.setOnClickListener {
            if (backflg){
                startActivity(Intent(this,MainActivity::class.java))
            }else{
                finish()
            }
        }
    }
    /**
     * Reuses the ledger options layout, hides every option except participants, and pins the
     * dialog to the top corner. That corner is the start side for "ur" and "ar" and the end side
     * for every other language.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        if(getStringFromLoginPrefLanguage(this,this,"en") == "ur"|| getStringFromLoginPrefLanguage(this,
                this,"en")=="ar"){
            wmlp.gravity = Gravity.TOP or Gravity.START
        }else{
            wmlp.gravity = Gravity.TOP or Gravity.END
        }
        val liparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val liDonwlord = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val licurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val lineLimit = dialog.findViewById<LinearLayout>(R.id.liLedgerLimit)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val tvshare = dialog.findViewById<TextView>(R.id.tvshare)
        val liEdit = dialog.findViewById<LinearLayout>(R.id.liEdit)
        val liDelete = dialog.findViewById<LinearLayout>(R.id.liDelete)

        lineLimit.hide()
        liInvite.hide()
        liDonwlord.hide()
        lishareledger.hide()
        lireminder.hide()
        tvshare.hide()
        licurrency.hide()
        liEdit.hide()
        liDelete.hide()

        liparticipant.setOnClickListener {
            startActivity(Intent(this, BankParticipantsActivity::class.java))
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Sends a request to the current url with a progress dialog showing. Both callbacks clear
     * isLoading and dismiss the dialog.
     */
    private fun getBankList() {
        val progressbar = ProgressBarDialog(this)
        progressbar.openDialog()
        val apicalling = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        var date = apicalling.getBankList(url!!, AppClient(this).getHeaders())
        isLoading = true
        date.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                isLoading = false
                progressbar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val responseStr = response.body()!!.string()
                        val jsonObject = JSONObject(responseStr)
                        // Page, totalPages and total_balance come from the server. The page value
                        // replaces the local counter, so the branch below depends on what the
                        // server reports.
                        page = jsonObject.getInt("page")
                        totalPages = jsonObject.getInt("totalPages")
                        total_balance = jsonObject.getDouble("total_balance")
                        val mdTransactionType_object: TypeToken<MDTransactionType?> = object : TypeToken<MDTransactionType?>() {}
                        mdTransactionType = Gson().fromJson(jsonObject.getJSONObject("transaction_type").toString(), mdTransactionType_object.type)
                        val mdCurrency_object: TypeToken<MDCurrency?> = object : TypeToken<MDCurrency?>() {}
                        mdCurrency = Gson().fromJson(jsonObject.getJSONObject("currency").toString(), mdCurrency_object.type)
                        val bankRoomData_object: TypeToken<List<BankRoomData>?> = object : TypeToken<List<BankRoomData>?>() {}
                        var list:ArrayList<BankRoomData> = ArrayList()
                        list = Gson().fromJson(jsonObject.getJSONArray("bank_room_data").toString(),bankRoomData_object.type)
                        // Rows are appended, not replaced. A reload must clear bankRoomData first,
                        // as onResume does, or the old rows stay in the list.
                        bankRoomData.addAll(list)
                        // Page 1 needs populate to set the header and create the adapter. Later
                        // pages only tell the existing adapter that bankRoomData grew.
                        if (page == 1){
                            populate()
                        }else{
                            adapter?.notifyDataSetChanged()
                        }
                    } else {
                        Log.d("ResponseBody","success1")
                        // Undoes the page increment made by the scroll listener. For example, if
                        // page 2 fails, page goes back to 1, and the next scroll to the bottom
                        // asks for page 2 again. Page 1 is never lowered.
                        if (page > 1) page -= 1
                        // Expects the error body to be JSON with a "msg" field. If it is not, the
                        // exception handler below shows the exception text instead.
                        val error_responce = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Log.d("ResponseBody",error_responce)
                        Toast.makeText(this@BankActivity,error_responce.toString(), Toast.LENGTH_SHORT).show()
                    }
                }catch (e: Exception){
                    progressbar.dialog!!.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this@BankActivity,e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<ResponseBody?>, error: Throwable) {
                isLoading = false
                progressbar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                // Network failures roll back the page in the same way, but no message is shown.
                if (page > 1) page -= 1
            }
        })
    }

    /**
     * A nonzero balance shows the amount plus a label. Transaction type id 1 gives "you have" in
     * the primary color, and any other id gives "you need to pay" in the credit color. A zero
     * balance shows only the amount and hides the label.
     */
    fun populate(){
        try {
            if (total_balance!=0.0){
                tvAmountBalance.show()
                val amountBalance = StaticFunctions.orignalValue(total_balance!!)
                tvbalance.text = StaticFunctions.decimalFormatCommafy(amountBalance)
                if (mdTransactionType!!.id != null && mdTransactionType!!.id == 1){
                    tvAmountBalance.text = getString(R.string.you_have)
                    tvAmountBalance.setTextColor(resources.getColor(R.color.colorPrimary))
                }else{
                    tvAmountBalance.text = getString(R.string.you_need_topay)
                    tvAmountBalance.setTextColor(resources.getColor(R.color.creditColor))
                }
            }else{
                val amountBalance = StaticFunctions.orignalValue(total_balance!!)
                tvbalance.text = StaticFunctions.decimalFormatCommafy(amountBalance)
                tvAmountBalance.hide()
            }
        }catch (e: Exception){

        }
        // Runs outside the try, so populate needs mdCurrency to be non-null. The response handler
        // sets it before calling here.
        tv_currencycode.text = mdCurrency!!.code
        // An empty first page shows the placeholder and arrow instead of the list.
        if (bankRoomData.size>0){
            bankplaceholder.hide()
            arrow.hide()
            rvbanklist.show()
            adapter = AdapterBankList(this, bankRoomData)
            rvbanklist.adapter = adapter
            rvbanklist.layoutManager = LinearLayoutManager(this)
            // Here the scroll listener is attached only after the adapter exists. A page 1 that
            // comes back empty therefore attaches no listener.
            setscroll()
            adapter?.listener = this
        }else{
            bankplaceholder.show()
            arrow.show()
            rvbanklist.hide()
        }
    }

    private fun setscroll() {
        // Removes earlier listeners first, so a reload that calls populate again does not stack
        // several page loaders on the list.
        rvbanklist.clearOnScrollListeners()
        rvbanklist.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A view that cannot scroll down any further is at the bottom of the list.
                if (!recyclerView.canScrollVertically(1)) {
                    // With page 1 loaded, totalPages 3 and nothing loading, this raises page to 2
                    // and requests "?page=2". When page equals totalPages, nothing more is
                    // requested.
                    if(totalPages!! > page && !isLoading) {
                        if (Helper().isNetworkAvailable(this@BankActivity)) {
                            page += 1
                            url = Helper().baseUrl + "api/bank/bank_room_data/?page=${page}"
                            getBankList()
                            Log.d("scroll","666")
                        } else {
                            Toast.makeText(
                                this@BankActivity,
                                getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }else if(totalPages != null && totalPages?.toInt() == page) {

                    }
                } else {

                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun click(model: BankRoomData, position: Int) {
        val intent = Intent(this, BankDetailActivity::class.java)
        // Opens the detail screen for the tapped bank, passing its id and account title as intent
        // extras.
        intent.putExtra("bank_id", model.id as Serializable?)
        intent.putExtra("account_title",model.account_title)
        startActivity(intent)
    }
}
