/*
 * Wraps a native survey handle such as the one CFaceServer.getAdrSurvey returns. Through it,
 * callers prepare the survey, check whether its questionnaire is ready and fetch it as a
 * CQuestionnaire. They also draw seeds, add interviews from text or from a CMasque, and read or
 * update revision, up-to-date and quota state. Every method forwards nativePtr to a single native
 * call.
 */
package com.bratenix.sdk.cpp.modelsCpp;

import androidx.annotation.Keep;

public class CSurvey {

    /**
     * Not final; it stays 0 unless the long constructor sets it.
     */
    private long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long getSurveyId(long nativePtr);
    private native String getName(long nativePtr);
    private native boolean PrepareSurvey(long nativePtr, String firstValue, String secondValue);
    private native long getNewSeed(long nativePtr);
    private native boolean IsQuestionnaireReady(long nativePtr);
    private native long GetQuestionnaire(long nativePtr);
    private native void AddInterview(long nativePtr, String string);
    private native void AddInterviewFromMasque(long nativePtr, long cMasque, boolean uuid);

    private native boolean IsQESUptoDate(long nativePtr);
    private native void SetQESUptoDate(long nativePtr, boolean shswUpToDate);
    private native void SetLastRevision(long nativePtr);
    private native String[] GetAllQuotaVectors(long nativePtr);
    private native String GetCcaQuota(long nativePtr);
    private native void resetSurvey(long nativePtr);


    public CSurvey(){
        // Leaves nativePtr at 0, and every wrapper below then passes 0 to native code.
        super();
    }

    public CSurvey(long ptr){
        super();
        this.nativePtr = ptr;
    }

    public void addInterviewFromMasque(CMasque cMasque, boolean uuid){
        // Only the masque's handle and the flag are sent; this object does not keep a reference to
        // the CMasque.
        AddInterviewFromMasque(nativePtr,cMasque.getNativePtr(), uuid);
    }

    public void addInterview(String string){
        AddInterview(nativePtr, string);
    }


    public CQuestionnaire getQuestionnaire(){
        // Each call builds a new CQuestionnaire wrapper around the returned handle.
        return new CQuestionnaire(GetQuestionnaire(nativePtr));
    }

    public boolean isQuestionnaireReady(){
        return IsQuestionnaireReady(nativePtr);
    }

    public boolean prepareSurvey(String firstValue, String secondValue) {
        return PrepareSurvey(nativePtr, firstValue, secondValue);
    }

    public long generateSeed(){
        // The long result matches the type of the seed parameter of CMasque.initNew.
        return getNewSeed(nativePtr);
    }

    public long getNativePtr() {
        return nativePtr;
    }

    @Keep
    public boolean IsQESUptoDate() {
        return IsQESUptoDate(nativePtr);
    }

    @Keep
    public void SetQESUptoDate(boolean upToDate) {
        SetQESUptoDate(nativePtr, upToDate);
    }

    @Keep
    public void SetLastRevision() {
        SetLastRevision(nativePtr);
    }

    @Keep
    public String[] GetAllQuotaVectors() {
        return GetAllQuotaVectors(nativePtr);
    }

    @Keep
    public String GetCcaQuota() {
        return GetCcaQuota(nativePtr);
    }

    @Keep
    public String getName(){
        return getName(nativePtr);
    }

    @Keep
    public long getSurveyId(){
        return getSurveyId(nativePtr);
    }

    @Keep
    public void resetSurvey(){
        resetSurvey(nativePtr);
    }
}
