/*
 * Stateless static string helpers: breaking text at punctuation into lines near a given size,
 * measuring up to the first or last mark, trimming or stripping marks, null, blank and digit
 * checks, a timestamp and readable file sizes. wrapLines and packLines share the same
 * split-then-window step; wrapLines emits each piece as its own line, while packLines merges
 * pieces up to the size. Both recover separators by walking a running offset back into the
 * original text. All splitting uses String.split, which drops trailing empty pieces.
 */
package com.my.utils.strings;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Splits text at the mark set and cuts any piece longer than size at the last space in each
	 * size-wide window, or at size when there is none. It then reattaches to each piece the
	 * character that follows it in text. Empty text throws from substring(0, 1), and only one
	 * leading mark is removed.
	 */
	public static List<String> wrapLines(String text, int size) {
		int index = 0;

		if (Pattern.compile("[、.，。；？！,!\\?]").matcher(text.substring(0, 1))
				.find()) {
			// 如果第一个字是标点符号，删除标点符号
			text = text.substring(1, text.length());
		}

		// 先按照标点符号进行分割,得到小块
		String[] array = text.split("[、.，。；？！,!\\?]");

		List<String> list = new ArrayList<String>();

		// 对各小块进行处理，如果超过指定字数，则进行分隔
		for (int i = 0; i < array.length; i++) {

			if (array[i].length() > size) {
				String temp = array[i].substring(index, index + size);
				int j = index;
				// Window walk for piece "aaaa bbbb cc" with size 5: "aaaa " is cut at the space to
				// "aaaa" and j moves to 5. Then "bbbb " gives "bbbb" and j becomes 10. The tail
				// "cc" stays in temp, and j jumps past the end to 15.
				while (j < array[i].length()) {
					if (j + size > array[i].length()) {
						j += size;
						continue;
					}

					// 找出临时字符串中的空格位置，进行分割
					int sub_index = temp.lastIndexOf(" ");

					if (sub_index < 0) {
						sub_index = size;
					}

					temp = temp.substring(0, sub_index);

					int star = Math.min(j + temp.length() + 1, array[i].length());
					j = star;

					list.add(temp);
					if (j + size > array[i].length()) {
						temp = array[i].substring(j, array[i].length());
						continue;
					}
					temp = array[i].substring(j, j + size);
				}

				// start undoes the final j += size to recover where the tail began, so the example
				// adds "cc" from index 10.
				int start = j - size;
				if (temp.length() > 0 && temp.length() < array[i].length()) {
					list.add(array[i].substring(start, array[i].length()));
				}
			} else {
				list.add(array[i]);
			}
		}

		// 将分割结果转为数组
		String[] lines_part = list.toArray(new String[list.size()]);

		// 根据原文的位置重排分割后的lines_part
		List<String> lines_list = new ArrayList<String>();
		int all_len = 0;

		// all_len is a running offset into text; while it is short of the end, the character there
		// (normally the mark that ended the piece) is appended and skipped. "ab,cd" yields "ab,"
		// and "cd"; a piece that overshoots text's length is not added.
		for (int i = 0; i < lines_part.length; i++) {
			all_len += lines_part[i].length();
			if (all_len == text.length()) {
				lines_list.add(lines_part[i]);
			}
			if (all_len < text.length()) {
				lines_list.add(lines_part[i] + text.charAt(all_len));
				all_len++;
			}
		}
		return lines_list;
	}

	/**
	 * Twelve-digit stamp from year down to minute, in the JVM default time zone.
	 */
	public static String getTimestamp() {
		Date date = new Date(System.currentTimeMillis());
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm",
				Locale.CHINESE);
		return dateFormat.format(date);
	}

	public static boolean isNotBlank(CharSequence cs) {
		return !isBlank(cs);
	}

	/**
	 * A lone mark from the set returns null. Otherwise trailing marks are stripped, but index 0 is
	 * never examined: "ok!!" gives "ok", "!!" gives "!" and an empty string stays empty.
	 */
	public static String trimTrailingPunctuation(String content) {
		if (content.length() == 1
				&& ",!:;，。！？：；]".contains(content)) {
			return null;
		}

		int i = content.length() - 1;
		while (i > 0
				&& ",!:;，。！？：；]".contains("" + content.charAt(i))) {
			i--;
		}

		return content.substring(0, i + 1);
	}

	/**
	 * Returns the length up to the last punctuation mark. For example, "ab,cd" gives 5-2=3. Any
	 * exception returns the full length.
	 */
	public static int getPrefixLength(String content) {
		// Only marks that occur in content join the alternation. A trailing mark does not count as
		// the last one, because split drops the empty piece: "ab,cd," gives 6-2 = 4. A trailing
		// full-width comma subtracts one more, so "ab，cd，" gives 3; content made only of marks
		// returns its full length.
		String[] stringDict = { ",", "!", ":", ";", "，", "。", "！", "？", "：", "；",
				")", "}", "]", "）", "\\[" };
		String regEx = "";
		int count = 0;
		try {
			for (String singlePunc : stringDict) {
				if (count == 15) {
					break;
				}
				if (!content.contains(singlePunc)) {
					count++;
					continue;
				}
				if (regEx.length() != 0) {
					regEx += "|";
				}
				regEx += ")".equals(singlePunc) ? "\\)" : singlePunc;
				count++;
			}
			if (isEmpty(regEx)) {
				return content.length();
			}
			// The dictionary entries are joined into an alternation, with ")" escaped so that
			// it is matched literally.
			String[] temps = content.split(regEx);

			if (temps.length == 0) {
				return content.length();
			}

			String tempStr = temps[temps.length - 1];

			if (content.endsWith("，")) {
				return content.length() - tempStr.length() - 1;
			} else {
				return content.length() - tempStr.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return content.length();
		}
	}

	/**
	 * "#.##" keeps at most two decimals and drops trailing zeros, so 1024 over 1024 gives "1 KB"
	 * and 1500000 over 1048576 gives "1.43 MB".
	 */
	private static String formatValue(long bytes, long divider, String unitName) {
		// 获得指定的存储单位的值(使用double类型，可以保留小数),这里为正小数,不是整数。
		double result = divider > 1 ? (double) bytes / (double) divider : bytes;
		return new DecimalFormat("#.##").format(result) + " " + unitName;
	}

	/**
	 * Returns the first piece's length plus one, the offset just past the first mark: "ab,cd"
	 * gives 3 and ",ab" gives 1. With no mark, or only marks, the full length is returned.
	 */
	public static int getFirstSegmentLength(String content) {
		String[] stringDict = { ",", "!", ":", ";", "，", "。", "！", "？", "：",
				"；", "]" };
		String regEx = "";
		int count = 0;
		try {
			// 匹配正则
			for (String singlePunc : stringDict) {
				if (count == 11) {
					break;
				}
				if (!content.contains(singlePunc)) {
					count++;
					continue;
				}
				if (regEx.length() != 0) {
					regEx += "|";
				}
				regEx += singlePunc;
				count++;
			}
			if (regEx.length() == 0) {
				return content.length();
			}
			String[] temps = content.split(regEx);
			if (temps.length == 0) {
				return content.length();
			}
			if (temps != null) {
				return (temps[0].length() + 1);
			} else {
				return content.length();
			}
		} catch (Exception e) {
			return content.length();
		}
	}

	/**
	 * Strips newlines and each listed full-width and ASCII mark, one pass per mark, but '/'
	 * becomes a space. The "[x]" forms are character classes, so regex metacharacters match
	 * literally; any failure, including a null reply, returns reply as given.
	 */
	public static String removeSpecialChars(String reply) {
		String result;
		try {
			result = reply.replaceAll("\n", "");
			result = result.replaceAll("｀", "");
			result = result.replaceAll("～", "");
			result = result.replaceAll("！", "");
			result = result.replaceAll("@", "");
			result = result.replaceAll("＃", "");
			result = result.replaceAll("¥", "");
			result = result.replaceAll("％", "");
			result = result.replaceAll("……", "");
			result = result.replaceAll("&", "");
			result = result.replaceAll("＊", "");
			result = result.replaceAll("（", "");
			result = result.replaceAll("）", "");
			result = result.replaceAll("＋", "");
			result = result.replaceAll("—", "");
			result = result.replaceAll("、", "");
			result = result.replaceAll("，", "");
			result = result.replaceAll("[：]", "");
			result = result.replaceAll("？", "");
			result = result.replace('/', ' ');
			result = result.replaceAll("｜", "");
			result = result.replaceAll("\\.", "");
			result = result.replaceAll("[《]", "");
			result = result.replaceAll("[》]", "");
			result = result.replaceAll("[；]", "");
			result = result.replaceAll("[。]", "");
			result = result.replaceAll("'", "");
			result = result.replaceAll("~", "");
			result = result.replaceAll("!", "");
			result = result.replaceAll("@", "");
			result = result.replaceAll("#", "");
			result = result.replaceAll("\\$", "");
			result = result.replaceAll("%", "");
			result = result.replaceAll("&", "");
			result = result.replaceAll("/^", "");
			result = result.replaceAll("[:]", "");
			result = result.replaceAll("[?]", "");
			result = result.replaceAll("[*]", "");
			result = result.replaceAll("[(]", "");
			result = result.replaceAll("[)]", "");
			result = result.replaceAll("[-]", "");
			result = result.replaceAll("[+]", "");
			result = result.replaceAll("[|]", "");
			result = result.replaceAll("[<]", "");
			result = result.replaceAll("[>]", "");
			result = result.replaceAll("[;]", "");
		} catch (Exception e) {
			result = reply;
		}

		return result;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/**
	 * A String equal to "null" also counts as empty, which affects packLines' flush test too.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0 || str.equals("null");
	}

	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * Uses Character.isWhitespace, so a non-breaking space counts as content.
	 */
	public static boolean isBlank(final CharSequence cs) {
		int strLen;
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (Character.isWhitespace(cs.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only ASCII digits pass; the * quantifier lets the empty string through, and signs or decimal
	 * points fail.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * toString returns the pattern source, so a constant can be passed to Pattern.compile through
	 * toString.
	 */
	public enum REGEX_ENUM {
		EMAIL("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"), CHINESE_CHARACTER(
				"[\\u4E00-\\u9FA5]+");

		private REGEX_ENUM(String value) {
			this.value = value;
		}

		private String value;

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * Splits like wrapLines, but without '.' in the mark set. It then merges consecutive pieces,
	 * each with its following character, into lines, starting a new line before a piece when line
	 * plus piece plus one would reach size.
	 */
	public static List<String> packLines(String content, int size) {
		int index = 0;

		if (Pattern.compile("[、，。；？！,!\\?]").matcher(
				content.substring(0, 1)).find()) {
			// 如果第一个字是标点符号，删除第一个标点符号
			content = content.substring(1, content.length());
		}

		// 先按照标点符号进行初步分割
		String[] array = content.split("[、，。；？！,!\\?]");

		List<String> list = new ArrayList<String>();

		// 对各小块进行处理，如果超过指定字数，则进行分割
		for (int i = 0; i < array.length; i++) {

			if (array[i].length() > size) {
				String temp = array[i].substring(index, index + size);
				int j = index;
				while (j < array[i].length()) {
					if (j + size > array[i].length()) {
						j += size;
						continue;
					}

					// 找出临时字符串中的空格位置，进行分割
					int sub_index = temp.lastIndexOf(" ");

					// 找到Temp里最后一个空格的位置值,如果上面没有单词满足
					// 要求的个数则为-1,此处填充为size
					if (sub_index < 0) {
						sub_index = size;
					}

					// 切割
					temp = temp.substring(0, sub_index);

					int start = Math.min(j + temp.length() + 1, array[i].length());
					j = start;

					list.add(temp);
					if (j + size > array[i].length()) {
						temp = array[i].substring(j, array[i].length());
						continue;
					}
					temp = array[i].substring(j, j + size);
				}

				// 添加剩余的字符部分
				int start = j - size;
				if (temp.length() > 0 && temp.length() < array[i].length()) {
					list.add(array[i].substring(start, array[i].length()));
				}
			} else {
				list.add(array[i]);
			}
		}

		// 将分割结果转为数组
		String[] lines_part = list.toArray(new String[list.size()]);

		StringBuilder lineBuilder = new StringBuilder();
		List<String> lines_list = new ArrayList<String>();
		int all_len = 0;
		// 重排分割后的lines_part
		for (int j = 0; j < lines_part.length; j++) {
			// 判断是否超过size指定字数
			if (lineBuilder.length() + lines_part[j].length() + 1 >= size
					&& !isEmpty(lineBuilder.toString())) {
				lines_list.add(lineBuilder.toString());
				lineBuilder.delete(0, lineBuilder.length());

			}
			lineBuilder.append(lines_part[j]);
			all_len += lines_part[j].length();
			// 分隔符添加
			if (all_len < content.length()) {
				lineBuilder.append(content.charAt(all_len));
				all_len++;
			}
		}
		// 添加最后剩余的行
		if (isNotEmpty(lineBuilder.toString().trim())) {
			lines_list.add(lineBuilder.toString());
		}
		return lines_list;
	}

	/**
	 * Picks the largest unit whose divider does not exceed the size, so 1536 gives "1.5 KB"; sizes
	 * below 1, negatives included, give "0 B".
	 */
	public static String formatFileSize(long fileS) {// 转换文件大小
		long[] divider = { 1024 * 1024 * 1024 * 1024l, 1024 * 1024 * 1024l,
				1024 * 1024l, 1024l, 1l };
		String[] unitName = { "TB", "GB", "MB", "KB", "B" };
		int idx = 4;
		if (fileS < 1) {
			return "0 " + unitName[idx];
		}
		String result = null;
		for (int i = 0; i < 5; i++) {
			// 查找合适的量级
			if (fileS >= divider[i]) {
				result = formatValue(fileS, divider[i], unitName[i]);
				break;
			}
		}
		return result;
	}

}
