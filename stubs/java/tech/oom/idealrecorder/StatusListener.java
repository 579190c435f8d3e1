/*
 * Stand-in for IdealRecorder's StatusListener (tech.oom.idealrecorder): receives the recorded samples.
 */
package tech.oom.idealrecorder;

public interface StatusListener {
    void 溌錌婳儷藔堫滷鯺钠繰霐冔(short[] data, int length);
}
