/*
 * Contract that HiltLoginBase casts the generated component to so it can inject a LoginActivity.
 */
package com.bratenix.ui.activity;

public interface LoginActivityComponent {
    void injectLoginActivity(LoginActivity loginActivity);
}
