/*
 * Lets the user edit one existing stock entry of an inventory product and send the change to the
 * server. onCreate wires the listeners first (init), then fills the form from the launching
 * intent's extras (getextra), then styles the reference field's suffix. Every edit to the
 * reference, quantity or price reruns btnDisable, which enables the add button only while all
 * three are non-empty. Tapping the button checks the network, copies the form plus stockId and
 * unitId into mdPostProducts and sends it with putaddStockInventory. On success it sets two
 * MainActivity flags and closes.
 */
package com.tech.niwac.activities.inventory

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.postModel.MDPostProducts
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class InventoryStockAddEditActivity : AppCompatActivity() {

    /**
     * stockId and unitId become 0, not null, when the intent lacks them, because getIntExtra falls
     * back to 0.
     */
    var stockId: Int? = null
    var unitId: Int? = null
    var mdPostProducts= MDPostProducts()
    var productName =""
    /**
     * These hold toString() of possibly absent string extras, so a missing extra becomes the text
     * "null".
     */
    var uploadedPath =""
    var unit =""
    var currency =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_inventory_edit)

        // init must run before getextra: the watchers are then already attached when getextra
        // calls setText, so each fill reruns btnDisable and the button state matches the loaded
        // values.
        init()
        getextra()
        setsuffixdata()
    }

    /**
     * Both lookups return the same titleReferenceNo layout; the first sets its suffix text and the
     * second sets that suffix's appearance.
     */
    private fun setsuffixdata() {
        var titleLayout: TextInputLayout? = findViewById(R.id.titleReferenceNo)
        titleLayout?.suffixText = getString(R.string.differentiate_batches)
        var titleLayoutStyle: TextInputLayout? = findViewById(R.id.titleReferenceNo)
        titleLayoutStyle?.setSuffixTextAppearance(R.style.debitSufixStyle)

    }

    private fun getextra() {
        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()
        unit = intent.getStringExtra("unit").toString()
        currency = intent.getStringExtra("currency").toString()
        stockId = intent.getIntExtra("stockId", 0)
        unitId = intent.getIntExtra("unitId", 0)

        var pricetv : EditText?= findViewById(R.id.etPrice)
        pricetv?.setText(String.format(Locale.US, "%.2f",intent.getDoubleExtra("unit_price", 0.00)))

        var dipsectv : TextInputEditText?= findViewById(R.id.etReferenceNo)
        dipsectv?.setText(intent.getStringExtra("reference_no").toString())

        var quantityv : EditText?= findViewById(R.id.etQuantity)
        // The Int quantity is widened to Double and printed with no decimals, e.g. 7 shows as "7";
        // unlike the price, no Locale is passed here.
        quantityv?.setText(String.format("%.0f",intent.getIntExtra("quantity", 0).toDouble()))

        var informationtv : TextInputEditText?= findViewById(R.id.etInformation)
        informationtv?.setText(intent.getStringExtra("information").toString())

        var unitTv : TextView?= findViewById(R.id.tvUnit)
        unitTv?.text = unit

        var currencyTv : TextView?= findViewById(R.id.tvCurrency)
        currencyTv?.text = currency

        var productNameTv : TextView?= findViewById(R.id.tvproductName)
        productNameTv?.text = productName


        StaticFunctions.loadImage(this,
            StaticFunctions.nullCheckStringValues(uploadedPath),
            findViewById<ImageView>(R.id.productImg),
            R.drawable.ic_inventory_top)

    }

    fun init() {
        // The signed flag lets a leading minus be typed, which addProduct's toInt accepts as a
        // negative quantity.
        findViewById<EditText>(R.id.etQuantity).setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED); //for number
        // The price cannot be edited, so its only value is the one getextra formats from the
        // unit_price extra.
        findViewById<EditText>(R.id.etPrice).setEnabled(false)
        click()
        validations()
        btnDisable()
    }

    /**
     * The three watchers are identical; only afterTextChanged acts, so the button is re-evaluated
     * once per completed edit.
     */
    private fun validations() {
        val ref = findViewById<TextInputEditText>(R.id.etReferenceNo)
        ref.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }
        })

        val quantityCount = findViewById<EditText>(R.id.etQuantity)
        quantityCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }
        })

        val price = findViewById<EditText>(R.id.etPrice)
        price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }
        })
    }

    fun btnDisable() {
        val ref = findViewById<TextInputEditText>(R.id.etReferenceNo)?.text!!
        val quantityCount = findViewById<EditText>(R.id.etQuantity)?.text!!
        val price = findViewById<EditText>(R.id.etPrice)?.text!!

        val btnadd = findViewById<ImageButton>(R.id.btnadd)

        // Whitespace counts as non-empty here: a quantity of " " enables the button, but the
        // trimmed toInt in addProduct then fails with the "Invalid quantity" toast.
        if (ref.isNotEmpty() && quantityCount.isNotEmpty() && price.isNotEmpty()) {
            btnadd?.setEnabled(true)
            btnadd?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        } else {
            btnadd?.setEnabled(false)
            btnadd?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }

    }

    private fun click() {
        val btnBack = findViewById<ImageButton>(R.id.btnBack)
        btnBack.setOnClickListener {
            finish()
        }

        val btnadd = findViewById<ImageButton>(R.id.btnadd)
        btnadd.setOnClickListener {
            val helper = Helper()
            // When offline, only a toast is shown and nothing is sent.
            var isNetworkPresent = helper.isNetworkAvailable(this)
            if (isNetworkPresent) {
                addProduct()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun addProduct() {
        mdPostProducts?.stock_id = stockId
        // The price is parsed outside the try block; it relies on the dot-formatted text that
        // getextra wrote into the disabled field.
        mdPostProducts?.unit_price = findViewById<EditText>(R.id.etPrice)?.text.toString().trim().toDouble()
        mdPostProducts?.information = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString()
        mdPostProducts?.reference_no = findViewById<TextInputEditText>(R.id.etReferenceNo)?.text.toString()
        mdPostProducts?.uom = unitId
        // Only the quantity parse is guarded. Its early return happens before the progress dialog
        // opens, so no dialog is left showing. Fields already copied into mdPostProducts stay set.
        try {
            mdPostProducts?.quantity = findViewById<EditText>(R.id.etQuantity)?.text.toString().trim().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Toast.makeText(this, "Invalid quantity", Toast.LENGTH_SHORT).show()
            return
        }

        // The dialog opens before the call is queued; each callback path dismisses it.
        var pro_bar = ProgressBarDialog(this)
        pro_bar.openDialog()
        var client = AppClient(this).getClient()
        var apiService = client!!.create(ApiInterface::class.java)
        // enqueue sends the request in the background, and Retrofit on Android delivers the
        // callback on the main thread, so the toasts and finish below run on the UI thread.
        apiService.putaddStockInventory(mdPostProducts, AppClient(this).headers)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        pro_bar.dialog?.dismiss()
                        try {
                            if (response.isSuccessful) {
                                // A successful body must be JSON with a "detail" string. A missing
                                // key throws, the catch below handles it, and the screen stays
                                // open with no toast.
                                val jsonObj = JSONObject(response.body()!!.string())
                                val msg = jsonObj.getString("detail")
                                Toast.makeText(this@InventoryStockAddEditActivity, msg, Toast.LENGTH_SHORT).show()
                                // These two static flags are set before finish() closes this
                                // screen.
                                MainActivity.isinventoryUpdate = true
                                MainActivity.isstockInUpdate = true
                                finish()
                            } else {
                                Log.d("ResponseBody", "success1")
                                // Error bodies are read under a different key, "msg", than
                                // successful ones ("detail").
                                val jsonObj = JSONObject(response.errorBody()!!.string())
                                val msg = jsonObj.getString("msg")
                                Log.d("ResponseBody", msg)
                                Toast.makeText(this@InventoryStockAddEditActivity, msg, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            // The dialog was already dismissed at the start of onResponse, so this
                            // call repeats it.
                            pro_bar.dialog?.dismiss()
                            e.printStackTrace()
                        }
                    }

                    // A transport failure is only logged: there is no toast, and the screen stays
                    // open so the user can tap again.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        pro_bar.dialog?.dismiss()
                        Log.d("ResponseBody", "Failed")
                    }
                })
    }
}
