// Stand-in for Play Core's task: a result that arrives later on the main thread. Listeners added
// before or after it arrives all hear it.
package com.google.android.play.core.tasks;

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
     * Completes the task after delayMillis: with the result when exception is null, else failed.
     */
    public Task<TResult> finish(final TResult result, final Exception exception, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Task.this.result = result;
                Task.this.exception = exception;
                complete = true;
                for (Object listener : new ArrayList<>(listeners)) {
                    tell(listener);
                }
            }
        }, delayMillis);
        return this;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns null before completion or after a failure, where Play Core's task throws instead.
     */
    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return add(listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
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
        if (listener instanceof OnCompleteListener) {
            ((OnCompleteListener<TResult>) listener).onComplete(this);
        } else if (exception != null) {
            ((OnFailureListener) listener).onFailure(exception);
        }
    }
}
