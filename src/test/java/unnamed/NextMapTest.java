/*
 * Covers the trip back after a revive, the supply run on a school map, the recovery walk and the
 * wait inside changeZone. Tests change TileMap and hp by hand and send packets -11, -17, 28, 13
 * and 117 to step AutoPlayer through its waits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NextMapTest extends Host {
	@Test
	public void afterARevivePortalsLeadBackToTheRecordedZoneAndSpot() {
		Char me = Char.myChar();
		me.x = 300;
		TileMap.zoneId = 2;
		// The portal entry for map 1 sends the player to (500, 192) and then asks for a map
		// change.
		AutoPlayer.nextMapPortals.put(new Short((short) 1), new MapPoint(500, 192, 0));
		AutoPlayer.setAutoNextMap(true);
		start(AutoPlayer.getInstance());
		packet(-11);
		await("revive");
		TileMap.mapId = 1;
		TileMap.zoneId = 0;
		me.x = 50;
		packet(-17);
		packet(117);
		await("charMove 500 192");
		await("requestChangeMap");
		TileMap.mapId = 5;
		packet(-17);
		packet(117);
		// Back on map 5, the zone recorded before the revive, 2, is asked for; after 28 and then
		// 117 the player returns to x 300.
		await("requestChangeZone 2");
		packet(28);
		packet(117);
		await("charMove 300 192");
		assertFalse(AutoPlayer.waitingNextMap);
	}

	@Test
	public void aReviveInASchoolBuysSuppliesFromNpc4AndCombinesFourOfAnEnabledItem() {
		Char me = Char.myChar();
		me.inventory = new Item[8];
		for (int i = 0; i < 4; ++i)
			me.inventory[i] = new Item(new ItemTemplate(190, 0));
		me.hp = 0;
		// Four items of template 190 fill slots 0 to 3, with the first potionEnabled slot on.
		AutoPlayer.potionEnabled[0] = true;
		GameScreen.npcs.addElement(new Npc(4, 600, 192));
		AutoPlayer.setAutoNextMap(true);
		start(AutoPlayer.getInstance());
		packet(-11);
		await("revive");
		TileMap.mapId = 10;
		me.hp = 1000;
		// Map 10 with full hp starts the supply run: a move to NPC 4 at x 600 and a purchase.
		await("buyItem 9 2 4");
		assertTrue(sent("charMove 600 192"));
		packet(13);
		await("combine 0 1 2 3");
		assertTrue(sent("openMenu 12"));
		// A new object in slot 0 ends AutoHelper.combine's wait, which compares that slot by
		// identity; only one combine is then expected.
		me.inventory = new Item[] { new Item(new ItemTemplate(191, 0)), null, null, null, null, null, null, null };
		SystemUtil.sleep(300);
		assertEquals(1, count("combine"));
	}

	@Test
	public void lowHpOnTheRecoveryMapGoesToTheRecoveryPointAndBack() {
		AutoHelper.autoRecover = true;
		AutoHelper.recoverPoint = new MapPoint(500, 192, 0);
		AutoHelper.recoverHpThreshold = 300;
		Char.myChar().hp = 200;
		start(AutoPlayer.getInstance());
		await("charMove 500 192");
		SystemUtil.sleep(200);
		// While hp stays at 200, below the threshold of 300, the player stays at the recovery
		// point.
		assertFalse(sent("charMove 120 192"));
		Char.myChar().hp = 1000;
		await("charMove 120 192");
	}

	@Test
	public void changeZoneEndsOn117AfterA28AndThenMoves() {
		// A 20000 ms timeout keeps changeZone waiting through the 200 ms pause, so zoneChanging is
		// still true after a lone 117.
		GameHelper.actionTimeout = 20000;
		new Thread(() -> AutoHelper.changeZone(3, 200, 192)).start();
		await("requestChangeZone 3");
		packet(117);
		SystemUtil.sleep(200);
		assertTrue(AutoHelper.zoneChanging);
		packet(28);
		packet(117);
		await("charMove 200 192");
	}
}
