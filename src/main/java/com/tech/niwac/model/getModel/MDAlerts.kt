/*
 * Holds the fields of one alert entry (navigation target, text, icon path, flags and type codes)
 * and moves them through an Android Parcel. writeToParcel writes the eleven fields in declaration
 * order, and the parcel constructor reads them in that same order. Adding a field therefore means
 * adding it at the same position in both. Strings use writeString, the boxed Int and Boolean
 * fields use writeValue, and the navigation object uses writeParcelable.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.fcmModel.AndroidNaviqation

data class MDAlerts(
    var android_naviqation: AndroidNaviqation?,
    var created_at: String?,
    var desc: String?,
    var icon_path: String?,
    var id: Int?,
    var muted: Boolean?,
    var noti_type: Int?,
    var parent_type: Int?,
    var seen: Boolean?,
    var title: String?,
    var verification_status: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(AndroidNaviqation::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(android_naviqation, flags)
        parcel.writeString(created_at)
        parcel.writeString(desc)
        parcel.writeString(icon_path)
        parcel.writeValue(id)
        // muted and seen are Boolean? values. writeValue tags each one as a boolean or as null, so
        // an unset flag stays null after the round trip instead of turning into false.
        parcel.writeValue(muted)
        parcel.writeValue(noti_type)
        parcel.writeValue(parent_type)
        parcel.writeValue(seen)
        parcel.writeString(title)
        parcel.writeString(verification_status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDAlerts> {
        override fun createFromParcel(parcel: Parcel): MDAlerts {
            return MDAlerts(parcel)
        }

        override fun newArray(size: Int): Array<MDAlerts?> {
            return arrayOfNulls(size)
        }
    }
}
