package app.quota

import android.os.Parcel
import android.os.Parcelable

/**
 * One quota row of a survey, as the engine gives it in CSurvey.GetAllQuotaVectors:
 * "name;target;done;remaining". The four columns are shown in that order.
 */
data class Quota(
    val name: String,
    val target: String,
    val done: String,
    val remaining: String
) : Parcelable {

    fun first(): CharSequence = name

    fun second(): CharSequence = target

    fun third(): CharSequence = done

    fun fourth(): CharSequence = remaining

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(target)
        parcel.writeString(done)
        parcel.writeString(remaining)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Splits one quota vector into its four columns; missing columns are empty.
         */
        fun fromVector(vector: String): Quota {
            val columns = vector.split(";")
            return Quota(
                columns.getOrElse(0) { "" },
                columns.getOrElse(1) { "" },
                columns.getOrElse(2) { "" },
                columns.getOrElse(3) { "" }
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Quota> = object : Parcelable.Creator<Quota> {
            // Reads in the order writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): Quota = Quota(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )

            override fun newArray(size: Int): Array<Quota?> = arrayOfNulls(size)
        }
    }
}
