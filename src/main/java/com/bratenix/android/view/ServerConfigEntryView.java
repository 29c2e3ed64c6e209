/*
 * Shows one labelled value row: the label text comes from the ServerConfigEntryView styleable
 * attribute read during construction, the row layout is inflated into this LinearLayout, and
 * callers fill in the value later through setValue.
 */
package com.bratenix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratenix.android.R;

public class ServerConfigEntryView extends LinearLayout
{
    @BindView(R.id.tvLabel)     TextView mTvLabel;
    @BindView(R.id.tvValue)     TextView mTvValue;

    private String mLabel;

    public ServerConfigEntryView(Context context)
    {
        this(context, null);
    }

    public ServerConfigEntryView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ServerConfigEntryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ServerConfigEntryView, defStyleAttr, 0);
        // Index 0 is the first attribute in the styleable; getString returns null when the layout
        // omits it, which leaves the label blank.
        mLabel = typedArray.getString(0);
        typedArray.recycle();
        // initView runs after mLabel is read because it writes mLabel into the label TextView.
        initView();
    }

    private void initView()
    {
        inflate(getContext(), R.layout.view_server_config_entry, this);
        // Binding must follow inflate, since the tvLabel and tvValue views only exist once the
        // layout has been inflated into this view.
        ButterKnife.bind(this);

        mTvLabel.setText(mLabel);
    }

    public void setValue(String value)
    {
        mTvValue.setText(value);
    }
}
