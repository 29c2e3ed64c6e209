/*
 * Small stand-in for ksoap2-android, written for this project from the calls the app makes
 * (app/survey/SurveyClient.java, app/soap/request/*); it is not the library's code.
 * Writes bodyOut (a SoapObject whose properties may hold KvmSerializable objects) as
 * document/literal XML, each element in its property's namespace, and reads the reply body into
 * nested SoapObjects (elements with child elements) and SoapPrimitives (text elements).
 */
package org.ksoap2.serialization;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Kept for callers; the output is always plain document/literal XML. */
    public boolean dotNet;
    /** Class to (namespace, name) mappings given by addMapping. */
    protected final Map<Class<?>, String[]> classToQName = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void addMapping(String namespace, String name, Class<?> clazz) {
        classToQName.put(clazz, new String[] {namespace, name});
    }

    /** The first property of the reply body element (e.g. the ...Result of ...Response). */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject)) return null;
        SoapObject body = (SoapObject) bodyIn;
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            writeElement(sb, so.getNamespace(), so.getName(), so, "");
        } else if (bodyOut != null) {
            writeElement(sb, "", bodyOut.getClass().getSimpleName(), bodyOut, "");
        }
    }

    private void writeElement(StringBuilder sb, String ns, String name, Object value, String parentNs) {
        if (ns == null) ns = "";
        sb.append('<').append(name);
        if (!ns.equals(parentNs)) sb.append(" xmlns=\"").append(escape(ns)).append('"');
        if (value == null) {
            sb.append(" i:nil=\"true\"/>");
            return;
        }
        sb.append('>');
        if (value instanceof SoapObject) {
            SoapObject so = (SoapObject) value;
            for (int i = 0; i < so.getPropertyCount(); i++) {
                PropertyInfo pi = new PropertyInfo();
                so.getPropertyInfo(i, pi);
                writeElement(sb, pi.namespace, pi.name, pi.value, ns);
            }
        } else if (value instanceof KvmSerializable) {
            KvmSerializable ks = (KvmSerializable) value;
            Hashtable<Object, Object> properties = new Hashtable<>();
            for (int i = 0; i < ks.getPropertyCount(); i++) {
                PropertyInfo pi = new PropertyInfo();
                ks.getPropertyInfo(i, properties, pi);
                writeElement(sb, pi.namespace, pi.name, ks.getProperty(i), ns);
            }
        } else {
            sb.append(escape(value.toString()));
        }
        sb.append("</").append(name).append('>');
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void readBody(Element content) {
        bodyIn = read(content, true);
    }

    /** An element with child elements becomes a SoapObject, any other a SoapPrimitive (nil: null). */
    private Object read(Element e, boolean complex) {
        String ns = e.getNamespaceURI() == null ? "" : e.getNamespaceURI();
        boolean hasChildren = false;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) hasChildren = true;
        }
        if (hasChildren || complex) {
            SoapObject so = new SoapObject(ns, e.getLocalName());
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element c = (Element) n;
                PropertyInfo pi = new PropertyInfo();
                pi.name = c.getLocalName();
                pi.namespace = c.getNamespaceURI();
                pi.value = read(c, false);
                pi.type = pi.value instanceof SoapObject ? SoapObject.class : PropertyInfo.STRING_CLASS;
                so.addProperty(pi);
            }
            return so;
        }
        if ("true".equals(e.getAttributeNS(XSI, "nil"))) return null;
        return new SoapPrimitive(ns, e.getLocalName(), e.getTextContent());
    }
}
