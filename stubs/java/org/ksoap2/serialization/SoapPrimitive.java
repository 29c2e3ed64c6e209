/*
 * Small stand-in for ksoap2-android, written for this project from the calls the app makes
 * (app/survey/SurveyClient.java, app/soap/request/*); it is not the library's code.
 * A leaf element of a reply: its text, returned by toString().
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    protected final String namespace;
    protected final String name;
    protected final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() { return namespace; }

    public String getName() { return name; }

    public Object getValue() { return value; }

    @Override
    public String toString() {
        return value;
    }
}
