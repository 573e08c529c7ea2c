package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

/**
 * Keeps the expanded state of an {@link ExpandableWidget} and saves or restores it.
 */
public final class ExpandableHelper {

    private final View view;
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;

    public ExpandableHelper(ExpandableWidget expandableComponent) {
        // The component must be a View, or this throws ClassCastException.
        this.view = (View) expandableComponent;
    }

    /** Lets the parent CoordinatorLayout know that the view changed. */
    private void notifyLayoutChanged() {
        ViewParent parent = view.getParent();
        // A view with no parent, or a parent that is not a CoordinatorLayout, is not notified.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    /** Returns the hint at the layout ID of the expanded view, or 0 if none is set. */
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Restores the component's state. */
    public void onRestoreState(Bundle bundle) {
        // The keys must match those in onSaveState. Missing keys fall back to collapsed and 0.
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        // Collapsed is the default state, so only a restored expanded state needs a layout notice.
        if (expanded) {
            notifyLayoutChanged();
        }
    }

    /** Saves the component's state. */
    public Bundle onSaveState() {
        // Each call returns a new Bundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    /** Sets the hint of the expanded component's ID. */
    public void setExpandedComponentIdHint(int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
