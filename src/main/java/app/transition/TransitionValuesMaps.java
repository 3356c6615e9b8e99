/*
 * Four lookup tables filled during capture: values by view, and views by id, by item id and by
 * transition name.
 */
package app.transition;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

public class TransitionValuesMaps {

    public final ArrayMap<View, TransitionValues> viewValues =
            new ArrayMap<View, TransitionValues>();

    public final SparseArray<View> idValues = new SparseArray<View>();

    public final LongSparseArray<View> itemIdValues =  new LongSparseArray<>();

    public final ArrayMap<String, View> nameValues = new ArrayMap<String, View>();
}
