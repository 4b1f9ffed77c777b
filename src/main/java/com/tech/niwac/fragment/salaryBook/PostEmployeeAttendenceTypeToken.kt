/*
 * Gson type token for one nullable MDGetAttendenceData object.
 */
package com.tech.niwac.fragment.salaryBook

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDGetAttendenceData

class  PostEmployeeAttendenceTypeToken:TypeToken<MDGetAttendenceData?>()
