package com.tech.niwac.business

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.auth.SplashActivity
import com.tech.niwac.activities.business.BusinessProfileActivity
import com.tech.niwac.activities.business.CreateBusinessActivity
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.business.EditBusinessActivity
import com.tech.niwac.activities.business.JoinBusinessActivity
import com.tech.niwac.activities.business.MyBusinessProfileActivity
import com.tech.niwac.activities.business.SwitchBusiness.CreateMoreBusinessActivity
import com.tech.niwac.activities.ledger.inviteOneWay.InviteThroughActivity
import com.tech.niwac.activities.settings.AlertsActivity
import com.tech.niwac.activities.settings.BusinessSettingActivity
import com.tech.niwac.activities.settings.PaymentPlansActivity
import com.tech.niwac.activities.settings.PaymentUsageDetail
import com.tech.niwac.activities.settings.RequestTabActivity
import com.tech.niwac.activities.settings.SettingHomeActivity
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.activities.settings.members.InactiveTransferMemberActivity
import com.tech.niwac.activities.settings.members.MemberTabActivity
import com.tech.niwac.backend.Backend
import com.tech.niwac.backend.Member
import com.tech.niwac.backend.User
import com.tech.niwac.fragment.homeFragments.ProfileFragment
import com.tech.niwac.fragment.membersFragment.ActiveFragment
import com.tech.niwac.fragment.membersFragment.InactiveFragment
import com.tech.niwac.fragment.requestFragments.MembersRequestsFragment
import com.tech.niwac.sockets.SocketService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Each test drives real screens under Robolectric against the harness's backend, then checks the
 * outcome by reading `store` directly rather than the UI alone. JUnit builds a new instance for
 * every test method, so each test gets its own harness and its own freshly seeded owner.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessJobsTest {
    private val app = AppHarness()
    /**
     * A getter, so every access reads the backend's current store instead of keeping a reference
     * from construction time.
     */
    private val store get() = app.backend.store
    /**
     * The owner is seeded with a business name, so `owner.businessId` points at a business, and
     * `shop` depends on that.
     */
    private val owner = app.backend.seedUser("owner@shop.com", "secret1", firstName = "Omar", businessName = "Corner Shop")
    /**
     * Re-read on each access so renames, visibility changes and currency changes made during a
     * test are seen; `!!` throws if the owner's business is missing from the store.
     */
    private val shop get() = store.businesses[owner.businessId]!!

    @After
    fun tearDown() {
        // Static state read once by later screens is not left for the next test.
        MainActivity.isDateFormateUpdate = false
        // Only the admin-rights test starts the socket service, so the socket is disconnected only
        // when it is connected, and before the harness is closed.
        if (SocketService.isSocketConnected) SocketService.disconnectSocket()
        app.close()
    }

    /**
     * `first` throws `NoSuchElementException` when no stored user has the seeded id, which fails
     * the calling test.
     */
    private fun userOf(s: Backend.Seeded): User = store.users.first { it.id == s.userId }

    /** A user who has joined the owner's business as an employee, signed in with it in their profile. */
    private fun staff(email: String, name: String): Backend.Seeded {
        // The membership row and the user's `businessId` are both set here. Screens that check
        // membership and screens that read the profile's business would otherwise disagree.
        val user = userOf(app.backend.seedUser(email, "secret1", firstName = name, businessName = null))
        store.members.add(Member(shop.id, user.id, "employee"))
        user.businessId = shop.id
        // The returned record comes from a second `seedUser` call with the same email, made after
        // the membership exists. Callers use its `userId`, `token` and `empId`.
        return app.backend.seedUser(email, "secret1", firstName = name, businessName = null)
    }

    /** What another person does on their own phone: a call to the server with their token. */
    private fun asUser(s: Backend.Seeded, method: String, path: String, body: String = "{}"): String {
        // A GET must carry no request body, because OkHttp rejects one, so only other methods get
        // the JSON body. The token goes in the `Authorization` header with a `JWT ` prefix.
        val request = Request.Builder().url(app.backend.url + path).header("Authorization", "JWT " + s.token)
            .method(method, if (method == "GET") null else body.toRequestBody("application/json".toMediaType())).build()
        // The call is synchronous, and `use` closes the response. The raw body text comes back
        // without any check of the status code, so callers assert on the store instead.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    /**
     * Logs in first, so the splash screen finds a session and routes on to the screen that matches
     * the user's business state. `!!` fails if the splash screen starts nothing.
     */
    private fun launch(s: Backend.Seeded): Activity {
        app.logIn(s)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app.context, SplashActivity::class.java.name)
        return app.follow(app.start(SplashActivity::class.java, launcher))!!.also { app.settle() }
    }

    /**
     * Returns the same screen so a caller can write `app.follow(click(...))` to reach whatever
     * activity the click started.
     */
    private fun click(screen: Activity, id: Int): Activity { screen.findViewById<View>(id).performClick(); app.settle(); return screen }
    /**
     * Setting text does not settle the main looper; the click that follows does.
     */
    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
    /**
     * Picks the most recent dialog that is still showing and contains the view. It throws when no
     * such dialog exists, so a dialog that failed to open fails the test at this point.
     */
    private fun dialogWith(id: Int) = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    private fun dialogClick(id: Int) { dialogWith(id).findViewById<View>(id).performClick(); app.settle() }
    /**
     * This is the latest toast shown so far, which can be left over from an earlier step if the
     * expected toast never appears.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * `single()` requires exactly one attached fragment of the type, and `requireView()` throws if
     * that fragment has no view yet.
     */
    private inline fun <reified T : Fragment> fragment(screen: Activity) =
        (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun row(list: RecyclerView, position: Int): View {
        // The RecyclerView is not laid out on its own here, so it is measured and laid out into a
        // tall area. Without this, `findViewHolderForAdapterPosition` returns null and the `!!`
        // throws.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun menu(title: String) {
        // The popup's click listener is called directly with the item whose title matches, since
        // no menu is actually rendered. `first` throws if no title matches.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        app.settle()
    }

    /** The photo button, Dexter's permission screen, the photo dialog's gallery, the picker's answer. */
    private fun pickImage(screen: Activity, button: Int, name: String) {
        // Granting these permissions up front lets the permission check pass without prompting, so
        // the next step reaches the photo dialog.
        shadowOf(app.context as Application).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        click(screen, button)
        // Follows the permission screen that the button opens, so the photo dialog comes up on the
        // original screen.
        app.follow(screen)
        dialogClick(R.id.liGallery)
        // The gallery choice starts a picker for a result; its intent is kept so the answer can be
        // matched back to it.
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The file only needs to exist with some content. The tests check just the saved image
        // name's ending.
        val file = File(app.context.cacheDir, name).apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // Delivers an OK result carrying the file's `Uri`, as a picker would, then settles so the
        // screen handles it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        app.settle()
    }

    /**
     * These are the shared preferences the app writes its session to. The tests read `BusinessId`,
     * `user` and `updatePermission` from them.
     */
    private fun prefs() = app.context.getSharedPreferences("login", Context.MODE_PRIVATE)

    @Test
    fun createsTheFirstBusinessWithItsImage() {
        // A user seeded without a business has no membership, so the splash screen sends them to
        // the create-or-join choice.
        val choose = launch(app.backend.seedUser("new@mail.com", "secret1", firstName = "Nadia", businessName = null))
        assertTrue(choose is CreateJoinBusinessActivity)
        val create = app.follow(click(choose, R.id.btnCreateBusiness)) as CreateBusinessActivity

        // Pressing Create with the name empty must show the required-name error on its input
        // layout and create nothing.
        click(create, R.id.btnCreate)
        assertEquals(create.getString(R.string.error_business_name_required), create.findViewById<TextInputLayout>(R.id.titleBusiness).error)

        pickImage(create, R.id.btnAddBusinessDp, "logo.png")
        type(create, R.id.etBusinessName, "Nadia Crafts")
        type(create, R.id.etEmail, "hello@crafts.com")
        type(create, R.id.etAddress, "12 Mill Road")
        click(create, R.id.btnCreate)

        assertTrue(app.follow(create) is MainActivity)
        val business = store.businesses.values.single { it.name == "Nadia Crafts" }
        assertTrue(business.image.endsWith("logo.png"))
        assertEquals("12 Mill Road", business.streetAddress)
        // `getInt` defaults to 0, so an unsaved `BusinessId` fails the check unless the new id is
        // 0.
        assertEquals(business.id, prefs().getInt("BusinessId", 0))
    }

    @Test
    fun asksToJoinCancelsAsksAgainAndGetsInOnceApproved() {
        // The second business makes the search meaningful: only "Corner Shop" should match
        // "corner".
        app.backend.seedUser("boss@mart.com", "secret1", businessName = "Mega Mart")
        val ali = app.backend.seedUser("ali@mail.com", "secret1", firstName = "Ali", businessName = null)
        val choose = launch(ali)
        val join = app.follow(click(choose, R.id.btnJoinBusiness)) as JoinBusinessActivity
        type(join, R.id.etSearch, "corner")
        app.settle()
        val list = join.findViewById<RecyclerView>(R.id.rvAddLedgerSearch)
        assertEquals(1, list.adapter!!.itemCount)

        // Tapping the card opens the public profile. The join screen and its list stay alive
        // underneath, so the same row is used again next.
        row(list, 0).findViewById<View>(R.id.cvItem).performClick()
        val profile = app.follow(join) as BusinessProfileActivity
        assertEquals("Corner Shop", text(profile, R.id.tvBusinessName))

        row(list, 0).findViewById<View>(R.id.ivAdd).performClick()
        app.settle()
        assertEquals(View.VISIBLE, join.findViewById<View>(R.id.liRequestSend).visibility)
        assertEquals("Corner Shop", text(join, R.id.tv_businessname))
        // Cancelling must delete the request on the server and return the screen to its
        // placeholder.
        click(join, R.id.btnCancleReq)
        assertTrue(store.team.joinRequests.isEmpty())
        assertEquals(View.VISIBLE, join.findViewById<View>(R.id.liPLaceHolder).visibility)

        row(list, 0).findViewById<View>(R.id.ivAdd).performClick()
        app.settle()
        val request = store.team.joinRequests.single()
        // The owner approves from their own session through the server, not through the UI under
        // test.
        asUser(owner, "POST", "api/business/business_joining_request_approve_by_admin/${request.id}/")
        // Resuming makes the join screen look again, and with the approval in place it moves on to
        // the main screen.
        app.resume(join)
        assertTrue(app.follow(join) is MainActivity)
        assertEquals(shop.id, prefs().getInt("BusinessId", 0))
    }

    @Test
    fun createsAnotherBusinessFromTheBusinessPopover() {
        val main = launch(owner)
        fragment<ProfileFragment>(main).findViewById<View>(R.id.businessDp).performClick()
        dialogClick(R.id.li_switchbusiness)
        val more = app.follow(main) as CreateMoreBusinessActivity
        type(more, R.id.etBusinessname, "Corner Shop Two")
        type(more, R.id.etemail, "two@shop.com")
        type(more, R.id.etphoneNo, "+447123456789")
        click(more, R.id.btnCreate)
        val second = store.businesses.values.single { it.name == "Corner Shop Two" }
        assertEquals("two@shop.com", second.email)
        // The owner now holds two admin memberships: one for the original business and one for the
        // new business.
        assertEquals(2, store.members.count { it.userId == owner.userId && it.role == "admin" })
        assertEquals("Your business has been created.", toast())
        assertTrue(more.isFinishing)

        // With no current location known, the spinners keep their first entries.
        val location = MainActivity.mdCurrentLocation
        // `mdCurrentLocation` is static, so it is saved and put back before the assertions. A
        // failing assertion then cannot leave it null for later tests.
        MainActivity.mdCurrentLocation = null
        fragment<ProfileFragment>(main).findViewById<View>(R.id.businessDp).performClick()
        dialogClick(R.id.li_switchbusiness)
        val third = app.follow(main) as CreateMoreBusinessActivity
        type(third, R.id.etBusinessname, "Corner Shop Three")
        // Only the name is filled in; the creation must still go through with the spinners left on
        // their first entries.
        click(third, R.id.btnCreate)
        MainActivity.mdCurrentLocation = location
        assertTrue(third.isFinishing)
        assertEquals(1, store.businesses.values.count { it.name == "Corner Shop Three" })
    }

    @Test
    fun editsTheProfileAndImageHidesTheBusinessAndAMemberLeaves() {
        val main = launch(owner)
        fragment<ProfileFragment>(main).findViewById<View>(R.id.liSetting).performClick()
        val settings = app.follow(main)!!
        val business = app.follow(click(settings, R.id.liBusinessSetting)) as BusinessSettingActivity
        // Flipping the switch must update the stored business at once; the local switch state is
        // checked too.
        click(business, R.id.sVisibility)
        assertFalse(shop.visibility)
        assertFalse(business.findViewById<Switch>(R.id.sVisibility).isChecked)

        val edit = app.follow(click(business, R.id.btnbusinessEdit)) as EditBusinessActivity
        pickImage(edit, R.id.btnAddBusinessDp, "new-logo.png")
        type(edit, R.id.etBusinessName, "Corner Shop & Co")
        click(edit, R.id.btnCreate)
        assertTrue(app.follow(edit) is MainActivity)
        assertEquals("Corner Shop & Co", shop.name)
        assertTrue(shop.image.endsWith("new-logo.png"))

        // Sara joins as an employee. The profile screen then hides the edit button for her, and
        // she can leave.
        val sara = staff("sara@mail.com", "Sara")
        app.logIn(sara)
        val mine = app.start(MyBusinessProfileActivity::class.java)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.btnEdit).visibility)
        click(mine, R.id.btnLeaveBusiness)
        dialogClick(R.id.btnYes)
        assertTrue(app.follow(mine) is CreateJoinBusinessActivity)
        assertNull(userOf(sara).businessId)
        // After Sara leaves, only the owner's membership remains for the shop.
        assertEquals(1, store.members.count { it.businessId == shop.id })
    }

    @Test
    fun setsAMembersPermissionsThenRemovesThem() {
        val sara = staff("sara@mail.com", "Sara")
        app.logIn(owner)
        val tab = app.start(MemberTabActivity::class.java)
        val active = fragment<ActiveFragment>(tab)
        // The count includes the owner, so one added employee gives "2". Row 0 is taken by the
        // owner, which puts Sara at row 1.
        assertEquals("2", active.findViewById<TextView>(R.id.tvCount).text.toString())
        val list = active.findViewById<RecyclerView>(R.id.rvMember)
        assertEquals("Sara User", row(list, 1).findViewById<TextView>(R.id.tvName).text.toString())

        row(list, 1).findViewById<View>(R.id.ivOptions).performClick()
        menu(tab.getString(R.string.permissions))
        // Only the add-cash box is ticked. Afterwards the stored permissions must have `add_cash`
        // and `edit_cash` set and `edit_bank` unset.
        dialogWith(R.id.cbaddcash).findViewById<CheckBox>(R.id.cbaddcash).performClick()
        dialogClick(R.id.btnUpdatePermission)
        val member = store.members.single { it.userId == sara.userId }
        assertTrue(member.permissions["edit_cash"]!! && member.permissions["add_cash"]!!)
        assertFalse(member.permissions["edit_bank"]!!)

        row(list, 1).findViewById<View>(R.id.ivOptions).performClick()
        // Removing a member must drop the row, clear her profile's business and delete her
        // membership.
        menu(tab.getString(R.string.remove))
        assertEquals(1, list.adapter!!.itemCount)
        assertNull(userOf(sara).businessId)
        assertTrue(store.members.none { it.userId == sara.userId })
    }

    @Test
    fun offersAdminRightsWhichTheMemberFirstDeclinesThenAccepts() {
        val sara = staff("sara@mail.com", "Sara")
        app.logIn(owner)
        val tab = app.start(MemberTabActivity::class.java)
        val list = fragment<ActiveFragment>(tab).findViewById<RecyclerView>(R.id.rvMember)
        row(list, 1).findViewById<View>(R.id.ivOptions).performClick()
        menu(tab.getString(R.string.transfer_admin_rights))
        assertEquals("Your request has been sent to Sara.", toast())

        // Launching as Sara switches the session to her; on start the pending admin offer appears
        // as a dialog naming the owner.
        launch(sara)
        assertEquals("Omar", dialogWith(R.id.tv_adminname).findViewById<TextView>(R.id.tv_adminname).text.toString())
        dialogClick(R.id.btnreject)
        assertTrue(store.team.adminRequests.isEmpty())
        assertEquals("admin", store.members.single { it.userId == owner.userId }.role)

        // Sara's live connection: the server's notices reach the app through its socket service.
        Robolectric.buildService(SocketService::class.java).create().startCommand(0, 0)
        app.settle(2500)
        // A permission change made by the owner reaches Sara's app only through the socket, which
        // records it in the `updatePermission` flag.
        asUser(owner, "PUT", "api/business/edit_member_permissions/", "{\"emp_id\":${sara.empId},\"edit_bank\":true}")
        app.settle()
        assertTrue(prefs().getBoolean("updatePermission", false))
        // A second offer is sent from the owner's session and arrives over the socket as a dialog.
        // Accepting it swaps the two roles and rewrites the stored user JSON.
        asUser(owner, "POST", "api/business/send_request_to_shift_admin_right/", "{\"next_admin_emp_id\":${sara.empId}}")
        app.settle(2500)
        dialogClick(R.id.btnaccept)
        assertEquals("admin", store.members.single { it.userId == sara.userId }.role)
        assertEquals("employee", store.members.single { it.userId == owner.userId }.role)
        assertTrue(prefs().getString("user", "")!!.contains("\"employee_role\":\"admin\""))
    }

    @Test
    fun invitesAnEmailTypedInThenSharesThePendingProfileLink() {
        app.logIn(owner)
        val tab = app.start(MemberTabActivity::class.java)
        fragment<ActiveFragment>(tab).findViewById<View>(R.id.liAddMember).performClick()
        val add = app.follow(tab) as AddMemberActivity

        // The add-member screen asks for the email screen for a result, but the test starts that
        // screen itself with the same intent. Its result is handed back only when it finishes; an
        // invalid email keeps it open.
        fun typeEmail(email: String): InviteThroughActivity {
            click(add, R.id.tvEmail)
            val started = shadowOf(add).nextStartedActivityForResult
            val invite = app.start(InviteThroughActivity::class.java, started.intent)
            type(invite, R.id.login_email, email)
            click(invite, R.id.btnConfirm)
            if (invite.isFinishing) shadowOf(add).receiveResult(started.intent, shadowOf(invite).resultCode, shadowOf(invite).resultIntent)
            app.settle()
            return invite
        }
        // An empty email keeps the invite screen open, with the required-email error on its
        // layout.
        val empty = typeEmail("")
        assertEquals(empty.getString(R.string.error_email_required), empty.findViewById<TextInputLayout>(R.id.tiEmail).error)
        typeEmail("sara@mail.com")
        val contacts = add.findViewById<RecyclerView>(R.id.rvsyncecontacts)
        assertEquals(1, contacts.adapter!!.itemCount)
        // Entering the same email again must not add a second contact; a toast says it is already
        // there.
        typeEmail("sara@mail.com")
        assertEquals("sara@mail.com is already in your contacts.", toast())

        row(contacts, 0).findViewById<CheckBox>(R.id.checked).performClick()
        click(add, R.id.btnaddMembers)
        assertTrue(add.isFinishing)
        val pending = store.team.pending.single()
        assertEquals("sara@mail.com", pending.email)

        // A fresh member tab lists the pending invite under the inactive fragment, where its menu
        // opens the share screen with the referral code.
        val members = app.start(MemberTabActivity::class.java)
        val list = fragment<InactiveFragment>(members).findViewById<RecyclerView>(R.id.rvMember)
        row(list, 0).findViewById<View>(R.id.ivOptions).performClick()
        menu(add.getString(R.string.inactive_transfer_admin_rights))
        val share = app.follow(members) as InactiveTransferMemberActivity
        assertTrue(text(share, R.id.tvLink).contains("referral=${pending.code}"))
    }

    @Test
    fun approvesOneRequestToJoinAndRejectsAnother() {
        val ali = app.backend.seedUser("ali@mail.com", "secret1", firstName = "Ali", businessName = null)
        val bea = app.backend.seedUser("bea@mail.com", "secret1", firstName = "Bea", businessName = null)
        // Both requests are sent from the users' own sessions before the owner opens the requests
        // screen.
        for (s in listOf(ali, bea)) asUser(s, "POST", "api/business/send_business_joining_request/", "{\"business_id\":${shop.id}}")
        app.logIn(owner)
        val requests = fragment<MembersRequestsFragment>(app.start(RequestTabActivity::class.java))
        val list = requests.findViewById<RecyclerView>(R.id.rvRequestMember)
        assertEquals(2, list.adapter!!.itemCount)
        // Accepting removes the first row, so the second request moves up to position 0 and is
        // rejected there. This relies on Ali's request being listed first.
        row(list, 0).findViewById<View>(R.id.btnAccept).performClick()
        app.settle()
        row(list, 0).findViewById<View>(R.id.btnReject).performClick()
        app.settle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(shop.id, userOf(ali).businessId)
        assertNull(userOf(bea).businessId)
        assertTrue(store.team.joinRequests.isEmpty())
    }

    private fun chooseInDialog(label: String) {
        // Selects the first spinner entry whose text contains the label, then confirms the dialog.
        // It throws if no entry matches.
        val spinner = dialogWith(R.id.cs_spinner).findViewById<Spinner>(R.id.cs_spinner)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString().contains(label) })
        dialogClick(R.id.btnchange)
    }

    @Test
    fun setsTheDefaultCurrencyAndDateFormat() {
        val main = launch(owner)
        fragment<ProfileFragment>(main).findViewById<View>(R.id.liSetting).performClick()
        val settings = app.follow(main) as SettingHomeActivity
        click(settings, R.id.lidefaultcurrency)
        chooseInDialog("EUR")
        click(settings, R.id.lidateformat)
        chooseInDialog("YYYY-MM-DD")
        // The store keeps currencies and date formats as id-and-label pairs, so the shop's ids are
        // mapped back to their labels here.
        assertEquals("EUR", store.currencies.first { it.first == shop.currencyId }.second)
        assertEquals("YYYY-MM-DD", store.dateFormats.first { it.first == shop.dateFormatId }.second)
        assertTrue(prefs().getString("user", "")!!.contains("YYYY-MM-DD"))
        // This static flag is set by the date-format change and reset in `tearDown`.
        assertTrue(MainActivity.isDateFormateUpdate)
    }

    @Test
    fun onlyTheAdminChangesTheBusinessCurrency() {
        // Sara is an employee, so the launch lands on the main screen; the settings screen is
        // opened directly.
        val main = launch(staff("sara@mail.com", "Sara"))
        val settings = app.start(SettingHomeActivity::class.java)
        click(settings, R.id.lidefaultcurrency)
        val before = shop.currencyId
        chooseInDialog("JPY")
        // The change is refused with a toast, and the shop's currency id stays as it was.
        assertEquals("Only the business admin can do this.", toast())
        assertEquals(before, shop.currencyId)
        assertTrue(main is MainActivity)
    }

    @Test
    fun turnsOffEmailAlerts() {
        app.logIn(owner)
        val alerts = app.start(AlertsActivity::class.java)
        assertTrue(alerts.findViewById<Switch>(R.id.sEmail).isChecked)
        click(alerts, R.id.sEmail)
        // The store must hold the switched-off email alert for the owner. A fresh screen must read
        // it back as off, while leaving the requests alert on.
        assertFalse(store.team.alerts[owner.userId]!!.get("email").asBoolean)
        val again = app.start(AlertsActivity::class.java)
        assertFalse(again.findViewById<Switch>(R.id.sEmail).isChecked)
        assertTrue(again.findViewById<Switch>(R.id.sRequests).isChecked)
    }

    @Test
    fun showsThePlansAndTheUnpaidPlansUsage() {
        // Adding Sara gives two members, which the usage screen should show as used.
        staff("sara@mail.com", "Sara")
        app.logIn(owner)
        val plans = app.start(PaymentPlansActivity::class.java)
        assertEquals(listOf("Free", "Silver", "Gold"), listOf(R.id.txtPlan1, R.id.txtPlan2, R.id.txtPlan3).map { text(plans, it) })
        assertEquals(View.VISIBLE, plans.findViewById<View>(R.id.select1).visibility)
        assertEquals(View.GONE, plans.findViewById<View>(R.id.select3).visibility)
        click(plans, R.id.buygoldBtn)
        // Tapping buy on the Gold plan must not reach the payment-charging endpoint; `hits` is
        // searched for it.
        assertTrue(app.backend.hits.none { it.contains("charge_payment") })

        val usage = app.follow(click(plans, R.id.liUsageDetail)) as PaymentUsageDetail
        assertEquals("Free", text(usage, R.id.currentplanName))
        assertEquals("2", text(usage, R.id.membersUsed))
        assertEquals("3", text(usage, R.id.membersAllowed))
        // Only the due date's shape is checked, four digits, two and two separated by dashes,
        // since its value depends on when the test runs.
        assertTrue(text(usage, R.id.dueDate).matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
    }
}
