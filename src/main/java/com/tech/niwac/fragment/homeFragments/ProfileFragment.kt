/*
 * Shows the signed-in employee's profile and business, the date of the last backup, and links to
 * settings, members, requests, legal pages, backup download and logout. It first parses the cached
 * "user" JSON from login prefs to choose which rows to show, then refetches the profile from the
 * server, re-caches it and fills the header views. A broadcast receiver is registered in onResume
 * and unregistered in onPause, so it only reacts while the fragment is resumed. One ConfirmDialog
 * serves two prompts, logout and the post-backup notice, and the flg field tells confirmClicked
 * which of the two was answered.
 */
package com.tech.niwac.fragment.homeFragments

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.auth.SplashActivity
import com.tech.niwac.activities.business.MyBusinessProfileActivity
import com.tech.niwac.activities.business.SwitchBusiness.CreateMoreBusinessActivity
import com.tech.niwac.activities.profile.MyProfileActivity
import com.tech.niwac.activities.settings.RequestTabActivity
import com.tech.niwac.activities.settings.SettingHomeActivity
import com.tech.niwac.activities.settings.about.PrivacyActivity
import com.tech.niwac.activities.settings.about.TermsActivity
import com.tech.niwac.activities.settings.members.MemberTabActivity
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.clearLoginPref
import com.tech.niwac.helper.getBoolFromLoginPref
import com.tech.niwac.helper.getStringFromFCMPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putBoolInLoginPref
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.backup.Mdbackupdata
import com.tech.niwac.model.postModel.MDPostLogin
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.invisible
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ConfirmDialog.OnClickListener so confirmClicked and cancelClicked receive the answers
 * from both the logout prompt and the post-backup dialog.
 */
