/*
 * Each method formats its arguments into one space-separated line and passes it to send, which
 * records it and prints it.
 */
package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's request sender, with the game's server absent: every request is
 * recorded in order in {@link #requests} and printed; nothing answers it.
 */
public class Service {
	private static final Service instance = new Service();
	public final Vector requests = new Vector();

	public static Service getInstance() {
		return instance;
	}

	private void send(String request) {
		requests.addElement(request);
		System.out.println("> " + request);
	}

	public void sendChat(String text) {
		send("chat " + text);
	}

	public void login(String user, String password, String arg) {
		send("login " + user + " " + password + " " + arg);
	}

	public void selectCharacter(String name) {
		send("selectCharacter " + name);
	}

	public void revive() {
		send("revive");
	}

	public void cancelAction(int a, int b) {
		send("cancelAction " + a + " " + b);
	}

	public void selectNpcMenu(int npcId, int menu, int option) {
		send("selectNpcMenu " + npcId + " " + menu + " " + option);
	}

	public void requestChangeMap() {
		send("requestChangeMap");
	}

	public void requestChangeZone(int zone) {
		send("requestChangeZone " + zone);
	}

	public void charMove(int x, int y) {
		send("charMove " + x + " " + y);
	}

	public void pickItem(int itemId) {
		send("pickItem " + itemId);
	}

	public void buyItem(int shop, int index, int quantity) {
		send("buyItem " + shop + " " + index + " " + quantity);
	}

	public void openMenu(int id) {
		send("openMenu " + id);
	}

	public void combine(int[] slots) {
		String text = "combine";
		for (int i = 0; i < slots.length; ++i)
			text += " " + slots[i];
		send(text);
	}

	public void goHome() {
		send("goHome");
	}

	public void attack(ObjectVector mobs, ObjectVector chars, int type) {
		String text = "attack " + type + " mobs";
		for (int i = 0; i < mobs.size(); ++i)
			text += " " + ((Mob) mobs.elementAt(i)).mobId;
		text += " chars";
		for (int i = 0; i < chars.size(); ++i)
			text += " " + ((Char) chars.elementAt(i)).charId;
		send(text);
	}
}
