/*
 * Holds speech synthesizers in static fields. instance() lazily creates a single WebSynthesizer
 * and returns it on every later call; it is synchronized, so concurrent first calls build only
 * one.
 */
package com.my.peiyinapp.bl.tts;

import android.content.Context;

public class SynthesizerManage {

    public static final int BDVoice = 0;
    public static final int YZSVoice = 1;
    public static final int XFVoice = 2;
    public static final int ALIVoice = 3;

    private static int voiceEngine;

    private static BaseSynthesizer mAliSynthesizer;
    private static BaseSynthesizer mAliLongSynthesizer;
    private static BaseSynthesizer mBdSynthesizer;
    private static BaseSynthesizer mSbcSynthesizer;
    private static BaseSynthesizer mMicrosoftSynthesizer;
    private static BaseSynthesizer mTxSynthesizer;
    private static BaseSynthesizer mWebSynthesizer;

    /**
     * Only the Ali field is reset; the WebSynthesizer returned by instance() is kept.
     */
    public static void clearSynthesizer(){
        mAliSynthesizer = null;
    }

    public static synchronized BaseSynthesizer instance( Context context) {
        if (mWebSynthesizer == null) {
            mWebSynthesizer =  new WebSynthesizer(context);
        }
        return mWebSynthesizer;
    }
}
