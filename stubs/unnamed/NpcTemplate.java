package unnamed;

/** Stand-in for the game client's NPC template. */
public class NpcTemplate {
	public int npcId;
}
