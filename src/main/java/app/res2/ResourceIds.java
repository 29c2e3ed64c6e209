/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package app.res2;

public final class ResourceIds {
    public static final int resourceId = 2131296792;
}
