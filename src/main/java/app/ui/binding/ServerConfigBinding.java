/*
 * Binds the fragment_edit_setting layout: a ScrollView root that must contain host, port, user,
 * password, path and timeout inputs, a secure check box, a divider and two ServerConfigEntryView
 * entries. bind searches for these ten views in a fixed nested order and returns a binding only
 * when all are found. The first null result ends the search and is reported by resource name in a
 * NullPointerException. inflate inflates the layout without attaching it, adds it to parent on
 * request and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.bratenix.ui.view.ServerConfigEntryView;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ServerConfigBinding implements ViewBinding {
    private final ScrollView root;

    @NonNull
    public final EditText hostInput;

    @NonNull
    public final CheckBox secureCheckBox;

    @NonNull
    public final EditText portInput;

    /**
     * Declared as a plain View, so any view type with id divider is accepted; only its presence is
     * checked.
     */
    @NonNull
    public final View divider;

    /**
     * Filled from R.id.userNameInput, the same id LoginFormBinding reads into nameInput.
     */
    @NonNull
    public final EditText userInput;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final EditText pathInput;

    @NonNull
    public final EditText timeoutInput;

    /**
     * Two entries of the same view type, told apart only by the ids primaryEntry and
     * secondaryEntry.
     */
    @NonNull
    public final ServerConfigEntryView primaryEntry;

    @NonNull
    public final ServerConfigEntryView secondaryEntry;

    private ServerConfigBinding(
            @NonNull ScrollView root,
            @NonNull EditText hostInput,
            @NonNull CheckBox secureCheckBox,
            @NonNull EditText portInput,
            @NonNull View divider,
            @NonNull EditText userInput,
            @NonNull EditText passwordInput,
            @NonNull EditText pathInput,
            @NonNull EditText timeoutInput,
            @NonNull ServerConfigEntryView primaryEntry,
            @NonNull ServerConfigEntryView secondaryEntry
    ) {
        this.root = root;
        this.hostInput = hostInput;
        this.secureCheckBox = secureCheckBox;
        this.portInput = portInput;
        this.divider = divider;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.pathInput = pathInput;
        this.timeoutInput = timeoutInput;
        this.primaryEntry = primaryEntry;
        this.secondaryEntry = secondaryEntry;
    }

    @NonNull
    public static ServerConfigBinding bind(@NonNull View rootView) {
        // Before each lookup id is set to the view being searched, so a failure leaves id naming
        // that view. For example, if all inputs are present but primaryEntry is not, the chain
        // stops at the ninth lookup with id equal to R.id.primaryEntry, and secondaryEntry is
        // never searched.
        int id;
        id = R.id.hostInput;
        EditText hostInput = ViewBindings.findChildViewById(rootView, id);
        if (hostInput != null) {
            id = R.id.secureCheckBox;
            CheckBox secureCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (secureCheckBox != null) {
                id = R.id.portInput;
                EditText portInput = ViewBindings.findChildViewById(rootView, id);
                if (portInput != null) {
                    id = R.id.divider;
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = R.id.userNameInput;
                        EditText userInput = ViewBindings.findChildViewById(rootView, id);
                        if (userInput != null) {
                            id = R.id.passwordInput;
                            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
                            if (passwordInput != null) {
                                id = R.id.pathInput;
                                EditText pathInput = ViewBindings.findChildViewById(rootView, id);
                                if (pathInput != null) {
                                    id = R.id.timeoutInput;
                                    EditText timeoutInput = ViewBindings.findChildViewById(rootView, id);
                                    if (timeoutInput != null) {
                                        id = R.id.primaryEntry;
                                        ServerConfigEntryView primaryEntry = ViewBindings.findChildViewById(rootView, id);
                                        if (primaryEntry != null) {
                                            id = R.id.secondaryEntry;
                                            ServerConfigEntryView secondaryEntry = ViewBindings.findChildViewById(rootView, id);
                                            if (secondaryEntry != null) {
                                                // Arguments follow the constructor's order. Six
                                                // EditText parameters and two entry views sit among
                                                // them, so swapping two of the same type would
                                                // compile yet bind the wrong views. The cast throws
                                                // ClassCastException if the root is not a
                                                // ScrollView.
                                                return new ServerConfigBinding(
                                                        (ScrollView) rootView,
                                                        hostInput,
                                                        secureCheckBox,
                                                        portInput,
                                                        divider,
                                                        userInput,
                                                        passwordInput,
                                                        pathInput,
                                                        timeoutInput,
                                                        primaryEntry,
                                                        secondaryEntry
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
        // getResourceName turns the id of the missing view into the name shown in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ServerConfigBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // false leaves attachment to the step below; parent must be non-null when attachToParent
        // is true.
        View view = inflater.inflate(R.layout.fragment_edit_setting, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after any attachment, so a missing view throws only after the layout has been
        // added to parent.
        return bind(view);
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return root;
    }
}
