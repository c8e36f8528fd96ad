package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Listener {
   public static String mapName;
   public int coins;
   public int maxHp;
   public int endCol;
   public int bottomRow;
   public static String statusText;
   public ObjectList items = new ObjectList();
   public ObjectList actorsTemp = new ObjectList();
   public int counter = 0;
   public boolean dirty;
   public ObjectList buffs = new ObjectList();
   public ServerSender manager = ServerSender.getInstance();
   public short selectedId = -1;
   public static Image backImg;
   public static Image imageP;
   public static Image imageQ;
   public static Image imageR;
   public static Image imageT;
   public static RandomSource hud;
   public ScrollBar scrollBar = new ScrollBar();
   public static Image[] bdImgs;
   public static Image[] arrowBigImgs;
   public static Image[] itemImages;
   public static Image imageAz;
   public static Image colorImg;
   public static Image homeImage;
   public static Image goldImg;
   public static Image checkHdImg;
   public static Image goldIcon;
   public static Image color1Img;
   public static Image backInfoImg;
   private static Image backgroundImage2;
   public static Image arrowImage;
   private int tickCount;
   private static int cooldown2;
   public Entity target;
   public static boolean paused2;
   private static boolean allowSelect;
   public static int scoreA;
   public static int scoreB;
   private static int lastAction;
   public static int level;
   private static int difficulty;
   public static short[] delays;
   public static String[] spawnNames;
   public short activeEffectId;
   private static int centerX;
   public static Monster activeTask;
   public static ObjectMap classRegistry;
   public static Marker2[] monsters;
   public static World player;
   private static byte[] startTypes;
   private static String[] startNames;
   private static short[] startXs;
   private static short[] startYs;
   private int[] offsetsY;
   private int[] offsetsX;
   private static int[] baseXs;
   private static int[] baseYs;
   public static ObjectList dialogList;
   private int resetTimer;
   private int attackCooldown;
   public static ObjectList pendingList;
   public static boolean phaseDone;
   public static boolean levelCleared;
   private int[] jitterX;
   private int[] jitterY;
   public ObjectList deadList;
   private static int[][] weightTable;
   public static int scrollX;
   public static int delayCounter;
   public static int spawnIndex;
   public static int stageState;
   private static boolean advancing;
   public static boolean effectsActive;

   /**
    * Only draw id 90 is handled; data must then be a String holding a short image id, otherwise
    * the cast or Short.parseShort throws. Every other id is ignored.
    */
   public final void onDraw(ScaledGraphics graphics, int drawId, int x, int y, Object data) {
      switch(drawId) {
      case 90:
         ImageCache.draw(graphics, Short.parseShort((String)data), x, y);
         break;
      default:
         break;
      }
   }

   /**
    * Builds an actor for the given kind and returns null for kind 2 or negative kinds. Position,
    * group and layer are written last for every non-null actor, so the branches only set
    * kind-specific fields.
    */
   public static Entity createActor(byte kind, short typeId, short groupId, short x, short y, byte flag) {
      Entity actor = null;

      if (kind == 0) {
         (actor = new Character()).setFlag(flag);
         ServerSender sender = ServerSender.getInstance();
         // Packet type 5 carries only the group id. A failure while writing or sending is
         // swallowed, so the actor is still created, and close is skipped when the send throws.
         DataBuffer packet = ServerSender.newPacket((byte)5);

         try {
            packet.getOutput().writeShort(groupId);
            sender.connection.send(packet);
            packet.close();
         } catch (Exception e) {
         }

         // A type id of -1 gets a random direction from randomInt(3).
         if (typeId == -1) {
            actor.setDirection((byte) Random2.randomInt(3));
         }
      } else if (kind == 1) {
         // The registry is keyed by the decimal text of the type id, e.g. 139 becomes "139".
         String key = new StringBuffer(String.valueOf(typeId)).toString();
         Object cached;
         if ((cached = classRegistry.get(key)) != null) {
            // These instances are built and dropped at once; only the 139 branch and the
            // BaseSprite fallback produce the returned actor.
            if (typeId == 91) {
               new TypedEntity(typeId);
            } else if (typeId == 101) {
               new Summoner(typeId);
            }

            if (typeId == 74) {
               new SpriteEffect(typeId);
            }

            if (typeId == 139) {
               actor = new Creature(typeId);
            } else {
               actor = new BaseSprite(typeId);
            }
         } else {
            // Type ids missing from the registry fall back to a plain Monster.
            actor = new Monster(typeId);
         }

         ServerSender.getInstance().sendUse(groupId);
         actor.setFlag(flag);
      } else if (kind > 2) {
         (actor = new Unit()).setTime(Util.now() + difficulty * 1000);
         ((Unit)actor).iconId = typeId;
         // This is set again below with the same value.
         actor.layer = kind;
         ServerSender.getInstance();
      }

      if (actor != null) {
         actor.layer = kind;
         actor.groupId = groupId;
         actor.x = x;
         actor.y = y;
      }

      return actor;
   }

   /**
    * Rebuilds the screen as a scripted demo: the player becomes class 3 at (0, 217) and five
    * monsters are placed from offsetsX/offsetsY. The mode argument is not read.
    */
   public final void startDemo(int mode) {
      paused2 = true;
      scoreA = 0;
      levelCleared = false;
      scoreB = 0;
      GameCanvas.instance.updateScreenSize();

      // Stat setup failures are swallowed so the demo still starts.
      try {
         player.groupId = 0;
         player.name = "anhhung";
         player.hp = 100;
         player.maxHp = 100;
         player.mp = 100;
         player.maxMp = 100;
         World.updateStats();
      } catch (Exception e) {
      }

      try {
         Entity hero = this.findActor((short)0, 0);
         // With group id just set to 0, this check always holds, so the player replaces whatever
         // findActor returned.
         if (0 == player.groupId) {
            hero = player;
         }

         if (hero != null) {
            // Six frame slots: the first three are 0 and the last three are -1.
            short[] frames = new short[6];
            frames[3] = -1;
            frames[4] = -1;
            frames[5] = -1;
            hero.setFrames(frames);
         }
      } catch (Exception e) {
      }

      this.items.clear();
      dialogList.clear();
      mapName = "";
      this.target = null;
      player.x = 0;
      player.y = 217;
      // Matching prev to the current position keeps anything that compares old and new positions
      // from seeing a jump to the new spot.
      player.prevX = player.x;
      player.prevY = player.y;
      World.demoActive = true;
      allowSelect = false;
      monsters = null;
      mapName = "Demo";
      player.classId = 3;
      player.setFrames(Character.defaultFrames[player.classId][0]);
      // The image cache is cleared before the collision map (39) is loaded and the player is
      // re-added, so nothing drawn afterwards uses images from the previous map.
      ImageCache.clear();
      Collision.load(39, null);
      this.items.add(player);

      try {
         // Registers 78 placeholder entries with keys "0" to "77", all named "Quai 1".
         for(int id = 0; id < 78; ++id) {
            String name = "Quai 1";
            short key = (short)id;
            Cache entry = new Cache(key, name, 0, id);
            Cache.dataRegistry.put((new StringBuffer()).append(key).toString(), entry);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // offsetsX and offsetsY must hold at least five entries. Each monster sits 100 left and 35
      // above its offset, with home, spawn and current position all equal.
      for(int index = 0; index < 5; ++index) {
         Monster monster;
         (monster = new Monster(54)).layer = 1;
         monster.groupId = (short)index;
         monster.x = (short)(this.offsetsX[index] - 100);
         monster.y = (short)(this.offsetsY[index] - 35);
         monster.homeX = (short)(this.offsetsX[index] - 100);
         monster.homeY = (short)(this.offsetsY[index] - 35);
         monster.spawnX = (short)(this.offsetsX[index] - 100);
         monster.spawnY = (short)(this.offsetsY[index] - 35);
         monster.hp = 2500;
         monster.level = 10;
         monster.flags = 0;
         monster.maxHp = 2500;
         monster.exp = 5000;
         monster.attackRange = 30;
         monster.name = (new StringBuffer("Mons ")).append(index).toString();
         // Rank is drawn from Random2.randomRange(3, 5).
         monster.rank = (short)Random2.randomRange(3, 5);
         monster.disableRespawn(false);
         // The monsters go to GameCanvas.mainScreen, not necessarily this screen's list.
         GameCanvas.mainScreen.items.add(monster);
      }

      GameCanvas.instance.updateScreenSize();
      GameCanvas.mainScreen.updateViewport();
      GameCanvas.mainScreen.reset();
   }

   /**
    * Creates the five-member party from the start tables. startNames, startTypes, baseXs and
    * baseYs each need at least five entries. Each member is added to both items and dialogList, so
    * the two lists share the same objects.
    */
   public final void initActors() {
      this.items.clear();
      dialogList.clear();
      this.deadList.clear();

      for(short index = 0; index < 5; ++index) {
         World member;
         (member = new World()).groupId = index;
         member.name = startNames[index];
         member.hp = 100;
         member.maxHp = 100;
         member.mp = 100;
         member.maxMp = 100;
         member.x = (short)baseXs[index];
         member.y = (short)baseYs[index];
         member.classId = startTypes[index];
         member.rank = 7;
         member.setFrames(Character.defaultFrames[member.classId][0]);
         this.items.add(member);
         dialogList.add(member);
      }

   }

   /**
    * Runs one AI tick for the party. Enemies are layer-1 actors whose charges are neither 5 nor 8.
    * Charge 1 is also skipped when targets are picked.
    */
   private void updateAi() {
      boolean hasEnemy = false;
      World.demoActive = false;

      for(int index = 0; index < this.items.size(); ++index) {
         Entity actor;
         if ((actor = (Entity)this.items.get(index)) != null && actor.layer == 1 && actor.getCharges() != 5 && actor.getCharges() != 8) {
            hasEnemy = true;
            break;
         }
      }

      // With no enemy left, the reset timer is armed at 15 and the level-cleared flag is dropped.
      if (!hasEnemy) {
         this.resetTimer = 15;
         ++lastAction;
         levelCleared = false;
      }

      // Heroes are queued only when the pending list is empty, so each hero is queued once per
      // round.
      if (pendingList.size() <= 0) {
         for(int index = 0; index < dialogList.size(); ++index) {
            Entity hero = (Entity)dialogList.get(index);
            pendingList.add(hero);
            int mode = pickWeighted(hero.getKind());
            ObjectList targets = new ObjectList();

            for(int j = 0; j < this.items.size(); ++j) {
               Entity other;
               if ((other = (Entity)this.items.get(j)) != null && other.getLives() > 0 && other.layer == 1 && other.getCharges() != 5 && other.getCharges() != 8 && other.getCharges() != 1) {
                  targets.add(other);
                  // in this mode a single target is enough
                  if (mode == 0) {
                     break;
                  }
               }
            }

            // pickWeighted is rolled again here, so the mode given to setTargets may differ from
            // the one used to build the list.
            hero.setTargets(targets, pickWeighted(hero.getKind()));
         }
      }

      // While the cooldown is 0 or more it counts down and the tick ends. Targeting resumes only
      // once it reaches -1.
      if (this.attackCooldown >= 0) {
         --this.attackCooldown;
         return;
      }

      if (pendingList.size() > 0) {
         for(int index = 0; index < pendingList.size(); ++index) {
            Entity hero;
            // A hero acts only with zero charges and no remaining time. The null check comes after
            // getCharges has already been called, so it never prevents a null dereference.
            if ((hero = (Entity)pendingList.get(index)).getCharges() == 0 && hero != null && hero.getTime() <= 0L && hero.getCharges() != 3) {
               int mode = pickWeighted(hero.getKind());
               ObjectList candidates = new ObjectList();
               // An active task overrides normal targeting and becomes the only candidate.
               if (activeTask == null) {
                  if (mode == 0) {
                     Entity nearest = null;

                     for(int j = 0; j < this.items.size(); ++j) {
                        Entity other;
                        // isNearer with storeDistance keeps the closest match so far. 1000000 is
                        // the starting bound passed in.
                        if ((other = (Entity)this.items.get(j)) != null && other.getLives() > 0 && other.layer == 1 && other.getCharges() != 5 && other.getCharges() != 8 && other.getCharges() != 1 && Random2.isNearer(hero, other, 1000000)) {
                           Random2.storeDistance(hero, other);
                           nearest = other;
                        }
                     }

                     if (nearest != null) {
                        candidates.add(nearest);
                     }
                  } else {
                     for(int j = 0; j < this.items.size(); ++j) {
                        Entity other;
                        if ((other = (Entity)this.items.get(j)) != null && other.getLives() > 0 && other.layer == 1 && other.getCharges() != 5 && other.getCharges() != 8 && other.getCharges() != 1) {
                           candidates.add(other);
                        }
                     }
                  }
               } else {
                  candidates.add(activeTask);
               }

               Entity chosen = null;
               if (candidates.size() > 1) {
                  for(int j = 0; j < candidates.size(); ++j) {
                     Entity other;
                     if ((other = (Entity)candidates.get(j)) != null && Random2.isNearer(hero, other, 1000000)) {
                        Random2.storeDistance(hero, other);
                        chosen = other;
                     }
                  }
               } else {
                  chosen = (Entity)candidates.get(0);
               }

               if (chosen != null) {
                  // too far away: walk towards the target first
                  if (MathUtil.distance(hero.x, hero.y, chosen.x, chosen.y) > 90) {
                     if (activeTask == null) {
                        this.attackCooldown = 10;
                     }

                     hero.setPosition(chosen.x, chosen.y);
                     return;
                  }

                  if (activeTask == null) {
                     hero.setDirection((byte) MathUtil.direction(hero, chosen));
                     hero.setTargets(candidates, pickWeighted(hero.getKind()));
                     // Priority is a random value from nextRange(0, 6).
                     hero.setPriorityLevel(hud.nextRange(0, 6));

                     for(int j = 0; j < candidates.size(); ++j) {
                        Entity other;
                        if ((other = (Entity)candidates.get(j)) != null) {
                           other.setStage(5);
                        }
                     }
                     continue;
                  }

                  // During an active task the hero attacks with roughly even odds and otherwise
                  // repositions near the target.
                  if (hud.nextRange(0, 10) < 5) {
                     hero.setDirection((byte) MathUtil.direction(hero, chosen));
                     hero.setTargets(candidates, pickWeighted(hero.getKind()));
                     hero.setPriorityLevel(2);

                     for(int j = 0; j < candidates.size(); ++j) {
                        Entity other;
                        if ((other = (Entity)candidates.get(j)) != null) {
                           other.setStage(100);
                        }
                     }
                     continue;
                  }

                  if (activeTask == null) {
                     // Offsets are 20–25 horizontally and 10–30 vertically, each with a random
                     // sign.
                     hero.setPosition((short)(chosen.x + hud.nextRange(20, 25) * (hud.nextRange(0, 2) == 0 ? 1 : -1)), (short)(chosen.y + hud.nextRange(10, 30) * (hud.nextRange(0, 2) == 0 ? 1 : -1)));
                  } else {
                     // Only the first length-1 entries of the jitter tables can be chosen as
                     // offsets.
                     hero.setPosition((short)(chosen.x + this.jitterX[Random2.randomInt(this.jitterX.length - 1)]), (short)(chosen.y + this.jitterY[Random2.randomInt(this.jitterY.length - 1)]));
                  }

                  hero.setPriorityLevel(1);
               }
            }
         }
         return;
      }
   }

   /**
    * weightTable[kind] lists modes, possibly with repeats, so a mode that appears more often is
    * picked more often. kind must be a valid row.
    */
   private static int pickWeighted(int kind) {
      return weightTable[kind][hud.nextBelow(weightTable[kind].length)];
   }

   /**
    * Scripted cutscene state machine: 0 is the introductions, 1 moves the party into the fight, 2
    * is the battle lines.
    */
   private void updateStage() {
      switch(stageState) {
      case 0:
         {
            // each hero introduces itself, one line at a time
            Entity hero;
            // spawnIndex 5 is past the five party members, so get(5) must return null or the list
            // must be larger.
            if (spawnIndex <= 5 && (hero = (Entity)dialogList.get(spawnIndex)) != null) {
               showSpeech(hero, Strings.introLines[hero.getKind()][level], 30);
               // level serves as the line index within a hero's intro lines and resets to 0 when
               // the hero moves on.
               if (spawnIndex == 0 || spawnIndex == 1 || spawnIndex == 2 || spawnIndex == 3) {
                  ++level;
               }

               if (spawnIndex == 4) {
                  ++spawnIndex;
               }

               delayCounter = 30;
               if (hero.getKind() == Character.kindLeader && level == 5) {
                  ++spawnIndex;
                  level = 0;
               }

               if (hero.getKind() == 0 && level == 2) {
                  ++spawnIndex;
                  level = 0;
               }

               if (hero.getKind() == Character.kindFighter && level == 2) {
                  ++spawnIndex;
                  level = 0;
               }

               if (hero.getKind() == Character.kindGuard && level == 2) {
                  ++spawnIndex;
                  level = 0;
               }
            }

            // After the last intro and its delay, the camera moves and every member speaks the
            // charge line.
            if (spawnIndex == 5 && delayCounter <= 0) {
               ++spawnIndex;
               delayCounter = 3;
               ++stageState;
               moveCamera(666, 168);

               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member;
                  if ((member = (Entity)dialogList.get(index)) != null) {
                     showSpeech(member, Strings.chargeLine, 40);
                     effectsActive = true;
                  }
               }

               return;
            }
            break;
         }
      case 1:
         {
            spawnIndex = 0;
            level = 0;
            // first move the heroes to their starting spots
            if (!phaseDone) {
               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member = (Entity)dialogList.get(index);
                  int slot;
                  // Even-indexed members use start slot 0 and odd ones slot 1. In the advance step
                  // they use slots 2 and 3.
                  if (index % 2 == 0) {
                     slot = 0;
                  } else {
                     slot = 1;
                  }

                  member.setPosition(startXs[slot], startYs[slot]);
               }

               phaseDone = true;
            }

            // then advance the ones that arrived to the front spots
            if (phaseDone && scrollX <= 0) {
               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member;
                  // Only members standing exactly on slot 0 or 1 coordinates advance.
                  if (((member = (Entity)dialogList.get(index)).x == startXs[0] || member.x == startXs[1]) && (member.y == startYs[0] || member.y == startYs[1])) {
                     int slot = 3;
                     if (index % 2 == 0) {
                        slot = 2;
                     }

                     member.setPosition(startXs[slot], startYs[slot]);
                  }
               }

               advancing = true;
            }

            // heroes at the front spots attack the first enemy
            if (advancing) {
               ObjectList enemies = new ObjectList();

               // Only the first layer-1 actor is collected as the attack target.
               for(int index = 0; index < this.items.size(); ++index) {
                  Entity actor;
                  if ((actor = (Entity)this.items.get(index)).layer == 1) {
                     enemies.add(actor);
                     break;
                  }
               }

               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member;
                  if (((member = (Entity)dialogList.get(index)).x == startXs[2] || member.x == startXs[3]) && (member.y == startYs[2] || member.y == startYs[3])) {
                     member.placeAt(enemies, 0, -1);
                     // scrollX counts attack orders. Reaching 5 marks the level as cleared.
                     ++scrollX;
                  }
               }
            }

            if (scrollX == 5) {
               levelCleared = true;
            }

            allowSelect = true;
            return;
         }
      case 2:
         {
            Entity hero;
            // spawnIndex must stay below the list size, since every call increments it.
            if ((hero = (Entity)dialogList.get(spawnIndex)) != null) {
               showSpeech(hero, Strings.attackLines[hero.getKind()][0], 20);
               delayCounter = 20;
               if (spawnIndex == 4) {
                  showSpeech(activeTask, Strings.bossLines[1], 10);
               }

               if (++spawnIndex == 5) {
                  showSpeech(activeTask, Strings.bossLines[3], 10);
               }
            }
            break;
         }
      default:
         break;
      }
   }

   public final Entity findActor(short groupId, int layer) {
      for(int index = 0; index < this.items.size(); ++index) {
         Entity actor;
         if ((actor = (Entity)this.items.get(index)).groupId == groupId && actor.layer == layer) {
            return actor;
         }
      }

      return null;
   }

   public final boolean isReady() {
      return true;
   }

   /**
    * Draws the marker sprite for the actor's kind. Style 1 is untransformed, 0 uses transform 3, 2
    * is shifted left with transform 6, and 3 is shifted right with transform 5. Raising
    * getPriority lifts the marker.
    */
   public static void drawActorMarker(int style, int kind, Entity actor) {
      if (style == 1) {
         if (kind == Character.kindFighter || kind == Character.kindGuard || kind == 0) {
            SpriteSheet.draw(actor.x, actor.y - 60 - actor.getPriority(), 76);
         }

         if (kind == Character.kindCaster) {
            SpriteSheet.draw(actor.x, actor.y - 70 - actor.getPriority(), 77);
         }

         if (kind == Character.kindLeader) {
            SpriteSheet.draw(actor.x, actor.y - 70 - actor.getPriority(), 78);
         }
      } else if (style == 0) {
         if (kind == Character.kindFighter || kind == Character.kindGuard || kind == 0) {
            SpriteSheet.drawTransformed(actor.x, actor.y - actor.getPriority(), 76, 3);
         }

         if (kind == Character.kindCaster) {
            SpriteSheet.drawTransformed(actor.x, actor.y - actor.getPriority(), 77, 3);
         }

         if (kind == Character.kindLeader) {
            SpriteSheet.drawTransformed(actor.x, actor.y - actor.getPriority(), 78, 3);
         }
      } else if (style == 2) {
         if (kind == Character.kindFighter || kind == Character.kindGuard || kind == 0) {
            SpriteSheet.drawTransformed(actor.x - 35, actor.y - 40 - actor.getPriority(), 76, 6);
         }

         if (kind == Character.kindCaster) {
            SpriteSheet.drawTransformed(actor.x - 35, actor.y - 30 - actor.getPriority(), 77, 6);
         }

         if (kind == Character.kindLeader) {
            SpriteSheet.drawTransformed(actor.x - 35, actor.y - 40 - actor.getPriority(), 78, 6);
         }
      } else if (style == 3) {
         if (kind == Character.kindFighter || kind == Character.kindGuard || kind == 0) {
            SpriteSheet.drawTransformed(actor.x + 25, actor.y - 40 - actor.getPriority(), 76, 5);
         }

         if (kind == Character.kindCaster) {
            SpriteSheet.drawTransformed(actor.x + 35, actor.y - 30 - actor.getPriority(), 77, 5);
         }

         if (kind == Character.kindLeader) {
            SpriteSheet.drawTransformed(actor.x + 25, actor.y - 40 - actor.getPriority(), 78, 5);
         }
      }

   }
}
