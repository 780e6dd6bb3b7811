// Stand-in for the Huawei HMS task library (com.huawei.hmf.tasks): the failure listener of a Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
