/*
 * Holds a plan's name, currency, monthly price and nested PlanStatsXX statistics, and makes it
 * Parcelable. writeToParcel and the Parcel constructor handle the five properties in the same
 * order, which lets CREATOR rebuild an equal instance.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class SubscriptionXXX(
    var currency: String?,
    var id: Int?,
    var name: String?,
    var plan_stats: PlanStatsXX?,
    var price_per_month: Double?
) : Parcelable {
    /**
     * readParcelable needs the PlanStatsXX class loader to find that class when it unmarshals the
     * nested object; a written null reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(PlanStatsXX::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        parcel.writeValue(id)
        parcel.writeString(name)
        // writeParcelable stores the nested object's class name before its contents.
        parcel.writeParcelable(plan_stats, flags)
        parcel.writeValue(price_per_month)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionXXX> {
        override fun createFromParcel(parcel: Parcel): SubscriptionXXX {
            return SubscriptionXXX(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionXXX?> {
            return arrayOfNulls(size)
        }
    }
}
