/*
 * Pairs a row kind with an optional Survey, an optional title and a last-row flag so survey rows
 * can be shown in a list and carried in a Parcel. Only the type is required. equals and hashCode
 * cover all four fields. writeToParcel emits type name, survey, title and the flag as an int, and
 * the nested creator must read them back in that order.
 */
package app.ui.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenix.sdk.core.entities.Survey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SurveyToUIListItem implements Parcelable {

    public static final Creator<SurveyToUIListItem> CREATOR = new SurveyToUIListItem.SurveyToUIListItemCreator();
    private final ItemType type;
    private final Survey survey;
    private final String title;
    private final boolean isLast;

    public final Survey getSurvey() {
        return this.survey;
    }

    /**
     * May be null, since the constructor does not check it.
     */
    public final String getTitle() {
        return this.title;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        boolean result;
        if(this != other) {
            if(other instanceof SurveyToUIListItem) {
                if(this.type != ((SurveyToUIListItem)other).type) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.survey, ((SurveyToUIListItem)other).survey)) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.title, ((SurveyToUIListItem)other).title)) {
                    return false;
                }

                if(this.isLast != ((SurveyToUIListItem)other).isLast) {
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
     * Checks only the type; survey and title may be null, and isLast has no restriction.
     */
    public SurveyToUIListItem(ItemType type, Survey survey, String title, boolean isLast) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.survey = survey;
        this.title = title;
        this.isLast = isLast;
    }

    // Default-argument constructor: bits 2, 4 and 8 of the mask leave survey, title and isLast at their defaults.
    public SurveyToUIListItem(ItemType type, Survey survey, String title, boolean isLast, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 (2 + 4) sets survey and title to null and keeps the given isLast.
        this(type, (mask & 2) != 0 ? null : survey, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? false : isLast);
    }

    public final ItemType getType() {
        return this.type;
    }

    /**
     * Computes (((type*31)+survey)*31+title)*31, plus 1 if last or 0 otherwise, with null fields
     * counting as 0; equal items therefore give equal hashes.
     */
    public int hashCode() {
        ItemType typeValue = this.type;
        int typeHash = (typeValue != null? typeValue.hashCode():0) * 31;
        Survey surveyValue = this.survey;
        int surveyHash = (typeHash + (surveyValue != null? surveyValue.hashCode():0)) * 31;
        String titleValue = this.title;
        int titleHash = (surveyHash + (titleValue != null? titleValue.hashCode():0)) * 31;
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
        // The survey is printed under the label item.
        return "SurveyToUIListItem(type=" + this.type + ", item=" + this.survey + ", title=" + this.title + ", isLast=" + this.isLast + ")";
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.type.name());
        // writeParcelable records the survey's class name along with its data, so readParcelable
        // needs a class loader that can find that class.
        out.writeParcelable(this.survey, flags);
        out.writeString(this.title);
        out.writeInt(this.isLast? 1:0);
    }

    public static final class SurveyToUIListItemCreator implements Creator<SurveyToUIListItem> {
        public SurveyToUIListItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads type name, survey, title and flag in write order; any nonzero int becomes
            // true.
            return new SurveyToUIListItem(ItemType.valueOf(parcel.readString()), parcel.readParcelable(SurveyToUIListItem.class.getClassLoader()), parcel.readString(), parcel.readInt() != 0);
        }

        /**
         * Parcelable.Creator requires this to build typed arrays; all entries start as null.
         */
        public SurveyToUIListItem[] newArray(int size) {
            return new SurveyToUIListItem[size];
        }
    }
}
