/*
 * Keeps key-value entries in a doubly linked list in insertion order and finds keys by a linear
 * equals scan. Entries can be removed while iterators are live. Every iterator it hands out is
 * registered in a weak map as a removal listener. remove notifies them before unlinking, so each
 * iterator can move its cursor or end marker off the removed node. Ascending and descending
 * iterators stop at the end node captured when they were created, so they skip entries appended
 * later. IteratorWithAdditions reads the list live and does visit them.
 */
package util.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * mStart and mEnd are both null when the map is empty and point to the same node when it holds
     * one entry.
     */
    public Node<K,V> mStart;
    public Node<K,V> mEnd;
    // Iterators that are notified when a node is removed.
    public final WeakHashMap<RemovalListener<K, V>,Boolean> mIterators = new WeakHashMap<>();
    /**
     * Incremented in append and decremented in remove, so it equals the number of linked nodes.
     */
    public int mSize = 0;

    /**
     * Walks from the start and returns the first node whose key equals k, or null when none does.
     * This costs linear time.
     */
    public Node<K,V> findNode(K k) {
        Node<K,V> node = mStart;
        while(node != null) {
            if (node.mKey.equals(k)) break;
            node = node.mNext;
        }
        return node;
    }

    /**
     * If the specified key is not already associated with a value, associates it with the given value.
     *
     * @return the value already associated with key, or null if the given value was added.
     */
    public V putIfAbsent(K key, V v) {
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.getValue();
        }
        // A duplicate key never gets a second node here, and an existing value is never replaced.
        append(key, v);
        return null;
    }

    /**
     * Does not check for duplicate keys; callers do. It returns the new node so that
     * FastSafeIterableMap can index it by key.
     */
    public Node<K,V> append(K key, V v) {
        Node<K,V> newEntry = new Node<>(key, v);
        mSize++;
        // An empty map makes the new node both start and end.
        if (mEnd == null) {
            mStart = newEntry;
            mEnd = newEntry;
            return newEntry;
        }

        mEnd.mNext = newEntry;
        newEntry.mPrevious = mEnd;
        mEnd = newEntry;
        return newEntry;
    }

    public V remove(K key) {
        Node<K,V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        mSize--;
        // Listeners are notified while the removed node still holds its links, because the
        // iterators read its mNext and mPrevious to move past it.
        if (!mIterators.isEmpty()) {
            for (RemovalListener<K, V> iter : mIterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }

        // Example: removing B from A-B-C sets A.next to C and C.previous to A. Removing A instead
        // makes B the start.
        if (toRemove.mPrevious != null) {
            toRemove.mPrevious.mNext = toRemove.mNext;
        } else {
            mStart = toRemove.mNext;
        }

        if (toRemove.mNext != null) {
            toRemove.mNext.mPrevious = toRemove.mPrevious;
        } else {
            mEnd = toRemove.mPrevious;
        }
        // The removed node's links are cleared so it no longer points into the list.
        toRemove.mNext = null;
        toRemove.mPrevious = null;
        return toRemove.mValue;
    }

    public int size() {
        return mSize;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<K, V>(mStart, mEnd);
        // The Boolean value is never read. Weak keys let an iterator that is no longer referenced
        // drop out of the listener set.
        mIterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Starts at the end and treats the start as its last node, walking through mPrevious.
        DescendingIterator<K, V> iterator = new DescendingIterator<K, V>(mEnd, mStart);
        mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * Returns an {@link Iterator} that also visits entries appended while iterating.
     */
    public IteratorWithAdditions iteratorWithAdditions() {
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        mIterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> eldest() {
        // Returns null when the map is empty, and so does newest.
        return mStart;
    }

    public Map.Entry<K, V> newest() {
        return mEnd;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Uses a registered iterator, so a removal during building would be reflected.
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public static abstract class RemovalListener<K, V> {
        public abstract void onNodeRemoved(Node<K, V> node);
    }

    public static abstract class BaseIterator<K,V> extends RemovalListener<K, V>
            implements Iterator<Map.Entry<K, V>> {

        /**
         * The last node this iterator will return. It is captured at creation, which keeps later
         * appends out of the iteration.
         */
        public Node<K, V> mExpectedEnd;
        public Node<K, V> mNext;

        public BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            mExpectedEnd = expectedEnd;
            mNext = start;
        }

        @Override
        public boolean hasNext() {
            return mNext != null;
        }

        @SuppressWarnings("ReferenceEquality")
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // If the removed node is both the next and the last node, iteration ends. The checks
            // below then match nothing, because both fields are null.
            if (mExpectedEnd == node && node == mNext) {
                mNext = null;
                mExpectedEnd = null;
            }


            // Example: for ascending A-B-C with next B and end C, removing C moves the end back to
            // B. Removing B instead advances next to C.
            if (mExpectedEnd == node) {
                mExpectedEnd = backward(mExpectedEnd);
            }

            if (mNext == node) {
                mNext = nextNode();
            }
        }

        public final Node<K,V> nextNode() {
            // Stops once the end node has been returned, or when the end was cleared by a removal.
            if (mNext == mExpectedEnd || mExpectedEnd == null) {
                return null;
            }
            return forward(mNext);
        }

        @Override
        public Map.Entry<K, V> next() {
            // hasNext is not checked here, so calling next past the end returns null.
            Map.Entry<K, V> result = mNext;
            mNext = nextNode();
            return result;
        }

        public abstract Node<K,V> forward(Node<K,V> node);
        public abstract Node<K,V> backward(Node<K,V> node);
    }

    public static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        public AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K,V> forward(Node<K,V> node) {
            return node.mNext;
        }

        @Override
        public Node<K,V> backward(Node<K,V> node) {
            return node.mPrevious;
        }
    }

    public static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        public DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> forward(Node<K, V> node) {
            return node.mPrevious;
        }

        @Override
        public Node<K, V> backward(Node<K, V> node) {
            return node.mNext;
        }
    }

    /**
     * Not static, because it reads the outer map's mStart live. mCurrent is the last node
     * returned, and mBeforeStart means nothing has been returned yet.
     */
    public class IteratorWithAdditions extends RemovalListener<K, V> implements Iterator<Map.Entry<K, V>> {
        public Node<K, V> mCurrent;
        public boolean mBeforeStart = true;

        @SuppressWarnings("ReferenceEquality")
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Steps back to the predecessor. After unlinking, that node's next is the removed
            // node's successor, so the next call continues there. With no predecessor, iteration
            // restarts from the new start.
            if (node == mCurrent) {
                mCurrent = mCurrent.mPrevious;
                mBeforeStart = mCurrent == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (mBeforeStart) {
                return mStart != null;
            }

            // Appended nodes become reachable through mCurrent.mNext, which is why additions made
            // during iteration are visited.
            return mCurrent != null && mCurrent.mNext != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (mBeforeStart) {
                mBeforeStart = false;
                mCurrent = mStart;
            } else {
                mCurrent = mCurrent != null ? mCurrent.mNext : null;
            }
            return mCurrent;
        }
    }
    /**
     * Key and value are final, and setValue throws, so an entry never changes after insertion.
     */
    public static class Node<K,V> implements Map.Entry<K,V> {
        public final K mKey;
        public final V mValue;
        public Node<K,V> mNext;
        public Node<K,V> mPrevious;

        public Node(K key, V value) {
            mKey = key;
            mValue = value;
        }

        @Override
        public K getKey() {
            return mKey;
        }

        @Override
        public V getValue() {
            return mValue;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return mKey + "=" + mValue;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            //noinspection unchecked
            Node<K,V> entry = (Node<K,V>) obj;
            return mKey.equals(entry.mKey) && mValue.equals(entry.mValue);
        }

        @Override
        public int hashCode() {
            // XOR of key and value hashes, consistent with equals comparing both.
            return mKey.hashCode() ^ mValue.hashCode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        // Sizes are compared first, then entries pairwise in insertion order. The same entries
        // inserted in a different order are therefore not equal.
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // A sum of entry hashes, so equal maps always produce equal hashes regardless of how the
        // sum is ordered.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }
}
