/*
 * Exposes the view_id resource ID as a static int field.
 */
package app.viewmodel;

import com.bratenix.android.R;

public final class ResourceIds {
    public static final int viewId = R.id.view_id;

}
