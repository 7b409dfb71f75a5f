// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library.executor;

import com.lb.library.MainHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed delayed tasks on the main thread: a task given under a key replaces the pending one of
 * that key, so only the latest runs.
 */
public class DelayExecutor {

    private static final Map<String, Runnable> TASKS = new HashMap<>();

    public static void executeDelayed(final String key, final Runnable runnable, long delay) {
        synchronized (TASKS) {
            cancel(key);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    synchronized (TASKS) {
                        if (TASKS.get(key) == this) {
                            TASKS.remove(key);
                        }
                    }
                    runnable.run();
                }
            };
            TASKS.put(key, task);
            MainHandler.getInstance().postDelayed(task, delay);
        }
    }

    public static void cancel(String key) {
        synchronized (TASKS) {
            Runnable task = TASKS.remove(key);
            if (task != null) {
                MainHandler.getInstance().removeCallbacks(task);
            }
        }
    }
}
