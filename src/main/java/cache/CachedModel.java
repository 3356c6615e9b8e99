/*
 * Keeps a single cache adapter for each CachedModel subclass and keeps it in step with database
 * writes. The static map is shared by all instances, and the constructor registers an adapter the
 * first time a class is instantiated. Non-stream insert, update and save put the model under its
 * caching id, and non-stream delete removes it. The default store is an LRU cache of 1000 entries
 * unless getCacheSize or createCache is overridden.
 */
package cache;

import java.util.HashMap;
import java.util.Map;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.structure.BaseModel;

public abstract class CachedModel extends BaseModel {

    public static Map<Class<? extends CachedModel>, CacheAdapter> caches = new HashMap<>();

    public CacheAdapter cache;

    /**
     * If no adapter is registered yet, creating an instance through the model adapter runs the
     * CachedModel constructor, which registers one, so the second lookup finds it.
     */
    public static <CacheClass extends CachedModel> CacheAdapter<CacheClass, ?> getCache(Class<CacheClass> type) {
        CacheAdapter<CacheClass, ?> cache = caches.get(type);
        if(cache == null) {
            // try to prime the cache with a new instance of the Class
            FlowManager.getModelAdapter(type).newInstance();

            cache = caches.get(type);
        }
        return cache;
    }

    public static void putCache(Class<? extends CachedModel> type, CacheAdapter<? extends CachedModel, ?> cache) {
        caches.put(type, cache);
    }

    public void putSelfInCache() {
        cache.put(this.getModelAdapter().getCachingId(this), this);
    }

    /**
     * The map is keyed by the runtime class, so each subclass gets its own adapter, created once
     * and then shared by every later instance of that class.
     */
    public CachedModel() {
        cache = caches.get(this.getClass());
        if(cache == null) {
            cache = createCache();
            putCache(this.getClass(), cache);
        }
    }

    public int getCacheSize() {
        return 1000;
    }

    public CacheAdapter<? extends CachedModel, ?> createCache() {
        return new LruCacheAdapter<>(getCacheSize());
    }

    @Override
    public void insert(boolean streamMode) {
        super.insert(streamMode);
        // In stream mode the cache is left untouched, so cached entries can lag behind rows
        // written that way.
        if(! streamMode) {
            putSelfInCache();
        }
    }

    @Override
    public void update(boolean streamMode) {
        super.update(streamMode);
        if(! streamMode) {
            putSelfInCache();
        }
    }

    @Override
    public void save(boolean streamMode) {
        super.save(streamMode);
        if(! streamMode) {
            putSelfInCache();
        }
    }

    @Override
    public void delete(boolean streamMode) {
        // The id is captured before super.delete runs, so the key used for removal comes from the
        // model's state while it was still stored.
        long cachingId = this.getModelAdapter().getCachingId(this);
        super.delete(streamMode);
        if(! streamMode) {
            cache.fetch(cachingId);
        }
    }
}
