/*
 * Injection contract that HiltMainBase expects the generated component to implement for
 * MainActivity.
 */
package com.bratenix.ui.activity;

public interface MainActivityComponent {
    void injectMainActivity(MainActivity mainActivity);
}
