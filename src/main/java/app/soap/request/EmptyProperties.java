package app.soap.request;

import java.util.Hashtable;

import t9.e_2;
import t9.g_2;

/**
 * Request with no fields: b() is 0, so no index is valid and d always returns null.
 */
public class EmptyProperties implements e_2{
    // No properties to describe.
    @Override
    public void a(int n, Hashtable ht, g_2 pi)
    {
    }

    @Override
    public int b()
    {
        return 0;
    }

    @Override
    public void c(int n, java.lang.Object value){
    }

    @Override
    public Object d(int n){
        return null;
    }

}
