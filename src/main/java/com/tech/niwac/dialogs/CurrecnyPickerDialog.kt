/*
 * Shows a searchable currency list in a dialog and writes the chosen code into the given TextView.
 * showDialog binds the views, attaches the search watcher, loads the shared
 * MainActivity.currencyList and builds the adapter. Each text change asks the adapter to filter,
 * and switches between showing the list and showing the no-data text. When the adapter reports a
 * pick through selectedCurrency, the optional listener is told, the TextView is updated and the
 * dialog is closed.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.CurrencyPickerAdapter
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.util.ArrayList

class CurrecnyPickerDialog(var mContext: Context,
                           var dialogType: String, var editText: TextView) : CurrencyPickerAdapter.OnClickListener {
    var dialog: Dialog? = null
    /**
     * This placeholder is replaced in setAdapter by an adapter that holds the list, dialog and
     * TextView.
     */
    var currencyPickerAdapter: CurrencyPickerAdapter= CurrencyPickerAdapter()

    var currencyListView: RecyclerView? = null
    var currenciesList: ArrayList<MDCurrency>? = ArrayList<MDCurrency>()
    var searchEditText: EditText? = null
    var tvNoDAta: TextView? = null
    interface UnitsReturn {
        /**
         * The default empty body lets implementers ignore the callback.
         */
        fun currency(currencyUnitEng:String?,model:MDCurrency){}
    }
    /**
     * Optional. When null, a selection only updates the TextView and closes the dialog.
     */
    var listener: UnitsReturn? = null
    fun showDialog() {
        // Failures during setup, such as a null MainActivity.currencyList hitting the !!, are
        // printed here instead of crashing. The dialog is then not shown.
        try {
            dialog = Dialog(mContext)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setContentView(R.layout.currency_picker)
            dialog!!.setCancelable(true)
            dialog!!.setCanceledOnTouchOutside(true)
            bindViews(dialog!!)
            // Must run after bindViews, because it dereferences searchEditText with !!.
            textChange()

                currenciesList = MainActivity.currencyList!!

            setAdapter(currenciesList!!)
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun bindViews(dialog: Dialog) {
        tvNoDAta = dialog.findViewById(R.id.tvNoDAta)
        searchEditText = dialog.findViewById(R.id.currency_code_picker_search)
        currencyListView = dialog.findViewById(R.id.recyDialog) as RecyclerView?
    }



    /**
     * Needs dialog already created, because it is passed with !!. The listener is attached last,
     * so selections come back to selectedCurrency.
     */
    private fun setAdapter(currencyiesList: ArrayList<MDCurrency>) {
        currencyPickerAdapter=
            CurrencyPickerAdapter( mContext, currencyiesList, dialog!!,editText)
        currencyListView!!.layoutManager = LinearLayoutManager(mContext)
        currencyListView!!.adapter = currencyPickerAdapter
        currencyPickerAdapter.notifyDataSetChanged()
        currencyPickerAdapter.listener = this

    }


    private fun textChange() {

        searchEditText!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Filters on every change using the whole current text, not just the changed
                // characters.
                filterTxt()

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


    }


    private fun filterTxt() {
        val s: String = searchEditText!!.text.toString()
        when {
            // The adapter's Boolean result decides whether the list or tvNoDAta is visible. A
            // false result, for example no match, hides the list.
            currencyPickerAdapter.searchCategory(s) -> {
                currencyListView?.let { it.show() }
                tvNoDAta?.let { it.hide() }
            }
            else -> {
                currencyListView?.let { it.hide() }
                tvNoDAta?.let { it.show() }
            }
        }
    }

    /**
     * The listener is told first, then the TextView gets the code and the dialog closes.
     */
    override fun selectedCurrency(model: MDCurrency) {
        var currencyy=model.code
        if (listener != null) listener!!.currency(currencyy,model)
        editText.text = model.code
        dialog!!.dismiss()
    }
}
