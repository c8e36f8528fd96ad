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
    public static int cursorX;
    public ObjectList items = new ObjectList();
    public ObjectList buildings = new ObjectList();
    public static ObjectList effects4;
    public static ObjectList bugEffects;
    public static String[] menuItems;
    public ObjectList buffs = new ObjectList();
    public short selectedId = -1;
    public static Image backImg;
    public static Image hpmpImg;
    public static Image cursorImage;
    public static Image cursorImage2;
    private static Image bannerImage;
    public static Image pkImg;
    private static Image bannerIcon;
    public static Image textFieldImg;
    public static Image zeroImg;
    public static Image eventImg;
    public static Image starImg;
    public boolean chatPending = false;
    private int actionCounter;
    public boolean isActive;
    public static Image[] iconImages;
    public static Image[] frameImages;
    public static Image[] arImgs;
    public static Image[] bdImgs;
    public static Image[] backgroundImgs;
    public static Image[] arrowBigImgs;
    private static Image[] mainImgs;
    private static Image[] arrowMenuImgs;
    public static Image[] itemImages;
    private static Image[] toggleImages;
    public static Image[] buttonImages;
    public static Image[] barImages;
    public static Image[] bImgs;
    private static Image[] cImgs;
    private static Image cursorImage5;
    public static Image cursorImage4;
    public static Image lockImg;
    public static Image colorImg;
    public static Image questImg;
    public static Image homeImage;
    public static Image backItemImg;
    public static Image attackImage;
    public static Image cursorImage3;
    public static Image helpImage;
    public static Image goldImg;
    public static Image checkHdImg;
    public static Image goldIcon;
    public static Image color1Img;
    public static Image backgroundImage;
    public static Image moveImg;
    public static Image wearingImg;
    public static Image tnImg;
    public static Image mainMenuImg;
    public static Image mainMenu1Img;
    public static Image bgImg;
    public static Image waitingImg;
    public static Image selectedHandImg;
    public static Image backInfoImg;
    public static Image statusInfoImg;
    private static Image checkImg;
    private static Image backgroundImage2;
    private static Image autoImg;
    public static Image petIconImg;
    public static Image arrowImage;
    private static Image hImg;
    public static ObjectList skillTemplates;
    private int scrollOffset;
    private static int cooldown2;
    public Entity target;
    public static boolean paused;
    public static boolean paused2;
    private int lastX;
    private int lastY;
    private static ObjectList effects2;
    public static short[] delays;
    private static long nextActionTime;
    private static int baseY;
    private static int[] effectColors;
    private static int effectIndex;
    public static Marker2[] monsters;
    public static World player;
    private int attackCooldown;
    public ObjectList deadList;
    private int actionIndex;
    public boolean autoAim;

    /**
     * Xử lý hành động của ô nhanh (quick slot) có chỉ số t:
     * dùng vật phẩm, dùng kỹ năng lên bản thân hoặc dùng kỹ năng lên mục tiêu đang chọn.
     */
    private void actionAt(int t) {
        if (World.inputLocked) {
            return;
        }
        // Input is ignored until nextActionTime passes; the difference is compared to zero rather
        // than comparing the times directly.
        if (nextActionTime - Util.now() > 0L) { // Nếu vẫn trong thời gian cooldown cho hành động tiếp theo → bỏ qua input để tránh spam
            return;
        }
        if (GameCanvas.pointerSupported) {
            // On pointer devices the incoming index is offset by four, so slot 0 arrives as t = 4
            // and is shifted back here; every check below, including t == 0 and the bounds test,
            // works on the shifted index.
            t -= 4;
        }
        // On non-pointer devices a pending chat swallows the quick-slot key.
        if (chatPending && !GameCanvas.pointerSupported) {
            return;
        }
        // A blocked target with the first slot triggers handleTarget instead of any skill, before
        // the slot index is even validated.
        if (target != null && target.isBlocked() && t == 0) {
            handleTarget();
            return;
        }
        // A target reporting slot 5 always consumes the key press: its layer and group id are sent
        // and the method returns, whatever the slot holds.
        if (target != null && target.getSlot() == 5) {
            ServerSender sender = ServerSender.getInstance();
            byte layer = target.layer;
            short groupId = target.groupId;
            byte b = layer;
            ServerSender sender2 = sender;
            // The buffer is closed only on success; on an exception the method returns without
            // closing it.
            DataBuffer buf = ServerSender.newPacket((byte) 60);

            try {
                buf.getOutput().writeByte(b);
                buf.getOutput().writeShort(groupId);
                sender2.session.send(buf);
                buf.close();
                return;
            } catch (Exception e) {
                return;
            }
        }
        // An index outside the slot array is ignored rather than thrown; after the pointer offset,
        // slot keys 0 to 3 become negative and end here.
        if (t < 0 || t > World.quickSlots.length - 1) { // Nếu index quick slot không hợp lệ → bỏ qua để tránh crash
            return;
        }
        QuickSlot fourSlot2 = World.quickSlots[t];
        // Only an attackable layer-0 target is checked here; if it is menu-only or the player
        // cannot target it, the object menu opens instead of using the slot.
        if (target != null && target.layer == 0 && !target.isBlocked()
                && !target.isProtected()) {
            if (Collision.menuOnly) {
                showObjectMenu();
                return;
            }
            if (!player.canTarget(target)) {
                showObjectMenu();
                return;
            }
        }
        if (fourSlot2.type == 2) {
            // Potions are refused when the matching bar is already full: the HP-rank potion at
            // full HP, the default-rank potion at full MP.
            if (fourSlot2.level == Unit.rankIndex && player.hp >= player.maxHp) {
                return;
            }
            if (fourSlot2.level == Unit.defaultRank && player.mp >= player.maxMp) {
                return;
            }
            // The item cooldown starts with zero delay right after the use packet, so isSkillReady
            // governs when the next use is allowed.
            if (fourSlot2.isSkillReady()) {
                ServerSender.getInstance().useItem(fourSlot2.getCode());
                fourSlot2.startCooldown(0);
            }
        } else if (fourSlot2.type == 1) {

            if (fourSlot2 == null || !fourSlot2.isReady() || !fourSlot2.isFlag()) {

                // Targets with a layer above 2 get an NPC action instead of a skill, sent only
                // when the world is not waiting on an earlier request.
                if (target != null && target.layer > 2) {
                    if (!World.isWaiting()) {
                        ServerSender.getInstance().sendNpcAction(target.groupId);
                    }
                    return;
                }
                if (target != null && target.isBlocked() && t == 0) {
                    handleTarget();
                    return;
                }
                if (!player.isAlive() || !player.canAct()) {
                    return;
                }
                if (fourSlot2 != null && fourSlot2.isReady() && !fourSlot2.isFlag()) {

                    byte skillId = fourSlot2.getType();
                    byte skillId1 = skillId;
                    int skillCode1 = t;
                    GameScreen cl2 = this;
                    // Offensive skills need a selected target on layer 0 or 1 and a player state
                    // other than 3; otherwise the press does nothing.
                    if (skillId1 != -1 && cl2.target != null && player.state != 3
                            && (cl2.target == null || cl2.target.layer == 0 || cl2.target.layer == 1)) {
                        new ObjectList();
                        ItemTable template;
                        if ((template = (ItemTable) skillTemplates.get(skillId1)) != null) {
                            short threshold = template.frameLengthAt(Character.skillLevels[skillId1]);
                            int skillCost;
                            // Mana is checked against the cost at the player's current skill
                            // level; when paused2 is set the check is skipped and the skill can be
                            // used without enough mana.
                            if ((skillCost = template.costAt(Character.skillLevels[skillId1])) > player.mp && !paused2) {
                                GameCanvas.showNotice(Strings.notEnoughMana, (byte) 0);
                                return;
                            }
                            // Out of range: the player walks toward the target and turns to face
                            // it instead of casting; no cooldown or packet is issued, so pressing
                            // the slot again retries the cast.
                            if (!Random2.inRange(player, cl2.target, template.price)) {
                                player.moveToward(cl2.target.x, cl2.target.y, template.price); // Mục tiêu ngoài tầm → di chuyển về phía mục tiêu
                                player.direction = MathUtil.directionBetween(player.x, player.y, cl2.target.x, cl2.target.y);
                                return;
                            }
                            int radius = template.price;
                            byte targetLayer = cl2.target.layer;
                            short effectWidth = threshold;
                            int radiusCopy = radius;
                            GameScreen cl3 = cl2;
                            ObjectList targets = new ObjectList();
findTargets:
                            {
                                // When paused2 is set, the range and canTarget checks are skipped
                                // and every layer-1 entity not reporting charges 5 or 1 is
                                // collected, with no effectWidth cap; each one is also set to
                                // stage 100.
                                if (paused2) {
                                    if (cl3.target != null && cl3.target.layer == 1) {
                                        targets.add(cl3.target);
                                    }

									for (int i = 0; i < cl3.items.size(); ++i) {
										Entity entity = (Entity) cl3.items.get(i);
                                        if (entity != null && entity.layer == 1 &&
												entity.getCharges() != 5 &&
												entity.getCharges() != 1) {
                                            targets.add(entity);
                                            entity.setStage(100);
                                        }
                                    }
                                } else if (Random2.inRange(player, cl3.target, radiusCopy)) {
                                    if (targetLayer == 1) {
                                        if (cl3.target.getCharges() != 8 && cl3.target.getCharges() != 5 && cl3.target.getCharges() != 1 &&
                                               player.canTarget(cl3.target)) {
                                            targets.add(cl3.target);
                                        }
                                        // An effect width of 1 means a single-target skill, so the
                                        // scan for extra targets is skipped.
                                        if (effectWidth == 1) {
                                            break findTargets;
                                        }

                                        // Thêm các đối tượng khác trong tầm, tối đa effectWidth mục tiêu
                                        for (int item1 = 0; item1 < cl3.items.size(); ++item1) {
											Entity item = (Entity) cl3.items.get(item1);
                                            if (item != null && item.getCharges() != 8 &&
                                                    !item.equals(cl3.target) &&
													item.getCharges() != 5 &&
													item.getCharges() != 1 &&
                                                    Random2.withinRange(player.x, player.y, item.getX(), item.getY(), radiusCopy)) {
                                                // The cap is checked before canTarget, so once
                                                // targets holds effectWidth entries the scan stops
                                                // even if later entities would be skipped anyway.
                                                if (targets.size() >= effectWidth) {
                                                    break;
                                                }
                                                if (player.canTarget(item)) {
                                                    targets.add(item);
                                                }
                                            }
                                        }
                                    }
                                    if (targetLayer == 0) {
                                        // Casting on the player itself with a layer-0 skill leaves
                                        // the list empty, so nothing is sent and no cooldown
                                        // starts.
                                        if (cl3.target.equals(player)) {
                                            targets.clear();
                                        } else {
                                            if (cl3.target.getCharges() != 3 && player.canTarget(cl3.target)) {
                                                targets.add(cl3.target);
                                            }
                                            if (effectWidth != 1) {

												for (int entity = 0; entity < cl3.items.size(); ++entity) {
													Entity otherEntity = (Entity) cl3.items.get(entity);
                                                    // Layer-0 splash uses Geometry.distance, while the
                                                    // layer-1 branch uses Random2.withinRange, so the
                                                    // two may measure range differently.
                                                    if (otherEntity != null && otherEntity.layer == 0 && !otherEntity.equals(cl3.target) && otherEntity.getCharges() != 3 && Geometry.distance(player, otherEntity) <= radiusCopy) {
                                                        if (otherEntity.canUse() && player.canTarget(otherEntity)) {
                                                            if (targets.size() >= effectWidth) {
                                                                break;
                                                            }
                                                            targets.add(otherEntity);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            ObjectList targets1 = targets;
                            if (targets.size() > 0 && targets1.size() > 0) { // Cập nhật hướng nhìn của nhân vật theo target
                                if (cl3.target != null) {
                                    player.direction = MathUtil.directionTo(player, cl3.target);
                                } else {
                                    Entity target2 = (Entity) targets1.get(0);
                                    player.direction = MathUtil.directionTo(player, target2);
                                }
                                // The action counter wraps at 100 so it always fits the single
                                // byte written into the attack packets below; the same value goes
                                // to startAttack, so the local animation and the packet carry the
                                // same number.
                                cl3.actionCounter = (cl3.actionCounter + 1) % 100;
                                player.startAttack(targets1, template.width, template.height, cl3.actionCounter);
                                short delay = 0;
                                if (!Collision.isOffline()) {
                                    // The packet type follows the selected target's layer, not the
                                    // layers of the collected targets; if target is null here this
                                    // line throws, so it relies on the earlier non-null target
                                    // check.
                                    if (cl3.target.layer == 1) {
                                        ServerSender sender = ServerSender.getInstance();
                                        int counter = cl3.actionCounter;
                                        byte skillCode = skillId1;
                                        ObjectList list = targets1;
                                        ServerSender sender2 = sender;
                                        DataBuffer buf = ServerSender.newPacket((byte) 9);

                                        try {
                                            // Packet layout: target count byte, skill id byte, one
                                            // short group id per target, then the counter byte;
                                            // the count is written as a byte, so it relies on the
                                            // list staying small, which effectWidth caps.
                                            buf.getOutput().writeByte(list.size());
                                            buf.getOutput().writeByte(skillCode);
											for (int target1 = 0; target1 < list.size(); ++target1) {
												Entity e = (Entity) list.get(target1);
                                                buf.getOutput().writeShort(e.groupId);
                                            }
                                            buf.getOutput().writeByte(counter);
                                            sender2.session.send(buf);
                                            buf.close();
                                        } catch (Exception e) {
                                        }
                                    } else if (cl3.target.layer == 0) {
                                        ServerSender sender = ServerSender.getInstance();
                                        int counter = cl3.actionCounter;
                                        byte skillCode = skillId1;
                                        ObjectList list = targets1;
                                        ServerSender sender2 = sender;
                                        DataBuffer buf = ServerSender.newPacket((byte) 6);

                                        try {
                                            // Same layout as the other attack packet; only the
                                            // opcode differs, chosen by the primary target's
                                            // layer.
                                            buf.getOutput().writeByte(list.size());
                                            buf.getOutput().writeByte(skillCode);
											for (int target1 = 0; target1 < list.size(); ++target1) {
												Entity e = (Entity) list.get(target1);
                                                buf.getOutput().writeShort(e.groupId);
                                            }
                                            buf.getOutput().writeByte(counter);
                                            sender2.session.send(buf);
                                            buf.close();
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (!cl3.autoAim) {
                                        cl3.autoAim = true;
                                        cl3.lastX = player.x;
                                        cl3.lastY = player.y;
                                    }
                                    // Cycles through 0 to 4 and is advanced on every accepted
                                    // skill use, whether it targets others or the player.
                                    cl3.actionIndex = (cl3.actionIndex + 1) % 5;
                                    // The global throttle checked at the top of this method is set
                                    // only when the game is not offline, so offline play has no
                                    // delay between actions here.
                                    nextActionTime = Util.now() +
                                            delays[player.speedIndex];
                                    delay = delays[player.speedIndex];
                                    // Every non-null slot is locked for the same delay unless
                                    // paused is set, so no other quick slot can fire before
                                    // nextActionTime passes.
                                    for (int key = 0; key < World.quickSlots.length; ++key) { // Khóa tất cả quick slot trong thời gian delay
                                        if (World.quickSlots[key] != null && !paused) {
                                            World.quickSlots[key].startLock(delay);
                                        }
                                    }
                                }
                                // The used slot is indexed with the shifted t kept in skillCode1,
                                // not the raw argument; offline, delay stays 0, so the cooldown
                                // starts with zero length.
                                if (!paused) {
                                    World.quickSlots[skillCode1].startCooldown(delay);
                                }
                            }
                        }
                    }
                }
                return;
            }
            // This branch handles a ready slot that is flagged, cast on the player with no target
            // list; only mana and liveness are checked.
            if (player.isAlive() && player.canAct()) {
                byte skillId = fourSlot2.getType();
                ItemTable template;

                if ((template = (ItemTable) skillTemplates.get(skillId)) != null && fourSlot2.isReady() && player.isAlive()) {
                    int skillCost;
                    if ((skillCost = template.costAt(Character.skillLevels[skillId])) > player.mp && !paused2) {
                        GameCanvas.showNotice(Strings.notEnoughMana, (byte) 0);
                        return;
                    }
                    // Self skills start the slot cooldown with zero delay and do not touch
                    // nextActionTime, so they are not throttled by the global action delay.
                    player.useSelfSkill(template.height);
                    fourSlot2.startCooldown(0);
                    // The first accepted action records the player's position; later actions keep
                    // the first one until autoAim is cleared elsewhere.
                    if (!autoAim) {
                        autoAim = true;
                        lastX = player.x;
                        lastY = player.y;
                    }
                    actionIndex = (actionIndex + 1) % 5;

                    ServerSender.getInstance().useSkill((int) skillId);
                }
            }
        }
    }

    public static void loadImages() {
        try {
            try {
				// A missing or malformed value is ignored and the previous chunkType stays.
				PacketHandler.chunkType = Byte.parseByte(Config.getValue("vsImg"));
            } catch (Exception e) {
            }

            iconImages = new Image[4];

			for (int i = 0; i < iconImages.length; ++i) {
                iconImages[i] = GameCanvas.loadImage("/interface/f" + i + ".png");
            }

			GameCanvas.loadImage("/interface/backNum.png");
			backImg = GameCanvas.loadImage("/interface/back.png");
			textFieldImg = GameCanvas.loadImage("/hd/imgTextfileld.png");
			MessageBox.icon = GameCanvas.loadImage("/interface/popup.png");
			bannerIcon = GameCanvas.loadImage("/interface/khu.png");
			starImg = GameCanvas.loadImage("/interface/sao.png");
			cursorImage5 = GameCanvas.loadImage("/interface/bt_Speak.png");
			pkImg = GameCanvas.loadImage("/interface/pk.png");
			cursorImage2 = GameCanvas.loadImage("/interface/rect.png");
			bannerImage = GameCanvas.loadImage("/interface/msg.png");
			cursorImage4 = GameCanvas.loadImage("/interface/water.png");
			lockImg = GameCanvas.loadImage("/interface/lock.png");
			colorImg = GameCanvas.loadImage("/interface/color.png");
			color1Img = GameCanvas.loadImage("/interface/color1.png");
			homeImage = GameCanvas.loadImage("/interface/start.png");
			questImg = GameCanvas.loadImage("/interface/quest.png");
            // The rest is loaded only once; buttonImages acts as the loaded marker, so repeat
            // calls reload only the images above.
            if (buttonImages == null) {
                bImgs = new Image[6];

				for (int i = 0; i < bImgs.length; ++i) {
                    bImgs[i] = GameCanvas.loadImage("/interface/b" + i + ".png");
                }

                cImgs = new Image[2];

				for (int i = 0; i < cImgs.length; ++i) {
                    cImgs[i] = GameCanvas.loadImage("/interface/c" + i + ".png");
                }

				backInfoImg = GameCanvas.loadImage("/interface/backinfo.png");
                barImages = new Image[4];

				for (int i = 0; i < barImages.length; ++i) {
                    barImages[i] = GameCanvas.loadImage("/interface/m" + i + ".png");
                }

				selectedHandImg = GameCanvas.loadImage("/interface/selected_hand.png");
				GameCanvas.loadImage("/hd/bg1.png");
                buttonImages = new Image[7];

				for (int i = 0; i < buttonImages.length; ++i) {
                    buttonImages[i] = GameCanvas.loadImage("/hd/imgCommand" + i + ".png");
                }

				backItemImg = GameCanvas.loadImage("/hd/imgBackItem.png");
				moveImg = GameCanvas.loadImage("/interface/move.png");
				statusInfoImg = GameCanvas.loadImage("/hd/statusInfo.png");
				frameImages = new Image[4];

				// Fixed count of four matches the array size set just above.
				for (int i = 0; i < 4; ++i) {
                    frameImages[i] = GameCanvas.loadImage("/hd/k" + i + ".png");
                }

				mainMenuImg = GameCanvas.loadImage("/hd/mainmenu.png");
				mainMenu1Img = GameCanvas.loadImage("/hd/mainmenu1.png");
				bgImg = GameCanvas.loadImage("/hd/bg.png");
                arImgs = new Image[4];
                arImgs[0] = GameCanvas.loadImage("/hd/ar0.png");
                arImgs[1] = GameCanvas.loadImage("/hd/ar1.png");
                arImgs[2] = GameCanvas.loadImage("/hd/ar2.png");
                arImgs[3] = GameCanvas.loadImage("/hd/ar3.png");
                bdImgs = new Image[10];

				for (int i = 0; i < bdImgs.length; ++i) {
                    bdImgs[i] = GameCanvas.loadImage("/hd/bd/imgBD" + i + ".png");
                }

                backgroundImgs = new Image[3];

				for (int i = 0; i < backgroundImgs.length; ++i) {
                    backgroundImgs[i] = GameCanvas.loadImage("/hd/imgBackground" + i + ".png");
                }

                arrowBigImgs = new Image[2];

				for (int i = 0; i < arrowBigImgs.length; ++i) {
                    arrowBigImgs[i] = GameCanvas.loadImage("/hd/imgArrowBig" + i + ".png");
                }

				backgroundImage = GameCanvas.loadImage("/hd/money.png");
                mainImgs = new Image[2];

				for (int i = 0; i < mainImgs.length; ++i) {
                    // Only files 3 and 5 are loaded, into indices 0 and 1.
                    mainImgs[i] = GameCanvas.loadImage("/hd/main/" + (i == 0 ? 3 : 5) + ".png");
                }

                arrowMenuImgs = new Image[2];

				for (int i = 0; i < arrowMenuImgs.length; ++i) {
                    arrowMenuImgs[i] = GameCanvas.loadImage("/hd/imgArrowMenu" + i + ".png");
                }

				attackImage = GameCanvas.loadImage("/hd/imgTextfileld.png");
				wearingImg = GameCanvas.loadImage("/hd/iconCharWearing.png");
				tnImg = GameCanvas.loadImage("/hd/iconTN.png");
                toggleImages = new Image[2];

				for (int i = 0; i < 2; ++i) {
                    toggleImages[i] = GameCanvas.loadImage("/hd/menu/bt_menu" + i + ".png");
                }

				goldImg = GameCanvas.loadImage("/hd/imggold.png");
				waitingImg = GameCanvas.loadImage("/interface/waiting.png");
				checkHdImg = GameCanvas.loadImage("/hd/check.png");
				goldIcon = GameCanvas.loadImage("/hd/increase.png");
				cursorImage3 = GameCanvas.loadImage("/w.png");
				helpImage = GameCanvas.loadImage("/q.png");
				checkImg = GameCanvas.loadImage("/check.png");
				backgroundImage2 = GameCanvas.loadImage("/plus.png");
				autoImg = GameCanvas.loadImage("/interface/auto.png");
				zeroImg = GameCanvas.loadImage("/0.png");
				GameCanvas.loadImage("/1.png");
				cursorImage = GameCanvas.loadImage("/lv.png");
				hpmpImg = GameCanvas.loadImage("/interface/hpmp.png");
				eventImg = GameCanvas.loadImage("/event.png");
                // The pet icon is loaded only when pets are enabled, so petIconImg stays null
                // otherwise.
                if (Debug.petEnabled) {
					petIconImg = GameCanvas.loadImage("/peticon.png");
                }

				arrowImage = GameCanvas.loadImage("/petinfo.png");
				hImg = GameCanvas.loadImage("/h.png");
                itemImages = new Image[4];

				for (int i = 0; i < itemImages.length; ++i) {
					itemImages[i] = GameCanvas.loadImage("/text/" + i + ".png");
                }

				Loader.init();
            }
        } catch (Exception e) {
            System.out.println(" loi load hinh GameScr");
        }
    }

    public static void addEffect(String msg, int time, int type, int amount, boolean state) {
        // The state argument is not used; the text is always created with true.
        FloatingText floatingText = new FloatingText(msg, time, type, amount, true, effectColors[effectIndex]);
        // The colour index wraps modulo length minus one, so with five colours it cycles 0, 1, 2,
        // 3, 0 and the entry at index 4 is never used; effectColors must hold at least two entries
        // or the modulo divides by zero.
        effectIndex = (effectIndex + 1) % (effectColors.length - 1);
        effects2.add(floatingText);
    }
}
