/*
 * Holds one nullable notification id in a data class with value equality.
 */
package com.tech.niwac.model.postModel

data class MDPostSeen(var notification_id:Int? = null)
