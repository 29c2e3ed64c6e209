/*
 * Holds one row of TBL_interview as a plain mutable object. InterviewDao.bindValues writes the
 * fields set through the constructors or setters into columns, and InterviewDao.readEntity reads
 * rows back into it; InterviewDao.updateKeyAfterInsert stores the generated id after an insert.
 * Unlike SurveyObj and ResourceObj, it keeps no DAO session and resolves no related objects, so
 * the server and survey are known only by the ids it holds.
 */
package com.bratenix.data.db.dao;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * Entity mapped to table "TBL_interview": one interview stored on the device (its file name, state
 * and the survey and server it belongs to).
 */
@Keep
public class Interview {

    /**
     * Null on a new object, so the insert leaves _id unbound and SQLite assigns the next key;
     * InterviewDao.updateKeyAfterInsert then stores that row id here.
     */
    private Long id;
    private Date creationDate;
    private boolean isFinished;
    private boolean isSynchronized;
    private int seed;
    /** Database id of the server (TBL_server._id). */
    private long serverId;
    private String filename;
    /** The survey's id on its server. */
    private long surveyId;
    private Date last_modified;

    public Interview() {
    }

    public Interview(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the column order of TBL_interview, which InterviewDao.readEntity
     * relies on when it passes cursor values by position.
     */
    public Interview(Long id, Date creationDate, boolean isFinished, boolean isSynchronized, int seed, long serverId, String filename, long surveyId, Date last_modified) {
        this.id = id;
        this.creationDate = creationDate;
        this.isFinished = isFinished;
        this.isSynchronized = isSynchronized;
        this.seed = seed;
        this.serverId = serverId;
        this.filename = filename;
        this.surveyId = surveyId;
        this.last_modified = last_modified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public boolean isSynchronized() {
        return isSynchronized;
    }

    public void setSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public Date getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(Date last_modified) {
        this.last_modified = last_modified;
    }

}
