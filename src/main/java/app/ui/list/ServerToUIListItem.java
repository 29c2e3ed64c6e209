/*
 * Pairs a row kind with an optional Server, an optional title and a flag marking the last row, for
 * list display and parceling. Only the type is required. equals and hashCode cover all four
 * fields. The parcel layout is type name, server, title, then isLast as an int, and the nested
 * creator reads them back in that exact order.
 */
package app.ui.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenix.sdk.core.entities.Server;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServerToUIListItem implements Parcelable {

    public static final Creator<ServerToUIListItem> CREATOR = new ServerToUIListItem.ServerToUIListItemCreator();
    private final ItemType type;
    private final Server server;
    private final String title;
    /**
     * This class only stores, compares and parcels the flag; whoever builds the list sets it.
     */
    private final boolean isLast;

    public final Server getServer() {
        return this.server;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        boolean result;
        if(this != other) {
            if(other instanceof ServerToUIListItem) {
                if(this.type != ((ServerToUIListItem)other).type) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.server, ((ServerToUIListItem)other).server)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.title, ((ServerToUIListItem)other).title)) {
                    return false;
                }

                if(this.isLast != ((ServerToUIListItem)other).isLast) {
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
     * Only type is null-checked; server and title may be null.
     */
    public ServerToUIListItem(ItemType type, Server server, String title, boolean isLast) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.server = server;
        this.title = title;
        this.isLast = isLast;
    }

    // Default-argument constructor: bits 2, 4 and 8 of the mask leave server, title and isLast at their defaults.
    public ServerToUIListItem(ItemType type, Server server, String title, boolean isLast, int mask, DefaultConstructorMarker marker) {
        // For example, mask 12 (4 + 8) keeps the given server but sets title to null and isLast to
        // false.
        this(type, (mask & 2) != 0 ? null : server, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? false : isLast);
    }

    public final ItemType getType() {
        return this.type;
    }

    /**
     * Chains fields as (((type*31)+server)*31+title)*31+last, where a null field counts as 0 and
     * isLast adds 1 or 0.
     */
    public int hashCode() {
        ItemType typeValue = this.type;
        int typeHash = (typeValue != null? typeValue.hashCode():0) * 31;
        Server serverValue = this.server;
        int serverHash = (typeHash + (serverValue != null? serverValue.hashCode():0)) * 31;
        String titleValue = this.title;
        int titleHash = (serverHash + (titleValue != null? titleValue.hashCode():0)) * 31;
        boolean last = this.isLast;
        int lastHash;
        if(last) {
            lastHash = 1;
        } else {
            lastHash = 0;
        }

        return titleHash + lastHash;
    }

    public final boolean isLast() {
        return this.isLast;
    }

    public String toString() {
        // The server is printed under the label item.
        return "ServerToUIListItem(type=" + this.type + ", item=" + this.server + ", title=" + this.title + ", isLast=" + this.isLast + ")";
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.type.name());
        out.writeParcelable(this.server, flags);
        out.writeString(this.title);
        // Stores the boolean as 1 or 0; the reader treats any nonzero int as true.
        out.writeInt(this.isLast? 1:0);
    }

    public static final class ServerToUIListItemCreator implements Creator<ServerToUIListItem> {
        public ServerToUIListItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Argument order matches writeToParcel: type name, server, title, flag. The
            // constructor accepts a server that reads back as null.
            return new ServerToUIListItem(ItemType.valueOf(parcel.readString()), parcel.readParcelable(ServerToUIListItem.class.getClassLoader()), parcel.readString(), parcel.readInt() != 0);
        }

        public ServerToUIListItem[] newArray(int size) {
            return new ServerToUIListItem[size];
        }
    }
}
