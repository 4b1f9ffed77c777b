/*
 * Tests the salary book end to end: adding, editing, listing and deactivating employees, marking
 * attendance day by day, the employee ledger with its entries, filters and exports, and monthly
 * payslips. Employees and ledger entries are mostly written straight into store.salary through
 * hire and entry. The real screens are then driven through taps, dialogs and file pickers, and the
 * results are read back from the store and from the exported files. The owner is logged in while
 * the test instance is built, two static filters are cleared before each test, and all exports
 * share one temporary storage directory.
 */
package com.tech.niwac.salary

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import com.tech.niwac.activities.MainActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.leinardi.android.speeddial.SpeedDialView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.activities.salaryBook.EmployeeManagementTabActivity
import com.tech.niwac.activities.salaryBook.addEmployee.AddEmployee
import com.tech.niwac.activities.salaryBook.addEmployee.EditEmployee
import com.tech.niwac.backend.Employee
import com.tech.niwac.backend.SalaryTerms
import com.tech.niwac.backend.obj
import com.tech.niwac.fragment.salaryBook.AttendanceFragment
import com.tech.niwac.fragment.salaryBook.EmployeeFragment
import androidx.recyclerview.widget.RecyclerView
import android.widget.Switch
import android.widget.NumberPicker
import androidx.viewpager.widget.ViewPager
import com.tech.niwac.activities.salaryBook.employeeLedger.AddEmployeeLedgerTransactionActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmpLedgerTransactionDetailActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmployeeLedgerTabActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.PayslipDetailActivity
import com.tech.niwac.backend.BankAccount
import com.tech.niwac.backend.EmpEntry
import com.tech.niwac.model.postModel.MDPostEmpLedger
import com.tech.niwac.fragment.salaryBook.employeeLedger.EmployeeLedgerDetailFragment
import com.tech.niwac.fragment.salaryBook.employeeLedger.PayslipFragment
import vn.nms.mypicker.TLMonthYearPickerView
import com.tech.niwac.helper.Helper
import java.io.File
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.YearMonth
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** The salary book (employees, attendance, employee ledger, payslips). */
@RunWith(RobolectricTestRunner::class)
class SalaryJobsTest {
    private val app = AppHarness()
    /**
     * Seeded and logged in while the instance is being built, so this happens before any screen
     * starts.
     */
    private val seeded = app.backend.seedUser("owner@shop.com", "secret1").also { app.logIn(it) }
    private val store = app.backend.store
    private val book = store.salary
    /**
     * Today's date as an ISO string, the form that book.day and the entries take.
     */
    private val today = LocalDate.now().toString()

    /** Filters the app keeps for the whole process, which a test may leave set. */
    @Before
    fun clearFilters() {
        // A fresh post model drops any employee-ledger filter that an earlier test applied.
        EmployeeLedgerDetailFragment.postFilter = MDPostEmpLedger()
        MainActivity.isSearchsearchQueryAttendence = ""
    }

    @After
    fun tearDown() = app.close()

    companion object {
        // Created once when the class loads, so every test points device storage at the same
        // directory.
        private val storage = java.nio.file.Files.createTempDirectory("device-storage")
    }

