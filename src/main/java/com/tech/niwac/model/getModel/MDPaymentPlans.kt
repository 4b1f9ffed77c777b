/*
 * Describes a payment plan with currency, id, name, plan statistics and monthly price, and makes
 * it Parcelable so it can be passed between Android components.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDPaymentPlans(
    var currency: String?,
    var id: Int?,
    var name: String?,
    var plan_stats: PlanStats?,
    var price_per_month: Double?
)  : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        TODO("plan_stats"),
        parcel.readValue(Int::class.java.classLoader) as? Double
    ) {
    }

    /**
     * Parcel data is read back by position, so whatever reads these values must consume them in
     * this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        // writeValue is used instead of a primitive writer so that a null id can be stored.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeValue(price_per_month)
    }

    override fun describeContents(): Int {
        // Zero means no special contents such as file descriptors are flattened.
        return 0
    }

    /**
     * Android looks up this CREATOR object to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<MDPaymentPlans> {
        override fun createFromParcel(parcel: Parcel): MDPaymentPlans {
            return MDPaymentPlans(parcel)
        }

        override fun newArray(size: Int): Array<MDPaymentPlans?> {
            return arrayOfNulls(size)
        }
    }
}
