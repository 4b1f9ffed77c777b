// Stand-in for the app's own server: the salary book (employees, attendance, employee ledger,
// payslips) and its exports (attendance sheets, ledger statements, employee lists, payslip PDFs).
// Not the real server; a small working replacement computing pay, totals and balances from the
// entries it stores.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

private const val SALARY_PAGE = 20

private val salaryTypes = mapOf(1 to "Fixed", 2 to "Contract", 3 to "Piece rate", 4 to "Commission")
private val salaryUnits = mapOf(2 to "Daily", 3 to "Weekly", 4 to "Monthly")
private val ledgerTypes = mapOf(1 to "Salary earned", 2 to "Payment")
private val ledgerSubTypes = mapOf(1 to "Payslip", 2 to "Other")

private fun ApiCall.salaryBusiness(): Business =
    session!!.user.businessId?.let { store.businesses[it] } ?: throw Refused(400, "Create or join a business first.")

private fun ApiCall.employee(id: Int?): Employee =
    store.salary.employees[id]?.takeIf { it.businessId == salaryBusiness().id } ?: throw Refused(404, "Employee not found.")

private fun num(o: JsonObject, key: String) = o.get(key)?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull() ?: 0.0
private fun money(v: Double) = "%.2f".format(Locale.US, v)
private fun salaryFail(message: String): Nothing = throw Refused(400, message)

private fun terms(s: JsonObject?): SalaryTerms {
    s ?: salaryFail("Choose a salary type.")
    val type = s.str("salary_type").toIntOrNull() ?: salaryFail("Choose a salary type.")
    return SalaryTerms(
        type, s.str("salary_unit").toIntOrNull() ?: 4, s.str("salary_date").toIntOrNull() ?: 0, num(s, "base_salary"),
        num(s, "required_hours"), num(s, "rate"), s.str("rate_unit").toIntOrNull() ?: 1, num(s, "commision")
    )
}

private fun Store.employeeJson(e: Employee): JsonObject {
    val t = e.terms
    val rateUnit = obj("id" to t.rateUnit, "display_type" to if (t.rateUnit == 2) "Day" else if (t.rateUnit == 3) "Piece" else "Hour")
    val o = e.fields.deepCopy()
    for ((k, v) in listOf(
        "id" to e.id, "is_active" to e.active, "deactivate_date" to e.deactivateDate.ifEmpty { null },
        "emergency_contact" to obj("contact_person_name" to e.fields.str("contact_person_name"), "contact_number" to e.fields.str("contact_number")),
        "files" to e.files.map { books.attachments[it] ?: obj("id" to it) },
        "salary_info" to obj(
            "id" to e.id, "salary_date" to t.date,
            "salary_type" to obj("id" to t.type, "display_type" to salaryTypes[t.type]),
            "salary_unit" to obj("id" to t.unit, "display_type" to salaryUnits[t.unit]),
            "fixsalary" to if (t.type == 1) obj("base_salary" to money(t.base), "required_hours" to t.hours) else null,
            "contractsalary" to if (t.type == 2) obj("rate" to money(t.rate), "rate_unit" to rateUnit) else null,
            "piece_salary" to if (t.type == 3) obj("base_salary" to money(t.base), "rate" to money(t.rate), "rate_unit" to rateUnit) else null,
            "commission_salary" to if (t.type == 4) obj("base_salary" to money(t.base), "commision" to money(t.commission)) else null
        )
    )) o.add(k, toJson(v))
    return o
}

/** One employee-day (perday_calculation / an attendance row of the month). */
private fun Store.dayJson(e: Employee, d: Day): JsonObject {
    val date = LocalDate.parse(d.date)
    return obj(
        "id" to d.id, "date" to obj("attendanec_date" to d.date), "day_name" to date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH),
        "is_present" to d.present, "is_absent" to d.absent, "is_approved_holiday" to d.approvedHoliday,
        "is_sick_holiday" to d.sickHoliday, "is_public_holiday" to salary.isPublicHoliday(e, d.date),
        "deductions" to d.deductions, "deductions_reason" to "", "payment_type" to "",
        "earned" to salary.earned(e, d),
        "fix_extra_hours" to obj("fix_hours" to (d.fixHours ?: e.terms.hours).toString(), "extra_hours" to d.extraHours.toString(), "overtime_rate" to d.overtimeRate.toString()),
        "contracts_salary_invoice" to obj("hours" to d.hours.toString(), "rate" to (if (d.rate > 0) d.rate else e.terms.rate).toString()),
        "piece_salary_invoice" to obj("id" to d.id, "no_of_pieces" to d.pieces, "rate" to (if (d.rate > 0) d.rate else e.terms.rate).toString()),
        "commission_salary_invoice" to obj("sales" to d.sales.toString(), "commission" to (if (d.commission > 0) d.commission else e.terms.commission).toString())
    )
}

