/*
 * Drives the ledger room's options as user alpha under Robolectric, then checks both the screens
 * and the in-memory backend store they talk to. Each test seeds a ledger and opens its room by the
 * other party's name. It then clicks through menus, dialogs and follow-up activities, and reads
 * the store's ledger, business and member records to confirm what was saved. The helpers end with
 * app.settle(), so assertions run only after queued UI and network work has finished. A second
 * user's action is simulated by a direct HTTP call carrying that user's token, while the app stays
 * logged in as alpha.
 */
package com.tech.niwac.ledger

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.inviteOneWay.BusinessOnCiwacSearchActivity
import com.tech.niwac.activities.ledger.inviteOneWay.InviteActivity
import com.tech.niwac.activities.ledger.inviteOneWay.InviteThroughActivity
import com.tech.niwac.activities.participant.ParticipantTabActivity
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.backend.Member
import com.tech.niwac.backend.seedLedger
import com.tech.niwac.fragment.PartcipantFragments.CompanyOneFragment
import com.tech.niwac.fragment.PartcipantFragments.CompanyTwoFragment
import com.tech.niwac.model.getModel.MDCurrency
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** A ledger's currency, limit and reminder, who sees it, and inviting a one-way party. */
@RunWith(RobolectricTestRunner::class)
class LedgerPartyJobsTest {
    /**
     * JUnit builds a new test instance for every test, so each test gets its own harness, users
     * and store.
     */
    private val app = AppHarness()
    private val store get() = app.backend.store
    /**
     * Property initializers run in declaration order before the init block below, so both users
     * exist when alpha is logged in.
     */
    private val alpha = app.backend.seedUser("alpha@shop.com", "secret1", "Ali", "Khan", "Alpha Store")
    private val beta = app.backend.seedUser("beta@shop.com", "secret1", "Bea", "Lee", "Beta Traders")

    init {
        // These companion flags live for the whole JVM, so they are reset here; otherwise a flag
        // raised by one test would change what the next test's screens reload.
        MainActivity.ledgersUpdate = false
        MainActivity.invite = false
        LedgerRoomActivity.updateTransactions = false
        // commit() writes synchronously, so the "login" preference is in place before any activity
        // reads it.
        app.context.getSharedPreferences("login", 0).edit().putBoolean("103", true).commit()
        app.logIn(alpha)
    }

    /**
     * Runs after every test, failed ones included.
     */
    @After
    fun tearDown() = app.close()

    /** An item of the room's options menu. */
    private fun roomMenu(room: LedgerRoomActivity, item: Int) {
        // Tapping the options view shows a dialog, and the item is looked up in the latest dialog.
        // It must be visible, so a hidden option fails here instead of being clicked anyway.
        room.findViewById<View>(R.id.menuOptions).performClick()
        val view = ShadowDialog.getLatestDialog().findViewById<View>(item)
        assertEquals(View.VISIBLE, view.visibility)
        view.performClick()
        app.settle()
    }

    private fun dialogClick(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        app.settle()
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        app.settle()
    }

    private fun invite(room: LedgerRoomActivity): InviteActivity {
        roomMenu(room, R.id.liInvite)
        // The cast makes the test fail at once if the invite item opens any other screen.
        return app.follow(room) as InviteActivity
    }

