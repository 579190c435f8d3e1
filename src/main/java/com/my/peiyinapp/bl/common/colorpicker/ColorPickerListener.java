/*
 * Callbacks that receive the ColorPickerDialog for hue changes, color selection and dismissal,
 * with colors passed as int values.
 */
package com.my.peiyinapp.bl.common.colorpicker;

import com.my.peiyinapp.dialog.ColorPickerDialog;

public interface ColorPickerListener {
	void onHueChanged(ColorPickerDialog dialog, int color);

	void onColorSelected(ColorPickerDialog dialog, int color);

	void onDismiss(ColorPickerDialog dialog);
}
