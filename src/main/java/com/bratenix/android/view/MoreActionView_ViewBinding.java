/*
 * Looks up the required iv_expand ImageView in the source and stores it in MoreActionView's
 * mIvExpand. unbind sets that field back to null and throws if the bindings were already cleared.
 */
package com.bratenix.android.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenix.android.R;

public class MoreActionView_ViewBinding implements Unbinder {
  private MoreActionView target;

  public MoreActionView_ViewBinding(MoreActionView target) {
    this(target, target);
  }

  public MoreActionView_ViewBinding(MoreActionView target, View source) {
    this.target = target;

    target.mIvExpand = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'mIvExpand'", ImageView.class);
  }

  @Override public void unbind() {
    MoreActionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvExpand = null;
  }
}
