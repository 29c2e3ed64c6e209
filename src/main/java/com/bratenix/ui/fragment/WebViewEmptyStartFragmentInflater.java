package com.bratenix.ui.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.ui.binding.FrameLayoutBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function to FrameLayoutBinding.inflate, used as the fragment's binding
 * inflater. INSTANCE is the one shared copy.
 */
final class WebViewEmptyStartFragmentInflater implements Function3<LayoutInflater, ViewGroup, Boolean, FrameLayoutBinding> {
    public static final WebViewEmptyStartFragmentInflater INSTANCE = new WebViewEmptyStartFragmentInflater();

    WebViewEmptyStartFragmentInflater() {
    }

    @Override
    public FrameLayoutBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean attachToParent) {
        // Unboxing throws NullPointerException if attachToParent is null.
        return inflate(layoutInflater, viewGroup, attachToParent.booleanValue());
    }

    public final FrameLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // A null inflater throws here, while viewGroup may be null.
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return FrameLayoutBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }
}
