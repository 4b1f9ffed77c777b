/*
 * Holds one transaction sub-type menu entry and makes it Parcelable: writeToParcel writes the two
 * strings and then the id, and the Parcel constructor reads them back in that same order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDSubTypeTransactionMenu(

	var display_image: String?,

	var display_sub_type: String?,

	var id: Int?
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readValue(Int::class.java.classLoader) as? Int) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(display_image)
		parcel.writeString(display_sub_type)
		// Written with writeValue rather than writeInt so that a null id round-trips as null.
		parcel.writeValue(id)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<MDSubTypeTransactionMenu> {
		override fun createFromParcel(parcel: Parcel): MDSubTypeTransactionMenu {
			return MDSubTypeTransactionMenu(parcel)
		}

		override fun newArray(size: Int): Array<MDSubTypeTransactionMenu?> {
			return arrayOfNulls(size)
		}
	}
}
