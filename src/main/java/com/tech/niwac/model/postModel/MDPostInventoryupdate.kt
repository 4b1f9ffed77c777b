/*
 * Carries a product room id, a product name and a file id as a Parcelable, so they can be passed
 * between Android components; each field may be null.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

class MDPostInventoryupdate() : Parcelable {
    var product_room_id: Int?=null
    var product_name: String?=null
    var product_file: Int?=null


    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value. A stored null comes back as null, and as? Int gives null
     * instead of throwing on any value that is not an Int.
     */
    constructor(parcel: Parcel) : this() {
        product_room_id = parcel.readValue(Int::class.java.classLoader) as? Int
        product_name = parcel.readString()
        product_file = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(product_room_id)
        parcel.writeString(product_name)
        parcel.writeValue(product_file)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this CREATOR to rebuild instances from a Parcel; newArray returns an array of
     * the given size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<MDPostInventoryupdate> {
        override fun createFromParcel(parcel: Parcel): MDPostInventoryupdate {
            return MDPostInventoryupdate(parcel)
        }

        override fun newArray(size: Int): Array<MDPostInventoryupdate?> {
            return arrayOfNulls(size)
        }
    }


}
