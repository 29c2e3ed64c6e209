/*
 * Wraps a native survey in mSurveyPtr, created from a SurveyObj or wrapped from an existing
 * address such as the one CFaceServer.getAdrSurvey returns. Calls forward mSurveyPtr to native
 * code: preparing the survey from two DOM strings, adding interviews as text or from a CMasque,
 * reading quota strings, and handing out its questionnaire as a CQuestionnaire wrapper.
 */
package com.bratenix.android.modelsCpp;

import com.bratenix.data.db.dao.SurveyObj;

public class CSurvey
{
    private long mSurveyPtr;
    /**
     * Set only by the SurveyObj constructor and never read in this class; the other constructors
     * leave it null.
     */
    private SurveyObj survey;



    private native long createSurvey(SurveyObj survey);
    private native void destroySurvey(long sharedPtr);
    private native void resetSurvey(long sharedPtr);

    private native boolean IsQESUptoDate(long sharedPtr );
    private native void SetQESUptoDate(long sharedPtr, boolean qesUptoDate );
    private native boolean IsQuestionnaireReady(long sharedPtr );
    private native boolean PrepareSurvey(long sharedPtr, String logicDOM, String designDOM );
    private native long GetQuestionnaire(long sharedPtr);
    private native void AddInterview(long sharedPtr, String interviewDOM );
    private native void AddInterviewFromMasque(long sharedPtr, long surveyMsq, boolean moveMode );
    private native void SetLastRevision(long sharedPtr );
    private native String GetReachedQuotas(long sharedPtr);

    private native String getName(long sharedPtr);
    private native long getSurveyId(long sharedPtr);
    private native long getNewSeed(long sharedPtr);
    private native String GetCcaQuota(long sharedPtr);
    private native String[] GetAllQuotaVectors(long sharedPtr);

    /**
     * Leaves mSurveyPtr at 0 and survey null; nothing in this class assigns either of them later.
     */
    public CSurvey(){

    }

    public CSurvey(SurveyObj survey)
    {
        this.survey = survey;
        mSurveyPtr = createSurvey(survey);
    }

    /**
     * Wraps an existing address without calling createSurvey, so no SurveyObj is attached.
     */
    public CSurvey(long surveyPtr)
    {
        mSurveyPtr = surveyPtr;
    }

    public long getSurveyPtr(){
        return mSurveyPtr;
    }

    public void destroy()
    {
        destroySurvey(mSurveyPtr);
    }

    public void resetSurvey()
    {
        resetSurvey(mSurveyPtr
        );
    }

    public boolean IsQESUptoDate(){
        return IsQESUptoDate(mSurveyPtr);
    }

    public void SetQESUptoDate(boolean qesUptoDate ){
        SetQESUptoDate(mSurveyPtr, qesUptoDate);
    }

    public boolean IsQuestionnaireReady(){
    	return IsQuestionnaireReady(mSurveyPtr);
    }

    public boolean PrepareSurvey(String logicDOM, String designDOM  ){
    	return PrepareSurvey(mSurveyPtr, logicDOM, designDOM);
    }

    /**
     * Each call wraps the returned pointer in a fresh CQuestionnaire via its long constructor.
     */
    public CQuestionnaire GetQuestionnaire(){
        long pQst = GetQuestionnaire(mSurveyPtr);
        return new CQuestionnaire(pQst);
    }

    public void AddInterview( String intDoc ){
    	AddInterview(mSurveyPtr, intDoc);
    }

    public String GetReachedQuotas(){
        return GetReachedQuotas(mSurveyPtr);
    }

    public String getName(){
        return getName(mSurveyPtr);
    }

    public long getSurveyId(){
        return getSurveyId(mSurveyPtr);
    }

    public long getNewSeed(){ return getNewSeed(mSurveyPtr); }

    public String GetCcaQuota(){
        return GetCcaQuota(mSurveyPtr);
    }

    public String[] GetAllQuotaVectors(){
        return GetAllQuotaVectors(mSurveyPtr);
    }

    /**
     * Overload of AddInterview that maps to the native AddInterviewFromMasque, passing the masque
     * by handle plus the moveMode flag.
     */
    public void AddInterview(CMasque pMasque, boolean moveMode){
    	AddInterviewFromMasque(mSurveyPtr,pMasque.getPointer(), moveMode);
    }

    public void SetLastRevision(){
        SetLastRevision(mSurveyPtr);
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }
}
