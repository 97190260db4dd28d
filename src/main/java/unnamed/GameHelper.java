package unnamed;

import java.util.Vector;

/**
 * The automation's shared settings and helpers: the saved login, the delays of its waits, the
 * player's moves, the one notice line the client shows, and this install's licence key.
 */
public final class GameHelper {
	/** set by the client at start */
	public static Object context;
	/**
	 * Both values are in milliseconds. Each is used as a sleep length or compared with
	 * SystemUtil.now().
	 */
	public static int actionDelay = 500;
	public static int actionTimeout = 10000;
	public static String loginUser;
	public static String loginPassword;
	public static String savedServer;
	public static String[] loginArgs = new String[1];
	public static String notice;

	public static String commandPrefix() {
		return TextRes.get(0);
	}

	public static void clearNotice() {
		notice = null;
	}

	public static void showNotice(String text) {
		notice = text;
	}

	public static void showNotice(long value) {
		showNotice(String.valueOf(value));
	}

	public static void moveTo(int x, int y, int delay) {
		// The player's own position is updated before the move request is sent, so later reads see
		// the target at once.
		Char.myChar().x = x;
		Char.myChar().y = y;
		Service.getInstance().charMove(x, y);
		SystemUtil.sleep(delay);
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		// The squares are computed as doubles so large coordinates don't overflow int. The root is
		// truncated: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
		return (int) Math.sqrt((double) (x1 - x2) * (x1 - x2) + (double) (y1 - y2) * (y1 - y2));
	}

	/** Splits on a literal separator; empty pieces are kept. */
	public static String[] split(String text, String separator) {
		Vector pieces = new Vector();
		int start = 0;
		int end;
		// Text without the separator gives one piece, the whole text. For example, ";a;;b;" split
		// on ";" gives "", "a", "", "b", "".
		while ((end = text.indexOf(separator, start)) >= 0) {
			pieces.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}

	/** This install's licence key, a hash of the platform and of the client that set {@link #context}. */
	public static String currentKey() {
		// A missing property or a null context becomes the text "null". Renaming the class that
		// sets context changes the key.
		String install = System.getProperty("microedition.platform") + "/"
				+ (context == null ? null : context.getClass().getName());
		// toHexString treats the hash as unsigned, so a negative hash gives eight hex digits.
		return Integer.toHexString(install.hashCode());
	}
}
