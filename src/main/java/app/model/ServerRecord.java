package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import server.config.ServerSettings;

/**
 * Realm record of one server's connection settings, keyed by the server's database id. Written by
 * RealmRepositoryImpl.saveServer / touchServer, read as the ServerSettings of a server (kiosk
 * password and timeout, sync mode and its interval). The same record as the older
 * com.bratenix.android.realm.ServerConfig, with timeFrequency as mode, interviewFrequency as
 * state and lastSync as updatedAt.
 */
public class ServerRecord extends RealmObject implements ServerSettings {

    @PrimaryKey
    private long serverId;
    /** Kiosk-mode password; empty or null means none. */
    private String password;
    /** Kiosk-mode idle timeout in minutes; 0 or less means kiosk mode is not allowed. */
    private long timeout;
    /** Ordinal of app.util.IntervalMode, -1 while unset. */
    private int syncType = -1;
    /** Sync interval in minutes for IntervalMode.TIME_INTERVAL, -1 while unset. */
    private int mode = -1;
    /** Number of completed interviews that triggers a sync (COMPLETED_INTERVIEWS), -1 while unset. */
    private int state = -1;
    /** Time of the last sync, in milliseconds since the epoch; 0 when never synchronised. */
    private long updatedAt;

    public ServerRecord() {
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /** ServerSettings' name for state. */
    @Override
    public int getInterviewFrequency() {
        return state;
    }

    /** The sync interval in minutes, held in mode (BaseActivity, EditSettingFragment). */
    @Override
    public int getSyncIntervalMinutes() {
        return mode;
    }

    /** When the server was last synchronised, held in updatedAt (BaseActivity). */
    @Override
    public long getLastSyncMillis() {
        return updatedAt;
    }
}
