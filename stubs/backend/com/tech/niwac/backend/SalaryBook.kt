// Stand-in for the app's own server: the salary book of each business (employees and their salary
// terms, day-by-day attendance, employee-ledger entries, monthly payslips) and the pay it computes
// from them. Not the real server; a small working replacement keeping its data in memory.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.YearMonth

/** Salary terms, as the app sends them (MDSalaryEmployee): type 1 fixed, 2 contract, 3 piece rate, 4 commission. */
class SalaryTerms(val type: Int, val unit: Int, val date: Int, val base: Double, val hours: Double, val rate: Double, val rateUnit: Int, val commission: Double)

class Employee(val id: Int, val businessId: Int) {
    var fields = JsonObject()
    var terms = SalaryTerms(1, 4, 1, 0.0, 8.0, 0.0, 1, 0.0)
    var active = true
    var deactivateDate = ""
    var files: List<Int> = emptyList()
    val name get() = "${fields.str("first_name")} ${fields.str("last_name")}".trim()
    val joining get() = fields.str("joining_date").ifEmpty { LocalDate.now().toString() }
}

/** One employee-day, as last posted (is_present, is_absent, leaves, hours, pieces, sales, overtime). */
class Day(val id: Int, val empId: Int, val date: String) {
    var present = false
    var absent = false
    var approvedHoliday = false
    var sickHoliday = false
    var deductions = 0.0
    var hours = 0.0
    var rate = 0.0
    var pieces = 0
    var sales = 0.0
    var commission = 0.0
    var fixHours: Double? = null
    var extraHours = 0.0
    var overtimeRate = 0.0
}

/** An employee-ledger entry: type 1 = owed to the employee (payslip, other), 2 = paid (payment, advance). */
class EmpEntry(val id: Int, val empId: Int) {
    var type = 1
    var subType = 0
    var amount = 0.0
    var date = ""
    var details = ""
    var files: List<Int> = emptyList()
    var advanced = false
    /** The cash or bank entry it was also recorded in. */
    var recorded: Pair<String, Int>? = null
}

class Addition(val id: Int, var amount: Double, var details: String, val type: String)

/** The payslip of one employee for one month; its pay is computed from the terms and the days. */
class Payslip(val id: Int, val empId: Int, val month: YearMonth) {
    val additions = ArrayList<Addition>()
    var ledgerEntry: Int? = null
}

class SalaryBook {
    val employees = LinkedHashMap<Int, Employee>()
    val days = ArrayList<Day>()
    val entries = ArrayList<EmpEntry>()
    val payslips = ArrayList<Payslip>()
    val publicHolidays = HashSet<Pair<Int, String>>()
    private var nextId = 1
    fun newId() = nextId++

    fun of(businessId: Int) = employees.values.filter { it.businessId == businessId }

    fun day(e: Employee, date: String, create: Boolean = true): Day? =
        days.firstOrNull { it.empId == e.id && it.date == date } ?: if (create) Day(newId(), e.id, date).also { days.add(it) } else null

    fun isPublicHoliday(e: Employee, date: String) = (e.businessId to date) in publicHolidays

    /** What one day earns under the employee's terms (fixed pay is per month, see pay). */
    fun earned(e: Employee, d: Day): Double = when (e.terms.type) {
        2 -> if (!d.present) 0.0 else if (e.terms.rateUnit == 2) (if (d.rate > 0) d.rate else e.terms.rate)
             else d.hours * (if (d.rate > 0) d.rate else e.terms.rate)
        3 -> if (d.present) d.pieces * (if (d.rate > 0) d.rate else e.terms.rate) else 0.0
        4 -> if (d.present) d.sales * (if (d.commission > 0) d.commission else e.terms.commission) / 100 else 0.0
        else -> overtime(e, d)
    }

    fun overtime(e: Employee, d: Day) = d.extraHours * d.overtimeRate

    fun unpaidAbsence(e: Employee, d: Day) = d.absent && !d.approvedHoliday && !d.sickHoliday && !isPublicHoliday(e, d.date)

    /** Gross pay of a month: the base (less unpaid absences for a fixed salary) plus what the days earned. */
    fun gross(e: Employee, month: YearMonth): Double {
        val inMonth = days.filter { it.empId == e.id && it.date.startsWith(month.toString()) }
        val base = if (e.terms.type == 2) 0.0 else e.terms.base
        val absences = if (e.terms.type == 1) inMonth.count { unpaidAbsence(e, it) } * e.terms.base / month.lengthOfMonth() else 0.0
        return base - absences + inMonth.sumOf { earned(e, it) }
    }

    fun dayDeductions(e: Employee, month: YearMonth) = days.filter { it.empId == e.id && it.date.startsWith(month.toString()) }.sumOf { it.deductions }
    fun bonus(p: Payslip) = p.additions.filter { it.type != "deduct" }.sumOf { it.amount }
    fun deductions(e: Employee, p: Payslip) = p.additions.filter { it.type == "deduct" }.sumOf { it.amount } + dayDeductions(e, p.month)
    fun net(e: Employee, p: Payslip) = gross(e, p.month) + bonus(p) - deductions(e, p)

    /** The payslips of every month from the joining month to this one, made when first asked for. */
    fun payslipsOf(e: Employee): List<Payslip> {
        var m = YearMonth.from(LocalDate.parse(e.joining.take(10)))
        val now = YearMonth.now()
        while (!m.isAfter(now)) {
            val month = m
            if (payslips.none { it.empId == e.id && it.month == month }) payslips.add(Payslip(newId(), e.id, month))
            m = m.plusMonths(1)
        }
        return payslips.filter { it.empId == e.id }.sortedByDescending { it.month }
    }

    fun balance(empId: Int) = entries.filter { it.empId == empId }.sumOf { if (it.type == 1) it.amount else -it.amount }
}
