package com.valdanix.core.device;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at start for the dangerous permissions that the manifest declares and that are not granted
 * yet.
 */
public class StartupHelper {
    private static final int REQUEST_PERMISSIONS = 1;

    private final Activity activity;

    public StartupHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (isDangerous(pm, permission)
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            int level = pm.getPermissionInfo(permission, 0).protectionLevel;
            return (level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
