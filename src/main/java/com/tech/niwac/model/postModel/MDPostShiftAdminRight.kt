package com.tech.niwac.model.postModel

/**
 * Only field is next_admin_emp_id, which is null by default.
 */
data class MDPostShiftAdminRight(var next_admin_emp_id:Int? = null)
