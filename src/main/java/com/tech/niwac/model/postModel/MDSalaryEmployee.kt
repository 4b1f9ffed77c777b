/*
 * Groups an employee's salary terms as nullable strings, so amounts, hours and rates stay unparsed
 * text here.
 */
package com.tech.niwac.model.postModel

class MDSalaryEmployee {
    var salary_type:String? = null
    var salary_date:String? = null
    var salary_unit:String? = null
    var base_salary:String? = null
    var required_hours:String? = null
    var rate:String? = null
    var rate_unit:String? = null
    var commision:String? = null
}
