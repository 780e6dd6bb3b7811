package install;

/**
 * Told how a package install through BaseActivity.installApk ended.
 */
public interface InstallListener {
    /**
     * onSucceeded reports a completed install, and onFailed one that did not complete.
     */
    void onSucceeded();

    void onFailed();
}
