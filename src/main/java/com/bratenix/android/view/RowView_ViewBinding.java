/*
 * Looks up RowView's seven child views by id in the source view and assigns them to its fields
 * when constructed. unbind sets all of them back to null.
 */
package com.bratenix.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenix.android.R;

public class RowView_ViewBinding implements Unbinder {
  private RowView target;

  /**
   * The row itself is the source, because its layout is inflated into it.
   */
  public RowView_ViewBinding(RowView target) {
    this(target, target);
  }

  public RowView_ViewBinding(RowView target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the source or the view is not of the
    // stated class, so a layout that lacks one of these ids breaks when the row is bound.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTvSurveyName = Utils.findRequiredViewAsType(source, R.id.tv_survey_name, "field 'mTvSurveyName'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    target.mSurveyCell = Utils.findRequiredViewAsType(source, R.id.survey_cell, "field 'mSurveyCell'", LinearLayout.class);
    target.mTvQuota = Utils.findRequiredViewAsType(source, R.id.tv_quota, "field 'mTvQuota'", TextView.class);
    target.mMoreAction = Utils.findRequiredViewAsType(source, R.id.more_action, "field 'mMoreAction'", MoreActionView.class);
    // The separator is used only for visibility, so it is looked up as a plain View with no type
    // check.
    target.mSeparator = Utils.findRequiredView(source, R.id.separator, "field 'mSeparator'");
  }

  @Override public void unbind() {
    RowView target = this.target;
    // A second unbind throws. After the first, every bound field is null, so the row's populate
    // methods would fail if called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTvSurveyName = null;
    target.mTvDescription = null;
    target.mSurveyCell = null;
    target.mTvQuota = null;
    target.mMoreAction = null;
    target.mSeparator = null;
  }
}
