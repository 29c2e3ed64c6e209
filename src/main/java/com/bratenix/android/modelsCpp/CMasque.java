/*
 * Wraps a native object in mPtr, made empty by createMasque or built from a questionnaire's
 * handle, and forwards most public calls to a native method with mPtr first. Other wrappers join
 * in through getPointer: CMarkup for FromXml and ToXml, CEcran for PreparerEcran and AvancerEcran,
 * CQuestionnaire for the constructor and getMasqueFaceDescription. CreateNew alone takes raw
 * handles instead of wrappers.
 */
package com.bratenix.android.modelsCpp;

public class CMasque
{
    private long mPtr;

    private native long createMasque();
    private native void destroyMasque(final long sharedPtr);

    private native long CMasqueFromQuestionnaire(long pQst );
    private native boolean CreateNew( long sharedPtr, long pQuestionnaire, long pServer, boolean isOnline );
    private native void SetQuota( long sharedPtr, long quota );
    private native void SetMode(long sharedPtr, long mode );
    private native boolean FromXml( long sharedPtr, long pDocument );
    private native boolean ApplySkipRoutings(long sharedPtr);
    private native int GetNbrReponse(long sharedPtr);
    private native boolean Reculer(long sharedPtr, int pos);
    private native void ToXml(long sharedPtr, long pDocument);
    private native long AvancerEcran( long sharedPtr, long pEcran );
    private native void PreparerEcran( long sharedPtr, long pEcran, boolean isOnline, boolean updateTime);
    private native int GetReponseActive( long sharedPtr );
    private native boolean Avancer(long sharedPtr);
    private native int GetFirstEmptyPosition( long sharedPtr );
    private native void Reposition(long sharedPtr, int pos);
    private native void SetAgentName(long sharedPtr, String agentName );
    private native void SetDeviceId(long sharedPtr, String deviceId );
    
    private native void storePicture(long sharedPtr, byte[] buffer, String fileName, String lang, int mediatype);
    private native void storePictureLocally(long sharedPtr, int intervId, String fileName);
    
    private native void SetLatitude(long sharedPtr, double lat );
    private native void SetLongitude(long sharedPtr, double longi );
    private native double GetLatitude(long sharedPtr );
    private native double GetLongitude(long sharedPtr );

    private native void SetWebIdentity(long sharedPtr, String wi );
    private native void SetWebResolution(long sharedPtr, String wr );
    private native void SetWebCapabilities(long sharedPtr, String wc_text );
    private native void SetCompleted(long sharedPtr, boolean interviewCompleted );

    private native Object FindLocalFilesToUpload(long sharedPtr );
    private native void setUploadedFile(long sharedPtr, String uploadedFile, int opTag );
    private native String GetGUID(long sharedPtr);
    private native String getMasqueFaceDescription(long pQuest, long sharedPtr );


    public CMasque()
    {
        mPtr = createMasque();
    }
    /**
     * Takes the questionnaire's handle only; mPtr comes from CMasqueFromQuestionnaire, so
     * createMasque is not called here.
     */
    public CMasque(CQuestionnaire questionnaire)
    {
        mPtr = CMasqueFromQuestionnaire(questionnaire.getPointer());
    }

    public long getPointer() {
        return mPtr;
    }

    public void delete()
    {
        destroyMasque(mPtr);
    }

    /**
     * The arguments are raw handles rather than wrappers and are passed unchanged after mPtr,
     * along with isOnline.
     */
    public boolean CreateNew( final long pQuestionnaire, final long pServer, final boolean isOnline )
    {
        return CreateNew(mPtr, pQuestionnaire, pServer, isOnline);
    }

    /**
     * Forwards the survey's address to the native SetQuota.
     */
    public void SetQuotas(long pSurvey )
    {
        SetQuota(mPtr, pSurvey);
    }

    public void setMode(long mode )
    {
        SetMode(mPtr, mode);
    }

    public boolean FromXml( final CMarkup pDocument )
    {
        return FromXml(mPtr, pDocument.getPointer());
    }

    public boolean ApplySkipRoutings()
    {
        return ApplySkipRoutings(mPtr);
    }

