/*
 * Uploads offline transactions queued in a local Room table to the server while the service runs.
 * Each start command gives the service a fresh lifecycle and, if the network is up, observes the
 * stored list. Each non-empty emission is sent as one batch unless a request is already in flight.
 * On success the sent rows are deleted and a refresh broadcast goes out. The deletion fires a new
 * emission, which sends any rows queued meanwhile.
 */
package com.tech.niwac.helper

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.model.postModel.MDPostOfflineTransaction
import com.tech.niwac.model.postModel.MDPostOfflineTransactionArr
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own LifecycleOwner so that the LiveData observer can be bound to the service's
 * lifetime rather than to an activity.
 */
class UploadTransactionsService : Service(), LifecycleOwner {

    private lateinit var lifecycleRegistry: LifecycleRegistry
    lateinit var database: LedgerDB
    var toupload: List<MDPostOfflineTransaction>? = null
    /**
     * True from just before a request is enqueued until its callback runs; while it is true,
     * emissions are ignored, so at most one upload is in flight.
     */
    var isUploadTransactionPending = false;


    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Marking DESTROYED makes LiveData drop the observer registered with this owner.
     */
    override fun onDestroy() {
        if (::lifecycleRegistry.isInitialized) {
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("connectionStats", "service started")

        // A repeated start would otherwise leave the previous observer active beside the new one;
        // destroying the old registry detaches it first.
        if (::lifecycleRegistry.isInitialized) {
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        }
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        lifecycleRegistry.markState(Lifecycle.State.STARTED)

        database = LedgerDB.getDatabase(this)
        // Connectivity is checked only here, so if the network is down at start, nothing is
        // observed until the service is started again.
        if (Helper().isNetworkAvailable(this)) {
            // Upload pending offline transactions whenever the stored list changes.
            database.offlineTransactions().getOfflineTransactionList()
                .observe(this) { list ->
                    toupload = list

                    Log.d("datais", toupload.toString())
                    Log.d("datais", list.toString())
                    // An empty list is skipped. This also covers the emission that follows
                    // deleteUpTo() when nothing else was queued meanwhile.
                    if (toupload.isNullOrEmpty()) {
                    } else if (!isUploadTransactionPending) {
                        uploadTransactions(toupload!!)
                    }
                }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    private fun uploadTransactions(
        toupload: List<MDPostOfflineTransaction>
    ) {
        val postTransactionArr = MDPostOfflineTransactionArr()

        postTransactionArr.trans_list = toupload
        Log.d("postModelforOffline", postTransactionArr.toString())

        val retrofit = AppClient(this).getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)

        // Set before enqueueing so an emission arriving while the request is in flight does not
        // start a second upload.
        isUploadTransactionPending = true
        apiInterface.postOfflineTransactions(postTransactionArr, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    isUploadTransactionPending = false
                    try {
                        if (response.isSuccessful) {
                            Log.d("TransactionUploaded", "true")
                            // Room queries are kept off the main thread. Only the rows just sent
                            // are removed, after a successful response; rows queued meanwhile
                            // stay and are sent next.
                            GlobalScope.launch {
                                // The list here is the non-empty batch passed in, so maxOf always
                                // has a value; for sent ids 4, 5 and 9 it passes 9.
                                database.offlineTransactions().deleteUpTo(toupload.maxOf { it.id });
                            }
                            // Refresh transaction page.
                            var intent: Intent = Intent("android.intent.action.MAIN");
                            intent.putExtra("RefreshTransaction", true);
                            applicationContext.sendBroadcast(intent);
                        } else {
                            // The rows stay in the table and are sent with the next emission.
                            Log.d("TransactionUploaded", "false")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Clearing the flag allows a retry, but none happens until the stored list emits
                // again.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    isUploadTransactionPending = false
                    Log.d("ResponseBody", "Failed")
                }
            })
    }
}
