/*
 * Holds a single nullable integer default date format, null until assigned.
 */
package com.tech.niwac.model.postModel

class MDPostUpdateDate {
    var default_date_format:Int? = null
}
