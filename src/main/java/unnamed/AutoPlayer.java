/*
 * Runs a background loop that plays a game character: it logs back in and re-selects the character
 * after a disconnect, revives and walks to a stored portal or NPC after death, picks up wanted
 * ground items, and picks and attacks mobs or other characters. The setter methods and other code
 * configure it through static flags, which run reads again on every pass. Between passes it sleeps
 * at least 50 ms. Many steps send a request and then poll a static flag (awaitingResponse,
 * summonPending, respawnReady) that nothing in this class changes during the wait. Each such wait
 * ends on a try count or on GameHelper.actionTimeout. Nearly all state is static; the instance
 * holds only the per-pass mob lists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import main.AngelChip;
import main.GameCanvas;

/**
 * Body of the bot thread. getInstance shares one object, but the loop reads and writes static
 * fields, so any code can reconfigure it while it runs.
 */
public final class AutoPlayer implements Runnable {
	/**
	 * Loop condition of run; run sets it true on entry, and setting it false ends the loop after
	 * the current pass.
	 */
	public static boolean running = false;
	public static boolean farPickup = false;
	/**
	 * Set true just before each pickItem request; the pick loops spin until it turns false, and
	 * run's exception handler resets it.
	 */
	public static boolean awaitingResponse = false;
	/**
	 * When set, both pick loops give up on items whose template is not important and whose id is
	 * not 493; setFarPickup and resetFightState clear it.
	 */
	public static boolean importantOnly = false;
	/**
	 * Mass kill walks to targets and may cycle zones, while autoFight only attacks what is in
	 * range; the two setters keep them mutually exclusive.
	 */
	public static boolean autoMassKill = false;
	public static boolean autoFight = false;
	/**
	 * Entry n allows mobs whose eliteLevel is n + 1 as targets; with the default, level-1 elites
	 * are fought and levels 2 and 3 are skipped.
	 */
	public static boolean[] skillEnabled = new boolean[] { true, false, false };
	/**
	 * respawning means a revive is still owed; respawnReady means the next-map step may run, and
	 * it is consumed before each attempt; waitingNextMap keeps that routine active across passes.
	 */
	public static boolean respawning = false;
	public static boolean respawnReady = false;
	public static boolean waitingNextMap = false;
	public static boolean autoNextMap = false;
	public static boolean autoCollect = false;
	public static boolean limitRange = false;
	public static boolean autoZoneCycle = false;
	/**
	 * Used with limitRange: on the home map, mass kill only walks to mobs within this many units
	 * of homePos on each axis.
	 */
	public static int rangeLimit = 300;
	public static boolean limitPickRange = false;
	public static boolean summonPending = false;
	public static boolean skipAttack = false;
	/**
	 * With limitPickRange, far pickup only takes items within this many units of the character on
	 * both axes.
	 */
	public static int pickRange = 300;
	/**
	 * Semicolon-separated zone ids, cycled when mass kill finds nothing; entries outside 0..29 or
	 * not numeric are skipped, but the cursor still advances past them.
	 */
	public static String zoneList = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;25;26;27;28;29";
	/**
	 * Both maps are keyed by a Short map id and hold MapPoint values. A point in this map is
	 * walked to, followed by a map-change request; a point in the Alt map is reached, changing
	 * zone first if needed, and the routine stops there.
	 */
	public static Hashtable nextMapPortals = new Hashtable();
	public static Hashtable nextMapPortalsAlt = new Hashtable();
	/**
	 * Index into the split zoneList; it wraps to 0 once it reaches the entry count.
	 */
	private static int zoneCursor = 0;
	/**
	 * x, y and map id recorded when mass kill is switched on; they are the centre that limitRange
	 * measures from.
	 */
	private static final int[] homePos = new int[3];
	/**
	 * Mobs whose kills should be looted; items within 48 units of any of them count as loot, and
	 * the oldest entries are dropped after each pickup round.
	 */
	public static Vector pendingTargets = new Vector();
	private static boolean questMapActive = false;
	public static boolean questAuto = false;
	public static boolean summonEnabled = true;
	/**
	 * One flag for each of item ids 190 to 194, in that order; managePotions combines an enabled
	 * id once four slots hold it.
	 */
	public static boolean[] potionEnabled = new boolean[5];
	/**
	 * Time of the last attack sent; the next one waits for the skill cooldown minus 50 ms.
	 */
	private static long lastActionTime = 0L;
	private Vector targetList;
	/**
	 * Mob id to focus once it appears alive in GameScreen.mobs; it is cleared to -1 after each
	 * target scan whether or not it matched.
	 */
	public static byte pendingMobId = -1;
	/**
	 * While true, run skips the focus-attack step and only picks a new target or item; it is set
	 * after a move or a failed approach.
	 */
	public static boolean waitingAfterMove = false;
	/**
	 * Enables automatic reconnect and character re-selection; without it the loop idles until a
	 * GameScreen is shown.
	 */
	public static boolean active = true;
	/**
	 * Reconnect state: waitingForSpawn blocks a second select request, pendingReset asks for a
	 * fight reset once in game, reconnectWait is the server-given delay in ms, nextCheckTime is
	 * where that countdown starts, and lastRetryTime throttles login attempts.
	 */
	private static boolean waitingForSpawn = false;
	private static boolean pendingReset = false;
	private static long reconnectWait = 0L;
	private static long nextCheckTime = 0L;
	private static long lastRetryTime = 0L;
	/**
	 * Failed revive or map-change attempts; at 60 with autoNextMap and active both on, run stops
	 * the normal pass and only reloads the screen every 3 s.
	 */
	private static int retryCount = 0;
	/**
	 * Captured from the own character the first time a GameScreen is seen, then used to re-select
	 * that character after a reconnect.
	 */
	public static String charName = null;
	/**
	 * Flags for food, HP and MP use. buffLevels[0] is the item tier (0 means derive it from the
	 * level), and buffLevels[1] and [2] are the HP and MP percent thresholds.
	 */
	public static boolean[] autoBuffEnabled = new boolean[] { false, false, false };
	public static int[] buffLevels = new int[] { 0, 20, 20 };
	/**
	 * Elite mobs collected in the current scan; it is rebuilt on every pass.
	 */
	Vector eliteMobs;
	/**
	 * When true, mob elite levels are classified, and enabled elite tiers can take the focus away
	 * from a normal mob.
	 */
	public static boolean targetPriority = true;
	private static AutoPlayer instance;

	/**
	 * Requires GameHelper.context to be set; otherwise it throws, getInstance keeps instance null,
	 * and a later call tries again.
	 */
	public AutoPlayer() {
		if (GameHelper.context == null)
			throw new RuntimeException();

	}

	/**
	 * Lazy creation without synchronization, so the first call should come from one thread.
	 */
	public static AutoPlayer getInstance() {
		if (instance == null)
			instance = new AutoPlayer();

		return instance;
	}

