/*
 * Wraps a native handle whose two calls take other wrappers by handle: CreateHTMLFile passes a
 * CMasque, a CEcran and an interview time and returns a String, while ReadDataFromPost passes an
 * encode id, a CMasque and a CIsapiParameter and returns a String array.
 */
package com.bratenix.android.modelsCpp;

public class CRunSurvey
{
    private long mPtr;

    private native long createRunSurvey();
    private native void destroyRunSurvey(final long sharedPtr);
    private native String CreateHTMLFile(long sharedPtr, long pMasque, long pEcran, int nInterviewTime );
    private native String[] ReadDataFromPost(long sharedPtr, int nEncodeId, long pMasque, long pIsapi);

    public CRunSurvey()
    {
        mPtr = createRunSurvey();
    }

    public long getPointer() {
        return mPtr;
    }

    public void delete()
    {
        destroyRunSurvey(mPtr);
    }

    public String CreateHTMLFile(CMasque pMasque, CEcran pEcran, int nInterviewTime)
    {
        return CreateHTMLFile(mPtr, pMasque.getPointer(), pEcran.getPointer(), nInterviewTime);
    }

    public String[] ReadDataFromPost(int nEncodeId, CMasque pMasque, CIsapiParameter pIsapi)
    {
        return ReadDataFromPost(mPtr, nEncodeId, pMasque.getPointer(), pIsapi.getPointer());
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }


}
