/*
 * Shows one inventory stock transaction, identified by the transactionId and typeId extras, and
 * offers share, edit and delete actions on it. init reads the logged-in employee and the extras,
 * then fetches the detail over the API. The JSON reply is mapped into mdInventoryDetail, which
 * populateData renders and which the share and edit actions later read, so those actions depend on
 * the fetch having finished. The static MainActivity.isstockInUpdate flag decides whether the
 * fetch happens in init or in onResume, and a successful delete sets that flag before finishing.
 * Deletion runs through ConfirmDialog, whose buttons call back into this activity.
 */
package com.tech.niwac.activities.inventory

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.Inventory.InventoryDetail.MDInventoryDetail
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ConfirmDialog.OnClickListener so the delete confirmation dialog can report its
 * buttons through confirmClicked and cancelClicked.
 */
class InventoryTransactionDetailActivity : AppCompatActivity(),
    ConfirmDialog.OnClickListener {
    /**
     * When true, the back button restarts MainActivity and clears the task instead of just popping
     * this screen. It is read from the "backflg" extra.
     */
    var backflg=false
    /**
     * Built at field initialization with this activity as context. Each API call opens it before
     * enqueuing, and its callbacks dismiss it.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * This activity is passed as both the context and the listener, so the dialog's confirm and
     * cancel buttons land in confirmClicked and cancelClicked below.
     */
    var confirmDialogDelete= ConfirmDialog(this, this, "delete")
    /**
     * Server id of the transaction, taken from the "transactionId" extra. It is 0 when the extra
     * is absent.
     */
    var transactionId:Int = 0

    /**
     * Transaction kind from the "typeId" extra. 1 selects the stock-in edit screen and the add
     * icon, 2 the stock-out edit screen, and any value other than 1 the minus icon.
     */
    var typeId:Int = 0

    var mdEmployee: MDEmployee? = null

    /**
     * Null until getTransactionDetail succeeds. populateData, share and edit all dereference it.
     */
    var mdInventoryDetail: MDInventoryDetail?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_transaction_detail)

        init()
    }
    /**
     * Order matters here. The extras must be read before the click handlers act on them and before
     * getTransactionDetail builds its URL from transactionId and typeId.
     */
    fun init(){
        mdEmployee = Gson().fromJson(
            getStringFromLoginPref(this, this, "user"),
            MDEmployee::class.java
        )
        getExtra()
        clicks()
        if (Helper().isNetworkAvailable(this)) {
            // Skipped while MainActivity.isstockInUpdate is true, because onResume, which always
            // follows onCreate, fetches in that case. This way the first display loads once rather
            // than twice.
            if (!MainActivity.isstockInUpdate)
            getTransactionDetail()

        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    override fun onResume() {
        super.onResume()
        // Refetches only when the shared flag is set. The flag is not cleared here, so every
        // resume while it stays true reloads the detail.
        if (MainActivity.isstockInUpdate) {
            if (Helper().isNetworkAvailable(this)) {

            getTransactionDetail()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Views are looked up with safe calls, so a layout missing either button just leaves it
     * without a listener.
     */
    fun clicks(){
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            if (backflg){
                startActivity(Intent(this, MainActivity::class.java))
                // finishAffinity removes this activity and those below it in the same affinity.
                // The freshly started MainActivity is then left instead of the previous back
                // stack.
                finishAffinity()
            }else {
                onBackPressed()
            }
        }

        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }

    }

    /**
     * Builds the options menu as a transparent floating dialog with share, edit and delete rows.
     * Each row dismisses the menu before acting.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_transaction_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // For the "ur" and "ar" language values the menu is pinned to the top start corner;
        // otherwise it is pinned to the top end corner.
        if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ur" || getStringFromLoginPrefLanguage(this, this, "en") == "ar"
        ) {
            dialog.window!!.attributes.gravity = Gravity.TOP or Gravity.START
        } else {
            dialog.window!!.attributes.gravity = Gravity.TOP or Gravity.END
        }

        val liShare = dialog.findViewById(R.id.liShare) as LinearLayout
        val liEdit = dialog.findViewById(R.id.liEdit) as LinearLayout
        val liDelete = dialog.findViewById(R.id.liDelete) as LinearLayout
        liShare.setOnClickListener {
            dialog.dismiss()

            // Requests external storage read and write before the PDF file is written.
            // onPermissionRationaleShouldBeShown continues the request so the system prompt still
            // appears.
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    // Downloads the transaction PDF and shares it, whatever the permission result
                    override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
                        if (Helper().isNetworkAvailable(this@InventoryTransactionDetailActivity)) {
                            progressBar.openDialog()
                            // Uses the same id pair as the detail call. For example, transactionId
                            // 42 and typeId 2 give "api/inventory/pdf_or_link_single_stock/42/2/".
                            var url =
                                "api/inventory/pdf_or_link_single_stock/" + transactionId + "/" + typeId + "/"
                            var apiInterface = AppClient(this@InventoryTransactionDetailActivity).getClient()!!
                                .create(ApiInterface::class.java)

                            // A fresh AppClient is created for the client and another for the
                            // headers. The call runs asynchronously, and Retrofit delivers its
                            // callbacks on the main thread, so the toasts and dialog calls below
                            // are allowed.
                            apiInterface.getdownlordpdf(url, AppClient(this@InventoryTransactionDetailActivity).getHeaders())
                                .enqueue(object : Callback<ResponseBody> {
                                    override fun onResponse(
                                        call: Call<ResponseBody>,
                                        response: Response<ResponseBody>
                                    ) {
                                        try {

                                            // Dismissed first so the spinner closes on success,
                                            // server error and exception alike.
                                            progressBar.dialog!!.dismiss()

                                            if (response.isSuccessful) {
                                                // The name joins the inventory label, business name,
                                                // product id and reference number with underscores.
                                                // For example, label "Inventory", business "Shop",
                                                // product 7 and reference "R-9" give
                                                // "Inventory_Shop_7_R-9", and a missing business
                                                // name becomes the text "null". If the detail has
                                                // not loaded, the !! on it throws and the catch
                                                // below reports it.
                                                val filename = getString(
                                                    R.string.inventory
                                                ) + '_' + mdEmployee?.business?.business_name + '_' + mdInventoryDetail?.product_data?.id + '_' + mdInventoryDetail!!.stock_data!!.reference_no

                                                // The whole body is read into memory with bytes()
                                                // and written as a file under filename. The returned
                                                // file is then handed to the share sheet.
                                                val pdfFile = StaticFunctions.downloadPdf(
                                                    this@InventoryTransactionDetailActivity,
                                                    filename,
                                                    response.body()!!.bytes()
                                                )
                                                StaticFunctions.sharePdf(this@InventoryTransactionDetailActivity, pdfFile, filename)
                                            } else {
                                                Log.d("ResponseBody", "success1")
                                                // Error replies are expected to be JSON with a "msg"
                                                // field. A non-JSON body or a missing key throws
                                                // JSONException, which the catch turns into a toast
                                                // of the exception message.
                                                var errorBody = response.errorBody()!!.string()
                                                val jObjError = JSONObject(errorBody)
                                                var msg = jObjError.getString("msg")
                                                Toast.makeText(
                                                    this@InventoryTransactionDetailActivity,
                                                    msg,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        } catch (e: Exception) {
                                            progressBar.dialog!!.dismiss()
                                            e.printStackTrace()
                                            Toast.makeText(
                                                this@InventoryTransactionDetailActivity,
                                                e.message.toString(),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }

                                    override fun onFailure(
                                        call: Call<ResponseBody>,
                                        t: Throwable
                                    ) {
                                        // Network or conversion failures show the generic error
                                        // string rather than the throwable's message.
                                        progressBar.dialog!!.dismiss()

                                        Log.d("ResponseBody", "Failed")
                                        Toast.makeText(
                                            this@InventoryTransactionDetailActivity,
                                            R.string.error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                })
                        } else {
                            Toast.makeText(
                                this@InventoryTransactionDetailActivity,
                                getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the system permission prompt go ahead without
                        // a custom rationale being shown first.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        // Delete only opens the confirmation; the request itself starts from confirmClicked.
        liDelete.setOnClickListener {
            dialog.dismiss()
            confirmDialogDelete.openDialog("");
        }

        liEdit.setOnClickListener {
            dialog.dismiss()
            // Ignores taps before the detail has loaded, since every extra below reads from
            // mdInventoryDetail.
            if (mdInventoryDetail == null) return@setOnClickListener
            if (Helper().isNetworkAvailable(this)) {
                // Stock-in edits receive price, reference, currency, product name, image path and
                // unit id. The stock-out screen at typeId 2 gets only id, information, quantity
                // and unit. Other typeId values start nothing.
                if (typeId==1) {
                    val intent = Intent(this, InventoryStockAddEditActivity::class.java)
                    intent.putExtra("stockId", mdInventoryDetail!!.stock_data!!.id)
                    intent.putExtra("information", mdInventoryDetail!!.stock_data!!.information)
                    intent.putExtra("quantity", mdInventoryDetail!!.stock_data!!.quantity)
                    intent.putExtra("unit_price", mdInventoryDetail!!.stock_data!!.unit_price)
                    intent.putExtra("reference_no", mdInventoryDetail!!.stock_data!!.reference_no)
                    intent.putExtra("unit", mdInventoryDetail!!.stock_data!!.uom!!.display_unit_name)
                    intent.putExtra("currency", mdInventoryDetail!!.product_data!!.currency!!.code)
                    intent.putExtra("productName", mdInventoryDetail!!.product_data!!.product_name)
                    // The image path falls back to an empty string, so the edit screen always
                    // receives the extra.
                    if (mdInventoryDetail!!.product_data!!.product_file != null)
                        intent.putExtra(
                            "uploadedPath",
                            mdInventoryDetail!!.product_data!!.product_file!!.file_path
                        )
                    else
                        intent.putExtra("uploadedPath", "")
                    intent.putExtra("unitId", mdInventoryDetail!!.stock_data!!.uom!!.id)
                    // Uses request code 100. On return, onResume reloads only if
                    // MainActivity.isstockInUpdate is set.
                    startActivityForResult(intent, 100)
                }

                if (typeId==2) {
                    val intent = Intent(this, StockOutEditActivity::class.java)
                    intent.putExtra("stockId", mdInventoryDetail!!.stock_data!!.id)
                    intent.putExtra("information", mdInventoryDetail!!.stock_data!!.information)
                    intent.putExtra("quantity", mdInventoryDetail!!.stock_data!!.quantity)
                    intent.putExtra("unit", mdInventoryDetail!!.stock_data!!.uom!!.display_unit_name)
                    startActivityForResult(intent, 100)
                }
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        dialog.show()
    }

    /**
     * Deletes the transaction on the server. On success it marks shared screens stale and closes
     * this screen.
     */
    private fun deleteTransactionApi() {
        progressBar.openDialog()
        val url="api/inventory/delete_single_stock/"+transactionId+"/"+typeId+"/"
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiInterface.deleteTransaction(url,  AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@InventoryTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // Success bodies carry a "detail" message, which is shown to the user.
                            val mainObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@InventoryTransactionDetailActivity,
                                mainObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // Raising both static flags tells other screens to reload.
                            // isstockInUpdate is the one this class's onResume checks.
                            MainActivity.isinventoryUpdate = true
                            MainActivity.isstockInUpdate = true
                            if(Helper().isNetworkAvailable(this@InventoryTransactionDetailActivity)) {
                                // Also finishes the InventoryReferenceDetailsActivity instance
                                // held in its static field, if any, before finishing this one, so
                                // neither screen is returned to.
                                InventoryReferenceDetailsActivity.activitydetails?.finish()
                                finish()
                            }else {
                                Toast.makeText(
                                    this@InventoryTransactionDetailActivity,
                                    getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Log.d("ResponseBody", "success1")
                            // Delete errors are read from the "msg" key. A body that is not JSON
                            // throws and is only printed by the catch, so no toast appears in that
                            // case.
                            var errorBody =
                                response.errorBody()!!.string()
                            val jObjError =
                                JSONObject(errorBody)
                            var msg =
                                jObjError.getString("msg")
                            Toast.makeText(
                                this@InventoryTransactionDetailActivity,
                                msg,
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

            })
    }

    /**
     * Missing extras leave backflg false and both ids at 0.
     */
    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg",false)
        transactionId = intent.getIntExtra("transactionId", 0)
        typeId = intent.getIntExtra("typeId", 0)
    }
    // api:  get
    private fun getTransactionDetail() {
        progressBar.openDialog()
        // For example, transactionId 42 and typeId 1 request
        // "api/inventory/single_stock_detail/42/1/".
        val url="api/inventory/single_stock_detail/"+transactionId+"/"+typeId+"/"

        Log.d("urltest", url.toString())
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiInterface.getTransactionDetail(url,  AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog?.dismiss()
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            // The body is parsed as JSON, serialized back to a string and mapped
                            // by Gson onto MDInventoryDetail. populateData runs only after this
                            // assignment.
                            val mainObject = JSONObject(response.body()!!.string())
                            mdInventoryDetail = Gson().fromJson(
                                mainObject.toString(),
                                MDInventoryDetail::class.java
                            )
                            populateData()
                        } else {
                            Log.d("ResponseBody", "success1")
                            var errorBody =
                                response.errorBody()!!.string()
                            // The detail endpoint's errors are read from a "detail" key, unlike
                            // the "msg" key used by delete and share.
                            val jObjError =
                                JSONObject(errorBody)
                            var msg =
                                jObjError.getString("detail")
                            Toast.makeText(
                                this@InventoryTransactionDetailActivity,
                                msg,
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                    }catch (e:Exception){
                        // Parse or mapping errors, including a JSON failure in the error branch or
                        // a null inside populateData, are only printed, and the screen stays as it
                        // was.
                        e.printStackTrace()
                    }
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@InventoryTransactionDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })
    }
    /**
     * Writes the loaded detail into the layout. Every field is read with !!, so a null nested
     * object throws here and is caught by the try block in getTransactionDetail.
     */
    private fun populateData() {


        // The scroll container is revealed only once data exists, via the show helper.
        findViewById<ScrollView>(R.id.topscrollView)?.apply {
            show(this)
        }
        findViewById<TextView>(R.id.tvproductName)?.apply {
            text = mdInventoryDetail!!.product_data!!.product_name
        }
        findViewById<TextView>(R.id.tvDate)?.apply {
            text = Helper().businessDateFormat(mdInventoryDetail!!.stock_data!!.created_at,this@InventoryTransactionDetailActivity)
        }
        findViewById<TextView>(R.id.tvreferencenumber)?.apply {
            text = mdInventoryDetail!!.stock_data!!.reference_no
        }
        findViewById<TextView>(R.id.tvCurrency)?.apply {
            text = mdInventoryDetail!!.product_data!!.currency!!.code
        }
        findViewById<TextView>(R.id.tvperUnit)?.apply {
            // Prefixed with a slash so it reads as a per-unit suffix after the price, such as
            // "/kg".
            text = "/"+mdInventoryDetail!!.stock_data!!.uom!!.display_unit_name
        }
        findViewById<TextView>(R.id.tvUnitPrice)?.apply {
            // The price passes through orignalValue before comma formatting. The quantity below
            // uses the Int variants of the same pair.
            text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(mdInventoryDetail!!.stock_data!!.unit_price!!))
        }
        findViewById<TextView>(R.id.tvOutIn)?.apply {
            text = StaticFunctions.decimalFormatCommafyInt(StaticFunctions.orignalValueInt(mdInventoryDetail!!.stock_data!!.quantity!!))
        }
        findViewById<TextView>(R.id.uomtype)?.apply {
            text = mdInventoryDetail!!.stock_data!!.uom!!.display_unit_name
        }
        findViewById<TextView>(R.id.tvInfo)?.apply {
            text = mdInventoryDetail!!.stock_data!!.information
        }
        findViewById<TextView>(R.id.tvCategoryName)?.apply {
            text = mdInventoryDetail!!.stock_data!!.stock_type!!.display_type
        }
        findViewById<TextView>(R.id.priceoutin)?.apply {
            text = mdInventoryDetail!!.stock_data!!.value_of_stock_amount
        }
        findViewById<TextView>(R.id.priceoutinV)?.apply {
            text = mdInventoryDetail!!.product_data!!.currency!!.code
        }
        // typeId 1 gets the add icon and one text color for quantity and value. Every other type
        // gets the minus icon and the other color.
        if (typeId==1) {

            StaticFunctions.loadImage(
                this,
                "",
                findViewById<ImageView>(R.id.ivSubType),
                R.drawable.ic_add_cash
            )
            findViewById<TextView>(R.id.tvOutIn)?.apply {
                setTextColor(Color.parseColor("#015C4A"))
            }
            findViewById<TextView>(R.id.priceoutin)?.apply {
                setTextColor(Color.parseColor("#015C4A"))
            }
        }else{
            StaticFunctions.loadImage(
                this,
                "",
                findViewById<ImageView>(R.id.ivSubType),
                R.drawable.ic_minus_cash
            )
            findViewById<TextView>(R.id.tvOutIn)?.apply {
                setTextColor(Color.parseColor("#930400"))
            }
            findViewById<TextView>(R.id.priceoutin)?.apply {
                setTextColor(Color.parseColor("#930400"))
            }
        }

        // Without a product file no image load is made, so the image view keeps whatever its
        // layout sets.
        if (mdInventoryDetail!!.product_data!!.product_file!=null){
            StaticFunctions.loadImage(
                this,
                StaticFunctions.nullCheckStringValues(
                    mdInventoryDetail!!.product_data!!.product_file!!.file_path
                ),
                findViewById<ImageView>(R.id.productImg), R.drawable.ic_inventory_top
            )
        }




    }

    /**
     * Dismisses the confirmation before the network check, so the dialog does not stay open behind
     * the progress spinner or the offline toast.
     */
    override fun confirmClicked() {
        confirmDialogDelete.dialog?.dismiss()
        transactionDeleteApi()
    }

    /**
     * Network guard for deletion. When offline it shows the internet message and sends nothing.
     */
    fun transactionDeleteApi() {
        if (Helper().isNetworkAvailable(this)) {
        deleteTransactionApi()
        }else{
            Toast.makeText(
                this, getString(R.string.internet)
                , Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancel only closes the dialog; no request is made.
     */
    override fun cancelClicked() {
        confirmDialogDelete.dialog?.dismiss()

    }


}
