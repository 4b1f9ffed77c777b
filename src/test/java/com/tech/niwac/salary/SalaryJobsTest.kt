package com.tech.niwac.salary

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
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
import com.tech.niwac.backend.EmpEntry
import com.tech.niwac.fragment.salaryBook.employeeLedger.EmployeeLedgerDetailFragment
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import vn.nms.mypicker.TLMonthYearPickerView
import com.tech.niwac.helper.Helper
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipFile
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

/** Jobs 60–68: the salary book (employees, attendance, employee ledger, payslips). */
@RunWith(RobolectricTestRunner::class)
class SalaryJobsTest {
    private val app = AppHarness()
    private val seeded = app.backend.seedUser("owner@shop.com", "secret1").also { app.logIn(it) }
    private val store = app.backend.store
    private val book = store.salary
    private val today = LocalDate.now().toString()

    @After
    fun tearDown() = app.close()

    /** An employee on the books, as an earlier "add employee" leaves it. */
    private fun hire(first: String, terms: SalaryTerms = SalaryTerms(1, 4, 1, 3000.0, 8.0, 0.0, 1, 0.0), joined: String = LocalDate.now().withDayOfMonth(1).toString()): Employee =
        Employee(book.newId(), seeded.businessId!!).also {
            it.fields = obj("first_name" to first, "last_name" to "Khan", "job_title" to "Clerk", "joining_date" to joined)
            it.terms = terms
            book.employees[it.id] = it
        }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun dialogTap(id: Int) = assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(id).performClick())
    private inline fun <reified F : Fragment> Activity.fragment(): F = (this as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<F>().first()
    private fun texts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return app.visibleTexts(root)
    }
    private fun grantStorage() = shadowOf(app.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private fun saved(name: String) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), app.context.getString(R.string.app_name) + "/" + name)
    private fun row(list: RecyclerView, position: Int): View {
        texts(list.rootView)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun pdfText(file: File): String {
        repeat(50) { if (!file.exists()) { Thread.sleep(100); app.settle(50, 100) } }
        return PDDocument.load(file).use { PDFTextStripper().getText(it) }
    }
    private fun entry(e: Employee, type: Int, amount: Double, details: String) =
        EmpEntry(book.newId(), e.id).also { it.type = type; it.amount = amount; it.details = details; it.date = today; book.entries.add(it) }

    /** The employee's ledger, reached from their attendance screen. */
    private fun ledgerOf(e: Employee): EmployeeLedgerTabActivity {
        val detail = app.start(EmployeeAttendenceDetailActivity::class.java, Intent(app.context, EmployeeAttendenceDetailActivity::class.java).putExtra("id", e.id))
        detail.tap(R.id.btnMoveToLedger)
        val ledger = app.follow(detail) as EmployeeLedgerTabActivity
        ledger.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        app.settle()
        return ledger
    }
    private fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
    private fun display(date: String) = Helper().businessDateFormat(date, app.context)

    @Test
    fun job60_addsAnEmployeeWithAFixedSalary() {
        val tabs = app.start(EmployeeManagementTabActivity::class.java)
        assertTrue(tabs.findViewById<SpeedDialView>(R.id.Fab).mainFab.performClick())
        val add = app.follow(tabs) as AddEmployee
        add.tap(R.id.ivNext)
        assertEquals(add.getString(R.string.error_information_required), add.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.firstname).error)
        add.type(R.id.etEmployeeFname, "Ali")
        add.type(R.id.etEmployeeLname, "Raza")
        add.type(R.id.ettitle, "Driver")
        add.tap(R.id.ivNext)
        assertEquals(add.getString(R.string.joining_date_required), ShadowToast.getTextOfLatestToast())
        add.findViewById<TextView>(R.id.titleJoiningDate).text = display("2026-01-05")
        add.tap(R.id.ivNext)
        add.tap(R.id.lifixedSalary)
        add.tap(R.id.btnCreate)
        assertTrue(book.employees.isEmpty())
        add.type(R.id.etfixedSalary, "3100")
        add.type(R.id.ethours, "8")
        add.tap(R.id.btnCreate)
        app.settle()
        val e = book.employees.values.single()
        assertEquals("Ali Raza" to "2026-01-05", e.name to e.joining)
        assertEquals(listOf(1, 4, 3100.0), listOf(e.terms.type, e.terms.unit, e.terms.base))
        assertTrue(add.isFinishing)
        app.resume(tabs)
        assertTrue(texts(tabs.fragment<EmployeeFragment>().mView).contains("Ali Raza"))
    }

    @Test
    fun job61_browsesEmployeesAndExportsTheList() {
        grantStorage()
        hire("Sara")
        hire("Omar").apply { active = false; deactivateDate = today }
        val tabs = app.start(EmployeeManagementTabActivity::class.java)
        val list = tabs.fragment<EmployeeFragment>().mView
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Sara Khan", "Omar Khan")))
        assertTrue(list.findViewById<View>(R.id.btnInactive).performClick())
        app.settle()
        assertTrue(texts(list).contains("Omar Khan") && !texts(list).contains("Sara Khan"))
        assertTrue(list.findViewById<View>(R.id.menuOptions).performClick())
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidownloadexcel)
        app.settle()
        val xlsx = ZipFile(saved(tabs.getString(R.string.employees) + "_Test Business.xlsx")).use { zip -> zip.entries().toList().joinToString { zip.getInputStream(it).readBytes().decodeToString() } }
        assertTrue(xlsx.contains("Sara Khan") && xlsx.contains("Inactive"))
    }

    @Test
    fun job62_editsAndTerminatesAnEmployee() {
        val e = hire("Sara")
        val detail = app.start(EmployeeAttendenceDetailActivity::class.java, Intent(app.context, EmployeeAttendenceDetailActivity::class.java).putExtra("id", e.id))
        assertTrue(texts(detail.window.decorView).any { it.contains("Sara Khan") })
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(detail) as EditEmployee
        edit.type(R.id.ettitle, "Manager")
        edit.tap(R.id.ivNext)
        edit.tap(R.id.btnCreate)
        app.settle()
        assertEquals("Manager", e.fields.get("job_title").asString)
        assertTrue(edit.isFinishing)
        app.resume(detail)
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtDate).text = display(today)
        dialogTap(R.id.btnContinue)
        app.settle()
        assertFalse(e.active)
        assertEquals(today, e.deactivateDate)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun job63_marksTodaysAttendanceForEachEmployee() {
        val omar = hire("Omar")
        val sara = hire("Sara", SalaryTerms(3, 4, 1, 100.0, 0.0, 5.0, 3, 0.0))
        val tabs = app.start(EmployeeManagementTabActivity::class.java, Intent(app.context, EmployeeManagementTabActivity::class.java).putExtra("selected_tab", 1))
        val day = tabs.fragment<AttendanceFragment>().mView
        val list = day.findViewById<RecyclerView>(R.id.rv_attendence)
        assertTrue(row(list, 0).findViewById<View>(R.id.btn_present).performClick())
        app.settle()
        assertTrue(book.day(omar, today, false)!!.present)
        assertTrue(row(list, 1).findViewById<View>(R.id.liItemm).performClick())
        dialogTap(R.id.btn_present)
        app.settle()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_noofpieces).setText("40")
        dialogTap(R.id.btnok)
        app.settle()
        val piecework = book.day(sara, today, false)!!
        assertEquals(true to 40, piecework.present to piecework.pieces)
        assertEquals(200.0, book.earned(sara, piecework), 0.0)
        day.findViewById<Switch>(R.id.switchpublic).isChecked = true
        app.settle()
        assertTrue(seeded.businessId!! to today in book.publicHolidays)
    }

    @Test
    fun job64_correctsADayOfOneEmployeesMonth() {
        val e = hire("Sara")
        val first = LocalDate.now().withDayOfMonth(1).toString()
        val detail = app.start(EmployeeAttendenceDetailActivity::class.java, Intent(app.context, EmployeeAttendenceDetailActivity::class.java).putExtra("id", e.id))
        val list = detail.findViewById<RecyclerView>(R.id.rv_attendencedetail)
        assertEquals(LocalDate.now().dayOfMonth, list.adapter!!.itemCount)
        val position = detail.Emp_List!!.indexOfFirst { it.date!!.attendanec_date == first }
        assertTrue(row(list, position).findViewById<View>(R.id.btnpresent).performClick())
        app.settle()
        assertTrue(book.day(e, first, false)!!.present)
        assertTrue(row(list, position).findViewById<View>(R.id.liItemm).performClick())
        dialogTap(R.id.btn_absent)
        app.settle()
        val corrected = book.day(e, first, false)!!
        assertTrue(corrected.absent && !corrected.present)
        assertEquals(1, detail.total_absent)
    }

    @Test
    fun job65_exportsAMonthsAttendanceSheetAsPdf() {
        grantStorage()
        book.day(hire("Sara"), today)!!.present = true
        val tabs = app.start(EmployeeManagementTabActivity::class.java, Intent(app.context, EmployeeManagementTabActivity::class.java).putExtra("selected_tab", 1))
        assertTrue(tabs.fragment<AttendanceFragment>().mView.findViewById<View>(R.id.menuOptions).performClick())
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidonwlordPDF)
        val months = ShadowDialog.getLatestDialog().findViewById<TLMonthYearPickerView>(R.id.mpvMonthYear).getChildAt(0) as NumberPicker
        shadowOf(months).onValueChangeListener.onValueChange(months, months.value, months.value)
        dialogTap(R.id.btnd)
        app.settle()
        val text = pdfText(saved(".pdf"))
        assertTrue(text, text.contains("Sara Khan") && text.contains("Present"))
    }

    @Test
    fun job66_viewsAnEmployeesLedgerAndExportsIt() {
        grantStorage()
        val e = hire("Sara")
        entry(e, 1, 3000.0, "Salary November")
        entry(e, 2, 500.0, "Advance")
        val ledger = ledgerOf(e)
        val list = ledger.fragment<EmployeeLedgerDetailFragment>().requireView()
        assertTrue(texts(list).containsAll(listOf("Salary November", "Advance")))
        ledger.tap(R.id.ivPdf)
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidonwlordPDF)
        dialogTap(R.id.li_alltime)
        dialogTap(R.id.btndownlord)
        app.settle()
        val text = pdfText(saved("Sara Khan ledger.pdf"))
        assertTrue(text, text.contains("Advance") && text.contains("2500.00"))
    }

    @Test
    fun job67_recordsAnAdvanceAndCopiesItToCash() {
        val e = hire("Sara")
        val ledger = ledgerOf(e)
        ledger.tap(R.id.ivPdf)
        dialogTap(R.id.liAdvancesalary)
        val add = app.follow(ledger) as AddEmployeeLedgerTransactionActivity
        add.tap(R.id.btnDebit)
        assertTrue(book.entries.isEmpty())
        add.type(R.id.etAmount, "700")
        add.type(R.id.etInformation, "Advance for rent")
        add.tap(R.id.btnDebit)
        app.settle()
        val x = book.entries.single()
        assertEquals(listOf(2, 700.0, true), listOf(x.type, x.amount, x.advanced))
        assertEquals(-700.0, book.balance(e.id), 0.0)
        val again = ledgerOf(e)
        clickable(row(again.fragment<EmployeeLedgerDetailFragment>().requireView().findViewById(R.id.rvLedgerInvoice), 0))!!.performClick()
        val detail = app.follow(again) as EmpLedgerTransactionDetailActivity
        detail.cardClick(detail.recordList.indexOfFirst { it.id == 21 })
        dialogTap(R.id.btnYes)
        app.settle()
        val cash = store.books.cash.single()
        assertEquals(listOf(2, 700.0), listOf(cash.type, cash.amount))
        assertEquals("cash" to cash.id, x.recorded)
    }

    @Test
    fun job68_reviewsAPayslipAddsABonusAndPostsItToTheLedger() {
        val e = hire("Sara")
        val month = LocalDate.now().withDayOfMonth(1)
        book.day(e, month.toString())!!.absent = true
        val slip = book.payslipsOf(e).first()
        val screen = app.start(PayslipDetailActivity::class.java, Intent(app.context, PayslipDetailActivity::class.java)
            .putExtra("salaryId", slip.id).putExtra("empId", e.id).putExtra("paymentDate", month.withDayOfMonth(month.lengthOfMonth()).toString()))
        val net = 3000.0 - 3000.0 / month.lengthOfMonth()
        assertEquals(net, book.net(e, slip), 0.001)
        screen.tap(R.id.OtherEntry)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etValue).setText("250")
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etTitle).setText("Eid bonus")
        dialogTap(R.id.btnContinue)
        app.settle()
        assertEquals(net + 250, book.net(e, slip), 0.001)
        assertTrue(texts(screen.window.decorView).any { it.contains("250") })
        screen.tap(R.id.btnMoveToLedger)
        app.settle()
        val posted = book.entries.single()
        assertEquals(net + 250, posted.amount, 0.001)
        assertEquals(posted.id, slip.ledgerEntry)
    }
}
