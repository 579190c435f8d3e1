package com.my.peiyinapp.dialog;

/**
 * The dialog a DialogCallback answers for.
 */
public interface DialogHelper {
}