    /** An employee on the books, as an earlier "add employee" leaves it. */
    private fun hire(first: String, terms: SalaryTerms = SalaryTerms(1, 4, 1, 3000.0, 8.0, 0.0, 1, 0.0), joined: String = LocalDate.now().withDayOfMonth(1).toString()): Employee =
        Employee(book.newId(), seeded.businessId!!).also {
            // Writes the employee straight into the salary book under the owner's business; by
            // default the employee joined on the first of the current month.
            it.fields = obj("first_name" to first, "last_name" to "Khan", "job_title" to "Clerk", "joining_date" to joined)
            it.terms = terms
            book.employees[it.id] = it
        }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Asserts that the tap reached a click listener, so a view without one fails the test at once.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    /**
     * Taps a view in the most recently shown dialog and asserts that it had a listener.
     */
    private fun dialogTap(id: Int) = assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(id).performClick())
    /**
     * Returns the first attached fragment of type F on the activity.
     */
    private inline fun <reified F : Fragment> Activity.fragment(): F = (this as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<F>().first()
    private fun texts(root: View): List<String> {
        // Measures and lays out the tree at exactly 1080×1920, so list rows exist before their
        // texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return app.visibleTexts(root)
    }
    /** A device's storage, the same for every test (FileProvider keeps the roots it first saw); the permissions granted. */
    private fun grantStorage() {
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }
    private fun row(list: RecyclerView, position: Int): View {
        // Lays out the whole window first, so the holder for the position is bound.
        texts(list.rootView)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * Searches depth first: the view itself, then each child's matches in order.
     */
    private fun <V : View> View.all(type: Class<V>): List<V> =
        listOfNotNull(if (type.isInstance(this)) type.cast(this) else null) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())
    /** A file the user keeps on the device (a small picture unless [bytes] are given). */
    private fun onDevice(name: String, bytes: ByteArray? = null) = File(Environment.getExternalStorageDirectory(), name).apply {
        // By default the file holds a 60×40 PNG encoded in memory.
        writeBytes(bytes ?: ByteArrayOutputStream().also { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
    }
    /** Hands the answer of [screen], which [from] started for a result, back to [from]. */
    private fun answer(from: Activity, screen: Activity) {
        // Passes on the result code and intent the screen finished with, then settles so that from
        // can react.
        shadowOf(from).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        app.settle()
    }
    /** In the file picker that [from] opened, the user ticks [file] and taps Done. */
    private fun pickFile(from: Activity, file: File) {
        val picker = app.follow(from)!!
        // The picker window has exactly one ListView, and the row whose item equals the file name
        // is the one checked.
        val list = picker.window.decorView.all(ListView::class.java).single()
        list.setItemChecked((0 until list.count).first { list.getItemAtPosition(it) == file.name }, true)
        picker.window.decorView.all(Button::class.java).first { it.text == "Done" }.performClick()
        answer(from, picker)
    }
    /** The image picker that [from] opened hands on to the system's chooser, where the user picks [file]. */
    private fun pickImage(from: Activity, file: File) {
        val picker = app.follow(from)!!
        // The picker's own launch of the chooser is answered with the file's Uri, and then the
        // picker's result goes back to from.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        answer(from, picker)
    }
    /** A search screen opened from [from]: types [query], applies it and returns. */
    private fun search(from: Activity, query: String) {
        val screen = app.follow(from)!!
        // etInformation holds the query and btnApplyFilter applies it; resume then brings from
        // back to the front.
        screen.type(R.id.etInformation, query)
        screen.tap(R.id.btnApplyFilter)
        app.resume(from)
    }
    /**
     * Each entry is dated today and added to the book in the order of the calls.
     */
    private fun entry(e: Employee, type: Int, amount: Double, details: String) =
        EmpEntry(book.newId(), e.id).also { it.type = type; it.amount = amount; it.details = details; it.date = today; book.entries.add(it) }

    /** The employee's ledger, reached from their attendance screen. */
    private fun ledgerOf(e: Employee, page: Int = 1): EmployeeLedgerTabActivity {
        // Opens the employee by id on the attendance detail screen and moves to the ledger. page
        // selects the tab: 1 by default for entries, 0 for payslips.
        val detail = app.start(EmployeeAttendenceDetailActivity::class.java, Intent(app.context, EmployeeAttendenceDetailActivity::class.java).putExtra("id", e.id))
        detail.tap(R.id.btnMoveToLedger)
        val ledger = app.follow(detail) as EmployeeLedgerTabActivity
        ledger.findViewById<ViewPager>(R.id.viewPager).currentItem = page
        app.settle()
        return ledger
    }
    /** An entry of the employee's ledger, opened from its row. */
    private fun entryScreen(e: Employee, position: Int): EmpLedgerTransactionDetailActivity {
        val ledger = ledgerOf(e)
        // Taps the first view in the row that has a click listener, since the listener may sit on
        // a child view.
        clickable(row(ledger.fragment<EmployeeLedgerDetailFragment>().requireView().findViewById(R.id.rvLedgerInvoice), position))!!.performClick()
        return app.follow(ledger) as EmpLedgerTransactionDetailActivity
    }
    /**
     * A depth-first search for a view with a click listener; it returns null when there is none.
     */
    private fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
    /**
     * Dates are written into labels in the app's own business format, so the screen can read them
     * back as it would read its own.
     */
    private fun display(date: String) = Helper().businessDateFormat(date, app.context)

    @Test
    fun addsAnEmployeeWithPhotoDocumentAndFixedSalary() {
        val tabs = app.start(EmployeeManagementTabActivity::class.java)
        assertTrue(tabs.findViewById<SpeedDialView>(R.id.Fab).mainFab.performClick())
        val add = app.follow(tabs) as AddEmployee
        // Next on an empty form puts the required-field error on the first-name field.
        add.tap(R.id.ivNext)
        assertEquals(add.getString(R.string.error_information_required), add.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.firstname).error)
        add.type(R.id.etEmployeeFname, "Ali")
        add.type(R.id.etEmployeeLname, "Raza")
        add.type(R.id.ettitle, "Driver")
        // Storage has to be set up before the pickers, which list files from it.
        grantStorage()
        add.tap(R.id.btnAddProfile)
        dialogTap(R.id.liGallery)
        // The photo is picked from the gallery and the contract from the file picker.
        pickImage(add, onDevice("face.png"))
        add.tap(R.id.ivAttachmentfile)
        dialogTap(R.id.liFiles)
        pickFile(add, onDevice("contract.pdf", "%PDF-1.4 contract".toByteArray()))
        // With no joining date yet, Next is refused with a toast.
        add.tap(R.id.ivNext)
        assertEquals(add.getString(R.string.joining_date_required), ShadowToast.getTextOfLatestToast())
        add.findViewById<TextView>(R.id.titleJoiningDate).text = display("2026-01-05")
        add.tap(R.id.ivNext)
        // Choosing fixed salary and pressing Create with no amount saves nothing.
        add.tap(R.id.lifixedSalary)
        add.tap(R.id.btnCreate)
        assertTrue(book.employees.isEmpty())
        add.type(R.id.etfixedSalary, "3100")
        add.type(R.id.ethours, "8")
        add.tap(R.id.btnCreate)
        app.settle()
        val e = book.employees.values.single()
        assertEquals("Ali Raza" to "2026-01-05", e.name to e.joining)
        // Type 1, unit 4 and a base of 3100 are expected in the saved terms.
        assertEquals(listOf(1, 4, 3100.0), listOf(e.terms.type, e.terms.unit, e.terms.base))
        // The photo is stored as a .jpg and image_path ends with its media key; the document keeps
        // its original file name.
        assertTrue(store.files.keys.any { e.fields.get("image_path").asString.endsWith("media/$it") && it.endsWith(".jpg") })
        assertEquals("contract.pdf", store.books.attachments[e.files.single()]!!.get("file_name").asString)
        assertTrue(add.isFinishing)
        // Resuming the tabs reloads the employee list, which now includes the new employee.
        app.resume(tabs)
        assertTrue(texts(tabs.fragment<EmployeeFragment>().mView).contains("Ali Raza"))
    }

    @Test
    fun browsesSearchesAndExportsEmployees() {
        grantStorage()
        hire("Sara")
        // The second employee was deactivated today.
        hire("Omar").apply { active = false; deactivateDate = today }
        val tabs = app.start(EmployeeManagementTabActivity::class.java)
        val list = tabs.fragment<EmployeeFragment>().mView
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Sara Khan", "Omar Khan")))
        // The inactive toggle leaves only the inactive employee in the list.
        assertTrue(list.findViewById<View>(R.id.btnInactive).performClick())
        app.settle()
        assertTrue(texts(list).contains("Omar Khan") && !texts(list).contains("Sara Khan"))
        assertTrue(list.findViewById<View>(R.id.menuOptions).performClick())
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidownloadexcel)
        app.settle()
        // Both exports are named from the employees string and the seeded business name, and the
        // Excel sheet also shows the inactive status.
        val xlsx = app.xlsxText(app.saved(tabs.getString(R.string.employees) + "_Test Business.xlsx"))
        assertTrue(xlsx.contains("Sara Khan") && xlsx.contains("Inactive"))
        assertTrue(list.findViewById<View>(R.id.menuOptions).performClick())
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidonwlordPDF)
        app.settle()
        val pdf = app.pdfText(app.saved(tabs.getString(R.string.employees) + "_Test Business.pdf"))
        assertTrue(pdf, pdf.contains("Sara Khan") && pdf.contains("Omar Khan"))
        assertTrue(list.findViewById<View>(R.id.btnSearch).performClick())
        // The search narrows the list to the matching name.
        search(tabs, "Sara")
        assertTrue(texts(list).contains("Sara Khan") && !texts(list).contains("Omar Khan"))
        // A new From date blanks To, so Apply drops the end date kept from before.
        MainActivity.isSearchendDate = "2020-01-31"
        assertTrue(list.findViewById<View>(R.id.btnSearch).performClick())
        // The search screen is opened again, this time with a stale end date left in the static.
        val again = app.follow(tabs)!!
        again.tap(R.id.tvFromDate)
        again.tap(R.id.btnApplyFilter)
        assertEquals("", MainActivity.isSearchendDate)
    }

    @Test
    fun editsViewsAndTerminatesAnEmployee() {
        val e = hire("Sara")
        val detail = app.start(EmployeeAttendenceDetailActivity::class.java, Intent(app.context, EmployeeAttendenceDetailActivity::class.java).putExtra("id", e.id))
        assertTrue(texts(detail.window.decorView).any { it.contains("Sara Khan") })
        // Options, then Edit, opens the edit screen for this employee.
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(detail) as EditEmployee
        edit.type(R.id.ettitle, "Manager")
        grantStorage()
        edit.tap(R.id.ivAttachmentfile)
        dialogTap(R.id.liGallery)
        // Here the gallery choice goes through the file picker, and the picked picture is stored
        // as an attachment.
        pickFile(edit, onDevice("id-card.png"))
        edit.tap(R.id.ivNext)
        edit.tap(R.id.btnCreate)
        app.settle()
        assertEquals("Manager", e.fields.get("job_title").asString)
        assertEquals("id-card.png", store.books.attachments[e.files.single()]!!.get("file_name").asString)
        assertTrue(edit.isFinishing)
        app.resume(detail)
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liattachment)
        val record = app.follow(detail)!!
        // The attachment record screen shows the new job title and makes the image slider visible.
        assertTrue(texts(record.window.decorView).contains("Manager"))
        assertEquals(View.VISIBLE, record.findViewById<View>(R.id.imageSlider).visibility)
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        // The deactivation date is written into the dialog's label in display format.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtDate).text = display(today)
        dialogTap(R.id.btnContinue)
        app.settle()
        // Terminating keeps the employee in the book, now inactive and with deactivateDate set to
        // today.
        assertFalse(e.active)
        assertEquals(today, e.deactivateDate)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun marksTodaysAttendanceForEachEmployee() {
        val omar = hire("Omar")
        // Worked number: 40 pieces under these terms must earn 200.0, which is 40 × 5.0, the sixth
        // value given.
        val sara = hire("Sara", SalaryTerms(3, 4, 1, 100.0, 0.0, 5.0, 3, 0.0))
        // selected_tab 1 opens the attendance tab directly.
        val tabs = app.start(EmployeeManagementTabActivity::class.java, Intent(app.context, EmployeeManagementTabActivity::class.java).putExtra("selected_tab", 1))
        val day = tabs.fragment<AttendanceFragment>().mView
        val list = day.findViewById<RecyclerView>(R.id.rv_attendence)
        // The present button on the first row marks that employee present for today straight away.
        assertTrue(row(list, 0).findViewById<View>(R.id.btn_present).performClick())
        app.settle()
        // Days are always read back with false as the last argument; the default form is used only
        // when a day is set up.
        assertTrue(book.day(omar, today, false)!!.present)
        assertTrue(day.findViewById<View>(R.id.btn_Search).performClick())
        // After the search only one row is left, so position 0 is now sara.
        search(tabs, "Sara")
        assertEquals(listOf("Sara Khan"), texts(day).filter { it.endsWith("Khan") })
        // The row's item opens the day dialog, where Present goes on to ask for the number of
        // pieces.
        assertTrue(row(list, 0).findViewById<View>(R.id.liItemm).performClick())
        dialogTap(R.id.btn_present)
        app.settle()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_noofpieces).setText("40")
        dialogTap(R.id.btnok)
        app.settle()
        val piecework = book.day(sara, today, false)!!
        assertEquals(true to 40, piecework.present to piecework.pieces)
        assertEquals(200.0, book.earned(sara, piecework), 0.0)
        // Switching on public holiday records the pair of business id and today.
        day.findViewById<Switch>(R.id.switchpublic).isChecked = true
        app.settle()
        assertTrue(seeded.businessId!! to today in book.publicHolidays)
    }

    @Test
    fun theDayDialogRecordsOvertimeLeaveHoursAndSales() {
        val omar = hire("Omar")
        val zara = hire("Zara")
        val kamal = hire("Kamal", SalaryTerms(2, 2, 1, 0.0, 0.0, 200.0, 1, 0.0))
        val nadia = hire("Nadia", SalaryTerms(4, 4, 1, 1000.0, 0.0, 0.0, 1, 10.0))
        // Three employees are marked present beforehand; zara is left unmarked so the dialog can
        // set an absence.
        listOf(omar, kamal, nadia).forEach { book.day(it, today)!!.present = true }
        val tabs = app.start(EmployeeManagementTabActivity::class.java, Intent(app.context, EmployeeManagementTabActivity::class.java).putExtra("selected_tab", 1))
        val list = tabs.fragment<AttendanceFragment>().mView.findViewById<RecyclerView>(R.id.rv_attendence)
        // Opens a row's day dialog, taps the given buttons with a settle after each, fills in the
        // fields and confirms.
        fun dialog(position: Int, taps: List<Int>, vararg fields: Pair<Int, String>) {
            assertTrue(row(list, position).findViewById<View>(R.id.liItemm).performClick())
            taps.forEach { dialogTap(it); app.settle() }
            fields.forEach { (id, text) -> ShadowDialog.getLatestDialog().findViewById<EditText>(id).setText(text) }
            dialogTap(R.id.btnok)
            app.settle()
        }
        // The row positions 0 to 3 are expected to follow hiring order: omar, zara, kamal, nadia.
        dialog(0, emptyList(), R.id.et_hoursworked to "8", R.id.et_overtimehour to "2", R.id.et_overtimerate to "150")
        dialog(1, listOf(R.id.btn_absent, R.id.li_sickleavecheck))
        dialog(2, emptyList(), R.id.et_crate to "200", R.id.et_chours to "6")
        dialog(3, emptyList(), R.id.et_cm to "10", R.id.et_sale to "5000")
        // Worked numbers: 2 overtime hours × 150 = 300 for omar; 6 hours × 200 = 1200 for kamal;
        // 10 percent of 5000 = 500 for nadia.
        assertEquals(listOf(2.0, 150.0, 300.0), book.day(omar, today, false)!!.let { listOf(it.extraHours, it.overtimeRate, book.earned(omar, it)) })
        assertTrue(book.day(zara, today, false)!!.let { it.absent && it.sickHoliday })
        assertEquals(1200.0, book.earned(kamal, book.day(kamal, today, false)!!), 0.0)
        assertEquals(500.0, book.earned(nadia, book.day(nadia, today, false)!!), 0.0)
    }

    @Test
    fun correctsADayOfOneEmployeesMonth() {
        // Joined on the first of last month, so the month view can step back one month.
        val e = hire("Sara", joined = LocalDate.now().minusMonths(1).withDayOfMonth(1).toString())
        val first = LocalDate.now().withDayOfMonth(1).toString()
        val detail = app.start(EmployeeAttendenceDetailActivity::class.java, Intent(app.context, EmployeeAttendenceDetailActivity::class.java).putExtra("id", e.id))
        val list = detail.findViewById<RecyclerView>(R.id.rv_attendencedetail)
        // The current month shows one row for each day up to today.
        assertEquals(LocalDate.now().dayOfMonth, list.adapter!!.itemCount)
        // Emp_List backs the rows, and the row for the first of the month is found by its date.
        val position = detail.Emp_List!!.indexOfFirst { it.date!!.attendanec_date == first }
        assertTrue(row(list, position).findViewById<View>(R.id.btnpresent).performClick())
        app.settle()
        assertTrue(book.day(e, first, false)!!.present)
        assertTrue(row(list, position).findViewById<View>(R.id.liItemm).performClick())
        dialogTap(R.id.btn_absent)
        app.settle()
        val corrected = book.day(e, first, false)!!
        assertTrue(corrected.absent && !corrected.present)
        // The screen's absent count follows the correction.
        assertEquals(1, detail.total_absent)
        assertTrue(row(list, position).findViewById<View>(R.id.liItemm).performClick())
        // A fixed deduction of 100 is kept on the same day record.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_fix_deductions).setText("100")
        dialogTap(R.id.btnok)
        app.settle()
        assertEquals(100.0, corrected.deductions, 0.0)

        // A day of last month marked present afterwards gets neither that absence nor its deduction.
        val earlier = LocalDate.now().minusMonths(1).withDayOfMonth(2).toString()
        // The left arrow moves the view to last month.
        detail.findViewById<View>(R.id.ivleft).performClick()
        app.settle()
        val at = detail.Emp_List!!.indexOfFirst { it.date!!.attendanec_date == earlier }
        // Scrolling first makes sure the row is bound before it is read.
        list.scrollToPosition(at)
        assertTrue(row(list, at).findViewById<View>(R.id.btnpresent).performClick())
        app.settle()
        val marked = book.day(e, earlier, false)!!
        assertTrue(marked.present && !marked.absent)
        assertEquals(0.0, marked.deductions, 0.0)
    }

    @Test
    fun exportsAMonthsAttendanceSheetAsPdfAndExcel() {
        grantStorage()
        val sara = hire("Sara")
        book.day(sara, today)!!.present = true
        val tabs = app.start(EmployeeManagementTabActivity::class.java, Intent(app.context, EmployeeManagementTabActivity::class.java).putExtra("selected_tab", 1))
        val detail = app.start(EmployeeAttendenceDetailActivity::class.java, Intent(app.context, EmployeeAttendenceDetailActivity::class.java).putExtra("id", sara.id))
        // Both the attendance tab's menu and the detail screen's menu are used, each for PDF and
        // for Excel, which makes four exports in all.
        val menus = listOf(tabs.fragment<AttendanceFragment>().mView.findViewById<View>(R.id.menuOptions), detail.findViewById(R.id.menuOptions))
        for (menu in menus) for (kind in listOf(R.id.lidonwlordPDF, R.id.lidownloadexcel)) {
            assertTrue(menu.performClick())
            dialogTap(R.id.li_donwlord)
            dialogTap(kind)
            val months = ShadowDialog.getLatestDialog().findViewById<TLMonthYearPickerView>(R.id.mpvMonthYear).getChildAt(0) as NumberPicker
            // Fires the month picker's listener with its current value, so a month counts as
            // chosen without changing it.
            shadowOf(months).onValueChangeListener.onValueChange(months, months.value, months.value)
            dialogTap(R.id.btnd)
            app.settle()
        }
        // The tab's PDF is named by business, its Excel file by year-month and business id, and
        // the detail exports by employee and business.
        val text = app.pdfText(app.saved(tabs.getString(R.string.attendance) + "_Test Business.pdf"))
        assertTrue(text, text.contains("Sara Khan") && text.contains("Present"))
        assertTrue(app.xlsxText(app.saved("Attendance-${YearMonth.now()}-${seeded.businessId}.xlsx")).contains("Sara Khan"))
        val own = tabs.getString(R.string.attendance) + "_Sara Khan_Test Business"
        assertTrue(app.pdfText(app.saved("$own.pdf")).contains("Present") && app.xlsxText(app.saved("$own.xlsx")).contains("Present"))
    }

    @Test
    fun viewsFiltersSharesAndExportsAnEmployeesLedger() {
        grantStorage()
        val e = hire("Sara")
        // Worked number: 3000 of type 1 less the 500 advance of type 2 gives the 2500.00 the PDF
        // must show.
        entry(e, 1, 3000.0, "Salary November")
        entry(e, 2, 500.0, "Advance")
        val ledger = ledgerOf(e)
        val list = ledger.fragment<EmployeeLedgerDetailFragment>().requireView()
        assertTrue(texts(list).containsAll(listOf("Salary November", "Advance")))
        // The same menu path runs twice, once to download and once to share.
        for (option in listOf(R.id.li_donwlord, R.id.lishareledger)) {
            ledger.tap(R.id.ivPdf)
            dialogTap(option)
            dialogTap(R.id.lidonwlordPDF)
            dialogTap(R.id.li_alltime)
            dialogTap(R.id.btndownlord)
            app.settle()
        }
        val text = app.pdfText(app.saved("Sara Khan ledger.pdf"))
        assertTrue(text, text.contains("Advance") && text.contains("2500.00"))
        // Sharing leaves an ACTION_SEND intent started from the ledger.
        assertEquals(Intent.ACTION_SEND, shadowOf(ledger).nextStartedActivity.action)
        ledger.tap(R.id.ivPdf)
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidownloadexcel)
        dialogTap(R.id.lialltime)
        dialogTap(R.id.btndownload)
        app.settle()
        assertTrue(app.xlsxText(app.saved("Sara Khan ledger.xlsx")).contains("Salary November"))
        ledger.tap(R.id.btnFilter)
        val filter = app.follow(ledger)!!
        // The Debit entries filter leaves only the advance.
        filter.tap(R.id.btnDebitEntries)
        filter.tap(R.id.btnApplyFilter)
        answer(ledger, filter)
        assertTrue(texts(list).contains("Advance") && !texts(list).contains("Salary November"))
        // The filter outlives the screen, and the ledger opened again shows its chip.
        val again = ledgerOf(e).fragment<EmployeeLedgerDetailFragment>().requireView()
        assertEquals(1, again.findViewById<RecyclerView>(R.id.rvFilter).adapter?.itemCount)
    }

    @Test
    fun recordsEditsCopiesAndDeletesLedgerEntries() {
        val e = hire("Sara")
        // A bank account in the owner's business currency is added, so the bank list shown later
        // has a row.
        val hbl = BankAccount(store.books.newId(), seeded.businessId!!).apply { title = "HBL"; currencyId = store.businesses[seeded.businessId]!!.currencyId }
        store.books.accounts[hbl.id] = hbl
        val ledger = ledgerOf(e)
        ledger.tap(R.id.ivPdf)
        dialogTap(R.id.liAdvancesalary)
        val add = app.follow(ledger) as AddEmployeeLedgerTransactionActivity
        // Saving without an amount creates no entry.
        add.tap(R.id.btnDebit)
        assertTrue(book.entries.isEmpty())
        add.type(R.id.etAmount, "700")
        add.type(R.id.etInformation, "Advance for rent")
        grantStorage()
        add.tap(R.id.ivAttachment)
        dialogTap(R.id.liFiles)
        pickFile(add, onDevice("receipt.pdf", "%PDF-1.4 receipt".toByteArray()))
        add.tap(R.id.btnDebit)
        app.settle()
        val x = book.entries.single()
        // The advance-salary path stores type 2 with advanced set, so the balance falls to −700.
        assertEquals(listOf(2, 700.0, true), listOf(x.type, x.amount, x.advanced))
        assertEquals("receipt.pdf", store.ledgers.files[x.files.single()]!!.name)
        assertEquals(-700.0, book.balance(e.id), 0.0)
        val detail = entryScreen(e, 0)
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(detail) as AddEmployeeLedgerTransactionActivity
        edit.type(R.id.etAmount, "750")
        edit.tap(R.id.btnDebit)
        app.settle()
        answer(detail, edit)
        // Editing the amount to 750 keeps the single attached file.
        assertEquals(750.0 to 1, x.amount to x.files.size)
        // Picks an option from recordList by its id; after Yes, a cash entry of the edited amount
        // is expected and the ledger entry points to it.
        detail.cardClick(detail.recordList.indexOfFirst { it.id == 21 })
        dialogTap(R.id.btnYes)
        app.settle()
        val cash = store.books.cash.single()
        assertEquals(listOf(2, 750.0), listOf(cash.type, cash.amount))
        assertEquals("cash" to cash.id, x.recorded)
        // The new payment is expected on row 0, above the advance.
        val payment = entry(e, 2, 300.0, "Payment")
        val second = entryScreen(e, 0)
        second.cardClick(second.recordList.indexOfFirst { it.id == 20 })
        dialogTap(R.id.btnYes)
        // This choice opens a bank list whose first row is the account added above.
        val banks = app.follow(second)!!
        clickable(row(banks.findViewById(R.id.rvBank), 0))!!.performClick()
        answer(second, banks)
        assertEquals(listOf(2, 300.0, hbl.id), store.books.bank.single().let { listOf(it.type, it.amount, it.room) })
        val last = entryScreen(e, 1)
        last.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        app.settle()
        // Deleting row 1, the advance, leaves only the payment.
        assertEquals(listOf(payment), book.entries)
        assertTrue(last.isFinishing)
    }

    @Test
    fun scrollingToTheLastPayslipShowsTheOlderMonths() {
        // Joined 24 months back, so counting this month there are 25 monthly slips; the first page
        // holds 20, and scrolling to the last row loads the other five.
        val e = hire("Sara", joined = LocalDate.now().minusMonths(24).withDayOfMonth(1).toString())
        val list = ledgerOf(e, 0).fragment<PayslipFragment>().requireView().findViewById<RecyclerView>(R.id.rcPaySlip)
        assertEquals(20, list.adapter!!.itemCount)
        list.scrollToPosition(19)
        app.settle()
        assertEquals(25, list.adapter!!.itemCount)
    }

    @Test
    fun reviewsAPayslipAdjustsItPostsItToTheLedgerAndSharesIt() {
        val e = hire("Sara")
        val month = LocalDate.now().withDayOfMonth(1)
        // One absent day is recorded this month.
        book.day(e, month.toString())!!.absent = true
        val slip = book.payslipsOf(e).first()
        val ledger = ledgerOf(e, 0)
        clickable(row(ledger.fragment<PayslipFragment>().requireView().findViewById(R.id.rcPaySlip), 0))!!.performClick()
        val screen = app.follow(ledger) as PayslipDetailActivity
        // Worked number: in a 30-day month this is 3000 − 100 = 2900.
        val net = 3000.0 - 3000.0 / month.lengthOfMonth()
        assertEquals(net, book.net(e, slip), 0.001)
        fun fill(value: String, title: String? = null) {
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etValue).setText(value)
            title?.let { ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etTitle).setText(it) }
            dialogTap(R.id.btnContinue)
            app.settle()
        }
        screen.tap(R.id.OtherEntry)
        fill("250", "Eid bonus")
        screen.tap(R.id.Deduction)
        fill("100", "Late")
        // A bonus of 250 and a deduction of 100 add 150 to the net.
        assertEquals(net + 150, book.net(e, slip), 0.001)
        assertTrue(texts(screen.window.decorView).containsAll(listOf("Eid bonus", "Late")))
        val entries = screen.findViewById<RecyclerView>(R.id.rvTransactionDetail)
        // Deleting row 1 drops the deduction, and editing row 0 then sets the bonus to 300.
        assertTrue(row(entries, 1).findViewById<View>(R.id.ivDelete).performClick())
        app.settle()
        assertTrue(row(entries, 0).findViewById<View>(R.id.ivEdit).performClick())
        fill("300")
        assertEquals(net + 300, book.net(e, slip), 0.001)
        screen.tap(R.id.btnMoveToLedger)
        app.settle()
        // Moving to the ledger posts a single entry for the net amount, and the slip keeps that
        // entry's id.
        val posted = book.entries.single()
        assertEquals(net + 300, posted.amount, 0.001)
        assertEquals(posted.id, slip.ledgerEntry)
        grantStorage()
        screen.tap(R.id.ivOptions)
        dialogTap(R.id.li_donwlord)
        app.settle()
        // The file name carries the slip reference, built from the employee id and the month,
        // followed by the employee name.
        val text = app.pdfText(app.saved(screen.getString(R.string.pay_slip) + "_PS-${e.id}-${YearMonth.from(month)}_Sara Khan.pdf"))
        assertTrue(text, text.contains("Eid bonus") && text.contains("Net salary"))
        screen.tap(R.id.ivOptions)
        dialogTap(R.id.lishareledger)
        app.settle()
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).nextStartedActivity.action)
        screen.tap(R.id.btn_back)
        app.resume(ledger)
        // Back in the ledger, page 1 is showing and lists the posted entry.
        assertEquals(1, ledger.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertTrue(texts(ledger.fragment<EmployeeLedgerDetailFragment>().requireView()).contains(posted.details))
    }
}
