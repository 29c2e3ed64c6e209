/*
 * Pairs a row kind with an optional Quota for list display and parceling. Unlike the other list
 * items, it writes the Quota inline after a presence flag rather than through writeParcelable, so
 * the reader must check that flag before reading the quota's fields. equals and hashCode use only
 * type and item.
 */
package app.ui.list;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.quota.Quota;

public final class QuotaToUIListItem implements Parcelable {

    public static final Creator<QuotaToUIListItem> CREATOR = new QuotaToUIListItem.QuotaToUIListItemCreator();
    private final ItemType type;
    private final Quota item;

    public final Quota getItem() {
        return this.item;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        boolean result;
        if(this != other) {
            if(other instanceof QuotaToUIListItem) {
                if(this.type != ((QuotaToUIListItem)other).type) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.item, ((QuotaToUIListItem)other).item)) {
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
     * Only type is checked; item may be null, which writeToParcel encodes with a 0 flag.
     */
    public QuotaToUIListItem(ItemType type, Quota item) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.item = item;
    }

    // Default-argument constructor: bit 2 of the mask leaves the item out.
    public QuotaToUIListItem(ItemType type, Quota item, int mask, DefaultConstructorMarker marker) {
        // The mask never defaults the type, which still goes through the null check in the main
        // constructor.
        this(type, (mask & 2) != 0 ? null : item);
    }

    public final ItemType getType() {
        return this.type;
    }

    /**
     * Computes type hash * 31 + item hash, with a null item adding 0.
     */
    public int hashCode() {
        ItemType typeValue = this.type;
        int typeHash = (typeValue != null? typeValue.hashCode():0) * 31;
        Quota itemValue = this.item;
        return typeHash + (itemValue != null? itemValue.hashCode():0);
    }

    public String toString() {
        return "QuotaToUIListItem(type=" + this.type + ", item=" + this.item + ")";
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.type.name());
        Quota itemValue = this.item;
        // Writes 0 for a missing quota, or 1 before an inline quota; createFromParcel reads this
        // int first to decide whether to read a quota.
        if(itemValue == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            itemValue.writeToParcel(out, flags);
        }

    }

    public static final class QuotaToUIListItemCreator implements Creator<QuotaToUIListItem> {
        public QuotaToUIListItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the type name is read before the presence
            // flag, matching the write order.
            return new QuotaToUIListItem(ItemType.valueOf(parcel.readString()), parcel.readInt() == 0?null:Quota.CREATOR.createFromParcel(parcel));
        }

        public QuotaToUIListItem[] newArray(int size) {
            return new QuotaToUIListItem[size];
        }
    }
}
