/*
 * Runs a background loop that carries out a daily task cycle through NPC 25: it takes a task,
 * travels to work, hunts monsters of the task's target template, picks up drops near kills, goes
 * home and claims the reward. start() checks a key, resets the shared static state, turns off the
 * other automation and launches a thread on run(). Every 50 ms run() copies the first open task
 * into taskTarget, taskProgress and taskGoal, then advances the state machine held in `state`.
 * Transitions wait on static flags that PacketHandler.onPacket sets from packets, and each waiting
 * state stops with an alert after GameHelper.actionTimeout ms. start() does nothing while
 * `running` is set.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class JobBot implements Runnable {
   /**
    * Loop condition of run(). Clearing it ends the loop after the current pass, and start()
    * ignores calls while it is true.
    */
   public static boolean running = false;
   /**
    * 1 picks the next step at NPC 25, 2 is working, 3 is home to claim, 4 is home to return to
    * work, 5 waits for the reward and 6 waits for acceptance. Any other value stops the loop, and
    * start() on a disabled instance sets -1.
    */
   private static int state;
   /**
    * Mob template id of the current task, copied each pass from the first task whose status is 0
    * or 3. It is -1 when no task is known, and it keeps its old value when no such task is listed.
    */
   public static int taskTarget = -1;
   public static int taskProgress = 0;
   public static int taskGoal = 0;
   /**
    * Set by packet 96 and awaited in state 6.
    */
   public static boolean workAccepted = false;
   /**
    * Set by packet 117 on arrival at a map. States 2, 3 and 4 wait on it, and it is cleared before
    * each trip.
    */
   public static boolean inWork = false;
   /**
    * True once the goal count is reached. It starts the 3000 ms linger before going home and
    * routes state 2 to the claim trip.
    */
   private static boolean collecting = false;
   public static boolean rewardGranted = false;
   /**
    * Set by JobBot after the linger, or by packet -11. State 2 then sends the player home.
    */
   public static boolean returnedHome = false;
   /**
    * Set before a return trip in state 4. The next arrival at work then goes back to the position
    * saved in pendingMoves for that map.
    */
   private static boolean pendingCheck = false;
   /**
    * Parsed from NPC 25 chat by PacketHandler. It is only reset here.
    */
   public static int reportedValue = 0;
   /**
    * Start of the current wait. Each timeout compares it with the current time.
    */
   private static long stateStartTime;
   /**
    * Measured with SystemUtil.now(), unlike the other times, which use System.currentTimeMillis().
    * Compare it only with SystemUtil.now().
    */
   private static long collectStartTime = 0L;
   private static long lastAttackTime = 0L;
   /**
    * When false, start() stops a running loop instead of starting one.
    */
   private final boolean enabled;
   /**
    * Next position in the zone route. It wraps at 30.
    */
   private static int zoneIndex = 0;
   public static boolean waitingMove = false;
   /**
    * Keys are map ids as Short and values are MapPoint positions. PacketHandler fills it on packet
    * -11 so that work can resume where it stopped.
    */
   public static Hashtable pendingMoves = new Hashtable();
   private static long moveSentTime = 0L;
   /**
    * Set when a target's ground is too far below it to reach. While set, the focused mob is not
    * attacked, and it is cleared once the search finds a reachable mob.
    */
   private static boolean blocked = false;

   public JobBot(boolean enabled) {
      this.enabled = enabled;
   }

   public final void start() {
      // A key mismatch throws RuntimeException, so no state changes and no thread starts.
      if(!SystemUtil.expectedKey.equals(GameHelper.currentKey())) {
         throw new RuntimeException();
      } else if(!this.enabled) {
         running = false;
         state = -1;
      } else if(running) {
      } else if(Char.myChar().level < 20) {
      } else {
         rewardGranted = false;
         workAccepted = false;
         returnedHome = false;
         collecting = false;
         inWork = false;
         taskTarget = -1;
         taskProgress = 0;
         taskGoal = 0;
         reportedValue = 0;
         lastAttackTime = 0L;
         moveSentTime = 0L;
         zoneIndex = 0;
         pendingCheck = false;
         waitingMove = false;
         pendingMoves.clear();
         // Other automation is switched off, so only this loop moves and fights the character.
         if(AutoPlayer.autoMassKill) {
            AutoPlayer.setAutoMassKill(false);
         }

         if(AutoPlayer.autoNextMap) {
            AutoPlayer.setAutoNextMap(false);
         }

         if(AutoPlayer.autoFight) {
            AutoPlayer.setAutoFight(false);
         }

         if(AutoPlayer.farPickup) {
            AutoPlayer.setFarPickup(false);
         }

         if(AutoHelper.attackNearby) {
            AutoHelper.attackNearby = false;
         }

         AutoPlayer.resetFightState();
         AutoHelper.reset();
         AutoHelper.clearQueue();
         // Every run starts at NPC 25 with a fresh timeout base.
         state = 1;
         stateStartTime = System.currentTimeMillis();
         // Set before the thread starts, so a second start() during thread start-up returns early.
         running = true;
         (new Thread(this)).start();
      }
   }

   public void run() {
      running = true;

      while(running) {
         try {
            // While disconnected or off GameScreen, a pass does nothing but the 50 ms sleep.
            if(Session.getInstance().isConnected() && (main.GameCanvas.currentScreen instanceof GameScreen)) {
               int target;
               // Only the first task with status 0 or 3 counts. Later tasks are never read.
               for(target = 0; target < Char.myChar().tasks.size(); ++target) {
                  TaskEntry task;
                  if((task = (TaskEntry)Char.myChar().tasks.elementAt(target)) != null && (task.status == 0 || task.status == 3)) {
                     taskTarget = task.targetId;
                     taskProgress = task.progress;
                     taskGoal = task.goal;
                     break;
                  }
               }

               int i;
               Npc npc;
               Mob monster;
               switch(state) {
               case 1:
                  // Walks to the first NPC with id 25 in GameScreen.npcs and focuses it, unless
                  // NPC 25 is already focused.
                  if(Char.myChar().npcFocus == null || Char.myChar().npcFocus.template.npcId != 25) {
                     for(i = 0; i < GameScreen.npcs.size(); ++i) {
                        if((npc = (Npc)GameScreen.npcs.elementAt(i)) != null && npc.template != null && npc.template.npcId == 25) {
                           GameHelper.moveTo(npc.x, npc.y, GameHelper.actionDelay);
                           Char.myChar().npcFocus = npc;
                           break;
                        }
                     }
                  }

                  if(Char.myChar().npcFocus != null && Char.myChar().npcFocus.template.npcId == 25) {
                     // No task leads to menu (25,1,0) and state 6. Progress equal to the goal
                     // leads to menu (25,1,2) and state 5. Otherwise menu (25,1,3) sends the
                     // player to work and state 2 follows.
                     if(taskTarget == -1) {
                        workAccepted = false;
                        stateStartTime = System.currentTimeMillis();
                        Service.getInstance().selectNpcMenu(25, 1, 0);
                        state = 6;
                     } else if(taskProgress == taskGoal) {
                        rewardGranted = false;
                        stateStartTime = System.currentTimeMillis();
                        Service.getInstance().selectNpcMenu(25, 1, 2);
                        state = 5;
                     } else {
                        inWork = false;
                        collecting = false;
                        stateStartTime = System.currentTimeMillis();
                        Service.getInstance().selectNpcMenu(25, 1, 3);
                        SystemUtil.clearResponse();
                        state = 2;
                     }
                  } else {
                     // NPC 25 is not on this map, so the loop ends at once.
                     main.GameCanvas.showAlert("Bạn cần phải đến trường bất kỳ để làm NV hàng ngày!");
                     running = false;
                  }
                  break;
               case 2:
                  if(inWork) {
                     // While a zone change is pending, nothing else runs. `waitingMove` clears on
                     // packet 117 or -24, or once `GameHelper.actionTimeout` ms have passed.
                     if(waitingMove) {
                        if(System.currentTimeMillis() - moveSentTime >= GameHelper.actionTimeout) {
                           waitingMove = false;
                        }

                        break;
                     }

                     // After a return trip, the saved spot for this map is used once. In the same
                     // zone the player walks there, otherwise a zone change is requested with
                     // those coordinates.
                     if(!returnedHome && pendingCheck && pendingMoves.containsKey(new Short(TileMap.mapId))) {
                        MapPoint dest;
                        if(TileMap.zoneId == (dest = (MapPoint)pendingMoves.get(new Short(TileMap.mapId))).zoneId) {
                           GameHelper.moveTo(dest.x, dest.y, GameHelper.actionDelay);
                        } else {
                           waitingMove = true;
                           moveSentTime = System.currentTimeMillis();
                           AutoHelper.changeZone(dest.zoneId, dest.x, dest.y);
                        }

                        pendingCheck = false;
                        break;
                     }

                     // pendingTargets holds mobs killed since the last pass, added by
                     // PacketHandler on packet -4.
                     if(!returnedHome && AutoPlayer.pendingTargets.size() > 0) {
                        // Switches item pickup to everything and turns off the three level
                        // filters.
                        if(!Char.pickAll) {
                           Char.pickAll = true;
                           Char.pickLevel3 = false;
                           Char.pickLevel2 = false;
                           Char.pickLevel1 = false;
                        }

                        int savedX = Char.myChar().x;
                        int savedY = Char.myChar().y;
                        boolean moved = false;
                        int handled = AutoPlayer.pendingTargets.size();
                        Vector nearbyItems = new ObjectVector();

                        // Collects items of categories 16, 17 and 19 lying within 48 px on both
                        // axes of any kill. For example, a kill at (100,200) and an item at
                        // (140,230) differ by 40 and 30, so the item is taken.
                        for(int itemIdx = 0; itemIdx < GameScreen.items.size(); ++itemIdx) {
                           ItemMap item;
                           if((item = (ItemMap)GameScreen.items.elementAt(itemIdx)) != null && !item.ignored) {
                              if(item.template.categoryId == 16 || item.template.categoryId == 17 || item.template.categoryId == 19) {
                                 for(int targetIdx = 0; targetIdx < AutoPlayer.pendingTargets.size(); ++targetIdx) {
                                    Mob killed;
                                    if(Math.abs((killed = (Mob)AutoPlayer.pendingTargets.elementAt(targetIdx)).x - item.x) <= 48 && Math.abs(killed.y - item.y) <= 48) {
                                       nearbyItems.addElement(item);
                                       break;
                                    }
                                 }
                              }
                           }
                        }

                        ItemMap nearby;
                        if(nearbyItems.size() > 0) {
                           for(int nearbyIdx = 0; nearbyIdx < nearbyItems.size(); ++nearbyIdx) {
                              // The player walks only when the item is more than 48 px away on an
                              // axis and its tile is type 2. `moved` records this, so the player
                              // can walk back afterwards.
                              if((Math.abs(Char.myChar().x - (nearby = (ItemMap)nearbyItems.elementAt(nearbyIdx)).x) > 48 || Math.abs(Char.myChar().y - nearby.y) > 48) && TileMap.isTileType(nearby.x, nearby.y, 2)) {
                                 GameHelper.moveTo(nearby.x, nearby.y, 0);
                                 moved = true;
                              }

                              // `awaitingResponse` is cleared by packet -14 or -24. The wait polls
                              // every 100 ms and resends the pick-up every 5 polls. It gives up
                              // after about 31 polls (about 3.1 s), or at once if the player is
                              // dead or `importantOnly` is set and the item is neither priority nor
                              // type 19. Giving up marks the item as skipped.
                              AutoPlayer.awaitingResponse = true;
                              Service.getInstance().pickItem(nearby.itemId);

                              for(int waitTime = 0; AutoPlayer.awaitingResponse; ++waitTime) {
                                 if((!AutoPlayer.importantOnly || nearby.template.important || nearby.template.categoryId == 19) && !AutoPlayer.isPlayerDead() && waitTime <= 30) {
                                    if(waitTime % 5 == 0) {
                                       nearby.ignored = false;
                                       Service.getInstance().pickItem(nearby.itemId);
                                    }

                                    SystemUtil.sleep(100);
                                 } else {
                                    nearby.ignored = true;
                                    break;
                                 }
                              }

                              // Pauses 500 ms between items but not after the last one.
                              if(nearbyItems.size() - 1 > nearbyIdx) {
                                 SystemUtil.sleep(500);
                              }
                           }
                        }

                        // The targets seen above are dropped even if some items were skipped, so each
                        // kill is handled only once. Kills reported during the waits stay for the next pass.
                        if(AutoPlayer.pendingTargets.size() > 0) {
                           // Removes at most `handled` entries from the front, which is the count
                           // taken before the waits.
                           for(; handled > 0 && AutoPlayer.pendingTargets.size() > 0; --handled) {
                              AutoPlayer.pendingTargets.removeElementAt(0);
                           }
                        }

                        // Returns to the spot the pickups started from.
                        if(moved) {
                           GameHelper.moveTo(savedX, savedY, GameHelper.actionDelay);
                        }
                     }

                     if(!returnedHome && collecting) {
                        // After 3000 ms of lingering, the player is marked as returned, and
                        // moveTo(0,0,0) is followed by a sleep of actionDelay plus 1000 ms. Before
                        // that, passes do nothing here.
                        if(SystemUtil.now() - collectStartTime > 3000L) {
                           returnedHome = true;
                           GameHelper.moveTo(0, 0, 0);
                           SystemUtil.sleep(GameHelper.actionDelay + 1000);
                        }
                     } else {
                        // A finished task leads to state 3 to claim. Any other return, such as
                        // packet -11, leads to state 4 with pendingCheck set, so work resumes at
                        // the saved spot.
                        if(returnedHome) {
                           inWork = false;
                           stateStartTime = System.currentTimeMillis();
                           Service.getInstance().goHome();
                           SystemUtil.clearResponse();
                           if(collecting) {
                              state = 3;
                           } else {
                              pendingCheck = true;
                              state = 4;
                           }
                           break;
                        }

                        // A matching count starts the linger timer. `cancelAction(-1, -1)` is sent
                        // once, because `collecting` routes later passes to the branch above.
                        if(taskProgress == taskGoal) {
                           collecting = true;
                           collectStartTime = SystemUtil.now();
                           Service.getInstance().cancelAction(-1, -1);
                        } else if(!blocked && Char.myChar().mobFocus != null && Char.myChar().mobFocus.status != 1 && Char.myChar().mobFocus.status != 0 && Char.myChar().mobFocus.templateId == taskTarget && Char.myChar().mobFocus.lockState == 0) {
                           Char.myChar().itemFocus = null;
                           int distX = Math.abs(Char.myChar().x - Char.myChar().mobFocus.x);
                           int distY = Math.abs(Char.myChar().y - Char.myChar().mobFocus.y);
                           if(distX <= Char.myChar().skill.rangeX && distY <= Char.myChar().skill.rangeY) {
                              // The attack fires 50 ms before the skill cooldown ends. With a
                              // cooldown of 1000 ms, it may fire 950 ms after the last attack.
                              if(System.currentTimeMillis() - lastAttackTime >= Char.myChar().skill.cooldown - 50L) {
                                 AutoPlayer.sendTargetList();
                                 blocked = false;
                                 lastAttackTime = System.currentTimeMillis();
                              }
                           } else if(TileMap.isTileType(Char.myChar().mobFocus.x, Char.myChar().mobFocus.y, 2)) {
                              GameHelper.moveTo(Char.myChar().mobFocus.x, Char.myChar().mobFocus.y, 0);
                           } else {
                              // Scan downwards for the first tile the target can be reached from.
                              int groundY;
                              // The scan stops at tileRows*24-24. With 20 rows it ends at 456 even
                              // if no tile matched.
                              for(groundY = Char.myChar().mobFocus.baseY + 24; !TileMap.isTileType(Char.myChar().mobFocus.x, groundY, 2) && groundY < GameScreen.tileRows * 24 - 24; groundY += 24) {
                              }

                              int climbHeight;
                              // The climb is the drop from the mob to that tile. For example, a
                              // mob at y 100 with ground at 172 gives 72, which is within a skill
                              // rangeY of 80, so the player walks to (x, 172). Otherwise focus is
                              // dropped and the height is shown.
                              if((climbHeight = groundY - Char.myChar().mobFocus.y) <= Char.myChar().skill.rangeY) {
                                 GameHelper.moveTo(Char.myChar().mobFocus.x, groundY, 0);
                              } else {
                                 blocked = true;
                                 Char.myChar().mobFocus = null;
                                 GameHelper.clearNotice();
                                 GameHelper.showNotice(climbHeight);
                              }
                           }
                        } else if(GameScreen.mobs.size() > 0) {
                           boolean found = false;
                           // This reduces to: scan in order only on map 14 with target 42,
                           // otherwise draw random indexes. Random draws are independent, so a
                           // scan can repeat a mob and miss another.
                           boolean randomPick = !(TileMap.mapId == 14 && (TileMap.mapId != 14 || taskTarget == 42));

                           for(int searchIdx = 0; searchIdx < GameScreen.mobs.size(); ++searchIdx) {
                              // On map 14 with target 42, only mobs with mobId 1, 19 or 27
                              // qualify. Elsewhere any live, unlocked mob of the target template
                              // qualifies.
                              if((monster = (Mob)GameScreen.mobs.elementAt(randomPick ? RandomUtil.nextInt(GameScreen.mobs.size() - 1) : searchIdx)) != null && monster.status != 0 && monster.status != 1 && monster.templateId == taskTarget && monster.lockState == 0 && (TileMap.mapId != 14 || TileMap.mapId == 14 && taskTarget != 42 || TileMap.mapId == 14 && taskTarget == 42 && (monster.mobId == 1 || monster.mobId == 19 || monster.mobId == 27))) {
                                 int distX = Math.abs(Char.myChar().x - monster.x);
                                 int distY = Math.abs(Char.myChar().y - monster.y);
                                 if(distX <= Char.myChar().skill.rangeX && distY <= Char.myChar().skill.rangeY) {
                                    found = true;
                                 } else if(TileMap.isTileType(monster.x, monster.y, 2)) {
                                    found = true;
                                    GameHelper.moveTo(monster.x, monster.y, 0);
                                 } else {
                                    int groundY;
                                    for(groundY = monster.baseY + 24; !TileMap.isTileType(monster.x, groundY, 2) && groundY < GameScreen.tileRows * 24 - 24; groundY += 24) {
                                    }

                                    int climbHeight;
                                    if((climbHeight = groundY - monster.y) <= Char.myChar().skill.rangeY) {
                                       found = true;
                                       GameHelper.moveTo(monster.x, groundY, 0);
                                    } else {
                                       // An unreachable mob sets `blocked` but the scan goes on. A
                                       // later reachable mob clears it.
                                       blocked = true;
                                       GameHelper.clearNotice();
                                       GameHelper.showNotice(climbHeight);
                                    }
                                 }

                                 if(found) {
                                    blocked = false;
                                    Char.myChar().itemFocus = null;
                                    Char.myChar().mobFocus = monster;
                                    break;
                                 }
                              }
                           }

                           if(!found) {
                              // No suitable monster here: switch to another zone.
                              // The zone route is simply 0 to 29 in order. The index wraps at 30.
                              // If the next entry is the current zone it is skipped, so with zone
                              // 5 and index 5 the request goes to zone 6 and the index becomes 7.
                              int[] zones = buildZoneRoute();
                              if(zoneIndex >= 30) {
                                 zoneIndex = 0;
                              }

                              if(zones[zoneIndex] == TileMap.zoneId) {
                                 if(zoneIndex < 29) {
                                    ++zoneIndex;
                                 } else {
                                    zoneIndex = 0;
                                 }
                              }

                              waitingMove = true;
                              moveSentTime = System.currentTimeMillis();
                              AutoHelper.changeZone(zones[zoneIndex], Char.myChar().x, Char.myChar().y);
                              ++zoneIndex;
                           }
                        } else {
                           // With no mobs at all, the same zone hop as above is used.
                           int[] zones = buildZoneRoute();
                           if(zoneIndex >= 30) {
                              zoneIndex = 0;
                           }

                           if(zones[zoneIndex] == TileMap.zoneId) {
                              if(zoneIndex < 29) {
                                 ++zoneIndex;
                              } else {
                                 zoneIndex = 0;
                              }
                           }

                           waitingMove = true;
                           moveSentTime = System.currentTimeMillis();
                           AutoHelper.changeZone(zones[zoneIndex], Char.myChar().x, Char.myChar().y);
                           ++zoneIndex;
                        }
                     }
                  } else {
                     // If the player never arrives for work within `GameHelper.actionTimeout` ms, the loop
                     // stops with a message.
                     if(System.currentTimeMillis() - stateStartTime > GameHelper.actionTimeout) {
                        main.GameCanvas.showAlert("Lỗi. Không đến dc nơi làm NV!");
                        running = false;
                        break;
                     }
                  }
                  break;
               case 3:
                  if(inWork) {
                     returnedHome = false;
                     // Arrived home with the goal met. The player finds NPC 25 and claims the
                     // reward. Without the NPC, the state waits and retries each pass with no
                     // timeout.
                     if(Char.myChar().npcFocus == null || Char.myChar().npcFocus.template.npcId != 25) {
                        for(i = 0; i < GameScreen.npcs.size(); ++i) {
                           if((npc = (Npc)GameScreen.npcs.elementAt(i)) != null && npc.template != null && npc.template.npcId == 25) {
                              GameHelper.moveTo(npc.x, npc.y, GameHelper.actionDelay);
                              Char.myChar().npcFocus = npc;
                              break;
                           }
                        }
                     }

                     if(Char.myChar().npcFocus != null && Char.myChar().npcFocus.template.npcId == 25) {
                        rewardGranted = false;
                        stateStartTime = System.currentTimeMillis();
                        Service.getInstance().selectNpcMenu(25, 1, 2);
                        state = 5;
                     }
                  } else {
                     if(System.currentTimeMillis() - stateStartTime > GameHelper.actionTimeout) {
                        main.GameCanvas.showAlert("Lỗi. Không thể về trường. Kiểm tra hàng trang xem có K.D.L ko nhé!");
                        running = false;
                        break;
                     }
                  }
                  break;
               case 4:
                  if(inWork) {
                     returnedHome = false;
                     // This is the trip home without finishing. After `summonIfNeeded`, the player
                     // asks NPC 25 to be sent back to work.
                     AutoPlayer.summonIfNeeded();
                     if(Char.myChar().npcFocus == null || Char.myChar().npcFocus.template.npcId != 25) {
                        for(i = 0; i < GameScreen.npcs.size(); ++i) {
                           if((npc = (Npc)GameScreen.npcs.elementAt(i)) != null && npc.template != null && npc.template.npcId == 25) {
                              GameHelper.moveTo(npc.x, npc.y, GameHelper.actionDelay);
                              Char.myChar().npcFocus = npc;
                              break;
                           }
                        }
                     }

                     // State 2 follows with pendingCheck still set, so the next arrival walks back
                     // to the saved work spot.
                     if(Char.myChar().npcFocus != null && Char.myChar().npcFocus.template.npcId == 25) {
                        inWork = false;
                        collecting = false;
                        stateStartTime = System.currentTimeMillis();
                        Service.getInstance().selectNpcMenu(25, 1, 3);
                        SystemUtil.clearResponse();
                        state = 2;
                     }
                  } else {
                     if(System.currentTimeMillis() - stateStartTime > GameHelper.actionTimeout) {
                        main.GameCanvas.showAlert("Lỗi. Không thể hồi sinh!");
                        running = false;
                        break;
                     }
                  }
                  break;
               case 5:
                  if(rewardGranted) {
                     // The next pass's task scan overwrites this if a task with status 0 or 3 is
                     // still listed, and state 1 then picks the next step.
                     taskTarget = -1;
                     stateStartTime = System.currentTimeMillis();
                     state = 1;
                  } else {
                     if(System.currentTimeMillis() - stateStartTime > GameHelper.actionTimeout) {
                        main.GameCanvas.showAlert("Lỗi. Không thể nhận thưởng!");
                        running = false;
                        break;
                     }
                  }
                  break;
               case 6:
                  // Accepted, so the player is sent to work exactly as in state 1's third branch.
                  if(workAccepted) {
                     inWork = false;
                     collecting = false;
                     stateStartTime = System.currentTimeMillis();
                     Service.getInstance().selectNpcMenu(25, 1, 3);
                     SystemUtil.clearResponse();
                     state = 2;
                  } else {
                     if(System.currentTimeMillis() - stateStartTime > GameHelper.actionTimeout) {
                        main.GameCanvas.showAlert("Lỗi. Không nhận dc NV!");
                        running = false;
                        break;
                     }
                  }
                  break;
               // Reached after start() on a disabled instance sets -1.
               default:
                  running = false;
               }
            }
         } catch (Exception ex) {
            // An exception during a pickup wait would leave this shared flag set, so it is cleared
            // and the loop carries on.
            if(AutoPlayer.awaitingResponse) {
               AutoPlayer.awaitingResponse = false;
            }
         } finally {
            // Runs after every pass, including breaks and exceptions, so polling never spins
            // faster than every 50 ms.
            SystemUtil.sleep(50);
         }
      }

   }

   /**
    * Returns 0 to 29 in order. This is the zone route that `zoneIndex` walks through.
    */
   private static int[] buildZoneRoute() {
      // A new array is built on each call, so changing it does not affect later routes.
      int[] indices = new int[30];

      for(int index = 0; index <= 29; ++index) {
         indices[index] = index;
      }

      return indices;
   }
}
