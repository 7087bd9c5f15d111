/*
 * Holds the two flags that WebViewActionProcesser.process returns: whether an action was handled
 * and whether processing should go on. An empty action yields success false and continue true; any
 * non-empty action yields success true and continue false.
 */
package com.company.app.toolkit;

public class ActionProcessResult {

    private boolean success = false;

    private boolean isContinue = true;

    public ActionProcessResult(boolean success, boolean isContinue) {
        this.success = success;
        this.isContinue = isContinue;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
