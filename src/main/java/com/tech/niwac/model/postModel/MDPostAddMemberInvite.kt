package com.tech.niwac.model.postModel

/**
 * Plain class, so two instances with equal emails are not equal.
 */
class MDPostAddMemberInvite {
    var emails:ArrayList<String>?=null
}
