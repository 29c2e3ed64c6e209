/*
 * Wraps a native object built from a questionnaire's handle and drives an interview with it. It is
 * loaded from or written to a CMarkup and moved between screens with advance, moveBack, moveTo and
 * advanceToScreen. It also receives metadata such as agent, device, coordinates, mode, quota and
 * web details. Screens are CEcran handles prepared here and then rendered by CRunSurvey together
 * with this object, and CSurvey.addInterviewFromMasque takes this handle too. Every public method
 * forwards the final nativePtr to a single native call, and no other state is kept on the Java
 * side.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CMasque {

    /**
     * Assigned only in the constructor, from the questionnaire; no constructor here creates a
     * standalone native object.
     */
    private final long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native void storePicture(long nativePtr, byte[] bytes, String folderName, String fieldName, int posResp);
    private native void storePictureLocally(long nativePtr, int posResp, String fileName);
    private native boolean ApplySkipRoutings(long nativePtr);
    private native boolean Avancer(long nativePtr);
    private native long AvancerEcran(long nativePtr, long ecran);
    private native long CMasqueFromQuestionnaire(long cQuestionnaire);
    private native boolean CreateNew(long nativePtr, long surveyId, long SeedId, boolean isCompleted);
    private native Object FindLocalFilesToUpload(long nativePtr);

    private native int GetFirstEmptyPosition(long nativePtr);
    private native boolean FromXml(long nativePtr, long cMarkup);
    private native void ToXml(long nativePtr, long cMarkup);
    private native int GetNbrReponse(long nativePtr);
    private native int GetReponseActive(long nativePtr);
    private native String GetGUID(long nativePtr);
    private native void PreparerEcran(long nativePtr, long ecranPtr, boolean skipRoutings, boolean bool);
    private native boolean Reculer(long nativePtr, int ecran);
    private native void Reposition(long nativePtr, int ecran);
    private native void SetAgentName(long nativePtr, String agentName);
    private native void setUploadedFile(long nativePtr, String fileName, int posResp);
    private native void SetWebCapabilities(long nativePtr, String capabilities);
    private native void SetWebIdentity(long nativePtr, String webIdentity);
    private native void SetWebResolution(long nativePtr, String webResolution);
    private native void SetInterviewStatus(long nativePtr, boolean status);
    private native void SetMode(long nativePtr, long mode);
    private native void SetLatitude(long nativePtr, double latitude);
    private native void SetLongitude(long nativePtr, double longitude);
    private native void SetQuota(long nativePtr, long mode);
    private native void SetDeviceId(long nativePtr, String deviceId);
    private native void destroyMasque(long nativePtr);
    private native String getMasqueFaceDescription(long cQuestionnaire, long cMasque);

    public void setWebIdentity(String webIdentity){
        SetWebIdentity(nativePtr, webIdentity);
    }
    public void setWebResolution(String webResolution){
        SetWebResolution(nativePtr, webResolution);
    }

    /**
     * Sends the image bytes together with the folder, field and response position;
     * savePictureLocally sends only the position and a file name.
     */
    public void savePicture(byte[] bytes, String folderName, String fieldName, int posResp){
        storePicture(nativePtr, bytes, folderName, fieldName, posResp);
    }

    public void savePictureLocally(int posResp, String fileName){
        storePictureLocally(nativePtr, posResp,fileName);
    }
    public boolean applySkipRoutings(){
        return ApplySkipRoutings(nativePtr);
    }
    public boolean advance(){
        return Avancer(nativePtr);
    }
    public CEcran advanceToScreen(CEcran ecran){
        // The given screen's handle goes in, and the result is always a separate CEcran wrapper,
        // even if native code returns the same handle.
        return new CEcran(AvancerEcran(nativePtr, ecran.getNativePtr()));
    }

    /**
     * Arguments reach CreateNew in this order: survey id, seed, then the boolean, which fills its
     * isCompleted parameter.
     */
    public boolean initNew(long surveyId, long LSeedId,  boolean enumerateur){
        return CreateNew(nativePtr, surveyId, LSeedId, enumerateur);
    }

    /**
     * The return type is Object, so the caller has to cast to whatever the native side builds.
     */
    public Object findLocalFilesToUpload() {
       return FindLocalFilesToUpload( nativePtr);
    }

    public boolean loadFromXml(CMarkup cMarkup){
        // Reads from the markup's handle; saveToXml goes the other way and writes this object into
        // the markup.
        return FromXml(nativePtr, cMarkup.getNativePtr());
    }

    public String getGuid(){
        return GetGUID(nativePtr);
    }

    public int getResponseCount(){
        return GetNbrReponse(nativePtr);
    }

    public int getActiveResponse(){
        return GetReponseActive(nativePtr);
    }

    /**
     * Unlike advanceToScreen, no new CEcran is made: the same screen handle is passed in and
     * nothing is returned.
     */
    public void prepareScreen(CEcran ecran, boolean skipRoutings, boolean bool){
        PreparerEcran(nativePtr, ecran.getNativePtr(), skipRoutings,bool);
    }
    /**
     * The count goes to Reculer's int parameter as it is; moveTo passes a screen id to Reposition
     * instead.
     */
    public boolean moveBack(int nb){
        return Reculer(nativePtr, nb);
    }
    public void moveTo(int ecranId){
        Reposition(nativePtr, ecranId);
    }

    public void setQuota(long quota){
        SetQuota(nativePtr, quota);
    }

    public void saveToXml(CMarkup cMarkup){
        ToXml(nativePtr, cMarkup.getNativePtr());
    }

    public void destroy(){
        destroyMasque(nativePtr);
    }

    public int getFirstEmptyPosition(){
        return GetFirstEmptyPosition(nativePtr);
    }

    public CMasque(CQuestionnaire cQuestionnaire){
        super();
        // The questionnaire must already hold a native handle, because that pointer is the only
        // input to the native factory.
        nativePtr = CMasqueFromQuestionnaire(cQuestionnaire.getNativePtr());
    }

    public String getFaceDescription(CQuestionnaire cQuestionnaire){
        // The questionnaire handle goes first and this object's handle second, matching
        // getMasqueFaceDescription's parameter order.
        return getMasqueFaceDescription(cQuestionnaire.getNativePtr(), nativePtr);
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public void setAgentName(String agentName){
        SetAgentName(nativePtr, agentName);
    }

    public void setInterviewStatus(boolean status){
        SetInterviewStatus(nativePtr, status);
    }

    public void setDeviceId(String deviceId){
        SetDeviceId(nativePtr, deviceId);
    }

    public void setLatitude(double lat){
        SetLatitude(nativePtr, lat);
    }

    public void setLongitude(double longitude){
        SetLongitude(nativePtr, longitude);
    }

    public void setMode(long mode){
        SetMode(nativePtr, mode);
    }

    public void setUploadedFile(String fileName, int posResp){
        setUploadedFile(nativePtr, fileName, posResp);
    }

    public void setWebCapabilities(String webCapabilities){
        SetWebCapabilities(nativePtr, webCapabilities);
    }

}
