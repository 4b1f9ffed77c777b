/*
 * Gives Gson the MDGetEmployeeAttendance type for parsing one per-day attendance object.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance

class AttendenceTypeToken : TypeToken<MDGetEmployeeAttendance>()
