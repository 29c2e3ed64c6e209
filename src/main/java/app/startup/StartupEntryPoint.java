package app.startup;

import com.bratenix.ui.receiver.StartupReceiver;

/**
 * Implemented by the application component that HiltBroadcastReceiver casts to before injecting.
 */
public interface StartupEntryPoint {
    void injectReceiver(StartupReceiver startupReceiver);
}
