/*
 * Realm record for one interview, keyed by interviewId, holding its seed, its server and survey
 * ids and the date it was last synced.
 */
package com.bratenix.android.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class InterviewConfig extends RealmObject {

    @PrimaryKey
    private long interviewId;
    private int seed;
    private long serverId;
    private long surveyId;
    private Date lastRevisionIncplSynced;

    public long getInterviewId() {
        return interviewId;
    }

    public void setInterviewId(long interviewId) {
        this.interviewId = interviewId;
    }

    public Date getLastRevisionIncplSynced() {
        return lastRevisionIncplSynced;
    }

    public void setLastRevisionIncplSynced(Date lastRevisionIncplSynced) {
        this.lastRevisionIncplSynced = lastRevisionIncplSynced;
    }

    public Integer getSeed() {
        return seed;
    }

    /**
     * Seed and serverId are boxed in their accessors but stored as primitives, so passing null to
     * either setter throws NullPointerException on unboxing.
     */
    public void setSeed(Integer seed) {
        this.seed = seed;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }
}
