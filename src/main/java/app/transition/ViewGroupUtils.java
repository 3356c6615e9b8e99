/*
 * Version-aware helpers for view groups: overlay access and layout suppression.
 */
package app.transition;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

public class ViewGroupUtils {

    public static boolean suppressLayoutEnabled = true;

    public static ViewGroupOverlayImpl getOverlay(ViewGroup viewGroup) {
        return new ViewGroupOverlayApi(viewGroup);
    }

    @SuppressLint("NewApi")
    public static void setSuppressLayoutLegacy(ViewGroup viewGroup, boolean suppress) {
        if (suppressLayoutEnabled) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                // Once the method is found missing, the flag stays false for the rest of the
                // process and later calls skip the attempt.
                suppressLayoutEnabled = false;
            }
        }
    }

    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        // From API 29, suppressLayout is called directly; older versions go through the guarded
        // call.
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else {
            setSuppressLayoutLegacy(viewGroup, suppress);
        }
    }
}
