package game7;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;

/**
 * Screen that handles the in-world UI: it answers button events in onEvent by numeric id and runs
 * the tile route search used for moving.
 */
public final class GameScreen extends BaseScreen implements Listener {

   public int coins;
   public int maxHp;
   public static int cursorX;
   public static int cursorY;
   public ObjectList items = new ObjectList();
   public static ObjectList effects;
   public ServerSender manager = ServerSender.getInstance();
   public static ObjectList eventList;
   public boolean chatPending = false;
   public ScrollBar chatInput = new ScrollBar();
   private boolean busy;
   public static Image cursorImage4;
   private static Image backgroundImage2;
   private int scrollOffset;
   private boolean targetRequested;
   private static int cooldown2;
   public static int pathState;
   public Entity target;
   private static String[] optionTexts;
   private static byte optionIndex;
   public static byte pendingAction;
   public static boolean paused2;
   public static ObjectList bonusList;
   public static ObjectList givenItems;
   public static ObjectList receivedItems;
   public static ObjectMap itemCache;
   private static int dropCount;
   private MenuAction loader;
   public static Entity dialogOwner;
   private Button playButton;
   private Button backEvent;
   private Button rightSoftkey;
   public Button endEvent;
   private static int button5Y;
   private static int rowHeight;
   public static Monster activeTask;
   private static int cameraY;
   private static int cameraX;
   public static byte[][] pathGrid;
   public static byte gridOriginX;
   public static byte gridOriginY;
   public static boolean finished;
   public static Element[] elements;
   public static World player;
   private static int[] cooldowns;
   public static ObjectList dialogList;
   private int counter;
   public boolean cameraMoved;
   public boolean autoAim;

