/*
 * Holds one optional WebViewArguments value for a fragment, with equality and hashing based on
 * that value. fromBundle reads the value under the key "data" and gives null when the key is
 * missing. The no-argument constructor also ends with null by way of the mask constructor. The
 * static fromBundle forwards to the nested Companion, which does the reading.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import com.bratenix.ui.navigation.WebViewArguments;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewFragmentArgs {
    public static final Companion Companion = new Companion(null);
    /**
     * Null when no argument was given or the bundle had no "data" key.
     */
    private final WebViewArguments data;
    
    public WebViewFragmentArgs() {
        // Mask 1 tells the mask constructor to ignore the null argument and store null.
        this(null, 1, null);
    }

    public WebViewFragmentArgs(WebViewArguments webViewArguments) {
        this.data = webViewArguments;
    }

    /**
     * If bit 0 of mask is set, the argument is treated as defaulted and null is stored. For example,
     * mask = 1 gives null whatever is passed. The marker is ignored.
     */
    public WebViewFragmentArgs(WebViewArguments webViewArguments, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : webViewArguments);
    }

    public final WebViewArguments getData() {
        return this.data;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebViewFragmentArgs)) {
            return false;
        }
        WebViewFragmentArgs webViewFragmentArgs = (WebViewFragmentArgs) obj;
        // Intrinsics.areEqual counts two nulls as equal, so two instances without data are equal.
        if (!Intrinsics.areEqual(this.data, webViewFragmentArgs.data)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        WebViewArguments webViewArguments = this.data;
        // A null value hashes to 0, consistent with equals on two null values.
        if (webViewArguments == null) {
            return 0;
        }
        return webViewArguments.hashCode();
    }

    public String toString() {
        return "WebViewFragmentArgs(data=" + this.data + ")";
    }

    public static WebViewFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final WebViewFragmentArgs fromBundle(Bundle bundle) {
            WebViewArguments webViewArguments;
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // The class loader is set first so the bundle can unmarshal WebViewArguments when it
            // reads the value.
            bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
            if (bundle.containsKey("data")) {
                // Checks the declared class only, so this throws only if WebViewArguments is
                // neither Parcelable nor Serializable.
                if (!Parcelable.class.isAssignableFrom(WebViewArguments.class) && !Serializable.class.isAssignableFrom(WebViewArguments.class)) {
                    throw new UnsupportedOperationException(WebViewArguments.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
                // A key mapped to null also yields null; a stored value of another type fails this
                // cast with ClassCastException.
                webViewArguments = (WebViewArguments) bundle.get("data");
            } else {
                webViewArguments = null;
            }
            return new WebViewFragmentArgs(webViewArguments);
        }
    }
}
