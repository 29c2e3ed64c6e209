/*
 * Contract for a component that injects dependencies into the application instance.
 */
package app.injection;

import com.bratenix.android.BratenixApplication;

public interface AppInjector {

    void injectApplication(BratenixApplication app);
}
