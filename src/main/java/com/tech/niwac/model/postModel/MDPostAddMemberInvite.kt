package com.tech.niwac.model.postModel

/**
 * Plain class, so two instances with equal emails are not equal.
 */
class MDPostAddMemberInvite {
    var emails:ArrayList<String>?=null

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setEmailsCall") fun setEmails(value: ArrayList<String>?) { emails = value }
}
