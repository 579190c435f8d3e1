/*
 * The picked colour lives only in the hsv array, which the constructor seeds from the given
 * colour. The hue bar writes hsv[0] and passes it to the plate, the plate writes hsv[1] and
 * hsv[2], and getColor rebuilds an int from the array whenever it is asked. onColorChanged is the
 * shared step after every touch, so the swatch and onHueChanged see the same colour.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.colorpicker.ColorPickerListener;
import com.my.peiyinapp.bl.common.colorpicker.ColorPlateView;

/**
 * Picks a colour: a hue bar beside the saturation/value plate, the old and the new colour below.
 * Each change is reported through onHueChanged, the OK button through onColorSelected, and a
 * cancel through onDismiss. With supportsAlpha the given colour's alpha is kept, else the result
 * is opaque.
 */
public class ColorPickerDialog extends Dialog {

    private final int oldColor;
    private final boolean supportsAlpha;
    private final ColorPickerListener listener;
    /**
     * Hue in degrees from 0 up to 360, saturation and value from 0 to 1, as Color.colorToHSV fills
     * them.
     */
    private final float[] hsv = new float[3];
    private ColorPlateView plateView;
    private View newColorView;

    public ColorPickerDialog(Context context, int color, boolean supportsAlpha, ColorPickerListener listener) {
        super(context, R.style.DialogStyle);
        this.oldColor = color;
        this.supportsAlpha = supportsAlpha;
        this.listener = listener;
        Color.colorToHSV(color, hsv);
    }

    private int getColor() {
        // Example: supportsAlpha false and an old colour 0x80FF0000 with untouched hsv give
        // 0xFFFF0000.
        return Color.HSVToColor(supportsAlpha ? Color.alpha(oldColor) : 0xFF, hsv);
    }

    private static float clamp(float value) {
        // Keeps touches that drift outside the view, where the ratio falls below 0 or rises past
        // 1, at the nearest edge.
        return Math.max(0f, Math.min(1f, value));
    }

    private void onColorChanged() {
        newColorView.setBackgroundColor(getColor());
        listener.onHueChanged(this, getColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_picker);
        plateView = findViewById(R.id.color_plate);
        View hueView = findViewById(R.id.color_hue);
        newColorView = findViewById(R.id.color_new);
        findViewById(R.id.color_old).setBackgroundColor(oldColor);
        newColorView.setBackgroundColor(getColor());
        plateView.setHue(hsv[0]);
        // Hue 360 at the top down to 0 at the bottom.
        hueView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000}));
        hueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top gives 360, which % 360 turns into 0, so the hue stays below 360.
                // Example: a touch a quarter of the way down gives 360 × 0.75 = 270.
                hsv[0] = 360f * (1f - clamp(event.getY() / v.getHeight())) % 360f;
                plateView.setHue(hsv[0]);
                onColorChanged();
                // Returning true claims the gesture, so the move events of the drag keep arriving
                // here.
                return true;
            }
        });
        // Saturation grows to the right and value falls downwards, as the plate draws them.
        plateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a touch at the middle of the plate gives saturation 0.5 and value 1 −
                // 0.5 = 0.5.
                hsv[1] = clamp(event.getX() / v.getWidth());
                hsv[2] = 1f - clamp(event.getY() / v.getHeight());
                onColorChanged();
                return true;
            }
        });
        findViewById(R.id.color_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorSelected(ColorPickerDialog.this, getColor());
                // dismiss, unlike cancel, doesn't run the cancel listener, so a confirmed pick
                // never reports onDismiss.
                dismiss();
            }
        });
        findViewById(R.id.color_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the cancel listener below, the same path the back key takes.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onDismiss(ColorPickerDialog.this);
            }
        });
    }
}
