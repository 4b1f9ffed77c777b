/*
 * Lets Room keep nested transaction, ledger, business, currency and menu objects, and lists of
 * them, in single text columns by turning each into Gson JSON and back. Each from/to pair must
 * stay a mirror image so a value read back equals what was written. Every call builds its own
 * Gson, so the converters share no state.
 */
package com.tech.niwac.RoomDB

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.getModel.MDLedgerRoom
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.getModel.MDSummaryLedgerRoom
import com.tech.niwac.model.getModel.MDTransactionType
import com.tech.niwac.model.getModel.MDWithBusiness

// Room type converters that store nested model objects as JSON strings
class DataConverters {
    @TypeConverter
    fun fromSummaryTransaction(value: MDTransactionType?): String {
        // A null value is written as the JSON text null, which the matching to-converter reads
        // back as null.
        val gson = Gson()
        return gson.toJson(value, MDTransactionType::class.java)
    }

    @TypeConverter
    fun toSummaryTransaction(value: String?): MDTransactionType? {
        val gson = Gson()
        // Gson returns null for a null column, so a null column yields null rather than an error.
        return gson.fromJson(value, MDTransactionType::class.java)
    }

    @TypeConverter
    fun fromSummary(value: List<MDSummaryLedgerRoom>?): String {
        val gson = Gson()
        // The TypeToken keeps the element type that erasure would drop, so Gson rebuilds
        // MDSummaryLedgerRoom objects instead of generic maps.
        val type = object : TypeToken<List<MDSummaryLedgerRoom>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toSummary(value: String?): List<MDSummaryLedgerRoom>? {
        val gson = Gson()
        val type = object : TypeToken<List<MDSummaryLedgerRoom>>() {}.type
        // This must use the same TypeToken as fromSummary; for example, [] stored for an empty
        // list reads back as an empty list, not null.
        return gson.fromJson(value, type)
    }
    @TypeConverter
    fun fromLatestTransaction(value: MDLatestTransaction?): String {
        val gson = Gson()
        return gson.toJson(value, MDLatestTransaction::class.java)
    }

    @TypeConverter
    fun toLatestTransaction(value: String?): MDLatestTransaction? {
        val gson = Gson()
        return gson.fromJson(value, MDLatestTransaction::class.java)
    }

    @TypeConverter
    fun fromMDLedgerRoom(value: MDLedgerRoom?): String {
        val gson = Gson()
        return gson.toJson(value, MDLedgerRoom::class.java)
    }

    @TypeConverter
    fun toMDLedgerRoom(value: String?): MDLedgerRoom?{
        val gson = Gson()
        return gson.fromJson(value, MDLedgerRoom::class.java)
    }

    @TypeConverter
    fun fromMDWithBusiness(value: MDWithBusiness?): String {
        val gson = Gson()
        return gson.toJson(value, MDWithBusiness::class.java)
    }

    @TypeConverter
    fun toMDWithBusiness(value: String?): MDWithBusiness?{
        val gson = Gson()
        return gson.fromJson(value, MDWithBusiness::class.java)
    }

    @TypeConverter
    fun fromMDCurrency(value: MDCurrency?): String {
        val gson = Gson()
        return gson.toJson(value, MDCurrency::class.java)
    }

    @TypeConverter
    fun toMDCurrency(value: String?): MDCurrency?{
        val gson = Gson()
        return gson.fromJson(value, MDCurrency::class.java)
    }

    @TypeConverter
    fun fromTransactionMenu(value: List<MDSubTypeTransactionMenu>?): String {
        val gson = Gson()
        val type = object : TypeToken<List<MDSubTypeTransactionMenu>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toTransactionMenu(value: String?): List<MDSubTypeTransactionMenu>? {
        val gson = Gson()
        val type = object : TypeToken<List<MDSubTypeTransactionMenu>>() {}.type
        // The explicit type argument matches the TypeToken, so the result is typed as a list of
        // MDSubTypeTransactionMenu.
        val texts = gson.fromJson<List<MDSubTypeTransactionMenu>>(value,type)
        return texts
    }

    @TypeConverter
    fun fromTransactionFilesOffline(value: ArrayList<Int>?): String {
        val gson = Gson()
        // The element type is nullable Int, so a list such as [3, 7] is stored as [3,7], and a
        // JSON null entry would read back as a null element.
        val type = object : TypeToken<ArrayList<Int?>?>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toTransactionFilesOffline(value: String?): ArrayList<Int?>? {
        val gson = Gson()
        val type = object : TypeToken<ArrayList<Int?>?>() {}.type
        return gson.fromJson(value, type)
    }

}
