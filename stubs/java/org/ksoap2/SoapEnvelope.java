/*
 * Small stand-in for ksoap2-android, written for this project from the calls the app makes
 * (app/survey/SurveyClient.java, app/soap/request/*); it is not the library's code.
 * A SOAP envelope: writes the request envelope as XML text and reads the reply envelope.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    /** SOAP 1.1 envelope namespace. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** SOAP 1.2 envelope namespace. */
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The reply's body content after a call (a SoapObject, or a SoapFault). */
    public Object bodyIn;
    /** The request's body content. */
    public Object bodyOut;
    public final int version;
    public final String env;

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version == VER12 ? ENV2003 : ENV;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole envelope as XML text (no XML declaration). */
    public String write() {
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:v=\"").append(env).append("\" xmlns:i=\"").append(XSI)
          .append("\" xmlns:d=\"").append(XSD).append("\">");
        sb.append("<v:Header/><v:Body>");
        writeBody(sb);
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Writes the body content; subclasses serialise bodyOut. */
    protected void writeBody(StringBuilder sb) {
    }

    /** Reads a reply envelope; sets bodyIn from the first element in its Body. */
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            doc = b.parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot parse SOAP reply: " + e, e);
        }
        Element root = doc.getDocumentElement();
        if (!"Envelope".equals(root.getLocalName())) {
            throw new IOException("Not a SOAP envelope: " + root.getNodeName());
        }
        Element body = null;
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) body = (Element) n;
        }
        if (body == null) throw new IOException("SOAP envelope without Body");
        Element content = null;
        for (Node n = body.getFirstChild(); n != null && content == null; n = n.getNextSibling()) {
            if (n instanceof Element) content = (Element) n;
        }
        if (content == null) {
            bodyIn = null;
        } else if ("Fault".equals(content.getLocalName())) {
            bodyIn = SoapFault.from(content);
        } else {
            readBody(content);
        }
    }

    /** Reads the body content element; subclasses turn it into objects. */
    protected void readBody(Element content) {
        bodyIn = content;
    }
}
