package unnamed;

/** Stand-in for the game client's NPC on the map. */
public class Npc {
	public int x, y;
	public NpcTemplate template = new NpcTemplate();

	public Npc(int npcId, int x, int y) {
		template.npcId = npcId;
		this.x = x;
		this.y = y;
	}
}
