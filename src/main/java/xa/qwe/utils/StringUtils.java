package xa.qwe.utils;

/**
 * 字符串工具
 */
public class StringUtils {
	/**
	 * null or no characters
	 */
	public static boolean isEmpty(String s) {
		// Whitespace counts as content: " " is not empty.
		return s == null || s.length() == 0;
	}
}
