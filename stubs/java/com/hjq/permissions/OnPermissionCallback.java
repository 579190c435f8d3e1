// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served by the registry).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Told the permissions granted; all is true when every requested one was. */
    void onGranted(List<String> permissions, boolean all);

    /** Told the permissions denied; never is true when the system will not ask again. */
    void onDenied(List<String> permissions, boolean never);
}
