/*
 * Holds one subscription payment record as nullable properties and makes it Parcelable, so Android
 * can pass it between components in an Intent or Bundle. writeToParcel flattens the properties in
 * a fixed order, and the CREATOR companion rebuilds instances through the Parcel constructor, so
 * both sides must use that same order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is a nullable var, so a record can be built even when any field is missing; the
 * stripe_ fields are typed Any?, and subscription nests a SubscriptionXXX.
 */
data class SubscriptionXX(
    var amount: Double?,
    var created_at: String?,
    var currency: String?,
    var description: String?,
    var id: Int?,
    var invoiceLink: String?,
    var isTransferCompleted: Boolean?,
    var paymentBy: Int?,
    var paymentDate: String?,
    var paymentMethod: String?,
    var plan_active: Boolean?,
    var recurring: Boolean?,
    var stripe_charge: Any?,
    var stripe_detail: Any?,
    var stripe_subscription: Any?,
    var subscription: SubscriptionXXX?,
    var subscription_end_date: String?,
    var subscription_start_date: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null) {
        // readValue returns a boxed value or null, and as? turns a null or a value of another type
        // into null instead of throwing.
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        parcel.readString()
        parcel.readString()
        parcel.readString()
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        parcel.readString()
        isTransferCompleted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        paymentBy = parcel.readValue(Int::class.java.classLoader) as? Int
        parcel.readString()
        parcel.readString()
        plan_active = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        recurring = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        TODO("stripe_charge")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each boxed number or Boolean with its type, so a null survives the round
        // trip; strings go through writeString, which also accepts null.
        parcel.writeValue(amount)
        parcel.writeString(created_at)
        parcel.writeString(currency)
        parcel.writeString(description)
        parcel.writeValue(id)
        parcel.writeString(invoiceLink)
        parcel.writeValue(isTransferCompleted)
        parcel.writeValue(paymentBy)
        parcel.writeString(paymentDate)
        parcel.writeString(paymentMethod)
        parcel.writeValue(plan_active)
        parcel.writeValue(recurring)
        parcel.writeString(subscription_end_date)
        parcel.writeString(subscription_start_date)
    }

    /**
     * Returning 0 means the flattened contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<SubscriptionXX> {
        override fun createFromParcel(parcel: Parcel): SubscriptionXX {
            return SubscriptionXX(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionXX?> {
            return arrayOfNulls(size)
        }
    }
}
