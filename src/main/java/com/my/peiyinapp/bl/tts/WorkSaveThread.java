/*
 * Mixes a speech recording with background music on a worker thread and writes the mixed samples
 * to an output file, at 32000 bytes per second of audio. run first works out the target length in
 * milliseconds with calcTotalTime, then checkBgmDuration writes the music several times over into
 * a temporary .bgmtmp file if it is shorter than that target. After that it writes half-second
 * chunks in order: a music-only lead-in, each speech pass mixed with music, music-only gaps with
 * gain ramps, and an optional music tail. The listener gets onFinish once the target byte count is
 * reached, and onError on an I/O failure.
 */
package com.my.peiyinapp.bl.tts;

import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.media.core.AudioUtil;
import app.media.core.codec.PcmMeasures;
import app.media.core.codec.AudioMixThread;

public class WorkSaveThread extends AudioMixThread{
	
	public static final float BGM_BASERATIO = 1.5f;
	
	private float mBgmVolRatio;
	private float mTTsVolRatio;
	
	/**
	 * mPlayDelay, mLoopIntvl and mBgmMoreDur are in seconds: each second becomes two half-second
	 * chunks in run and is multiplied by 1000 in calcTotalTime. mLoopTimes is how many times the
	 * speech file is played.
	 */
	private int mLoopTimes = 0, mLoopIntvl = 0, mPlayDelay = 0, mBgmMoreDur = 0;
	private String mBgmPath = null, mTtsPath = null;
	private int mRawId;
	private String mOutPath;
	private Listener mListener;
	private boolean mCancel;
	/**
	 * mTotalDur is the target length in milliseconds. mTtsDur is added to millisecond values, so
	 * it counts as milliseconds per speech pass.
	 */
	private double mTotalDur, mTtsDur;
	private boolean mBgmVolDecrease;
	private boolean mPlayBgToEnd;
	private float mTxtBgmVolRatio;
	
	/**
	 * The fade ramps run between FADE_BASE (1.0) and 1.0 - 0.8 = 0.2, the same level FADE_REDUCE
	 * gives the music under speech.
	 */
	private static final float FADE_BASE = 1f;
	private static final float FADE_REDUCE = 0.2f;
	/**
	 * 
	 * @param rawId -> 默认配音bgm rawId
	 * @param bgmPath -> 自定义配音bgm路径
	 */
	public WorkSaveThread(String ttsPath, String bgmPath, int rawId, int times,
                          int intvl, int delay, int moreDuration, String out,
			                              float bgmVolRatio, float ttsVolRatio, Listener l,
                          double ttsDur, boolean bgmVolDecrease, boolean playBgToEnd){
		mTtsPath = ttsPath;
		mLoopTimes = times;
		mLoopIntvl = intvl;
		mPlayDelay = delay;
		mBgmMoreDur = moreDuration;
		mRawId = rawId;
		mOutPath = out;
		mBgmVolRatio = bgmVolRatio;
		mTTsVolRatio = ttsVolRatio;
		mBgmPath = bgmPath;
		mListener = l;
		mTtsDur = ttsDur;
		mBgmVolDecrease = bgmVolDecrease;
		mPlayBgToEnd = playBgToEnd;
		// With ducking on, the music under speech drops to 0.2 of its ratio, so 0.8 becomes 0.16.
		// The lead-in, gaps and tail still use the full mBgmVolRatio.
		if (mBgmVolDecrease) {
			mTxtBgmVolRatio = bgmVolRatio * FADE_REDUCE;
		}else {
			mTxtBgmVolRatio = bgmVolRatio;
		}
	}
	
	/**
	 * Converts seconds to bytes at 32000 bytes per second, so 2 seconds gives 64000.
	 */
	private float getIntvlLen(){
		return mLoopIntvl * 32000;
	}
	
	/**
	 * The stream is closed here, so the caller must not read from it afterwards.
	 */
	private float getPower(InputStream is) throws IOException {
		float power = PcmMeasures.calcPower(is);
		is.close();
		return power;
	}
	
	@Override
	public void startMix(Listener l) {
		mListener = l;
		mCancel = false;
		start();
	}

	@Override
	public void cacel() {
		
	}
	
