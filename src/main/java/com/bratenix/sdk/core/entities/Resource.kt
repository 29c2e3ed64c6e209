/*
 * A Parcelable survey resource record. writeToParcel writes the eight fields in declaration order,
 * and CREATOR reads them back in that same order, so the two lists must change together.
 */
package com.bratenix.sdk.core.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Resource(
    val id: Long,
    val checksum: Long,
    val isUsed: Boolean,
    val name: String,
    val path: String,
    val serverId: Long,
    val surveyId: Long,
    val resId: Long
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeLong(checksum)
        // The Boolean is stored as an int, 1 for true and 0 for false; the reader treats any
        // nonzero value as true.
        out.writeInt((if (isUsed) 1 else 0))
        out.writeString(name)
        out.writeString(path)
        out.writeLong(serverId)
        out.writeLong(surveyId)
        out.writeLong(resId)
    }

    companion object CREATOR : Parcelable.Creator<Resource> {
        override fun createFromParcel(parcel: Parcel): Resource {
            // The arguments are read in write order, and the !! on the two strings throws
            // NullPointerException if a null string was parceled.
            return Resource(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Resource?> {
            return arrayOfNulls(size)
        }
    }
}
