package unnamed;

/** Stand-in for the game client's item template. */
public class ItemTemplate {
	public int id, categoryId, typeId;
	public boolean important;

	public ItemTemplate(int id, int categoryId) {
		this.id = id;
		this.categoryId = categoryId;
	}
}
