/*
 * Wraps the view tree of the settings_list_fragment layout, whose root must be a ConstraintLayout,
 * and exposes its image, list and title children as final fields. inflate builds the tree and
 * hands it to bind, which looks up each child by id and only then calls the private constructor,
 * so an instance always holds all three views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratenix.ui.view.list.core.RecycledListView;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecycledListView list;

  @NonNull
  public final TextView title;

  private ImageListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull RecycledListView list, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.list = list;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root the parent's layout
    // params, while attaching happens only in the step below; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.settings_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.listImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecycledListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all three children are found, and throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ImageListBinding((ConstraintLayout) rootView, image, list, title);
    }
    // id still holds the lookup that failed, e.g. listTitle when the image and list exist, and the
    // message gives it as package:type/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
