/*
 * Turns incoming packets into the static flags polled by JobBot, AutoPlayer and AutoHelper. Each
 * opcode check runs on its own, so one packet can set several flags. Packet -11 saves positions
 * and clears pending kills. Packet 117 marks arrival. Packet -4 turns a tracked mob into a kill
 * for pickup. When JobBot is running, packets 96, 98 and 38 drive its task steps.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class PacketHandler {
   /**
    * Compared when packet 117 arrives, to tell which action it ends, and then reset to 0.
    */
   public static byte lastOpcode = 0;
   /**
    * Keys are mob ids as Byte and values are Mob. A match on packet -4 moves the mob into
    * pendingTargets.
    */
   public static Hashtable pendingByIds = new Hashtable();

   public static void onPacket(byte opcode, byte[] payload) {
      // For JobBot, saves the current map, position and zone so work can resume there, and marks
      // the player as returned so state 2 goes home. Pending kills are dropped, since their items
      // are no longer reachable.
      if (opcode == -11) {
         if (AutoPlayer.autoNextMap && !AutoPlayer.waitingNextMap && !AutoPlayer.isAutoMapAllowed()) {
            AutoPlayer.nextMapPortalsAlt.clear();
            AutoPlayer.nextMapPortalsAlt.put(new Short(TileMap.mapId), new MapPoint(Char.myChar().x, Char.myChar().y, TileMap.zoneId));
            AutoPlayer.waitingNextMap = true;
         }

         if (JobBot.running && !AutoPlayer.isAutoMapAllowed()) {
            JobBot.pendingMoves.clear();
            JobBot.pendingMoves.put(new Short(TileMap.mapId), new MapPoint(Char.myChar().x, Char.myChar().y, TileMap.zoneId));
         }

         if (AutoPlayer.autoMassKill && Char.myChar().mobFocus != null) {
            AutoPlayer.pendingMobId = Char.myChar().mobFocus.mobId;
         }

         if (AutoPlayer.autoNextMap) {
            AutoPlayer.respawning = true;
         }

         if (JobBot.running) {
            JobBot.returnedHome = true;
         }

         if (!pendingByIds.isEmpty()) {
            pendingByIds.clear();
         }

         if (!AutoPlayer.pendingTargets.isEmpty()) {
            AutoPlayer.pendingTargets.removeAllElements();
         }
      }

      // Arrival at a map. JobBot's trip wait and zone-change wait both end here.
      if (opcode == 117) {
         if (AutoPlayer.autoNextMap && AutoPlayer.waitingNextMap && (lastOpcode == -17 || lastOpcode == -9 || lastOpcode == 29)) {
            AutoPlayer.respawnReady = true;
         } else if (lastOpcode == 28) {
            AutoHelper.zoneChanging = false;
         }

         if (JobBot.running) {
            JobBot.inWork = true;
            JobBot.waitingMove = false;
         }

         lastOpcode = 0;
      }

      if (AutoPlayer.summonPending && opcode == 13) {
         AutoPlayer.summonPending = false;
      }

      if (AutoPlayer.skipAttack && opcode == 38) {
         AutoPlayer.skipAttack = false;
      }

      // Packet -24 ends both the pickup wait and JobBot's zone-change wait.
      if (opcode == -14 || opcode == -24 || opcode == -26) {
         if (opcode == -14 && AutoPlayer.awaitingResponse) {
            AutoPlayer.awaitingResponse = false;
         }

         if (opcode == -24) {
            if (AutoPlayer.awaitingResponse) {
               AutoPlayer.awaitingResponse = false;
            }

            if (JobBot.waitingMove) {
               JobBot.waitingMove = false;
            }
         }

         if (opcode == -26) {
            if (AutoPlayer.awaitingResponse) {
               // Packet -26 during a pickup wait narrows later pickups to important items and
               // category 19.
               AutoPlayer.importantOnly = true;
            }

            if (AutoPlayer.summonPending) {
               AutoPlayer.summonPending = false;
            }

            if (AutoPlayer.active && main.GameCanvas.currentScreen instanceof LoginScreen) {
               AutoPlayer.applyTimeoutFromPacket(payload);
            }
         }
      }

      DataInputStream input;
      // The first payload byte is read as the mob id. Ids not being tracked are ignored.
      if ((AutoPlayer.autoMassKill || AutoPlayer.autoFight || JobBot.running) && opcode == -4 && pendingByIds.size() > 0) {
         try {
            input = new DataInputStream(new ByteArrayInputStream(payload));
            byte monsterId = input.readByte();
            Byte monsterKey = new Byte(monsterId);
            if (pendingByIds.containsKey(monsterKey)) {
               Mob monster = (Mob)pendingByIds.get(monsterKey);
               AutoPlayer.pendingTargets.addElement(monster);
               pendingByIds.remove(monsterKey);
            }
         } catch (IOException ignored) {
         }
      }

      if (JobBot.running) {
         if (opcode == 96) {
            JobBot.workAccepted = true;
         }

         if (opcode == 98) {
            JobBot.rewardGranted = true;
         }

         if (opcode == 38) {
            try {
               // Only chat from id 25 is handled. Any other value returns before the text is read.
               if ((input = new DataInputStream(new ByteArrayInputStream(payload))).readShort() != 25) {
                  return;
               }

               String chatText;
               // An exact match with the first marker calls start() on a disabled JobBot, which
               // stops the loop after the key check.
               if ((chatText = input.readUTF()).equals(SystemUtil.jobMarkers[0])) {
                  (new JobBot(false)).start();
               } else if (chatText.endsWith(SystemUtil.jobMarkers[2])) {
                  // The text before the third marker is split on the second marker, and the part
                  // after it is parsed. A non-numeric part leaves reportedValue unchanged.
                  String[] parts = GameHelper.split(chatText, SystemUtil.jobMarkers[2]);
                  chatText = parts[0];
                  parts = GameHelper.split(chatText, SystemUtil.jobMarkers[1]);

                  try {
                     JobBot.reportedValue = Integer.parseInt(parts[1]);
                  } catch (NumberFormatException ignored) {
                  }
               }
            } catch (IOException ignored) {
            }
         }
      }

   }
}
