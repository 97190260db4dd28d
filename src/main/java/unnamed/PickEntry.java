package unnamed;

/** An item id added to the pick-up list by hand. */
public final class PickEntry {
	/**
	 * Compared with the template id of an item on the map.
	 */
	public int itemId;
}