/** A row of the day list (MDGetAttendenceData). */
private fun Store.attendanceJson(e: Employee, d: Day): JsonObject {
    val emp = employeeJson(e)
    return obj(
        "id" to e.id, "empid" to e.id, "first_name" to e.fields.str("first_name"), "last_name" to e.fields.str("last_name"),
        "job_title" to e.fields.str("job_title"), "joining_date" to e.joining, "image_path" to e.fields.str("image_path"),
        "is_present" to d.present, "is_absent" to d.absent, "salary_info" to emp.get("salary_info"), "perday_calculation" to dayJson(e, d)
    )
}

/** The day totals of the business (total_*) and of the employee's month (*_individual). */
private fun Store.totals(businessId: Int, date: String, e: Employee?): List<Pair<String, Any?>> {
    val staff = salary.of(businessId).filter { it.active }
    val marked = staff.mapNotNull { salary.day(it, date, false) }
    val out = mutableListOf<Pair<String, Any?>>(
        "total_present" to marked.count { it.present }, "total_absent" to marked.count { it.absent },
        "un_marked" to staff.size - marked.count { it.present || it.absent }, "is_public_holidy" to (businessId to date in salary.publicHolidays)
    )
    if (e != null) {
        val month = YearMonth.from(LocalDate.parse(date))
        val mine = salary.days.filter { it.empId == e.id && it.date.startsWith(month.toString()) }
        out += listOf("total_present_individual" to mine.count { it.present }, "total_absent_individual" to mine.count { it.absent },
            "un_marked_individual" to month.lengthOfMonth() - mine.count { it.present || it.absent })
    }
    return out
}

private fun Store.empEntryJson(x: EmpEntry, business: Business): JsonObject {
    val recorded = x.recorded?.let { (module, id) ->
        if (module == "cash") obj("cash_room" to obj("id" to business.id, "currency" to currencyJson(books.cashCurrencyOf(business))))
        else books.bank.firstOrNull { it.id == id }?.let { books.accounts[it.room] }?.let { obj("bank_room" to obj("id" to it.id, "account_title" to it.title, "currency" to currencyJson(it.currencyId))) }
    }
    val before = salary.entries.filter { it.empId == x.empId && (it.date < x.date || it.date == x.date && it.id <= x.id) }
    return obj(
        "id" to x.id, "amount_balance" to x.amount, "for_calculation_amount" to before.sumOf { if (it.type == 1) it.amount else -it.amount },
        "details" to x.details, "starting_date" to x.date, "is_advanced_balance" to x.advanced,
        "transaction_type" to obj("id" to x.type, "display_type" to ledgerTypes[x.type]),
        "transaction_sub_type" to if (x.subType > 0) obj("id" to x.subType, "display_sub_type" to ledgerSubTypes[x.subType]) else null,
        "file_attach" to x.files.map { id -> ledgers.files[id]?.let { obj("id" to id, "file_name" to it.name, "file_path" to it.path, "file_type" to it.type) } ?: obj("id" to id) }, "status_record_as_data" to (x.recorded != null), "record_as_data" to (recorded ?: JsonObject())
    )
}

private fun Store.payslipJson(e: Employee, p: Payslip): JsonObject {
    val gross = salary.gross(e, p.month)
    val additions = p.additions.map { obj("id" to it.id, "amount" to it.amount, "details" to it.details, "type" to it.type) }
    val totals = listOf("pay_slip_number" to "PS-${e.id}-${p.month}", "moved_to_ledger" to (p.ledgerEntry != null),
        "gross_salary" to money(gross), "net_salary" to money(salary.net(e, p)), "total_bonus" to money(salary.bonus(p)),
        "total_deductions" to money(salary.deductions(e, p)))
    val o = obj("id" to p.id, "start_date" to p.month.atDay(1).toString(), "end_date" to p.month.atEndOfMonth().toString(),
        "gross_pay" to gross, "additions" to additions, "employee_data" to employeeJson(e), "employee" to employeeJson(e), "earning" to gross)
    totals.forEach { (k, v) -> o.add(k, toJson(v)) }
    o.add("salary", obj(*totals.toTypedArray(), "salary_addition" to additions))
    return o
}

