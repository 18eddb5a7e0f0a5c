/*
 * A two-method callback that reports either success or failure.
 */
package id.garnotor.android.callback;

public interface PermissionCallback {
    void onSuccess();
    void onFailed();
}
