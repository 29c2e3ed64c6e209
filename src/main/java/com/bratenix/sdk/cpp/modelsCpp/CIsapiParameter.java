/*
 * Wraps a native parser for posted request data. The constructor creates the native object, and
 * the parse methods feed text into that same object. getParameter reads values back by key.
 * getNativePtr exposes the handle for CRunSurvey.readDataFromPost.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CIsapiParameter {

    private long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long createIsapiParameter();
    private native boolean Parse(long nativePtr, String PostedData);
    private native void ParseIndividualComponents(long nativePtr, String filedata, String filename);
    private native void ParseIndividualComponent(long nativePtr, String filedata);
    private native String Get(long nativePtr, String Key);

    public CIsapiParameter(){
        super();
        nativePtr = createIsapiParameter();
    }

    public String getParameter(String key){
        return Get(nativePtr, key);
    }

    public boolean parse(String postedData){
        return Parse(nativePtr, postedData);
    }

    public void parseComponent(String filedata){
        ParseIndividualComponent(nativePtr, filedata);
    }

    /**
     * Unlike parseComponent, this variant also forwards a file name with the data.
     */
    public void parseComponents(String filedata, String filename){
        ParseIndividualComponents(nativePtr, filedata, filename);
    }

    public long getNativePtr() {
        return nativePtr;
    }
}
