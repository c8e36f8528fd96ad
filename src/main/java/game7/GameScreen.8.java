package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * Game view that draws the world map, entities, effects, the selected target's info panel and the
 * player HUD each frame; most drawing state is static and shared across instances.
 */
public final class GameScreen extends BaseScreen implements Listener {
	public static String mapName;
	public int leftColumn;
	public int topRow;
	public int rightColumn;
	public int bottomRow;
	public static String titleText;
	public static int screenState;
	public static int selectedSlot;
	public ObjectList items = new ObjectList();
	public ObjectList npcList = new ObjectList();
	public static ObjectList effects4;
	public ObjectList actorsTemp = new ObjectList();
	public int counter = 0;
	private boolean drawEnabled = true;
	public boolean loaded;
	private int burstTimer;
	public static String[] messageLines;
	public static byte viewMode;
	public ObjectList eventList = new ObjectList();
	public SharedState sharedState = SharedState.getInstance();
	public static ObjectList layerList;
	public short selectedId = -1;
	public static Image cursorImage;
	private static Image bannerImage;
	private static Image bannerIcon;
	public static Randomizer hud;
	public boolean chatPending = false;
	public boolean chatInputOpen;
	public ScrollBar chatInput = new ScrollBar();
	public ScrollBar chatInput2 = new ScrollBar();
	public static Image[] iconImages;
	public static Image[] frameImages;
	public static Image[] itemImages;
	private static Image[] toggleImages;
	public static Image[] barImages;
	public static Image helpImage;
	public static Image goldImg;
	public static Image checkHdImg;
	public static Image goldIcon;
	public static Image color1Img;
	public static Image backInfoImg;
	private static Image backgroundImage2;
	private static Image autoImg;
	public static Image arrowImage;
	private static Image hImg;
	private int frameIndex;
	private boolean flipFlag;
	public Entity target;
	public static int goldAmount;
	public static byte pendingAction;
	private static boolean hasNotice;
	public static boolean paused;
	public static ObjectList messageList;
	public static boolean paused2;
	public static int scoreA;
	public ObjectList buildingList;
	private int bubbleCol;
	private int blinkTimer;
	public int selectedTile;
	private static int cooldown;
	public String modeText;
	public int modeIndex;
	public int modeTimer;
	public int statA;
	public int statB;
	public static Image minimapImage;
	private Button2 playButton;
	private Button2 backEvent;
	private Button2 rightSoftkey;
	private Button2 actionButton;
	public static Dialog activePanel;
	public short activeEffectId;
	private static int button3Y;
	private static int centerX;
	private static int bottomY;
	private static int baseY;
	private static int buttonHeight;
	private static int panelY;
	private int barWidthBase;
	private static int minimapWidth;
	private static int bottomY2;
	private static int shakeX;
	private static int shakeY;
	public static int shakeFrames;
	private static int mode2;
	private Point cursorPos;
	private RadarMarker moveState;
	public static Marker2[] markers;
	public static World player;
	private int[] tileBuffer;
	private int tickCount;
	public boolean autoMove;

