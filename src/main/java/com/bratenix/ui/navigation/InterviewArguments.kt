/*
 * Carries a survey id and a server id between screens as a Parcelable.
 */
package com.bratenix.ui.navigation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class InterviewArguments(
    val surveyId: Long,
    val serverId: Long
) : Parcelable {

    /**
     * Writes surveyId and then serverId; createFromParcel reads two longs in that same order, so
     * both methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(surveyId)
        parcel.writeLong(serverId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InterviewArguments> {
        override fun createFromParcel(parcel: Parcel): InterviewArguments {
            // Both fields are Long, so a mismatched order would not fail but would silently swap
            // the ids.
            return InterviewArguments(
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<InterviewArguments?> {
            return arrayOfNulls(size)
        }
    }

}
