/*
 * Injection contract that HiltSynchronizeButtonView casts the generated component to for
 * SynchronizeButton.
 */
package com.bratenix.ui.view;

public interface SynchronizeButtonComponent {
    void injectSynchronizeButton(SynchronizeButton synchronizeButton);
}