    /** What another person does on their own phone: a call to the server with their token. */
    private fun asBeta(path: String, body: String) {
        // A separate OkHttpClient sends beta's JWT header to the same backend URL without touching
        // alpha's session. The response is closed unread, so the call is judged only by its effect
        // on the store.
        val request = Request.Builder().url(app.backend.url + path).header("Authorization", "JWT " + beta.token)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun changesALedgersCurrency() {
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        val room = app.openRoom("Beta Traders")
        roomMenu(room, R.id.licurrency)
        val spinner = ShadowDialog.getLatestDialog().findViewById<Spinner>(R.id.cs_spinner)
        // Finds the adapter position whose MDCurrency code is "EUR"; first() throws if no such
        // currency is listed.
        spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as MDCurrency).code == "EUR" })
        dialogClick(R.id.btnchange)

        // The room record now holds EUR's id, the toast confirms the change and the room header
        // shows the code.
        assertEquals(store.currencyId("EUR"), store.ledgers.rooms[roomId]!!.currencyId)
        assertEquals("The ledger currency is now EUR.", ShadowToast.getTextOfLatestToast())
        assertEquals("EUR", text(room, R.id.tvCurrency))
    }

    @Test
    fun setsALedgerLimitThenSharesAPaymentReminder() {
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        // Storage permissions are granted so the reminder card can be written out as an image.
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The device's media store keeps the shared picture: the first image inserted gets id 1.
        val picture = ByteArrayOutputStream()
        // Whatever the app writes to that uri lands in picture, which the last assertion checks.
        shadowOf(app.context.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), picture)
        val room = app.openRoom("Beta Traders")
        roomMenu(room, R.id.liLedgerLimit)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ledAmount).setText("300")
        dialogClick(R.id.btnContinue)
        // The limit is stored as the typed string "300".
        assertEquals("300", store.ledgers.rooms[roomId]!!.maxBalance)

        // The reloaded ledger is over its limit: the limit dialog offers the reminder.
        val limit = ShadowDialog.getLatestDialog()
        // The seeded balance is 500.0 and the limit is now 300, so the limit dialog appears and
        // shows the limit to two decimals as "300.00".
        assertEquals("300.00", limit.findViewById<TextView>(R.id.tvAmount).text.toString())
        limit.findViewById<View>(R.id.liPaymentReminder).performClick()
        val card = ShadowDialog.getLatestDialog()
        // The reminder card carries the balance, "500.00", not the limit.
        assertEquals("500.00", card.findViewById<TextView>(R.id.price).text.toString())
        // The started activity carries the real share intent in EXTRA_INTENT, as a chooser intent
        // does; the !! fails the test if it is absent.
        val share = shadowOf(room).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/*"), listOf(share.action, share.type))
        assertEquals("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // A non-empty stream shows the card image was actually written to that media uri.
        assertTrue(picture.size() > 0)
    }

    @Test
    fun choosesWhichMembersSeeAndEditALedger() {
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        val clerk = app.backend.seedUser("clerk@shop.com", "secret1", "Clara", "Diaz", businessName = null)
        // Attaching the clerk to alpha's business and adding an "employee" Member makes the clerk
        // a candidate in alpha's add-member search.
        store.users.first { it.id == clerk.userId }.businessId = alpha.businessId
        store.members.add(Member(alpha.businessId!!, clerk.userId, "employee"))
        val room = app.openRoom("Beta Traders")
        roomMenu(room, R.id.liparticipant)
        val tabs = app.follow(room) as FragmentActivity
        val fragments = tabs.supportFragmentManager.fragments
        // CompanyOneFragment holds alpha's side of the ledger. CompanyTwoFragment holds the other
        // party's side, which must already list Bea Lee.
        val mine = fragments.filterIsInstance<CompanyOneFragment>().single().requireView()
        assertTrue(app.visibleTexts(fragments.filterIsInstance<CompanyTwoFragment>().single().requireView()).contains("Bea Lee"))

        mine.findViewById<View>(R.id.liaddMember).performClick()
        app.settle()
        val search = ShadowDialog.getLatestDialog()
        search.findViewById<RecyclerView>(R.id.rvsearchmember).item(0).findViewById<View>(R.id.ivaddMember).performClick()
        app.settle()
        // side is the store's own map of user id to edit right for alpha's business in this room.
        // It is read once here, and later assertions see each change through the same map.
        val side = store.ledgers.rooms[roomId]!!.members[alpha.businessId]!!
        // A newly added member starts at false, able to see but not edit, and the member count
        // becomes "2".
        assertEquals(false, side[clerk.userId])
        assertEquals("2", mine.findViewById<TextView>(R.id.tvCount).text.toString())

        val members = mine.findViewById<RecyclerView>(R.id.rvcompanyone)
        members.item(1).findViewById<View>(R.id.memberoption).performClick()
        // Row 1 is the clerk; ticking the edit checkbox in that member's option dialog turns the
        // right to true.
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.cbEdit).performClick()
        app.settle()
        assertEquals(true, side[clerk.userId])
        members.item(1).findViewById<View>(R.id.memberoption).performClick()
        dialogClick(R.id.li_remove)
        // Removing drops the key entirely instead of setting it back to false.
        assertFalse(side.containsKey(clerk.userId))

        mine.findViewById<View>(R.id.liaddMember).performClick()
        // The invite button in the add-member dialog leaves for AddMemberActivity instead of
        // picking from the list.
        dialogClick(R.id.btn_invitemem)
        assertEquals(AddMemberActivity::class.java.name, shadowOf(tabs).nextStartedActivity.component!!.className)
    }

    @Test
    fun invitesTheOneWayPartyThenCancelsThenConnectsItToABusinessOnTheApp() {
        // A one-way ledger with a balance of 70.0: no second user, only a business named "Corner
        // Shop".
        val roomId = app.backend.seedLedger(alpha, null, 70.0, partyName = "Corner Shop")
        val ledger = store.ledgers.rooms[roomId]!!
        val party = store.businesses[ledger.otherBusinessId]!!.apply { fullPhone = "+15551234567" }

        // By phone: the invite goes to the number the party was created with.
        val byPhone = invite(app.openRoom("Corner Shop"))
        // Sending marks the ledger record inviteSent.
        click(byPhone, R.id.btnSendInvite)
        assertTrue(ledger.inviteSent)
        // Each invite screen returns to a room, which is followed and used to open the next invite
        // screen.
        val cancel = invite(app.follow(byPhone) as LedgerRoomActivity)
        // The stored "+15551234567" is shown without its leading plus.
        assertEquals("15551234567", text(cancel, R.id.tvPhoneNo))
        click(cancel, R.id.btncancel)
        dialogClick(R.id.btnYes)
        // Cancelling, once confirmed, sets cancelledConnect and clears inviteSent.
        assertTrue(ledger.cancelledConnect && !ledger.inviteSent)

        // By email, typed in on the invite screen.
        val byEmail = invite(app.follow(cancel) as LedgerRoomActivity)
        click(byEmail, R.id.tvInvite)
        val through = app.follow(byEmail) as InviteThroughActivity
        through.findViewById<EditText>(R.id.login_email).setText("corner@mail.com")
        click(through, R.id.btnConfirm)
        // The typed address is saved on the party's business, and inviteSent is set again.
        assertEquals("corner@mail.com", party.email)
        assertTrue(ledger.inviteSent)

        // Connected to a business on the app, which rejects; the request is sent again.
        val connect = invite(app.follow(through) as LedgerRoomActivity)
        click(connect, R.id.lisearchBusiness)
        val search = app.follow(connect) as BusinessOnCiwacSearchActivity
        // Adds the first business found and confirms; the ledger then points at beta's business
        // through connectTo.
        search.findViewById<RecyclerView>(R.id.rvALedgerSearch).item(0).findViewById<View>(R.id.ivAdd).performClick()
        dialogClick(R.id.btnYes)
        assertEquals(beta.businessId, ledger.connectTo)
        asBeta("api/ledger/accept_or_reject_ledger_room/$roomId/", "{\"status\":false}")
        // The room is opened again so it loads the rejected state.
        val rejected = app.openRoom("Corner Shop")
        assertEquals(View.VISIBLE, rejected.findViewById<View>(R.id.cvResend).visibility)
        click(rejected, R.id.cvResend)
        // Resending puts the status back to "Pending" and keeps beta's business as the target.
        assertEquals(listOf("Pending", beta.businessId), listOf(ledger.status, ledger.connectTo))
    }

    @Test
    fun aLimitNeedsAnAmountOrDateAndAnInviteToABusinessOnTheAppBecomesAConnectRequest() {
        val roomId = app.backend.seedLedger(alpha, null, 70.0, partyName = "Corner Shop")
        val room = app.openRoom("Corner Shop")
        roomMenu(room, R.id.liLedgerLimit)
        // Continuing with neither an amount nor a date shows set_valid_limit and saves nothing.
        dialogClick(R.id.btnContinue)
        assertEquals(room.getString(R.string.set_valid_limit), ShadowToast.getTextOfLatestToast())

        val invite = invite(room)
        click(invite, R.id.btncancel)
        dialogClick(R.id.btnYes)
        // Nothing has been sent yet, so even a confirmed cancel only yields this toast.
        assertEquals("There is no request to cancel.", ShadowToast.getTextOfLatestToast())

        click(invite, R.id.tvInvite)
        val through = app.follow(invite) as InviteThroughActivity
        through.findViewById<EditText>(R.id.login_email).setText("beta@")
        click(through, R.id.btnConfirm)
        // "beta@" has no domain, so the TextInputLayout around the field shows enter_validemail
        // and the screen stays open.
        assertEquals(room.getString(R.string.enter_validemail), through.findViewById<TextInputLayout>(R.id.tiEmail).error)
        through.findViewById<EditText>(R.id.login_email).setText("beta@shop.com")
        click(through, R.id.btnConfirm)
        // The address belongs to beta, so confirming turns the invite into a connect request to
        // beta's business, and the flow goes back to a ledger room.
        dialogClick(R.id.btnYes)
        assertEquals(beta.businessId, store.ledgers.rooms[roomId]!!.connectTo)
        assertTrue(app.follow(through) is LedgerRoomActivity)
    }
}
