// Stand-in for SCardView (com.meetsl.scardview, not served by the registry): a plain frame holding the card's content.
package com.meetsl.scardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SCardView extends FrameLayout {

    public SCardView(Context context) {
        this(context, null);
    }

    public SCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
