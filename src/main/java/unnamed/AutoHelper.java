package unnamed;

/** Attack-nearby and recovery settings, zone changes, and the menu and combine requests. */
public final class AutoHelper {
	public static boolean attackNearby = false;
	public static boolean ignoreGroundItems = false;
	public static boolean autoRecover = false;
	public static MapPoint recoverPoint;
	public static int recoverHpThreshold = 0;
	public static boolean zoneChanging = false;

	public static void reset() {
		zoneChanging = false;
	}

	public static void clearQueue() {
		AutoMove.queue.removeAllElements();
	}

	/** Asks for the zone, waits for packet 117 after 28 or the timeout, then moves to x, y. */
	public static void changeZone(int zone, int x, int y) {
		// Set before the request so the wait below keeps running until something clears it or
		// actionTimeout passes.
		zoneChanging = true;
		Service.getInstance().requestChangeZone(zone);
		// Clears PacketHandler.lastOpcode once the request has gone out, so only a reply that
		// arrives after it is recorded.
		SystemUtil.clearResponse();
		long start = SystemUtil.now();
		while (zoneChanging && SystemUtil.now() - start < GameHelper.actionTimeout) {
			SystemUtil.sleep(50);
		}

		// Cleared on a timeout too, and the move still happens, so the next call starts with the
		// flag off.
		zoneChanging = false;
		GameHelper.moveTo(x, y, 0);
	}

	public static void openMenu(int id) {
		Service.getInstance().openMenu(id);
	}

	/** Combines 4 inventory slots holding the item, and waits for the first of them to change or the timeout. */
	public static void combine(int itemId) {
		Item[] inventory = Char.myChar().inventory;
		int[] slots = new int[4];
		int found = 0;
		// Takes the first four matching slots in index order and stops looking once it has four.
		for (int i = 0; i < inventory.length && found < 4; ++i) {
			if (inventory[i] != null && inventory[i].template.id == itemId)
				slots[found++] = i;
		}

		// With fewer than four matches nothing is sent.
		if (found < 4)
			return;

		Item first = inventory[slots[0]];
		Service.getInstance().combine(slots);
		long start = SystemUtil.now();
		// Compares by reference. The wait ends when slot 0 holds another object, including null,
		// or when actionTimeout passes.
		while (Char.myChar().inventory[slots[0]] == first && SystemUtil.now() - start < GameHelper.actionTimeout) {
			SystemUtil.sleep(50);
		}
	}
}