	/**
	 * Turning it off only announces the change. Turning it on is refused while JobBot runs;
	 * otherwise it stops mass kill and resets the fight state before announcing.
	 */
	public static void setAutoFight(boolean enabled) {
		autoFight = enabled;
		if (!enabled) {
			Toast.show("Đã tắt tự đánh");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + TextRes.get(18) + TextRes.get(13));
		} else if (JobBot.running) {
			autoFight = false;
			GameCanvas.showAlert("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
		} else {
			if (autoMassKill)
				autoMassKill = false;

			resetFightState();
			Toast.show("Đã bật tự đánh");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + TextRes.get(18) + TextRes.get(12));
		}
	}

	/**
	 * When enabled, it records the current x, y and map as homePos before resetting, so limitRange
	 * is measured from where mass kill started; it also turns off autoFight and attackNearby.
	 */
	public static void setAutoMassKill(boolean enabled) {
		autoMassKill = enabled;
		if (!enabled) {
			Toast.show("Tắt Auto Pro");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + "auto tàn sát" + TextRes.get(13));
		} else if (JobBot.running) {
			autoMassKill = false;
			GameCanvas.showAlert("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
		} else {
			if (autoFight)
				autoFight = false;

			if (AutoHelper.attackNearby)
				AutoHelper.attackNearby = false;

			homePos[0] = Char.myChar().x;
			homePos[1] = Char.myChar().y;
			homePos[2] = TileMap.mapId;
			AutoHelper.reset();
			resetFightState();
			Toast.show("Bật Auto Pro");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + "auto tàn sát" + TextRes.get(12));
		}
	}

	/**
	 * Disabling clears every next-map flag, the retry counter and both portal tables, so stored
	 * points must be set again. Enabling while JobBot runs starts a new JobBot and sets
	 * questMapActive, which makes run's next-map step use the NPC menu.
	 */
	public static void setAutoNextMap(boolean enabled) {
		autoNextMap = enabled;
		if (!enabled) {
			waitingNextMap = false;
			respawnReady = false;
			respawning = false;
			questMapActive = false;
			questAuto = false;
			retryCount = 0;
			nextMapPortals.clear();
			nextMapPortalsAlt.clear();
			Toast.show("Auto hồi sinh đã tắt");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + "auto next map" + TextRes.get(13));
		} else if (JobBot.running) {
			questMapActive = true;
			(new JobBot(false)).start();
			Service.getInstance().sendChat(GameHelper.commandPrefix() + "auto next map qua nvhn" + TextRes.get(12));
			Toast.show("Auto hồi sinh qua NVHN kích hoạt");
		} else {
			Toast.show("Auto hồi sinh đã kích hoạt");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + "auto next map" + TextRes.get(12));
		}
	}

	/**
	 * importantOnly is cleared in both directions. Enabling switches the pick filter to pickAll,
	 * with the three level filters off, unless JobBot runs.
	 */
	public static void setFarPickup(boolean enabled) {
		farPickup = enabled;
		importantOnly = false;
		if (!farPickup) {
			Toast.show("Không nhặt xa");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + TextRes.get(11) + TextRes.get(13));
		} else if (JobBot.running) {
			farPickup = false;
			GameCanvas.showAlert("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
		} else {
			Char.pickAll = true;
			Char.pickLevel3 = false;
			Char.pickLevel2 = false;
			Char.pickLevel1 = false;
			Toast.show("Kích hoạt nhặt xa");
			Service.getInstance().sendChat(GameHelper.commandPrefix() + TextRes.get(11) + TextRes.get(12));
		}
	}

	/**
	 * Rounds the level down to a tier of 1, 10, 20, 30 or 40 and stores it in both buffLevels[0]
	 * and Char.potionTier; for example level 25 gives 20, and level 55 gives 40.
	 */
	public static void setPotionTierByLevel() {
		if (Char.myChar().level < 10) {
			buffLevels[0] = 1;
			Char.potionTier = 1;
		} else if (Char.myChar().level >= 10 && Char.myChar().level < 20) {
			buffLevels[0] = 10;
			Char.potionTier = 10;
		} else if (Char.myChar().level >= 20 && Char.myChar().level < 30) {
			buffLevels[0] = 20;
			Char.potionTier = 20;
		} else if (Char.myChar().level >= 30 && Char.myChar().level < 40) {
			buffLevels[0] = 30;
			Char.potionTier = 30;
		} else {
			buffLevels[0] = 40;
			Char.potionTier = 40;
		}
	}

	/**
	 * Clears the skill timer and raises the skill reach to at least 86 by 72, so a rangeX of 60
	 * becomes 86 while 120 stays. It also empties the loot and pending-mob queues and re-enables
	 * the potion, food, HP and MP options chosen in autoBuffEnabled.
	 */
	public static void resetFightState() {
		Char.myChar().skill.lastCastTime = 0;
		Char.myChar().skill.cooldown = 0;
		if (Char.myChar().skill.rangeX < 86)
			Char.myChar().skill.rangeX = 86;

		if (Char.myChar().skill.rangeY < 72)
			Char.myChar().skill.rangeY = 72;

		// A zero tier means none was chosen, so it is derived from the level; any other value is
		// copied as is.
		if (buffLevels[0] == 0)
			setPotionTierByLevel();
		else
			Char.potionTier = buffLevels[0];

		importantOnly = false;
		waitingAfterMove = false;
		Char.autoUsePotion = true;
		pendingTargets.removeAllElements();
		PacketHandler.pendingByIds.clear();
		if (autoBuffEnabled[0])
			Char.autoFood = true;

		if (autoBuffEnabled[1]) {
			Char.autoHp = true;
			Char.autoHpPercent = buffLevels[1];
		}

		if (autoBuffEnabled[2]) {
			Char.autoMp = true;
			Char.autoMpPercent = buffLevels[2];
		}

	}

	/**
	 * Each pass handles, in order: being disconnected, the select or login screen, the post-login
	 * reset, HP recovery, revive and next map, loot pickup, and then targeting. Every exit from a
	 * pass, including continue, goes through the finally sleep.
	 */
	public final void run() {
		running = true;
		while (running) {
			try {
				// While disconnected, nothing else runs; this branch only counts down and triggers
				// a new login.
				if (!Session.getInstance().isConnected()) {
					// reconnect with the saved login once the server-side wait is over
					if (active && GameCanvas.currentScreen instanceof LoginScreen && charName != null
							&& GameHelper.loginUser != null && GameHelper.loginPassword != null) {
						long remaining;
						// remaining is the wait left, measured from nextCheckTime. For example,
						// with reconnectWait 20000 and nextCheckTime 5000 ms ago, 15000 is left.
						// At 1000 or less a login is sent, at most once per second; otherwise
						// nextCheckTime moves 30 s ahead, which raises remaining again.
						if ((remaining = reconnectWait - (SystemUtil.now() - nextCheckTime)) <= 1000L) {
							if (SystemUtil.now() - lastRetryTime >= 1000L) {
								waitingForSpawn = false;
								reconnectWait = 0L;
								lastRetryTime = SystemUtil.now();
								AngelChip.server = GameHelper.savedServer;
								GameCanvas.clearState();
								GameCanvas.initConnection();
								Service.getInstance().login(GameHelper.loginUser, GameHelper.loginPassword,
										GameHelper.loginArgs[0]);
								// Skips the rest of the pass right after the login request; the
								// finally sleep still applies.
								continue;
							}
							nextCheckTime = SystemUtil.now() + 30000L;
							continue;
						}
						long seconds;
						// The notice is refreshed on every pass whose whole-second value is a
						// multiple of 5. For example, anything from 15000 to 15999 ms shows 15.
						if ((seconds = remaining / 1000L) % 5L == 0L) {
							GameHelper.clearNotice();
							GameHelper.showNotice(seconds);
						}
					}
					continue;
				}

				// Once connected, the saved character is selected a single time: waitingForSpawn
				// blocks repeats until the in-game reset clears it.
				if (active && charName != null) {
					if (GameCanvas.currentScreen instanceof SelectCharScreen && !waitingForSpawn) {
						Service.getInstance().selectCharacter(charName);
						GameCanvas.switchScreen(WaitScreen.instance);
						GameCanvas.loading = true;
						waitingForSpawn = true;
						pendingReset = true;
						retryCount = 0;
					}

					// If the login screen has stayed up for 20 s since the last attempt, the
					// socket is reopened and the countdown base is set 11 s ahead.
					if (GameCanvas.currentScreen instanceof LoginScreen && SystemUtil.now() - lastRetryTime >= 20000L) {
						GameCanvas.currentDialog = null;
						Session.getInstance().connect();
						Session.connecting = true;
						nextCheckTime = SystemUtil.now() + 11000L;
						SystemUtil.sleep(1000);
						continue;
					}
				}

				// The rest of the pass needs a live GameScreen.
				if (!(GameCanvas.currentScreen instanceof GameScreen)) {
					continue;
				}

				// The name, credentials and server are filled in only while empty, so the first
				// values seen in game are the ones reused for every reconnect.
				if (charName == null && Char.myChar().name != null)
					charName = Char.myChar().name;

				if (GameHelper.loginUser == null)
					GameHelper.loginUser = LoginScreen.username;

				if (GameHelper.loginPassword == null)
					GameHelper.loginPassword = LoginScreen.password;

				if (GameHelper.savedServer == null)
					GameHelper.savedServer = AngelChip.server;

				// After 60 failed retries with autoNextMap and active on, this block is skipped
				// and the pass only reloads the screen.
				if (!active || !autoNextMap || retryCount < 60) {
					// Runs once after a re-selected character spawns: it restores pickAll, resets
					// fighting, and on the allowed maps restarts the next-map routine with
					// respawnReady set.
					if (pendingReset) {
						if (!Char.pickAll) {
							Char.pickAll = true;
							Char.pickLevel3 = false;
							Char.pickLevel2 = false;
							Char.pickLevel1 = false;
						}

						resetFightState();
						AutoHelper.reset();
						if (isAutoMapAllowed()) {
							if (autoNextMap)
								waitingNextMap = true;

							respawning = false;
							respawnReady = true;
						}

						pendingMobId = -1;
						waitingForSpawn = false;
						pendingReset = false;
					}

					// With ignoreGroundItems, dropped items are wiped from the local list on every
					// pass, so nothing is ever looted.
					if (AutoHelper.ignoreGroundItems && GameScreen.items != null)
						GameScreen.items.removeAllElements();

					// On the recover point's map, with HP at or under the threshold, it walks to
					// the point, waits until HP reaches max minus a tenth (900 of 1000) or 30 s
					// pass, and then walks back.
					if (AutoHelper.autoRecover && AutoHelper.recoverPoint != null
							&& AutoHelper.recoverPoint.mapId == TileMap.mapId
							&& Char.myChar().hp <= AutoHelper.recoverHpThreshold) {
						int x = Char.myChar().x;
						int y = Char.myChar().y;
						GameHelper.moveTo(AutoHelper.recoverPoint.x, AutoHelper.recoverPoint.y, 0);
						long start = SystemUtil.now();

						while (Char.myChar().hp < Char.myChar().maxHp
								- Char.myChar().maxHp / 10
								&& SystemUtil.now() - start < 30000L) {
							SystemUtil.sleep(50);
						}

						GameHelper.moveTo(x, y, 0);
					}

					if (waitingNextMap) {
						// Revives and polls for up to actionTimeout. If the character is still
						// dead, retryCount grows and respawning stays true, so the next pass tries
						// again.
						if (respawning || isPlayerDead()) {
							SystemUtil.sleep(GameHelper.actionDelay);
							Service.getInstance().revive();
							SystemUtil.clearResponse();
							respawning = false;
							long start = SystemUtil.now();

							while (isPlayerDead()) {
								if (SystemUtil.now() - start < GameHelper.actionTimeout) {
									SystemUtil.sleep(50);
									continue;
								}
								++retryCount;
								respawning = true;
								Service.getInstance().cancelAction(-1, -1);
								Toast.show("Không thể hồi sinh. Đang cố gắng thử lại!");
								break;
							}

							// Restocking runs only after a successful revive.
							if (!respawning) {
								summonIfNeeded();
								managePotions();
							}
						}

						// respawnReady is consumed before each attempt. Each branch that waits
						// sets it back to true on timeout, counting a retry, so the next pass
						// repeats the step.
						if (!respawning && respawnReady) {
							respawnReady = false;
							// On the allowed maps, it walks to NPC 25 if it is not already
							// focused, selects menu 25/1/3, and waits for respawnReady to become
							// true again. Off those maps, the Alt point is used instead.
							if (questMapActive) {
								if (isAutoMapAllowed()) {
									if (Char.myChar().npcFocus == null
											|| Char.myChar().npcFocus.template.npcId != 25) {
										for (int i = 0; i < GameScreen.npcs.size(); ++i) {
											Npc npc;
											if ((npc = (Npc) GameScreen.npcs.elementAt(i)) != null
													&& npc.template != null
													&& npc.template.npcId == 25) {
												GameHelper.moveTo(npc.x, npc.y, GameHelper.actionDelay);
												Char.myChar().npcFocus = npc;
												break;
											}
										}
									}

									// Without NPC 25 on the map, no request is sent and only the
									// notice is shown; waitingNextMap stays true, but respawnReady
									// is now false, so the step does not repeat by itself.
									if (Char.myChar().npcFocus != null
											&& Char.myChar().npcFocus.template.npcId == 25) {
										Service.getInstance().selectNpcMenu(25, 1, 3);
										SystemUtil.clearResponse();
										long start = SystemUtil.now();

										while (!respawnReady) {
											if (SystemUtil.now() - start >= GameHelper.actionTimeout) {
												++retryCount;
												respawnReady = true;
												Service.getInstance().cancelAction(-1, -1);
												Toast.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
												break;
											}
											SystemUtil.sleep(50);
										}
									} else {
										GameHelper.clearNotice();
										GameHelper.showNotice("Auto next map qua nvhn cần phải lưu toạn độ ở trường!");
									}
								} else {
									waitingNextMap = false;
									if (nextMapPortalsAlt.containsKey(new Short(TileMap.mapId))) {
										MapPoint point = (MapPoint) nextMapPortalsAlt.get(new Short(TileMap.mapId));
										if (TileMap.zoneId != point.zoneId) {
											AutoHelper.changeZone(point.zoneId, point.x, point.y);
										} else {
											GameHelper.moveTo(point.x, point.y, GameHelper.actionDelay);
										}
									}
								}
							} else if (!nextMapPortals.containsKey(new Short(TileMap.mapId))
									&& !nextMapPortalsAlt.containsKey(new Short(TileMap.mapId))) {
								waitingNextMap = false;
							} else if (questAuto && isAutoMapAllowed()) {
								if (Char.myChar().npcFocus == null
										|| Char.myChar().npcFocus.template.npcId != 5) {
									for (int i = 0; i < GameScreen.npcs.size(); ++i) {
										Npc npc;
										if ((npc = (Npc) GameScreen.npcs.elementAt(i)) != null
												&& npc.template != null
												&& npc.template.npcId == 5) {
											GameHelper.moveTo(npc.x, npc.y, GameHelper.actionDelay);
											Char.myChar().npcFocus = npc;
											break;
										}
									}
								}

								if (Char.myChar().npcFocus != null
										&& Char.myChar().npcFocus.template.npcId == 5) {
									Service.getInstance().selectNpcMenu(5, 2, 0);
									SystemUtil.clearResponse();
									long start = SystemUtil.now();

									while (!respawnReady) {
										if (SystemUtil.now() - start >= GameHelper.actionTimeout) {
											++retryCount;
											respawnReady = true;
											Service.getInstance().cancelAction(-1, -1);
											Toast.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
											break;
										}
										SystemUtil.sleep(50);
									}
								}
							} else if (!nextMapPortalsAlt.containsKey(new Short(TileMap.mapId))) {
								MapPoint point = (MapPoint) nextMapPortals.get(new Short(TileMap.mapId));
								// On maps 10 and 17 the point is first approached from 48 units
								// above.
								if (TileMap.mapId == 10 || TileMap.mapId == 17) {
									GameHelper.moveTo(point.x, point.y - 48, 0);
								}

								GameHelper.moveTo(point.x, point.y, GameHelper.actionDelay);
								SystemUtil.sleep(GameHelper.actionDelay);
								Service.getInstance().requestChangeMap();
								SystemUtil.clearResponse();
								long start = SystemUtil.now();

								while (!respawnReady) {
									if (SystemUtil.now() - start >= GameHelper.actionTimeout) {
										++retryCount;
										respawnReady = true;
										Service.getInstance().cancelAction(-1, -1);
										Toast.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
										break;
									}
									SystemUtil.sleep(50);
								}
							} else {
								waitingNextMap = false;
								MapPoint point = (MapPoint) nextMapPortalsAlt.get(new Short(TileMap.mapId));
								if (TileMap.zoneId != point.zoneId) {
									AutoHelper.changeZone(point.zoneId, point.x, point.y);
								} else {
									GameHelper.moveTo(point.x, point.y, GameHelper.actionDelay);
								}
							}
						}
					} else {
						// Without the next-map routine, respawning just mirrors death, which
						// blocks fighting while dead.
						respawning = isPlayerDead();
					}

					// Breaking out of fightBlock ends the pass's fight logic and goes straight to
					// the idle sleep.
					fightBlock: {
						// Fighting and looting run only when no revive or next map is pending and
						// only off the maps listed in isAutoMapAllowed; retries are reset once
						// such a map is left.
						if (!waitingNextMap && !respawning && !isAutoMapAllowed()) {
							if (retryCount > 0) {
								retryCount = 0;
							}

							// Due to precedence this reads farPickup || ((autoMassKill ||
							// autoFight) && pendingTargets not empty).
							if (farPickup || (autoMassKill || autoFight) && pendingTargets.size() > 0) {
								if (!Char.pickAll) {
									Char.pickAll = true;
									Char.pickLevel3 = false;
									Char.pickLevel2 = false;
									Char.pickLevel1 = false;
								}

								int x = Char.myChar().x;
								int y = Char.myChar().y;
								boolean moved = false;
								// Number of kills seen now; only that many oldest entries are
								// removed after looting, so kills queued during the pickup waits
								// survive.
								int handled = pendingTargets.size();
								Vector candidates = new Vector();
								if (GameScreen.items != null) {
									for (int i = 0; i < GameScreen.items.size(); ++i) {
										ItemMap item;
										if ((item = (ItemMap) GameScreen.items.elementAt(i)) != null
												&& isWantedItem(item) && !item.ignored) {
											// Far pickup takes every wanted item, optionally
											// limited to pickRange on both axes. Otherwise only
											// items near queued kills qualify.
											if (farPickup) {
												if (limitPickRange) {
													int dx = Math.abs(Char.myChar().x - item.x);
													int dy = Math.abs(Char.myChar().y - item.y);
													if (dx <= pickRange && dy <= pickRange) {
														candidates.addElement(item);
													}
												} else {
													candidates.addElement(item);
												}
											} else if (pendingTargets.size() > 0) {
												// only items dropped near the mobs just killed
												for (int j = 0; j < pendingTargets.size(); ++j) {
													Mob mob;
													int dx = Math.abs((mob = (Mob) pendingTargets.elementAt(j)).x - item.x);
													int dy = Math.abs(mob.y - item.y);
													if (dx <= 48 && dy <= 48) {
														candidates.addElement(item);
														break;
													}
												}
											}
										}
									}
								}

								if (candidates.size() > 0) {
									for (int i = 0; i < candidates.size(); ++i) {
										ItemMap item = (ItemMap) candidates.elementAt(i);
										int dx = Math.abs(Char.myChar().x - item.x);
										int dy = Math.abs(Char.myChar().y - item.y);
										// It only walks when the item is more than 48 units away
										// on an axis and its tile is type 2; otherwise the pick
										// request is sent from where the character stands.
										if ((dx > 48 || dy > 48) && TileMap.isTileType(item.x, item.y, 2)) {
											GameHelper.moveTo(item.x, item.y, 0);
											moved = true;
										}

										awaitingResponse = true;
										Service.getInstance().pickItem(item.itemId);
										int tries = 0;
										// The request is resent on tries 0, 5, 10 and so on, about
										// every 500 ms. The item is marked ignored and abandoned
										// after 31 tries (about 3.1 s), on death, or when
										// importantOnly rejects it.
										while (awaitingResponse) {
											if (importantOnly && !item.template.important && item.template.id != 493
													|| isPlayerDead() || tries > 30) {
												item.ignored = true;
												break;
											}
											if (tries % 5 == 0) {
												item.ignored = false;
												Service.getInstance().pickItem(item.itemId);
											}
											tries++;
											SystemUtil.sleep(100);
										}

										// Adds a 500 ms pause between pickups, with none after the
										// last one.
										if (candidates.size() - 1 > i) {
											SystemUtil.sleep(500);
										}
									}
								}

								if (pendingTargets.size() > 0) {
									// only the kills seen above are dropped: those reported during the waits stay
									for (; handled > 0 && pendingTargets.size() > 0; --handled) {
										pendingTargets.removeElementAt(0);
									}
								}

								// Returns to the spot the pickup round started from, if any walk
								// happened.
								if (moved) {
									GameHelper.moveTo(x, y, GameHelper.actionDelay);
								}
							}

							// Scans mobs, classifies elites, builds the sorted target list, then
							// either attacks the focus or picks a new target or item.
							if (!isAutoMapAllowed() && (autoFight || autoMassKill || AutoHelper.attackNearby)) {
								targetList = new Vector();
								eliteMobs = new Vector();

								for (int i = 0; i < GameScreen.mobs.size(); ++i) {
									Mob mob;
									// Mobs with status 0 or 1 are treated as unusable throughout
									// this class: never listed, focused or attacked.
									if ((mob = (Mob) GameScreen.mobs.elementAt(i)) != null
											&& mob.status != 0 && mob.status != 1) {
										if (pendingMobId != -1 && pendingMobId == mob.mobId) {
											Char.myChar().mobFocus = mob;
											pendingMobId = -1;
										}

										if (targetPriority) {
											// classify elite mobs by their max HP against a normal mob of the same level
											if (mob.eliteLevel == 0) {
												// For example, a mob with maxHp 5400 against 500 at
												// the same level gives 10 (integer division), so
												// level 1; a ratio of 100 gives 2, and 200 or more
												// gives 3. The first weaker mob decides, and any
												// other ratio leaves 0, so the mob is checked again
												// next pass.
												for (int j = 0; j < GameScreen.mobs.size(); ++j) {
													Mob other;
													if ((other = (Mob) GameScreen.mobs.elementAt(j)) != null
															&& other.status != 0
															&& other.status != 1
															&& mob.mobId != other.mobId
															&& mob.level == other.level
															&& mob.maxHp > other.maxHp) {
														if (mob.maxHp / other.maxHp == 10) {
															mob.eliteLevel = 1;
														}

														if (mob.maxHp / other.maxHp == 100) {
															mob.eliteLevel = 2;
														}

														if (mob.maxHp / other.maxHp >= 200) {
															mob.eliteLevel = 3;
														}
														break;
													}
												}
											}

											// An enabled elite takes the focus when there is none,
											// or when the current focus is a different normal mob.
											// If it is out of reach, only mass kill walks to it,
											// to its own tile or to the ground below it.
											if (mob.eliteLevel == 1 || mob.eliteLevel == 2 || mob.eliteLevel == 3) {
												eliteMobs.addElement(mob);
												if ((mob.eliteLevel == 1 && skillEnabled[0]
														|| mob.eliteLevel == 2 && skillEnabled[1]
														|| mob.eliteLevel == 3 && skillEnabled[2])
														&& (Char.myChar().mobFocus == null
																|| Char.myChar().mobFocus != null
																&& Char.myChar().mobFocus.mobId != mob.mobId
																&& Char.myChar().mobFocus.eliteLevel == 0)) {
													int dx = Math.abs(Char.myChar().x - mob.x);
													int dy = Math.abs(Char.myChar().y - mob.y);
													if (dx <= Char.myChar().skill.rangeX && dy <= Char.myChar().skill.rangeY) {
														Char.myChar().itemFocus = null;
														Char.myChar().charFocus = null;
														Char.myChar().mobFocus = mob;
													} else if (autoMassKill) {
														if (TileMap.isTileType(mob.x, mob.y, 2)) {
															GameHelper.moveTo(mob.x, mob.y, 0);
															Char.myChar().itemFocus = null;
															Char.myChar().charFocus = null;
															Char.myChar().mobFocus = mob;
														} else {
															// step down until standable ground is found
															int groundY;
															// Steps down in 24-unit rows from baseY + 24 until a
															// type-2 tile is found or the row limit
															// tileRows*24-24 is reached. For example, tileRows
															// 20 stops at 456.
															for (groundY = mob.baseY + 24; !TileMap.isTileType(mob.x, groundY, 2)
																	&& groundY < GameScreen.tileRows * 24 - 24; groundY += 24) {
															}

															// It moves only if that ground is within the skill's
															// vertical reach of the mob.
															if (groundY - mob.y <= Char.myChar().skill.rangeY) {
																GameHelper.moveTo(mob.x, groundY, 0);
																Char.myChar().itemFocus = null;
																Char.myChar().charFocus = null;
																Char.myChar().mobFocus = mob;
															}
														}
													}
												}
											}
										}

										// Normal mobs are always listed; elites are listed only if
										// their tier is enabled.
										if (mob.eliteLevel == 0
												|| skillEnabled[0] && mob.eliteLevel == 1
												|| skillEnabled[1] && mob.eliteLevel == 2
												|| skillEnabled[2] && mob.eliteLevel == 3) {
											targetList.addElement(mob);
										}
									}
								}

								// sort by distance, nearest first
								for (int i = 0; i < targetList.size(); ++i) {
									// Bubble sort: each inner sweep moves nearer mobs forward, and
									// one sweep per element gives full order at the cost of
									// quadratic distance calls.
									for (int j = targetList.size() - 1; j > 0; --j) {
										Mob current = (Mob) targetList.elementAt(j);
										Mob previous = (Mob) targetList.elementAt(j - 1);
										if (GameHelper.distance(Char.myChar().x, Char.myChar().y, current.x, current.y)
												< GameHelper.distance(Char.myChar().x, Char.myChar().y, previous.x, previous.y)) {
											targetList.setElementAt(previous, j);
											targetList.setElementAt(current, j - 1);
										}
									}
								}

								// A pending id not matched during the scan is dropped.
								if (pendingMobId != -1) {
									pendingMobId = -1;
								}

								// Breaking out of targetCheck skips the attack and goes to item
								// pickup or new-target selection.
								targetCheck: {
									if (!waitingAfterMove && (autoFight || autoMassKill || AutoHelper.attackNearby)) {
										// A focus counts as unusable if it is missing, status 0 or
										// 1, level 0, or an elite of a disabled tier. In that case
										// an attackable character focus is needed to continue.
										if (Char.myChar().mobFocus == null
												|| Char.myChar().mobFocus.status == 1
												|| Char.myChar().mobFocus.status == 0
												|| Char.myChar().mobFocus.level == 0
												|| Char.myChar().mobFocus.eliteLevel != 0
												&& (!skillEnabled[0] || Char.myChar().mobFocus.eliteLevel != 1)
												&& (!skillEnabled[1] || Char.myChar().mobFocus.eliteLevel != 2)
												&& (!skillEnabled[2] || Char.myChar().mobFocus.eliteLevel != 3)) {
											if (Char.myChar().charFocus == null) {
												break targetCheck;
											}

											if (!Char.canAttack(Char.myChar().charFocus)) {
												break targetCheck;
											}
										}

										// attackNearby alone never attacks here; it only selects
										// targets further down.
										if (!autoFight && !autoMassKill) {
											break fightBlock;
										}

										Char.myChar().itemFocus = null;
										int dx;
										int dy;
										// Uses the mob focus if it is valid; otherwise the
										// character focus is used, and that one was just checked
										// as attackable.
										if (Char.myChar().mobFocus != null
												&& Char.myChar().mobFocus.status != 1
												&& Char.myChar().mobFocus.status != 0
												&& Char.myChar().mobFocus.level != 0
												&& (Char.myChar().mobFocus.eliteLevel == 0
														|| skillEnabled[0] && Char.myChar().mobFocus.eliteLevel == 1
														|| skillEnabled[1] && Char.myChar().mobFocus.eliteLevel == 2
														|| skillEnabled[2] && Char.myChar().mobFocus.eliteLevel == 3)) {
											dx = Math.abs(Char.myChar().x - Char.myChar().mobFocus.x);
											dy = Math.abs(Char.myChar().y - Char.myChar().mobFocus.y);
										} else {
											dx = Math.abs(Char.myChar().x - Char.myChar().charFocus.x);
											dy = Math.abs(Char.myChar().y - Char.myChar().charFocus.y);
										}

										if (dx <= Char.myChar().skill.rangeX && dy <= Char.myChar().skill.rangeY) {
											// Attacks once the cooldown minus 50 ms has passed;
											// for example, with a 1000 ms cooldown, 950 ms after
											// the last attack.
											if (SystemUtil.now() - lastActionTime >= Char.myChar().skill.cooldown - 50L) {
												// autoCollect registers the mob in pendingByIds and
												// uses the screen's own focus attack; otherwise
												// sendTargetList builds a multi-target attack.
												if (autoCollect) {
													if (Char.myChar().mobFocus != null
															&& Char.myChar().mobFocus.status != 1
															&& Char.myChar().mobFocus.status != 0
															&& Char.myChar().mobFocus.level != 0
															&& (Char.myChar().mobFocus.eliteLevel == 0
																	|| skillEnabled[0] && Char.myChar().mobFocus.eliteLevel == 1
																	|| skillEnabled[1] && Char.myChar().mobFocus.eliteLevel == 2
																	|| skillEnabled[2] && Char.myChar().mobFocus.eliteLevel == 3)) {
														PacketHandler.pendingByIds.put(new Byte(Char.myChar().mobFocus.mobId),
																Char.myChar().mobFocus);
													}

													GameScreen.getInstance().attackFocus(true);
												} else {
													sendTargetList();
												}

												waitingAfterMove = false;
												lastActionTime = SystemUtil.now();
											}
											break fightBlock;
										}

										if (autoMassKill) {
											if (Char.myChar().mobFocus != null
													&& Char.myChar().mobFocus.status != 1
													&& Char.myChar().mobFocus.status != 0
													&& Char.myChar().mobFocus.level != 0
													&& (Char.myChar().mobFocus.eliteLevel == 0
															|| skillEnabled[0] && Char.myChar().mobFocus.eliteLevel == 1
															|| skillEnabled[1] && Char.myChar().mobFocus.eliteLevel == 2
															|| skillEnabled[2] && Char.myChar().mobFocus.eliteLevel == 3)) {
												// Mass kill closes in on a valid mob focus by
												// walking to its tile, or to standable ground below
												// it within vertical reach.
												if (TileMap.isTileType(Char.myChar().mobFocus.x, Char.myChar().mobFocus.y, 2)) {
													GameHelper.moveTo(Char.myChar().mobFocus.x, Char.myChar().mobFocus.y, 0);
													break fightBlock;
												}

												int groundY;
												for (groundY = Char.myChar().mobFocus.baseY + 24; !TileMap.isTileType(
														Char.myChar().mobFocus.x, groundY, 2)
														&& groundY < GameScreen.tileRows * 24 - 24; groundY += 24) {
												}

												int drop;
												if ((drop = groundY - Char.myChar().mobFocus.y) <= Char.myChar().skill.rangeY) {
													GameHelper.moveTo(Char.myChar().mobFocus.x, groundY, 0);
													break fightBlock;
												}

												// If the nearest ground is deeper than the vertical
												// reach, the focus is dropped and the depth shown,
												// and waitingAfterMove makes the next pass pick
												// another target.
												waitingAfterMove = true;
												Char.myChar().mobFocus = null;
												GameHelper.clearNotice();
												GameHelper.showNotice(drop);
												break fightBlock;
											}

											// With no valid mob focus, the walk goes to the
											// character focus.
											GameHelper.moveTo(Char.myChar().charFocus.x, Char.myChar().charFocus.y, 0);
											break fightBlock;
										}

										// autoFight does not walk; it waits for the target to come
										// into reach and lets selection run next pass.
										if (autoFight && AutoHelper.attackNearby) {
											waitingAfterMove = true;
											break fightBlock;
										}

										if (!autoFight) {
											waitingAfterMove = true;
										}
										break fightBlock;
									}
								}

								// A wanted item focus clears both combat focuses and is picked up.
								// It gives up after 50 tries of 50 ms (about 2.5 s), or at once
								// when importantOnly rejects it.
								if ((autoFight || autoMassKill) && Char.myChar().itemFocus != null
										&& isWantedItem(Char.myChar().itemFocus) && !Char.myChar().itemFocus.ignored) {
									boolean moved = false;
									Char.myChar().mobFocus = null;
									Char.myChar().charFocus = null;
									int x = Char.myChar().x;
									int y = Char.myChar().y;
									int dx = Math.abs(Char.myChar().x - Char.myChar().itemFocus.x);
									int dy = Math.abs(Char.myChar().y - Char.myChar().itemFocus.y);
									// Only mass kill walks to a distant item, and only onto a
									// type-2 tile; it returns afterwards.
									if (autoMassKill && (dx > 48 || dy > 48)
											&& TileMap.isTileType(Char.myChar().itemFocus.x, Char.myChar().itemFocus.y, 2)) {
										GameHelper.moveTo(Char.myChar().itemFocus.x, Char.myChar().itemFocus.y, 0);
										moved = true;
									}

									awaitingResponse = true;
									Service.getInstance().pickItem(Char.myChar().itemFocus.itemId);
									int tries = 0;
									while (awaitingResponse) {
										if (importantOnly && !Char.myChar().itemFocus.template.important
												&& Char.myChar().itemFocus.template.id != 493 || tries >= 50) {
											Char.myChar().itemFocus = null;
											break;
										}
										tries++;
										SystemUtil.sleep(50);
									}

									if (moved) {
										GameHelper.moveTo(x, y, GameHelper.actionDelay);
									}
								} else if (autoMassKill && targetList.size() > 0) {
									boolean found = false;

									for (int i = 0; i < targetList.size(); ++i) {
										Mob mob;
										if ((mob = (Mob) targetList.elementAt(i)) != null
												&& mob.status != 0
												&& mob.status != 1
												&& (mob.eliteLevel == 0
														|| skillEnabled[0] && mob.eliteLevel == 1
														|| skillEnabled[1] && mob.eliteLevel == 2
														|| skillEnabled[2] && mob.eliteLevel == 3)) {
											int dx = Math.abs(Char.myChar().x - mob.x);
											int dy = Math.abs(Char.myChar().y - mob.y);
											if (dx <= Char.myChar().skill.rangeX && dy <= Char.myChar().skill.rangeY) {
												found = true;
											} else {
												int homeDx = Math.abs(homePos[0] - mob.x);
												int homeDy = Math.abs(homePos[1] - mob.y);
												// Allowed when there is no range limit, when the
												// character is on a map other than the home map, or
												// when the mob is within rangeLimit of homePos on
												// both axes.
												if (!limitRange || limitRange
														&& (homePos[2] != TileMap.mapId
																|| homeDx <= rangeLimit && homeDy <= rangeLimit)) {
													if (TileMap.isTileType(mob.x, mob.y, 2)) {
														found = true;
														GameHelper.moveTo(mob.x, mob.y, 0);
													} else {
														int groundY;
														for (groundY = mob.baseY + 24; !TileMap.isTileType(mob.x, groundY, 2)
																&& groundY < GameScreen.tileRows * 24 - 24; groundY += 24) {
														}

														int drop;
														if ((drop = groundY - mob.y) <= Char.myChar().skill.rangeY) {
															found = true;
															GameHelper.moveTo(mob.x, groundY, 0);
														} else {
															GameHelper.clearNotice();
															GameHelper.showNotice(drop);
														}
													}
												}
											}

											if (found) {
												waitingAfterMove = false;
												Char.myChar().itemFocus = null;
												Char.myChar().mobFocus = mob;
												break;
											}
										}
									}

									// If nothing is found, it moves to the next listed zone. For
									// example, "3;5" with the cursor at 2 wraps to 0, changes to
									// zone 3, and leaves the cursor at 1.
									if (autoZoneCycle && !found && zoneList != null
											&& zoneList.length() > 0) {
										String[] zones;
										if ((zones = GameHelper.split(zoneList, ";")).length <= zoneCursor) {
											zoneCursor = 0;
										}
										try {
											int zone;
											if ((zone = Integer.parseInt(zones[zoneCursor])) >= 0 && zone <= 29) {
												AutoHelper.changeZone(zone, Char.myChar().x, Char.myChar().y);
											}
										} catch (NumberFormatException e) {
										}

										++zoneCursor;
									}
								} else if (AutoHelper.attackNearby) {
									boolean found = false;
									if (targetList.size() > 0) {
										for (int i = 0; i < targetList.size(); ++i) {
											Mob mob;
											if ((mob = (Mob) targetList.elementAt(i)) != null
													&& mob.status != 0
													&& mob.status != 1
													&& (mob.eliteLevel == 0
															|| skillEnabled[0] && mob.eliteLevel == 1
															|| skillEnabled[1] && mob.eliteLevel == 2
															|| skillEnabled[2] && mob.eliteLevel == 3)) {
												int dx = Math.abs(Char.myChar().x - mob.x);
												int dy = Math.abs(Char.myChar().y - mob.y);
												if (dx <= Char.myChar().skill.rangeX && dy <= Char.myChar().skill.rangeY) {
													Char.myChar().itemFocus = null;
													Char.myChar().mobFocus = mob;
													waitingAfterMove = false;
													found = true;
												}
											}
										}
									}

									if (!found) {
										AutoMove.moveNext();
									}
								} else if (autoMassKill && autoZoneCycle && zoneList != null
										&& zoneList.length() > 0) {
									String[] zones;
									if ((zones = GameHelper.split(zoneList, ";")).length <= zoneCursor) {
										zoneCursor = 0;
									}
									try {
										int zone;
										if ((zone = Integer.parseInt(zones[zoneCursor])) >= 0 && zone <= 29) {
											AutoHelper.changeZone(zone, Char.myChar().x, Char.myChar().y);
										}
									} catch (NumberFormatException e) {
									}

									++zoneCursor;
								}
							}
						}
					}

					// Without a mob focus the pass slows to an extra 250 ms.
					if (Char.myChar().mobFocus == null) {
						SystemUtil.sleep(250);
					}
					continue;
				}

				// Reached only when the retry cap is hit; the screen is reloaded every 3 s until
				// something resets retryCount.
				GameScreen.reload();
				SystemUtil.sleep(3000);
			} catch (Exception e) {
				if (awaitingResponse) {
					awaitingResponse = false;
				}
			} finally {
				// Runs after every pass, including continue and exceptions, so the loop never
				// spins without a pause.
				SystemUtil.sleep(50);
			}
		}
	}

	/**
	 * If the server already gave a wait, the countdown starts now; otherwise 10 s from now is used
	 * as the base.
	 */
	public static void updateNextCheck() {
		if (reconnectWait > 0L) {
			nextCheckTime = SystemUtil.now();
		} else {
			nextCheckTime = SystemUtil.now() + 10000L;
		}

	}

	/**
	 * Reads one UTF string. If it starts with the first separator, the part before the second
	 * separator is split on the first, and field 1 is read as seconds: 45 becomes 45000 ms. A
	 * non-numeric field falls back to 20000, and a read failure leaves the wait unchanged.
	 */
	public static void applyTimeoutFromPacket(byte[] data) {
		try {
			String message;
			if ((message = (new DataInputStream(new ByteArrayInputStream(data))).readUTF())
					.startsWith(SystemUtil.separators[0])) {
				String[] parts = GameHelper.split(
						GameHelper.split(message, SystemUtil.separators[1])[0], SystemUtil.separators[0]);

				try {
					reconnectWait = Long.parseLong(parts[1]) * 1000L;
				} catch (NumberFormatException e) {
					reconnectWait = 20000L;
				}
			}
		} catch (IOException e) {
		}

	}

	/**
	 * Checks in this order: the importantOnly filter, the 493 and category-27 switches, the fixed
	 * id switches, the custom id list, then the level tiers. The first match wins.
	 */
	private static boolean isWantedItem(ItemMap item) {
		// Type 238 passes this filter even when it is not marked important.
		if (importantOnly && !item.template.important && item.template.id != 493 && item.template.typeId != 238)
			return false;

		if ((PickConfig.pick493 && item.template.id == 493)
				|| PickConfig.pickCategory27 && (item.template.categoryId == 27 || item.template.typeId == 238)) {
			return true;
		}

		if ((PickConfig.pick959 && item.template.id == 959)
				|| PickConfig.pick213 && item.template.id == 213
				|| PickConfig.pick214 && item.template.id == 214
				|| PickConfig.pick215 && item.template.id == 215
				|| PickConfig.pick961 && item.template.id == 961
				|| PickConfig.pick958 && item.template.id == 958
				|| PickConfig.pick216 && item.template.id == 216
				|| PickConfig.pick217 && item.template.id == 217
				|| PickConfig.pick218 && item.template.id == 218
				|| PickConfig.pick960 && item.template.id == 960
				|| PickConfig.pick188 && item.template.id == 188
				|| PickConfig.pick189 && item.template.id == 189
				|| PickConfig.pick190 && item.template.id == 190
				|| PickConfig.pick191 && item.template.id == 191
				|| PickConfig.pick192 && item.template.id == 192
				|| PickConfig.pickRange155
				&& (item.template.id >= 155 && item.template.id <= 179
						|| item.template.id >= 203 && item.template.id <= 207)
				|| PickConfig.pickAnything) {
			return true;
		}

		int i;
		if (PickConfig.customItems.size() > 0) {
			for (i = 0; i < PickConfig.customItems.size(); ++i) {
				PickEntry entry = (PickEntry) PickConfig.customItems.elementAt(i);
				if (item.template.id == entry.itemId)
					return true;
			}
		}

		// Tiers are cumulative: any level takes category 19, levels 2 and 3 add categories 16 and
		// 17, and level 3 adds type 27.
		if (Char.pickLevel1 || Char.pickLevel2 || Char.pickLevel3) {
			if ((Char.pickLevel1 || Char.pickLevel2 || Char.pickLevel3) && item.template.categoryId == 19) {
				return true;
			}

			if ((Char.pickLevel2 || Char.pickLevel3) && (item.template.categoryId == 16 || item.template.categoryId == 17)) {
				return true;
			}

			if (Char.pickLevel3 && item.template.typeId == 27)
				return true;
		}

		return false;
	}

	/**
	 * Loops while any enabled id from 190 to 194 fills at least four slots. It opens menu 12,
	 * combines the first such id in order, and recounts. Nothing is done on the maps excluded here
	 * or when no flag is set.
	 */
	private static void managePotions() {
		do {
			if (potionEnabled[0] || potionEnabled[1] || potionEnabled[2]
					|| potionEnabled[3] || potionEnabled[4]) {
				if (!isAutoMapAllowed())
					return;

				// Maps 1, 27 and 72 are excluded even though isAutoMapAllowed accepts them.
				boolean isVillage = TileMap.mapId == 1 || TileMap.mapId == 27 || TileMap.mapId == 72;
				if (isVillage)
					return;

				if (Char.myChar().inventory == null)
					return;

				int count190 = 0;
				int count191 = 0;
				int count192 = 0;
				int count193 = 0;
				int count194 = 0;
				int freeSlots = 0;

				int slot;
				// Counts slots holding each id, not stack sizes, and counts empty slots.
				for (slot = 0; slot < Char.myChar().inventory.length; ++slot) {
					if (Char.myChar().inventory[slot] != null) {
						if (Char.myChar().inventory[slot].template.id == 190) {
							++count190;
						}

						if (Char.myChar().inventory[slot].template.id == 191) {
							++count191;
						}

						if (Char.myChar().inventory[slot].template.id == 192) {
							++count192;
						}

						if (Char.myChar().inventory[slot].template.id == 193) {
							++count193;
						}

						if (Char.myChar().inventory[slot].template.id == 194) {
							++count194;
						}
					} else {
						++freeSlots;
					}
				}

				// A full inventory only shows a message and returns, so no combining happens.
				if (freeSlots == 0) {
					Toast.show("Hành trang không đủ chỗ trống");
				} else {
					if ((potionEnabled[0] && count190 >= 4)
							|| (potionEnabled[1] && count191 >= 4)
							|| (potionEnabled[2] && count192 >= 4)
							|| (potionEnabled[3] && count193 >= 4)
							|| (potionEnabled[4] && count194 >= 4)) {
						AutoHelper.openMenu(12);
						if (potionEnabled[0] && count190 >= 4) {
							AutoHelper.combine(190);
						} else if (potionEnabled[1] && count191 >= 4) {
							AutoHelper.combine(191);
						} else if (potionEnabled[2] && count192 >= 4) {
							AutoHelper.combine(192);
						} else if (potionEnabled[3] && count193 >= 4) {
							AutoHelper.combine(193);
						} else {
							if (!potionEnabled[4] || count194 < 4) {
								break;
							}

							AutoHelper.combine(194);
						}
						// Goes back to the top to recount the inventory after combining.
						continue;
					}

					return;
				}
			}

			return;
		} while (true);
	}

	/**
	 * On the allowed maps, if no slot holds the item for the current tier, it walks to NPC 4 and
	 * buys it, then waits for summonPending to clear or actionTimeout to pass.
	 */
	public static void summonIfNeeded() {
		if (summonEnabled) {
			if (!isAutoMapAllowed())
				return;

			if (Char.myChar().inventory == null)
				return;

			int shopIndex;
			int itemId;
			if (buffLevels[0] == 0) {
				setPotionTierByLevel();
			}

			int freeSlots;
			int index;
			// The tier selects the shop index and item: 1 → 0/953, 10 → 1/954, 20 → 2/955, 30 →
			// 3/956, 40 → 4/957, and any other value → 7/1249.
			if (buffLevels[0] == 1) {
				shopIndex = 0;
				itemId = 953;
			} else if (buffLevels[0] == 10) {
				shopIndex = 1;
				itemId = 954;
			} else if (buffLevels[0] == 20) {
				shopIndex = 2;
				itemId = 955;
			} else if (buffLevels[0] == 30) {
				shopIndex = 3;
				itemId = 956;
			} else if (buffLevels[0] == 40) {
				shopIndex = 4;
				itemId = 957;
			} else {
				shopIndex = 7;
				itemId = 1249;
			}

			freeSlots = 0;

			// Returns as soon as one copy is held; otherwise it ends with the count of empty
			// slots.
			for (index = 0; index < Char.myChar().inventory.length; ++index) {
				if (Char.myChar().inventory[index] == null) {
					++freeSlots;
				} else if (Char.myChar().inventory[index].template.id == itemId) {
					return;
				}
			}

			if (freeSlots == 0) {
				return;
			}

			if (Char.myChar().npcFocus == null
					|| Char.myChar().npcFocus.template.npcId != 4) {
				for (index = 0; index < GameScreen.npcs.size(); ++index) {
					Npc npc;
					if ((npc = (Npc) GameScreen.npcs
							.elementAt(index)) != null
							&& npc.template != null
							&& npc.template.npcId == 4) {
						int dx = Math.abs(Char
								.myChar().x - npc.x);
						int dy = Math.abs(Char
								.myChar().y - npc.y);
						// Walks only when the NPC is more than 48 units away on an axis.
						if (dx > 48 || dy > 48) {
							GameHelper.moveTo(npc.x, npc.y, 0);
						}

						Char.myChar().npcFocus = npc;
						break;
					}
				}
			}

			if (Char.myChar().npcFocus != null && Char.myChar().npcFocus.template.npcId == 4) {
				summonPending = true;
				long start = SystemUtil.now();
				// Quantity: 10 when more than 10 slots are free. While JobBot runs, all free slots
				// but one; otherwise all free slots. For example, 6 free gives 5 with JobBot and 6
				// without.
				if (freeSlots > 10) {
					Service.getInstance().buyItem(9, shopIndex, 10);
				} else if (JobBot.running && freeSlots > 1) {
					Service.getInstance().buyItem(9, shopIndex, freeSlots - 1);
				} else {
					Service.getInstance().buyItem(9, shopIndex, freeSlots);
				}

				while (summonPending && SystemUtil.now() - start <= GameHelper.actionTimeout) {
					SystemUtil.sleep(50);
				}

				// Closes any dialog the purchase opened and waits actionDelay before the loop goes
				// on.
				GameCanvas.currentDialog = null;
				SystemUtil.sleep(GameHelper.actionDelay);
			}

		}
	}

	/**
	 * Builds an attack packet around the current focus, filling up to skill.maxTargets with nearby
	 * mobs and characters. Every mob added is also stored in pendingByIds.
	 */
	public static void sendTargetList() {
		int rangeX = Char.myChar().skill.rangeX;
		int rangeY = Char.myChar().skill.rangeY;
		ObjectVector mobTargets = new ObjectVector();
		ObjectVector charTargets = new ObjectVector();
		// Mob focus: the focus goes first, then other live mobs within 100 units horizontally and
		// 50 vertically of it. After that come characters in skill range of the focus that meet
		// the pkType, duel or rival rules and stand on the side the character faces.
		if (Char.myChar().mobFocus != null && Char.myChar().mobFocus.status != 1
				&& Char.myChar().mobFocus.status != 0) {
			mobTargets.addElement(Char.myChar().mobFocus);
			PacketHandler.pendingByIds.put(new Byte(Char.myChar().mobFocus.mobId), Char.myChar().mobFocus);

			// The cap counts both lists, so with maxTargets 3 the focus plus two more fit, and
			// mobs fill the slots before characters.
			for (int i = 0; i < GameScreen.mobs.size()
					&& mobTargets.size() + charTargets.size() < Char.myChar().skill.maxTargets; ++i) {
				Mob mob;
				if ((mob = (Mob) GameScreen.mobs
						.elementAt(i)).status != 1
						&& mob.status != 0
						&& !mob.equals(Char.myChar().mobFocus)
						&& Char.myChar().mobFocus.x - 100 <= mob.x
						&& mob.x <= Char
								.myChar().mobFocus.x + 100
						&& Char.myChar().mobFocus.y - 50 <= mob.y
						&& mob.y <= Char.myChar().mobFocus.y
								+ 50) {
					mobTargets.addElement(mob);
					PacketHandler.pendingByIds.put(new Byte(mob.mobId),
							mob);
				}
			}

			for (int i = 0; i < GameScreen.chars.size()
					&& mobTargets.size() + charTargets.size() < Char.myChar().skill.maxTargets; ++i) {
				Char other;
				if ((other = (Char) GameScreen.chars
						.elementAt(i)).state != 14
						&& other.state != 5
						&& other.state != 15
						&& !other.hidden
						&& (((Char.myChar().pkType == 4 && other.pkType == 5)
								|| (Char.myChar().pkType == 5 && other.pkType == 4)
								|| (other.pkType == 3
										|| Char.myChar().pkType == 3
										|| (other.pkType == 1 && Char.myChar().pkType == 1)
										|| (Char.myChar().duelTargetId >= 0 && Char.myChar().duelTargetId == other.charId)
										|| (Char.myChar().rivalId >= 0 && Char.myChar().rivalId == other.charId)))
										&& Char.myChar().mobFocus.x - rangeX <= other.x
										&& other.x <= Char.myChar().mobFocus.x + rangeX
										&& Char.myChar().mobFocus.y - rangeY <= other.y
										&& other.y <= Char.myChar().mobFocus.y + rangeY
										&& (Char.myChar().direction == -1 && other.x <= Char.myChar().x || Char
												.myChar().direction == 1 && other.x >= Char.myChar().x))) {
					charTargets.addElement(other);
				}
			}
		} else if (Char.myChar().charFocus != null) {
			charTargets.addElement(Char.myChar().charFocus);

			int i;
			for (i = 0; i < GameScreen.chars.size()
					&& mobTargets.size() + charTargets.size() < Char.myChar().skill.maxTargets; ++i) {
				Char other;
				if ((other = (Char) GameScreen.chars
						.elementAt(i)).state != 14
						&& other.state != 5
						&& other.state != 15
						&& !other.hidden
						&& !other
								.equals(Char.myChar().charFocus)) {
					if (Char.canAttack(other)
							&& Char.myChar().charFocus.x - rangeX <= other.x
							&& other.x <= Char.myChar().charFocus.x + rangeX
							&& Char.myChar().charFocus.y - rangeY <= other.y
							&& other.y <= Char.myChar().charFocus.y + rangeY
							&& (Char.myChar().direction == -1
									&& other.x <= Char.myChar().x || Char
									.myChar().direction == 1 && other.x >= Char.myChar().x)) {
						charTargets.addElement(other);
					}
				}
			}

			for (i = 0; i < GameScreen.mobs.size()
					&& mobTargets.size() + charTargets.size() < Char.myChar().skill.maxTargets; ++i) {
				Mob mob;
				if ((mob = (Mob) GameScreen.mobs
						.elementAt(i)).status != 1
						&& mob.status != 0
						&& Char.myChar().charFocus.x - rangeX <= mob.x
						&& mob.x <= Char
								.myChar().charFocus.x + rangeX
						&& Char.myChar().charFocus.y - rangeY <= mob.y
						&& mob.y <= Char.myChar().charFocus.y + rangeY
						&& (Char.myChar().direction == -1 && mob.x <= Char.myChar().x || Char
								.myChar().direction == 1 && mob.x >= Char.myChar().x)) {
					mobTargets.addElement(mob);
					PacketHandler.pendingByIds.put(new Byte(mob.mobId),
							mob);
				}
			}
		}

		// Mode 1 is sent for a mob focus and mode 2 for a character focus; with neither, nothing
		// is sent.
		if (Char.myChar().mobFocus != null) {
			Service.getInstance().attack(mobTargets, charTargets, 1);
		} else if (Char.myChar().charFocus != null) {
			Service.getInstance().attack(mobTargets, charTargets, 2);
		}

	}

	/**
	 * True on ten fixed map ids. run uses them for revive and next-map work, and no fighting
	 * happens on them.
	 */
	public static boolean isAutoMapAllowed() {
		return TileMap.mapId == 1 || TileMap.mapId == 27 || TileMap.mapId == 72 || TileMap.mapId == 10
				|| TileMap.mapId == 17 || TileMap.mapId == 22 || TileMap.mapId == 32 || TileMap.mapId == 38
				|| TileMap.mapId == 43 || TileMap.mapId == 48;
	}

	/**
	 * Zero HP or state 14 or 5 counts as dead; the target filters skip characters in these same
	 * states.
	 */
	public static boolean isPlayerDead() {
		return Char.myChar().hp <= 0 || Char.myChar().state == 14 || Char.myChar().state == 5;
	}
}
