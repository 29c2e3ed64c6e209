package app.soap.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request with no fields: getPropertyCount() is 0, so no index is valid and getProperty always returns null.
 */
public class EmptyProperties implements KvmSerializable{
    // No properties to describe.
    @Override
    public void getPropertyInfo(int n, Hashtable ht, PropertyInfo pi)
    {
    }

    @Override
    public int getPropertyCount()
    {
        return 0;
    }

    @Override
    public void setProperty(int n, java.lang.Object value){
    }

    @Override
    public Object getProperty(int n){
        return null;
    }

}
