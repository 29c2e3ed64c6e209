/*
 * Wraps the survey_list_fragment layout, a LinearLayout root with one RecycledListView child found
 * by R.id.contentList. bind is the only path to an instance, whether called directly or through
 * inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratenix.ui.view.list.core.RecycledListView;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecycledListView list;

  private ListOnlyBinding(@NonNull LinearLayout rootView, @NonNull RecycledListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, so the inflater uses parent only for layout params; a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.survey_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListOnlyBinding bind(@NonNull View rootView) {
    // Reports the resource name of the list if it is missing.
    int id;
    missingId: {
      id = R.id.contentList;
      RecycledListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Reached only when the list was found; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new ListOnlyBinding((LinearLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
