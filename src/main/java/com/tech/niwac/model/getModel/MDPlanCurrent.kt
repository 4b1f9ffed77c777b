/*
 * Wraps the current SubscriptionXX so it can travel in a Parcel as one nested parcelable.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDPlanCurrent(
    var subscription: SubscriptionXX?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(SubscriptionXX::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null subscription is written as a null entry and read back as null. Otherwise, the
        // recorded class name lets readParcelable find SubscriptionXX's creator.
        parcel.writeParcelable(subscription, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPlanCurrent> {
        override fun createFromParcel(parcel: Parcel): MDPlanCurrent {
            return MDPlanCurrent(parcel)
        }

        override fun newArray(size: Int): Array<MDPlanCurrent?> {
            return arrayOfNulls(size)
        }
    }
}
