/*
 * A dialog base with no title bar and a transparent decor background. It calls the onBackKey hook
 * on each back-key down, and the default Dialog key handling still runs.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

import com.my.peiyinapp.R;

public class BackKeyDialog extends Dialog {

	public BackKeyDialog(Context context) {
		super(context, R.style.DialogStyle);
        // The no-title feature has to be requested before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(0);
	}
	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackKey();
		}
		// Returning super's result means the hook only observes the back key and never consumes
		// it.
		return super.onKeyDown(keyCode, event);
	}
	
	// Hook for subclasses, called when the back key is pressed.
	protected void onBackKey() {
		
	}
}
