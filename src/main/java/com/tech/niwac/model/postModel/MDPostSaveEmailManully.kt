/*
 * Holds one nullable email address in a data class with value equality.
 */
package com.tech.niwac.model.postModel

data class MDPostSaveEmailManully(var email:String? = null)
