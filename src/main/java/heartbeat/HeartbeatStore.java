/*
 * Records heartbeat entries, each a timestamp with the current user agent, in HeartbeatStorage and
 * turns them into a gzipped, URL-safe Base64 JSON payload. Storing and payload building run as
 * Tasks on the background executor, while checkHeartbeat runs on the calling thread. Each of these
 * storage accesses is synchronized on the store instance, so storing, reading and deleting, and
 * the global heartbeat check cannot interleave. component() registers the store with the
 * dependency container under HeartbeatStore, HeartbeatSource and HeartbeatChecker.
 */
package heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import compat.StorageAccess;

import components.Component;
import components.ComponentContainer;
import components.Qualified;

import core.AppInstance;

import inject.Provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import useragent.UserAgentProvider;

/**
 * Stores heartbeat information.
 *
 */
public class HeartbeatStore implements HeartbeatSource, HeartbeatChecker {
    public final Set<HeartbeatCallback> callbacks;
    public final Executor executor;
    public final Provider<HeartbeatStorage> storage;
    public final Provider<UserAgentProvider> userAgentProvider;

    public final Context context;

    public HeartbeatStore(
            Context context,
            String persistenceKey,
            Set<HeartbeatCallback> callbacks,
            Provider<UserAgentProvider> userAgentProvider,
            Executor executor) {
        // The storage provider is a lambda that runs createStorage again on every storage.get()
        // call.
        this(
                () -> {
                    return createStorage(context, persistenceKey);
                },
                callbacks,
                executor,
                userAgentProvider, context);
    }

    public HeartbeatStore(
            Provider<HeartbeatStorage> storage,
            Set<HeartbeatCallback> callbacks,
            Executor executor,
            Provider<UserAgentProvider> userAgentProvider, Context context) {
        this.storage = storage;
        this.callbacks = callbacks;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    public static Component<HeartbeatStore> component() {
        Qualified<Executor> backgroundExecutor = Qualified.qualified(annotations.Background.class, Executor.class);
        // The factory reads the context, the app instance's persistence key, the callback set, the
        // user agent provider and the background executor from the container through create.
        return Component.builder(HeartbeatStore.class, HeartbeatSource.class, HeartbeatChecker.class)
                .add(components.Dependency.required(Context.class))
                .add(components.Dependency.required(AppInstance.class))
                .add(components.Dependency.setOf(HeartbeatCallback.class))
                .add(components.Dependency.optionalProvider(UserAgentProvider.class))
                .add(components.Dependency.requiredQualified(backgroundExecutor))
                .factory(container -> create(backgroundExecutor, container))
                .build();
    }

    public static HeartbeatStore create(Qualified<Executor> executor, ComponentContainer container) {
        return new HeartbeatStore(container.get(Context.class),
                container.get(AppInstance.class).getPersistenceKey(),
                container.setOf(HeartbeatCallback.class),
                container.getProvider(UserAgentProvider.class),
                container.getQualified(executor));
    }

    @Override
    public synchronized HeartbeatType checkHeartbeat(String heartbeatTag) {
        // The tag is not used, and only NONE or GLOBAL is ever returned: GLOBAL when storage
        // reports a global heartbeat due at the current time, which is then recorded through
        // updateGlobalHeartbeat.
        HeartbeatType sdkHeartbeatResult = HeartbeatType.NONE;
        long now = System.currentTimeMillis();
        HeartbeatStorage storageClient = storage.get();
        if (storageClient.shouldSendGlobalHeartbeat(now)) {
            storageClient.updateGlobalHeartbeat();
            sdkHeartbeatResult = HeartbeatType.GLOBAL;
        }
        return sdkHeartbeatResult;
    }

    public Task<Void> storeHeartbeatAsync() {
        // With no callbacks registered, or with storage unavailable, nothing is stored and an
        // already completed Task with a null result is returned.
        if (callbacks.size() <= 0) {
            return Tasks.forResult(null);
        } else
        if (!StorageAccess.isAvailable(context)) {
            return Tasks.forResult(null);
        } else {
            // Tasks.call runs storeHeartbeat on the executor, and any exception it throws fails
            // the returned Task.
            return Tasks.call(executor, this::storeHeartbeat);
        }
    }

    @Override
    public Task<String> getHeartbeatsBase64() {
        if (!StorageAccess.isAvailable(context)) {
            // Without storage access the payload is an already completed empty string, and storage
            // is not touched.
            return Tasks.forResult("");
        } else {
            return Tasks.call(executor, this::buildPayload);
        }
    }

    private Void storeHeartbeat() {
        synchronized (this) {
            // The user agent is fetched on every store, so each entry records the agent current at
            // that moment.
            storage.get().storeHeartbeat(System.currentTimeMillis(), userAgentProvider.get().getUserAgent());
            return null;
        }
    }
    private String buildPayload() throws IOException, JSONException {
        synchronized (this) {
            HeartbeatStorage storageClient = storage.get();
            List<HeartbeatRecord> storedHeartbeats = storageClient.getAllHeartbeats();
            // Entries are deleted right after they are read, so each one goes into only one
            // payload; if building then throws, the Task fails and the deleted entries are not
            // written back.
            storageClient.deleteAllHeartbeats();

            JSONArray heartbeatsPayload = new JSONArray();
            for (int i = 0; i < storedHeartbeats.size(); i++) {
                HeartbeatRecord heartbeat = storedHeartbeats.get(i);
                JSONObject heartbeatPayload = new JSONObject();
                heartbeatPayload.put("agent", heartbeat.getUserAgent());
                heartbeatPayload.put("dates", new JSONArray(heartbeat.getDates()));
                heartbeatsPayload.put(heartbeatPayload);
            }

            JSONObject combinedHeartbeatsPayload = new JSONObject();
            // The result has the shape {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"};
            // with no stored entries it is {"heartbeats":[],"version":"2"}.
            combinedHeartbeatsPayload.put("heartbeats", heartbeatsPayload);
            combinedHeartbeatsPayload.put("version", "2");
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Gzip the JSON and encode it as URL-safe Base64; both streams are closed before reading the result.
            try (Base64OutputStream base64stream = new Base64OutputStream(byteStream, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                 GZIPOutputStream gzipStream = new GZIPOutputStream(base64stream)) {
                gzipStream.write(combinedHeartbeatsPayload.toString().getBytes("UTF-8"));
            }
            // The Base64 output is ASCII only, so reading the bytes as UTF-8 gives exactly the
            // encoded text.
            return byteStream.toString("UTF-8");
        }
    }

    /**
     * Builds a new HeartbeatStorage bound to the context and persistence key on each call.
     */
    public static HeartbeatStorage createStorage(Context context, String persistenceKey) {
        HeartbeatStorage storage = new HeartbeatStorage(context, persistenceKey);
        return storage;
    }
}
