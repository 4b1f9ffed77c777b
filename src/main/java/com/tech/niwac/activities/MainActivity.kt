/*
 * Hosts the app's main screen: a five-tab ViewPager with a speed-dial menu that opens transaction
 * screens, plus startup work that sets the resource locale, loads reference data and keeps two
 * background services running. onCreate applies the saved language before inflating the layout.
 * Then init builds the tabs and the menu, starts a one-second timer for offline uploads and, when
 * online, fires parallel Retrofit calls whose parsed results land in companion fields or
 * mdEmployee. Fab actions check mdEmployee's permission flags before launching a screen with
 * request code 100. A RESULT_OK for that code tells the static listener to refresh, and both
 * timers are cancelled in onDestroy or closeSocketService.
 */
package com.tech.niwac.activities

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.tech.niwac.R
import com.tech.niwac.activities.inventory.InventoryHomeActivity
import com.tech.niwac.activities.ledger.AddTransactionActivity
import com.tech.niwac.activities.recordTransaction.AddCashTransactionActivity
import com.tech.niwac.activities.recordTransaction.AddExpenceTransactionActivity
import com.tech.niwac.activities.recordTransaction.AddPurchaseTransactionActivity
import com.tech.niwac.activities.recordTransaction.AddSaleTransactionActivity
import com.tech.niwac.activities.recordTransaction.BankListActivity
import com.tech.niwac.activities.salaryBook.EmployeeManagementTabActivity
import com.tech.niwac.adapters.TabLayoutAdapter
import com.tech.niwac.dialogs.AppTourDialog
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getBoolFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putBoolInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.helper.UploadTransactionsService
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDCurrentLocation
import com.tech.niwac.model.getModel.MDDateFormate
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDTransactionMenu
import com.tech.niwac.model.getModel.apptour.MDAppTour
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.sockets.SocketService
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class MainActivity : AppCompatActivity() {

    /**
     * Set by startSocketService when it launches SocketService, and passed to stopService in
     * closeSocketService so the same service is stopped.
     */
    private var socketIntent: Intent? = null
    /**
     * Created only by checkSocketConnectionRepeatedly, which init calls only when the network is
     * available. It stays null on an offline start.
     */
    private var socketTimer: Timer? = null
    /**
     * Created on every init, online or not. It drives the once-per-second upload service check.
     */
    private var offlineTransactionsTimer: Timer? = null
    /**
     * Stays null until getProfileData succeeds. Until then the Fab actions do nothing, as every
     * handler dereferences it with !!.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Built at field initialisation, before onCreate, with the activity as its context.
     * getCurrency is the only method here that opens it, and every Retrofit callback dismisses it,
     * so the first reply to arrive closes it for all of them.
     */
    var progressBar = ProgressBarDialog(this)

    /**
     * The language must be applied before setContentView, because the layout and every getString
     * call in init read resources in the configuration that setLocale has just changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Map the stored language code to the locale used for resources
        if (getStringFromLoginPrefLanguage(this@MainActivity, this@MainActivity, "en") == "null") {
            putStringInLoginPrefLanguage(this@MainActivity, "en", "en")
            setLocale(getStringFromLoginPrefLanguage(this@MainActivity, this@MainActivity, "en"))

        } else {
            // Each branch reads the preference again rather than caching it. For example, a stored
            // "zh-Hans" fails the "id" test, matches the second test and calls setLocale("zh").
            if (getStringFromLoginPrefLanguage(
                    this@MainActivity,
                    this@MainActivity,
                    "en"
                ) == "id"
            ) {
                setLocale("in")

            } else if (getStringFromLoginPrefLanguage(
                    this@MainActivity,
                    this@MainActivity,
                    "en"
                ) == "zh-Hans"
            ) {
                setLocale("zh")

            } else if (getStringFromLoginPrefLanguage(
                    this@MainActivity,
                    this@MainActivity,
                    "en"
                ) == "sw"
            ) {
                setLocale("si")

            } else if (getStringFromLoginPrefLanguage(
                    this@MainActivity,
                    this@MainActivity,
                    "en"
                ) == "udm"
            ) {
                setLocale("pl")

            } else if (getStringFromLoginPrefLanguage(
                    this@MainActivity,
                    this@MainActivity,
                    "en"
                ) == "eu"
            ) {
                setLocale("eu")

            } else if (getStringFromLoginPrefLanguage(
                    this@MainActivity,
                    this@MainActivity,
                    "en"
                ) == "el"
            ) {
                setLocale("eo")

            } else if (getStringFromLoginPrefLanguage(
                    this@MainActivity,
                    this@MainActivity,
                    "en"
                ) == "ca"
            ) {
                setLocale("uk")

            } else {
                // Any code not listed above, such as "en" or "fr", is passed to Locale unchanged.
                setLocale(getStringFromLoginPrefLanguage(this@MainActivity, this@MainActivity, "en"))
            }

        }


        // Inflated after the locale change so the views pick up the translated strings.
        setContentView(R.layout.activity_main)

        // Must follow setContentView, since init looks up the tab layout, ViewPager and Fab by id.
        init()

//----------------- Create Notification Channel --------------------------//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
//------------------------------------------------------------------------------------------------//

    }

    /**
     * Replaces the locale in the shared Resources configuration and pushes it back with
     * updateConfiguration. Later resource lookups through this activity's resources then use the
     * new language. The layout direction is taken from the same locale, so a right-to-left
     * language also mirrors the layout. Any exception is printed and the previous configuration
     * stays in place.
     */
    fun setLocale(localeName: String?) {
        try {

            // A null or unknown language code does not throw here. Locale simply carries whatever
            // text it is given.
            val myLocale = Locale(localeName)
            val res = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tab indices follow the order in setTabLayout: 0 ledger, 1 summary, 2 plus, 3 alert, 4 me.
     * This shows the ledger badge as a red dot with no number.
     */
    fun showLedgerBadge() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(0)
        // getOrCreateBadge reuses an existing badge, so calling this twice does not stack two
        // badges. The !! requires setTabLayout to have added the tab first.
        val savedBadge = tabca!!.orCreateBadge
        savedBadge.setBackgroundColor(resources.getColor(R.color.redColor))
    }


    /**
     * Same as showLedgerBadge, but for the plus tab at index 2, which carries the custom view set
     * in setTabLayout.
     */
    fun showCplus() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(2)
        val savedBadge = tabca!!.orCreateBadge
        savedBadge.setBackgroundColor(resources.getColor(R.color.redColor))
    }

    /**
     * Badge for the alert tab at index 3. The summary tab at index 1 has no badge methods.
     */
    fun showAlertBadge() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(3)
        val savedBadge = tabca!!.orCreateBadge
        savedBadge.setBackgroundColor(resources.getColor(R.color.redColor))
    }

    /**
     * Badge for the me tab at index 4.
     */
    fun showMeBadge() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(4)
        val savedBadge = tabca!!.orCreateBadge
        savedBadge.setBackgroundColor(resources.getColor(R.color.redColor))
    }

    /**
     * Called from onTabSelected when the ledger tab is opened, so the badge clears once the user
     * visits it. removeBadge is a no-op when no badge exists.
     */
    fun hideLedgerBadge() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(0)
        tabca!!.removeBadge()
    }

    fun hideCPlusBadge() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(2)
        tabca!!.removeBadge()
    }

    fun hideAlertBadge() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(3)
        tabca!!.removeBadge()
    }

    fun hideMeBadge() {
        val tably = findViewById(R.id.tabLayout) as TabLayout
        val tabca = tably.getTabAt(4)
        tabca!!.removeBadge()
    }

    /**
     * The tabs and the Fab menu are built regardless of connectivity, so the screen still works
     * offline. The network calls only run when Helper reports a connection at this moment. They
     * are never retried later from here, except for the socket and the upload service, which have
     * their own timers.
     */
    fun init() {

        setTabLayout()
        fabMenu()
        // Started before the connectivity check so queued offline transactions are uploaded as
        // soon as a connection appears, even when the app was opened offline.
        checkOflineTransactionConnectionRepeatedly()

        val helper: Helper
        helper = Helper()
        // Each call below enqueues its own asynchronous request. Their replies can arrive in any
        // order, and each writes its own target field.
        if (helper.isNetworkAvailable(this@MainActivity)) {
            getlanguage()
            getUnitProduct()
            getCurrency()
            getProfileData()
            getAppTour()
            startSocketService()
            checkSocketConnectionRepeatedly()
            // menuList lives in the companion, so once any MainActivity instance has loaded it,
            // later instances in the same process skip the request.
            if (menuList == null) {
                transactionOptions()

            }
        } else {
            Toast.makeText(
                this@MainActivity,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }


    }

    /**
     * The "updatePermission" flag lets another screen ask for fresh permissions. The profile is
     * reloaded and the flag cleared, so one request triggers one reload.
     */
    override fun onResume() {
        super.onResume()
        if (getBoolFromLoginPref(this, this, "updatePermission")) {
            getProfileData()
            putBoolInLoginPref(this, "updatePermission", false)
        }
    }

    /**
     * Implemented outside this class and stored in the companion listener field. onActivityResult
     * calls updateLedger after a launched screen returns RESULT_OK.
     */
    interface UpdateListener{
        fun updateLedger()
    }
    /**
     * Loads the signed-in user's employee record. On success it fills mdEmployee, which unlocks
     * the Fab actions, and saves the raw "emp_info" JSON under the login preference key "user". On
     * an error status it shows the "detail" text from the error body. Any parsing problem, such as
     * a missing key, is caught and printed, leaving mdEmployee unchanged.
     */
    fun getProfileData() {

        val retofit: Retrofit? = AppClient(this).client
        val apiInterFace = retofit!!.create(ApiInterface::class.java)
        val call = apiInterFace.getUserData(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Dismissed before the body is checked, so the dialog closes on both success and
                // error replies.
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)
                        val empJSONObject = respObj.getJSONObject("emp_info")
                        Log.d("empJSONObject", empJSONObject.toString())
                        val gson = Gson()
                        val personModel: MDEmployee =
                            gson.fromJson(empJSONObject.toString(), MDEmployee::class.java)
                        mdEmployee = personModel
                        // The unchanged JSON text is saved rather than the parsed model, so a
                        // reader of the preference gets every field the server sent.
                        val respObjjj = empJSONObject.toString()
                        putStringInLoginPref(this@MainActivity, "user", respObjjj)

                    } else {
                        val responseBody = response.errorBody()
                        Log.d("ResponseBody", "success1")
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)
                        val msg = respObj.getString("detail")
                        Toast.makeText(this@MainActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable
            ) {
                Log.d("ResponseBody", "Failed")
                progressBar.dialog?.dismiss()

            }
        })

    }

    /**
     * Fetches the app tour content, stores the "detail" object in the companion field mdAppTour
     * and then opens the tour dialog. The dialog opens only after a successful parse, because
     * appTour sits inside the same try block. Error replies show the body's "msg" text, not
     * "detail" as the profile call does.
     */
    private fun getAppTour() {
        val retofit: Retrofit? = AppClient(this).client
        val apiInterFace = retofit!!.create(ApiInterface::class.java)

        val call = apiInterFace.getAppTour(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@MainActivity, t.message, Toast.LENGTH_SHORT).show()
                // Uses !! where getProfileData uses ?., so this path assumes the dialog has
                // already been created by getCurrency's openDialog.
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBar.dialog!!.dismiss()
                if (response.isSuccessful) {
                    try {
                        val responseBody = response.body()
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)
                        Log.d("responce", respObj.toString())
                        val gson = Gson()

                        // Assigned before appTour runs, since the dialog is shown right after and
                        // reads the tour data from this shared field.
                        mdAppTour = gson.fromJson(
                            respObj.getJSONObject("detail").toString(),
                            MDAppTour::class.java
                        )
                       appTour()

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    try {
                    val responseBody = response.errorBody()
                    val msgResponce = responseBody!!.string()
                    val respObj = JSONObject(msgResponce)
                    val msg = respObj.getString("msg")
                    Toast.makeText(this@MainActivity, msg, Toast.LENGTH_SHORT).show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })
    }


    /**
     * Opens AppTourDialog bound to this activity, passing the fixed argument "101".
     */
    private fun appTour(){
        AppTourDialog(this@MainActivity,"101").showDialog()
    }

    /**
     * Sets up the speed-dial Fab. A dimmer view is shown while the menu is open and closes it when
     * tapped. Eight labelled actions are added, and one listener routes each action id to its
     * screen. Every action item uses the same white button and label background with black label
     * text, so changing the style means editing all eight builders.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun fabMenu() {


        // Tapping the dimmer both closes the dial and hides the dimmer itself. onToggleChanged
        // would also hide it once the close completes, so the direct hide makes the dimmer
        // disappear at once.
        findViewById<View>(R.id.BckgroundDimmer)?.setOnClickListener {
            findViewById<SpeedDialView>(R.id.Fab).close()
            findViewById<View>(R.id.BckgroundDimmer).hide()
        }

        findViewById<SpeedDialView>(R.id.Fab)?.mainFabClosedBackgroundColor =
            resources.getColor(R.color.white)

        findViewById<SpeedDialView>(R.id.Fab)
            ?.setOnChangeListener(object : SpeedDialView.OnChangeListener {
                override fun onMainActionSelected(): Boolean {
                    return false
                }

                // Keeps the dimmer's visibility in step with the dial however it was opened or
                // closed, including through the main button.
                override fun onToggleChanged(isOpen: Boolean) {
                    if (isOpen) {
                        findViewById<View>(R.id.BckgroundDimmer)?.show()

                    } else {
                        findViewById<View>(R.id.BckgroundDimmer)?.hide()

                    }
                }
            })

        // The actions are added in the order attendance, inventory, expense, bank, cash, purchase,
        // sale and ledger. The ids registered here are the same ones the when block below matches.
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.attendance,
                R.drawable.ic_salary_book_top
            )
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.attendance))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.inventory,
                R.drawable.ic_inventory_top
            )
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.inventory))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(R.id.expense, R.drawable.ic_expense_top)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.expense))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(R.id.bank, R.drawable.ic_bank_top)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.bank))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(R.id.cash, R.drawable.ic_cash_top)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.cash))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(R.id.purchase, R.drawable.ic_purchase_tp)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.purchase))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(R.id.sale, R.drawable.ic_sale_top)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.sale))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        findViewById<SpeedDialView>(R.id.Fab)?.addActionItem(
            SpeedDialActionItem.Builder(R.id.ledger, R.drawable.ledger_active)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setLabel(getString(R.string.ledger))
                .setLabelColor(ContextCompat.getColor(this@MainActivity, R.color.black))
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.white,
                        theme
                    )
                )
                .setLabelClickable(true)
                .create()
        )
        // Before the profile has loaded, any tap returns false at once and nothing opens. Each
        // branch checks one Boolean permission. Example: edit_cash true starts
        // AddCashTransactionActivity, while false opens PermissionMsgDialog titled with the cash
        // string. Every launch uses request code 100, so onActivityResult can refresh the ledger
        // afterwards.
        findViewById<SpeedDialView>(R.id.Fab)?.setOnActionSelectedListener { actionItem ->
            if (mdEmployee == null) return@setOnActionSelectedListener false
            when (actionItem.id) {
                R.id.attendance -> {

                    // A null permission object or a null flag makes the !! throw inside the
                    // listener. The server reply has to carry every flag that these branches read.
                    if (mdEmployee!!.employee_permissions!!.edit_salary!!) {
                        val intent = Intent(this, EmployeeManagementTabActivity::class.java).apply {
                            // Opens the employee management screen on its second tab, index 1.
                            putExtra("selected_tab",1)
                        }
                        startActivityForResult(intent, 100)
                    } else {

                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.salary_book))
                    }

                    false
                }
                R.id.bank -> {
                    if (mdEmployee!!.employee_permissions!!.edit_bank!!) {
                        val intent = Intent(this, BankListActivity::class.java)
                        // The bank list is also told which screen launched it through the "from"
                        // extra.
                        intent.putExtra("isMain", true)
                        intent.putExtra("from", "MainActivity")
                        startActivityForResult(intent, 100)
                    } else {
                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.bank))

                    }
                    false
                }
                R.id.cash -> {
                    if (mdEmployee!!.employee_permissions!!.edit_cash!!) {

                        val intent = Intent(this, AddCashTransactionActivity::class.java)
                        intent.putExtra("isMain", true)
                        startActivityForResult(intent, 100)
                    } else {
                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.cash))
                    }
                    false
                }
                R.id.expense -> {
                    if (mdEmployee!!.employee_permissions!!.edit_expense!!) {

                        val intent = Intent(this, AddExpenceTransactionActivity::class.java)
                        intent.putExtra("isMain", true)
                        startActivityForResult(intent, 100)
                    } else {
                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.expense))

                    }
                    false
                }
                R.id.inventory -> {
                    // Inventory is the one screen here opened without the "isMain" extra.
                    if (mdEmployee!!.employee_permissions!!.edit_inventory!!) {

                        val intent = Intent(this, InventoryHomeActivity::class.java)
                        startActivityForResult(intent, 100)
                    } else {
                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.inventory))


                    }
                    false
                }
                R.id.ledger -> {
                    // The ledger permission is read straight from the employee record, not from
                    // employee_permissions like the other actions.
                    if (mdEmployee!!.edit_ledger!!) {
                        val intent = Intent(this, AddTransactionActivity::class.java)
                        // Instead of an Intent extra, the ledger screen is told it was opened from
                        // here through the shared companion flag, which is set just before
                        // launching.
                        isMainTranaction = true
                        startActivityForResult(intent, 100)
                    } else {
                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.ledger))

                    }
                    false
                }
                R.id.purchase -> {
                    if (mdEmployee!!.employee_permissions!!.edit_purchase!!) {

                        val intent = Intent(this, AddPurchaseTransactionActivity::class.java)
                        intent.putExtra("isMain", true)
                        startActivityForResult(intent, 100)
                    } else {
                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.purchase))

                    }
                    false
                }
                R.id.sale -> {
                    if (mdEmployee!!.employee_permissions!!.edit_sale!!) {

                        val intent = Intent(this, AddSaleTransactionActivity::class.java)
                        intent.putExtra("isMain", true)
                        startActivityForResult(intent, 100)
                    } else {
                        PermissionMsgDialog(this@MainActivity).openDialog(getString(R.string.sale))

                    }
                    false

                }
                else -> {
                    false
                }
            }

        }
    }

    /**
     * Only request code 100 with RESULT_OK triggers a refresh. A screen closed with back, which
     * yields RESULT_CANCELED, does not. listener must have been assigned before any such result
     * arrives, or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                listener!!.updateLedger()
            }
        }


    }

//---------------------------------UPDATE TRANSACTION OFFLINE SAVED TRANSACTION --------------------------------------------------//
    private fun startUploadOfflineTransactionsService(){
        // Called every second by the offline timer, so this running-service check is what stops a
        // second copy of the service from being started on each tick.
        if (!StaticFunctions.isMyServiceRunning(UploadTransactionsService::class.java, this)) {
            val uploadIntent = Intent(this, UploadTransactionsService::class.java)
            startService(uploadIntent)
        }
    }

//-----------------------------------------TRANSACTION OPTIONS---------------------------------------------------------------//
    private fun transactionOptions() {
        val retofit: Retrofit? = AppClient(this).client
        val apiInterFace = retofit!!.create(ApiInterface::class.java)
        val call = apiInterFace.getTransactionMenu(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "menufailed")
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)

                        val gson = Gson()
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<MDTransactionMenu> at runtime, so Gson builds real
                        // MDTransactionMenu objects instead of plain maps.
                        val toDoList = gson.fromJson<ArrayList<MDTransactionMenu>>(
                            respObj.getJSONArray("data").toString(),
                            object :
                                TypeToken<ArrayList<MDTransactionMenu>>() {

                            }.type
                        )

                        menuList = toDoList

                        } else {
                        val responseBody = response.errorBody()
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)
                        val msg = respObj.getString("detail")
                        Toast.makeText(this@MainActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

//---------------------------------------START SOCKET --------------------------------------------------//
    private fun startSocketService() {
        // Starts SocketService only when it is not already running and the companion flag allows
        // it. The socket timer calls this every second while the socket is disconnected, so this
        // check prevents duplicate starts.
        if (!StaticFunctions.isMyServiceRunning(SocketService::class.java, this) && shouldStartService) {
            socketIntent = Intent(this, SocketService::class.java)
            startService(socketIntent)
        }
    }
    /**
     * The timers are cancelled before super.onDestroy. Without this, their threads would keep
     * running after the activity is gone, still starting or stopping services and holding a
     * reference to it.
     */
    override fun onDestroy() {
        socketTimer?.cancel()
        offlineTransactionsTimer?.cancel()
        super.onDestroy()
    }
    /**
     * Within this class, closeSocketService and onDestroy cancel this timer.
     */
    private fun checkSocketConnectionRepeatedly() {
        // scheduleAtFixedRate with a delay of 0 and a period of 1000 runs the first check at once
        // and then every second on the Timer's own background thread, not the UI thread.
        socketTimer = Timer()
        socketTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // The connection state is read from a static field on SocketService, so this check
                // works without binding to the service.
                if (!SocketService.isSocketConnected) {
                    shouldStartService = true
                    startSocketService()
                    Log.d("connectionStats", "socket is disconnected..")
                } else {
                    Log.d("connectionStats", "socket is connected..")
                }
            }
        }, 0, 1000)
    }
