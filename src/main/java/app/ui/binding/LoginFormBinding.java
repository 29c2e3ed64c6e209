/*
 * Binds the activity_login layout: a CoordinatorLayout root with two buttons, two guidelines,
 * name, password and URL inputs, a clear button, a progress bar and a toolbar. bind looks up these
 * ten children in one nested chain and builds the binding only if every lookup succeeds. Otherwise
 * it throws a NullPointerException naming the first missing id. Both inflate overloads inflate the
 * layout, attach it to parent only on request and then call bind, so callers get a complete
 * binding or an exception, never a partial one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginFormBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final Guideline topGuideline;

    /**
     * Filled from the view with id R.id.userNameInput, the same id ServerConfigBinding uses for
     * its userInput field.
     */
    @NonNull
    public final EditText nameInput;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final EditText urlInput;

    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    private LoginFormBinding(
            @NonNull CoordinatorLayout root,
            @NonNull Button primaryButton,
            @NonNull Button secondaryButton,
            @NonNull Guideline topGuideline,
            @NonNull EditText nameInput,
            @NonNull EditText passwordInput,
            @NonNull EditText urlInput,
            @NonNull ImageButton clearButton,
            @NonNull ProgressBar progressBar,
            @NonNull Guideline bottomGuideline,
            @NonNull androidx.appcompat.widget.Toolbar toolbar
    ) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.topGuideline = topGuideline;
        this.nameInput = nameInput;
        this.passwordInput = passwordInput;
        this.urlInput = urlInput;
        this.clearButton = clearButton;
        this.progressBar = progressBar;
        this.bottomGuideline = bottomGuideline;
        this.toolbar = toolbar;
    }

    @NonNull
    public static LoginFormBinding bind(@NonNull View rootView) {
        // id is overwritten just before each findChildViewById call, so after a failed check it
        // still holds the id whose lookup returned null. For example, if the first five views
        // exist but urlInput does not, control leaves the chain after the sixth lookup with id
        // equal to R.id.urlInput. clearButton and the later views are never searched.
        int id;
        id = R.id.primaryButton;
        Button primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton != null) {
            id = R.id.secondaryButton;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton != null) {
                id = R.id.topGuideline;
                Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
                if (topGuideline != null) {
                    // The lookup id is userNameInput, while the local and the field are called
                    // nameInput.
                    id = R.id.userNameInput;
                    EditText nameInput = ViewBindings.findChildViewById(rootView, id);
                    if (nameInput != null) {
                        id = R.id.passwordInput;
                        EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
                        if (passwordInput != null) {
                            id = R.id.urlInput;
                            EditText urlInput = ViewBindings.findChildViewById(rootView, id);
                            if (urlInput != null) {
                                id = R.id.clearButton;
                                ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
                                if (clearButton != null) {
                                    id = R.id.progressBar;
                                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                    if (progressBar != null) {
                                        id = R.id.bottomGuideline;
                                        Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
                                        if (bottomGuideline != null) {
                                            id = R.id.toolbar;
                                            androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                            if (toolbar != null) {
                                                // Arguments must follow the constructor's parameter
                                                // order. Neighbouring parameters share types (two
                                                // Buttons, two Guidelines, three EditTexts), so a
                                                // swap would compile yet bind the wrong views. The
                                                // cast throws ClassCastException if the root is not
                                                // a CoordinatorLayout.
                                                return new LoginFormBinding(
                                                        (CoordinatorLayout) rootView,
                                                        primaryButton,
                                                        secondaryButton,
                                                        topGuideline,
                                                        nameInput,
                                                        passwordInput,
                                                        urlInput,
                                                        clearButton,
                                                        progressBar,
                                                        bottomGuideline,
                                                        toolbar
                                                );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed check; getResourceName turns the last assigned id into a
        // readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginFormBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // false stops LayoutInflater from attaching the view; the step below attaches it instead,
        // and parent must then be non-null.
        View view = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after any attachment, so if it throws, the view has already been added to
        // parent.
        return bind(view);
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