    public int GetNbrReponse()
    {
        return GetNbrReponse(mPtr);
    }

    /**
     * iReverseDepth reaches native Reculer as its pos argument without any Java-side range check.
     */
    public boolean Reculer(int iReverseDepth )
    {
        return Reculer(mPtr, iReverseDepth);
    }

    public void ToXml(CMarkup pDocument )
    {
        ToXml(mPtr, pDocument.getPointer());
    }

    /**
     * The returned pointer is wrapped with the CEcran(long) constructor, so no new native screen
     * is created on the Java side; pEcran itself is only read for its handle.
     */
    public CEcran AvancerEcran( final CEcran pEcran )
    {
        long ptr = AvancerEcran(mPtr,pEcran.getPointer());
        return new CEcran(ptr);
    }

    /**
     * updateLastInterviewTime maps to the native updateTime flag; the screen is passed by handle,
     * so native code receives pEcran's object rather than a copy made in Java.
     */
    public void PreparerEcran( final CEcran pEcran, final boolean isOnline, final boolean updateLastInterviewTime)
    {
        PreparerEcran(mPtr, pEcran.getPointer(), isOnline, updateLastInterviewTime);
    }

    public int GetReponseActive()
    {
        return GetReponseActive(mPtr);
    }

    public boolean Avancer()
    {
        return Avancer(mPtr);
    }

    public int getFirstEmptyPosition()
    {
        return GetFirstEmptyPosition(mPtr);
    }

    public void Reposition(int pos )
    {
        Reposition(mPtr, pos);
    }

    public void setAgentName(String agentName )
    {
        SetAgentName(mPtr, agentName);
    }

    public void setDeviceId(String devceId )
    {
        SetDeviceId(mPtr, devceId);
    }

    /**
     * buffer, fileName, lang and mediatype go to native code with mPtr; the Java side neither
     * copies nor checks them.
     */
    public void storePicture(byte[] buffer, String fileName, String lang, int mediatype)
    {
        storePicture(mPtr, buffer, fileName, lang,mediatype);
    }

    /**
     * Unlike storePicture, no bytes are passed here, only an id and fileName.
     */
    public void storePictureLocally(int Id, String fileName)
    {
        storePictureLocally(mPtr, Id, fileName);
    }

    /**
     * Latitude and longitude live only in native state; no Java field caches them.
     */
    public double getLongitude()
    {
        return GetLongitude(mPtr);
    }

    public void setLongitude( double longitude )
    {
        SetLongitude(mPtr,longitude);
    }

    public double getLatitude()
    {
        return GetLatitude(mPtr);
    }

    public void setLatitude( double latitude )
    {
        SetLatitude(mPtr,latitude);
    }

    /**
     * The three web setters each forward one string with mPtr; none of the strings is stored on
     * the Java side.
     */
    public void setWebIdentity( String webIdentity )
    {
        SetWebIdentity(mPtr, webIdentity);
    }

    public void setWebResolution( String webResolution )
    {
        SetWebResolution(mPtr, webResolution);
    }

    public void setWebCapabilities( String webCapabilies )
    {
        SetWebCapabilities(mPtr, webCapabilies);
    }

    public void setCompleted( boolean completed )
    {
        SetCompleted(mPtr, completed);
    }

    /**
     * The return type is Object, so the concrete type comes from native code and callers must cast
     * it.
     */
    public Object FindLocalFilesToUpload()
    {
        return FindLocalFilesToUpload(mPtr);
    }

    public String GetGUID(){
        return  GetGUID(mPtr);
    }

    public void setUploadedFile( String uploadedFile, int opTag )
    {
        setUploadedFile(mPtr,uploadedFile,opTag);
    }

    /**
     * Argument order differs from the other calls here: the questionnaire handle goes first and
     * mPtr second, matching the native signature.
     */
    public String getMasqueFaceDescription(CQuestionnaire questionnaire){
        return getMasqueFaceDescription(questionnaire.getPointer(), mPtr);
    }


    static {
        System.loadLibrary( "ModelsJni" );
    }


}
