/*
 * Holds one optional ConnectionArguments value for a fragment and compares instances by that
 * value. fromBundle reads the value from a Bundle under the key "data" and leaves it null when the
 * key is absent. The no-argument constructor also ends with null by going through the mask
 * constructor. The static fromBundle delegates to the nested Companion, which does the reading.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import com.bratenix.ui.navigation.ConnectionArguments;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditSettingFragmentArgs {
    public static final Companion Companion = new Companion(null);
    /**
     * Null both when no argument was given and when the bundle had no "data" key.
     */
    private final ConnectionArguments data;
    
    public EditSettingFragmentArgs() {
        // Mask 1 makes the mask constructor discard the argument and store null.
        this(null, 1, null);
    }

    public EditSettingFragmentArgs(ConnectionArguments loginArguments) {
        this.data = loginArguments;
    }

    /**
     * If bit 0 of mask is set, the argument is treated as defaulted and null is stored. For example,
     * mask = 1 gives null whatever is passed. The marker is ignored.
     */
    public EditSettingFragmentArgs(ConnectionArguments loginArguments, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : loginArguments);
    }

    public final ConnectionArguments getData() {
        return this.data;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EditSettingFragmentArgs)) {
            return false;
        }
        EditSettingFragmentArgs editSettingFragmentArgs = (EditSettingFragmentArgs) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two instances without data compare
        // equal.
        if (!Intrinsics.areEqual(this.data, editSettingFragmentArgs.data)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        ConnectionArguments loginArguments = this.data;
        // A null value hashes to 0, which agrees with equals treating two null values as equal.
        if (loginArguments == null) {
            return 0;
        }
        return loginArguments.hashCode();
    }

    public String toString() {
        return "EditSettingFragmentArgs(data=" + this.data + ")";
    }

    public static EditSettingFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final EditSettingFragmentArgs fromBundle(Bundle bundle) {
            ConnectionArguments loginArguments;
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // The class loader is set before reading so the bundle can unmarshal the
            // ConnectionArguments class.
            bundle.setClassLoader(EditSettingFragmentArgs.class.getClassLoader());
            if (bundle.containsKey("data")) {
                // Tests the declared class, not the stored value, so this throws only if
                // ConnectionArguments is neither Parcelable nor Serializable.
                if (!Parcelable.class.isAssignableFrom(ConnectionArguments.class) && !Serializable.class.isAssignableFrom(ConnectionArguments.class)) {
                    throw new UnsupportedOperationException(ConnectionArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
                // A present key holding null also gives null; a stored value of another type fails
                // this cast with ClassCastException.
                loginArguments = (ConnectionArguments) bundle.get("data");
            } else {
                loginArguments = null;
            }
            return new EditSettingFragmentArgs(loginArguments);
        }
    }
}
