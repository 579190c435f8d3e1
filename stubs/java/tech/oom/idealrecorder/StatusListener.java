/*
 * Stand-in for IdealRecorder's StatusListener (tech.oom.idealrecorder): receives the recorded samples.
 */
package tech.oom.idealrecorder;

/**
 * Receives each recorded block.
 */
public interface StatusListener {
    void onRecordData(short[] data, int length);
}