   /**
    * Searches a walkable route between two tiles of the collision map.
    * Returns the steps packed as (x << 8) + y, or null when no route is found.
    */
   private short[] findPath(int fromX, int fromY, int toX, int toY) {
      // A target tile with x or y equal to 0 is treated as "no target" and yields no route.
      if(toX != 0 && toY != 0) {
         try {
            // Tile coordinates are scaled by 16 before the distance check, so a target whose
            // distance1 is at most 16 (roughly one tile) needs no route.
            if(MathUtil.distance1(fromX << 4, fromY << 4, toX << 4, toY << 4) <= 16) {
               return null;
            }
            if(!player.isValid()) {
               new StringBuffer("khong the tim duong ne ").append(player.isValid()).toString();
               return null;
            }
            // The grid window starts at the camera position, and start and target are shifted into
            // grid-local coordinates. The origin is kept in byte fields, so camera values above
            // 127 wrap.
            gridOriginX = (byte)cameraX;
            gridOriginY = (byte)cameraY;
            int startX = fromX - gridOriginX;
            int startY = fromY - gridOriginY;
            int targetX = toX - gridOriginX;
            int targetY = toY - gridOriginY;
            int columns = pathGrid.length;
            // blocked tiles become -1, free tiles 0
            for(int col = 0; col < columns; col++) {
               for(int row = 0; row < pathGrid[col].length; row++) {
                  int tile;
                  // Tiles past the end of Collision.tiles keep whatever mark they had from the
                  // previous search, because this check skips them.
                  if((tile = (gridOriginY + row) * Collision.width + (gridOriginX + col)) < Collision.tiles.length - 1) {
                     if(Collision.tiles[tile] == 2) {
                        pathGrid[col][row] = -1;
                     } else {
                        pathGrid[col][row] = 0;
                     }
                  }
               }
            }
            int x = startX;
            int y = startY;
            short startCol = (short)x;
            short startRow = (short)y;
            // The start column must lie inside the grid, otherwise the method returns null. The
            // start row is not checked here, so a negative row can throw and ends in the catch
            // below.
            if(x >= 0 && x < pathGrid.length) {
               if(x < pathGrid.length && y < pathGrid[x].length) {
                  // The start tile is marked 1 and every tile reached later gets step 2 or higher,
                  // so any value above 1 means visited. The walk-back relies on each step being
                  // exactly one more than the tile it came from.
                  pathGrid[x][y] = 1;
               }
               short step = 2;
               int width = pathGrid.length;
               int height = pathGrid[0].length;
               int iterations = 0;
               while(true) {
                  // The search gives up after 100 rounds and sets pathState to 1. Resetting
                  // iterations when pathState was 2 has no effect because the method returns right
                  // after.
                  if(++iterations > 100) {
                     if(pathState == 2) {
                        iterations = 0;
                     }
                     pathState = 1;
                     new StringBuffer("Cout DAY ROI COUNT------: ").append(iterations).toString();
                     return null;
                  }
                  // All free neighbours are marked with the current step. Among them, the one
                  // closest to the target by tileDistance becomes the next tile, and on a tie the
                  // first one checked wins.
                  int nextX = -1;
                  int nextY = -1;
                  if(x + 1 < width && pathGrid[x + 1][y] == 0) {
                     pathGrid[x + 1][y] = (byte)step;
                     nextX = x + 1;
                     nextY = y;
                  }
                  if(x - 1 >= 0 && pathGrid[x - 1][y] == 0) {
                     pathGrid[x - 1][y] = (byte)step;
                     if(nextX == -1 || tileDistance(nextX, nextY, targetX, targetY) > tileDistance(x - 1, y, targetX, targetY)) {
                        nextX = x - 1;
                        nextY = y;
                     }
                  }
                  if(y + 1 < height && pathGrid[x][y + 1] == 0) {
                     pathGrid[x][y + 1] = (byte)step;
                     if(nextX == -1 || tileDistance(nextX, nextY, targetX, targetY) > tileDistance(x, y + 1, targetX, targetY)) {
                        nextX = x;
                        nextY = y + 1;
                     }
                  }
                  if(y - 1 >= 0 && pathGrid[x][y - 1] == 0) {
                     pathGrid[x][y - 1] = (byte)step;
                     if(nextX == -1 || tileDistance(nextX, nextY, targetX, targetY) > tileDistance(x, y - 1, targetX, targetY)) {
                        nextX = x;
                        nextY = y - 1;
                     }
                  }
                  int stuck = -1;
                  if(nextX != -1) {
                     stuck = 0;
                     x = nextX;
                     y = nextY;
                  } else {
                     // A dead end moves the current tile far off the grid, which makes its
                     // distance huge, so the rescan below is forced to pick some other visited
                     // tile.
                     y = 1000;
                     x = 1000;
                  }
                  // continue from the most promising visited tile that still has a free neighbour
                  for(short col = 0; col < width; col++) {
                     for(short row = 0; row < height; row++) {
                        if(pathGrid[col][row] > 1) {
                           if((col + 1 < pathGrid.length && pathGrid[col + 1][row] == 0
                                 || col - 1 >= 0 && pathGrid[col - 1][row] == 0
                                 || row + 1 < pathGrid[col].length && pathGrid[col][row + 1] == 0
                                 || row - 1 >= 0 && pathGrid[col][row - 1] == 0)
                                 && pathGrid[col][row] + tileDistance(col, row, targetX, targetY) < step + tileDistance(x, y, targetX, targetY)) {
                              x = col;
                              y = row;
                              step = pathGrid[col][row];
                              stuck = 0;
                           }
                        }
                     }
                  }
                  if(x == targetX && y == targetY) {
                     // Step values are stored in a byte grid, so a route of 127 or more steps
                     // would overflow and is rejected.
                     if(step >= 127) {
                        return null;
                     }
                     int index = 0;
                     // The array length is the final step value, which leaves room for every tile
                     // from the target back to the start tile, the start itself excluded. Each
                     // entry is packed as (x << 8) + y, so for example x=3, y=5 gives 773.
                     short[] path = new short[step];
                     // walk back along decreasing step values to the start tile
                     while(true) {
                        path[index] = (short)((x << 8) + y);
                        // Walking back always moves to a neighbour holding exactly one less. If
                        // none is found, the loop would spin on the same tile until the index runs
                        // past the array, and the catch below then returns null.
                        if(x + 1 < width && pathGrid[x + 1][y] == pathGrid[x][y] - 1) {
                           x = (short)(x + 1);
                        } else if(x - 1 >= 0 && pathGrid[x - 1][y] == pathGrid[x][y] - 1) {
                           x = (short)(x - 1);
                        } else if(y + 1 < height && pathGrid[x][y + 1] == pathGrid[x][y] - 1) {
                           y = (short)(y + 1);
                        } else if(y - 1 >= 0 && pathGrid[x][y - 1] == pathGrid[x][y] - 1) {
                           y = (short)(y - 1);
                        }
                        if(x == startCol && y == startRow) {
                           return path;
                        }
                        index++;
                     }
                  }
                  // When neither an expansion nor the rescan found a tile, no route exists.
                  if(stuck != 0) {
                     new StringBuffer("TOI DAY ROI------: ").append(nextX).toString();
                     return null;
                  }
                  // The step only grows after a successful round, so one step value is shared by
                  // all neighbours marked in the same round.
                  step++;
               }
            }
            return null;
         } catch (Exception e) {
            return null;
         }
      }
      return null;
   }

