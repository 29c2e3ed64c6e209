/*
 * Binds the row_switch layout, a LinearLayout root with one required SwitchCompat. inflate
 * inflates it detached, attaches it to parent only when asked, then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SwitchRowBinding implements ViewBinding {
    private final LinearLayout root;

    @NonNull
    public final SwitchCompat toggleSwitch;

    private SwitchRowBinding(@NonNull LinearLayout root, @NonNull SwitchCompat toggleSwitch) {
        this.root = root;
        this.toggleSwitch = toggleSwitch;
    }

    /**
     * Single required child: the switch.
     */
    @NonNull
    public static SwitchRowBinding bind(@NonNull View rootView) {
        // With a single lookup there is no chain; a missing toggleSwitch goes straight to the
        // NullPointerException carrying its resource name.
        int id = R.id.toggleSwitch;
        SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
        if (toggleSwitch == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A root that is not a LinearLayout fails here with ClassCastException, after the switch
        // has been found.
        return new SwitchRowBinding((LinearLayout) rootView, toggleSwitch);
    }

    @NonNull
    public static SwitchRowBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // parent must be non-null if attachToParent is true, because addView is called on it
        // directly.
        View view = inflater.inflate(R.layout.row_switch, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
