/*
 * A BaseFragment whose view is a bare FrameLayoutBinding from the shared
 * WebViewEmptyStartFragmentInflater; it reports -1 as its title resource id, disables back and
 * hides the toolbar.
 */
package com.bratenix.ui.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.ui.binding.FrameLayoutBinding;

import kotlin.jvm.functions.Function3;

public final class WebViewEmptyStartFragment extends BaseFragment<FrameLayoutBinding> {
    @Override
    protected Function3<LayoutInflater, ViewGroup, Boolean, FrameLayoutBinding> getBindingInflater() {
        return WebViewEmptyStartFragmentInflater.INSTANCE;
    }

    @Override
    public int getTitleResId() {
        return -1;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }
}
