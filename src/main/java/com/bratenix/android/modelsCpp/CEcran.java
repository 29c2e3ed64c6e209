/*
 * Holds a native handle in mPtr, made by createEcran or wrapped from an existing pointer, as
 * CMasque.AvancerEcran does; delete passes it to destroyEcran.
 */
package com.bratenix.android.modelsCpp;

public class CEcran
{
    private long mPtr;

    public CEcran()
    {
        mPtr = createEcran();
    }

    public CEcran(long sharedPtr)
    {
        mPtr = sharedPtr;
    }

    private native long createEcran();
    private native void destroyEcran(final long sharedPtr);

    public long getPointer() {
        return mPtr;
    }

    public void delete()
    {
        destroyEcran(mPtr);
    }

    static
    {
        System.loadLibrary( "ModelsJni" );
    }


}
