/*
 * Holds three plan limits (connected accounts, users and one-way accounts), each paired with its
 * used count, plus a subscription object, and parcels them. The six counts are written with
 * writeValue and the subscription with writeParcelable, all in declaration order, and the parcel
 * constructor reads them back the same way. The class only stores these pairs and computes no
 * remaining allowance.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDCurrentPlan(
    var connected_accounts: Int?,
    var connected_accounts_used: Int?,
    var no_of_users: Int?,
    var no_of_users_used: Int?,
    var one_way_account: Int?,
    var one_way_account_used: Int?,
    var subscription: SubscriptionXX?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(SubscriptionXX::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each limit is written just before its _used partner, and all six Int tags look alike.
        // Reordering any of these writes without changing the reads would mix limits and usage
        // silently.
        parcel.writeValue(connected_accounts)
        parcel.writeValue(connected_accounts_used)
        parcel.writeValue(no_of_users)
        parcel.writeValue(no_of_users_used)
        parcel.writeValue(one_way_account)
        parcel.writeValue(one_way_account_used)
        parcel.writeParcelable(subscription, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDCurrentPlan> {
        override fun createFromParcel(parcel: Parcel): MDCurrentPlan {
            return MDCurrentPlan(parcel)
        }

        override fun newArray(size: Int): Array<MDCurrentPlan?> {
            return arrayOfNulls(size)
        }
    }
}
