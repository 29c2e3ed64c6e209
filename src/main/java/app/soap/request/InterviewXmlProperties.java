package app.soap.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Three request fields are exposed by index: 0 Token, 1 InterviewXML, 2 SurveyID. The methods getPropertyInfo, setProperty
 * and getProperty share this order, and it must stay in step with getPropertyCount().
 */
public class InterviewXmlProperties implements KvmSerializable {

    public String token;
    public String interviewXml;
    public int surveyId;


    // Fills in type, name and namespace of the property at index n.
    @Override
    public void getPropertyInfo(int n, Hashtable ht, PropertyInfo pi)
    {
        // An index outside 0..2 leaves pi unchanged.
        switch(n){
            case 0:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "Token";
                pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 1:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "InterviewXML";
                pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 2:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "SurveyID";
                pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
        }
    }

    // Number of properties.
    @Override
    public int getPropertyCount()
    {
        return 3;
    }

    // Sets the property at index n.
    @Override
    public void setProperty(int n, java.lang.Object value){
        switch(n){
            case 0:
                token = value.toString();
                break;
            case 1:
                interviewXml = value.toString();
                break;
            case 2:
                // Non-numeric text throws NumberFormatException, so "12" sets 12 but "12.0" fails.
                // A null value fails at toString.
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
                return interviewXml;
            case 2:
                // The int is autoboxed to Integer.
                return surveyId;
            default:
                return null;
        }
    }

}
