package app.ui.fragments;

import android.os.Bundle;

import com.bratenix.ui.navigation.InterviewArguments;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the optional InterviewArguments read from the bundle key "interviewArguments". Null means
 * absent.
 */
public final class QuotasFragmentArgs {
    private final InterviewArguments interviewArguments;

    public QuotasFragmentArgs(InterviewArguments interviewArguments) {
        this.interviewArguments = interviewArguments;
    }

    public final InterviewArguments getInterviewArguments() {
        return this.interviewArguments;
    }

    public static QuotasFragmentArgs fromBundle(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // The class loader is set before the value is read so the stored InterviewArguments type
        // can be resolved when the bundle is unparcelled.
        bundle.setClassLoader(QuotasFragmentArgs.class.getClassLoader());
        return new QuotasFragmentArgs(bundle.getParcelable("interviewArguments"));
    }
}
