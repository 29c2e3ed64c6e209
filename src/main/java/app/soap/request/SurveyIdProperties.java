package app.soap.request;

import java.util.Hashtable;

import t9.g_2;

/**
 * Index 0 is Token and index 1 is SurveyID. The methods a, c and d use the same order, and b()
 * must match it.
 */
public class SurveyIdProperties implements t9.e_2 {
    public String token;
    public int surveyId;

    // Fills in type, name and namespace of the property at index n.
    @Override
    public void a(int n, Hashtable ht, g_2 pi)
    {
        switch(n){
            case 0:
                pi.j = pi.n;
                pi.f = "Token";
                pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 1:
                pi.j = pi.o;
                pi.f = "SurveyID";
                pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
        }
    }

    // Number of properties.
    @Override
    public int b() {
        return 2;
    }

    // Sets the property at index n.
    @Override
    public void c(int n, java.lang.Object value){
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
    public Object d(int n){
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
