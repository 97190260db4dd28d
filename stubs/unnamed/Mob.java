package unnamed;

/** Stand-in for the game client's mob on the map; status 0 and 1 are dead. */
public class Mob {
	public byte mobId;
	public int x, y, baseY, status = 5, level, maxHp, eliteLevel, templateId, lockState;

	public Mob(int mobId, int x, int y, int level, int maxHp) {
		this.mobId = (byte) mobId;
		this.x = x;
		this.y = this.baseY = y;
		this.level = level;
		this.maxHp = maxHp;
	}
}
