/*
 * Reads the fields of a native media resource through a handle it never creates. Instances come
 * from CQuestionnaire.getMediaResource or getAdrMediaResource, and each getter and setFilePath
 * forwards that handle to one native call.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CMediaResource {

    private long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long getCheckSum(long nativePtr);
    private native long getId(long nativePtr);
    private native String getFileName(long nativePtr);
    private native int getType(long nativePtr);
    private native void setPath(long nativePtr, String path);

    public CMediaResource(long nativePtr) {
        super();
        this.nativePtr = nativePtr;
    }

    /**
     * Checksum and id come back as long values, and the type as an int.
     */
    public long getChecksumValue(){
        return getCheckSum(nativePtr);
    }

    public String getFileNameText(){
        return getFileName(nativePtr);
    }

    public long getResourceId(){
        return getId(nativePtr);
    }

    public int getResourceType(){
        return getType(nativePtr);
    }

    public void setFilePath(String path){
        setPath(nativePtr, path);
    }
}
