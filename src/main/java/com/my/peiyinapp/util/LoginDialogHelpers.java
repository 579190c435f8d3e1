/*
 * Each nested class only extends a helper from another package and adds no members, so callers
 * reach it as LoginDialogHelpers.AppUtils and so on.
 */
package com.my.peiyinapp.util;

/**
 * Holds the app, screen and density helpers under the names the login dialogs use.
 */
public class LoginDialogHelpers {

    public static class AppUtils extends com.my.peiyinapp.util.AppUtils {
    }

    public static class ScreenUtils extends com.my.peiyinapp.util.ScreenUtils {
    }

    public static class DensityUtil extends com.my.lrcview.DensityUtil {
    }
}
