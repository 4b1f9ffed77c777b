/*
 * Gson type token for a nullable list of nullable MDGetAttendenceData.
 */
package com.tech.niwac.fragment.salaryBook

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDGetAttendenceData

class  EmployeeListTypeToken:TypeToken<List<MDGetAttendenceData?>?>()
