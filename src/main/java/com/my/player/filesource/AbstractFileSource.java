/*
 * Abstract source of audio bytes: subclasses supply reads, a total size, a stream format and
 * closing; StreamFormat fields start at -1, and current time defaults to 0.
 */
package com.my.player.filesource;

import com.my.player.PlayableItem;

import java.io.IOException;

public abstract class AbstractFileSource extends PlayableItem {
	public static class StreamFormat {
		public int channels = -1;
		public int sampleRate = -1;
		public int bitDepth = -1;
	}

	public abstract int read(byte[] data) throws IOException;
	public abstract int getSize();

	public int getCurrentTime(){
		return 0;
	}

	public abstract StreamFormat getFormat();
	public abstract void close() throws IOException;
}
