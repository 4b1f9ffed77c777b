/*
 * Carries a notification about a transaction's verification (link, timestamps, text, flags,
 * sender, receiver, status) as a Parcelable. writeToParcel writes all fourteen fields in
 * declaration order, and the Parcel constructor, called by CREATOR.createFromParcel, reads them
 * back in that same order. Any change to the field list must change both sides together.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDTransactinVerify2(
    var action_link: String?,
    var created_at: String?,
    var desc: String?,
    var icon_path: String?,
    var id: Int?,
    var muted: Boolean?,
    var noti_type: Int?,
    var parent_type: Int?,
    var reciever: String?,
    var seen: Boolean?,
    var sender: Int?,
    var title: String?,
    var type: String?,
    var verification_status: String?
):Parcelable {
    /**
     * The reads follow the writes one for one; for example, if the seen read were moved before
     * reciever, reciever would get a Boolean slot and the cast would turn it into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action_link)
        parcel.writeString(created_at)
        parcel.writeString(desc)
        parcel.writeString(icon_path)
        parcel.writeValue(id)
        parcel.writeValue(muted)
        parcel.writeValue(noti_type)
        parcel.writeValue(parent_type)
        parcel.writeString(reciever)
        parcel.writeValue(seen)
        parcel.writeValue(sender)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(verification_status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances; newArray only allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<MDTransactinVerify2> {
        override fun createFromParcel(parcel: Parcel): MDTransactinVerify2 {
            return MDTransactinVerify2(parcel)
        }

        override fun newArray(size: Int): Array<MDTransactinVerify2?> {
            return arrayOfNulls(size)
        }
    }
}
