/*
 * A Builder collects the layout, gravity, animation, cancel flags and per-view click listeners,
 * and each call to show turns them into a new BottomDialog. The layout must be set before show,
 * because show attaches it and binds the listeners to its views. The self-typed B parameter lets
 * subclasses chain their own setters without casts. show keeps only the dialog it made last, so
 * dismiss closes only the latest one.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.my.peiyinapp.R;

/**
 * A dialog put together by its Builder: a layout, where the window sits, its animation and the
 * clicks of its views. The layout's views can be looked up and filled before show.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * A click on a view of the dialog, handed the dialog so it can close it.
     */
    public interface OnClickListener {
        void onClick(BottomDialog dialog, View view);
    }

    /**
     * The inflated layout. The lookup sits outside the generic Builder so that a raw Builder still
     * returns the caller's view type.
     */
    public static class Content {
        /**
         * Null until setContentView or setLayout inflates a layout, so lookups must come after
         * that.
         */
        View contentView;

        public <V extends View> V findViewById(int id) {
            return contentView.findViewById(id);
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends Content {
        private final Context context;
        private int gravity = Gravity.BOTTOM;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Keyed by view id; a second listener for the same id replaces the first.
         */
        private final SparseArray<OnClickListener> clickListeners = new SparseArray<>();
        private BottomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            // Inflated with no parent, so the root's layout attributes from XML are dropped. A
            // later call replaces the view, and show binds the listeners to whichever view is
            // current.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            return (B) this;
        }

        public B setLayout(int layoutId) {
            return setContentView(layoutId);
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        public B setOnClickListener(int id, OnClickListener listener) {
            clickListeners.put(id, listener);
            return (B) this;
        }

        public B setClickListener(int id, OnClickListener listener) {
            return setOnClickListener(id, listener);
        }

        public void show() {
            final BottomDialog dialog = new BottomDialog(context);
            this.dialog = dialog;
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // A dialog that can't be cancelled isn't cancelled by an outside touch either.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            // Only a bottom dialog is stretched to full width with content height; other gravities
            // keep the window's default size.
            if (gravity == Gravity.BOTTOM) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // 0 means no animation was chosen, and the window's animations are left alone.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            // Each id given to setOnClickListener must be in the layout, because its view is
            // looked up here and given a click handler.
            for (int i = 0; i < clickListeners.size(); i++) {
                final OnClickListener listener = clickListeners.valueAt(i);
                contentView.findViewById(clickListeners.keyAt(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured dialog is the one this show created, so the listener can
                        // dismiss it directly.
                        listener.onClick(dialog, v);
                    }
                });
            }
            dialog.show();
        }

        /**
         * Closes the dialog that show opened.
         */
        public void dismiss() {
            // Before the first show there is no dialog, and this does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
