package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's character (the player and the others on the map): only the
 * members the automation uses.
 */
public class Char {
	public static boolean pickAll, pickLevel1, pickLevel2, pickLevel3;
	public static boolean autoUsePotion, autoFood, autoHp, autoMp;
	public static int potionTier, autoHpPercent, autoMpPercent;
	static Char me = new Char();

	public int x, y, hp, maxHp, level, state, pkType, charId, direction = 1;
	public int duelTargetId = -1, rivalId = -1;
	public boolean hidden;
	public String name;
	public Skill skill = new Skill();
	public Mob mobFocus;
	public Char charFocus;
	public ItemMap itemFocus;
	public Npc npcFocus;
	public Item[] inventory;
	public Vector tasks = new Vector();

	public static Char myChar() {
		return me;
	}

	/** The PK rule: may the player attack this character. */
	public static boolean canAttack(Char other) {
		return me.pkType == 4 && other.pkType == 5 || me.pkType == 5 && other.pkType == 4 || other.pkType == 3
				|| me.pkType == 3 || other.pkType == 1 && me.pkType == 1
				|| me.duelTargetId >= 0 && me.duelTargetId == other.charId
				|| me.rivalId >= 0 && me.rivalId == other.charId;
	}
}
