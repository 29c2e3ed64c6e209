package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds ViewModels from a fixed set of initializers. Each is matched by exact class equality, not
 * by subtype.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {

    private final ViewModelInitializer<?>[] initializers;

    // Constructor to input initializers
    public ViewModelFactory(ViewModelInitializer<?>... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers"); // Ensure initializers are not null
        this.initializers = initializers;
    }

    // Without extras, defer to the default Factory implementation
    @Override
    public ViewModel create(Class modelClass) {
        // Calls made without extras go to the interface default.
        return ViewModelProvider.Factory.super.create(modelClass);
    }

    // Create the ViewModel with the given model class
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass"); // Ensure modelClass is not null
        Intrinsics.checkNotNullParameter(extras, "extras");

        ViewModel createdViewModel = null;

        // Every initializer is checked. If several match modelClass, the last one's result is
        // kept.
        for (ViewModelInitializer<?> initializer : initializers) {
            // Use the initializer whose class matches modelClass
            if (Intrinsics.areEqual(initializer.getModelClass(), modelClass)){
                Object viewModelInstance = initializer.getInitializer().invoke(extras);
                // A non-ViewModel result becomes null, so it ends in the same exception as a
                // missing initializer.
                createdViewModel = viewModelInstance instanceof ViewModel ? (ViewModel) viewModelInstance : null;
            }
        }

        if (createdViewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return (T) createdViewModel;
    }

}
