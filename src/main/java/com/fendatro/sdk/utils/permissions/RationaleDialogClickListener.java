/*
 * Handles clicks on a permission rationale dialog. The positive button asks the host to request
 * the configured permissions again, and any other button reports them denied to the callbacks.
 * Both constructors take the dialog's parent fragment as the host if it has one, otherwise its
 * activity, and keep the config and callbacks for onClick.
 */
package com.fendatro.sdk.utils.permissions;

import android.content.DialogInterface;
import android.os.Build;

import java.util.Arrays;

class RationaleDialogClickListener implements DialogInterface.OnClickListener {

    // Host object (Activity/Fragment) that started the dialog
    private Object mHost;

    // Rationale dialog configuration
    private RationaleDialogConfig mConfig;

    // Permission Callbacks
    private EasyPermissions.PermissionCallbacks mCallbacks;

    public RationaleDialogClickListener(RationaleDialogFragment dialogFragment, RationaleDialogConfig config,
                                        EasyPermissions.PermissionCallbacks callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getParentFragment exists only from API 17, so on older versions mHost stays null.
            mHost = dialogFragment.getParentFragment() != null ? dialogFragment.getParentFragment() : dialogFragment.getActivity();
        }

        mConfig = config;
        mCallbacks = callbacks;
    }

    RationaleDialogClickListener(RationaleDialogFragmentCompat dialogFragment, RationaleDialogConfig config,
                                        EasyPermissions.PermissionCallbacks callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mHost = dialogFragment.getParentFragment() != null ? dialogFragment.getParentFragment() : dialogFragment.getActivity();
        }

        mConfig = config;
        mCallbacks = callbacks;
    }

    private void notifyPermissionDenied() {
        // Callbacks may be null when neither the parent fragment nor the activity implements them,
        // and then the denial goes unreported.
        if (mCallbacks != null) {
            mCallbacks.onPermissionsDenied(mConfig.requestCode, Arrays.asList(mConfig.permissions));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button and any other value of which take the denied path.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EasyPermissions.executePermissionsRequest(mHost, mConfig.permissions, mConfig.requestCode);
        } else {
            // User doesn't want to grant permission, so fire callbacks.
            notifyPermissionDenied();
        }
    }
}
