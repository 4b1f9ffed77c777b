/*
 * Collects a new ledger entry (amount, debit or credit direction, currency, starting date and up
 * to five attachments) in a dialog and hands the filled MDPostCreateLedger to a ContinousClick
 * listener. openDialog builds the Dialog, binds the views, fills the currency spinner, sets the
 * debit default and the toggle handlers, wires the clicks and the attachment list, and then shows
 * it. The attachment list is read when capping new picks and when building the request, and
 * delete() removes entries from it. The adapter holds that same list object. Camera, gallery and
 * file picking start activities on the hosting Activity, so their results arrive there and not in
 * this class.
 */
package com.tech.niwac.dialogs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostCreateLedger
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import droidninja.filepicker.FilePickerBuilder

/**
 * context must be an Activity for openCamera, openGallery and openFiles, since each casts it to
 * Activity before starting a picker.
 */
class AddLedgerDialog(var context: Context) : AdapterImagesView.OnClickListener,
    SelectFileDialog.OnClickListener {
    var dialog: Dialog? = null
    var listener: ContinousClick? = null
    var attachmentAdapter: AdapterImagesView? = null
    var btnDebit: Button? = null
    var btnCredit: Button? = null
    var btnContinue: ImageButton? = null
    var etValue: EditText? = null
    var spCurrency: Spinner? = null
    var tvCalender: TextView? = null
    var ivAttachment: ImageView? = null
    var titleValue: TextInputLayout? = null
    var mdEmployee: MDEmployee? = null
    var tvUploadText: LinearLayout? = null

    var rvAttachment: RecyclerView? = null
    // 1 = debit ("you will get"), 2 = credit ("you will pay")
    var transactionType = 1
    /**
     * Created in openDialog, so it is null until then; the attachment click dereferences it with
     * !!.
     */
    var filesSelectionDialog: SelectFileDialog? = null
    /**
     * One instance is kept across dialog openings and Continue taps; each tap overwrites its
     * fields and passes this same object to the listener.
     */
    var postCreateLedger = MDPostCreateLedger()
    var uploadedAttachment = ArrayList<MDAttachment>()

    /**
     * Receives the request only after the amount has passed createLedger's checks.
     */
    interface ContinousClick {
        fun click(postCreateLedger: MDPostCreateLedger)
    }

    /**
     * bindViews must run first because every later step uses the bound fields; setCurrencySpinner
     * also reads dialog.context, so the Dialog must already exist. id becomes with_business_id and
     * may be null.
     */
    fun openDialog(id: Int?) {
        dialog = Dialog(context)
        filesSelectionDialog = SelectFileDialog(context, this)
        postCreateLedger.with_business_id = id
        dialog!!.setContentView(R.layout.addledger_dialog)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        bindViews()
        setCurrencySpinner()
        setView()
        clicks()
        setAdapter()
        dialog!!.show()
    }

    /**
     * Shows the list when attachments exist and the upload prompt otherwise, so reopening with two
     * attachments shows both. The adapter gets this exact list, so delete's notifyDataSetChanged
     * reflects removals.
     */
    fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            rvAttachment?.show()
            tvUploadText?.hide()
        } else {
            tvUploadText?.show()
            rvAttachment?.hide()
        }
        attachmentAdapter = AdapterImagesView(context, this.uploadedAttachment, this)
        rvAttachment?.adapter = attachmentAdapter
        rvAttachment?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Scans currencyList for the first case-sensitive code match and returns its index, or -1 when
     * no code matches; for example, a match at position 3 returns 3.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (state in MainActivity.currencyList!!) {
            if (state.code.equals(stateName, ignoreCase = false)) {
                return MainActivity.currencyList!!.indexOf(state)
            }
        }
        return -1
    }

    /**
     * currencyList must be non-null, because the adapter is built before the try block. The
     * selection comes from the business currency if one is set, otherwise from the current
     * location's currency. Any failure inside the try is printed, and the spinner keeps its
     * default position 0.
     */
    private fun setCurrencySpinner() {
        val adapterCountry: ArrayAdapter<MDCurrency> = object : ArrayAdapter<MDCurrency>(
            context, android.R.layout.simple_spinner_item, MainActivity.currencyList!!
        ) {
        }
        spCurrency?.adapter = adapterCountry
        adapterCountry.setDropDownViewResource(R.layout.item_spinner_layout)
        try {
            // Reads the stored "user" JSON from login preferences and parses it as an MDEmployee.
            val users = dialog!!.context.getStringFromLoginPref(dialog!!.context, "user")
            mdEmployee = Gson().fromJson(users, MDEmployee::class.java)
            if (mdEmployee!!.business!!.currency != null) {
                spCurrency?.setSelection(
                    getIndexOfStateCurrency(mdEmployee!!.business!!.currency!!.code!!)
                )
            } else {
                spCurrency?.setSelection(
                    MainActivity.currencyList!!.indexOf(MainActivity.mdCurrentLocation!!.currency)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts in debit mode with today's date. Each button sets the suffix text and style, sets
     * transactionType, and swaps the filled and outlined looks between the two buttons.
     */
    private fun setView() {
        titleValue?.suffixText = context.getString(R.string.you_will_get)
        titleValue?.setSuffixTextAppearance(R.style.debitSufixStyle)
        tvCalender?.text = Helper().currentDate(context)
        btnDebit?.setOnClickListener(View.OnClickListener {
            titleValue?.suffixText = context.getString(R.string.you_will_get)
            titleValue?.setSuffixTextAppearance(R.style.debitSufixStyle)
            transactionType = 1
            btnDebit?.setBackgroundResource(R.drawable.btn_shape_solid_round)
            btnDebit?.setTextColor(Color.parseColor("#FFFFFF"))
            btnCredit?.setTextColor(Color.parseColor("#01B793"))
            btnCredit?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        })
        btnCredit?.setOnClickListener(View.OnClickListener {
            titleValue?.suffixText = context.getString(R.string.you_will_pay)
            titleValue?.setSuffixTextAppearance(R.style.creditSufixStyle)
            transactionType = 2
            btnCredit?.setBackgroundResource(R.drawable.btn_shape_solid_round)
            btnDebit?.setBackgroundResource(R.drawable.shape_white_solid_rac)
            btnCredit?.setTextColor(Color.parseColor("#FFFFFF"))
            btnDebit?.setTextColor(Color.parseColor("#01B793"))
        })
    }

    /**
     * findViewById returns null for an id missing from the layout; the fields are nullable, so
     * later ?. calls then do nothing.
     */
    private fun bindViews() {
        tvCalender = dialog!!.findViewById(R.id.tvCalender)
        ivAttachment = dialog!!.findViewById(R.id.ivAttachment)
        tvUploadText = dialog!!.findViewById(R.id.tvUploadText)
        rvAttachment = dialog!!.findViewById(R.id.rvAttachment)
        btnContinue = dialog!!.findViewById<ImageButton>(R.id.btnContinue)
        btnDebit = dialog!!.findViewById(R.id.btnDebit)
        btnCredit = dialog!!.findViewById(R.id.btnCredit)
        spCurrency = dialog!!.findViewById(R.id.spCurrency)
        etValue = dialog!!.findViewById(R.id.etValue)
        titleValue = dialog!!.findViewById(R.id.titleValue)
    }

    private fun clicks() {
        ivAttachment?.setOnClickListener(View.OnClickListener {
            Dexter.withContext(context)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    // Runs whatever the permission report says; it only enforces the
                    // five-attachment cap before opening the source chooser.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (uploadedAttachment.size < 5) {
                            filesSelectionDialog!!.openDialog()

                        } else {
                            Toast.makeText(
                                context,
                                context.getString(R.string.attachment_limit_is) + "5",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Lets the system permission prompt continue without showing any
                        // rationale.
                        token?.continuePermissionRequest()
                    }
                }).check()
        })
        tvCalender?.setOnClickListener(View.OnClickListener {
            Helper().showCalendar(context, tvCalender!!)
        })
        // Only connectivity is checked here; the amount is validated in createLedger.
        btnContinue?.setOnClickListener(View.OnClickListener {
            if (Helper().isNetworkAvailable(context)) {
                createLedger()
            } else {
                Toast.makeText(context, context.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Rejects empty text, and also text that does not parse, because an unparsable value becomes
     * -1.0, as does any negative value. For example, "abc" yields -1.0 and an error, "12.5" is
     * accepted as 12.5, and "0" passes.
     */
    private fun createLedger() {
        postCreateLedger.transaction_type = transactionType
        if (etValue?.text.isNullOrEmpty()) {
            titleValue?.error = context.getString(R.string.empty)
            return
        } else if ((etValue?.text.toString().trim().toDoubleOrNull() ?: -1.0) < 0) {
            titleValue?.error = context.getString(R.string.empty)
            return
        }
        // Gathers the server ids of the uploaded attachments; an attachment with a null id throws
        // here.
        var list: ArrayList<Int> = ArrayList()
        if(uploadedAttachment.isNotEmpty()){
            for (i in 0 until uploadedAttachment.size) {
                list.add(uploadedAttachment[i].id!!)
            }

        }

        postCreateLedger.file = list
        // Converts the displayed date text through Helper into the request's date string.
        postCreateLedger.starting_date =
            Helper().dateConvertToParse(tvCalender?.text.toString().trim(), context).toString()
        postCreateLedger.amount = etValue!!.text!!.trim().toString().toDouble()
        // Takes the id of the chosen currency; this cast needs the spinner to have a selected
        // item.
        postCreateLedger.currency = (spCurrency?.selectedItem as MDCurrency).id
        // listener must have been assigned before Continue is tapped. The dialog is not dismissed
        // here.
        listener!!.click(postCreateLedger)


    }

    /**
     * Removes by adapter position. When the last attachment is removed, the list is hidden and the
     * upload prompt comes back.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
        if(uploadedAttachment.isEmpty()){
            rvAttachment?.hide()
            tvUploadText?.show()
        }

    }

    /**
     * Request code 101 identifies the capture result in the Activity's onActivityResult.
     */
    override fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        (context as Activity).startActivityForResult(cameraIntent, 101)
    }

    override fun openGallery() {
        // Caps the pick at the remaining slots; with 3 attached, at most 2 more can be chosen.
        FilePickerBuilder.getInstance().setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme).pickPhoto(context as Activity)
    }

    override fun openFiles() {
        // Uses the same remaining-slot cap as openGallery, but picks documents instead of photos.
        FilePickerBuilder.getInstance().setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme).pickFile(context as Activity)
    }


}
