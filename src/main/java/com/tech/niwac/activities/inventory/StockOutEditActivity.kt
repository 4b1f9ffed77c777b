/*
 * Lets the user edit an existing stock-out entry and save it to the server with a PUT request.
 * Launch extras fill the quantity, information and unit fields, and the date label starts as
 * today's date. A text watcher keeps the add button enabled only while the quantity field has
 * text. When the user taps add and the network is up, the activity copies the form into a reused
 * MDPostProducts object and sends it, then closes itself and the stock-out listing on success.
 */
package com.tech.niwac.activities.inventory

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.postModel.MDPostProducts
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StockOutEditActivity : AppCompatActivity() {
    var availableItem = 0
    var quantity = 0
    var stockId: Int? =null
    /**
     * Kept for the activity's lifetime and refilled on each add tap, so fields set by an earlier
     * attempt stay set on the next one.
     */
    var mdPostProducts = MDPostProducts()
    var productName: String = ""
    var uploadedPath: String = ""
    var unit = ""
    var information = ""
    var currency = ""

    /**
     * init runs before getextra so the watcher already exists when the quantity text is filled in,
     * and btnDisable then enables the button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_out_edit)
        init()
        getextra()

    }

    private fun getextra() {
        stockId = intent.getIntExtra("stockId", 0)
        unit = intent.getStringExtra("unit").toString()
        // The extra is read as an Int and formatted with no decimals, so 5 becomes "5.0" and then
        // "5". A missing extra shows "0", which still counts as text and enables the button.
        findViewById<EditText>(R.id.etQuantity)?.setText(
            String.format("%.0f",
                intent.getIntExtra("quantity" , 0).toString().toDouble()))
        findViewById<TextInputEditText>(R.id.etInformation)?.setText(intent.getStringExtra("information").toString())
        findViewById<TextView>(R.id.tvUnit)?.setText(unit)
    }

    fun init() {
        // Number-only input keeps out decimal points and minus signs, which addProduct's toInt
        // would reject.
        findViewById<EditText>(R.id.etQuantity).inputType = InputType.TYPE_CLASS_NUMBER
        try {
            // If the date helper throws, the label keeps its layout text and the error is ignored.
            findViewById<TextView>(R.id.tvCalender)?.setText(Helper().currentDate(this))
        }
        catch (e:Exception){}
        click()
        validations()
        btnDisable()
    }


    private fun validations() {
        findViewById<EditText>(R.id.etQuantity).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (findViewById<EditText>(R.id.etQuantity).text.toString().trim().length > 0) {
                    // The typed quantity is not limited by the available stock
                    val typedQuantity = findViewById<EditText>(R.id.etQuantity).text.toString().trim().toDoubleOrNull()
                    if (typedQuantity != null && availableItem >= typedQuantity) {

                    }
                }

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Runs after every edit, so clearing the field disables the button at once.
            override fun afterTextChanged(s: Editable) {
                btnDisable()
            }
        })

    }


    /**
     * The only test is an empty field: "0" enables the button. It is also called at the end of
     * init, so the button starts disabled until a quantity is set.
     */
    fun btnDisable() {
        if (findViewById<EditText>(R.id.etQuantity)?.text!!.length == 0) {
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled = false

            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }
        else {
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled = true
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round)

        }
    }


    private fun click() {

        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            Helper().showCalendar(this, findViewById<TextView>(R.id.tvCalender))
        }

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<ImageButton>(R.id.btnadd).setOnClickListener {


            // The connection is checked before any request. When offline, the user gets the
            // internet message toast and nothing is sent.
            if (Helper().isNetworkAvailable(this@StockOutEditActivity)) {
                addProduct()
            } else {
                Toast.makeText(
                    this@StockOutEditActivity,
                    this@StockOutEditActivity.resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }


    }

    private fun addProduct() {
        val mContext = this
        mdPostProducts.stock_out_id= stockId
        mdPostProducts.information= findViewById<TextInputEditText>(R.id.etInformation).text.toString()
        // The date label is converted by the Helper parser into the string stored as created_at.
        mdPostProducts.created_at=
            Helper().dateConvertToParsewithT(findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),this).toString()

        // Parsing happens before the dialog opens, so bad input returns with no dialog and no
        // request. For example, "99999999999" is beyond the Int range, throws, and only logs a
        // stack trace.
        try {
            mdPostProducts.quantity =
                findViewById<EditText>(R.id.etQuantity).text.toString().trim().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return
        }

        // The dialog is dismissed in every callback path below, including the catch block.
        val pd = ProgressBarDialog(mContext)
        pd.openDialog()
        val request = AppClient(mContext).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            request.PutOutStockInventory(
                mdPostProducts,
                AppClient(mContext).headers
            )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                pd.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // On success, the body's "detail" text is shown as the toast.
                        val jsonObject = JSONObject(response.body()!!.string())
                        val resultmessage = jsonObject.getString("detail")
                        Toast.makeText(
                            this@StockOutEditActivity,
                            resultmessage,
                            Toast.LENGTH_SHORT
                        ).show()
                        // Both companion flags are raised before the screens close.
                        MainActivity.isinventoryUpdate = true
                        MainActivity.isstockInUpdate = true

                        // Also finishes the listing activity through its static reference when one
                        // is set, so the user returns past it.
                        InventoryStockOutActivity.activityout?.finish()
                        finish()

                    } else {
                        Log.d("ResponseBody", "success1")

                        // Error bodies are read as JSON whose "msg" value is logged and shown. A
                        // body without that key throws and ends in the catch below.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val myString = jsonObject.getString("msg")
                        Log.d("ResponseBody", myString)

                        Toast.makeText(
                            this@StockOutEditActivity,
                            myString,
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                } catch (e: Exception) {
                    pd.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            // On a transport failure the dialog closes and only a log line is written. The user
            // sees no message and the screen stays open for another try.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                pd.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")

            }
        })

    }


}
