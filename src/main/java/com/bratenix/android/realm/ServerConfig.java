/*
 * Realm record of per-server settings keyed by serverId: a timeout, a password, and the sync
 * schedule, namely the sync type, a time frequency and an interview frequency, an interview
 * counter and the last sync value. SyncType attaches a display string resource to each of three
 * sync modes, while the record itself stores the type as a plain int.
 */
package com.bratenix.android.realm;

import com.bratenix.android.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ServerConfig extends RealmObject {
    /**
     * Each constant holds a string resource id from R; getLabel returns that id, not the text, so
     * callers must resolve it through resources.
     */
    public enum SyncType {
        TIME_INTERVAL(R.string.time_interval),
        COMPLETED_INTERVIEWS(R.string.completed_interviews),
        DISABLED(R.string.disabled);

        private int label;

        SyncType(int resourceId)
        {
            this.label = resourceId;
        }

        public int getLabel() {
            return label;
        }
    }

    @PrimaryKey
    private long serverId;
    private long timeout;
    private String password;
    private int syncType;
    private int timeFrequency;
    private int interviewFrequency;
    private int interviewCounter;
    private long lastSync;

    /**
     * New instances start with -1 in these three fields, marking them as not yet chosen and
     * distinct from a real 0; interviewCounter and lastSync keep the default 0.
     */
    public ServerConfig()
    {
        setSyncType(-1);
        setTimeFrequency(-1);
        setInterviewFrequency(-1);
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getTimeFrequency() {
        return timeFrequency;
    }

    public void setTimeFrequency(int timeFrequency) {
        this.timeFrequency = timeFrequency;
    }

    public int getInterviewFrequency() {
        return interviewFrequency;
    }

    public void setInterviewFrequency(int interviewFrequency) {
        this.interviewFrequency = interviewFrequency;
    }

    public int getInterviewCounter() {
        return interviewCounter;
    }

    public void setInterviewCounter(int interviewCounter) {
        this.interviewCounter = interviewCounter;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }
}