	@Override  
	public void run() {  
		InputStream ttsStream = null; 
		InputStream bgmStream = null; 
		FileOutputStream fos = null;
		try {
			ttsStream = new FileInputStream(mTtsPath);
			// calcTotalTime must run first because checkBgmDuration compares against mTotalDur.
			// Both run before bgmStream is opened, so the stream opens any lengthened .bgmtmp
			// path.
			calcTotalTime();
			checkBgmDuration();
			//每秒32000字节，即每毫秒32字节
			int totalLen = (int) (mTotalDur * 32);
			File f = new File(mOutPath);
			// The old output is removed, and the stream below also truncates, so each run starts
			// from an empty file.
			if (f.exists()) {
				f.delete();
			}
			bgmStream = AppUtils.openSampleStream(mBgmPath, mRawId);
			//每次处理0.5秒的数据
			int baseIntvlLen = 16000, off = 44;
			int readLen = 0, bytesRead = 0;
			fos = new FileOutputStream(mOutPath, false);
			byte[] bgmBuf = new byte[baseIntvlLen], ttsBuf = new byte[baseIntvlLen];
			short[] bgm = new short[baseIntvlLen / 2], tts = new short[baseIntvlLen / 2];
			byte[] intvlBuf = new byte[baseIntvlLen];
			// Mixing the music with this all-zero buffer as the speech side gives music-only
			// output at mBgmVolRatio.
			for (int i = 0; i < baseIntvlLen; i++) {
				intvlBuf[i] = (byte) 0;
			}
			
			//拼接文字合成语音和无声间隔
			while (true) {
				// The pass sequence below repeats until bytesRead reaches totalLen or mCancel is
				// set. A cancelled output file is only marked for deletion when the JVM exits.
				if (mCancel || bytesRead >= totalLen) {
					if (mCancel) {
						File out = new File(mOutPath);
						out.deleteOnExit();
					}else if (mListener != null) {
						mListener.onFinish();
					}
					break;
				}
				//配音之前静音
				if (mPlayDelay > 0) {
					// mPlayDelay * 2 - 1 plain chunks plus the one faded chunk after them make
					// mPlayDelay seconds; a 2 s delay gives 3 + 1 = 4 chunks.
					for (int i = 0; i < mPlayDelay * 2 - 1; i++) {
						if (i == 0) {
							byte[] bgmRaw = new byte[baseIntvlLen - off];
							System.arraycopy(bgmBuf, off, bgmRaw, 0, bgmRaw.length);
							bgmStream.read(bgmBuf);
							AudioUtil.bytesToShorts(bgmRaw, bgmRaw.length, bgm);
						}else {
							bgmStream.read(bgmBuf);
	                		AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
						}
	                	//融合两个短整型数,即融合两个音频流
						AudioUtil.bytesToShorts(intvlBuf, baseIntvlLen, tts);
						short[] mix = AudioUtil.mixSamples(bgm, mBgmVolRatio, tts, mTTsVolRatio, tts.length);
	                	fos.write(AudioUtil.shortsToBytes(mix));
						bytesRead += baseIntvlLen;
					}
					bgmStream.read(bgmBuf);
					AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
					// fadeInData lowers the gain from about 1.0 to 0.2 over this chunk, so the
					// music is already down when the speech starts.
					fadeInData(bgm);
					fos.write(AudioUtil.shortsToBytes(bgm));
					bytesRead += baseIntvlLen;
				}
				for (int i = 0; i < mLoopTimes; i++) {
					// The speech file is reopened for every pass, so each repetition plays it from
					// its first byte.
					ttsStream.close();
					ttsStream = null;
					ttsStream = new FileInputStream(mTtsPath);
					byte[] tmpRaw;
					//文字转化后的语音
					while ((readLen = ttsStream.read(ttsBuf)) > 0) {
		    		   // A short read is the speech file's last piece. Only readLen bytes of both
		    		   // sides are converted, and readLen / 2 samples are mixed.
		    		   if(readLen < baseIntvlLen) {
		    			   // On the first pass with no delay, the music side is taken from bgmBuf
		    			   // starting at off, and the read that follows refills bgmBuf for the
		    			   // next chunk. Otherwise a fresh music chunk is read and used.
		    			   if (mPlayDelay == 0 && i == 0) {
		    				   //配音从头开始播放，并且是第一次循环
			        		   int actualLen = readLen - off;
			        		   if (actualLen < 0) {
				        		   tmpRaw = new byte[readLen];
				        		   System.arraycopy(bgmBuf, 0, tmpRaw, 0, tmpRaw.length);
				        		   bgmStream.read(bgmBuf);
			        		   }else {
			        			   tmpRaw = new byte[actualLen];
				        		   System.arraycopy(bgmBuf, off, tmpRaw, 0, tmpRaw.length);
				        		   bgmStream.read(bgmBuf);
			        		   }
			        		   AudioUtil.bytesToShorts(tmpRaw, actualLen, bgm);
			        	   }else {
			        		   //配音是播放整个背景音乐
			        		   tmpRaw = new byte[readLen];
			        		   bgmStream.read(bgmBuf);
				        	   AudioUtil.bytesToShorts(bgmBuf, readLen, bgm);
			        	   }
			    		   AudioUtil.bytesToShorts(ttsBuf, readLen, tts);
			    		   short[] mix = AudioUtil.mixSamples(bgm, mTxtBgmVolRatio, tts, mTTsVolRatio, readLen / 2);
			               fos.write(AudioUtil.shortsToBytes(mix));  //将融合后的音频数据转成二进制数据保存到文件中
			               bytesRead += readLen;
		    		   }else {
		    			   if (mPlayDelay == 0 && i == 0) {
		    				 //配音从头开始播放，并且是第一次循环
			        		   tmpRaw = new byte[baseIntvlLen - off];
			        		   System.arraycopy(bgmBuf, off, tmpRaw, 0, tmpRaw.length);
			        		   bgmStream.read(bgmBuf);
			        		   AudioUtil.bytesToShorts(tmpRaw, tmpRaw.length, bgm);
			        	   }else {
			        		 //配音是播放整个背景音乐
			        		   bgmStream.read(bgmBuf);
				        	   AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
			        	   }
			    		   AudioUtil.bytesToShorts(ttsBuf, baseIntvlLen, tts);
			    		   short[] mix = AudioUtil.mixSamples(bgm, mTxtBgmVolRatio, tts, mTTsVolRatio, tts.length);
			               fos.write(AudioUtil.shortsToBytes(mix));  //将融合后的音频数据转成二进制数据保存到文件中
			               bytesRead += baseIntvlLen;
		    		   }
					} 
					// Between passes the gap is one rising ramp chunk, mLoopIntvl * 2 - 2
					// music-only chunks and one falling ramp chunk. An interval of 2 s gives 1 + 2
					// + 1 = 4 chunks. No gap is written after the last pass.
					if (i < mLoopTimes - 1){//最后一次不用加间隔
						if (mLoopIntvl > 0) {
							//bgm预热时间,不加上间隔音会太突兀  
	    		    		bgmStream.read(bgmBuf);
							AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
	    		    		fadeOutData(bgm);
	    		    		fos.write(AudioUtil.shortsToBytes(bgm));
	    		    		bytesRead += baseIntvlLen;
		    				//循环间隔  
							for (int j = 0; j < mLoopIntvl * 2 - 2; j++) {
								bgmStream.read(bgmBuf);
								AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
	        					//融合两个短整型数,即融合两个音频流  
								AudioUtil.bytesToShorts(intvlBuf, baseIntvlLen, tts);
								short[] mix = AudioUtil.mixSamples(bgm, mBgmVolRatio, tts, mTTsVolRatio, tts.length);
		                		fos.write(AudioUtil.shortsToBytes(mix));
		                		bytesRead += baseIntvlLen;
		    		    	}
							//bgm余温时间
							bgmStream.read(bgmBuf);
							AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
	    		    		fadeInData(bgm);
	    		    		fos.write(AudioUtil.shortsToBytes(bgm));
	    		    		bytesRead += baseIntvlLen;
						}
					}else {
						// After the last pass the music ramps back up from 0.2 to full over one
						// chunk, and this chunk counts as the first half second of any tail.
						bgmStream.read(bgmBuf);
						AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
    		    		fadeOutData(bgm);
    		    		fos.write(AudioUtil.shortsToBytes(bgm));
    		    		bytesRead += baseIntvlLen;
					}
				}
				
				//延长bgm播放时间
				if (mBgmMoreDur > 0) {
					// The tail writes mBgmMoreDur * 2 - 1 more chunks and stops early if the music
					// stream runs out.
					for (int k = 0; k < mBgmMoreDur * 2 - 1; k++) {
						if (bgmStream.read(bgmBuf) > 0) {
							AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
		    		    	AudioUtil.bytesToShorts(intvlBuf, baseIntvlLen, tts);
		    		    	short[] mix = AudioUtil.mixSamples(bgm, mBgmVolRatio, tts, mTTsVolRatio, tts.length);
		                	fos.write(AudioUtil.shortsToBytes(mix));
		    		    	bytesRead += baseIntvlLen;
						}else {
							break;
						}
					}
				}else {
					// With no fixed tail, mPlayBgToEnd plays the rest of the music stream until a
					// read returns nothing.
					if (mPlayBgToEnd) {
						//延长bgm播放时间
						readLen = bgmStream.read(bgmBuf);
						while (readLen > 0) {
							AudioUtil.bytesToShorts(bgmBuf, baseIntvlLen, bgm);
		    		    	AudioUtil.bytesToShorts(intvlBuf, baseIntvlLen, tts);
		    		    	short[] mix = AudioUtil.mixSamples(bgm, mBgmVolRatio, tts, mTTsVolRatio, tts.length);
		                	fos.write(AudioUtil.shortsToBytes(mix));
		                	readLen = bgmStream.read(bgmBuf);
		    		    	bytesRead += readLen;
						}
					}
				}
			}
		}catch(FileNotFoundException e) {
			e.printStackTrace();
			if (mListener != null) {
         		mListener.onError();
         	}
		} catch (IOException e) {
			e.printStackTrace();
			if (mListener != null) {
         		mListener.onError();
         	}
		}finally {
			try {
				if (ttsStream != null) {
				 	ttsStream.close();
	         	}
				if (bgmStream != null) {
				 	bgmStream.close();
				}
				if (fos != null) {
					fos.close();
				}
				//删除暂存背景音
				if (StringUtil.isNotEmpty(mBgmPath) && mBgmPath.endsWith(".bgmtmp")) {
					File bgm = new File(mBgmPath);
					bgm.deleteOnExit();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }  
	
	//渐入渐出
	private void fadeOutData(short[] mix) {
		//淡入淡出
        for (int index = 0; index < mix.length; index++) {
        	// The gain rises across the chunk: with 8000 samples, index 0 gets 1 - 7999 * 0.8 /
        	// 8000 ≈ 0.2 and the last index gets 1.0. It is then scaled by mBgmVolRatio and
        	// clamped to the 16-bit range.
        	float fade = FADE_BASE - (mix.length - index - 1) * 0.8f / mix.length;
        	int ivalue = (int) (mix[index] * fade * mBgmVolRatio);
            if (ivalue > 32767) {
            	ivalue = 32767;
            }
            if (ivalue < -32768) {
            	ivalue = -32768;
            }
            mix[index] = (short) ivalue;
        }
    }
	private void fadeInData(short[] mix) {
		//淡入淡出
        for (int index = 0; index < mix.length; index++) {
        	// The gain falls across the chunk, from just under 1.0 at index 0 to exactly 0.2 at
        	// the last index. It is then scaled by mBgmVolRatio and clamped.
        	float fade = FADE_BASE - (index + 1) * 0.8f / mix.length;
        	int ivalue = (int) (mix[index] * fade * mBgmVolRatio);
            if (ivalue > 32767) {
            	ivalue = 32767;
            }
            if (ivalue < -32768) {
            	ivalue = -32768;
            }
            mix[index] = (short) ivalue;
        }
    }
	
	private void calcTotalTime(){
		double intervalTime = mLoopIntvl * 1000;//默认单位时=1秒
		// With a 1 s delay, 3000 ms of speech, 2 passes, 2 s interval and 1 s extra: 1000 + 6000 +
		// 2000 + 1000 = 10000 ms.
		double actualTotalDur = mPlayDelay * 1000 + mTtsDur * mLoopTimes + intervalTime * (mLoopTimes - 1);
		actualTotalDur += mBgmMoreDur * 1000;
		mTotalDur = actualTotalDur;
	}
	//背景音需要暂时扩充
	private void checkBgmDuration() throws IOException{
		InputStream is = AppUtils.openSampleStream(mBgmPath, mRawId);
		int len = is.available();
		is.close();
		// The byte count comes from available() on a fresh stream and is turned into a duration
		// that is compared with mTotalDur.
		double bgmDur = PcmMeasures.calcDuration(len, 16, 16000);
		if (bgmDur < mTotalDur) {
			// For 4000 ms of music and a 10000 ms target, width is ceil(2.5) = 3, so three full
			// copies are written one after another.
			int width = (int) Math.ceil(mTotalDur / bgmDur);
			if (width > 1) {
				final String robeSrc = mTtsPath + ".bgmtmp";
				File tempBgmPath = new File(robeSrc);
				tempBgmPath.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(tempBgmPath);
				byte[] bgmBuf = new byte[16000];
				for (int i = 0; i < width; i++) {
					is = AppUtils.openSampleStream(mBgmPath, mRawId);
					int readLen = is.read(bgmBuf);
		    		while (readLen > 0) {
			            fos.write(bgmBuf, 0 , readLen);
			            readLen = is.read(bgmBuf);
		    		} 
		    		is.close();
				}
				fos.close();
				// Later openSampleStream calls in run receive the repeated file instead of the
				// original music.
				mBgmPath = robeSrc;
			}
		}
	}
}
