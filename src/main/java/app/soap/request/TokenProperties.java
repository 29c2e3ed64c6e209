package app.soap.request;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Single-field request: index 0 is Token, and getPropertyCount() reports 1.
 */
public class TokenProperties implements KvmSerializable {
    public String token;

    // Fills in type, name and namespace of the property at index n.
    @Override
    public void getPropertyInfo(int n, Hashtable ht, PropertyInfo pi) {
        if (n == 0){
            pi.type = PropertyInfo.STRING_CLASS;
            pi.name = "Token";
            pi.namespace = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
        }
    }

    // Number of properties.
    @Override
    public int getPropertyCount() {
        return 1;
    }

    // Sets the property at index n.
    @Override
    public void setProperty(int n, Object value) {
        if (n == 0){
            // A null value throws here. Any other index is ignored.
            token = value.toString();
        }
    }

    // Returns the property at index n.
    @Override
    public Object getProperty(int n) {
        if (n == 0){
            return this.token;
        }
        return null;
    }
}
