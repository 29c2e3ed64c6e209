/*
 * Pairs a ViewModel class with a function that builds it from CreationExtras; ViewModelFactory
 * calls the function of each initializer whose getModelClass equals the requested class and keeps
 * the last result.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Initializer of ViewModel
 */
public final class ViewModelInitializer<T extends ViewModel> {
    private final Class<T> modelClass;
    private final Function1<CreationExtras, T> initializer;

    public ViewModelInitializer(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
            this.modelClass = clazz;
            // The cast only drops the wildcards, since a function taking a supertype of
            // CreationExtras and returning a subtype of T also fits Function1<CreationExtras, T>.
            this.initializer = (Function1<CreationExtras, T>) initializer;
    }

    public final Class<T> getModelClass() {
        return modelClass;
    }

    // Getter for initializer
    public final Function1<CreationExtras, T> getInitializer() {
        return initializer;
    }

}
