// Stand-in for Play services tasks, written for this app.
package com.google.android.gms.tasks;

import android.app.Activity;

/** A task that is complete when it is made (see Tasks); listeners are called at once. */
public final class Task<TResult> {
    final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    /** Every task of the stand-in has finished without failing. */
    public boolean isSuccessful() {
        return true;
    }

    /**
     * Calls the listener at once and ignores the activity; the library removes the listener when
     * the activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
