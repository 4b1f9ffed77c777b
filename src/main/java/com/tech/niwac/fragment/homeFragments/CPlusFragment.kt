/*
 * Home tab that shows shortcut tiles for the business modules and marks tiles with new activity
 * using blinking red dots. On view creation it wires the tile clicks. If the network is up, it
 * then requests the red-dot status from the server. A successful JSON reply is parsed into
 * mdReddot, and reddot() applies it: three flags drive badges on the host MainActivity, and five
 * show or hide dots in this layout. Tapping a tile clears its dot locally and opens the matching
 * activity, and the tab shows a tour dialog each time it becomes visible.
 */
package com.tech.niwac.fragment.homeFragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.bank.BankActivity
import com.tech.niwac.activities.cash.CashActivity
import com.tech.niwac.activities.expense.ExpenseHomeActivity
import com.tech.niwac.activities.inventory.InventoryHomeActivity
import com.tech.niwac.activities.purchase.PurchaseHomeActivity
import com.tech.niwac.activities.salaryBook.EmployeeManagementTabActivity
import com.tech.niwac.activities.sale.SaleHomeActivity
import com.tech.niwac.activities.summary.LedgerSummaryActivity
import com.tech.niwac.dialogs.AppTourDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.reddot.MDReddot
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CPlusFragment : Fragment() {
    /**
     * Assigned in onCreateView before init() runs; clicks() and reddot() look up their views
     * through it, so calling either earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mView:View
    /**
     * Stays null until a successful status response is parsed; reddot() dereferences it with !!,
     * so running it while null throws inside its try and changes nothing.
     */
    var mdReddot: MDReddot?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragment_c_plus, container, false)

        // Has to follow the inflate, since the click wiring and the later badge updates both
        // search mView.
        init()

        return mView
    }

    private fun init() {
        clicks()

        // When offline no request is made, so every dot keeps the visibility given in the layout
        // and the host badges are left untouched.
        if (Helper().isNetworkAvailable(requireContext()))
            redDotStatus()
        else
            Toast.makeText(requireContext(), resources.getString(R.string.internet),
                Toast.LENGTH_SHORT).show()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Only the change to visible shows the tour; a false hint does nothing.
        if (isVisibleToUser){
            appTour()
        }
    }

    private fun appTour() {
        AppTourDialog(requireContext(), "105").showDialog()

    }

    /**
     * Applies the parsed flags in a fixed order under one shared try. The first failure stops
     * every later update and is only printed. Such a failure can be a null flag, a null data
     * object, or a context that is not MainActivity. For example, a null purchase flag leaves the
     * expense dot as it was.
     */
    private fun reddot() {
        try {

            if (mdReddot!!.data!!.cplus!!)
                (context as MainActivity).showCplus()
            else
                (context as MainActivity).hideCPlusBadge()

            if (mdReddot!!.data!!.alert!!)
                (context as MainActivity).showAlertBadge()
            else
                (context as MainActivity).hideAlertBadge()

            if (mdReddot!!.data!!.ledger!!)
                (context as MainActivity).showLedgerBadge()
            else
                (context as MainActivity).hideLedgerBadge()


            // A true flag shows the dot and starts it blinking; a false flag hides it.
            if (mdReddot!!.data!!.cash!!) {
                Log.d("ttttt",  "cash")
                mView.findViewById<TextView>(R.id.tvRedDotCash)?.show()
                // Alpha fades from 1 to 0 over 1000 ms, then REVERSE fades it back over another
                // 1000 ms, so each blink cycle takes 2 seconds and INFINITE keeps it repeating.
                val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 1000 //You can manage the blinking time with this parameter
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE
                anim.repeatMode = Animation.REVERSE
                mView.findViewById<TextView>(R.id.tvRedDotCash)?.startAnimation(anim)
            } else {
                Log.d("ttttt",  "cash1")
                mView.findViewById<TextView>(R.id.tvRedDotCash)?.hide()
            }


            // Same pattern as the cash dot; each dot gets its own Animation object, so one dot's
            // animation is independent of the others.
            if (mdReddot!!.data!!.bank!!) {
                Log.d("ttttt",  "bank")
                mView.findViewById<TextView>(R.id.tvRedDotBank).show()
                val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 1000 //You can manage the blinking time with this parameter
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE
                anim.repeatMode = Animation.REVERSE
                mView.findViewById<TextView>(R.id.tvRedDotBank)?.startAnimation(anim)
            } else {
                Log.d("ttttt",  "bank1")
                mView.findViewById<TextView>(R.id.tvRedDotBank).hide()
            }


            if (mdReddot!!.data!!.sale!!) {
                Log.d("ttttt",  "sale")
                mView.findViewById<TextView>(R.id.tvRedDotSale).show()
                val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 1000 //You can manage the blinking time with this parameter
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE
                anim.repeatMode = Animation.REVERSE
                mView.findViewById<TextView>(R.id.tvRedDotSale)?.startAnimation(anim)
            } else {
                Log.d("ttttt",  "sale1")
                mView.findViewById<TextView>(R.id.tvRedDotSale).hide()
            }



            if (mdReddot!!.data!!.purchase!!){
                Log.d("ttttt",  "purchase")
                mView.findViewById<TextView>(R.id.tvRedDotPurchase).show()
                val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 1000 //You can manage the blinking time with this parameter
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE
                anim.repeatMode = Animation.REVERSE
                mView.findViewById<TextView>(R.id.tvRedDotPurchase)?.startAnimation(anim)
            } else {
                Log.d("ttttt",  "purchase1")
                mView.findViewById<TextView>(R.id.tvRedDotPurchase).hide()
            }

            if (mdReddot!!.data!!.expense!!){
                Log.d("ttttt",  "expense")
                mView.findViewById<TextView>(R.id.tvRedDotExpenses).show()
                val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 1000 //You can manage the blinking time with this parameter
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE
                anim.repeatMode = Animation.REVERSE
                mView.findViewById<TextView>(R.id.tvRedDotExpenses)?.startAnimation(anim)
            } else {
                Log.d("ttttt",  "expense1")
                mView.findViewById<TextView>(R.id.tvRedDotExpenses).hide()
            }
        }catch (e:java.lang.Exception){e.printStackTrace() }

    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Fetches the status asynchronously; Retrofit delivers the callbacks on the main thread, so
     * they can touch views and show toasts directly.
     */
    private fun redDotStatus() {
        // The service is built from AppClient's client, and a second AppClient supplies the
        // request headers.
        val mService = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        mService.getReddot(AppClient(requireContext()).headers).enqueue(object :
            Callback<ResponseBody> {

            // This callback has no try, so the toast is skipped if the fragment has been
            // detached before the call fails.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                context?.let { Toast.makeText(it,t.message.toString(),Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful) {
                        // The body stream is read once into a string; a null body throws at !! and
                        // lands in the catch below, leaving mdReddot unchanged.
                        val jsonObject = JSONObject(response.body()!!.string())
                        Log.d("responce3333333", jsonObject.toString())
                        // Gson maps the JSON into MDReddot, whose data carries one nullable
                        // Boolean per module read by reddot().
                        mdReddot = Gson().fromJson(jsonObject.toString(), MDReddot::class.java)
                        reddot()

                    }
                    else{
                        // Runs before the error body is parsed, reusing whatever mdReddot holds
                        // from an earlier success in this fragment instance; if there was none, it
                        // throws and reddot's own try swallows it.
                        reddot()
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        // A missing msg key or an unparsable error body throws JSONException,
                        // which the catch absorbs, so no toast appears.
                        val msg = jsonObject.getString("msg")
                        // requireContext throws if the fragment has been detached by the time the
                        // response arrives; the same catch absorbs that.
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
                            .show()
                    }

                }catch (e:java.lang.Exception){e.printStackTrace()}

            }
        })

    }

    /**
     * Each tile is looked up with a safe call, so a tile absent from the layout simply gets no
     * listener. Tiles with a dot hide it before starting their activity. The dot then stays hidden
     * in this view until the next status fetch calls reddot() again.
     */
    private fun clicks() {


        mView.findViewById<LinearLayout>(R.id.liEmpManagement)?.setOnClickListener {
            // The employee tile hides the cash dot rather than a dot of its own.
            mView.findViewById<TextView>(R.id.tvRedDotCash)?.hide()
            startActivity(Intent(requireContext(), EmployeeManagementTabActivity::class.java))
        }

        mView.findViewById<LinearLayout>(R.id.cashBtn)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.tvRedDotCash)?.hide()
            startActivity(Intent(requireContext(), CashActivity::class.java))
        }

        mView.findViewById<LinearLayout>(R.id.liExpenseClick)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.tvRedDotExpenses).hide()
            startActivity(Intent(requireContext(), ExpenseHomeActivity::class.java))
        }

        mView.findViewById<LinearLayout>(R.id.liSaleClick)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.tvRedDotSale).hide()
            startActivity(Intent(requireContext(), SaleHomeActivity::class.java))
        }

        mView.findViewById<LinearLayout>(R.id.bankBtn)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.tvRedDotBank).hide()
            startActivity(Intent(requireContext(), BankActivity::class.java))
        }

        mView.findViewById<LinearLayout>(R.id.liPurchaseClick)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.tvRedDotPurchase).hide()
            startActivity(Intent(requireContext(), PurchaseHomeActivity::class.java))
        }

        // Summary and inventory have no red dot in reddot(), so their clicks only navigate.
        mView.findViewById<LinearLayout>(R.id.summary)?.setOnClickListener {
            startActivity(Intent(requireContext(), LedgerSummaryActivity::class.java))
        }

        mView.findViewById<LinearLayout>(R.id.liInventoryClick)?.setOnClickListener {
            startActivity(Intent(requireContext(), InventoryHomeActivity::class.java))
        }

    }

}
