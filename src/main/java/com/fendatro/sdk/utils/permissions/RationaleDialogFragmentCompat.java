/*
 * Shows a non-cancelable permission rationale dialog using the platform fragment classes.
 * newInstance stores the button texts, message, theme and permissions in the arguments bundle, and
 * onCreateDialog rebuilds the config from that bundle, so the values survive the fragment being
 * recreated. The callbacks found in onAttach go, with the config, to a
 * RationaleDialogClickListener, and the config wires that listener into the dialog it builds.
 */
package com.fendatro.sdk.utils.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * getParentFragment, which onAttach calls, exists only from API 17.
 */
@TargetApi(17)
public class RationaleDialogFragmentCompat extends DialogFragment {

    /**
     * Stays null when neither the parent fragment nor the activity implements the callbacks, and
     * is still passed on to the click listener in that case.
     */
    private EasyPermissions.PermissionCallbacks permissionCallbacks;

    private RationaleDialogConfig config;

    private RationaleDialogClickListener clickListener;

    static RationaleDialogFragmentCompat newInstance(@StringRes int positiveButton,
                                                     @StringRes int negativeButton,
                                                     @NonNull String rationaleMsg,
                                                     int theme,
                                                     @NonNull String[] permissions) {
        RationaleDialogFragmentCompat dialogFragment = new RationaleDialogFragmentCompat();
        RationaleDialogConfig config = new RationaleDialogConfig(
                positiveButton, negativeButton, rationaleMsg, theme, permissions);
        dialogFragment.setArguments(config.toBundle());
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A parent fragment that implements the callbacks takes precedence over the activity.
        if (getParentFragment() != null && getParentFragment() instanceof EasyPermissions.PermissionCallbacks) {
            permissionCallbacks = (EasyPermissions.PermissionCallbacks) getParentFragment();
        } else if (activity instanceof EasyPermissions.PermissionCallbacks) {
            permissionCallbacks = (EasyPermissions.PermissionCallbacks) activity;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        config = new RationaleDialogConfig(getArguments());
        clickListener = new RationaleDialogClickListener(this, config, permissionCallbacks);
        return config.createDialog(getActivity(), clickListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to its host after detaching.
        permissionCallbacks = null;
    }
}
