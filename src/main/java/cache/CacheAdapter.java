/*
 * Declares the contract for per-model caches keyed by a Long caching id: each subclass wraps a
 * store of type CacheClass and implements put, get and fetch against it.
 */
package cache;

import db.model.Persistable;

public abstract class CacheAdapter<ModelClass extends Persistable, CacheClass> {
    public CacheClass store;

    public CacheAdapter(CacheClass store) {
        this.store = store;
    }

    public CacheClass getStore() {
        return store;
    }

    public abstract void put(Long cachingId, ModelClass model);

    public abstract ModelClass get(Long cachingId);

    // Removes the entry and returns it.
    public abstract ModelClass fetch(Long cachingId);

}
