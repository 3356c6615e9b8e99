/*
 * Identity transcoder that returns its input resource unchanged.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * One instance serves every type. get casts it to the caller's type, which holds because
     * transcode never looks at the type.
     */
    public static final UnitTranscoder<?> identity = new UnitTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        return (ResourceTranscoder<Z, Z>) identity;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode) {
        return toTranscode;
    }

    @Override
    public String getId() {
        return "";
    }
}
