/*
 * Holds a single nullable integer currency value, null until assigned.
 */
package com.tech.niwac.model.postModel

class MDPostUpdatCurrency {
    var currency:Int? = null
}
