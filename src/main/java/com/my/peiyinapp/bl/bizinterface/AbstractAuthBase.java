package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

/**
 * ConsumeInfoLoader under the name ApiClient uses; Callback is its ConsumeInfoCallback.
 */
public class AbstractAuthBase extends ConsumeInfoLoader {
    public interface Callback extends ConsumeInfoCallback {
    }

    public AbstractAuthBase(Context ctx) {
        super(ctx);
    }
}
