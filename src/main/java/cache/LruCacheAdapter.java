/*
 * Backs the cache contract with an LruCache of Long ids to models, sized at construction, and each
 * operation synchronizes on that single store.
 */
package cache;

import bytes.LruCache;
import db.model.Persistable;

public class LruCacheAdapter<ModelClass extends Persistable> extends
        CacheAdapter<ModelClass, LruCache<Long, ModelClass>> {

    public LruCacheAdapter(int size) {
        super(new LruCache<Long, ModelClass>(size));
    }

    @Override
    public void put(Long cachingId, ModelClass model) {
        // Reads, writes and removals lock on the store instance itself.
        synchronized (getStore()) {
            getStore().put(cachingId, model);
        }
    }

    @Override
    public ModelClass get(Long cachingId) {
        // A null id returns null without locking or touching the store.
        if(cachingId == null) {
            return null;
        }
        synchronized (getStore()) {
            return getStore().get(cachingId);
        }
    }

    @Override
    public ModelClass fetch(Long cachingId) {
        synchronized (getStore()) {
            // Returns the removed model, or null when the id had no entry.
            return getStore().remove(cachingId);
        }
    }

}
