/*
 * Host-app hooks for location checks and requests, photo, sound and video actions, storage
 * permission and a connection warning; registerPermissions receives the ActivityResultCaller that
 * result launchers are registered on.
 */
package com.bratenix.sdk.client;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultCaller;
import androidx.annotation.Keep;

@Keep
public interface PermissionsHandler {

    public boolean isLocationServiceEnabled(Context context);

    public void handleLocationPermission(Activity activity);

    public void showSoundIntentAction();

    public void showVideoIntentAction();

    public void showPhotoIntentAction();

    public boolean checkStoragePermission();

    public void showConnectionWarningDialog();

    public void registerPermissions(ActivityResultCaller activityResultCaller);
}