   public static void resetCaches() {
      eventList.clear();
      ChatWindow.channels.clear();
   }

   /**
    * Handles button events, with the event id deciding the action. Many of the ids are
    * intentionally no-ops.
    */
   public final void onEvent(int index, Object data) {
      new StringBuffer("index perfom gamescr ").append(index).toString();
      switch(index) {
      case 0: {
         ItemSelectScreen.getInstance().reset();
         activeTask = null;
         paused2 = false;
         World.inBattle = false;
         MessageQueue.incoming.clear();
         MessageQueue.outgoing.clear();
         dialogList.clear();
         ImageCache.cache.map.clear();
         ImageCache.cache2.map.clear();
         this.items.clear();
         return;
      }
      case 1:
         // While Collision reports active, only the play button, plus a right softkey on devices
         // without a pointer, is offered instead of the Debug view.
         if(Collision.isActive()) {
            ObjectList buttons = new ObjectList();
            buttons.add(playButton);
            if(!GameCanvas.pointerSupported) {
               buttons.add(rightSoftkey);
            }
            GameCanvas.tipPanel.show(buttons);
            return;
         }
         if(!player.isLoggedIn()) {
            Debug.title = "";
            Debug.hint = "";
         }
         Debug.active = true;
         Debug.getInstance().setListener(this);
         Debug.getInstance().moved = cameraMoved;
         // The camera-moved flag is handed over to Debug and cleared, so each move is reported
         // only once.
         cameraMoved = false;
         Debug.getInstance().setItems(effects);
         Debug.getInstance().cursorX = cursorX;
         Debug.getInstance().cursorY = cursorY;
         updateTarget(false);
         return;
      case 2:
         handleTarget();
         return;
      case 3:
         chatPending = true;
         chatInput.reset();
         return;
      case 4:
         GameCanvas.clearOverlay();
         return;
      case 5:
         if(target != null) {
            // Entity types 0, 1 and 2 get a Talk/Quest choice. Every other type starts the NPC
            // talk right away.
            if(target.getType() != 1 && target.getType() != 2 && target.getType() != 0) {
               ServerSender.getInstance().sendNpcTalk(target.getIndex());
            } else {
               ObjectList buttons = new ObjectList();
               ItemData request;
               (request = new ItemData()).targetIndex = target.getIndex();
               request.targetLevel = target.getLevel();
               request.mana = target.getType();
               Button talkButton = new Button(Strings.talk, this, 10);
               Button questButton = new Button(Strings.quest, this, 11, request);
               buttons.add(talkButton);
               buttons.add(questButton);
               GameCanvas.tipPanel.show(buttons);
            }
         }
         GameCanvas.clearOverlay();
         return;
      case 6:
         return;
      case 7: {
         targetRequested = false;
         if(dialogOwner != null) {
            return;
         }
         // Auto aim picks the nearest visible, targetable entity only when the player is standing
         // still, option 0 is on, no map is loading and no popup is open.
         if(!player.moving && GameCanvas.config.options[0] && !Collision.loading && autoAim) {
            Entity nearest;
            if((nearest = findTarget()) != null && nearest.isVisible() && GameCanvas.popup == null && nearest.isTargetable()) {
               target = nearest;
            }
            return;
         }
         updateTarget(false);
         return;
      }
      case 9:
         return;
      case 10:
         ServerSender.getInstance().sendNpcTalk(target.getIndex());
         GameCanvas.clearOverlay();
         return;
      case 11: {
         ItemData request;
         if((request = (ItemData)data) != null) {
            // The quest list depends on the entity type in request.mana: type 0 looks in bonusList
            // matched by lowest, type 2 in givenItems and type 1 in receivedItems, both matched by
            // highest.
            if(request.mana == 0 && bonusList.size() > 0) {
               ObjectList buttons = new ObjectList();
               for(int i = 0; i < bonusList.size(); i++) {
                  TradeOffer offer;
                  if((offer = (TradeOffer)bonusList.get(i)) != null && offer.lowest == target.getIndex()) {
                     ItemData choice;
                     (choice = new ItemData()).mana = request.mana;
                     choice.targetLevel = request.targetLevel;
                     choice.targetIndex = target.getIndex();
                     choice.range = i;
                     buttons.add(new Button(new StringBuffer(String.valueOf(Strings.quest)).append(" ").append(offer.subtitle)
                           .toString(), this, 12, choice));
                  }
               }
               // When exactly one quest matches, it runs directly instead of opening a menu. An
               // empty list still opens an empty menu.
               if(buttons.size() == 1) {
                  Button button;
                  if((button = (Button)buttons.get(0)) != null) {
                     button.perform();
                  }
               } else {
                  GameCanvas.tipPanel.show(buttons, -1, -1, request.name, request.targetLevel);
               }
            }
            if(request.mana == 2 && givenItems.size() > 0) {
               ObjectList buttons = new ObjectList();
               for(int i = 0; i < givenItems.size(); i++) {
                  TradeOffer offer;
                  if((offer = (TradeOffer)givenItems.get(i)) != null && offer.highest == target.getIndex()) {
                     ItemData choice;
                     (choice = new ItemData()).mana = request.mana;
                     choice.targetLevel = request.targetLevel;
                     choice.range = i;
                     choice.targetIndex = target.getIndex();
                     buttons.add(new Button(new StringBuffer(String.valueOf(Strings.quest)).append(" ").append(offer.subtitle)
                           .toString(), this, 12, choice));
                  }
               }
               if(buttons.size() == 1) {
                  Button button;
                  if((button = (Button)buttons.get(0)) != null) {
                     button.perform();
                  }
               } else {
                  GameCanvas.tipPanel.show(buttons, -1, -1, request.name, request.targetLevel);
               }
            }
            if(request.mana == 1 && receivedItems.size() > 0) {
               ObjectList buttons = new ObjectList();
               for(int i = 0; i < receivedItems.size(); i++) {
                  TradeOffer offer;
                  if((offer = (TradeOffer)receivedItems.get(i)) != null && offer.highest == target.getIndex()) {
                     ItemData choice;
                     (choice = new ItemData()).mana = request.mana;
                     choice.targetLevel = request.targetLevel;
                     choice.range = i;
                     choice.targetIndex = target.getIndex();
                     buttons.add(new Button(new StringBuffer(String.valueOf(Strings.quest)).append(" ").append(offer.subtitle)
                           .toString(), this, 12, choice));
                  }
               }
               if(buttons.size() != 1) {
                  GameCanvas.tipPanel.show(buttons, -1, -1, request.name, request.targetLevel);
                  return;
               }
               Button button;
               if((button = (Button)buttons.get(0)) != null) {
                  button.perform();
                  return;
               }
            }
         }
         break;
      }
      case 12: {
         ItemData request = (ItemData)data;
         // The option text state is static and restarts at 0 for each quest. Case 13 pages through
         // it using the same optionIndex.
         optionTexts = null;
         optionIndex = 0;
         if(request.mana == 0) {
            TradeOffer offer;
            if((offer = (TradeOffer)bonusList.get(request.range)) != null && offer.lowest == target.getIndex()) {
               optionTexts = new String[offer.entries.size()];
               request.range = offer.id;
               request.name = offer.subtitle;
               request.kind = offer.quantity;
               request.tier = offer.kind;
               for(int i = 0; i < optionTexts.length; i++) {
                  String text;
                  if((text = (String)offer.entries.get(i)) != null) {
                     optionTexts[i] = text;
                  }
               }
            }
         } else if(request.mana == 2) {
            TradeOffer offer;
            if((offer = (TradeOffer)givenItems.get(request.range)) != null && offer.highest == target.getIndex()) {
               request.range = offer.id;
               request.name = offer.subtitle;
               request.description = offer.label;
               request.kind = offer.quantity;
               request.tier = offer.kind;
               // Type 2 quests show their label as a speech bubble over the target instead of
               // paging dialog text.
               showBubble(target, offer.label, 100);
            }
         } else {
            TradeOffer offer;
            if(request.mana == 1 && (offer = (TradeOffer)receivedItems.get(request.range)) != null && offer.highest == target.getIndex()) {
               optionTexts = new String[offer.otherEntries.size()];
               request.range = offer.id;
               request.name = offer.subtitle;
               request.description = offer.label;
               request.kind = offer.quantity;
               request.tier = offer.kind;
               for(int i = 0; i < optionTexts.length; i++) {
                  String text;
                  if((text = (String)offer.otherEntries.get(i)) != null) {
                     optionTexts[i] = text;
                  }
               }
            }
         }
         if(optionTexts != null) {
            GameCanvas.showPromptDialog(optionTexts[optionIndex], new Button(Strings.next, this, 13, request), target.getLevel());
            return;
         }
         break;
      }
      case 13: {
         ItemData request;
         if((request = (ItemData)data).mana == 0) {
            // After the last page the trade is sent. Tier 3 sends mode 1 and other tiers send mode
            // 0.
            if(++optionIndex > optionTexts.length - 1) {
               if(request.tier == 3) {
                  ServerSender.getInstance().sendTrade(1, request.range, request.kind);
                  GameCanvas.clearOverlay();
               } else {
                  ServerSender.getInstance().sendTrade(0, request.range, request.kind);
                  GameCanvas.clearOverlay();
               }
            } else {
               GameCanvas.showPromptDialog(optionTexts[optionIndex], new Button(Strings.next, this, 13, request), target.getLevel());
            }
         }
         if(request.mana == 1) {
            if(++optionIndex > optionTexts.length - 1) {
               // Finishing a type 1 quest also sets the static finished flag before the trade is
               // sent.
               finished = true;
               GameCanvas.clearOverlay();
               ServerSender.getInstance().sendTrade(1, request.range, request.kind);
            } else {
               GameCanvas.showPromptDialog(optionTexts[optionIndex], new Button(Strings.next, this, 13, request), target.getLevel());
            }
         }
         if(request.mana == 2) {
            GameCanvas.showOk(request.description);
            return;
         }
         break;
      }
      case 14: {
         ItemData request = (ItemData)data;
         ServerSender.getInstance().sendTrade(0, request.range, request.kind);
         GameCanvas.clearOverlay();
         return;
      }
      case 15:
         if(target != null) {
            GameCanvas.enterBattle(target.getName(), "", true);
            return;
         }
         break;
      case 16:
         ServerSender.getInstance().sendName((byte)0, target.getName());
         return;
      case 17: {
         MenuAction action;
         if((action = GameMenu.find(loader.text, (byte)loader.index)) != null) {
            GameCanvas.gameMenu.apply(false, action);
         }
         // This clamp is overwritten by the reset right after it, so dropCount always ends at 0.
         if(dropCount > 40) {
            dropCount = 40;
         }
         pendingAction = 0;
         dropCount = 0;
         return;
      }
      case 19:
         if(target != null) {
            if(target.isBlocked()) {
               handleTarget();
               return;
            }
            manager.sendDrop(target.groupId);
            return;
         }
         break;
      case 20:
         chatPending = false;
         leftButton = backEvent;
         dialogMessage = null;
         dialogTitle = null;
         return;
      case 21:
         processInput();
         return;
      case 22:
         ServerSender.getInstance().sendOption((byte)1, target.groupId, (short)-1, "");
         return;
      case 23:
         ServerSender.getInstance().sendOptionShort((byte)0, target.groupId);
         return;
      case 24: {
         ServerSender sender = ServerSender.getInstance();
         short groupId = target.groupId;
         // Packet 66 carries sub-command 1 followed by the target's group id. A write failure
         // drops the packet without closing it.
         DataBuffer packet = ServerSender.newPacket((byte)66);
         try {
            packet.getOutput().writeByte(1);
            packet.getOutput().writeShort(groupId);
            sender.connection.send(packet);
            packet.close();
            break;
         } catch (Exception e) {
            return;
         }
      }
      case 25:
         return;
      case 26:
         return;
      case 72:
         GameCanvas.clearOverlay();
         // Logging out from any screen but the start menu closes the connection and clears the
         // static state. On the start menu only the overlay is closed.
         if(GameCanvas.currentScreen != StartMenu.getInstance()) {
            Connection2.getInstance().close();
            resetState();
            resetCaches();
            StartMenu.getInstance().resetMenu();
            return;
         }
         break;
      case 73:
         // Unlike case 72 this path always resets, and it also clears the end button and the busy
         // flag.
         endEvent = null;
         GameCanvas.clearOverlay();
         Connection2.getInstance().close();
         resetState();
         resetCaches();
         StartMenu.getInstance().resetMenu();
         busy = false;
         return;
      case 97:
         return;
      case 98:
         return;
      case 99:
         return;
      case 100:
         return;
      case 106:
         GameCanvas.clearOverlay();
         paused2 = false;
         World.inBattle = false;
         StartMenu.getInstance().resetMenu();
         return;
      // Unlike case 106 this also closes the connection, but it keeps the other cached state.
      case 107:
         GameCanvas.clearOverlay();
         paused2 = false;
         World.inBattle = false;
         Connection2.getInstance().close();
         StartMenu.getInstance().resetMenu();
         return;
      case 108: {
         ServerSender sender = ServerSender.getInstance();
         // Packet 24 is written with a fixed payload: short 0, byte 127, short 0, byte 0, short 1.
         // An IOException is ignored, and the overlay is closed either way.
         DataBuffer packet = ServerSender.newPacket((byte)24);
         try {
            packet.getOutput().writeShort(0);
            packet.getOutput().writeByte(127);
            packet.getOutput().writeShort(0);
            packet.getOutput().writeByte(0);
            packet.getOutput().writeShort(1);
            sender.connection.send(packet);
            packet.close();
         } catch (IOException e) {}
         GameCanvas.clearOverlay();
         break;
      }
      default:
         break;
      }
   }
}
