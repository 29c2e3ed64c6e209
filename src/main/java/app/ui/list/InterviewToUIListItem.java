/*
 * Wraps one Interview with a row kind and an optional description so it can be shown in a list and
 * carried in a Parcel. Type and item must be non-null, while description may be null. equals and
 * hashCode compare all three fields. writeToParcel and the nested creator must keep the same field
 * order: type name, item, then description.
 */
package app.ui.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenix.sdk.core.entities.Interview;

import kotlin.jvm.internal.Intrinsics;

public final class InterviewToUIListItem implements Parcelable {

    /**
     * Android finds this static field by name when rebuilding instances from a Parcel.
     */
    public static final Creator<InterviewToUIListItem> CREATOR = new InterviewToUIListItem.InterviewToUIListItemCreator();
    private final ItemType type;
    private final Interview item;
    private final String description;

    public final String getDescription() {
        return this.description;
    }

    public final Interview getItem() {
        return this.item;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        boolean result;
        if(this != other) {
            if(other instanceof InterviewToUIListItem) {
                if(this.type != ((InterviewToUIListItem)other).type) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.item, ((InterviewToUIListItem)other).item)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.description, ((InterviewToUIListItem)other).description)) {
                    return false;
                }

                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Throws if type or item is null; a null description is stored as is.
     */
    public InterviewToUIListItem(ItemType type, Interview item, String description) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(item, "item");
        this.type = type;
        this.item = item;
        this.description = description;
    }

    public final ItemType getType() {
        return this.type;
    }

    /**
     * Combines field hashes as ((type*31)+item)*31+description, with null counting as 0; for
     * example, hashes 1, 2 and 3 give (31+2)*31+3 = 1026.
     */
    public int hashCode() {
        ItemType typeValue = this.type;
        int typeHash = (typeValue != null? typeValue.hashCode():0) * 31;
        Interview itemValue = this.item;
        int itemHash = (typeHash + (itemValue != null? itemValue.hashCode():0)) * 31;
        String descriptionValue = this.description;
        return itemHash + (descriptionValue != null? descriptionValue.hashCode():0);
    }

    public String toString() {
        return "InterviewToUIListItem(type=" + this.type + ", item=" + this.item + ", description=" + this.description + ")";
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the enum constant's name so the creator can restore it with valueOf, so renaming
        // a constant breaks reading parcels written under the old name.
        out.writeString(this.type.name());
        out.writeParcelable(this.item, flags);
        out.writeString(this.description);
    }

    public static final class InterviewToUIListItemCreator implements Creator<InterviewToUIListItem> {
        public InterviewToUIListItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the fields in the order they were written. A name that matches no constant
            // makes valueOf throw, and a null item fails the constructor's check.
            return new InterviewToUIListItem(ItemType.valueOf(parcel.readString()), parcel.readParcelable(InterviewToUIListItem.class.getClassLoader()), parcel.readString());
        }

        public InterviewToUIListItem[] newArray(int size) {
            return new InterviewToUIListItem[size];
        }
    }
}
