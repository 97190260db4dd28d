package unnamed;

/** Stand-in for the game client's item lying on the map. */
public class ItemMap {
	public int itemId, x, y;
	public boolean ignored;
	public ItemTemplate template;

	public ItemMap(int itemId, ItemTemplate template, int x, int y) {
		this.itemId = itemId;
		this.template = template;
		this.x = x;
		this.y = y;
	}
}
