/*
 * Holds a mutable title and content pair that is compared, hashed and printed by both fields. The
 * no-argument constructor starts both fields as empty strings. The companion's resolveErrorMessage
 * reads only the content: it returns a caller-supplied message when the content matches a fixed
 * code, and the content itself otherwise.
 */
package app.error;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Error returned by the API, made of a title and a content.
 */
public final class ApiError {
    public static final Companion Companion = new Companion();

    private String content;

    private String title;

    public ApiError()
    {
        // Empty strings rather than null, so the getters marked non-null return strings for
        // objects built this way.
        this("", "");
    }

    public ApiError(String title, String content)
    {
        this.content = content;
        this.title = title;
    }

    @NonNull
    public String getContent() { return content; }

    @NonNull
    public String getTitle() { return title; }

    public void setContent(@NonNull String content) { this.content = content; }

    public void setTitle(@NonNull String title) { this.title = title; }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof ApiError)) return false;

        ApiError otherApiError = (ApiError) other;

        // Intrinsics.areEqual also compares nulls, so two errors are equal exactly when both title
        // and content match, with null matching only null.
        if (!Intrinsics.areEqual(this.title, otherApiError.title)) return false;
        if (!Intrinsics.areEqual(this.content, otherApiError.content)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal errors hash alike; the order matters, so
        // swapping title and content generally changes the hash.
        int ret = title.hashCode();
        ret = ret * 31 + content.hashCode();

        return ret;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "AcmeApiError(title=" + title + ", content=" + content + ")";
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Returns the given message when the error content is the "already locked" code
         * (ignoring case), otherwise the error content itself.
         */
        @NonNull
        public static final String resolveErrorMessage(@NonNull ApiError apiError, @NonNull String errorMsg)
        {
            // The match ignores case, so content "eerr_already_locked" returns errorMsg, while
            // content "timeout" returns "timeout".
            return StringsKt.equals(apiError.getContent(), "eERR_ALREADY_LOCKED", true) ? errorMsg : apiError.getContent();
        }
    }
}
