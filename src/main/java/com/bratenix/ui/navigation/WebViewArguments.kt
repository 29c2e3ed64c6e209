/*
 * Carries survey and server ids, two flags and an optional file name as a Parcelable, written and
 * read in one fixed field order.
 */
package com.bratenix.ui.navigation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WebViewArguments(
    val surveyId: Long,
    val serverId: Long,
    val newInterview: Boolean,
    val isKiosque: Boolean = false,
    val fileName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(surveyId)
        parcel.writeLong(serverId)
        // Booleans are stored as ints, 1 for true and 0 for false; reading treats any non-zero
        // value as true.
        parcel.writeInt(if (newInterview) 1 else 0)
        parcel.writeInt(if (isKiosque) 1 else 0)
        // fileName may be null, and writeString and readString carry that null through the Parcel.
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebViewArguments> {
        override fun createFromParcel(parcel: Parcel): WebViewArguments {
            return WebViewArguments(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WebViewArguments?> {
            return arrayOfNulls(size)
        }
    }

}
