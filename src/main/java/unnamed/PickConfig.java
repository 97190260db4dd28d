package unnamed;

import java.util.Vector;

/** The pick-up settings: the items that are wanted besides the pick levels. */
public final class PickConfig {
	public static boolean pick493, pickCategory27, pick959, pick213, pick214, pick215, pick961, pick958, pick216,
			pick217, pick218, pick960, pick188, pick189, pick190, pick191, pick192, pickRange155, pickAnything;
	/** of PickEntry */
	public static Vector customItems = new Vector();
}
