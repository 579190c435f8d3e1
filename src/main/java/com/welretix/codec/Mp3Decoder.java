/*
 * Holds a decoder handle from MP3PullDecoder.initDecoder and passes it to every
 * stream-registration, start and stop call. release frees that handle once and then sets it to 0.
 */
package com.welretix.codec;

import java.io.InputStream;
import java.io.OutputStream;

/*
 *  mp3解码器，按照要求生成相应对象，进行解码工作
 */
public class Mp3Decoder {
 
	
	private long handle = 0;
	
	public Mp3Decoder () {
		handle = MP3PullDecoder.initDecoder();
	} 
	
	/* 开始进行解码 */
	public int startDecode () {
		return MP3PullDecoder.startDecode(handle);
	}
	
	public boolean registerOutputStream (OutputStream stream) {
		return MP3PullDecoder.registerOutputStream(handle, stream);
	}
	
	/* 结束解码，释放解码器持有资源 */
	public void release(){
		// The check is repeated inside the lock so that two racing callers free the handle only
		// once. Setting it to 0 makes any later release a no-op.
		if(handle!=0){
			synchronized (this) {
				if(handle!=0){
					MP3PullDecoder.unInitDecoder(handle);
					handle = 0;
				}
			}
		}
	}
	
	public boolean registerInputStream (InputStream stream) {
		return MP3PullDecoder.registerInputStream(handle, stream);
	}
	
    /**
	 * 停止解码工作.
	 */
	public void stopDecode() {
		MP3PullDecoder.stopDecode(handle);
	}
}
