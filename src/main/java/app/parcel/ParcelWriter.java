/*
 * Writes typed fields into a Parcel in a tagged layout, where each field starts with an int header
 * that carries its id and its byte size. Fixed-size values and empty placeholders use a one-int
 * small header, with the size in the upper 16 bits and the id in the lower 16 bits. Variable-size
 * values use a long header: the id with the upper 16 bits all set, then a size slot written as 0,
 * then the payload, after which completeHeader seeks back and patches the size. beginObjectHeader
 * and finishObjectHeader frame a whole object the same way and must be called as a pair around its
 * fields.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * This is class used for writing objects into {@link Parcel} Android object
 */
public class ParcelWriter
{
    /**
     * Returns the position just after the header, which the caller must keep and pass to
     * finishObjectHeader after the last field; otherwise the object's size slot stays 0.
     */
    public static int beginObjectHeader(@NonNull Parcel out)
    {
        // Field id reserved for the object header
        return writeHeaderStart(out, 20293);
    }

    public static void finishObjectHeader(@NonNull Parcel out, int headerPosition)
    {
        completeHeader(out, headerPosition);
    }

    public static void writeBoolean(@NonNull Parcel parcel, int fieldId, boolean value)
    {
        // A boolean takes a full 4-byte int, either 1 or 0.
        writeSmallHeader(parcel, fieldId, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBundle(@NonNull Parcel parcel, int fieldId, @Nullable Bundle value, boolean forceWriteAlways)
    {
        // When the value is null and forceWriteAlways is false, nothing is written and the field
        // is absent. When forceWriteAlways is true, a header declaring size 0 is written instead.
        if (value == null)
        {
            if (forceWriteAlways)
            {
                writeSmallHeader(parcel, fieldId, 0);
            }

        } else
        {
            // The Bundle's byte size is unknown in advance, so a long header is used and its size
            // is patched after the write.
            int headerStart = writeHeaderStart(parcel, fieldId);
            parcel.writeBundle(value);
            completeHeader(parcel, headerStart);
        }
    }

    public static void writeFloat(@NonNull Parcel parcel, int fieldId, float value)
    {
        writeSmallHeader(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }

    public static void writeBinder(@NonNull Parcel parcel, int fieldId, @Nullable IBinder value, boolean forceWriteAlways)
    {
        if (value == null)
        {
            if (forceWriteAlways)
            {
                writeSmallHeader(parcel, fieldId, 0);
            }

        } else
        {
            int headerStart = writeHeaderStart(parcel, fieldId);
            parcel.writeStrongBinder(value);
            completeHeader(parcel, headerStart);
        }

    }

    public static void writeInt(@NonNull Parcel parcel, int fieldId, int value)
    {
        writeSmallHeader(parcel, fieldId, 4);
        parcel.writeInt(value);
    }

    public static void writeIntArray(Parcel parcel, int fieldId, @Nullable int[] values, boolean forceWriteAlways)
    {
        if(values != null)
        {
            int headerStart = writeHeaderStart(parcel, fieldId);
            parcel.writeIntArray(values);
            completeHeader(parcel, headerStart);
        }
        else if(forceWriteAlways)
        {
            writeSmallHeader(parcel, fieldId, 0);
        }
    }

    public static void writeLong(@NonNull Parcel parcel, int fieldId, long value)
    {
        // A long occupies 8 bytes, so the small header declares size 8, for example 0x00080002 for
        // field id 2.
        writeSmallHeader(parcel, fieldId, 8);
        parcel.writeLong(value);
    }

    public static void writeParcelable(@NonNull Parcel parcel, int fieldId, @Nullable Parcelable value, int flags, boolean forceWriteAlways)
    {
        if (value == null)
        {
            if (forceWriteAlways)
            {
                writeSmallHeader(parcel, fieldId, 0);
            }

        } else
        {
            int headerStart = writeHeaderStart(parcel, fieldId);
            // The caller's flags are passed straight to the value's own writeToParcel.
            value.writeToParcel(parcel, flags);
            completeHeader(parcel, headerStart);
        }
    }

    public static void writeString(@NonNull Parcel parcel, int fieldId, @Nullable String value, boolean forceWriteAlways)
    {
        if (value == null)
        {
            if (forceWriteAlways)
            {
                writeSmallHeader(parcel, fieldId, 0);
            }

        } else
        {
            int headerStart = writeHeaderStart(parcel, fieldId);
            parcel.writeString(value);
            completeHeader(parcel, headerStart);
        }
    }

    public static void writeStringList(Parcel parcel, int fieldId, List<String> strings, boolean forceWriteAlways)
    {
        if(strings != null)
        {
            int headerStart = writeHeaderStart(parcel, fieldId);
            parcel.writeStringList(strings);
            completeHeader(parcel, headerStart);
        }
        else if(forceWriteAlways)
        {
            writeSmallHeader(parcel, fieldId, 0);
        }
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int fieldId, @Nullable T[] values, int extraFlags, boolean forceWriteAlways)
    {
        if(values != null)
        {
            int headerStart = writeHeaderStart(parcel, fieldId);
            int valuesLength = values.length;
            // The element count comes first, followed by one entry per element; a null element is
            // written as a single int 0.
            parcel.writeInt(valuesLength);

            for(int i = 0; i < valuesLength; ++i)
            {
                Parcelable value = values[i];
                if(value != null)
                    writeParcelableItem(parcel, value, extraFlags);
                else
                    parcel.writeInt(0);
            }

            completeHeader(parcel, headerStart);
        }
        else if(forceWriteAlways)
        {
            writeSmallHeader(parcel, fieldId, 0);
        }
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int fieldId, @Nullable List<T> values, boolean forceWriteAlways)
    {
        if(values != null)
        {
            int headerStart = writeHeaderStart(parcel, fieldId);
            int valuesSize = values.size();
            parcel.writeInt(valuesSize);

            for(int i = 0; i < valuesSize; ++i)
            {
                Parcelable value = values.get(i);
                // List elements are always written with flags 0, unlike the array variant, which
                // forwards extraFlags.
                if(value != null)
                    writeParcelableItem(parcel, value, 0);
                else
                    parcel.writeInt(0);
            }

            completeHeader(parcel, headerStart);
        }
        else if(forceWriteAlways)
        {
            writeSmallHeader(parcel, fieldId, 0);
        }
    }

    /**
     * Writes proper field header to parcel.
     * @param parcel for which header is written
     * @param fieldId id that's being written
     * @return position where post-header writing can begin
     */
    private static int writeHeaderStart(Parcel parcel, int fieldId)
    {
        // Setting the upper 16 bits marks a long header; for example, id 5 becomes 0xFFFF0005, and
        // an id above 0xFFFF would lose its high bits.
        parcel.writeInt(fieldId | 0xFFFF0000);
        parcel.writeInt(0);

        // The returned position is 8 bytes past the header's start, which is where the payload
        // begins.
        return parcel.dataPosition();
    }

    /**
     * Completes writing of field header where fields size is delta between current position
     * and the position right after the header.
     * @param parcel for which header is being completed
     * @param headerStartPos position right after the field header
     */
    private static void completeHeader(Parcel parcel, int headerStartPos)
    {
        int currentPos = parcel.dataPosition();
        // The size slot sits 4 bytes before the payload. For example, a payload from 108 to 140
        // writes 32 at 104, then resumes at 140.
        parcel.setDataPosition(headerStartPos - 4);
        parcel.writeInt(currentPos - headerStartPos);
        parcel.setDataPosition(currentPos);
    }

    private static void writeSmallHeader(Parcel parcel, int fieldId, int fieldSizeInBytes)
    {
        // The size must fit in 16 bits and the id must be below 0x10000; otherwise the two halves
        // overlap. For example, writeInt with field id 3 writes 0x00040003.
        parcel.writeInt(fieldSizeInBytes << 16 | fieldId);
    }

    /**
     * Writes parcelable item into target {@link Parcel} object. This also calculate positions of
     * parcelable class start, size and returns to position where to continue writing.
     * @param parcel target output
     * @param item parcelable which is being written
     * @param flags Parcelable packaging flag
     * @param <T> Parcelable type
     */
    private static <T extends Parcelable> void writeParcelableItem(Parcel parcel, T item, int flags)
    {
        int posBeforeWriting = parcel.dataPosition();
        // The int written here is overwritten below with the item's byte length, so a present item
        // is prefixed by its size.
        parcel.writeInt(1);
        int posClassBegin = parcel.dataPosition();
        item.writeToParcel(parcel, flags);
        int posClassEnd = parcel.dataPosition();
        // For example, starting at 100 with the item written from 104 to 140, the size 36 goes at
        // 100 and writing continues at 140.
        parcel.setDataPosition(posBeforeWriting);
        parcel.writeInt(posClassEnd - posClassBegin);
        parcel.setDataPosition(posClassEnd);
    }
}
