/*
 * Small stand-in for ksoap2-android, written for this project from the calls the app makes
 * (app/survey/SurveyClient.java, app/soap/request/*); it is not the library's code.
 * An object that exposes its fields by index so the envelope can write them as child elements.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    /** The value of the field at index. */
    Object getProperty(int index);

    /** The number of fields. */
    int getPropertyCount();

    /** Sets the field at index. */
    void setProperty(int index, Object value);

    /** Fills in name, namespace and type of the field at index. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
