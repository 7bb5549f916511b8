/*
 * On API 23 and later, collects every permission the manifest requests that is not yet granted and
 * asks for them all in one request. Below API 23 it returns at once, because those permissions
 * were granted on install.
 */
package com.valdanix.core.device;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at start for the dangerous permissions that the manifest declares and that are not granted
 * yet. Normal permissions are granted on install, so those not granted are the dangerous ones.
 */
public class StartupHelper {
    private static final int REQUEST_PERMISSIONS = 1;

    private final Activity activity;

    public StartupHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Runtime permission checks and requests exist only from Android M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        try {
            // The package's own info lists each permission its manifest requests, in manifest
            // order, and that order carries into the request.
            String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed, so this is rethrown unchecked rather than
            // handled.
            throw new RuntimeException(e);
        }
        if (!missing.isEmpty()) {
            // The request code comes back in the activity's onRequestPermissionsResult.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }
}
