package com.fendatro.sdk.utils.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * Framework dialog explaining why permissions are needed. Its config travels in the arguments
 * Bundle, so it survives the fragment being recreated.
 */
public class RationaleDialogFragment extends DialogFragment {

    private RationaleDialogConfig config;

    private EasyPermissions.PermissionCallbacks permissionCallbacks;
    private RationaleDialogClickListener clickListener;

    static RationaleDialogFragment newInstance(
            @StringRes int positiveButton,
            @StringRes int negativeButton,
            @NonNull String rationaleMsg,
            int requestCode,
            @NonNull String[] permissions) {
        // Create new Fragment
        RationaleDialogFragment dialogFragment = new RationaleDialogFragment();

        // Pass the config to the fragment as its arguments
        Bundle args = new RationaleDialogConfig(
                        positiveButton,
                        negativeButton,
                        rationaleMsg,
                        requestCode,
                        permissions)
                .toBundle();

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    @SuppressLint("NewApi")
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // getParentFragment exists only from API 17, hence the version check and the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getParentFragment() != null && getParentFragment() instanceof EasyPermissions.PermissionCallbacks) {

            // If this DialogFragment was created in a Fragment then prefer to callback to that
            permissionCallbacks = (EasyPermissions.PermissionCallbacks) getParentFragment();

        } else if (activity instanceof EasyPermissions.PermissionCallbacks) {

            // The Activity will handle permission result callbacks
            permissionCallbacks = (EasyPermissions.PermissionCallbacks) activity;
        }

        // If neither is true, permission callbacks will not be delivered
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog from the config stored in the arguments
        setCancelable(false);
        // Rebuilt from the arguments every time the dialog is created, not carried over from an
        // earlier instance.
        config = new RationaleDialogConfig(getArguments());

        // permissionCallbacks comes from onAttach, which runs before onCreateDialog, and may still
        // be null here.
        clickListener = new RationaleDialogClickListener(this, config, permissionCallbacks);

        return config.createDialog(getActivity(), clickListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so this fragment keeps no reference to its former host.
        permissionCallbacks = null;
    }
}
