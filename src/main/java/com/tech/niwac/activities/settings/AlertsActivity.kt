/*
 * Shows the user's alert preferences as on/off switches, loads their current values from the
 * server and sends the full set back whenever any switch is tapped. onCreate calls init, which
 * wires the back button, starts the fetch when a network is available, and attaches one click
 * handler per switch. On a successful fetch, getAllowedAlerts maps the "allow_notifications"
 * object into mdAlerts and populateData turns on the matching switches. Each tap runs
 * putAlertsUpdate, which rebuilds an MDAlertsSetting from every switch's current state, and the
 * server's "detail" text is shown as a toast.
 */
package com.tech.niwac.activities.settings

import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDAlertsSetting
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.invisible
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlertsActivity : AppCompatActivity() {
    /**
     * Blocking dialog used for the initial settings fetch; toggle updates show the inline
     * progressCircle instead, though an update's onFailure also dismisses this dialog.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Holds the settings last read from the server; null until getAllowedAlerts succeeds, and
     * populateData reads it only after that assignment.
     */
    var mdAlerts: MDAlertsSetting? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts)
        init()
    }

    /**
     * Listeners are attached even when the fetch is skipped offline, so switches still respond and
     * each tap re-checks connectivity itself.
     */
    fun init() {
        clicks()
        if (Helper().isNetworkAvailable(this))
            getAllowedAlerts()
        else
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

        changeListener()
    }

    private fun getAllowedAlerts() {
        progressBar.openDialog()
        // A new client and header set are built per request from AppClient rather than kept on the
        // activity.
        val mRetrofit = AppClient(this).getClient()
        val mApiService = mRetrofit!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody>? = mApiService.getAllowAlertsSetting(AppClient(this).getHeaders())

        // Retrofit runs the request off the main thread and, on Android, delivers these callbacks
        // on the main thread, so the views and toasts below can be touched directly.
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    // Dismissed before parsing so the dialog closes even if the parsing below
                    // throws into the catch.
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val jsonResponse = JSONObject(response.body()!!.string())
                        // Only the nested object is mapped, e.g.
                        // {"allow_notifications":{"email":true}} leaves mdAlerts.email as true and
                        // any absent field as null.
                        mdAlerts = Gson().fromJson(jsonResponse.getJSONObject("allow_notifications").toString(), MDAlertsSetting::class.java)
                        populateData()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Expects a JSON error body carrying "detail"; if it is missing or not
                        // JSON, the exception goes to the catch, which only prints the trace, so
                        // no toast appears.
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val error = jsonError.getString("detail")
                        Toast.makeText(this@AlertsActivity, error, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Reached on transport failures such as no connection or a timeout, not on HTTP error
            // codes, which arrive in onResponse.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@AlertsActivity, R.string.error, Toast.LENGTH_SHORT).show()
                progressBar.dialog?.dismiss()
            }
        })
    }

    /**
     * Only ever checks switches; a false flag leaves that switch in whatever state the layout gave
     * it. Each !! throws on a missing flag, and because this runs inside onResponse's try, that
     * exception is caught and the switches after it stay as they were.
     */
    private fun populateData() {
        if (mdAlerts?.new_ledger!!)
            // Setting isChecked in code does not fire the OnClickListener set in changeListener,
            // so populating the screen sends no update back to the server.
            findViewById<Switch>(R.id.sNewLedgerRoom)?.isChecked = true

        if (mdAlerts?.edit_ledger!!)
            findViewById<Switch>(R.id.sLedgerEdit)?.isChecked = true

        if (mdAlerts?.new_transaction!!)
            findViewById<Switch>(R.id.sNewTransaction)?.isChecked = true

        if (mdAlerts?.edit_transaction!!)
            findViewById<Switch>(R.id.sTransactionEdit)?.isChecked = true

        if (mdAlerts?.verify_transaction!!)
            findViewById<Switch>(R.id.sTransactionVerification)?.isChecked = true

        if (mdAlerts?.add_remove_participant!!)
            findViewById<Switch>(R.id.sAddRemoveParticipant)?.isChecked = true

        if (mdAlerts?.requests!!)
            findViewById<Switch>(R.id.sRequests)?.isChecked = true

        if (mdAlerts?.inactive_accounts!!)
            findViewById<Switch>(R.id.sInactiveAccounts)?.isChecked = true

        if (mdAlerts?.ledger_permissions!!)
            findViewById<Switch>(R.id.sLedgerPermissions)?.isChecked = true

        if (mdAlerts?.email!!)
            findViewById<Switch>(R.id.sEmail)?.isChecked = true

        if (mdAlerts?.verify_ledger!!)
            findViewById<Switch>(R.id.sAcceptRejectLedgerRequest)?.isChecked = true

    }

    /**
     * Back arrow in the layout behaves like the system back action.
     */
    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Click listeners, not checked-change listeners, are used so only user taps trigger a save. By
     * the time a click handler runs the switch has already toggled, so putAlertsUpdate reads the
     * new position.
     */
    private fun changeListener() {
        findViewById<Switch>(R.id.sNewLedgerRoom)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sLedgerEdit)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sNewTransaction)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sTransactionEdit)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sTransactionVerification)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sAddRemoveParticipant)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sAcceptRejectLedgerRequest)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sRequests)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sInactiveAccounts)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sLedgerPermissions)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<Switch>(R.id.sEmail)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                putAlertsUpdate()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Sends the state of all switches, not just the one tapped, so every tap submits the complete
     * preference set.
     */
    private fun putAlertsUpdate() {
        findViewById<ProgressBar>(R.id.progressCircle)?.show()
        // Arguments are positional and must stay in MDAlertsSetting's constructor order. The two
        // nulls fill parameters that have no switch on this screen, and a switch missing from the
        // layout also yields null.
        val obj = MDAlertsSetting(
                findViewById<Switch>(R.id.sAddRemoveParticipant)?.isChecked,
                findViewById<Switch>(R.id.sLedgerEdit)?.isChecked,
                findViewById<Switch>(R.id.sTransactionEdit)?.isChecked,
                findViewById<Switch>(R.id.sEmail)?.isChecked,
                null,
                null,
                findViewById<Switch>(R.id.sInactiveAccounts)?.isChecked,
                findViewById<Switch>(R.id.sLedgerPermissions)?.isChecked,
                findViewById<Switch>(R.id.sNewLedgerRoom)?.isChecked,
                findViewById<Switch>(R.id.sNewTransaction)?.isChecked,
                findViewById<Switch>(R.id.sRequests)?.isChecked,
                findViewById<Switch>(R.id.sAcceptRejectLedgerRequest)?.isChecked,
                findViewById<Switch>(R.id.sTransactionVerification)?.isChecked
        )

        val mRetrofit = AppClient(this).getClient()
        val mApiService = mRetrofit!!.create(ApiInterface::class.java)
        // The settings object goes in as the request body alongside the same auth headers used for
        // the fetch.
        val call: Call<ResponseBody>? = mApiService.putAlertsUpdate(obj, AppClient(this).getHeaders())

        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    // invisible keeps the spinner's layout space, so the switches do not shift
                    // when it disappears.
                    findViewById<ProgressBar>(R.id.progressCircle)?.invisible()
                    if (response.isSuccessful) {
                        // A successful response is expected to carry a "detail" message, which is
                        // shown to confirm the save.
                        val jsonResponse = JSONObject(response.body()!!.string())
                        val detail = jsonResponse.getString("detail")
                        Toast.makeText(this@AlertsActivity, detail, Toast.LENGTH_SHORT).show()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val error = jsonError.getString("detail")
                        Toast.makeText(this@AlertsActivity, error, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Any parsing failure, for either a success or an error body, ends here and
                    // shows the generic error message instead of the server's text.
                    e.printStackTrace()
                    Toast.makeText(this@AlertsActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@AlertsActivity, R.string.error, Toast.LENGTH_SHORT).show()
                // The initial-load dialog is dismissed here too, so a failed update also closes it
                // if a fetch is still showing it.
                progressBar.dialog?.dismiss()
                // hide is used here while onResponse uses invisible, so after a failure the
                // spinner may no longer take up layout space.
                findViewById<ProgressBar>(R.id.progressCircle)?.hide()
            }
        })
    }
}
