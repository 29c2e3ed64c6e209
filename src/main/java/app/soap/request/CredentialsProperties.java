package app.soap.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Index 0 is Password and index 1 is UserName, the reverse of the field declaration order. The
 * methods getPropertyInfo, setProperty and getProperty must keep that order.
 */
public class CredentialsProperties implements KvmSerializable{
    public String userName;
    public String password;

    // Fills in type, name and namespace of the property at index n.
    @Override
    public void getPropertyInfo(int n, Hashtable ht, PropertyInfo pi){
        switch(n){
            case 0:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "Password";
                pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 1:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "UserName";
                pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
        }
    }

    // Number of properties.
    @Override
    public int getPropertyCount(){
        return 2;
    }

    // Sets the property at index n.
    @Override
    public void setProperty(int n, java.lang.Object value){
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
    public Object getProperty(int n){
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
