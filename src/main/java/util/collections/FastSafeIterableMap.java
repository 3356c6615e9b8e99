package util.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a HashMap index over the linked nodes so lookups avoid a list scan. mEntries must mirror
 * the list, so inserts and removals go through these overrides.
 */
public class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {
    public final HashMap<K, Node<K, V>> mEntries = new HashMap<>();

    /**
     * @param k the key
     * @return true if the key is contained in the map
     */
    public boolean contains(K k) {
        return mEntries.containsKey(k);
    }

    /**
     * @param k the key
     * @return the node that corresponds to k, or null if there is none.
     */
    @Override
    public Node<K, V> findNode(K k) {
        return mEntries.get(k);
    }

    /**
     * If the specified key is not already associated with a value, associates it with the given value.
     *
     * @return the value already associated with key, or null if the given value was added.
     */
    @Override
    public V putIfAbsent(K key, V v) {
        Node<K, V> current = findNode(key);
        if (current != null) {
            return current.mValue;
        }
        // The node that append links at the tail is the same object indexed here.
        mEntries.put(key, append(key, v));
        return null;
    }

    @Override
    public V remove(K key) {
        V removed = super.remove(key);
        // super.remove looks the node up through this class's findNode, so the index entry may
        // only be dropped afterwards.
        mEntries.remove(key);
        return removed;
    }

    /**
     * Returns the entry inserted just before k, or null if k is not contained.
     */
    public Map.Entry<K, V> getEntry(K k) {
        if (contains(k)) {
            // Also null when k is the first entry.
            return mEntries.get(k).mPrevious;
        }
        return null;
    }
}
