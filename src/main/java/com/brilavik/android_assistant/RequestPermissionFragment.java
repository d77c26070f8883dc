package com.brilavik.android_assistant;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/**
 * A fragment that asks for runtime permissions.
 *
 * requestPermissions(permissions) first shows why (a dialog of the subclass's createRationale*
 * texts). Its positive button makes the system request, whose answer comes back as onAllowPermission
 * or onDenyPermission for each permission; its negative button skips the request:
 * onSkipRequestPermissions. While a request is under way, further calls are ignored.
 */
public abstract class RequestPermissionFragment extends Fragment {

    private static final int REQUEST_CODE_PERMISSIONS = 1;

    private String[] mRequestedPermissions = null;
    private AlertDialog mRationaleDialog = null;

    /**
     * Asks the user for the permissions (see the class comment).
     */
    protected void requestPermissions(final String[] permissions) {
        if (mRequestedPermissions != null || getActivity() == null) {
            return;
        }
        mRequestedPermissions = permissions;
        mRationaleDialog = new AlertDialog.Builder(getActivity())
                .setTitle(createRationaleTitle())
                .setMessage(createRationaleMessage())
                .setCancelable(false)
                .setPositiveButton(createRationalePositive(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRationaleDialog = null;
                        requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
                    }
                })
                .setNegativeButton(createRationaleNegative(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRationaleDialog = null;
                        mRequestedPermissions = null;
                        onSkipRequestPermissions(permissions);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || mRequestedPermissions == null) {
            return;
        }
        String[] requested = mRequestedPermissions;
        mRequestedPermissions = null;
        if (permissions.length == 0) {
            // The request was interrupted: nothing was granted
            for (String permission : requested) {
                onDenyPermission(permission);
            }
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onAllowPermission(permissions[i]);
            } else {
                onDenyPermission(permissions[i]);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRationaleDialog != null) {
            mRationaleDialog.dismiss();
            mRationaleDialog = null;
        }
        mRequestedPermissions = null;
    }

    /** Title of the dialog telling why the permissions are needed */
    protected abstract String createRationaleTitle();

    /** Message of that dialog */
    protected abstract String createRationaleMessage();

    /** Its positive button, which goes on to the system request */
    protected abstract String createRationalePositive();

    /** Its negative button, which skips the request */
    protected abstract String createRationaleNegative();

    /** The permission was granted. */
    protected abstract void onAllowPermission(String permission);

    /** The permission was refused. */
    protected abstract void onDenyPermission(String permission);

    /**
     * The user skipped the request on the rationale dialog; nothing was asked of the system.
     */
    protected void onSkipRequestPermissions(String[] permissions) {
    }
}
