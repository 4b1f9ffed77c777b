/*
 * Shows a menu of ways to add a ledger: it opens the connected-ledger, one-way-ledger and phone
 * book screens for a result, and sends a plain-text share chooser for invites. When a screen
 * opened under request code 100 or 201 returns RESULT_OK, onActivityResult copies any "RoomId"
 * extra into a fresh intent, reports RESULT_OK to this activity's own caller and finishes. A
 * ledger created further down the chain therefore passes straight back through this screen to
 * whoever opened it.
 */
package com.tech.niwac.activities.ledger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R
import com.tech.niwac.activities.business.PhoneBookActivity
import com.tech.niwac.adapters.AddBusinessSearchAdapter
import com.tech.niwac.dialogs.AddLedgerDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.MDBusinessSearch
import com.tech.niwac.model.postModel.MDPostBusinessSearch

class AddLedgerActivity : AppCompatActivity() {
    var clickedModel: MDBusinessSearch? = null
    var adapter: AddBusinessSearchAdapter? = null
    /**
     * Both dialogs receive this activity while the fields are being initialised, which is before
     * onCreate has run.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    var addLedgerDialog: AddLedgerDialog = AddLedgerDialog(this)
    var mdSearch: MDPostBusinessSearch = MDPostBusinessSearch()

    var searchBusinessList: ArrayList<MDBusinessSearch>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_ledger)
        init()
    }

    private fun init() {
        clicks()
    }

    private fun clicks() {
        // The connected-ledger screen and the phone book both use request code 201, so one branch
        // in onActivityResult handles results from either.
        findViewById<LinearLayout>(R.id.liConnectedLedger)?.setOnClickListener {
            startActivityForResult(
                Intent(this, ConnectedLedgerActivity::class.java),
                201
            )
        }
        // Request code 100 marks the one-way ledger creation screen; its result is forwarded the
        // same way as 201.
        findViewById<LinearLayout>(R.id.liCreateLedger)?.setOnClickListener {
            startActivityForResult(
                Intent(this, CreateOneWayLedgerActivity::class.java),
                100
            )
        }

        findViewById<TextView>(R.id.tvPhoneBook)?.setOnClickListener {
            startActivityForResult(
                Intent(this, PhoneBookActivity::class.java),
                201
            )
        }

        findViewById<TextView>(R.id.tvInvite)?.setOnClickListener {
            // The subject is the app name and the body is the invite_ledger string; the chooser
            // lists every app that accepts ACTION_SEND with text/plain.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_ledger))
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.invite)))
        }

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    val o = Intent()
                    if (data != null) {
                        // RoomId is copied only when the child set it, so the 0 default is never
                        // used here.
                        if (data.hasExtra("RoomId"))
                            o.putExtra("RoomId", data.getIntExtra("RoomId", 0))
                    }
                    // The result is RESULT_OK even when data was null, in which case the caller
                    // gets an intent with no RoomId.
                    setResult(Activity.RESULT_OK, o)
                    finish()
                }
            }

            // A cancelled or failed result skips both branches, and this activity stays open.
            if (requestCode == 201 && resultCode == RESULT_OK) {
                val o = Intent()
                if (data != null) {
                    if (data.hasExtra("RoomId"))
                        o.putExtra("RoomId", data.getIntExtra("RoomId", 0))
                }
                setResult(Activity.RESULT_OK, o)
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
