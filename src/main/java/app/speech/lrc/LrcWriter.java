/*
 * Turns synthesized text and its audio duration in milliseconds into timed LRC lines written to a
 * file. Both public methods turn line breaks into commas and rewrite "[N秒]" pauses as "*N秒*"
 * markers while taking their time off the duration. They then walk the segments found by
 * segmentLength, timing each by its character position scaled to the remaining duration plus
 * accumulated pauses. writeLrcWithOffsets also spreads repeated passes between leading, gap and
 * trailing silences.
 */
package app.speech.lrc;

import com.my.utils.strings.StringUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import app.media.core.util.TimeMarkerUtil;

public class LrcWriter {

/**
 * 将合成原文件生成lrc
 * @param lrcPath lrc文件路径
 * @param text 合成原文
 * @param length 音频总时长
 */
	public static void writeLrc(String lrcPath, String text, double length) {
			List<String> lrcLines=new ArrayList<String>();//储存歌词内容
			text = text.replace("\r\n", ",").replace("\n", ",");
			Matcher pauses = TimeMarkerUtil.findBracketTimes(text);
			while (pauses.find()) {
				// Pause seconds become milliseconds, so length ends as speaking time only; e.g.
				// 12000 with "[2秒]" leaves 10000.
				length -= Double.parseDouble(pauses.group(1)) * 1000;
				text = text.replaceFirst("\\[" + pauses.group(1) + "秒\\]", "*" + pauses.group(1) + "秒*");
			}
			
			int begin=0;
			int[] pauseChars= {0,0};
			int pauseTime=0;
			while(true) {
				int end=begin+segmentLength(text,begin);//短句结束
				String str=text.substring(begin, end);
				Matcher inlinePauses = TimeMarkerUtil.findInlineTimes(str);
				pauseChars[0]=0;
				while (inlinePauses.find()) {
					// pauseTime is never reset, so each line carries every pause up to and including
					// its own segment.
					pauseTime = (int) (pauseTime + Double.parseDouble(inlinePauses.group(1)) * 1000);
					pauseChars[0] =pauseChars[0]+2;
					str = str.replaceFirst("\\*" + inlinePauses.group(1) + "秒\\*", "");

				}
				
				// With text length 100, length 10000 and begin 40 with no pauses, time is
				// 40/100*10000 = 4000 ms; each inline marker in the segment takes 2 off the
				// position.
				double time= begin-pauseChars[0];
				time = time / text.length() * length + pauseTime;
				
				String finalTime=formatTime(time);
				lrcLines.add(String.format("[%s]%s", finalTime, str));
				// Stops once the segment reaches the end of the text; otherwise the next one
				// starts where this ended.
				if ((end+1)>text.length()) {
					break;
				}
				begin=end;
			}
			//文件写入
			try {  
				FileWriter writer = new FileWriter(lrcPath);  
			    BufferedWriter bw=new BufferedWriter(writer);
			    for(int i=0;i<lrcLines.size();i++) {
			    	writer.write(lrcLines.get(i));
			    	writer.write("\n");
			    }
			    bw.close();  
			    writer.close();  
			} catch (Exception e) {  }
			
	}
	
	/**
	 * Truncates to whole milliseconds and adds hours only when one is reached: 3723456 gives
	 * "01:02:03.456", 65432 gives "01:05.432".
	 */
	private static String formatTime(double timeMs) { //毫秒转时分秒
		int mill=(int) timeMs;
		int mm = mill % 1000;
		int ss = mill / 1000 % 60;
		int mi = mill / 1000 / 60 % 60;
		int hh = mill / 1000 / 60 / 60;
		String hstr, mistr, sstr, mmstr;
		if (hh > 0) {
			if (hh < 10)
				hstr = String.format("0%d",hh);
			else
				hstr = String.format("%d",hh);
			if (mi < 10)
				mistr = String.format("0%d",mi);
			else
				mistr = String.format("%d",mi);
			if (ss < 10)
				sstr = String.format("0%d",ss);
			else
				sstr = String.format("%d",ss);
			mmstr = String.format("%03d", mm);
			return String.format("%s:%s:%s.%s", hstr, mistr, sstr, mmstr);
		} else {
			if (mi < 10)
				mistr = String.format("0%d",mi);
			else
				mistr = String.format("%d",mi);
			if (ss < 10)
				sstr = String.format("0%d", ss);
			else
				sstr = String.format("%d", ss);
			mmstr = String.format("%03d", mm);
			return String.format("%s:%s.%s", mistr, sstr, mmstr);
		}
	}
/**
 * 返回短句长度
 * @param text 合成原文
 * @param begin 短句开始
 * @return 短句长度
 */
	private static int segmentLength(String text, int begin) {
		// Measured from begin, so callers add begin back to get the end index.
		return StringUtil.getFirstSegmentLength(text.substring(begin, text.length()));
	}
	
