/*
 * Gives Gson the generic type it needs to parse MDDataEmployee objects.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee

class EditEmployeeDataTypeToken: TypeToken<MDDataEmployee>() {}
