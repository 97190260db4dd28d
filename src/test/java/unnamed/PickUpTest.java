/*
 * Checks AutoPlayer's pick-ups: far pickup walking to wanted items, loot picked around mobs killed
 * in a fight, and the private isWantedItem filter reached through reflection. Packet -14 is sent
 * as the pick reply and packet -4 with a mob id as a kill.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class PickUpTest extends Host {
	@Test
	public void farPickupPicksWantedItemsUntilTheReplyAndLeavesTheOthers() {
		PickConfig.pick493 = true;
		item(1, 493, 400);
		item(2, 10, 130);
		item(3, 493, 600);
		// Clearing this cell removes ground at column 25; item 3 is still picked, but no move to x
		// 600 is sent.
		TileMap.types[8][25] = 0;
		start(AutoPlayer.getInstance());
		AutoPlayer.setFarPickup(true);
		await("pickItem 1");
		// Item 1 at 400 is walked to first; item 2 has template 10, is not wanted and is never
		// picked.
		assertEquals("charMove 400 192", Service.getInstance().requests.elementAt(1));
		packet(-14);
		await("pickItem 3");
		packet(-14);
		// After the last reply the player goes back to its starting x of 120.
		await("charMove 120 192");
		assertFalse(sent("charMove 600 192"));
		assertFalse(sent("pickItem 2"));
	}

	@Test
	public void itemsNearAMobKilledInTheFightArePicked() throws Exception {
		PickConfig.pick493 = true;
		Char.myChar().mobFocus = mob(7, 150, 192);
		mob(8, 240, 192);
		item(1, 493, 170);
		item(2, 493, 400);
		item(3, 493, 260);
		start(AutoPlayer.getInstance());
		AutoPlayer.setAutoFight(true);
		await("attack 1 mobs 7 8 chars");
		assertFalse(sent("pickItem 1"));
		packet(-4, (byte) 7);
		// Mob 7 at 150 dies and item 1 at 170 lies near it; item 2 at 400 is near neither killed
		// mob, so it stays.
		await("pickItem 1");
		packet(-4, (byte) 8);
		packet(-14);
		await("pickItem 3");
		packet(-14);
		SystemUtil.sleep(300);
		assertFalse(sent("pickItem 2"));
		// Both kills are used up, leaving no pending target.
		assertTrue(AutoPlayer.pendingTargets.isEmpty());
	}

	@Test
	public void pickFilterFollowsPickConfigPickLevelsAndImportantOnly() throws Exception {
		Method wanted = AutoPlayer.class.getDeclaredMethod("isWantedItem", ItemMap.class);
		wanted.setAccessible(true);
		ItemMap key = item(1, 493, 0);
		ItemMap potion = item(2, 20, 0);
		potion.template.categoryId = 19;
		ItemMap armour = item(3, 30, 0);
		armour.template.categoryId = 16;
		ItemMap gem = item(4, 40, 0);
		gem.template.typeId = 27;
		// The key, template 493, is unwanted until pick493 is set.
		assertFalse((Boolean) wanted.invoke(null, key));
		PickConfig.pick493 = true;
		assertTrue((Boolean) wanted.invoke(null, key));
		PickEntry entry = new PickEntry();
		entry.itemId = 40;
		PickConfig.customItems.addElement(entry);
		assertTrue((Boolean) wanted.invoke(null, gem));
		PickConfig.customItems.removeAllElements();
		Char.pickLevel1 = true;
		// pickLevel1 takes category 19 but not 16; pickLevel2 adds category 16 but not typeId 27;
		// pickLevel3 adds typeId 27.
		assertTrue((Boolean) wanted.invoke(null, potion));
		assertFalse((Boolean) wanted.invoke(null, armour));
		Char.pickLevel2 = true;
		assertTrue((Boolean) wanted.invoke(null, armour));
		assertFalse((Boolean) wanted.invoke(null, gem));
		Char.pickLevel3 = true;
		assertTrue((Boolean) wanted.invoke(null, gem));
		AutoPlayer.importantOnly = true;
		// importantOnly drops the potion but keeps the key that PickConfig asks for, until the
		// potion's template is marked important.
		assertTrue((Boolean) wanted.invoke(null, key));
		assertFalse((Boolean) wanted.invoke(null, potion));
		potion.template.important = true;
		assertTrue((Boolean) wanted.invoke(null, potion));
	}
}
