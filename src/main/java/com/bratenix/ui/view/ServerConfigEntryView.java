/*
 * A compound LinearLayout showing a label and a value. At construction, the label attribute fills
 * the first text of an inflated TwoTextBinding, and setValue fills the second text later. The
 * binding is cleared in onDetachedFromWindow and never recreated, so after detach both bindLabel
 * and setValue silently do nothing.
 */
package com.bratenix.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.android.R;

import app.ui.binding.TwoTextBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ServerConfigEntryView extends LinearLayout {
    private TwoTextBinding binding;
    private final String label;

    public ServerConfigEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerConfigEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflated before the attributes are read, so bindLabel finds a binding to write into.
        this.binding = TwoTextBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ServerConfigEntryView, defStyle, 0);
        // Null when the attribute is absent, and that null is what bindLabel passes to setText.
        this.label = a.getString(R.styleable.ServerConfigEntryView_label);
        bindLabel();
    }

    private final void bindLabel() {
        TextView firstText;
        TwoTextBinding twoTextBinding = this.binding;
        if (twoTextBinding != null) {
            firstText = twoTextBinding.firstText;
        } else {
            firstText = null;
        }
        if (firstText != null) {
            firstText.setText(this.label);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        this.binding = null;
        super.onDetachedFromWindow();
    }

    /**
     * For example, calling setValue after onDetachedFromWindow finds binding null, takes the null
     * branch and drops the value; reattaching does not bring it back.
     */
    public final void setValue(String value) {
        TextView secondText;
        TwoTextBinding twoTextBinding = this.binding;
        if (twoTextBinding != null) {
            secondText = twoTextBinding.secondText;
        } else {
            secondText = null;
        }
        if (secondText != null) {
            secondText.setText(value);
        }
    }
}
