/*
 * Gives Gson the MDDataEmployee type for parsing an employee JSON object.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee

class EmployeeTypeToken : TypeToken<MDDataEmployee>()
