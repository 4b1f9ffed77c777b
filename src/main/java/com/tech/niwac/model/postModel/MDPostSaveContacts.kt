/*
 * Holds a nullable list of MDPhoneNumber entries under one contacts field.
 */
package com.tech.niwac.model.postModel

import com.tech.niwac.model.getModel.MDPhoneNumber

class MDPostSaveContacts {
    var contacts:java.util.ArrayList<MDPhoneNumber>? = null
}
