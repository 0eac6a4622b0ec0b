/* Stand-in for TedPermission 2 (not served here): permissions are checked and requested through
 * the platform. Called members only. */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
