/*
 * Stores a transaction menu entry in the Room table TransactionMenu, keyed by id, and is also a
 * Parcelable. writeToParcel writes the display type, id and sub-type list in order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "TransactionMenu")
data class MDTransactionMenu(
    var display_type: String?,
    @PrimaryKey var id: Int?,
    var sub_types: List<MDSubTypeTransactionMenu>?
):Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(MDSubTypeTransactionMenu.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display_type)
        parcel.writeValue(id)
        parcel.writeTypedList(sub_types)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDTransactionMenu> {
        override fun createFromParcel(parcel: Parcel): MDTransactionMenu {
            return MDTransactionMenu(parcel)
        }

        override fun newArray(size: Int): Array<MDTransactionMenu?> {
            return arrayOfNulls(size)
        }
    }
}
