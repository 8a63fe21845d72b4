// Stand-in for Play services' task: a result that arrives later on the main thread. Listeners
// added before or after it arrives all hear it.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Completes the task: with the result when exception is null, else failed.
     */
    public Task<TResult> finish(final TResult result, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Task.this.result = result;
                Task.this.exception = exception;
                complete = true;
                for (Object listener : new ArrayList<>(listeners)) {
                    tell(listener);
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return add(listener);
    }

    // The Activity-scoped listeners are not dropped when the Activity stops here
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return add(listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return add(listener);
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return add(listener);
    }

    private Task<TResult> add(final Object listener) {
        listeners.add(listener);
        if (complete) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tell(listener);
                }
            });
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private void tell(Object listener) {
        if (exception == null && listener instanceof OnSuccessListener) {
            ((OnSuccessListener<TResult>) listener).onSuccess(result);
        } else if (exception != null && listener instanceof OnFailureListener) {
            ((OnFailureListener) listener).onFailure(exception);
        }
    }
}
