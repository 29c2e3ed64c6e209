/*
 * Wraps a native property list: SetString and GetString move the whole list as one string, while
 * GetProperty* and SetProperty address single named entries. mPtr comes from createPropertyList or
 * from a pointer given to the long constructor.
 */
package com.bratenix.android.modelsCpp;

public class CPropertyList
{
    private long mPtr;

    private native long createPropertyList();
    private native void destroyPropertyList(final long sharedPtr);
    private native String GetString(long sharedPtr);
    private native void SetString(long sharedPtr, String propertyList );
    private native String GetPropertyString(long sharedPtr, String propertyName );
    private native int GetPropertyLong(long sharedPtr, String propertyName );
    private native int GetPropertyShort(long sharedPtr, String propertyName );
    private native void SetProperty(long sharedPtr, String propertyName, String propertyValue );

    public CPropertyList()
    {
        mPtr = createPropertyList();
    }

    public CPropertyList(long sharedPtr)
    {
        mPtr = sharedPtr;
    }

    public long getPointer() {
        return mPtr;
    }

    public void SetString(String propertyList)
    {
        SetString(mPtr, propertyList);
    }

    public String GetPropertyString(String propertyName)
    {
        return GetPropertyString(mPtr, propertyName);
    }

    /**
     * Despite the name, the native result is declared int, so the value is a 32-bit Java int, the
     * same as GetPropertyShort.
     */
    public int GetPropertyLong(String propertyName)
    {
        return GetPropertyLong(mPtr,propertyName);
    }

    public int GetPropertyShort(String propertyName)
    {
        return GetPropertyShort(mPtr,propertyName);
    }

    /**
     * Both name and value travel as strings; there is no numeric setter here, so the caller must
     * format numbers.
     */
    public void SetProperty(String propertyName, String propertyValue){
        SetProperty(mPtr, propertyName, propertyValue);
    }

    public String GetString(){
        return GetString(mPtr);
    }

    public void delete()
    {
        destroyPropertyList(mPtr);
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }


}
