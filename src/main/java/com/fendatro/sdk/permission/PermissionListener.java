package com.fendatro.sdk.permission;

/**
 * Told by PermissionManager once every requested permission is granted.
 */
public interface PermissionListener {
    void onAllPermissionGranted();
}
