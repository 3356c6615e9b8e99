/*
 * Maps an exact pair of resource and target classes to a registered transcoder. A lookup for two
 * equal classes returns the identity transcoder without consulting the map.
 */
package app.transcode;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.MultiClassKey;

public class TranscoderRegistry {
    /**
     * One key object is shared by every registry and reused for every lookup, so lookups hold its
     * monitor while they set and read it.
     */
    public static final MultiClassKey lookupKey = new MultiClassKey();
    public final Map<MultiClassKey, ResourceTranscoder<?, ?>> transcoders = new HashMap<MultiClassKey, ResourceTranscoder<?, ?>>();

    @SuppressWarnings("unchecked")
    public <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> resourceClass, Class<R> transcodedClass) {
        if (resourceClass.equals(transcodedClass)) {
            // Same class on both sides: the identity transcoder fits.
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        final ResourceTranscoder<Z, R> result;
        synchronized (lookupKey) {
            lookupKey.set(resourceClass, transcodedClass);
            // Matching uses the exact class pair, so a transcoder registered for a superclass is
            // not found.
            result = (ResourceTranscoder<Z, R>) transcoders.get(lookupKey);
        }
        if (result == null) {
            // A pair with no registration fails here instead of returning null.
            throw new IllegalArgumentException("No transcoder registered for "
                    + resourceClass + " and " + transcodedClass);
        }
        return result;
    }

    public <Z, R> void register(
            Class<Z> decodedClass, Class<R> transcodeClass,
            ResourceTranscoder<Z, R> transcoder) {
        // Registration stores its own MultiClassKey, because the shared lookup key changes on every
        // lookup.
        transcoders.put(new MultiClassKey(decodedClass, transcodeClass), transcoder);
    }
}
