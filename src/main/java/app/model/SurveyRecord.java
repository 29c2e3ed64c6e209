package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm record of an incomplete interview that was sent to its server: which survey and seed, and
 * the interview's last modification when it was sent, so that it is sent again only once it has
 * changed. Written by RealmRepositoryImpl.saveSurvey, looked up by (surveyId, seed). The same
 * record as the older com.bratenix.android.realm.InterviewConfig, with interviewId as start,
 * serverId as end and lastRevisionIncplSynced as date.
 */
public class SurveyRecord extends RealmObject {

    /** The server-side survey id. */
    private long surveyId;
    private int seed;
    /** The interview's database id (the key, as interviewId was). */
    @PrimaryKey
    private long start;
    /** The server's database id. */
    private long end;
    /** The interview's last modification at the time it was sent. */
    private Date date;

    public SurveyRecord() {
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
