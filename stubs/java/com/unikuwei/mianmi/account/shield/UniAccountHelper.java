// Stand-in for China Unicom's UniAccountHelper (com.unikuwei.mianmi, not served by the registry). One-key sign-in
// is not rebuilt: no carrier network is ever held, so there is none to release.
package com.unikuwei.mianmi.account.shield;

/**
 * A single shared instance whose releaseNetwork does nothing.
 */
public class UniAccountHelper {

    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void releaseNetwork() {
    }
}
