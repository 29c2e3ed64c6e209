/*
 * A Parcelable server record with an address, a port, optional version parts and an optional
 * nested User. Each nullable primitive or User is written as a presence flag int, 1 or 0, followed
 * by the value only when it is present. createFromParcel reads the flag to decide whether to read
 * a value. creationDate instead goes through writeSerializable. The reader and the writer must
 * keep the same field order.
 */
package com.bratenix.sdk.core.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Date

@Keep
data class Server(
    val id: Long,
    val creationDate: Date?,
    val automaticLogin: Boolean?,
    val encryptedPort: Int?,
    val ipAddress: String,
    val name: String,
    val port: Int,
    val userId: Long,
    val versionMajor: Int?,
    val versionMinor: Int?,
    val versionRevision: Int?,
    val versionBuild: Int?,
    val user: User?
) : Parcelable  {
    /**
     * Surrounding whitespace is trimmed first, so "  Main  Office " yields "Main_Office", with no
     * leading or trailing underscores.
     */
    fun getFolderName(): String {
        // Replace each run of whitespace with a single "_"
        return name.trim().replace(Regex("\\s+"), "_")
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeSerializable(creationDate)
        // For example, automaticLogin false writes 1 then 0, while null writes a single 0.
        automaticLogin?.let {
            out.writeInt(1)
            out.writeInt(if (automaticLogin) 1 else 0)
        } ?: out.writeInt(0)
        encryptedPort?.let {
            out.writeInt(1)
            out.writeInt(encryptedPort)
        } ?: out.writeInt(0)
        out.writeString(ipAddress)
        out.writeString(name)
        out.writeInt(port)
        out.writeLong(userId)
        versionMajor?.let {
            out.writeInt(1)
            out.writeInt(versionMajor)
        } ?: out.writeInt(0)
        versionMinor?.let {
            out.writeInt(1)
            out.writeInt(versionMinor)
        } ?: out.writeInt(0)
        versionRevision?.let {
            out.writeInt(1)
            out.writeInt(versionRevision)
        } ?: out.writeInt(0)
        versionBuild?.let {
            out.writeInt(1)
            out.writeInt(versionBuild)
        } ?: out.writeInt(0)
        // The User's fields are written inline into the same parcel after a 1 flag, so
        // createFromParcel reads them with User.CREATOR at the matching point.
        user?.let {
            out.writeInt(1)
            user.writeToParcel(out, flags)
        } ?: out.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Server> {
        override fun createFromParcel(parcel: Parcel): Server {
            // Each flag read inside an if consumes one int and the value read consumes a second,
            // which mirrors the flag-then-value writes above.
            return Server(
                parcel.readLong(),
                parcel.readSerializable() as Date?,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Server?> {
            return arrayOfNulls(size)
        }
    }
}
