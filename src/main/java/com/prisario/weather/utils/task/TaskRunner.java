/*
 * Builds a run in steps: from wraps the host, background returns a new runner with the task and
 * the same weak reference, postExecute stores the callback, and execute starts the run. The
 * callback field is read only when the posted main-thread step runs, not when execute is called.
 */
package com.prisario.weather.utils.task;

import com.lb.library.MainHandler;
import com.lb.library.executor.BackgroundExecutor;

import java.lang.ref.WeakReference;

/**
 * Runs a BackgroundTask on the background executor and hands its result to a PostExecuteCallback
 * on the main thread. The host (usually an activity) is held weakly, so a running task does not
 * keep it alive; task and callback get null when it is gone.
 */
public class TaskRunner<T, P, Pr, R> {

    private final WeakReference<T> host;
    private final BackgroundTask<T, P, Pr, R> backgroundTask;
    private PostExecuteCallback<T, R> postExecuteCallback;

    private TaskRunner(WeakReference<T> host, BackgroundTask<T, P, Pr, R> backgroundTask) {
        this.host = host;
        this.backgroundTask = backgroundTask;
    }

    public static <T> TaskRunner<T, Void, Void, Void> from(T host) {
        // With no task, execute skips the background work and the callback gets a null result.
        return new TaskRunner<>(new WeakReference<>(host), null);
    }

    public <P2, Pr2, R2> TaskRunner<T, P2, Pr2, R2> background(BackgroundTask<T, P2, Pr2, R2> task) {
        // A new runner is returned, so a callback set earlier on this one is not carried over;
        // call postExecute after background.
        return new TaskRunner<>(host, task);
    }

    public TaskRunner<T, P, Pr, R> postExecute(PostExecuteCallback<T, R> callback) {
        postExecuteCallback = callback;
        return this;
    }

    @SafeVarargs
    public final void execute(final P... params) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The host is looked up here and again before the callback, so it can be present
                // for the task and gone for the callback.
                final R result = backgroundTask == null ? null : backgroundTask.doInBackground(host.get(), new ProgressPublisher<Pr>() {
                }, params);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the main thread when the posted step runs, so a callback set
                        // after execute but before then is still called.
                        if (postExecuteCallback != null) {
                            postExecuteCallback.onPostExecute(host.get(), result);
                        }
                    }
                });
            }
        });
    }
}
