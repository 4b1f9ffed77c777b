/*
 * Lists notifications fetched from the server a page at a time and opens the screen a tapped
 * notification refers to. getalerts requests the page held in page; a first-page response rebuilds
 * list and adapter through populate, which adds a scroll listener that advances page and fetches
 * again at the bottom, while later pages are appended. page, isLoading, totalPages and mdAlerts
 * are shared across these callbacks. Row taps arrive through click and optionclick, which change
 * the item locally and report seen or mute changes to the server. onResume and a receiver
 * registered there, removed in onPause, reload from page one.
 */
package com.tech.niwac.fragment.homeFragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.bank.BankActivity
import com.tech.niwac.activities.bank.BankDetailActivity
import com.tech.niwac.activities.bank.BankTransactionsDetailActivity
import com.tech.niwac.activities.cash.CashTransactionsDetailActivity
import com.tech.niwac.activities.cash.ParticipantsActivity
import com.tech.niwac.activities.expense.ExpenseParticipantsActivity
import com.tech.niwac.activities.expense.ExpensesTransactionDetailActivity
import com.tech.niwac.activities.inventory.InventoryHomeActivity
import com.tech.niwac.activities.inventory.InventoryProductActivity
import com.tech.niwac.activities.inventory.InventoryTransactionDetailActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.TransactionDetailActivity
import com.tech.niwac.activities.purchase.PurchaseParticipantsActivity
import com.tech.niwac.activities.purchase.PurchasesTransactionDetailActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.PayslipDetailActivity
import com.tech.niwac.activities.sale.SaleParticipantsActivity
import com.tech.niwac.activities.sale.SalesTransactionDetailActivity
import com.tech.niwac.activities.settings.RequestTabActivity
import com.tech.niwac.adapters.AdapterNotificaton
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDAlerts
import com.tech.niwac.model.postModel.MDPostMute
import com.tech.niwac.model.postModel.MDPostSeen
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.fragment_notification.view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the adapter's click listener; populate sets this fragment as adapter.listener, so click
 * and optionclick can only fire after a first page with at least one item has loaded.
 */
class NotificationFragment : Fragment(), AdapterNotificaton.OnClickListener {
    /**
     * Root view from onCreateView; populate and setscroll reach the list and empty-state views
     * through it, so it must be set before any fetch response arrives.
     */
    lateinit var mView: View
    /**
     * Notifications gathered across loaded pages. It is replaced by a new list when page 1 loads
     * or a reload starts, and later pages are appended to it.
     */
    var mdAlerts: ArrayList<MDAlerts>? = ArrayList()
    var adapter: AdapterNotificaton? = null
    /**
     * Page last requested or reported by the server, starting at 1. The scroll listener increments
     * it before fetching, getalerts overwrites it with the response's page, and onResume and the
     * receiver reset it to 1.
     */
    private var page: Int = 1
    /**
     * True while a getalerts request is in flight; the scroll listener checks it so reaching the
     * bottom repeatedly does not start overlapping page loads.
     */
    private var isLoading = false
    /**
     * Null until the first successful response; populate only runs after that response has set it,
     * so the scroll listener's non-null read finds a value.
     */
    var totalPages: Int? = null
    /**
     * A fresh receiver is created on every onResume and unregistered in onPause.
     */
    var mReceiver: BroadcastReceiver? = null


