package unnamed;

import java.util.Vector;

import main.GameCanvas;

/** Stand-in for the game client's map screen and what lies on it. */
public class GameScreen {
	public static Vector items = new Vector(), mobs = new Vector(), npcs = new Vector(), chars = new Vector();
	public static int tileRows;
	private static GameScreen instance = new GameScreen();

	public static GameScreen getInstance() {
		return instance;
	}

	/** The client's own attack of the player's focus. */
	public void attackFocus(boolean auto) {
		ObjectVector mobTargets = new ObjectVector(), charTargets = new ObjectVector();
		if (Char.myChar().mobFocus != null)
			mobTargets.addElement(Char.myChar().mobFocus);
		else if (Char.myChar().charFocus != null)
			charTargets.addElement(Char.myChar().charFocus);
		Service.getInstance().attack(mobTargets, charTargets, mobTargets.isEmpty() ? 2 : 1);
	}

	public static void reload() {
		GameCanvas.switchScreen(instance);
	}
}
