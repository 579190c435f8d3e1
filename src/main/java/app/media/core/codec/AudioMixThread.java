/*
 * Declares the mix thread's contract: startMix begins mixing and reports the end to a Listener
 * through onFinish or onError. Subclasses implement startMix and cacel.
 */
package app.media.core.codec;

/**
 * A thread that mixes audio into a file and tells its Listener how it ended.
 */
public abstract class AudioMixThread extends Thread {

    public interface Listener {
        void onFinish();

        void onError();
    }

    /**
     * Starts the mix, reporting to l.
     */
    public abstract void startMix(Listener l);

    public abstract void cacel();
}
