/*
 * Shows a paged list of bank rooms for one currency, reloaded from the server each time the screen
 * resumes, and passes the chosen item either to a transaction screen or back to the caller.
 * onResume resets dataArray and page and calls getBankList, whose callback appends the parsed
 * items and calls setAdapter. The scroll listener asks for the next page when the list reaches its
 * bottom, while totalPages is above page and isLoading is false. page, totalPages and isLoading
 * are shared by the network callback and the scroll listener.
 */
package com.tech.niwac.activities.recordTransaction

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.bank.AddBankActivity
import com.tech.niwac.adapters.AdapterBankListing
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import kotlinx.android.synthetic.main.activity_bank_list.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankListActivity : AppCompatActivity(), AdapterBankListing.OnClickListener {

    lateinit var btnContinue: Button
    /**
     * Id read from the intent; it defaults to 0 when the extra is absent, so setAdapter then only
     * drops an item whose id is 0.
     */
    var bank_room: Int?=null
    var dialog: Dialog? = null
    var dataArray: ArrayList<BankRoomData> = arrayListOf()
    var adapter: AdapterBankListing? = null
    /**
     * Holds the page last requested, overwritten by the page number the server returns; totalPages
     * stays null until a successful response sets it.
     */
    var page:Int=1
    var isLoading = false
    var totalPages:Int?=null
    var CurrencyId: Int?=null



    var progressBar = ProgressBarDialog(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        init()
    }

    fun init() {
        setScrollListener()
        // Defaults to 0 when the extra is missing, and that value still goes into the request
        // query.
        CurrencyId=intent.getIntExtra("CurrencyId",0)
        bank_room=intent.getIntExtra("bank_room",0)
        click()


    }

    override fun onResume() {
        super.onResume()
        if (Helper().isNetworkAvailable(this)) {
            // Starting over from an empty list on page 1 means a return from AddBankActivity
            // reloads the rooms instead of appending the same pages again.
            dataArray= arrayListOf()
            page=1
            getBankList()
        }else{
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun click() {

        liAddBank?.setOnClickListener(){
            startActivity(Intent(this, AddBankActivity::class.java))
        }

        btnBack?.setOnClickListener(){
            onBackPressed()
        }
    }

    fun setAdapter(){
        // the bank room this screen was opened for is not offered as a choice
        for ((index, value) in dataArray.withIndex()){
            if (bank_room ==dataArray[index].id){
                // Breaking right after the removal stops the loop from walking on over a list
                // whose indices have just shifted; only the first matching item is dropped on each
                // call.
                dataArray.removeAt(index)
                break
            }
        }
        // The adapter keeps the dataArray it was built with, and onResume swaps in a new list, so
        // page 1 must build a new adapter; later pages append to that same list and only need a
        // notify.
        if (page == 1) {
            adapter = AdapterBankListing(this, dataArray)
            rvBank?.adapter=adapter
            adapter?.listener = this
            rvBank?.layoutManager = LinearLayoutManager(this)
            adapter!!.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }

        if (dataArray.isEmpty()){
            liNoData?.let { show(it) }
        }else{
            liNoData?.let { hide(it) }
        }
    }

    override fun cardClick(position: Int) {
        // Opened from MainActivity, the chosen room goes on to AddBankTransactionActivity under
        // request code 100; otherwise it is returned to the caller as the result.
        if (intent.getStringExtra("from") == "MainActivity"){
            var intent = Intent(this, AddBankTransactionActivity::class.java)
            intent.putExtra("Object", dataArray[position])
            intent.putExtra("isMain", true)
            startActivityForResult(intent, 100)
        }else{
            var intent = Intent()
            intent.putExtra("Object", dataArray[position])
            setResult(RESULT_OK,intent)
            finish()
        }
    }

    private fun getBankList() {
        val progressBar = ProgressBarDialog(this)
        progressBar.openDialog()
        val retrofit = AppClient(this).getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        // With page 2 and CurrencyId 5 the path ends in "bank_room_data/?page=2&currency=5".
        val url = Helper().getBaseUrl() + "api/bank/bank_room_data/?page="+page+"&currency="+CurrencyId
        val call = apiInterface.getBankList(
            url, AppClient(this).getHeaders())
        // Set before the request is queued so the scroll listener cannot start a second load while
        // this one is running.
        isLoading = true
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                isLoading = false
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val data= response.body()!!.string()
                        val jsonObject1 = JSONObject(data)
                        // page and totalPages come from the server, replacing the local count.
                        page=jsonObject1.getInt("page")
                        totalPages=jsonObject1.getInt("totalPages")
                        var getDataList: ArrayList<BankRoomData>? = arrayListOf()
                        val jsonArray = jsonObject1.getJSONArray("bank_room_data")
                        val response1 = jsonArray.toString()
                        val token: TypeToken<List<BankRoomData?>?> =
                            object : TypeToken<List<BankRoomData?>?>() {}
                        // Gson turns the bank_room_data array into BankRoomData items, which are
                        // appended after any earlier pages.
                        getDataList = Gson().fromJson<java.util.ArrayList<BankRoomData>>(response1, token.type)
                        dataArray.addAll(getDataList!!)
                        setAdapter()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Undoes the scroll listener's increment so the same page is asked for
                        // again on the next scroll: a failed request for page 3 sets page back to
                        // 2. Page 1 is never lowered.
                        if (page > 1) page--
                        val responseBody = response.errorBody()!!.string()
                        val obj = JSONObject(responseBody)
                        val msg = obj.getString("msg")
                        Log.d("ResponseBody", msg)

                        Toast.makeText(this@BankListActivity, msg.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog!!.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this@BankListActivity, e.toString(), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isLoading = false
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                if (page > 1) page--
                Toast.makeText(this@BankListActivity, t.toString(), Toast.LENGTH_SHORT).show()
                // The empty-state view is shown only when no page has loaded yet.
                if (dataArray.isEmpty()) liNoData?.let { show(it) }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       // Any result from the transaction screen closes this list as well, whatever its request or
       // result code.
       finish()
    }

    private fun setScrollListener() {
        rvBank!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false at the bottom. With totalPages 3, page 2 and no
                // load running, page becomes 3 and is fetched; once page equals totalPages, the
                // bottom padding is cleared.
                if (!recyclerView.canScrollVertically(1)) {
                    if (totalPages!! > page && !isLoading) {
                        page++
                        if (Helper().isNetworkAvailable(this@BankListActivity)) {
                            getBankList()
                        }else{
                            // Offline, the increment is taken back so page still matches the last
                            // page loaded.
                            page--
                            Toast.makeText(this@BankListActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                        }
                    }else if(totalPages==page){
                        rvBank!!.setPadding(0, 0, 0, 0)
                    }
                }else if(totalPages!! == page){
                    rvBank!!.setPadding(0, 0, 0, 0)
                }
            }
        })
    }


}
