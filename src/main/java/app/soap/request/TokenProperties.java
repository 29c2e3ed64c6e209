package app.soap.request;

import java.util.Hashtable;

import t9.e_2;
import t9.g_2;

/**
 * Single-field request: index 0 is Token, and b() reports 1.
 */
public class TokenProperties implements e_2 {
    public String token;

    // Fills in type, name and namespace of the property at index n.
    @Override
    public void a(int n, Hashtable ht, g_2 pi) {
        if (n == 0){
            pi.j = pi.n;
            pi.f = "Token";
            pi.g = "http://schemas.datacontract.org/2004/07/Design.SurveyService";
        }
    }

    // Number of properties.
    @Override
    public int b() {
        return 1;
    }

    // Sets the property at index n.
    @Override
    public void c(int n, Object value) {
        if (n == 0){
            // A null value throws here. Any other index is ignored.
            token = value.toString();
        }
    }

    // Returns the property at index n.
    @Override
    public Object d(int n) {
        if (n == 0){
            return this.token;
        }
        return null;
    }
}