private fun <T> page(list: List<T>, n: Int) = list.drop((n - 1) * SALARY_PAGE).take(SALARY_PAGE)
private fun pagesOf(size: Int) = maxOf(1, (size + SALARY_PAGE - 1) / SALARY_PAGE)

private fun Store.sheetRows(b: Business, empId: Int?, month: YearMonth): List<List<String>> {
    val staff = salary.of(b.id).filter { empId == null || it.id == empId }
    return listOf(listOf("Employee", "Date", "Status", "Earned")) + staff.flatMap { e ->
        salary.days.filter { it.empId == e.id && it.date.startsWith(month.toString()) }.sortedBy { it.date }.map { d ->
            listOf(e.name, d.date, when {
                salary.isPublicHoliday(e, d.date) -> "Public holiday"; d.sickHoliday -> "Sick leave"; d.approvedHoliday -> "Leave"
                d.present -> "Present"; d.absent -> "Absent"; else -> "Unmarked" }, money(salary.earned(e, d)))
        }
    }
}

internal fun Backend.registerSalaryRoutes() {
    val store = store
    val book = store.salary

    // ------------------------------------------------------------------ employees
    routes.add("GET", "api/manage/employee/") { c ->
        val b = c.salaryBusiness()
        val all = book.of(b.id)
        val active = c.query("active") ?: ""
        val type = c.query("salary")?.toIntOrNull()
        val name = (c.query("name") ?: "").trim().lowercase()
        val list = all.filter { (active != "true" || it.active) && (active != "false" || !it.active) && (type == null || it.terms.type == type) && it.name.lowercase().contains(name) }
        val n = c.query("page")?.toIntOrNull() ?: 1
        ok("Employees.", "page" to n, "totalPages" to pagesOf(list.size), "active" to all.count { it.active }, "inactive" to all.count { !it.active },
            "salary_room_members" to obj("members" to store.members.filter { it.businessId == b.id && !it.inactive && it.permissions["edit_salary"] == true }.mapNotNull { m -> store.users.firstOrNull { it.id == m.userId } }.map { store.empInfo(it) }),
            "data" to page(list, n).map { store.employeeJson(it) })
    }

    fun save(e: Employee, body: JsonObject) {
        if (body.str("first_name").isBlank()) salaryFail("Enter the employee's first name.")
        e.terms = terms(body.getAsJsonObject("salary"))
        val fields = body.deepCopy().apply { remove("salary"); remove("file"); remove("id") }
        e.fields = fields
        e.files = body.getAsJsonArray("file")?.map { it.asInt } ?: e.files
    }

    routes.add("POST", "api/manage/employee/") { c ->
        val e = Employee(book.newId(), c.salaryBusiness().id)
        save(e, c.json)
        book.employees[e.id] = e
        ok("Employee added.", "msg" to "Employee added.", "data" to store.employeeJson(e))
    }

    routes.add("PUT", "api/manage/employee/") { c ->
        val e = c.employee(c.json.int("id"))
        save(e, c.json)
        ok("Employee updated.", "msg" to "Employee updated.", "data" to store.employeeJson(e))
    }

    routes.add("PUT", "api/manage/employee_inactive/") { c ->
        val e = c.employee(c.json.int("id"))
        e.deactivateDate = c.json.str("deactivate_date")
        e.active = e.deactivateDate.isEmpty()
        val msg = if (e.active) "Employee reactivated." else "Employee terminated."
        ok(msg, "msg" to msg, "data" to store.employeeJson(e))
    }

    routes.add("GET", "api/employee_ledger/active_inactive_employees_excel_file/") { c ->
        val staff = book.of(c.salaryBusiness().id)
        fileReply("Employees.xlsx", xlsx("Employees", listOf(listOf("Name", "Job title", "Joining date", "Salary type", "Status")) +
            staff.map { listOf(it.name, it.fields.str("job_title"), it.joining, salaryTypes[it.terms.type] ?: "", if (it.active) "Active" else "Inactive") }), pdf = false)
    }

    // EmployeeFragment saves this answer as "<Employees>_<business>.pdf" and opens it as a PDF:
    // one document with a block of lines per employee.
    routes.add("GET", "api/employee_ledger/active_inactive_employees_pdfs_zip/") { c ->
        val rows = book.of(c.salaryBusiness().id).flatMap { e ->
            listOf(listOf(e.name), listOf("Job title", e.fields.str("job_title")), listOf("Joining date", e.joining),
                listOf("Salary type", salaryTypes[e.terms.type] ?: ""), listOf("Status", if (e.active) "Active" else "Inactive"), listOf(""))
        }
        fileReply("Employees.pdf", pdf("Employees", rows))
    }

    // ------------------------------------------------------------------ attendance
    routes.add("GET", "api/manage/employee_attandance_list/") { c ->
        val b = c.salaryBusiness()
        val date = c.rest.firstOrNull() ?: LocalDate.now().toString()
        val name = (c.query("name") ?: "").trim().lowercase()
        val staff = book.of(b.id).filter { it.active && it.joining.take(10) <= date && it.name.lowercase().contains(name) }
        val n = c.query("page")?.toIntOrNull() ?: 1
        ok("Attendance.", "msg" to "Attendance.", "page" to n, "totalPages" to pagesOf(staff.size),
            *store.totals(b.id, date, null).toTypedArray(),
            "data" to page(staff, n).map { store.attendanceJson(it, book.day(it, date)!!) })
    }

    routes.add("POST", "api/manage/public_holiday_all/") { c ->
        val b = c.salaryBusiness()
        val date = c.rest.firstOrNull() ?: salaryFail("No date.")
        val on = c.json.bool("public_holiday") ?: true
        if (on) book.publicHolidays.add(b.id to date) else book.publicHolidays.remove(b.id to date)
        val msg = if (on) "Public holiday marked for all employees." else "Public holiday removed."
        ok(msg, "msg" to msg)
    }

    routes.add("POST", "api/manage/employee_attandance/") { c ->
        val e = c.employee(c.rest.getOrNull(0)?.toIntOrNull())
        val date = c.rest.getOrNull(1) ?: salaryFail("No date.")
        val d = book.day(e, date)!!
        val j = c.json
        // The day list sends the flags; the detail dialog sends a status and "fixed:other" deductions.
        val status = j.str("status").lowercase()
        j.bool("is_present")?.let { d.present = it; if (it) d.absent = false }
        j.bool("is_absent")?.let { d.absent = it; if (it) d.present = false }
        if (status == "present" || status == "absent") { d.present = status == "present"; d.absent = !d.present }
        j.bool("is_approved_holiday")?.let { d.approvedHoliday = it }
        j.bool("is_sick_holiday")?.let { d.sickHoliday = it }
        if (d.present) { d.approvedHoliday = false; d.sickHoliday = false }
        if (j.has("deductions")) d.deductions = num(j, "deductions")
        if (j.has("employee_deduction")) d.deductions = j.str("employee_deduction").split(":").sumOf { it.toDoubleOrNull() ?: 0.0 }
        if (j.has("hours")) d.hours = num(j, "hours")
        if (j.has("rate")) d.rate = num(j, "rate")
        if (j.has("no_of_pieces")) d.pieces = num(j, "no_of_pieces").toInt()
        if (j.has("sales")) d.sales = num(j, "sales")
        if (j.has("commission")) d.commission = num(j, "commission")
        // The detail dialog's overtime fields of the day, "hours:rate:total".
        j.str("overtimesalary").split(":").takeIf { it.size == 3 }?.let { d.extraHours = it[0].toDoubleOrNull() ?: 0.0; d.overtimeRate = it[1].toDoubleOrNull() ?: 0.0 }
        ok("Attendance saved.", "msg" to "Attendance saved.", *store.totals(e.businessId, date, e).toTypedArray(), "data" to store.attendanceJson(e, d))
    }

    routes.add("POST", "api/manage/extra_hours_fix/") { c ->
        val e = c.employee(c.rest.getOrNull(0)?.toIntOrNull())
        val date = c.rest.getOrNull(1) ?: LocalDate.now().toString()
        val d = book.day(e, date)!!
        d.fixHours = num(c.json, "fix_hours")
        d.extraHours = num(c.json, "extra_hours")
        d.overtimeRate = num(c.json, "overtime_rate")
        ok("Hours saved.", "msg" to "Hours saved.", *store.totals(e.businessId, date, e).toTypedArray(), "data" to store.attendanceJson(e, d))
    }

    routes.add("GET", "api/manage/employee_attandance_details/") { c ->
        val e = c.employee(c.rest.getOrNull(0)?.toIntOrNull())
        val date = c.rest.getOrNull(1) ?: LocalDate.now().toString()
        val month = YearMonth.from(LocalDate.parse(date.take(10)))
        val last = minOf(month.atEndOfMonth(), LocalDate.now().let { if (YearMonth.from(it) == month) it else month.atEndOfMonth() })
        val rows = (1..last.dayOfMonth).map { month.atDay(it).toString() }.filter { it >= e.joining.take(10) }.map { store.dayJson(e, book.day(e, it)!!) }
        val t = store.totals(e.businessId, date.take(10), e).toMap()
        ok("Attendance.", "msg" to "Attendance.", "data" to obj("employee" to store.employeeJson(e), "attendance" to rows,
            "total_present_individual" to t["total_present_individual"], "total_absent_individual" to t["total_absent_individual"],
            "un_marked_individual" to t["un_marked_individual"]))
    }

    fun sheet(c: ApiCall, excel: Boolean): Reply {
        val b = c.salaryBusiness()
        val empId = c.json.int("emp_detail_id")?.also { c.employee(it) }
        val month = YearMonth.of(c.json.int("year") ?: YearMonth.now().year, c.json.int("month") ?: YearMonth.now().monthValue)
        val title = "Attendance ${month}"
        val bytes = if (excel) xlsx(title, store.sheetRows(b, empId, month)) else pdf(title, store.sheetRows(b, empId, month))
        val name = "Attendance-$month-${empId ?: b.id}.${if (excel) "xlsx" else "pdf"}"
        if (empId != null) return fileReply(name, bytes, pdf = !excel)
        // The day list downloads the sheet from the media folder: Excel by its path from the server's root, PDF by its URL.
        val path = "attendance/$name"
        store.files[path] = Upload(name, bytes)
        return ok("Attendance sheet.", "msg" to if (excel) "media/$path" else "Attendance sheet.", "pdf" to "${c.backend.url}media/$path")
    }
    routes.add("POST", "api/employee_ledger/attendance_sheet_pdf/") { c -> sheet(c, false) }
    routes.add("POST", "api/employee_ledger/attendance_sheet_excel/") { c -> sheet(c, true) }

    // ------------------------------------------------------------------ employee ledger
    routes.add("GET", "api/employee_ledger/employee_ledger_transaction_types/") { _ ->
        val types = ledgerTypes.map { (id, name) -> obj("id" to id, "display_type" to name) }
        Reply(200, obj("detail" to "Transaction types.", "msg" to "Transaction types.", "data" to types))
    }

    fun visible(c: ApiCall, empId: Int?): List<EmpEntry> {
        val e = c.employee(empId)
        val j = c.json
        val from = j.str("start_date").takeIf { it.isNotEmpty() && it != "all" }
        val to = j.str("end_date").takeIf { it.isNotEmpty() && it != "all" }
        val type = j.str("transaction_type").toIntOrNull()
        val q = j.str("search_query").trim().lowercase()
        return book.entries.filter { x -> x.empId == e.id && (from == null || x.date >= from) && (to == null || x.date <= to) &&
            (type == null || type !in 1..2 || x.type == type) && (q.isEmpty() || x.details.lowercase().contains(q) || money(x.amount).contains(q)) }
            .sortedWith(compareByDescending<EmpEntry> { it.date }.thenByDescending { it.id })
    }

    routes.add("POST", "api/employee_ledger/get_employee_ledger_transactions_list/") { c ->
        val e = c.employee(c.json.int("emp_detail_id"))
        val list = visible(c, e.id)
        val n = c.query("page")?.toIntOrNull() ?: 1
        val total = book.balance(e.id)
        ok("Employee ledger.", "page" to n, "totalPages" to pagesOf(list.size),
            "employee_ledger_room" to obj("id" to e.id, "total_balance" to Math.abs(total),
                "current_transaction_type" to obj("id" to if (total < 0) 2 else 1, "display_type" to ledgerTypes[if (total < 0) 2 else 1])),
            "employee_ledger_transactions_data" to page(list, n).map { store.empEntryJson(it, c.salaryBusiness()) })
    }

    fun fill(x: EmpEntry, j: JsonObject) {
        x.amount = num(j, "amount").takeIf { it > 0 } ?: salaryFail("Enter an amount greater than zero.")
        x.type = j.int("transaction_type")?.takeIf { it in 1..2 } ?: salaryFail("Choose a transaction type.")
        x.subType = j.int("transaction_sub_type") ?: 0
        x.date = j.str("starting_date").take(10).ifEmpty { LocalDate.now().toString() }
        x.details = j.str("details")
        x.advanced = j.bool("is_advanced_balance") ?: false
        x.files = j.getAsJsonArray("files")?.map { it.asInt } ?: x.files
    }

    routes.add("POST", "api/employee_ledger/add_transaction_to_employee_ledger/") { c ->
        val e = c.employee(c.json.int("emp_detail_id"))
        val x = EmpEntry(book.newId(), e.id)
        fill(x, c.json)
        book.entries.add(x)
        ok("Transaction added.", "msg" to "Transaction added.", "data" to obj("id" to x.id, "transaction_type" to x.type, "amount_balance" to x.amount))
    }

    fun entry(c: ApiCall, id: Int?) = book.entries.firstOrNull { it.id == id }?.also { c.employee(it.empId) } ?: throw Refused(404, "Transaction not found.")

    routes.add("PUT", "api/employee_ledger/edit_transaction_in_employee_ledger/") { c ->
        val x = entry(c, c.json.int("id"))
        fill(x, c.json)
        ok("Transaction updated.", "transaction_data" to store.empEntryJson(x, c.salaryBusiness()))
    }

    routes.add("DELETE", "api/employee_ledger/delete_transaction_employee_ledger/") { c ->
        val x = entry(c, c.rest.firstOrNull()?.toIntOrNull())
        book.entries.remove(x)
        book.payslips.filter { it.ledgerEntry == x.id }.forEach { it.ledgerEntry = null }
        ok("Transaction deleted.")
    }

    routes.add("POST", "api/employee_ledger/duplicate_transaction_in_cash_bank/") { c ->
        val x = entry(c, c.json.int("trans_id"))
        val b = c.salaryBusiness()
        if (x.recorded != null) salaryFail("This transaction is already recorded in ${x.recorded!!.first}.")
        val bank = c.json.str("record_type") == "bank"
        val room = if (bank) c.json.int("bank_id")?.takeIf { store.books.accounts[it]?.businessId == b.id } ?: salaryFail("Choose a bank account.") else 0
        // Paid to the employee: money goes out; earned by the employee and recorded: money comes in.
        val body = obj("type" to if (x.type == 2) 2 else 1, "amount" to x.amount, "starting_date" to x.date,
            "information" to "${store.salary.employees[x.empId]?.name}: ${x.details}".trimEnd(':', ' '))
        val copy = store.books.add(if (bank) store.books.bank else store.books.cash, b.id, room, c.user, body, "type")
        copy.link = "employee_ledger" to x.id
        x.recorded = (if (bank) "bank" else "cash") to copy.id
        ok("Recorded in ${if (bank) "bank" else "cash"}.")
    }

    fun statement(c: ApiCall): Pair<Employee, List<List<String>>> {
        val e = c.employee(c.json.int("emp_detail_id"))
        val list = visible(c, e.id).reversed()
        var running = 0.0
        return e to listOf(listOf("Date", "Details", "Earned", "Paid", "Balance")) + list.map { x ->
            running += if (x.type == 1) x.amount else -x.amount
            listOf(x.date, x.details, if (x.type == 1) money(x.amount) else "", if (x.type == 2) money(x.amount) else "", money(running))
        }
    }
    routes.add("POST", "api/employee_ledger/employee_ledger_transactions_pdf/") { c ->
        val (e, rows) = statement(c)
        fileReply("${e.name} ledger", pdf("${e.name} - employee ledger", rows))
    }
    routes.add("POST", "api/employee_ledger/employee_ledger_transactions_excel/") { c ->
        val (e, rows) = statement(c)
        fileReply("${e.name} ledger", xlsx("${e.name} ledger", rows), pdf = false)
    }

    // ------------------------------------------------------------------ payslips
    routes.add("GET", "api/manage/employee_salary_details/") { c ->
        val e = c.employee(c.rest.firstOrNull()?.toIntOrNull())
        val list = book.payslipsOf(e)
        val n = c.query("page")?.toIntOrNull() ?: 1
        ok("Payslips.", "page" to n, "totalPages" to pagesOf(list.size),
            "emp_details" to obj("id" to e.id, "salary_info" to store.employeeJson(e).get("salary_info")),
            "data" to page(list, n).map { p -> obj("id" to p.id, "pay_slip_number" to "PS-${e.id}-${p.month}", "end_date" to p.month.atEndOfMonth().toString(),
                "net_salary" to money(book.net(e, p)), "moved_to_ledger" to (p.ledgerEntry != null)) })
    }

    fun slip(c: ApiCall, id: Int?): Pair<Employee, Payslip> {
        val p = book.payslips.firstOrNull { it.id == id } ?: throw Refused(404, "Payslip not found.")
        return c.employee(p.empId) to p
    }

    routes.add("GET", "api/manage/employee_salary_breakdown/") { c ->
        val (e, p) = slip(c, c.rest.getOrNull(1)?.toIntOrNull())
        Reply(200, store.payslipJson(e, p).apply { addProperty("msg", "Payslip."); addProperty("detail", "Payslip.") })
    }

    fun unposted(p: Payslip) { if (p.ledgerEntry != null) salaryFail("This payslip is already in the ledger.") }

    routes.add("POST", "api/manage/employee_salary_addition/") { c ->
        val (_, p) = slip(c, c.rest.firstOrNull()?.toIntOrNull())
        unposted(p)
        c.json.getAsJsonArray("additions")?.forEach { a ->
            val o = a.asJsonObject
            p.additions.add(Addition(book.newId(), num(o, "amount").takeIf { it > 0 } ?: salaryFail("Enter an amount greater than zero."), o.str("details"), o.str("type").ifEmpty { "add" }))
        }
        ok("Saved.", "msg" to "Saved.")
    }

    fun addition(c: ApiCall): Pair<Payslip, Addition> {
        val id = c.rest.firstOrNull()?.toIntOrNull()
        val p = book.payslips.firstOrNull { s -> s.additions.any { it.id == id } } ?: throw Refused(404, "Entry not found.")
        c.employee(p.empId)
        unposted(p)
        return p to p.additions.first { it.id == id }
    }
    routes.add("PUT", "api/manage/employee_salary_addition_update/") { c ->
        val (_, a) = addition(c)
        a.amount = num(c.json, "amount").takeIf { it > 0 } ?: salaryFail("Enter an amount greater than zero.")
        a.details = c.json.str("details")
        ok("Updated.", "msg" to "Updated.")
    }
    routes.add("DELETE", "api/manage/employee_salary_addition_update/") { c ->
        val (p, a) = addition(c)
        p.additions.remove(a)
        ok("Deleted.", "msg" to "Deleted.")
    }

    routes.add("POST", "api/employee_ledger/add_pay_slip_to_ledger/") { c ->
        val (e, p) = slip(c, c.json.int("invoice_id"))
        unposted(p)
        val x = EmpEntry(book.newId(), e.id).apply {
            type = 1; subType = 1; amount = book.net(e, p); date = p.month.atEndOfMonth().toString(); details = "Payslip PS-${e.id}-${p.month}"
        }
        book.entries.add(x)
        p.ledgerEntry = x.id
        ok("Payslip moved to the ledger.", "msg" to "Payslip moved to the ledger.")
    }

    routes.add("GET", "api/manage/employee_salary_pdfs/") { c ->
        val (e, p) = slip(c, c.rest.firstOrNull()?.toIntOrNull())
        val rows = listOf(listOf("Month", p.month.toString()), listOf("Gross salary", money(book.gross(e, p.month)))) +
            p.additions.map { listOf(if (it.type == "deduct") "Deduction: ${it.details}" else "Earning: ${it.details}", money(it.amount)) } +
            listOf(listOf("Total deductions", money(book.deductions(e, p))), listOf("Net salary", money(book.net(e, p))))
        fileReply("Payslip PS-${e.id}-${p.month}.pdf", pdf("Payslip - ${e.name}", rows))
    }
}
