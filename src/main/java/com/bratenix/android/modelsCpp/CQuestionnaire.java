/*
 * Wraps a native questionnaire in mPtr, filled from XML via a CMarkup handle, configured with
 * script and resource paths, and queried for its media resources. Resources come back as
 * CMediaResource wrappers around native pointers, and the handle itself reaches CMasque through
 * getPointer.
 */
package com.bratenix.android.modelsCpp;

public class CQuestionnaire
{
    private long mPtr;

    private native long createQuestionnaire();
    private native void destroyQuestionnaire(final long sharedPtr);
    private native boolean fromXML(final long sharedPtr, final long markup);
    private native void setJSLivePath(final long sharedPtr, String jsLivePath);
    private native void setJSTestPath(final long sharedPtr, String jsTestPath);

    private native void setResourceLivePath(final long sharedPtr, String resourceLivePath);
    private native void setResourceTestPath(final long sharedPtr, String resourceTestPath);
    private native void setUsedInLocal( final long sharedPtr, boolean usedInLocal );
    private native int getResourceCount(final long sharedPtr);
    private native long getAdrResource(final long sharedPtr, int i);
    private native long getResource(final long sharedPtr, int i);
    private native boolean prepareAdxObject(final long sharedPtr, int surveyId, String serverName);

    public CQuestionnaire()
    {
        mPtr = createQuestionnaire();
    }

    /**
     * Used by CSurvey.GetQuestionnaire to wrap a handle the survey returns, without calling
     * createQuestionnaire.
     */
    public CQuestionnaire(long sharedPtr)
    {
        mPtr = sharedPtr;
    }

    public long getPointer() {
        return mPtr;
    }

    public void delete()
    {
        destroyQuestionnaire(mPtr);
    }

    public boolean fromXML(CMarkup markup)
    {
        return fromXML(mPtr, markup.getPointer());
    }

    public void setJSLivePath(String pathToJsFiles){
        setJSLivePath(mPtr, pathToJsFiles);
    }

    public void setJSTestPath(String jsTestPath){
        setJSTestPath(mPtr, jsTestPath);
    }

    public void setResourceTestPath(String resourceTestPath){
        setResourceTestPath(mPtr, resourceTestPath);
    }

    public void setResourceLivePath(String resourceLivePath){
        setResourceLivePath(mPtr, resourceLivePath);
    }

    public void setUsedInLocal( boolean usedInLocal ){
        setUsedInLocal( mPtr, usedInLocal);
    }

    public int getResourceCount(){
        return getResourceCount(mPtr);
    }

    /**
     * Both resource getters pass i unchecked to native code and wrap whatever pointer comes back
     * with CMediaResource(long); the Java side does no range check against getResourceCount.
     */
    public CMediaResource getAdrResource(int i){
        long ptr = getAdrResource(mPtr, i);
        return new CMediaResource(ptr);
    }

    public CMediaResource getResource(int i){
        long ptr = getResource(mPtr, i);
        return new CMediaResource(ptr);
    }


    /**
     * surveyId is an int here although CSurvey.getSurveyId returns long, so callers passing that
     * value must cast it.
     */
    public boolean prepareAdxObject(int surveyId, String serverName){
        return prepareAdxObject(mPtr, surveyId, serverName);
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }


}
