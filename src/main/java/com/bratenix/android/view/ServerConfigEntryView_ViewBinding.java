/*
 * Fills the two TextView fields of a ServerConfigEntryView by looking up the tvLabel and tvValue
 * ids under a source view, and nulls those fields again on unbind.
 */
package com.bratenix.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenix.android.R;

public class ServerConfigEntryView_ViewBinding implements Unbinder {
  private ServerConfigEntryView target;

  @UiThread
  public ServerConfigEntryView_ViewBinding(ServerConfigEntryView target) {
    // With one argument, the view's own hierarchy is the search root.
    this(target, target);
  }

  @UiThread
  public ServerConfigEntryView_ViewBinding(ServerConfigEntryView target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup fail, with the quoted field name
    // in the error message.
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'mTvLabel'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'mTvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerConfigEntryView target = this.target;
    // Unbinding works once; target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLabel = null;
    target.mTvValue = null;
  }
}
