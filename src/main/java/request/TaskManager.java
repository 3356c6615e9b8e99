/*
 * Owns the request queue thread and sends model batches to it as save or delete operations, and
 * posts callbacks to the main thread. The shared instance is primary, so it creates and starts its
 * own RequestQueueThread. A non-primary manager borrows the primary's thread and creates the
 * shared instance first if none exists. Every manager adds itself to ThreadRegistry when it is
 * constructed.
 */
package request;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.model.batch.ModelBatchBuilder;
import app.model.batch.SaveOperation;
import app.model.batch.DeleteOperation;
import app.task.TransactionTask;

import db.model.Persistable;

public class TaskManager {
    public static TaskManager instance;
    public String threadName;
    public RequestQueueThread thread;
    public final boolean isPrimary;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager(TaskManager.class.getSimpleName(), true);
        }
        return instance;
    }


    /**
     * Runs r inside one database transaction; if r throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the work back.
     */
    public static void runInTransaction(SQLiteDatabase db, Runnable r) {
        db.beginTransaction();
        try {
            r.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public TaskManager(String threadName, boolean isPrimary) {
        this.threadName = threadName;
        this.isPrimary = isPrimary;
        ThreadRegistry.getThreads().add(this);
        // The thread is started during construction, so tasks can be enqueued right away.
        ensureRunning();
    }

    public void enqueue(TransactionTask t) {
        getThread().enqueue(t);
    }

    public void ensureRunning() {
        if (!this.getThread().isAlive()) {
            this.getThread().start();
        }
    }

    public RequestQueueThread getThread() {
        if (this.thread == null) {
            if (isPrimary) {
                this.thread = new RequestQueueThread(this.threadName);
            } else {
                this.thread = TaskManager.getInstance().thread;
            }
        }
        return this.thread;
    }

    /**
     * The handler is bound to the main looper, so the runnable runs on the UI thread whichever
     * thread calls this.
     */
    public synchronized void postOnMain(Runnable r) {
        mainHandler.post(r);
    }

    public <ModelClass extends Persistable> void queueSave(ModelBatchBuilder<ModelClass> modelBatchBuilder) {
        this.enqueue(new SaveOperation<ModelClass>(modelBatchBuilder));
    }



    public <ModelClass extends Persistable> void queueDelete(ModelBatchBuilder<ModelClass> modelBatchBuilder) {
        this.enqueue(new DeleteOperation<ModelClass>(modelBatchBuilder));
    }



}
