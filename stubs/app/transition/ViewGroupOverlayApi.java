// Stand-in for androidx.transition's package-private ViewGroup overlay wrapper, which the copied
// app/transition/ViewGroupUtils creates: hands each call on to the ViewGroup's own overlay.
package app.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class ViewGroupOverlayApi implements ViewGroupOverlayImpl {

    private final ViewGroupOverlay overlay;

    public ViewGroupOverlayApi(ViewGroup viewGroup) {
        overlay = viewGroup.getOverlay();
    }

    @Override
    public void add(View view) {
        overlay.add(view);
    }

    @Override
    public void remove(View view) {
        overlay.remove(view);
    }
}
