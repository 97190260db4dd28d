package unnamed;

/** Stand-in for the game client's item in the player's inventory. */
public class Item {
	public ItemTemplate template;

	public Item(ItemTemplate template) {
		this.template = template;
	}
}
