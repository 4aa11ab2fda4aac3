/*
 * Callback a patch fetch uses to report success, or failure with a reason.
 */
package tinker.sample.android.hotfix;

public interface PatchDownloadListener {
    void onSucceed(String patchID);

    void onFailed(String patchID, String errorReason);
}
