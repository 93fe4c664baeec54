/*
 * Carries a circle topic's id, name, sort value, status and creator, updater and timestamp fields,
 * and implements Parcelable so it can be passed in a Bundle or Intent. The Parcel constructor
 * reads the eight fields in exactly the order and types that writeToParcel writes them.
 */
package cn.a.comic.api.circle.bean

import android.os.Parcel
import android.os.Parcelable

data class CircleTopic(
    val createBy: Int,
    val createdAt: String?,
    val id: Int,
    val name: String?,
    val sort: String?,
    val status: Int,
    val updateBy: Int,
    val updatedAt: String?
):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(createBy)
        parcel.writeString(createdAt)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(sort)
        parcel.writeInt(status)
        parcel.writeInt(updateBy)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a static CREATOR field to rebuild
     * instances; newArray returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CircleTopic> {
        override fun createFromParcel(parcel: Parcel): CircleTopic {
            return CircleTopic(parcel)
        }

        override fun newArray(size: Int): Array<CircleTopic?> {
            return arrayOfNulls(size)
        }
    }
}