class ProfileFragment : Fragment(), ConfirmDialog.OnClickListener {
    /**
     * Assigned in onCreateView before init runs, and every view lookup in the fragment goes
     * through it.
     */
    lateinit var mView: View
    /**
     * Replaced on each logout or backup click; confirmClicked and cancelClicked dismiss whichever
     * dialog was created last.
     */
    var confirmationDialog: ConfirmDialog? = null
    /**
     * Created in init and replaced in logout; getProfileData and logout dismiss it, while ApiExcel
     * uses its own local dialog instead.
     */
    var progressBar: ProgressBarDialog? = null
    var mypopupWindow: PopupWindow? = null
    var layout_MainMenu: FrameLayout? = null
    /**
     * Reused as the logout request body; only device_id is set on it here.
     */
    var mdPostLogin: MDPostLogin = MDPostLogin()
    var mReceiver: BroadcastReceiver? = null
    /**
     * Set to true after a successful backup download so the next confirm only closes the dialog
     * instead of logging out; confirmClicked and cancelClicked reset it.
     */
    var flg: Boolean = false
    var referenceNo = ""
    /**
     * Parsed first from the cached "user" pref in getPrefrence, then replaced by the server copy
     * in getProfileData.
     */
    var mdEmployee: MDEmployee? = null
    var mdbackupdata: Mdbackupdata? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view must exist before init, because init and everything it calls look views up
        // through mView.
        mView = inflater.inflate(R.layout.fragment_profile, container, false)
        init()
        return mView
    }

    override fun onResume() {
        super.onResume()
        setSocketBroadCastRecv()
        // A "ledgerRequest" flag left in login prefs raises the badge on the host; the cast
        // requires the host activity to be MainActivity.
        if (getBoolFromLoginPref(
                requireContext(), requireContext(), "ledgerRequest"
            )
        ) (context as MainActivity).showMeBadge()
        // "ledgerRequestTab" shows the red dot on the request row; both flags are cleared only
        // when that row is tapped.
        if (getBoolFromLoginPref(
                requireContext(), requireContext(), "ledgerRequestTab"
            )
        ) mView.findViewById<TextView>(R.id.tvRedDotRequest)?.show()


        // The backup date is refetched on every resume, so a backup finished elsewhere shows up on
        // return.
        if (Helper().isNetworkAvailable(requireContext())) {
            backupStatus()
        } else Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

        // MainActivity.refreshProfileInfo is a one-shot flag: it is reset before the fetch, so
        // later resumes do not refetch unless something sets it again.
        if (MainActivity.refreshProfileInfo) {
            MainActivity.refreshProfileInfo = false

            // call api
            if (Helper().isNetworkAvailable(requireContext())) {
                getProfileData()
            } else Toast.makeText(context, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, which builds a new receiver each time.
        requireContext().unregisterReceiver(mReceiver)

    }

    /**
     * recvBroadCast must run first so that mReceiver holds the new receiver when it is registered
     * with the ACTION_MAIN filter.
     */
    private fun setSocketBroadCastRecv() {
        val intentFilter = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, intentFilter)
    }
    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The two extras are checked independently, so one intent carrying both refetches
                // the profile and also shows the badge and red dot.
                if (intent.hasExtra("RefreshBusiness")) {
                    // call api
                    if (Helper().isNetworkAvailable(requireContext())) {
                        getProfileData()
                    } else Toast.makeText(context, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
                if (intent.hasExtra("ledgerRequest")) {
                    (context as MainActivity).showMeBadge()
                    mView.findViewById<TextView>(R.id.tvRedDotRequest)?.show()

                }
            }
        }
    }
    /**
     * Order matters: the progress dialog is created and clicks are wired, then cached prefs decide
     * the request row, and only then is the network refresh started.
     */
    private fun init() {
        progressBar = ProgressBarDialog(requireContext())
        clicks()
        getPrefrence()
        if (Helper().isNetworkAvailable(requireContext())) {
            getProfileData()
        } else Toast.makeText(context, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
    }

    /**
     * Fetches the backup history and writes the last backup date; an error response shows its
     * "msg" field, and any parse or null failure is printed and swallowed.
     */
    fun backupStatus() {
        val apiService = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
        apiService.getbackup(AppClient(requireContext()).getHeaders()).enqueue(
                object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.d("error", t.toString())
                        // The elvis return skips the toast when the fragment is no longer attached
                        // to a context.
                        Toast.makeText(context ?: return, "${t.message}", Toast.LENGTH_SHORT).show()
                    }
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        try {
                            if (response.isSuccessful) {
                                val jsonObject =  JSONObject(response.body()!!.string())
                                Log.d("ResponseBody22", jsonObject.toString())
                                mdbackupdata = Gson().fromJson(jsonObject.toString(), Mdbackupdata::class.java)

                                // An empty data list shows "----"; otherwise only element 0 is
                                // formatted, e.g. two entries show the date of the first one
                                // returned.
                                if (mdbackupdata!!.data!!.isEmpty()){
                                    mView.findViewById<TextView>(R.id.backDate)?.text = "----"
                                }else{
                                    mView.findViewById<TextView>(R.id.backDate)?.text = Helper().businessDateFormat(mdbackupdata!!.data!![0].backup_date!!, requireContext())
                                }

                            } else {
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(requireContext(), "${jsonObject.getString("msg")}", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            )
    }

    /**
     * Reads the "emp_info" object from the user-data response, parses it into MDEmployee, stores
     * it back under "user" so getPrefrence later parses the same shape, and then fills the header.
     */
    private fun getProfileData() {
        val apiService = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
        apiService.getUserData(AppClient(requireContext()).getHeaders()).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Dismisses the shared progress dialog on every response, before the body is
                    // parsed.
                    progressBar?.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val jsonObject =  JSONObject(response.body()!!.string())
                            val jsonObjectEmployee = jsonObject.getJSONObject("emp_info")
                            mdEmployee = Gson().fromJson(jsonObjectEmployee.toString(), MDEmployee::class.java)
                            // BusinessId is written only when the business flag is true; otherwise
                            // the value already stored is left unchanged.
                            if (mdEmployee!!.`is_buissness_exist`!!) putIntInLoginPref(context!!, "BusinessId", mdEmployee!!.business!!.id!!)
                            putStringInLoginPref(context!!,"user", jsonObjectEmployee.toString())
                             populateData()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            // This endpoint's error body is read through "detail", while the other
                            // calls read "msg".
                            Toast.makeText(requireContext(), "${jsonObject.getString("detail")}", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    progressBar?.dialog?.dismiss()
                }
            }
        )
    }

    /**
     * Throws if the "user" pref does not parse to an employee, so a cached login is a precondition
     * for creating this screen.
     */
    private fun getPrefrence() {
        val login = getStringFromLoginPref(requireContext(), requireContext(), "user")
        mdEmployee = Gson().fromJson(login, MDEmployee::class.java)
        // The request row is shown for four role values: the two string resources and the literals
        // "Admin" and "admin"; any other role hides it.
        if (mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(R.string.employee_role_c) || mdEmployee!!.employee_role == "Admin" || mdEmployee!!.employee_role == "admin") {
            mView.findViewById<LinearLayout>(R.id.liRequest).show()
        } else mView.findViewById<LinearLayout>(R.id.liRequest).hide()
    }

    /**
     * Requires a non-null business and names, and each part of the name is passed through
     * Helper().capitalizeString before the two parts are joined with a space.
     */
    private fun populateData() {
        // R.drawable.circularprofile is the placeholder when the profile image is missing or still
        // loading.
        StaticFunctions.loadImage(requireContext(), mdEmployee!!.user_profile_image, mView.findViewById<CircleImageView>(R.id.ivProfile) as ImageView, R.drawable.circularprofile)
        mView.findViewById<TextView>(R.id.tvUserName)?.text = "${Helper().capitalizeString(mdEmployee!!.first_name!!)} ${Helper().capitalizeString(mdEmployee!!.last_name!!)}"
        mView.findViewById<TextView>(R.id.tvBusinessName)?.text = Helper().capitalizeString(mdEmployee!!.business!!.business_name!!)
        StaticFunctions.loadImage(requireContext(), mdEmployee!!.business!!.business_image, mView.findViewById<CircleImageView>(R.id.businessDp) as ImageView, R.drawable.ic_my_business_if_no_dp)
    }

    private fun clicks() {
        mView.findViewById<CircleImageView>(R.id.ivProfile)?.setOnClickListener {
            startActivity(Intent(requireContext(), MyProfileActivity::class.java))
        }
        mView.findViewById<TextView>(R.id.liAboutPrivacy)?.setOnClickListener {
            startActivity(Intent(requireContext(), PrivacyActivity::class.java))
        }
        mView.findViewById<TextView>(R.id.liTerms)?.setOnClickListener {
            startActivity(Intent(requireContext(), TermsActivity::class.java))
        }
        // The "zip" dialog is only built here; it is opened after the download succeeds, and
        // downloadExcel first asks for storage permissions.
        mView.findViewById<LinearLayout>(R.id.liBackup)?.setOnClickListener {
            if (Helper().isNetworkAvailable(requireActivity())) {
                confirmationDialog = ConfirmDialog(requireContext(), this, "zip")
                downloadExcel()
            } else Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

        }
        mView.findViewById<LinearLayout>(R.id.liBusinessProfile)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val i1 = Intent(requireContext(), MyBusinessProfileActivity::class.java)
                    startActivity(i1)
                }
            },
        )

        // The business picture opens the business popover (view it, or create another business).
        mView.findViewById<View>(R.id.businessDp)?.setOnClickListener { showPopOver() }

        // A fresh "logout" dialog is opened unless one is already showing; flg stays false, so
        // confirming logs out.
        mView.findViewById<LinearLayout>(R.id.liLogout)?.setOnClickListener {
            confirmationDialog = ConfirmDialog(requireContext(), this, "logout")
            if (confirmationDialog?.dialog?.isShowing != true) confirmationDialog!!.openDialog("")
        }

        mView.findViewById<LinearLayout>(R.id.liMembers)?.setOnClickListener {
            startActivity(Intent(requireContext(), MemberTabActivity::class.java))
        }
        // Hides the dot and badge and clears both pref flags before opening the request tabs, so
        // the next onResume does not show them again.
        mView.findViewById<LinearLayout>(R.id.liRequest)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.tvRedDotRequest)?.invisible()
            (context as MainActivity).hideMeBadge()
            putBoolInLoginPref(requireContext(), "ledgerRequestTab", false)
            putBoolInLoginPref(requireContext(), "ledgerRequest", false)
            startActivity(Intent(requireContext(), RequestTabActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.liSetting)?.setOnClickListener {
            startActivity(Intent(requireContext(), SettingHomeActivity::class.java))
        }
    }

    /**
     * Network gate in front of logout; confirmClicked has already checked the network once before
     * calling it.
     */
    private fun apiLogout() {
        if (Helper().isNetworkAvailable(requireContext())) {
            logout()
        } else Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks Dexter for read and write storage; the report is not inspected, and ApiExcel runs once
     * the check completes and the network is available.
     */
    private fun downloadExcel() {
        Dexter.withContext(requireContext()).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(
                object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (Helper().isNetworkAvailable(requireContext())) {
                            ApiExcel()
                        }
                    }
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest?>?, token: PermissionToken?
                    ) {
                        // Continues the request without showing a custom rationale first.
                        token?.continuePermissionRequest()
                    }
                },
            )
            .check()
    }
    /**
     * Downloads the ledger backup as a zip, saves it under a name built from the backup string,
     * the business name and today's date in yyyy-MM-dd with the default locale, then refreshes the
     * backup date and opens the "zip" dialog.
     */
    private fun ApiExcel() {
        val currentDate = Calendar.getInstance().time
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate: String = formatter.format(currentDate)
        // A local dialog, separate from the field, so a logout or profile call cannot dismiss this
        // one.
        val progressBar = ProgressBarDialog(requireContext())
        progressBar.openDialog()
        val excelUrl = "${Helper().getBaseUrl()}api/ledger/back_up_excel/"
        val apiService = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
        Log.d("EXCELURl", excelUrl.toString())
        apiService.getbackupfile(excelUrl, AppClient(requireContext()).getHeaders())
               .enqueue(
                object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        progressBar.dialog!!.dismiss()
                        try {
                            if (response.isSuccessful) {
                                response.headers().get("name")
                                // The file name takes the form "<backup>_<business
                                // name>_<yyyy-MM-dd>", joined with underscores.
                                referenceNo = "${getString(R.string.backup)}_${mdEmployee?.business?.business_name}_${formattedDate}"
                                StaticFunctions.downloadZip(requireContext(), referenceNo, response.body()!!.bytes())
                                if (Helper().isNetworkAvailable(requireContext())) {
                                    backupStatus()
                                } else Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                                // Set before the dialog opens so that confirmClicked takes the
                                // branch that only resets the flag.
                                flg = true
                                if (confirmationDialog?.dialog?.isShowing != true){
                                    confirmationDialog!!.openDialog("")
                                }


                            } else {
                                Log.d("ResponseBody", "success1")
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(requireContext(), "${jsonObject.getString("msg")}", Toast.LENGTH_SHORT).show()
                            }
                            Log.d("ResponseBody", "SuccessFailed")
                        } catch (e: Exception) {
                            // The exception path dismisses the dialog again and shows the
                            // exception message.
                            progressBar.dialog!!.dismiss()
                            e.printStackTrace()
                            Toast.makeText(requireContext(), "${e.message}", Toast.LENGTH_SHORT).show()
                            Log.d("ResponseBody", "exception")
                        }
                    }
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        progressBar.dialog!!.dismiss()
                        Log.d("ResponseBody", "Failed")
                        // The failure toast is shown only while the fragment still has a context.
                        context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                    }
                })
    }

    /**
     * Sends the FCM token from "tokenfcm" as device_id. On a success or an error response, the
     * login prefs are cleared, the socket service is closed and the app restarts at
     * SplashActivity.
     */
    private fun logout() {
        mdPostLogin.device_id = getStringFromFCMPref(requireContext(), requireContext(), "tokenfcm")
        progressBar = ProgressBarDialog(requireContext())
        progressBar?.openDialog()
        val apiService = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
        apiService.logout(mdPostLogin, AppClient(requireContext()).getHeaders())
            .enqueue(
                object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Dismisses the progress dialog on every response, before the local
                        // sign-out begins.
                        progressBar?.dialog?.dismiss()
                        try {
                            if (response.isSuccessful) {
                                // clear pref
                                clearLoginPref(requireContext(), requireContext())
                                // The token keys are written again right after the clear, so both
                                // hold a known value.
                                putStringInLoginPref(requireContext(), "token", "")
                                putStringInLoginPref(requireContext(), "TOKENForSocket", "")

                                // close socket
                                (context as MainActivity).closeSocketService()

                                // intent login
                                startActivity(Intent(requireContext(), SplashActivity::class.java))
                                // finishAffinity closes every activity in the task, so Back cannot
                                // return to the signed-in screens.
                                ActivityCompat.finishAffinity(requireActivity())
                            } else {
                                Log.d("ResponseBody", "success1")
                                // runCatching keeps a missing or malformed error body from
                                // stopping the local sign-out that follows.
                                runCatching { JSONObject(response.errorBody()!!.string()).getString("msg") }

                                // clear pref
                                clearLoginPref(requireContext(), requireContext())
                                putStringInLoginPref(requireContext(), "token", "")
                                putStringInLoginPref(requireContext(), "TOKENForSocket", "")

                                // close socket
                                (context as MainActivity).closeSocketService()

                                // intent login
                                startActivity(Intent(requireContext(), SplashActivity::class.java))
                                ActivityCompat.finishAffinity(requireActivity())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // On a network failure the prefs and socket are left untouched, so the user
                    // stays logged in.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        progressBar?.dialog?.dismiss()
                        Log.d("ResponseBody", "Failed")
                    }
                }, )
    }

    /**
     * Trace: after a backup, flg is true, so confirming only resets it. From the logout row, flg
     * is false, so confirming checks the network and calls apiLogout.
     */
    override fun confirmClicked() {
        confirmationDialog!!.dialog!!.dismiss()
        if (flg){
            flg = false
        }else{
            flg = false
            if (Helper().isNetworkAvailable(requireActivity())) {
                apiLogout()
            } else Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Resetting flg means the next confirm reads as logout unless a new backup sets it again.
     */
    override fun cancelClicked() {
        confirmationDialog!!.dialog!!.dismiss()
        flg = false
    }

    /**
     * Opens the business options dialog with a transparent window. It is placed on the START side
     * when the language pref reads "ur" or "ar" and on the END side for any other value, and both
     * options dismiss it after starting their activity.
     */
    private fun showPopOver() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.swtichbusiness_option)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        if (getStringFromLoginPrefLanguage(
                requireContext(),
                requireContext(),
                "en",
            ) == "ur"
        ) {
            wmlp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        } else {
            if (getStringFromLoginPrefLanguage(
                    requireContext(),
                    requireContext(),
                    "en",
                ) == "ar"
            ) {
                wmlp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            } else {
                wmlp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }
        val layoutview = dialog.findViewById<LinearLayout>(R.id.li_viewbusiness)
        val layoutswitch = dialog.findViewById<LinearLayout>(R.id.li_switchbusiness)
        layoutview.setOnClickListener {
            startActivity(Intent(requireContext(), MyBusinessProfileActivity::class.java))
            dialog.dismiss()
        }
        layoutswitch.setOnClickListener {
            startActivity(Intent(requireContext(), CreateMoreBusinessActivity::class.java))
            dialog.dismiss()
        }
        // Shown only after the gravity and click listeners are set, so it opens already positioned
        // and active.
        dialog.show()
    }
}
