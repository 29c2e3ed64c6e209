/*
 * Fills the icon and date fields of a SynchronizeButton by looking up the iv_sync and tv_date ids
 * under a source view, and nulls those fields again on unbind.
 */
package com.bratenix.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenix.android.R;

public class SynchronizeButton_ViewBinding implements Unbinder {
  private SynchronizeButton target;

  @UiThread
  public SynchronizeButton_ViewBinding(SynchronizeButton target) {
    // With one argument, the button's own hierarchy is the search root.
    this(target, target);
  }

  @UiThread
  public SynchronizeButton_ViewBinding(SynchronizeButton target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup fail, with the quoted field name
    // in the error message.
    target.mIvSync = Utils.findRequiredViewAsType(source, R.id.iv_sync, "field 'mIvSync'", ImageView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SynchronizeButton target = this.target;
    // Unbinding works once; target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSync = null;
    target.mTvDate = null;
  }
}
