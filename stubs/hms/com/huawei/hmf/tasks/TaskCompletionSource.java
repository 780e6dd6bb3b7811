// Stand-in for the Huawei HMS task library (com.huawei.hmf.tasks): completes a Task. As in the SDK,
// listeners run on the main thread, also when they are added after the task has completed.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The listeners added before completion, each held in the role it was added for. */
    private final List<Object[]> listeners = new ArrayList<>();
    private boolean complete = false;
    private TResult result;
    private Exception exception;

    private final Task<TResult> task = new Task<TResult>() {
        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            add(true, listener);
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            add(false, listener);
            return this;
        }
    };

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    private synchronized void finish(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (Object[] listener : listeners) {
            post((Boolean) listener[0], listener[1]);
        }
        listeners.clear();
    }

    private synchronized void add(boolean onSuccess, Object listener) {
        if (complete) {
            post(onSuccess, listener);
        } else {
            listeners.add(new Object[]{onSuccess, listener});
        }
    }

    @SuppressWarnings("unchecked")
    private void post(boolean onSuccess, Object listener) {
        if (exception == null && onSuccess) {
            TResult r = result;
            mainHandler.post(() -> ((OnSuccessListener<TResult>) listener).onSuccess(r));
        } else if (exception != null && !onSuccess) {
            Exception e = exception;
            mainHandler.post(() -> ((OnFailureListener) listener).onFailure(e));
        }
    }
}
