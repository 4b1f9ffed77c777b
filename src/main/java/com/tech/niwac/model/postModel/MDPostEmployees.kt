/*
 * A plain employee data holder with sixteen nullable fields, all null by default, so a caller sets
 * only the fields it needs. file is a list of Ints, and salary is a nested MDSalaryEmployee.
 */
package com.tech.niwac.model.postModel

data class MDPostEmployees(
    var address: String? = null,
    var contact_email: String? = null,
    var contact_number: String? = null,
    var contact_person_name: String? = null,
    var dob: String? = null,
    var email: String? = null,
    var file: ArrayList<Int>? = null,
    var first_name: String? = null,
    var id: Int? = null,
    var id_number: String? = null,
    var image_path: String? = null,
    var job_title: String? = null,
    var joining_date: String? = null,
    var last_name: String? = null,
    var phone: String? = null,
    var salary: MDSalaryEmployee? = null
)
