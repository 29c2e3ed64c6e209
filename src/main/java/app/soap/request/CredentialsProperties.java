package app.soap.request;

import java.util.Hashtable;

import t9.e_2;
import t9.g_2;

/**
 * Index 0 is Password and index 1 is UserName, the reverse of the field declaration order. The
 * methods a, c and d must keep that order.
 */
public class CredentialsProperties implements e_2{
    public String userName;
    public String password;

    // Fills in type, name and namespace of the property at index n.
    @Override
    public void a(int n, Hashtable ht, g_2 pi){
        switch(n){
            case 0:
                pi.j = pi.n;
                pi.f = "Password";
                pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 1:
                pi.j = pi.n;
                pi.f = "UserName";
                pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
        }
    }

    // Number of properties.
    @Override
    public int b(){
        return 2;
    }

    // Sets the property at index n.
    @Override
    public void c(int n, java.lang.Object value){
        // Indices other than 0 and 1 are ignored. A null value throws at toString.
        switch(n){
            case 0:
                password = value.toString();
                break;
            case 1:
                userName = value.toString();
                break;
        }
    }

    // Returns the property at index n.
    @Override
    public Object d(int n){
        switch(n){
            case 0:
                return password;
            case 1:
                return userName;
            default:
                return null;
        }
    }

}
