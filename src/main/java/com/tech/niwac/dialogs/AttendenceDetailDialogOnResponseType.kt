/*
 * Gson type token for parsing a nullable MDGetEmployeeAttendance response.
 */
package com.tech.niwac.dialogs

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance

class AttendenceDetailDialogOnResponseType : TypeToken<MDGetEmployeeAttendance?>()
