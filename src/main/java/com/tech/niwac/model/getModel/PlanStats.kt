/*
 * Holds three nullable counts: connected accounts, users and one-way accounts. Each is parceled as
 * a typed value in declaration order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class PlanStats(
    var connected_accounts: Int?,
    var no_of_users: Int?,
    var one_way_account: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null count as null instead of zero. Since all three counts are Ints,
        // swapping two of these lines would swap the counts on reading without any error.
        parcel.writeValue(connected_accounts)
        parcel.writeValue(no_of_users)
        parcel.writeValue(one_way_account)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlanStats> {
        override fun createFromParcel(parcel: Parcel): PlanStats {
            return PlanStats(parcel)
        }

        override fun newArray(size: Int): Array<PlanStats?> {
            return arrayOfNulls(size)
        }
    }
}
