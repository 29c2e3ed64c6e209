package com.bratenix.sdk.core.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Date

@Keep
data class User(
        val id: Long,
        val creationDate: Date?,
        val username: String,
        val password: String?
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<User> = UserCreator()
    }

    /**
     * Reads follow the write order exactly: id, creationDate, username, password.
     */
    class UserCreator : Parcelable.Creator<User> {
        /**
         * Read model from the given parcel. The read is ordered based on the definition of
         * [User.writeToParcel]
         */
        override fun createFromParcel(parcel: Parcel): User {
            return with(parcel) {
                // username is always written non-null, and reading null there throws at the !!
                // assertion.
                val id: Long = readLong()
                val creationDate: Date? = readSerializable() as Date?
                val username: String = readString()!!
                // writeString(null) reads back as null, so an absent password survives the round
                // trip.
                val password: String? = readString()

                User(id, creationDate, username, password)
            }
        }

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }

    /**
     * Writes model data into the given parcel with given flags. The write is aligned with the
     * definition of [UserCreator.createFromParcel]
     *
     * @param dest Destination parcel
     * @param flags Parcel write flags
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Keep this order in step with UserCreator.createFromParcel.
            writeLong(id)
            writeSerializable(creationDate)
            writeString(username)
            writeString(password)
        }
    }

    override fun describeContents(): Int = 0
}
