// Stand-in for the Huawei HMS task library (com.huawei.hmf.tasks): the result of an asynchronous call.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
