/*
 * Creates request descriptors that pair a random UUID label with a type constant taken from
 * TransactionTask.
 */
package request;

import app.task.TransactionTask;

import java.util.UUID;

public class SyncRequest {

    public String label;
    public int type;

    public static SyncRequest createRequest() {
        SyncRequest request = new SyncRequest();
        request.label = UUID.randomUUID().toString();
        request.type = TransactionTask.counter;
        return request;
    }

    public static SyncRequest createFetchRequest() {
        SyncRequest request = new SyncRequest();
        // Fetch requests use the low priority type and a label prefixed "fetch"; save requests use
        // the high priority type and the prefix "save".
        request.type = TransactionTask.lowPriority;
        request.label = "fetch " + UUID.randomUUID().toString();
        return request;
    }

    public static SyncRequest createSaveRequest() {
        SyncRequest request = new SyncRequest();
        request.type = TransactionTask.highPriority;
        request.label = "save " + UUID.randomUUID().toString();
        return request;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
