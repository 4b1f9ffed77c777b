/*
 * Captures the type List<MDGetEmployeeAttendance> so Gson can parse an attendance JSON array.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance

class AttendenceListTypeToken : TypeToken<List<MDGetEmployeeAttendance>>()
