package unnamed;

/** Time, sleeps, the awaited-reply reset and the hidden strings the packet readers match. */
public final class SystemUtil {
	/**
	 * Built once, when the class loads.
	 */
	public static final String[] separators = { TextRes.get(20), TextRes.get(21) };
	public static final String[] jobMarkers = { TextRes.get(22), TextRes.get(23), TextRes.get(24) };
	public static final String expectedKey = TextRes.get(25);

	public static long now() {
		return System.currentTimeMillis();
	}

	public static void sleep(long ms) {
		try {
			// An interrupt ends the sleep early and is not passed on. The waiting loops recheck
			// their condition and the clock.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Drops the last recorded reply, right after a request whose reply is awaited. */
	public static void clearResponse() {
		PacketHandler.lastOpcode = 0;
	}
}
