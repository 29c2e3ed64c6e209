/*
 * Survey is a survey record that is flattened into an Android Parcel and rebuilt from it.
 * writeToParcel writes the fields in a fixed order, and SurveyCreator.createFromParcel reads them
 * back in that same order, so the two must always change together. Each nullable nested value
 * (resources, server, interviewCount) is preceded by an int marker, 0 for null and 1 for present.
 * The resource list also carries its size after the marker. Resource and Server entries are
 * written and read through their own parcel methods, inside the same parcel.
 */
package com.bratenix.sdk.core.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Date

@Keep
data class Survey(
        val id: Long,
        val creationDate: Date?,
        val name: String,
        val quotas: String?,
        val serverId: Long,
        val surveyId: Int,
        val resources: List<Resource>?,
        val server: Server?,
        val interviewCount: Int? = null
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Survey> = SurveyCreator()
    }

    class SurveyCreator : Parcelable.Creator<Survey> {
        /**
         * Read model from the given parcel. The read is ordered based on the definition of
         * [Survey.writeToParcel]
         */
        override fun createFromParcel(parcel: Parcel): Survey {
            return with(parcel) {
                val id: Long = readLong()
                val creationDate: Date? = readSerializable() as Date?
                val name: String = readString()!!
                val quotas: String? = readString()
                val serverId: Long = readLong()
                val surveyId: Int = readInt()
                // For example, a list of two resources arrives as 1, then 2, then two Resource
                // records one after another; a null list arrives as a single 0.
                val resources: List<Resource>? =
                        if (readInt() == 0) {
                            // Resources is null
                            null
                        } else {
                            val arraySize = readInt()
                            // The list is presized from the written count, so every entry is read
                            // in one pass.
                            val list: MutableList<Resource> = ArrayList(arraySize)
                            (0 until arraySize).forEach {
                                // Each Resource consumes its own fields from the shared parcel, so
                                // the server marker is read directly after the last entry.
                                list.add(Resource.CREATOR.createFromParcel(parcel))
                            }
                            list
                        }

                val server: Server? =
                        if (readInt() == 0) {
                            // Server is null in parcel, avoid reading from parcel
                            null
                        } else {
                            Server.CREATOR.createFromParcel(parcel)
                        }

                val interviewCount: Int? =
                        if (readInt() == 0) {
                            // Interview count is null, avoid reading from parcel
                            null
                        } else {
                            readInt()
                        }

                Survey(
                        id,
                        creationDate,
                        name,
                        quotas,
                        serverId,
                        surveyId,
                        resources,
                        server,
                        interviewCount
                )
            }
        }

        override fun newArray(size: Int): Array<Survey?> = arrayOfNulls(size)
    }

    /**
     * Writes model data into the given parcel with given flags. The write is aligned with the
     * definition of [SurveyCreator.createFromParcel]
     *
     * @param dest Destination parcel
     * @param flags Parcel write flags
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeSerializable(creationDate)
            writeString(name)
            writeString(quotas)
            writeLong(serverId)
            writeInt(surveyId)
            // These marker writes mirror the reads in createFromParcel; adding or reordering a
            // field on one side shifts every later read.
            when (resources) {
                null -> {
                    // Resources is null, only the null marker is written
                    writeInt(0)
                }
                else -> {
                    writeInt(1)
                    writeInt(resources.size)
                    resources.forEach { it.writeToParcel(this, flags) }
                }
            }
            when (server) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    server.writeToParcel(this, flags)
                }
            }
            when (interviewCount) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    // The marker is written before the value, so a null count takes one int and a
                    // present count takes two.
                    writeInt(interviewCount)
                }
            }
        }
    }

    override fun describeContents(): Int = 0
}
