package bytes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-limited cache; once full, the eldest inserted entry is removed.
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {

    public final int maxSize;

    public LruCache(int maxSize) {
        // Access order is false, so reads never refresh an entry; the oldest insertion is evicted
        // first.
        super(maxSize + 1, 1.0F, false);
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
