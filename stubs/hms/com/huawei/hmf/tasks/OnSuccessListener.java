// Stand-in for the Huawei HMS task library (com.huawei.hmf.tasks): the success listener of a Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
