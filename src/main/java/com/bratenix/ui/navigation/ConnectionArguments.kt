/*
 * Carries an optional Server as a navigation argument, writing it to a Parcel and rebuilding it
 * from one.
 */
package com.bratenix.ui.navigation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bratenix.sdk.core.entities.Server

@Keep
data class ConnectionArguments(
    val server: Server? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(server, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectionArguments> {
        override fun createFromParcel(parcel: Parcel): ConnectionArguments {
            // Reads with this class's class loader so the nested Server type can be resolved; a
            // null server written by writeParcelable reads back as null.
            return ConnectionArguments(
                parcel.readParcelable(ConnectionArguments::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ConnectionArguments?> {
            return arrayOfNulls(size)
        }
    }
}
