/*
 * Wraps a native parameter object: createIsapiParameter makes the handle held in mPtr, the Parse
 * methods feed strings into it, Get reads values back by key, and getPointer hands the handle to
 * CRunSurvey.ReadDataFromPost.
 */
package com.bratenix.android.modelsCpp;

public class CIsapiParameter
{
    private long mPtr;

	private native long createIsapiParameter();
    private native void destroyIsapiParameter(final long sharedPtr);
	private native boolean Parse(long sharedPtr, String str );
	private native void ParseIndividualComponent(long sharedPtr, String str );
	private native void ParseIndividualComponents(long sharedPtr, String str, String str2 );
	private native String Get(long sharedPtr, String val );
    
    public CIsapiParameter()
    {
    	mPtr = createIsapiParameter();
    }
    
    public long getPointer()
    {
    	return mPtr;
    }
    
    public void delete()
    {
    	destroyIsapiParameter(mPtr);
    }
    
    /**
     * The boolean reports the native parse outcome, unlike the two ParseIndividual methods, which
     * return nothing.
     */
    public boolean Parse( String str ) 
    {
    	return this.Parse(mPtr, str);
    }
    
    public void ParseIndividualComponents( String str1, String str2 ) 
    {
    	this.ParseIndividualComponents(mPtr, str1, str2);
    }

    public void ParseIndividualComponent( String str ) 
    {
    	this.ParseIndividualComponent(mPtr, str);
    }

    public String Get( String str ) 
    {
    	return this.Get(mPtr, str);
    }

    static {
        System.loadLibrary( "ModelsJni" );
    }
}
