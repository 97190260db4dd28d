/*
 * Reads commands from standard input until quit or end of input; a packet line is parsed into an
 * opcode and hex byte pairs and handed to Session.onMessage.
 */
package main;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import unnamed.AutoHelper;
import unnamed.AutoPlayer;
import unnamed.Char;
import unnamed.GameHelper;
import unnamed.GameScreen;
import unnamed.ItemMap;
import unnamed.ItemTemplate;
import unnamed.JobBot;
import unnamed.Mob;
import unnamed.PickConfig;
import unnamed.Session;
import unnamed.TileMap;

/**
 * Stand-in for the game client's start class. Its main does the client's part and no more: it
 * lays a small world, starts the automation on its own thread, and reads typed commands that
 * stand for the client's menu and for the server's packets.
 */
public class AngelChip {
	public static String server;

	public static void main(String[] args) throws Exception {
		GameHelper.context = new AngelChip();
		Session.getInstance().connect();
		GameCanvas.switchScreen(GameScreen.getInstance());
		TileMap.mapId = 5;
		TileMap.types = new int[10][40];
		for (int column = 0; column < 40; ++column)
			TileMap.types[8][column] = 2;
		GameScreen.tileRows = 10;
		Char me = Char.myChar();
		me.name = "player";
		me.level = 25;
		me.hp = me.maxHp = 1000;
		me.x = 120;
		me.y = 192;
		me.skill.rangeX = 100;
		me.skill.rangeY = 72;
		me.skill.cooldown = 1000;
		me.skill.maxTargets = 3;
		GameScreen.mobs.addElement(me.mobFocus = new Mob(1, 170, 192, 20, 500));
		GameScreen.mobs.addElement(new Mob(2, 210, 192, 20, 500));
		GameScreen.mobs.addElement(new Mob(3, 700, 192, 20, 500));
		GameScreen.items.addElement(new ItemMap(1, new ItemTemplate(493, 0), 400, 192));
		PickConfig.pick493 = true;
		new Thread(AutoPlayer.getInstance()).start();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			String[] words = line.trim().split("\\s+");
			boolean on = words.length > 1 && words[1].equals("on");
			if (words[0].equals("fight") && words.length > 1)
				AutoPlayer.setAutoFight(on);
			else if (words[0].equals("pro") && words.length > 1)
				AutoPlayer.setAutoMassKill(on);
			else if (words[0].equals("pick") && words.length > 1)
				AutoPlayer.setFarPickup(on);
			else if (words[0].equals("next") && words.length > 1)
				AutoPlayer.setAutoNextMap(on);
			else if (words[0].equals("nearby") && words.length > 1)
				AutoHelper.attackNearby = on;
			else if (words[0].equals("job")) {
				try {
					new JobBot(true).start();
				} catch (RuntimeException e) {
					System.out.println("the licence check refuses the daily-task loop here");
				}
			} else if (line.matches("\\s*packet\\s+-?\\d+(\\s+([0-9a-fA-F]{2})+)?\\s*")) {
				byte[] payload = new byte[words.length > 2 ? words[2].length() / 2 : 0];
				for (int i = 0; i < payload.length; ++i)
					payload[i] = (byte) Integer.parseInt(words[2].substring(2 * i, 2 * i + 2), 16);
				Session.getInstance().onMessage((byte) Integer.parseInt(words[1]), payload);
			} else
				System.out.println("commands: fight|pro|pick|next|nearby on|off, job, packet <opcode> [<payload in hex>], quit");
		}
		System.exit(0);
	}
}
