/*
 * Small stand-in for ksoap2-android, written for this project from the calls the app makes
 * (app/survey/SurveyClient.java, app/soap/request/*); it is not the library's code.
 * Name, namespace, type and value of one property (one XML element).
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class<?> OBJECT_CLASS = Object.class;
    public static final Class<?> STRING_CLASS = String.class;
    public static final Class<?> INTEGER_CLASS = Integer.class;
    public static final Class<?> LONG_CLASS = Long.class;
    public static final Class<?> BOOLEAN_CLASS = Boolean.class;

    public String name;
    public String namespace;
    public Object type = OBJECT_CLASS;
    public Object value;

    public PropertyInfo() {
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getNamespace() { return namespace; }

    public void setNamespace(String namespace) { this.namespace = namespace; }

    public Object getType() { return type; }

    public void setType(Object type) { this.type = type; }

    public Object getValue() { return value; }

    public void setValue(Object value) { this.value = value; }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
