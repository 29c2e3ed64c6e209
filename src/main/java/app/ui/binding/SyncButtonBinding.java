/*
 * Binds an already inflated tree that contains a SynchronizeButton found by R.id.syncButton and a
 * TextView found by R.id.syncLabel. It has no inflate method and keeps the root as a plain View,
 * so callers inflate the layout themselves and a root of any view type is accepted.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratenix.ui.view.SynchronizeButton;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SyncButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SynchronizeButton button;

  @NonNull
  public final TextView title;

  private SyncButtonBinding(@NonNull View rootView, @NonNull SynchronizeButton button,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncButtonBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.syncButton;
      // A miss here reports syncButton; syncLabel is checked only after the button is found.
      SynchronizeButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.syncLabel;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No cast is applied to the root, so only the two child lookups can fail.
      return new SyncButtonBinding(rootView, button, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