//------------------------------------------------------------------------------------------------//


    private fun checkOflineTransactionConnectionRepeatedly() {
        // Runs the same immediate-then-every-second schedule as the socket timer, on a separate
        // Timer thread.
        offlineTransactionsTimer = Timer()
        offlineTransactionsTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Online: make sure the upload service is running. Offline: stop it if it is
                // running. The service therefore follows connectivity within about one second in
                // either direction.
                if (Helper().isNetworkAvailable(this@MainActivity)) {
                   startUploadOfflineTransactionsService()
                } else {
                    if (StaticFunctions.isMyServiceRunning(UploadTransactionsService::class.java, this@MainActivity)) {
                        val stopIntent = Intent(this@MainActivity, UploadTransactionsService::class.java)
                        stopService(stopIntent)
                    }
                }
            }
        }, 0, 1000)
    }


    /**
     * Disconnects the socket, stops the socket service and cancels both timers, in that order. The
     * timers are cancelled after the stop, but a tick already in progress can still run. Any
     * exception, such as a null timer, is caught and only logged, so the later steps in the try
     * block are then skipped.
     */
    fun closeSocketService() {
        try {
            SocketService.disconnectSocket()
            stopService(socketIntent)
            socketTimer!!.cancel()
            offlineTransactionsTimer!!.cancel()

        } catch (ex: Exception) {
            Log.d("exception", ex.message.toString())
        }
    }
    /**
     * Fields in the companion object are shared by every MainActivity instance in the process and
     * outlive any one activity. Whatever the network calls store here stays until it is
     * overwritten or the process ends.
     */
    companion object {
        /**
         * Must be set before a launched screen returns RESULT_OK with request code 100, because
         * onActivityResult dereferences it with !!.
         */
        var listener: UpdateListener? = null
        /**
         * Filled by getUnitProduct from the "data" array. It stays null when offline at startup or
         * when the request fails.
         */
        var uomList:ArrayList<Uom>? = null
        var menuList: ArrayList<MDTransactionMenu>? = null
        var mdCurrentLocation: MDCurrentLocation? = null
        /**
         * Filled by getAppTour just before the tour dialog opens.
         */
        var mdAppTour:MDAppTour? = null
        var isMainTranaction = false
        var inventoryhome = false
        var inventory = false
        var employeeadd = false
        var isEmployeehome = false
        var sale = false
        var purchase = false
        var expense = false
        var cash = false
        var isbank = false
        var iscashUpdate = false
        var isbankUpdate = false
        var isbankDetailsUpdate = false
        var isbankDetailsEdit = false
        var isDateFormateUpdate = false
        var ledgersUpdate = false
        var isAttendenceUpdate = false
        var isSearchUpdate = false
        var isinventoryUpdate = false
        var isstockInUpdate = false
        var ispurchaseUpdate = false
        var issaleUpdate = false
        var isexpenseUpdate = false
        /**
         * These search fields start as empty strings rather than null.
         */
        var isSearchstartDate = ""
        var isSearchendDate = ""
        var isSearchtransactionType = ""
        var isSearchsearchQuery = ""
        var isSearchsearchQueryAttendence = ""

        var refreshProfileInfo = false
        var ModelAttendenceStatusChange = false
        var refreshAttendence = false
        var attendenceItemUpdated = false
        var attendenceDetailItemUpdated = false
        var updateLedger = false
        /**
         * Both lists come from the single getCurrency reply: "data" gives the currencies and
         * "date_formats" gives the date formats.
         */
        var currencyList:ArrayList<MDCurrency>? = null
        var dateFormateList:ArrayList<MDDateFormate>? = null
        var invite = false
        var referenceNo = ""
        /**
         * Private, so only this class reads or writes it. startSocketService requires it to be
         * true, and the socket timer sets it to true before each restart attempt.
         */
        private var shouldStartService = true
    }
    /**
     * Loads the product units list into the companion uomList. Unlike the other fetches, neither
     * callback dismisses the progress dialog. A failure shows the Throwable's message as a toast,
     * and an error status shows the body's "detail" text.
     */
    private fun getUnitProduct() {
        val retofit: Retrofit? = AppClient(this).client
        val apiInterFace = retofit!!.create(ApiInterface::class.java)
        val call = apiInterFace.getUomProduct(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())

                Toast.makeText(this@MainActivity, t.message, Toast.LENGTH_SHORT).show()

            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    if (response.isSuccessful) {
                        try {
                            val responseBody = response.body()
                            val msgResponce = responseBody!!.string()
                            val respObj = JSONObject(msgResponce)
                            Log.d("responceeee", respObj.toString())
                            val gson = Gson()
                            // Parsed with a TypeToken so the list keeps its Uom element type. A
                            // missing "data" key throws and is caught by the inner handler.
                            val toDoList = gson.fromJson<ArrayList<Uom>>(
                                respObj.getJSONArray("data").toString(),
                                object : TypeToken<ArrayList<Uom>>() {

                                }.type
                            )
                            uomList = toDoList

                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }


                    else {
                        val responseBody = response.errorBody()
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)
                        val msg = respObj.getString("detail")
                        Toast.makeText(this@MainActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }
//------------------------------------------------------------------------------------------------//


//---------------------------------------------GET LANGUAGE ----------------------------------------------------//
    private fun getlanguage() {
        // Sends the stored language code as a query parameter of a relative path. For example, a
        // stored "zh-Hans" gives api/user/language_update/?language=zh-Hans. This is the raw
        // stored code, not the mapped locale that onCreate passes to setLocale.
        var locality = "api/user/language_update/?language=${
            getStringFromLoginPrefLanguage(
                this@MainActivity,
                this@MainActivity,
                "en"
            )
        }"
        val retofit: Retrofit? = AppClient(this).client
        val apiInterFace = retofit!!.create(ApiInterface::class.java)
        // The generic getalerts call takes the full relative path as its first argument, so the
        // URL built above is what is actually requested.
        val call = apiInterFace.getalerts(locality, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {


                if (response.isSuccessful) {
                    try {
                        val responseBody = response.body()
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)


                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

            }

            // A failed language update is dropped silently, with no toast or log.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {


            }
        })
    }

