/*
 * Gives Gson the generic type it needs to parse MDGetAttendenceData objects.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDGetAttendenceData

class AttendenceDataTypeToken: TypeToken<MDGetAttendenceData>() {}
