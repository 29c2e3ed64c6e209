/*
 * Host-app callbacks giving the SDK its persistence handler and location, and taking sync,
 * back-press and interview-progress notifications.
 */
package com.bratenix.sdk.client;

import android.location.Location;

import androidx.annotation.Keep;

@Keep
public interface ClientAccessProvider {

    public DataPersistenceHandler getDataPersistenceHandler();

    public Location getGeoLocation();

    public void onServerSyncRequest(long serverId);

    public void onSurveyBackPressed();

    public void setInterviewInProgress(boolean inProgress);
}
