// Stand-in for Play Core's task completion listener.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
