/*
 * Wraps a newly created native property list that holds keyed values and a whole-text form.
 * setText loads text into it and getContent returns its text. setProperty stores one key's
 * content, and the three typed getters read a key back as an int or a String.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CPropertyList {

    private long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long createPropertyList();
    private native int GetPropertyLong(long nativePtr, String key);
    private native int GetPropertyShort(long nativePtr, String key);
    private native String GetPropertyString(long nativePtr, String key);
    private native String GetString(long nativePtr);
    private native void SetProperty(long nativePtr, String key, String content);
    private native void SetString(long nativePtr, String xmlDoc);

    public CPropertyList(){
        super();
        nativePtr = createPropertyList();
    }

    /**
     * getLongProperty and getShortProperty both return int, as the native declarations give it.
     */
    public int getLongProperty(String key){
        return GetPropertyLong(nativePtr, key);
    }

    public int getShortProperty(String key){
        return GetPropertyShort(nativePtr, key);
    }

    public String getStringProperty(String key){
        return GetPropertyString(nativePtr, key);
    }

    public String getContent(){
        return GetString(nativePtr);
    }

    public void setProperty(String key, String content){
        SetProperty(nativePtr, key, content);
    }

    public void setText(String content){
        SetString(nativePtr, content);
    }

}
