/*
 * Holds a single nullable inactive_emp_id, which stays null until a caller sets it.
 */
package com.tech.niwac.model.postModel

class MDPostShareLink {
    var inactive_emp_id:Int? = null
}
