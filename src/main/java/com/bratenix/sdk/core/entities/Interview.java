/*
 * An immutable interview record that Android can pass between components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and InterviewCreator.createFromParcel reads
 * them back in that same order through the constructor. The two sides must stay in step. Booleans
 * travel as ints and the two dates travel as serialized objects.
 */
package com.bratenix.sdk.core.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class Interview implements Parcelable {

    private final Date creationDate;
    private final String filename;
    private final long id;
    private final Date lastModified;
    private final int seed;
    private final long serverId;
    private final long surveyId;
    private final boolean isFinished;
    private final boolean isSynchronized;

    /**
     * The parameter order here is the order createFromParcel reads the parcel in. Changing it
     * means changing both the reader and writeToParcel.
     */
    public Interview(long id, Date creationDate, boolean isFinished, boolean isSynchronized,
            int seed, long serverId, String filename, long surveyId, Date lastModified) {
        this.id = id;
        this.creationDate = creationDate;
        this.isFinished = isFinished;
        this.isSynchronized = isSynchronized;
        this.seed = seed;
        this.serverId = serverId;
        this.filename = filename;
        this.surveyId = surveyId;
        this.lastModified = lastModified;
    }

    public static final Creator<Interview> CREATOR = new InterviewCreator();

    @Override
    public int describeContents() {
        // Zero means no special content kinds. The fields are only numbers, strings and dates,
        // with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in createFromParcel exactly. Adding, dropping
        // or moving a field on one side only shifts every later value, for example reading the
        // seed into serverId.
        out.writeLong(id);
        out.writeSerializable(creationDate);
        // Each boolean is written as 1 or 0, and the reader takes any nonzero int as true.
        out.writeInt(isFinished ? 1 : 0);
        out.writeInt(isSynchronized ? 1 : 0);
        out.writeInt(seed);
        out.writeLong(serverId);
        out.writeString(filename);
        out.writeLong(surveyId);
        out.writeSerializable(lastModified);
    }

    public static final class InterviewCreator implements Creator<Interview> {

        @Override
        public Interview createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so these reads run in write order: id,
            // creationDate, isFinished, isSynchronized, seed, serverId, filename, surveyId,
            // lastModified.
            return new Interview(
                    parcel.readLong(),
                    (Date) parcel.readSerializable(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    (Date) parcel.readSerializable()
            );
        }

        @Override
        public Interview[] newArray(int i) {
            return new Interview[i];
        }
    }

    public long getId() {
        return id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean isSynchronized() {
        return isSynchronized;
    }

    public int getSeed() {
        return seed;
    }

    public long getServerId() {
        return serverId;
    }

    public String getFilename() {
        return filename;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public Date getLastModified() {
        return lastModified;
    }
}
