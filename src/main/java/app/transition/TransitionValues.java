/*
 * Holds the values captured for one view during a transition, plus the transitions aimed at them.
 * Equality uses the view's identity and the values map; the transitions list plays no part in
 * equals or hashCode.
 */
package app.transition;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {

    /*View that values are gathered from.*/
    public View view;

    /*The values captured for the view.*/
    public final Map<String, Object> values = new HashMap<String, Object>();

    /*The transitions targeted at this TransitionValues object.*/
    public final ArrayList<Transition> transitions = new ArrayList<Transition>();

    @Deprecated
    public TransitionValues() {
    }

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues otherValues = (TransitionValues) other;
            // Views compare by reference, so equal maps for two different view objects are still
            // unequal.
            return view == otherValues.view && values.equals(otherValues.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal objects hash alike.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String key : values.keySet()) {
            returnValue += "    " + key + ": " + values.get(key) + "\n";
        }
        return returnValue;
    }
}
