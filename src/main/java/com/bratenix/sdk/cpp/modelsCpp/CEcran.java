/*
 * Holds a native screen handle, either created here or wrapped from one returned by native code,
 * as CMasque.advanceToScreen does.
 */
package com.bratenix.sdk.cpp.modelsCpp;

public class CEcran {

    private long nativePtr;

    static {
        System.loadLibrary("ModelsJni");
    }

    private native long createEcran();

    public CEcran(){
        super();
        nativePtr = createEcran();
    }

    public CEcran(long ptr){
        super();
        this.nativePtr = ptr;
    }


    public long getNativePtr() {
        return nativePtr;
    }
}
