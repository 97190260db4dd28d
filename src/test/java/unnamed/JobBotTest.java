/*
 * Runs JobBot's task loop by setting its private state, which steps past the licence check, then
 * feeds it server packets through Host and checks the requests it sends. Tasks, mobs, items and
 * the pending kill lists are set by hand, and packets 96, 117, 98, -4 and -14 move the loop on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;

public class JobBotTest extends Host {
	/** From behind the licence check: the loop's private state is set as start() would set it. */
	private void startLoopAt(int state) throws Exception {
		// state is static, so setInt takes null; the loop then runs from the step that was set.
		Field field = JobBot.class.getDeclaredField("state");
		field.setAccessible(true);
		field.setInt(null, state);
		start(new JobBot(true));
	}

	@Test
	public void theLicenceCheckRefusesThenTheLoopTakesATaskWorksAndClaimsTheReward() throws Exception {
		try {
			// The key from currentKey, a hex hash, does not match expectedKey here, so start
			// throws and running stays false.
			new JobBot(true).start();
			fail();
		} catch (RuntimeException refused) {
		}
		assertFalse(JobBot.running);
		GameScreen.npcs.addElement(new Npc(25, 130, 192));
		startLoopAt(1);
		await("selectNpcMenu 25 1 0");
		TaskEntry task = new TaskEntry();
		task.targetId = 7;
		task.goal = 1;
		Char.myChar().tasks.addElement(task);
		mob(1, 300, 192);
		mob(2, 150, 192).templateId = 7;
		packet(96);
		await("selectNpcMenu 25 1 3");
		packet(117);
		// The task targets template 7, so mob 2 is attacked and mob 1 at 300 is never walked to.
		await("attack 1 mobs 2 chars");
		assertFalse(sent("charMove 300 192"));
		task.progress = 1;
		// progress 1 meets goal 1, which ends the work: the loop cancels, goes home and, after the
		// next 117, picks option 2.
		await("cancelAction -1 -1");
		await("goHome");
		packet(117);
		await("selectNpcMenu 25 1 2");
		task.status = 2;
		packet(98);
		// status 2 and packet 98 bring the loop back to its first step, so option 0 is sent a
		// second time.
		until("a new task asked for", () -> count("selectNpcMenu 25 1 0") == 2);
	}

	@Test
	public void withNoMobOfTheTaskItWalksTheZonesSkippingTheCurrentOne() throws Exception {
		// No 28 or 117 arrives, so with 200 ms each zone change gives up quickly.
		GameHelper.actionTimeout = 200;
		TaskEntry task = new TaskEntry();
		task.targetId = 7;
		task.goal = 1;
		Char.myChar().tasks.addElement(task);
		mob(1, 150, 192);
		JobBot.inWork = true;
		startLoopAt(2);
		await("requestChangeZone 2");
		// No mob has template 7, so zones are tried in order with the current zone skipped, giving
		// 1 and then 2.
		assertEquals("requestChangeZone 1", Service.getInstance().requests.elementAt(0));
	}

	@Test
	public void aKillReportedDuringAPickUpWaitIsPickedOnTheNextPassWithoutWalkingOffTheGround() throws Exception {
		AutoPlayer.pendingTargets.addElement(mob(7, 150, 192));
		PacketHandler.pendingByIds.put(new Byte((byte) 8), mob(8, 300, 192));
		item(1, 20, 160).template.categoryId = 19;
		item(3, 20, 310).template.categoryId = 19;
		TileMap.types[8][12] = 0;
		JobBot.inWork = true;
		startLoopAt(2);
		await("pickItem 1");
		// Packet -4 with id 8 reports mob 8 killed while the loop waits for the -14 reply to
		// pickItem 1; its item is picked on the next pass.
		packet(-4, (byte) 8);
		packet(-14);
		await("pickItem 3");
		// Row 8 has lost its ground at column 12, yet item 3 is picked with no move to x 310.
		assertFalse(sent("charMove 310 192"));
	}

	@Test
	public void randomPicksReachTheirMax() {
		boolean max = false;
		for (int i = 0; i < 200; ++i) {
			// Over 200 draws with max 2, the chance of never drawing 2 is (2/3)^200.
			int pick = RandomUtil.nextInt(2);
			assertTrue(pick >= 0 && pick <= 2);
			max |= pick == 2;
		}
		assertTrue(max);
	}
}
