/*
 * Holds a single integer resource identifier constant for the app.
 */
package app.res;

public final class ResIds {
	public static final int resourceId = 2130968937;
}
