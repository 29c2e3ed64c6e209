/*
 * Holds a native document handle in mPtr; setDoc loads text and GetDoc reads it back, and
 * getPointer lets CMasque and CQuestionnaire read or write the same document.
 */
package com.bratenix.android.modelsCpp;

public class CMarkup
{
    private long mPtr;

    private native long createMarkup();
    private native void destroyMarkup(final long sharedPtr);
    private native boolean setDoc(long sharedPtr, String doc);
    private native String GetDoc(long sharedPtr);

    public CMarkup()
    {
        mPtr = createMarkup();
    }

    public long getPointer() {
        return mPtr;
    }

    public void delete()
    {
        destroyMarkup(mPtr);
    }

    public boolean setDoc(String doc )
    {
        return setDoc(mPtr,doc);
    }

    public String GetDoc()
    {
        return GetDoc(mPtr);
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }


}
