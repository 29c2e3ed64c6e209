/*
 * Wraps a native XML document: setDocument loads text and returns the native result, and
 * getDocument returns the text. CMasque and CQuestionnaire read from or write into the document
 * through its handle.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CMarkup {

    private long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native String GetDoc(long nativePtr);
    private native boolean setDoc(long nativePtr, String xmlDoc);

    private native long createMarkup();
    public CMarkup(){
        super();
        nativePtr = createMarkup();
    }

    public String getDocument(){
        return GetDoc(nativePtr);
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public boolean setDocument(String text){
        return setDoc(nativePtr, text);
    }
}
