/*
 * Wraps a native questionnaire, either created here or wrapped from a handle such as the one
 * CSurvey.getQuestionnaire returns. It is filled from a CMarkup and given script and media folders
 * for test and live use, plus a local-usage flag. Media resources are exposed by index as
 * CMediaResource wrappers. CMasque's constructor and getFaceDescription consume its handle, and
 * destroy hands the handle to the native destroy routine.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CQuestionnaire {

    /**
     * Final, so an instance always refers to the same native object; destroy does not clear it.
     */
    private final long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long createQuestionnaire();

    private native void destroyQuestionnaire(long nativePtr);

    private native void setJSTestPath(long nativePtr, String jsTestPath);

    private native void setResourceTestPath(long nativePtr, String mediaTestPath);

    private native void setJSLivePath(long nativePtr, String jsLivePath);

    private native void setResourceLivePath(long nativePtr, String mediaLivePath);

    private native void setUsedInLocal(long nativePtr, boolean used);

    private native boolean fromXML(long nativePtr, long cMarkup);

    private native int getResourceCount(long nativePtr);

    private native long getResource(long nativePtr, int id);

    private native long getAdrResource(long nativePtr, int id);

    private native boolean prepareAdxObject(long nativePtr, int adxId, String tmpFolder);

    public CQuestionnaire() {
        super();
        nativePtr = createQuestionnaire();
    }

    public CQuestionnaire(long ptr) {
        super();
        this.nativePtr = ptr;
    }

    public void destroy() {
        destroyQuestionnaire(this.nativePtr);
    }

    public boolean loadFromXml(CMarkup cMarkup) {
        // Reads whatever document the markup holds at the time of this call.
        return fromXML(this.nativePtr, cMarkup.getNativePtr());
    }

    public CMediaResource getAdrMediaResource(int id) {
        // Differs from getMediaResource only in which native lookup runs; both build a new
        // CMediaResource on each call, with no index check here.
        return new CMediaResource(getAdrResource(nativePtr, id));
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public CMediaResource getMediaResource(int id) {
        return new CMediaResource(getResource(nativePtr, id));
    }

    public int getMediaResourceCount() {
        return getResourceCount(nativePtr);
    }

    public boolean prepareAdxEntry(int adxId, String tmpFolder) {
        // The temporary folder is passed as given, and the result is the native success flag.
        return prepareAdxObject(nativePtr, adxId, tmpFolder);
    }

    public void setJsLivePath(String jsLivePath) {
        setJSLivePath(nativePtr, jsLivePath);
    }

    public void setJsTestPath(String jsTestPath) {
        setJSTestPath(nativePtr, jsTestPath);
    }

    public void setMediaLivePath(String mediaLivePath) {
        setResourceLivePath(nativePtr, mediaLivePath);
    }

    public void setMediaTestPath(String mediaTestPath) {
        setResourceTestPath(nativePtr, mediaTestPath);
    }

    public void setLocalUsage(boolean used) {
        setUsedInLocal(nativePtr, used);
    }
}
