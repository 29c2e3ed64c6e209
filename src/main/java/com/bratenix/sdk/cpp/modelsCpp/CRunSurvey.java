/*
 * Wraps a native object created in the constructor. It renders a CMasque screen as HTML text and
 * handles posted data from a CIsapiParameter, passing the handles of the objects it is given in
 * both cases.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CRunSurvey {

    private long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long createRunSurvey();
    private native String CreateHTMLFile(long nativePtr, long cMasque, long ecranPtr, int style);
    private native String[] ReadDataFromPost(long nativePtr, int csrfToken, long cMasque, long parameterPtr);

    public CRunSurvey(){
        super();
        nativePtr = createRunSurvey();
    }

    public String createHtmlFile(CMasque cMasque, CEcran ecranPtr, int style){
        return CreateHTMLFile(nativePtr, cMasque.getNativePtr(), ecranPtr.getNativePtr(), style);
    }

    public String[] readDataFromPost(int csrfToken, CMasque masque, CIsapiParameter isapiParameter){
        // The int token is sent along with both handles, and the returned array comes straight
        // from native code.
        return ReadDataFromPost(nativePtr, csrfToken, masque.getNativePtr(), isapiParameter.getNativePtr());
    }

}