    var progressBarDialog: ProgressBarDialog? = null
    /**
     * Single request bodies reused for every mute and seen call; their fields are overwritten just
     * before each request is sent.
     */
    var mdPostMute = MDPostMute()
    var mdPostSeen = MDPostSeen()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before init, since init may start the first fetch whose response reaches the
        // views through mView.
        mView = inflater.inflate(R.layout.fragment_notification, container, false)
        init()
        return mView
    }


    /**
     * Fetches whatever page holds, which is 1 on a new fragment; offline it only shows a toast and
     * leaves the list empty.
     */
    private fun init() {

        if (Helper().isNetworkAvailable(requireContext())) {
            getalerts()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    private fun getalerts() {
        // Captured at call time so onFailure can tell whether page still refers to this request or
        // was changed by a reset or a newer load.
        val requestedPage = page
        // Set before the request is queued; both callbacks clear it again.
        isLoading = true
        // Relative path with the page as query parameter; page 3 gives a path ending in ?page=3.
        val string = "api/notification/user_all_notifications/?page=" + page
        Log.d("Notifiction_api", string)
        // A new AppClient is built for the Retrofit client and another for the request headers on
        // each call.
        val apiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        apiInterface.getalerts(string, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // Cleared before the body is parsed, so an exception while parsing still
                    // leaves scrolling able to request more pages.
                    isLoading = false
                    try {
                        if (response.isSuccessful) {
                            Log.d("ResponseBody", "success0")
                            // The body is read as a string once; a null body throws here and lands
                            // in the catch below.
                            val data = response.body()!!.string()
                            val jObject1 = JSONObject(data)
                            // The server's page and totalPages replace the local values. Example:
                            // after a response with page 2 and totalPages 5, the scroll listener
                            // keeps loading until page reaches 5.
                            page = jObject1.getInt("page")
                            totalPages = jObject1.getInt("totalPages")
                            // Gson needs a TypeToken to keep the MDAlerts element type of the
                            // list, which erasure would otherwise drop.
                            val type: Type =
                                object : TypeToken<List<MDAlerts>>() {}.type
                            val list = ArrayList<MDAlerts>()
                            val body: ArrayList<MDAlerts>? =
                                Gson().fromJson<ArrayList<MDAlerts>>(
                                    jObject1.getJSONArray("result").toString(), type
                                )
                            // Page 1 starts a new list; later pages append. Example: page 1 with
                            // 10 items gives 10 rows, then page 2 with 10 more gives 20.
                            if (page == 1) mdAlerts = ArrayList()
                            mdAlerts!!.addAll(body!!)
                            // Page 1 builds a new adapter and scroll listener; later pages only
                            // ask the existing adapter to redraw.
                            if (page == 1) {
                                populate()
                            } else {
                                adapter?.notifyDataSetChanged()
                            }

                        } else {
                            Log.d("ResponseBody", "success1")
                            // Error bodies are expected to be JSON with a msg field; anything else
                            // throws and is caught below.
                            val errorResponse = response.errorBody()!!.string()
                            val jObjError = JSONObject(errorResponse)
                            val msg = jObjError.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A transport failure on a later page steps the page back so it can be requested again.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    isLoading = false
                    // Example: the scroll listener moved page to 3 and that request failed, so
                    // page returns to 2 and the next bottom scroll asks for 3 again; if page was
                    // reset meanwhile it is left alone.
                    if (requestedPage > 1 && page == requestedPage) page = requestedPage - 1
                    // context is null once the fragment has detached, and the toast is then
                    // skipped.
                    context?.let {
                        Toast.makeText(it, it.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }


    /**
     * Called only for a page-1 response. With items it shows the list, builds a new adapter over
     * mdAlerts, makes this fragment its listener and attaches paging; with none it shows the
     * empty-state layout and hides the list.
     */
    private fun populate() {


        if (mdAlerts!!.size > 0) {
            mView.rvNotification.show()
            val li_noalerts = mView.findViewById<LinearLayout>(R.id.li_noalerts)
            li_noalerts.hide()
            adapter = AdapterNotificaton(requireContext(), mdAlerts!!)
            mView.rvNotification?.adapter = adapter
            mView.rvNotification?.layoutManager = LinearLayoutManager(requireContext())
            // This is what routes row taps to click and optionclick.
            adapter!!.listener = this
            setscroll()
        } else {
            val li_noalerts = mView.findViewById<LinearLayout>(R.id.li_noalerts)
            li_noalerts.show()
            mView.rvNotification.hide()
        }
    }

    private fun setscroll() {


        // Drops the listener from an earlier populate so the list never carries more than one
        // paging listener.
        mView.rvNotification!!.clearOnScrollListeners()
        mView.rvNotification!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // load the next page once the list reaches its bottom
                if (!recyclerView.canScrollVertically(1)) {
                    // Loads only while the server reports more pages and no request is running.
                    // Example: totalPages 3 and page 3 stops loading; page 2 with isLoading false
                    // moves to 3 and fetches.
                    if (totalPages!! > page && !isLoading) {
                        page++
                        if (Helper().isNetworkAvailable(requireContext())) {
                            getalerts()

                            Log.d("scroll", "666")
                        } else {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * integer is the category passed by the adapter; together with noti_type it picks the
     * destination screen. An unseen item is first marked seen. Any exception, such as a null seen
     * flag or a missing navigation value under !!, is caught at the end and shown as a toast.
     */
    override fun click(integer: Int?, model: MDAlerts, position: Int) {

        try {
            if (Helper().isNetworkAvailable(requireContext())) {

                // The local flag and row redraw happen at once, without waiting for the seen call
                // to succeed.
                if (model.seen!! == false) {
                    mdPostSeen.notification_id = model.id
                    seenNotification()
                    model.seen = true
                    adapter!!.notifyItemChanged(position)
                }

                // Category 1 always opens the requests tab. Categories 4 to 9 check noti_type
                // pairs, and a noti_type outside those pairs opens nothing and shows no message.
                when (integer) {
                    1 -> {
                        Log.d("valued222", "test2")

                        val intent = Intent(requireContext(), RequestTabActivity::class.java)
                        intent.putExtra("fromnotifications", "Request")
                        requireContext().startActivity(intent)
                    }
                    2 -> {
                        Log.d("valued222", "test3")

                        // noti_type 6 goes to the requests tab whatever the verification status;
                        // other types open the ledger room only when accepted.
                        if (model.noti_type == 6) {
                            Log.d("valued222", "test5")

                            val intent = Intent(requireContext(), RequestTabActivity::class.java)
                            intent.putExtra("fromnotifications", "Request")
                            requireContext().startActivity(intent)
                        } else {
                            Log.d("valued222", "test4")
                            if (model.verification_status == "Accepted") {

                                val intent =
                                    Intent(requireContext(), LedgerRoomActivity::class.java)
                                intent.putExtra(
                                    "fromnotifications",
                                    "Transaction"
                                )
                                // ledger_id is required here; a missing value throws and is
                                // reported by the catch below.
                                intent.putExtra("ledgerID", model.android_naviqation!!.ledger_id!!)
                                requireContext().startActivity(intent)
                            } else {
                                Log.d("valued222", "test6")
                                val intent = Intent(requireContext(), RequestTabActivity::class.java)
                                intent.putExtra("fromnotifications", "Request")
                                requireContext().startActivity(intent)
                            }
                        }


                    }
                    3 -> {
                        // Only the accepted branch needs android_naviqation. A category-3 item
                        // without navigation data still goes to the requests tab otherwise.
                        Log.d("valued", model.android_naviqation?.ledger_id.toString())
                        Log.d("valued222", "test")
                        if (model.verification_status == "Accepted") {
                            val intent =
                                Intent(requireContext(), TransactionDetailActivity::class.java)
                            intent.putExtra("transactionId", model.android_naviqation!!.trans_id!!)
                            startActivity(intent)
                            Log.d("valued222", "test44")
                        } else {
                            Log.d("valued222", "test33")
                            val intent = Intent(requireContext(), RequestTabActivity::class.java)
                            intent.putExtra("fromnotifications", "Request")
                            requireContext().startActivity(intent)
                        }


                    }
                    4 -> {
                        if (model.noti_type == 34 || model.noti_type == 35) {
                            val intent =
                                Intent(requireContext(), CashTransactionsDetailActivity::class.java)
                            // The extra named model carries the cash transaction id, not a model
                            // object; the sale, purchase and bank branches below follow the same
                            // pattern.
                            intent.putExtra("model", model.android_naviqation!!.cash_trans_id)
                            // The transaction detail opens for a result with request code 100,
                            // while the participants screen below is started plainly.
                            startActivityForResult(intent, 100)

                        }
                        if (model.noti_type == 36 || model.noti_type == 37) {
                            val intent = Intent(requireContext(), ParticipantsActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    6 -> {
                        if (model.noti_type == 38 || model.noti_type == 39) {
                            val intent =
                                Intent(
                                    requireContext(),
                                    SalesTransactionDetailActivity::class.java
                                )
                            intent.putExtra("model", model.android_naviqation!!.sale_trans_id)
                            startActivityForResult(intent, 100)

                        }
                        if (model.noti_type == 40 || model.noti_type == 41) {
                            val intent =
                                Intent(requireContext(), SaleParticipantsActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    7 -> {
                        if (model.noti_type == 42 || model.noti_type == 43) {
                            val intent =
                                Intent(
                                    requireContext(),
                                    PurchasesTransactionDetailActivity::class.java
                                )
                            intent.putExtra("model", model.android_naviqation!!.purchase_trans_id)
                            startActivityForResult(intent, 100)


                        }
                        if (model.noti_type == 44 || model.noti_type == 45) {
                            val intent =
                                Intent(requireContext(), PurchaseParticipantsActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    8 -> {
                        if (model.noti_type == 46 || model.noti_type == 47) {
                            val intent =
                                Intent(
                                    requireContext(),
                                    ExpensesTransactionDetailActivity::class.java
                                )
                            // Expense details take their id under transactionId rather than model.
                            intent.putExtra("transactionId", model.android_naviqation!!.expense_trans_id)
                            startActivityForResult(intent, 100)
                        }
                        if (model.noti_type == 48 || model.noti_type == 49) {
                            val intent =
                                Intent(requireContext(), ExpenseParticipantsActivity::class.java)
                            startActivity(intent)
                        }
                    }

                    // Bank notifications: 50 opens one bank's details, 51 and 52 a bank
                    // transaction, 53 and 54 the bank list.
                    5 -> {
                        if (model.noti_type == 50) {
                            val intent = Intent(requireContext(), BankDetailActivity::class.java)
                            intent.putExtra("bank_id", model.android_naviqation!!.bank_id)
                            startActivity(intent)


                        }
                        if (model.noti_type == 51 || model.noti_type == 52) {
                            val intent =
                                Intent(requireContext(), BankTransactionsDetailActivity::class.java)
                            intent.putExtra("model", model.android_naviqation!!.bank_trans_id)
                            startActivityForResult(intent, 100)
                        }
                        if (model.noti_type == 53 || model.noti_type == 54) {
                            val intent = Intent(requireContext(), BankActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    9 -> {
                        // Inventory notifications: 55 opens a product, 56 and 57 a stock
                        // transaction, which also needs trans_type_id, and 58 and 59 the inventory
                        // home.
                        if (model.noti_type == 55) {
                            val intent =
                                Intent(requireContext(), InventoryProductActivity::class.java)
                            intent.putExtra("productId", model.android_naviqation!!.product_id)
                            startActivityForResult(intent, 100)
                        }
                        if (model.noti_type == 56 || model.noti_type == 57) {
                            val intent = Intent(
                                requireContext(),
                                InventoryTransactionDetailActivity::class.java
                            )
                            intent.putExtra(
                                "transactionId",
                                model.android_naviqation!!.product_trans_id
                            )
                            intent.putExtra("typeId", model.android_naviqation!!.trans_type_id)
                            startActivityForResult(intent, 100)


                        }
                        if (model.noti_type == 58 || model.noti_type == 59) {
                            val intent = Intent(requireContext(), InventoryHomeActivity::class.java)
                            startActivity(intent)
                        }
                    }

                    10 -> {
                        // Category 10 has no noti_type check and passes salary id, employee id and
                        // payment date from the navigation data.
                        val intent = Intent(requireContext(), PayslipDetailActivity::class.java)
                        intent.putExtra("salaryId", model.android_naviqation!!.salaryid)
                        intent.putExtra("empId", model.android_naviqation!!.emp_id)
                        intent.putExtra("paymentDate", model.android_naviqation!!.payment_date);
                        startActivityForResult(intent, 100)
                    }

                    else -> {
                        // Also reached when integer is null.
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.type_not_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            // The exception message is shown to the user; a null message prints as the text null.
            Log.d("Exception", e.message.toString())
            Toast.makeText(requireContext(), e.message.toString(), Toast.LENGTH_SHORT).show()

        }
    }


    /**
     * Shows the options dialog for one row when online. Its rows follow the item's current flags:
     * mark-read is hidden for seen items, and the mute row switches to unmute icon and wording for
     * muted ones.
     */
    override fun optionclick(
        integer: Int?,
        position: Int,
        mute: Boolean?,
        b: Boolean?,
        model: MDAlerts
    ) {

        if (Helper().isNetworkAvailable(requireContext())) {

            val builder = AlertDialog.Builder(requireContext())
            val dialog = Dialog(requireContext())
            dialog.setContentView(R.layout.alert_option)
            val dialog_unmute = dialog.findViewById<LinearLayout>(R.id.li_mutee)
            val dialog_markread = dialog.findViewById<LinearLayout>(R.id.li_mark_read)
            val text = dialog.findViewById(R.id.ivMuteNotification) as TextView
            val imageView = dialog.findViewById<ImageView>(R.id.muteImg)

            if (model.seen!!) {
                dialog_markread.hide()
            }

            if (model.muted!!) {
                imageView.setBackgroundResource(R.drawable.ic_unmute)
                text.text = getString(R.string.unmute_notification)
            }

            // The mute row toggles: it sends mute or unmute based on the flag at tap time, flips
            // model.muted locally, redraws the row and closes the dialog. Exceptions are ignored
            // and leave the dialog open.
            dialog_unmute.setOnClickListener {
                try {
                    if (!model.muted!!) {
                        mdPostMute.notification_id = model.id
                        mdPostMute.type = "mute"
                        muteNotification()
                        model.muted = true
                        adapter!!.notifyItemChanged(position)
                        dialog.dismiss()
                    } else {
                        mdPostMute.notification_id = model.id
                        mdPostMute.type = "unmute"
                        muteNotification()
                        model.muted = false
                        adapter!!.notifyItemChanged(position)
                        dialog.dismiss()
                    }

                } catch (e: Exception) {

                }


            }

            // Marks the item seen the same way click does; if it is already seen the dialog closes
            // with a toast.
            dialog_markread.setOnClickListener {

                try {
                    if (!model.seen!!) {
                        mdPostSeen.notification_id = model.id
                        seenNotification()
                        model.seen = true
                        adapter!!.notifyItemChanged(position)
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.alreadyseen),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: Exception) {

                }
            }

            dialog.show()

        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Sends mdPostMute as last filled by optionclick. On success the server's detail text is
     * shown; on a transport failure only a log line is written, and model.muted, already flipped
     * by the caller, stays changed.
     */
    private fun muteNotification() {
        val apiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)

        apiInterface.mute(mdPostMute, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        if (response.isSuccessful) {
                            Log.d("ResponseBody", "success0")
                            val data = response.body()!!.string()
                            val notification = JSONObject(data).getString("detail")
                            Toast.makeText(requireContext(), notification, Toast.LENGTH_SHORT).show()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val errorResponse = response.errorBody()!!.string()
                            val jObjError = JSONObject(errorResponse)
                            val msg = jObjError.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Sends mdPostSeen as last filled by click or the mark-read row. A successful reply is read
     * but shows nothing; an error reply shows its msg, and the local seen flag is not reverted
     * either way.
     */
    private fun seenNotification() {
        val apiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)

        apiInterface.seen(mdPostSeen, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        if (response.isSuccessful) {
                            Log.d("ResponseBody", "success0")
                            val data = response.body()!!.string()
                            val notification = JSONObject(data).getString("detail")

                        } else {
                            Log.d("ResponseBody", "success1")
                            val errorResponse = response.errorBody()!!.string()
                            val jObjError = JSONObject(errorResponse)
                            val msg = jObjError.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Reloads from page 1 each time the fragment resumes, such as after returning from a detail
     * screen, so changes made there show up. A failed registration is only printed, and the reload
     * still runs.
     */
    override fun onResume() {
        super.onResume()
        try {
            setSocketBroadCastRecv()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Helper().isNetworkAvailable(requireContext())) {
            // page and the list are reset before fetching so the request asks for page 1 and its
            // response rebuilds the adapter.
            page = 1
            mdAlerts = ArrayList()
            getalerts()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes the receiver registered in onResume, so refresh broadcasts are only handled
        // while the fragment is resumed.
        requireContext().unregisterReceiver(mReceiver)
    }

    //broadcast
    private fun setSocketBroadCastRecv() {
        // recvBroadCast must run before registerReceiver so mReceiver is non-null; a new receiver
        // object is registered on each resume. The filter matches ACTION_MAIN broadcasts.
        val filter = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, filter)
    }

    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, arg1: Intent) {
                // Broadcasts without the RefreshTransaction extra are ignored.
                if (!arg1.hasExtra("RefreshTransaction")) return
                // When online, the context is cast to MainActivity to show the alert badge, then
                // the list reloads from page 1 as in onResume.
                if (Helper().isNetworkAvailable(requireContext())) {
                    (context as MainActivity).showAlertBadge()
                    page = 1
                    mdAlerts = ArrayList()
                    getalerts()
                }else{
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        }
    }

}
