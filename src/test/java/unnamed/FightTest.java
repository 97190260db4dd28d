/*
 * Runs AutoPlayer's fight modes against the world Host lays out and checks the attack and move
 * requests they record. Each test places mobs or chars, starts the loop on its own thread through
 * Host, then waits for an exact request string or counts requests by prefix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FightTest extends Host {
	@Test
	public void autoFightAttacksTheFocusWithNearbyMobsUpToMaxTargetsUntilTurnedOff() {
		Char.myChar().skill.maxTargets = 2;
		Char.myChar().mobFocus = mob(1, 150, 192);
		mob(2, 180, 192);
		mob(3, 200, 192);
		start(AutoPlayer.getInstance());
		AutoPlayer.setAutoFight(true);
		// The focus comes first, then nearby mobs, capped at maxTargets 2: mob 3 at x 200 is 80
		// from the player at 120, inside rangeX 100, yet it is left out by the cap.
		await("attack 1 mobs 1 2 chars");
		AutoPlayer.setAutoFight(false);
		SystemUtil.sleep(300);
		// Counting twice, 300 ms apart, shows that no attack is sent once auto-fight is off.
		int attacks = count("attack");
		SystemUtil.sleep(300);
		assertEquals(attacks, count("attack"));
	}

	@Test
	public void opposingFactionPlayersAreTargetedOnlyInRangeOfTheFocus() {
		Char.myChar().pkType = 4;
		Char.myChar().mobFocus = mob(1, 150, 192);
		for (int id = 8; id <= 9; ++id) {
			Char other = new Char();
			other.pkType = 5;
			other.charId = id;
			other.x = id == 8 ? 160 : 900;
			other.y = 192;
			GameScreen.chars.addElement(other);
		}
		AutoPlayer.sendTargetList();
		// Player 8 at x 160 is 10 from the focus at 150 and passes canAttack, since pkType 4 meets
		// pkType 5; player 9 at x 900 is too far to be listed.
		assertEquals("attack 1 mobs 1 chars 8", Service.getInstance().requests.lastElement());
	}

	@Test
	public void autoProWalksToTheNearestLiveMobOnStandableGroundThenAttacksIt() {
		mob(1, 700, 192);
		mob(2, 400, 192);
		mob(3, 300, 192).status = 0;
		start(AutoPlayer.getInstance());
		AutoPlayer.setAutoMassKill(true);
		await("attack 1 mobs 2 chars");
		// Mob 2 at 400 is nearer than mob 1 at 700; mob 3 at 300 is nearer still but has status 0,
		// so it is skipped.
		assertEquals("charMove 400 192", Service.getInstance().requests.elementAt(1));
		assertFalse(sent("charMove 300 192"));
	}

	@Test
	public void attackNearbyFocusesOnlyALiveMobInRangeElseWalksToTheNextLiveMob() {
		mob(1, 150, 192).status = 1;
		Mob far = mob(2, 400, 192);
		AutoHelper.attackNearby = true;
		start(AutoPlayer.getInstance());
		await("charMove 400 192");
		// Mob 1 lies within range but has status 1, so attack-nearby walks to mob 2 and focuses it
		// without attacking.
		until("focus on mob 2", () -> Char.myChar().mobFocus == far);
		assertEquals(0, count("attack"));
	}

	@Test
	public void eliteMobsClassifiedByMaxHpTakeTheFocusUnlessTheirLevelIsOff() {
		Char.myChar().mobFocus = mob(1, 150, 192);
		Mob elite = mob(2, 160, 192);
		elite.maxHp = 5000;
		Mob boss = mob(3, 170, 192);
		boss.maxHp = 100000;
		start(AutoPlayer.getInstance());
		AutoPlayer.setAutoFight(true);
		// The list order 2 1 3 puts the elite mob 2 ahead of the focus, so no attack starts with
		// mob 1 or mob 3.
		await("attack 1 mobs 2 1 3 chars");
		assertEquals(1, elite.eliteLevel);
		assertEquals(3, boss.eliteLevel);
		assertEquals(0, count("attack 1 mobs 1"));
		assertEquals(0, count("attack 1 mobs 3"));
	}

	@Test
	public void limitRangeKeepsAutoProNearWhereItWasTurnedOn() {
		mob(1, 400, 192);
		AutoPlayer.limitRange = true;
		AutoPlayer.rangeLimit = 150;
		start(AutoPlayer.getInstance());
		AutoPlayer.setAutoMassKill(true);
		SystemUtil.sleep(500);
		// With rangeLimit 150 around the start at x 120, the mob at 400 lies 280 away and no move
		// is sent; mob 2 at 230 lies 110 away and is walked to.
		assertEquals(0, count("charMove"));
		mob(2, 230, 192);
		await("charMove 230 192");
		assertFalse(sent("charMove 400 192"));
	}
}