//----------------------------------------------GET CURRENCY LIST ---------------------------------------------------//
    private fun getCurrency() {
        // The only place the shared progress dialog is opened. Because init calls getProfileData
        // and the other fetches in the same pass, whichever reply arrives first dismisses this
        // dialog.
        progressBar.openDialog()
        val retofit: Retrofit? = AppClient(this).client
        val apiInterFace = retofit!!.create(ApiInterface::class.java)

        val call = apiInterFace.getCurrency( AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())

                Toast.makeText(this@MainActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {

                progressBar.dialog!!.dismiss()
                if (response.isSuccessful) {
                    try {
                        val responseBody = response.body()
                        val msgResponce = responseBody!!.string()
                        val respObj = JSONObject(msgResponce)
                        Log.d("responce", respObj.toString())
                        val gson = Gson()
                        val toDoList = gson.fromJson<ArrayList<MDCurrency>>(
                            respObj.getJSONArray("data").toString(),
                            object : TypeToken<ArrayList<MDCurrency>>() {

                            }.type
                        )
                        currencyList = toDoList

                        // This local name hides the companion field of the same name, so the next
                        // assignment has to qualify it with MainActivity.
                        val dateFormateList = gson.fromJson<ArrayList<MDDateFormate>>(
                            respObj.getJSONArray("date_formats").toString(),
                            object : TypeToken<ArrayList<MDDateFormate>>() {

                            }.type
                        )

                        // Stored only when the currency list parsed first. A failure anywhere in
                        // the try block skips both stores from that point on.
                        MainActivity.dateFormateList = dateFormateList

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    try {
                    val responseBody = response.errorBody()
                    val msgResponce = responseBody!!.string()
                    val respObj = JSONObject(msgResponce)
                    // Error replies here are read from the "msg" key. A body without it throws,
                    // and the inner catch prints it instead of showing a toast.
                    val msg = respObj.getString("msg")
                    Toast.makeText(this@MainActivity, msg, Toast.LENGTH_SHORT).show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })
    }

//------------------------------------------------------------------------------------------------//

//-------------------------------------------Tab Layout Creator -------------------------------------------------//
    private fun setTabLayout() {
        // The tab order set here (0 ledger, 1 summary, 2 plus, 3 alert, 4 me) is the order the
        // badge helpers and onTabSelected rely on by index. The adapter must provide its pages in
        // the same order.
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)

        tabLayout?.addTab(
            tabLayout.newTab().setIcon(R.drawable.ledger_icon).setText(getString(R.string.ledger))
        )

        tabLayout?.addTab(
            tabLayout.newTab().setIcon(R.drawable.summery_icon)
                .setText(getString(R.string.summary))
        )

        tabLayout?.addTab(
            tabLayout.newTab().setIcon(R.drawable.cplus_icon).setText(getString(R.string.plus))
        )

        tabLayout?.addTab(
            tabLayout.newTab().setIcon(R.drawable.alert_icon).setText(getString(R.string.alert))
        )

        tabLayout?.addTab(
            tabLayout.newTab().setIcon(R.drawable.me_icon).setText(getString(R.string.me))
        )

        // Gives the plus tab a custom layout in place of the icon and text set above.
        val tabCplus = tabLayout!!.getTabAt(2)
        tabCplus!!.setCustomView(R.layout.custom_plus)

        val adapter = TabLayoutAdapter(supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager!!.adapter = adapter
        // With five pages, a limit of 5 keeps every other page alive while one is shown, so
        // switching tabs does not rebuild fragments.
        viewPager.offscreenPageLimit = 5
        // Paging updates the selected tab through this listener. Tab taps move the pager in
        // onTabSelected. Together these keep both views in step in either direction.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selecting a tab clears its badge where one exists and shows or hides the Fab. The
            // Fab is visible on tabs 0 to 2 and hidden on alert (3) and me (4). Opening the me tab
            // also sets the "ledgerRequest" login preference to false.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                when (tab.position) {
                    0 -> {
                        hideLedgerBadge()
                        findViewById<SpeedDialView>(R.id.Fab)?.show()
                    }
                    1 -> {
                        findViewById<SpeedDialView>(R.id.Fab)?.show()
                    }
                    2 -> {
                        hideCPlusBadge()
                        findViewById<SpeedDialView>(R.id.Fab)?.show()
                    }
                    3 -> {
                        hideAlertBadge()
                        findViewById<SpeedDialView>(R.id.Fab)?.hide()

                    }
                    4 -> {
                        hideMeBadge()
                        findViewById<SpeedDialView>(R.id.Fab)?.hide()
                        putBoolInLoginPref(this@MainActivity, "ledgerRequest", false)

                    }



                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }
//------------------------------------------------------------------------------------------------//

//---------------------------------------SYSTEM STATUS BAR --------------------------------------------------//
    fun statusBarColor(color:Int){
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@MainActivity,color)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
//------------------------------------------------------------------------------------------------//
}
