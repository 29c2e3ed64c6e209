/*
 * Looks up the three views of an inflated record dialog by id and keeps them, failing fast with
 * the resource name of the first view not found.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratenix.android.R;

/**
 * Binding of the audio record dialog (layout record_dialog): the status text, the record button
 * and Cancel.
 */
public final class RecordDialogBinding implements ViewBinding {
    private final View root;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final ImageView ivRecord;

    @NonNull
    public final Button btnCancel;

    /**
     * Private, so instances come only from bind, after all three views have been found.
     */
    private RecordDialogBinding(@NonNull View root, @NonNull TextView tvContent,
            @NonNull ImageView ivRecord, @NonNull Button btnCancel) {
        this.root = root;
        this.tvContent = tvContent;
        this.ivRecord = ivRecord;
        this.btnCancel = btnCancel;
    }

    @NonNull
    public static RecordDialogBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when one fails it still names that view; if
        // iv_record is missing, id holds R.id.iv_record and the exception message names it.
        int id = R.id.tv_content;
        TextView tvContent = ViewBindings.findChildViewById(rootView, id);
        if (tvContent != null) {
            id = R.id.iv_record;
            ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
            if (ivRecord != null) {
                id = R.id.btn_cancel;
                Button btnCancel = ViewBindings.findChildViewById(rootView, id);
                if (btnCancel != null) {
                    return new RecordDialogBinding(rootView, tvContent, ivRecord, btnCancel);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecordDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false so bind runs on the layout's own root; the view is then added
        // to parent by hand when attachToParent is true.
        View view = inflater.inflate(R.layout.record_dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public View getRoot() {
        // The view given to bind, not any parent it was added to.
        return root;
    }
}
