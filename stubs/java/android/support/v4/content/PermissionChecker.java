// Stand-in for the support library's android.support.v4.content.PermissionChecker
// (com.android.support:support-compat), which grantor 2.5's PermissionsUtil.hasPermission calls:
// the support AAR's resources clash with AndroidX core's under this aapt, so its one used member
// answers through AndroidX's PermissionChecker.
package android.support.v4.content;

import android.content.Context;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