	// Draws the world, sprites, effects, the target panel and the HUD.
	public final void paint(ScaledGraphics graphics) {
		try {
			// When drawing is switched off the frame is skipped entirely, leaving the previous
			// contents of the screen as they were.
			if (!drawEnabled) {
				return;
			}
			GameCanvas.applyCameraOffset(graphics);
			// Shake offsets are reset every frame so a finished shake leaves no residual
			// translation.
			shakeX = 0;
			shakeY = 0;
			// screen shake: values above 100 shake vertically only
			if (shakeFrames > 0) {
				// A count above 100 gives only vertical jitter; reaching 101 forces the count to 0
				// before the decrement, so it ends at -1 and the shake stops instead of falling
				// into the two-axis range.
				if (shakeFrames > 100) {
					shakeY = Random2.nextInt(3);
					if (shakeFrames == 101) {
						shakeFrames = 0;
					}
				} else {
					shakeY = Random2.nextInt(3);
					shakeX = Random2.nextRange(0, 2);
				}
				// Each painted frame uses up one shake frame; the sign test above keeps a negative
				// count from shaking.
				shakeFrames--;
			}
			graphics.translate(shakeX, shakeY);
			// Any selected tile fills the whole screen with one colour before the world is drawn
			// over it.
			if (selectedTile != -1) {
				graphics.setColor(-16333831);
				graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
			int shake = 0;
			if (burstTimer > 0) {
				shake = hud.nextBelow(2);
			}
			// Shifts into world coordinates; the burst jitter moves x and y in opposite
			// directions, so with shake 1 the view moves one pixel right and one pixel up.
			graphics.translate(-BaseScreen.viewX + shake, -BaseScreen.viewY - shake);
			// A failure while drawing the lower layers is swallowed so the rest of the frame still
			// draws.
			try {
				drawSprites(graphics, 0);
				Collision.drawBelow(graphics);
			} catch (Exception ex) {
			}
			if (player.scene != null) {
				if (cursorPos != null) {
					moveState.draw(graphics);
				}
			}
			EffectList.backgroundEffects.paintAll(graphics);
			for (int moverIndex = 0; moverIndex < actorsTemp.size(); moverIndex++) {
				Mover mover;
				if ((mover = (Mover) actorsTemp.get(moverIndex)) != null) {
					mover.draw(graphics);
				}
			}
			int tileIndex = 0;
			int entityIndex = 0;
			try {
				if (Collision.tiles != null) {
					// map objects and entities are drawn row by row so that lower rows overlap upper ones
					for (int row = topRow - (Random2.viewSpan / (Collision.tileSize * ScaledGraphics.scale) + 1); row < this.bottomRow
							+ (Random2.viewSpan / (Collision.tileSize * ScaledGraphics.scale) + 1); row++) {
						if (mode2 == 1) {
							int tileCount = Collision.tiles.size();
							MapObject mapObject;
							// tileIndex is kept across rows, so this assumes Collision.tiles is
							// sorted by tileY; the scan stops at the first object lying below the
							// current row and picks up from that point on the next row.
							for (; tileIndex < tileCount
									&& (mapObject = (MapObject) Collision.tiles.get(tileIndex)) != null; tileIndex++) {
								if (mapObject.tileY == row) {
									if (mapObject.isVisible(BaseScreen.viewX) && !mapObject.hasMarker(1)) {
										LayerSet layer = null;
										// The layer key is the row number followed by tileX with
										// no separator. Row 1 with column 23 and row 12 with
										// column 3 both give "123".
										if (!Util.visible && (layer = (LayerSet) Collision.layers
												.get(new StringBuffer(String.valueOf(row)).append(mapObject.tileX).toString())) != null) {
											// The back part of a layer is drawn before the object
											// and the front part after it, so the object appears
											// between the two parts.
											layer.drawBack(graphics);
										}
										mapObject.paint(graphics);
										if (!Util.visible && layer != null) {
											layer.drawFront(graphics);
										}
									}
								} else if (mapObject.tileY > row) {
									break;
								}
							}
						}
						int entityCount = items.size();
						// Entities are drawn only for rows from topRow to bottomRow + 2.
						// entityIndex still advances through the list in order, so items must be
						// sorted by tile row (y >> 4).
						if (row >= topRow && row <= this.bottomRow + 2) {
							Entity entity;
							for (; entityIndex < entityCount
									&& ((entity = (Entity) items.get(entityIndex)) == null || entity.y >> 4 <= row); entityIndex++) {
								if (entity != null && isVisible(entity) && !entity.done) {
									entity.render(graphics);
								}
							}
						}
					}
					Collision.drawAbove(graphics);
				}
			} catch (Exception ex) {
			}
			drawSprites(graphics, 1);
			ScaledGraphics graphics3 = graphics;
			GameScreen self1 = this;
			// The selection bubble is drawn only when the target is within 192 units of the
			// player. Its height cycles with frameCounter % 7 to make it bob up and down.
			if (target != null
					&& (self1.target == null || Geometry.distance(player, self1.target) <= 192)) {
				if (paused2) {
					if (self1.target != null) {
						graphics3.drawRegion(iconImages[2], 0, self1.bubbleCol * 10, 15, 10, 0, self1.target.x,
								self1.target.y - self1.target.getDepth() + GameCanvas.frameCounter % 7, 3);
					}
				} else if (self1.target != null && (self1.target.layer != 1 || self1.target.getCharges() != 8)) {
					if (self1.target.isSolid()) {
						if (self1.target.collider == null) {
							graphics3.drawRegion(iconImages[2], 0, self1.bubbleCol * 10, 15, 10, 0, self1.target.x,
									self1.target.y - self1.target.getDepth() - 20 + GameCanvas.frameCounter % 7, 3);
						}
					} else if (self1.target.layer != 2 && self1.target.layer <= 2 && !self1.target.isSolid()) {
						if (self1.target.getLives() >= 0 && self1.target.getAmmo() > 0 && self1.target.collider == null) {
							int yShift = 0;
							if (self1.target.layer == 1 && self1.target.getState() > 0) {
								yShift = -10;
							}
							graphics3.drawRegion(iconImages[2], 0, self1.bubbleCol * 10, 15, 10, 0, self1.target.x,
									self1.target.y - self1.target.getDepth() + GameCanvas.frameCounter % 7 + yShift, 3);
						}
					} else if (self1.target.layer > 2) {
						if (self1.target.collider == null) {
							graphics3.drawRegion(iconImages[2], 0, self1.bubbleCol * 10, 15, 10, 0, self1.target.x,
									self1.target.y - 20 + GameCanvas.frameCounter % 7, 3);
						}
					} else if (self1.target.collider == null) {
						graphics3.drawRegion(iconImages[2], 0, self1.bubbleCol * 10, 15, 10, 0, self1.target.x,
								self1.target.y - self1.target.getDepth() - 30 + GameCanvas.frameCounter % 7, 3);
					}
				}
			}
			for (int index = 0; index < effects4.size(); index++) {
				Mover mover;
				if ((mover = (Mover) effects4.get(index)) != null) {
					mover.draw(graphics);
				}
			}
			// Entities that report isBlocked are collected here and handed to drawWorld later in
			// the frame.
			Object placeholder = null;
			ObjectList blocked = new ObjectList();
			int entityCount = items.size();
			for (int index2 = 0; index2 < entityCount; index2++) {
				Entity entity;
				if ((entity = (Entity) items.get(index2)) != null) {
					entity.renderOverlay(graphics);
				}
				if (entity != null && entity.isBlocked()) {
					blocked.add(entity);
				}
			}
			if (markers != null) {
				for (int index3 = 0; index3 < markers.length; index3++) {
					int spare = 0;
					if (markers[index3] != null) {
						markers[index3].draw(graphics);
					}
				}
			}
			EffectList.foregroundEffects.paintAll(graphics);
			try {
				drawMessages(graphics);
			} catch (Exception ex) {
			}
			if (messageList.size() > 0) {
				if (messageList.size() > 0) {
					Object placeholder2 = null;
					for (int index4 = 0; index4 < messageList.size(); index4++) {
						Swarm swarm;
						if ((swarm = (Swarm) messageList.get(index4)) != null) {
							swarm.paint(graphics);
						}
					}
				}
			}
			try {
				// The world overlay and the HUD are drawn only while this screen is the current
				// one.
				if (this == GameCanvas.currentScreen) {
					drawWorld(graphics, blocked);
					drawHud(graphics);
				}
			} catch (Exception ex) {
			}
			try {
				ScaledGraphics graphics4 = graphics;
				GameScreen self2 = this;
				if (!paused2
						&& (self2.target == null || Geometry.distance(player, self2.target) <= 192) && !self2.target.isBlocked()) {
					if (self2.target == null) {
						GameCanvas.applyCameraOffset(graphics4);
						drawText(graphics4, mapName, GameCanvas.screenWidth - 2, 2,
								1, Font.normal, false);
					}
					if ((self2.target == null || self2.target.layer != 1 || self2.target.getLives() >= 0)
							&& self2.target != null && (self2.target.layer != 1 || self2.target.getCharges() != 8)) {
						if (self2.target.isSolid()) {
							GameCanvas.applyCameraOffset(graphics4);
							drawText(graphics4, self2.target.getName(), GameCanvas.screenWidth - 2 - minimapWidth,
									2, 1, Font.normal, false);
						} else if (self2.target.layer != 2 && self2.target.layer <= 2 && !self2.target.isSolid()) {
							if (self2.target.getLives() >= 0 && self2.target.getAmmo() > 0) {
								GameCanvas.applyCameraOffset(graphics4);
								if(self2.target.getSlot() == 5) {
									Font font = Font.normal;
									if (self2.target.getState() == 1) {
										font = Font.caution;
									}
									if (self2.target.getState() == 2) {
										font = Font.safe;
									}
									if (self2.target.getState() == 3) {
										font = Font.danger;
									}
									drawText(graphics4, self2.target.getName(),
											GameCanvas.screenWidth - 5 - minimapWidth, 2, 1, font, false);
								}
								else {
								graphics4.drawRegion(barImages[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65 - minimapWidth, 14,
										0);
								int barWidth = ScaledGraphics.imageWidth(barImages[1]);
								int spareA = 0;
								long scaledWidth;
								int fillWidth;
								// Health is multiplied as a long so the product barWidth * lives
								// cannot overflow before it is divided. The fill is clamped to
								// between 3 and barWidth; for example, barWidth 60 with 5 of 200
								// lives gives 1, which is raised to 3.
								if ((fillWidth = (int) ((scaledWidth = (long) barWidth * self2.target.getLives()) / self2.target
										.getAmmo())) <= 3) {
									fillWidth = 3;
								} else if (fillWidth > barWidth) {
									fillWidth = barWidth;
								}
								Font font = Font.normal;
								if (self2.target.getState() == 1) {
									font = Font.caution;
								}
								if (self2.target.getState() == 2) {
									font = Font.safe;
								}
								if (self2.target.getState() == 3) {
									font = Font.danger;
								}
								graphics4.drawRegion(barImages[1], 0, 0, fillWidth, 7, 0, GameCanvas.screenWidth - 64 - minimapWidth,
										15, 0);
								Fonts.regular.drawText(graphics4,
										new StringBuffer(String.valueOf(formatCount(self2.target.getLives())))
												.append("/").append(formatCount(self2.target.getAmmo())).toString(),
										GameCanvas.screenWidth - 64 + 30 - minimapWidth, 14, 2, false);
								int spareB = 0;
								int labelShift = 0;
								// Layer-1 targets with a size index move the name 10 pixels left
								// to leave room for the size icon drawn below; the icon's row in
								// hImg is 10 * size.
								if (self2.target.layer == 1 && self2.target.getSize() > -1) {
									labelShift = 10;
								}
								int labelWidth;
								if (self2.target.getState() != 0) {
									Font.labelSmall.drawText(graphics4, self2.target.getName(),
											GameCanvas.screenWidth - 2 + 1 - 3 - minimapWidth, 2,
											1, false);
									Font.labelTiny.drawText(graphics4, self2.target.getName(),
											GameCanvas.screenWidth - 2 - 3- minimapWidth, 1,
											1, false);
									// labelWidth is the width of the range text plus 2. It places
									// the cursor image just to the left of that text.
									labelWidth = Fonts.regular.stringWidth(
											new StringBuffer().append(self2.target.getRange()).toString()) + 2;
									Fonts.regular.drawText(
											graphics4,
											new StringBuffer().append(self2.target.getRange()).toString(),
											GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
								} else {
									drawText(graphics4, self2.target.getName(),
											GameCanvas.screenWidth - 2 - 3 - labelShift - minimapWidth, 1,
											1, font, false);
									if (self2.target.getState() == 1) {
										Fonts.large.drawText(
												graphics4,
												new StringBuffer().append(self2.target.getRange()).toString(),
												GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else if (self2.target.getState() == 3) {
										Fonts.tiny.drawText(
												graphics4,
												new StringBuffer().append(self2.target.getRange()).toString(),
												GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else if (self2.target.getState() == 0) {
										Fonts.regular.drawText(
												graphics4,
												new StringBuffer().append(self2.target.getRange()).toString(),
												GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else {
										drawText(
												graphics4,
												new StringBuffer().append(self2.target.getRange()).toString(),
												GameCanvas.screenWidth - 5 - minimapWidth, 21, 1, font, false);
									}
									labelWidth = font.stringWidth(
											new StringBuffer().append(self2.target.getRange()).toString()) + 2;
								}
								if (self2.target != null && self2.target.layer == 1
										&& self2.target.getSize() > -1) {
									graphics4
											.drawRegion(
													hImg,
													0,
													10 * self2.target.getSize(),
													10,
													10,
													0,
													GameCanvas.screenWidth - 12 - minimapWidth,
													2,
													1);
								}
								graphics4.drawImage(cursorImage, GameCanvas.screenWidth - 15 - labelWidth - minimapWidth,
										25, 0);
								}
							}
						} else if (self2.target.layer <= 2) {
							GameCanvas.applyCameraOffset(graphics4);
							drawText(graphics4, self2.target.getName(), GameCanvas.screenWidth - 2 - minimapWidth, 2,
									1, Font.normal, false);
						}
					}
				}

				GameCanvas.applyCameraOffset(graphics);
			} catch (Exception ex) {
			}
			ScaledGraphics graphics4 = graphics;
			GameScreen self2 = this;
			// The HUD bars are skipped only when all three hold: pointer input, scale above 1, and
			// this screen being the debug mode screen. A modal collision state also hides them.
			if ((!GameCanvas.pointerSupported || ScaledGraphics.scale <= 1 || !GameCanvas.currentScreen.equals(Debug.getMode()))
					&& !Collision.isModal()) {
				GameCanvas.applyCameraOffset(graphics4);
				graphics4.drawImage(barImages[0], 0, 0, 20);
				graphics4.drawRegion(
						barImages[2],
						0,
						0,
						ScaledGraphics.imageWidth(barImages[2]),
						ScaledGraphics.imageHeight(barImages[2]) / 2,
						0, 47, 4, 0);
				graphics4.drawRegion(
						barImages[2],
						0,
						ScaledGraphics.imageHeight(barImages[2]) / 2,
						ScaledGraphics.imageWidth(barImages[2]),
						ScaledGraphics.imageHeight(barImages[2]) / 2,
						0, 47, 15, 0);
					int spareA = 0;
					int spareB = 0;
					int spareC = 0;
					if (player.hp > 0 && player.maxHp > 0) {
						int barLen;
						// The bars are 60 pixels long. hp * 60 / maxHp is clamped to 1..60, so any
						// positive value shows at least one pixel; for example, 1 of 500 hp gives
						// 0, which is raised to 1. The check above prevents a division by zero.
						if ((barLen = player.hp * 60 / player.maxHp) <= 0) {
							barLen = 1;
						} else if (barLen > 60) {
							barLen = 60;
						}
						graphics4.drawRegion(barImages[1], 0, 0, barLen,
								ScaledGraphics.imageHeight(barImages[1]) / 2, 0,
								48, 5, 0);
					}
					if (player.mp > 0 && player.maxMp > 0) {
						int mpLen;
						if ((mpLen = player.mp * 60 / player.maxMp) <= 0) {
							mpLen = 1;
						} else if (mpLen > 60) {
							mpLen = 60;
						}
						graphics4
								.drawRegion(
										barImages[1],
										0,
										ScaledGraphics.imageHeight(barImages[1]) / 2,
										mpLen,
										ScaledGraphics.imageHeight(barImages[1]) / 2,
										0, 48, 16, 0);
					}
					if (player.mapIndex >= 0) {
						int[] coords = player.getCoordinates();
						Fonts.labels[0].drawText(graphics4,
								new StringBuffer(String.valueOf(coords[0])).append(" : ").append(coords[1])
										.toString(), 5, 44, 0, false);
					}
					String text;
					if (!(text = player.getLabel()).equals("")) {
						Fonts.labels[0].drawText(graphics4, text, 5, 54,
								0, false);
						Fonts.hints[0].drawText(graphics4, Constants.hint, 5, 68, 0, false);
					}
						GameCanvas.applyCameraOffset(graphics4);
						// The clip limits the player portrait to a 30x34 box. The camera offset is
						// applied again afterwards, which is assumed to reset the clip for the
						// drawing that follows.
						graphics4.setClip(5, 1, 30, 34);
						player.draw(graphics4, 17, 60);
						GameCanvas.applyCameraOffset(graphics4);
					Fonts font1 = Fonts.regular;
					if (self2.statA > 0) {
						if (self2.statB == 1) {
							font1 = Fonts.large;
						} else if (self2.statB == 2) {
							font1 = Fonts.small;
						}
					}
					font1.drawText(graphics4, new StringBuffer(String.valueOf(formatCount(player.hp)))
									.append("/").append(formatCount(player.maxHp)).toString(),
							77, 5 + shakeY - 1, 2, false);
					Fonts font2;
					(font2 = Fonts.regular).drawText(graphics4,
							new StringBuffer(String.valueOf(formatCount(player.mp))).append("/")
									.append(formatCount(player.maxMp)).toString(), 77, 16 + shakeY - 1,
							2, false);
					Fonts font3;
					(font3 = Fonts.regular).drawText(graphics4, new StringBuffer(String.valueOf(player.gold))
							.append("+").append(player.getBonus()).toString(), 48, 25, 0, false);
					graphics4.drawImage(cursorImage, 36, 26, 0);
					if (player.barValue > 0) {
						// Dividing by 10 first truncates: a barValue of 255 and a barWidthBase of
						// 50 give 25 * 50 / 100 = 12 pixels.
						int barPx = player.barValue / 10 * self2.barWidthBase / 100;
						graphics4.setColor(-14429405);
						graphics4.fillRect(35, 34, barPx, 1);
					}
					if (self2.modeTimer > 0) {
						Fonts font4 = Fonts.regular;
						if(self2.modeIndex==1)
						font4 = Fonts.small;
						else if(self2.modeIndex==2)
						font4 = Fonts.large;
						else if(self2.modeIndex==3)
						font4 = Fonts.wide;
						font4.drawText(graphics4, self2.modeText, 90, 25, 0, false);
					}
	
			}
			super.paint(graphics);
			GameCanvas.applyCameraOffset(graphics);
			if (Collision.isModal()) {
				if (GameCanvas.pointerSupported && playButton != null) {
					rightSoftkey.draw(graphics);
					playButton.draw(graphics);
				}
			}
			GameCanvas.applyCameraOffset(graphics);
			ScaledGraphics graphics5 = graphics;
			GameScreen self3 = this;
			if (player.lives < 10 && self3.backEvent != null) {
				self3.backEvent.draw(graphics5);
			}
			if (self3.actionButton != null) {
				if (!paused2 && GameCanvas.currentScreen == self3) {
					self3.actionButton.draw(graphics5);
				}
			}
			drawInfoPanel(graphics);
			if (chatPending) {
				chatInput.draw(graphics);
			}
			if (chatInputOpen) {
				chatInput2.draw(graphics);
			}
			ScaledGraphics graphics6 = graphics;
			GameScreen self4 = this;
			// The gold counter and inventory strip are shown only when no menu, panel, chat or
			// freeze is active.
			if (!Collision.isModal() && !paused2
					&& (GameCanvas.currentScreen == null || GameCanvas.currentScreen == self4)
					&& self4.counter != 2 && !GameCanvas.hudPanel.locked && !GameCanvas.tipPanel.busy
					&& !World.frozen && GameCanvas.overlay == null && !self4.chatPending
					&& !self4.chatInputOpen && !GameCanvas.itemMenu.active
					&& (GameCanvas.currentScreen == null || GameCanvas.currentScreen == self4)) {
				graphics6.drawImage(bannerIcon, 2, GameCanvas.screenHeight - 5 - 4, 0);
				Fonts.large.drawText(graphics6, new StringBuffer().append(goldAmount).toString(),
						2 + ScaledGraphics.imageWidth(bannerIcon) + 2, GameCanvas.screenHeight - 5 - 5, 0,
						false);
				self4.drawInventory(graphics6);
			}
			ScaledGraphics graphics7 = graphics;
			if (paused) {
				graphics7.drawImage(minimapImage, GameCanvas.screenWidth - 104, 35, 0);
			}
			if (activePanel != null) {
				activePanel.draw(graphics, GameCanvas.screenWidth / 2 - 31, GameCanvas.screenHeight - 30);
			}
			drawLabels(graphics);
			int flashOffset = 0;
			// The help icon and the pending-action banner blink in opposite phases: help shows its
			// second frame when blinkTimer is above 20, and the banner shows its second frame when
			// it is below 20.
			if (!Collision.isLocked() && cooldown <= 0 && hasNotice && !paused2 && player.getCharges() != 3
					&& GameCanvas.currentScreen == this && (target == null || target != null && target.isBlocked())) {
				if (blinkTimer > 20) {
					flashOffset = 1;
				}
				graphics.drawRegion(helpImage, 0, flashOffset * 19, 18, 19, 0, GameCanvas.screenWidth
						- ScaledGraphics.imageWidth(helpImage) - 5 - minimapWidth, 5, 0);
			}
			if (pendingAction > 0 && !paused2 && player.getCharges() != 3
					&& GameCanvas.currentScreen != null && GameCanvas.currentScreen.equals(this)) {
				int offsetBlink = 0;
				if (blinkTimer < 20) {
					offsetBlink = 1;
				}
				graphics.drawRegion(bannerImage, 0, offsetBlink * 13, 18, 13, 0, GameCanvas.screenWidth
						- 5 - minimapWidth - bannerImage.getWidth(), bottomY2 - bannerImage.getHeight() / 2,
						0);
			}
			ScaledGraphics graphics8 = graphics;
			GameScreen self5 = this;
			if (!paused2 && (GameCanvas.currentScreen == null || GameCanvas.currentScreen == self5)
					&& self5.counter != 2 && !GameCanvas.hudPanel.locked && !GameCanvas.tipPanel.busy
					&& !World.frozen && GameCanvas.overlay == null && !self5.chatPending
					&& !self5.chatInputOpen && !GameCanvas.itemMenu.active) {
				if (Constants.bonusA > 0 || Constants.bonusB > 0 && Constants.bonusLevel > 1) {
					graphics8.drawImage(backgroundImage2, 67, GameCanvas.screenHeight - 5 - 4,
							0);
				}
				if (GameCanvas.hudPanel.flags[0]) {
					graphics8.drawImage(autoImg, 77, GameCanvas.screenHeight - 5 - 4, 0);
				}
				// Tile coordinates come from pixel position divided by the 16-pixel tile size.
				Fonts.regular
						.drawText(graphics8, new StringBuffer(String.valueOf(player.x / 16)).append("/")
								.append(player.y / 16).toString(), 34, GameCanvas.screenHeight - 5 - 5,
								0, false);
			}
			if (GameCanvas.pointerSupported) {
				ScaledGraphics graphics9 = graphics;
				GameScreen self6 = this;
				if (GameCanvas.currentScreen == this && !self6.autoMove && !GameCanvas.hudPanel.locked
						&& !GameCanvas.itemMenu.active && !GameCanvas.tipPanel.busy && !World.frozen
						&& self6.counter != 2 && GameCanvas.overlay == null && !self6.chatPending
						&& !self6.chatInputOpen) {
					graphics9.drawImage(frameImages[0], 20, baseY, 0);
					if (HudPanel.selectedIndex == 0) {
						graphics9.drawImage(frameImages[1], buttonHeight + 16, panelY,
								0);
					}
					if (HudPanel.selectedIndex == 1) {
						graphics9.drawRegion(frameImages[1], 0, 0,
								ScaledGraphics.imageWidth(frameImages[1]),
								ScaledGraphics.imageHeight(frameImages[1]), 7, buttonHeight + 50, panelY + 15,
								0);
					}
					if (HudPanel.selectedIndex == 2) {
						graphics9.drawRegion(frameImages[1], 0, 0,
								ScaledGraphics.imageWidth(frameImages[1]),
								ScaledGraphics.imageHeight(frameImages[1]), 4, buttonHeight + 1, panelY + 15,
								0);
					}
					if (HudPanel.selectedIndex == 3) {
						graphics9.drawRegion(frameImages[1], 0, 0,
								ScaledGraphics.imageWidth(frameImages[1]),
								ScaledGraphics.imageHeight(frameImages[1]), 3, buttonHeight + 16, panelY + 49,
								0);
					}
					// Inside this block pointerSupported is already true, so the toggle image is
					// never drawn.
					if (!Collision.isModal() && !GameCanvas.pointerSupported) {
						graphics9.drawImage(
							toggleImages[self6.flipFlag ? 1
									: 0], centerX,
							bottomY,
							0);
					}
				}
			}
			ScaledGraphics graphics10 = graphics;
			ImageSlot slot;
			// The active-effect icon is drawn only once its image is cached; a slot that is
			// missing or not yet loaded draws nothing.
			if (activeEffectId != -1 && !paused2 && (slot = ImageCache.get(activeEffectId)) != null
					&& slot.image != null) {
				graphics10.drawImage(slot.image, 125, 2, 0);
				if (World.pendingItem != null && World.pendingItem.count > 0) {
					Fonts.regular.drawText(graphics10, new StringBuffer(String.valueOf(World.pendingItem.count))
							.toString(), 143, 6, 0, false);
				}
			}
		} catch (Exception ex) {
		}
	}

}
