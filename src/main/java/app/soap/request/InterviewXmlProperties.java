package app.soap.request;

import java.util.Hashtable;

import t9.g_2;

/**
 * Three request fields are exposed by index: 0 Token, 1 InterviewXML, 2 SurveyID. The methods a, c
 * and d share this order, and it must stay in step with b().
 */
public class InterviewXmlProperties implements t9.e_2 {

    public String token;
    public String interviewXml;
    public int surveyId;


    // Fills in type, name and namespace of the property at index n.
    @Override
    public void a(int n, Hashtable ht, g_2 pi)
    {
        // An index outside 0..2 leaves pi unchanged.
        switch(n){
            case 0:
                pi.j = pi.n;
                pi.f = "Token";
                pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 1:
                pi.j = pi.n;
                pi.f = "InterviewXML";
                pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 2:
                pi.j = pi.o;
                pi.f = "SurveyID";
                pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
        }
    }

    // Number of properties.
    @Override
    public int b()
    {
        return 3;
    }

    // Sets the property at index n.
    @Override
    public void c(int n, java.lang.Object value){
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
    public Object d(int n){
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
