// Stand-in for Play services tasks, written for this app.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    /** The stand-in's tasks are complete when made, so this returns their result at once. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        // Has no thread check, while the library throws if called on the main thread.
        return task.result;
    }
}
