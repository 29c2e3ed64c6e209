/*
 * Wraps a native media resource handle, either new from createMediaResource or an existing pointer
 * such as those CQuestionnaire.getResource and getAdrResource return; the getters read file name,
 * id, checksum and type from native code and setPath writes the path.
 */
package com.bratenix.android.modelsCpp;

public class CMediaResource
{
    private long mPtr;

    private native long createMediaResource();
    private native void destroyMediaResource(final long sharedPtr);
    
    private native String getFileName(final long sharedPtr);
    private native long getId(final long sharedPtr);
    private native long getCheckSum(final long sharedPtr);
    private native int getType(final long sharedPtr);
    private native void setPath(final long sharedPtr, String path);

    public CMediaResource()
    {
        mPtr = createMediaResource();
    }

    /**
     * Stores the given pointer without calling createMediaResource.
     */
    public CMediaResource(long sharedPtr)
    {
        mPtr = sharedPtr;
    }

    public void delete()
    {
        destroyMediaResource(mPtr);
    }

    public String getFileName()
    {
        return getFileName(mPtr);
    }

    public void setPath(String path)
    {
        setPath(mPtr, path);
    }

    public long getId()
    {
        return getId(mPtr);
    }

    public long getCheckSum()
    {
        return getCheckSum(mPtr);
    }

    public int getType()
    {
        return getType(mPtr);
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }


}
