/*
 * Routes onButtonClick to one of three methods by index, and any index other than 0 or 1 ends up
 * as negative.
 */
package com.my.peiyinapp.dialog;

/**
 * Three-button callback: button 0 is positive, 1 neutral and 2 negative. DialogUtils closes the
 * dialog itself and hands none over, so the dialog argument is null.
 */
public interface DialogCallback extends DialogUtils.ButtonCallback {

    void onPositiveChoosed(DialogHelper dialog, int buttonId);

    void onNeutralChoosed(DialogHelper dialog, int buttonId);

    void onNegativeChoosed(DialogHelper dialog, int buttonId);

    @Override
    default void onButtonClick(int which) {
        if (which == 0) {
            onPositiveChoosed(null, which);
        } else if (which == 1) {
            onNeutralChoosed(null, which);
        } else {
            // Example: which 5 lands here as onNegativeChoosed(null, 5).
            onNegativeChoosed(null, which);
        }
    }
}
