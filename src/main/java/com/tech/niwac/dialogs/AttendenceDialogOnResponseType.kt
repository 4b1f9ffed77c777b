/*
 * Gson type token for parsing a nullable MDGetAttendenceData response.
 */
package com.tech.niwac.dialogs

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDGetAttendenceData

class AttendenceDialogOnResponseType : TypeToken<MDGetAttendenceData?>()
