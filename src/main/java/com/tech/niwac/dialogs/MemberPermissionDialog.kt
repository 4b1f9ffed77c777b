/*
 * Shows a dialog where a member's permissions are toggled with radio buttons and then sent to the
 * server. showDialog stores the member and its list position, inflates the layout, binds the
 * views, fills them from the member and wires the update button. Tapping update, when a network is
 * available, closes the dialog and calls updatePermissions. That method copies each button's state
 * into postModel, sends it through ApiInterface.putPermissions and, on success, toasts the
 * server's "detail" message and passes the position and postModel to the listener.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.postModel.MDPostPermission
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberPermissionDialog(
    val context: Context,
    var listener: OnClickListener
) {

    /**
     * A new Dialog is built on each showDialog call, and the lateinit views below exist only after
     * bindView has run on it.
     */
    lateinit var dialog: Dialog
    lateinit var cbaddledger: RadioButton
    lateinit var cbaddcash: RadioButton
    lateinit var cbaddbank: RadioButton
    lateinit var cbaddsale: RadioButton
    lateinit var cbaddpurchase: RadioButton
    lateinit var cbaddexpense: RadioButton
    lateinit var cbadinventory: RadioButton
    lateinit var cbCreateLedger: RadioButton
    lateinit var btnUpdatePermission: ImageButton
    var progressBar = ProgressBarDialog(context)
    /**
     * One request body is reused for every update; updatePermissions rewrites each field it sends
     * before every request.
     */
    var postModel = MDPostPermission()
    /**
     * model and position are set by showDialog and read with !! by populateData and
     * updatePermissions, so neither may run before showDialog.
     */
    var model: MDMember?=null
    var position: Int?= null


    /**
     * Gets the list position given to showDialog and the permissions sent, only after the server
     * accepts them, so the caller can update its row.
     */
    interface OnClickListener {
        fun permissionUpdate(position: Int?, model: MDPostPermission)
    }

    fun showDialog(model: MDMember, position: Int) {
        this.model=model
        this.position=position

        dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_member_permission)
        // The transparent background lets the layout's own shape show, and the window spans the
        // full width with a height that wraps its content.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        // bindView must come first because populateData and clicks read the lateinit views it
        // assigns.
        bindView()
        populateData()
        clicks()
        dialog.show()
    }

    /**
     * The dialog closes before the request starts, so the progress dialog is the only feedback;
     * with no network it stays open and a toast is shown.
     */
    private fun clicks() {

        btnUpdatePermission.setOnClickListener {
            if (Helper().isNetworkAvailable(context)) {
                dialog.dismiss()
                updatePermissions()
            } else {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.internet),Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun click() {
        cbaddledger.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                postModel.add_bank = cbaddbank.isChecked
                postModel.edit_bank = cbaddbank.isChecked
            }
        }
    }

    /**
     * Each button sets a pair of flags: with cbaddcash checked, add_cash and edit_cash both become
     * true, so add and edit cannot differ here.
     */
    private fun updatePermissions() {
        postModel.emp_id = model!!.emp_id
        postModel.add_ledger = cbaddledger.isChecked
        postModel.edit_ledger = cbaddledger.isChecked
        postModel.add_cash = cbaddcash.isChecked
        postModel.edit_cash = cbaddcash.isChecked
        postModel.add_bank = cbaddbank.isChecked
        postModel.edit_bank = cbaddbank.isChecked
        postModel.add_sale = cbaddsale.isChecked
        postModel.edit_sale = cbaddsale.isChecked
        postModel.add_purchase = cbaddpurchase.isChecked
        postModel.edit_purchase = cbaddpurchase.isChecked
        postModel.add_expense = cbaddexpense.isChecked
        postModel.edit_expense = cbaddexpense.isChecked
        postModel.add_inventory = cbadinventory.isChecked
        postModel.edit_inventory = cbadinventory.isChecked
        progressBar.openDialog()
        // One AppClient instance supplies the Retrofit client and a second supplies the headers.
        val retrofit = AppClient(context).client!!
        val postService = retrofit.create(ApiInterface::class.java)
        postService.putPermissions(postModel, AppClient(context).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // A null body, bad JSON or a missing "detail" key is caught and only printed,
                    // after the progress dialog has already closed.
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val json = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                context, json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // The listener gets the same postModel instance that was sent.
                            listener.permissionUpdate(position,postModel)
                        } else {
                            // Error bodies are expected to be JSON with a "detail" field, and that
                            // message is shown as the toast.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val errorMessage = jObjError.getString("detail")
                            Toast.makeText(context, errorMessage.toString(), Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // On a network failure the progress dialog closes and no message is shown.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                }
            })
    }

    /**
     * The ledger state comes from the member's own add_ledger field and the rest from
     * employee_permissions; any null field throws through !!.
     */
    private fun populateData() {
        cbaddledger.isChecked = model!!.add_ledger!!
        cbaddcash.isChecked = model!!.employee_permissions!!.add_cash!!
        cbaddbank.isChecked = model!!.employee_permissions!!.add_bank!!
        cbaddsale.isChecked = model!!.employee_permissions!!.add_sale!!
        cbaddpurchase.isChecked = model!!.employee_permissions!!.add_purchase!!
        cbaddexpense.isChecked = model!!.employee_permissions!!.add_expense!!
        cbadinventory.isChecked = model!!.employee_permissions!!.add_inventory!!
    }

    /**
     * The ledger button is bound to the cbEditLedger id; every cast fails if the layout lacks that
     * view.
     */
    private fun bindView() {
        cbaddledger = dialog.findViewById(R.id.cbEditLedger) as RadioButton
        cbaddcash = dialog.findViewById(R.id.cbaddcash) as RadioButton
        cbaddbank = dialog.findViewById(R.id.cbaddbank) as RadioButton
        cbaddpurchase = dialog.findViewById(R.id.cbaddpurchase) as RadioButton
        cbaddsale = dialog.findViewById(R.id.cbaddsale) as RadioButton
        cbaddexpense = dialog.findViewById(R.id.cbaddexpense) as RadioButton
        cbadinventory = dialog.findViewById(R.id.cbadinventory) as RadioButton
        btnUpdatePermission = dialog.findViewById(R.id.btnUpdatePermission) as ImageButton

    }
}
