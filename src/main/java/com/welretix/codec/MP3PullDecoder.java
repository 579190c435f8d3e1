/*
 * This is the Java side of a JNI library. Every method is a static native that takes the handle,
 * and the static block loads the library when the class is first used. If the library is missing,
 * class initialization fails with UnsatisfiedLinkError.
 */
package com.welretix.codec;

import java.io.InputStream;
import java.io.OutputStream;

/*
 * The native MP3 pull decoder behind Mp3Decoder: each decoder is a handle (0 = none); startDecode reads the MP3 of the
 * registered input stream and writes its 16-bit PCM to the registered output stream until the input ends or
 * stopDecode is called, and returns 0 when all went well.
 */
public class MP3PullDecoder {
	static {
		System.loadLibrary("mp3pulldecoder");
	}

	public static native long initDecoder();

	public static native int startDecode(long handle);

	public static native boolean registerInputStream(long handle, InputStream stream);

	public static native boolean registerOutputStream(long handle, OutputStream stream);

	public static native void stopDecode(long handle);

	public static native void unInitDecoder(long handle);
}
