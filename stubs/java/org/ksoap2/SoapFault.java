/*
 * Small stand-in for ksoap2-android, written for this project from the calls the app makes
 * (app/survey/SurveyClient.java, app/soap/request/*); it is not the library's code.
 * A SOAP Fault read from a reply; thrown by SoapSerializationEnvelope.getResponse().
 */
package org.ksoap2;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    static SoapFault from(Element fault) {
        String code = null, text = null, actor = null;
        for (Node n = fault.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            String name = n.getLocalName();
            if ("faultcode".equals(name)) code = n.getTextContent().trim();
            else if ("faultstring".equals(name)) text = n.getTextContent().trim();
            else if ("faultactor".equals(name)) actor = n.getTextContent().trim();
        }
        SoapFault f = new SoapFault(code, text);
        f.faultactor = actor;
        return f;
    }
}
