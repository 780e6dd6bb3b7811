// Stand-in for the Huawei HMS SDK's Status: a status code, and optionally the page (an Intent) that
// resolves it, such as the payment page.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final String statusMessage;
    private final Intent intent;

    public Status(int statusCode, String statusMessage, Intent intent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.intent = intent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return intent != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (intent == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
