package com.tech.niwac.activities.sale

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.adapters.AdapterBusinessMemberList
import com.tech.niwac.adapters.AddMemberSearchAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.getModel.Sale.MDSale
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaleParticipantsActivity : AppCompatActivity(), AddMemberSearchAdapter.OnClickListener {
    var backflg = false
    var dialog: Dialog? = null
    var adapter: AdapterBusinessMemberList? = null
    var progressBarr: ProgressBarDialog? = null
    var ivaddmember: ImageView? = null
    var li_inviteuser: LinearLayout? = null
    var rvsearchmember: RecyclerView? = null
    @get:JvmName("getSearchAdapter")
    var Adapter: AddMemberSearchAdapter? = null
    var titleValue: LinearLayout? = null
    var btn_invitemem: Button? = null
    var mdSale: MDSale? = null
    var mdEmployee: MDEmployee? = null
    var mdPostAddMember: MDPostAddMember = MDPostAddMember()
    var mdMemberEditPermission: MDMemberEditPermission = MDMemberEditPermission()
    var mdPostSearchMember: MDPostSearchMember = MDPostSearchMember()
    var nodata: ImageView? = null
    var mdBusinessMember: ArrayList<MDBusinessMember>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        init()
    }

    private fun init() {
        getExtra()
        visbility()
        click()
        setDialog()
        if (Helper().isNetworkAvailable(this)) {
            this.getList()
            this.searchMember("")
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setDialog() {
        Search()
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.item_add_participant)
        rvsearchmember = dialog!!.findViewById(R.id.rvsearchmember)
        ivaddmember = dialog!!.findViewById(R.id.ivaddmember)
        li_inviteuser = dialog!!.findViewById(R.id.li_inviteuser)
        titleValue = dialog!!.findViewById(R.id.titleValue)
        btn_invitemem = dialog!!.findViewById(R.id.btn_invitemem)
    }

    fun Search() {
        try {
            if(Helper().isNetworkAvailable(this)){
                searchMember("")
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: java.lang.Exception) {
        }
    }

    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
    }

    fun getList() {
        progressBarr = ProgressBarDialog(this)
        val mdPostCashTransactionList = MDPostCashList()
        mdPostCashTransactionList.end_date = ""
        mdPostCashTransactionList.search_query = ""
        mdPostCashTransactionList.start_date = ""
        mdPostCashTransactionList.transaction_type = "all"

        progressBarr!!.openDialog()

        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val url = Helper().getBaseUrl() + "api/sale/sale_transaction_list/?page=1"
        Log.d("ResponseBody", url.toString())
        val call = apiService.getCash(url, mdPostCashTransactionList, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {

                    Log.d("ResponseBody", "jordan test")
                    progressBarr!!.dialog?.dismiss()

                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        mdSale = Gson().fromJson(jsonObject.toString(), MDSale::class.java)
                        populateData()
                    } else {
                        progressBarr!!.dialog?.dismiss()
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@SaleParticipantsActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBarr!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@SaleParticipantsActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()

                progressBarr!!.dialog?.dismiss()
            }
        })
    }

    private fun visbility() {
        val userString = getStringFromLoginPref(this, "user")
        mdEmployee = Gson().fromJson(userString, MDEmployee::class.java)
        if (mdEmployee!!.is_buissness_exist == true) {
            if (mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(R.string.employee_role_c) || mdEmployee!!.employee_role == "Admin" || mdEmployee!!.employee_role == "admin") {
                val layout: LinearLayout = findViewById(R.id.liaddMember)
                show(layout)
            } else {
                val layout: LinearLayout = findViewById(R.id.liaddMember)
                hide(layout)
            }
        }
    }

    fun click() {
        val liadd: LinearLayout = findViewById(R.id.liaddMember)
        liadd.setOnClickListener {
            showDialog()
        }
        val btn: ImageButton? = findViewById<ImageButton>(R.id.btnBack)
        if (btn!=null)
        btn.setOnClickListener {
            if (backflg){
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            }else{
                onBackPressed()
            }
        }
    }

    private fun populateData() {
        if (mdSale!!.sale_room_member!!.members!!.isNotEmpty()) {
            setAdapter()
        } else {
            val li: View = findViewById(R.id.li_invite)
            show(li)
            hide(findViewById<RecyclerView>(R.id.rvcompanyone))
            findViewById<TextView>(R.id.tvCount).text = "0"
        }
    }

    private fun setAdapter() {
        val li: View = findViewById(R.id.li_invite)
        hide(li)
        val cv_add: CardView = findViewById(R.id.li_add)
        show(cv_add)
        val rv: RecyclerView = findViewById(R.id.rvcompanyone)
        show(rv)
        this.adapter = AdapterBusinessMemberList(
            this, mdSale!!.sale_room_member!!.members?.filterNotNull()
        )
        findViewById<RecyclerView>(R.id.rvcompanyone).adapter = adapter
        findViewById<RecyclerView>(R.id.rvcompanyone).layoutManager =
            LinearLayoutManager(this)
        val count: TextView = findViewById(R.id.tvCount)
        count.text = mdSale!!.sale_room_member!!.members!!.size.toString()
        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {
            override fun itemClick(memberlist: MDMember, position: Int, memberoption: ImageView) {
                if (mdEmployee!!.employee_role != getString(R.string.employee_role) && mdEmployee!!.employee_role != getString(R.string.employee_role_c) && mdEmployee!!.employee_role != "Admin" && mdEmployee!!.employee_role != "admin") {
                    Toast.makeText(
                        this@SaleParticipantsActivity,
                        getString(R.string.admin_can_remove),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                dialog(
                    memberlist.employee_permissions?.edit_sale!!,
                    memberlist.emp_id!!,
                    position,
                    memberlist.inactive_account!!
                )
            }
        })
    }

    fun dialog(edit: Boolean, emp_id: Int, position: Int, inactiveAccount: Boolean) {
        val builder = AlertDialog.Builder(this)
        val dialog2 = Dialog(this)
        dialog2.setContentView(R.layout.editpermission_alert)
        val edits: LinearLayout = dialog2.findViewById(R.id.li_edit)
        val cb: CheckBox = dialog2.findViewById(R.id.cbEdit)
        val remove: LinearLayout = dialog2.findViewById(R.id.li_remove)
        val liline: View = dialog2.findViewById(R.id.li_line)
        hide(liline)
        hide(edits)
        if (edit) cb.isChecked = true else cb.isChecked = false
        remove.setOnClickListener {
            removeMember(emp_id, position)
            dialog2.dismiss()
        }
        cb.setOnCheckedChangeListener { button, b ->
            var edit = b
            if (b) {
                edit = true
            } else {
                edit = false
            }
            mdMemberEditPermission.edit_sale = edit
            mdMemberEditPermission.emp_id = emp_id
            Log.d("myModel", mdMemberEditPermission.edit_sale.toString())
            Log.d("myModel", mdMemberEditPermission.emp_id.toString())
            editPermission()
            dialog2.dismiss()
        }
        dialog2.show()
    }

    private fun editPermission() {
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.editPermission(
            mdMemberEditPermission,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("detail")
                        Toast.makeText(this@SaleParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        getList()
                        Search()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@SaleParticipantsActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@SaleParticipantsActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    private fun removeMember(emp_id: Int, position: Int) {
        mdPostAddMember.emp_id = emp_id
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        Log.d("ledger_room_id", mdPostAddMember.ledger_room_id.toString())
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.removeSaleMember(
            mdPostAddMember,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("details")
                        Toast.makeText(this@SaleParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        getList()
                        adapter!!.notifyDataSetChanged()
                        Search()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@SaleParticipantsActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    fun showDialog() {
        dialog!!.show()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        val btnClose = dialog!!.findViewById<ImageView>(R.id.btnclose)
        btn_invitemem!!.setOnClickListener {
            startActivity(Intent(this, AddMemberActivity::class.java))
        }
        btnClose.setOnClickListener { dialog!!.dismiss() }
        val search_etSearch = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)
        search_etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                try {
                    if (search_etSearch.text.toString().isNotEmpty()) {
                        if(Helper().isNetworkAvailable(this@SaleParticipantsActivity)){
                            searchMember(
                                search_etSearch?.text.toString().trim()
                            )
                        }else{
                            Toast.makeText(
                                this@SaleParticipantsActivity!!,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Search()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    fun searchMember(search: String) {
        mdPostSearchMember.query = search
        mdPostSearchMember.type = "sale"
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.searchMembers(
            mdPostSearchMember,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (search != mdPostSearchMember.query) return
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        Log.d("ResponseBody", jsonObject.toString())
                        val jsonArray: JSONArray = jsonObject.getJSONArray("business_members_info")
                        val gson = Gson()
                        val listType = object : TypeToken<List<MDBusinessMember>>() {}.type
                        mdBusinessMember = gson.fromJson(jsonArray.toString(), listType)
                        set_Data(search)
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@SaleParticipantsActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    private fun set_Data(search_query: String) {
        mdBusinessMember!!.size
        if (mdBusinessMember!!.size != 0) {
            if (li_inviteuser != null) hide(li_inviteuser!!)
            if (rvsearchmember != null) show(rvsearchmember!!)
            Adapter =
                AddMemberSearchAdapter(this!!, mdBusinessMember, "sale")
            if (rvsearchmember != null) rvsearchmember!!.adapter = Adapter
            Adapter!!.listener = this
            if (rvsearchmember != null) rvsearchmember!!.layoutManager =
                LinearLayoutManager(this)
        } else {
            if (search_query == " " || search_query == "") {
                if (titleValue != null) hide(titleValue!!)
            } else {
                if (titleValue != null) show(titleValue!!)
            }
            if (li_inviteuser != null) show(li_inviteuser!!)
            if (rvsearchmember != null) hide(rvsearchmember!!)
        }
    }

    private fun addMember() {
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        progressBarr = ProgressBarDialog(this)
        progressBarr!!.openDialog()
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.addSaleMember(
            mdPostAddMember,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBarr!!.dialog?.dismiss()

                dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("details")
                        getList()
                        Search()
                        Toast.makeText(this@SaleParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@SaleParticipantsActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBarr!!.dialog?.dismiss()

                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBarr!!.dialog?.dismiss()

                Log.d("ResponseBody", "Failed")
            }
        })
    }

    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
        Log.d("Clickresponse", searchmemberlist.emp_id.toString())
        mdPostAddMember.emp_id = searchmemberlist.emp_id
        addMember()

    }
}
