/*
 * Carries a search query and a type as nullable strings and lets them pass through an Android
 * Parcel. writeToParcel writes query and then type, and the Parcel constructor reads them back in
 * that same order. Swapping the order on either side alone would swap the two values.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

data class MDPostSearchMember(var query: String? = null,var type: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPostSearchMember> {
        override fun createFromParcel(parcel: Parcel): MDPostSearchMember {
            return MDPostSearchMember(parcel)
        }

        override fun newArray(size: Int): Array<MDPostSearchMember?> {
            return arrayOfNulls(size)
        }
    }
}
