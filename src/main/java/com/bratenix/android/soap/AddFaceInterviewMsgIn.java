/*
 * ksoap2 serializable SOAP message carrying a token, interview XML and a survey id. The same index
 * order (0 Token, 1 InterviewXML, 2 SurveyID) ties getProperty, getPropertyInfo and setProperty
 * together, and getPropertyCount must equal the number of indices.
 */
package com.bratenix.android.soap;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AddFaceInterviewMsgIn implements KvmSerializable {

    public String Token;
    public String InterviewXML;
    public int SurveyID;

    @Override
    public Object getProperty(int index) {

        // An index outside 0 to 2 yields null; SurveyID is returned boxed as an Integer.
        switch (index) {
            case 0:
                return Token;
            case 1:
                return InterviewXML;
            case 2:
                return SurveyID;

        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        // All three properties share one data-contract namespace; an unknown index leaves info
        // untouched.
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Token";
                info.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "InterviewXML";
                info.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "SurveyID";
                info.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {

        // Values are read through toString, so a null value throws; SurveyID is parsed, so "42"
        // becomes 42 and non-numeric text throws NumberFormatException.
        switch (index) {
            case 0:
                Token = value.toString();
                break;
            case 1:
                InterviewXML = value.toString();
                break;
            case 2:
                SurveyID = Integer.valueOf(value.toString());
                break;
        }
    }

}