	//优化生成
	public static void writeLrcWithOffsets(String lrcPath, int version, float before, float sub,float after, String text, double length) {
		List<String> lrcLines=new ArrayList<String>();
		text = text.replace("\r\n", ",").replace("\n", ",");
		Matcher pauses = TimeMarkerUtil.findBracketTimes(text);
		while (pauses.find()) {
			length -= Double.parseDouble(pauses.group(1)) * 1000;
			text = text.replaceFirst("\\[" + pauses.group(1) + "秒\\]", "*" + pauses.group(1) + "秒*");
		}

		// Every occurrence of each matched text is replaced by its character at index 1, which
		// shortens the text used for position scaling.
		Matcher markers = TimeMarkerUtil.findMarkers(text);
		while (markers.find()) {
			String s=markers.group();
			text = text.replace(s, s.substring(1, 2));
		}

		int begin=0;
		int[] pauseChars= {0,0};
		int pauseTime=0;
		float passStart=before*1000;
		// Per-pass speaking time: 20000 ms, version 2, before 1, sub 2, after 1 gives
		// (20000-2000-1000-1000)/2 = 8000 ms, with the first pass starting at 1000 ms.
		length=(length-(version-1)*sub*1000-before*1000-after*1000)/version;
		while(version-1>=0) {
			begin = 0;
			while (true) {
				int end = begin + segmentLength(text, begin);//短句结束
				String str = text.substring(begin, end);
				Matcher inlinePauses = TimeMarkerUtil.findInlineTimes(str);
				pauseChars[0] = 0;
				while (inlinePauses.find()) {
					// pauseTime is not reset between passes, so later passes also carry earlier
					// passes' pauses.
					pauseTime = (int) (pauseTime + Double.parseDouble(inlinePauses.group(1)) * 1000);
					pauseChars[0] = pauseChars[0] + 2;
					str = str.replaceFirst("\\*" + inlinePauses.group(1) + "秒\\*", "");
				}
				
				double time = begin - pauseChars[0];
				time = time / text.length() * length + passStart + pauseTime;
				// Lines ending in a comma round to the nearest millisecond; others are shifted 50
				// ms later first.
				if (str.endsWith(",")) {
					time=Math.round(time);
				}else {
					time = Math.round(time + 50.0);
				}
				String finalTime = formatTime(time);
				String lineText = StringUtil.trimTrailingPunctuation(str);
				if (lineText != null) {
					lrcLines.add(String.format("[%s]%s", finalTime,lineText));
				}
				if ((end + 1) > text.length()) {
					break;
				}
				begin = end;
			}
			version--;
			if(version>0) {
				// With the example above the second pass starts at 1000+2000+8000 = 11000 ms; no
				// advance after the final pass.
				passStart=(float) (passStart+(sub*1000+length));
			}
		}
			//文件写入
			try {
				// Lines go straight to the FileWriter, and closing the BufferedWriter closes it
				// too; any exception is caught and discarded, so callers get no failure signal.
				FileWriter writer = new FileWriter(lrcPath);
			    BufferedWriter bw=new BufferedWriter(writer);
			    for(int i=0;i<lrcLines.size();i++) {
			    	writer.write(lrcLines.get(i));
			    	writer.write("\n");
			    }
			    bw.close();
			    writer.close();
			} catch (Exception e) {  }
		
	}

}
