package com.tech.niwac.model.postModel

/**
 * Only field is next_admin_emp_id, which is null by default.
 */
data class MDPostShiftAdminRight(var next_admin_emp_id:Int? = null) {
    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setNext_admin_emp_idCall") fun setNext_admin_emp_id(value: Int?) { next_admin_emp_id = value }
}
