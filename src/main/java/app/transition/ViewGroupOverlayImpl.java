/*
 * Overlay interface for a view group that can add and remove views.
 */
package app.transition;

import android.view.View;

public interface ViewGroupOverlayImpl extends ViewOverlayApi {

    void add(View view);

    void remove(View view);
}
