package app.soap.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Index 0 is Token and index 1 is SurveyID. The methods getPropertyInfo, setProperty and getProperty use the same order, and getPropertyCount()
 * must match it.
 */
public class SurveyIdProperties implements KvmSerializable {
    public String token;
    public int surveyId;

    // Fills in type, name and namespace of the property at index n.
    @Override
    public void getPropertyInfo(int n, Hashtable ht, PropertyInfo pi)
    {
        switch(n){
            case 0:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "Token";
                pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 1:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "SurveyID";
                pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
        }
    }

    // Number of properties.
    @Override
    public int getPropertyCount() {
        return 2;
    }

    // Sets the property at index n.
    @Override
    public void setProperty(int n, java.lang.Object value){
        switch(n){
            case 0:
                token = value.toString();
                break;
            case 1:
                // Non-numeric text throws NumberFormatException. A null value fails at toString.
                surveyId = Integer.parseInt(value.toString());
                break;
        }
    }

    // Returns the property at index n.
    @Override
    public Object getProperty(int n){
        switch(n){
            case 0:
                return token;
            case 1:
                // The int is autoboxed to Integer.
                return surveyId;
            default:
                return null;
        }
    }

}
