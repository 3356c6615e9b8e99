package behavior;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

/**
 * Helper class to support {@link ExpandableWidget} objects. This keeps the expanded state
 * and the expanded component id hint, and saves/restores them in a {@link Bundle}.
 */
public final class ExpandableHelper {

    public boolean expanded = false;
    public int componentIdHint = 0;

    public final View view;

    public ExpandableHelper(ExpandableWidget view) {
        // Every ExpandableWidget passed in must also be a View, or this cast throws
        // ClassCastException.
        this.view = (View) view;
    }

    public int getComponentIdHint() {
        return componentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void restoreState(Bundle state) {
        // Missing keys fall back to collapsed and hint 0, so an empty Bundle restores the
        // defaults.
        expanded = state.getBoolean("expanded", false);
        componentIdHint = state.getInt("expandedComponentIdHint", 0);

        // Only an expanded state is reported on restore; restoring a collapsed state notifies
        // nobody.
        if (expanded) {
            // If we're expanded notify our coordinator of this state
            notifyCoordinator();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in restoreState.
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", componentIdHint);
        return bundle;
    }

    public void setComponentIdHint(int id) {
        componentIdHint = id;
    }

    public final void notifyCoordinator() {
        ViewParent parent = view.getParent();
        // Only a direct CoordinatorLayout parent is told; a detached view or any other parent is
        // skipped.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }
}
