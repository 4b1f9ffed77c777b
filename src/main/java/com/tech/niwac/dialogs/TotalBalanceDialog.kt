/*
 * Shows a dialog summarising one ledger room's balance. showDialog stores the given MDLedgerRoom,
 * builds a full-width dialog with a transparent background from balance_detail_dialog, then binds
 * its four TextViews and fills them before showing it. bindView must run before populateData,
 * because the lateinit views are only assigned there. Each amount goes through
 * StaticFunctions.orignalValue and then decimalFormatCommafy, and only the total balance has the
 * currency code appended.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDLedgerRoom
import com.tech.niwac.utils.StaticFunctions

class TotalBalanceDialog(val context: Context) {
    lateinit var dialog: Dialog
    lateinit var tvTotalBalance: TextView
    lateinit var tvTotalCredit: TextView
    lateinit var tvTotalDebit: TextView
    lateinit var tvDebitCredit: TextView
    var ledgerRoomData: MDLedgerRoom ?= null

    /**
     * Each call creates a new Dialog and rebinds the views, so the fields always refer to the most
     * recently shown dialog.
     */
    fun showDialog(ledgerRoomData: MDLedgerRoom?){
        this.ledgerRoomData = ledgerRoomData
        dialog = Dialog(context)
        dialog.setContentView(R.layout.balance_detail_dialog)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        bindView()
        populateData()
        dialog.show()
    }

    /**
     * Every nested value read here (ledger_room_data, latest_transaction, current_balance,
     * currency, total_credit, total_debit and current_transaction_type) must be non-null, because
     * each one is asserted with !!.
     */
    private fun populateData() {
        tvTotalBalance.let {
            it.text = StaticFunctions.decimalFormatCommafy(
                StaticFunctions.orignalValue(
                    ledgerRoomData!!.ledger_room_data!!.latest_transaction!!.current_balance!!
                )
            ).toString()+ " "+ledgerRoomData!!.ledger_room_data!!.currency!!.code
        }
        tvTotalCredit.text = StaticFunctions.decimalFormatCommafy(
            StaticFunctions.orignalValue(
                ledgerRoomData!!.ledger_room_data!!.total_credit!!
            )
        )
        // The display_type text of the latest transaction is shown as it is, with no number
        // formatting.
        tvDebitCredit.text =ledgerRoomData!!.ledger_room_data!!.latest_transaction!!.current_transaction_type!!.display_type

        tvTotalDebit.text = StaticFunctions.decimalFormatCommafy(
            StaticFunctions.orignalValue(
                ledgerRoomData!!.ledger_room_data!!.total_debit!!
            )
        )
    }

    private fun bindView() {
        tvTotalBalance = dialog.findViewById(R.id.tvTotalBalance)
        tvTotalCredit = dialog.findViewById(R.id.tvTotalCredit)
        tvTotalDebit = dialog.findViewById(R.id.tvTotalDebit)
        tvDebitCredit = dialog.findViewById(R.id.tvDebitCredit)
    }
}
