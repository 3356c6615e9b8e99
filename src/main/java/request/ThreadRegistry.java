/*
 * Lazily created static list of every TaskManager built; the TaskManager constructor adds to it.
 */
package request;

import java.util.ArrayList;

public class ThreadRegistry {

    public static ArrayList<TaskManager> threads;

    public static ArrayList<TaskManager> getThreads() {
        if (threads == null) {
            threads = new ArrayList<>();
        }
        return threads;
    }
}
