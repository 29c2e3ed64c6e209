/*
 * Small stand-in for ksoap2-android, written for this project from the calls the app makes
 * (app/survey/SurveyClient.java, app/soap/request/*); it is not the library's code.
 * A complex element: a namespace, a name and ordered properties (child elements). Used both
 * for the request (the operation element) and for what a reply is read into.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    protected final String namespace;
    protected final String name;
    protected final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() { return namespace; }

    public String getName() { return name; }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo pi = new PropertyInfo();
        pi.name = name;
        pi.value = value;
        pi.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
        return addProperty(pi);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** The first property of that name; throws when there is none. */
    public Object getProperty(String name) {
        PropertyInfo pi = find(name);
        if (pi == null) throw new RuntimeException("illegal property: " + name);
        return pi.value;
    }

    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    public String getPropertyAsString(String name) {
        Object value = getProperty(name);
        return value == null ? null : value.toString();
    }

    public void getPropertyInfo(int index, PropertyInfo info) {
        PropertyInfo pi = properties.get(index);
        info.name = pi.name;
        info.namespace = pi.namespace;
        info.type = pi.type;
        info.value = pi.value;
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo pi : properties) {
            if (name.equals(pi.name)) return pi;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo pi : properties) {
            sb.append(pi.name).append('=').append(pi.value).append("; ");
        }
        return sb.append('}').toString();
    }
}
