/*
 * Static setter that writes an EventBus straight into the eventBus field of an
 * EditSettingFragment.
 */
package app.ui.fragments;

import app.eventbus.EventBus;

import com.bratenix.ui.fragment.EditSettingFragment;

public final class EditSettingFragmentSetters {
    public static void setEventBus(EditSettingFragment editSettingFragment, EventBus eventBus) {
        editSettingFragment.eventBus = eventBus;
    }
}
