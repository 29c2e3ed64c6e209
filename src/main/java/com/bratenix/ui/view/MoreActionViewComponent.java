package com.bratenix.ui.view;

/**
 * Target type that HiltMoreActionView casts its component to before injecting.
 */
public interface MoreActionViewComponent {
    void injectMoreActionView(MoreActionView moreActionView);
}
