/*
 * A compound LinearLayout that shows an icon and a label. The constructor reads both from the
 * MenuButtonView styleable attributes, inflates an ImageTextBinding into itself and fills it. The
 * values are final and read only once. The binding is dropped on detach, which makes a later
 * bindViews call a no-op.
 */
package com.bratenix.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.android.R;

import app.ui.binding.ImageTextBinding;

import kotlin.jvm.internal.Intrinsics;

public final class MenuButtonView extends LinearLayout {
    private final int iconResId;
    private final String text;
    private ImageTextBinding binding;

    public MenuButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        // With the two-argument constructor, defStyle is 0, so no theme default style attribute is
        // consulted.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuButtonView, defStyle, 0);
        // An absent icon attribute yields 0.
        this.iconResId = a.getResourceId(R.styleable.MenuButtonView_icon, 0);
        this.text = a.getString(R.styleable.MenuButtonView_text);
        // Recycled only after both reads; the TypedArray must not be used afterwards.
        a.recycle();
        // Passing true attaches the inflated image and title as children of this layout.
        this.binding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true);
        bindViews();
    }

    private final void bindViews() {
        ImageTextBinding imageTextBinding = this.binding;
        if (imageTextBinding != null) {
            ImageView imageView = imageTextBinding.image;
            TextView textView = imageTextBinding.title;
            imageView.setImageResource(this.iconResId);
            textView.setText(this.text);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        this.binding = null;
        super.onDetachedFromWindow();
    }
}
