/*
 * Holds an old and a new password, both null until set.
 */
package com.tech.niwac.model.postModel

class MDPostChangePassword  {



    var old_password: String?=null
    var new_password: String?=null

}
