/*
 * Plays skill and effect animations and launches the sprites that a skill fires at its targets.
 * Frame data is parsed from a resource file into an EffectLoader, which is kept in
 * ImageCache.objects under the numeric key resourceId + Canvas.idOffset. Each lookup by loadEffect
 * pushes its expiry 60000 ahead of GameUtil.now(), and purgeExpiredCache removes entries once that
 * time passes. Each tick, animate, advanceFrame, stepFrameClamped or runAction moves frameStep
 * through the loader's table to pick frame, and the paint methods draw that frame's parts, or a
 * frame the caller names, from the cached image. runAction fires once per effect, spawning sprites
 * per target; for the main hero it keeps them in children so applyParamsToItems can hand them
 * values that arrive later.
 */
package game5;

import game5.code.main.MainCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

public final class Effect extends Sprite {

	/**
	 * 0 means the init methods load nothing and runAction fires a Chaser; the id constructors set
	 * -1; other values choose a branch in runAction.
	 */
	public byte kind;
	/**
	 * Index into the loader's table; frame is the table value at this step.
	 */
	public byte frameStep = 0;
	/**
	 * Index into base.cache of the frame drawn by the paint methods that take no frame argument.
	 */
	private byte frame;
	/**
	 * Transform used by paintFrameWithFlag for every part.
	 */
	private byte drawMode;
	/**
	 * Seconds (multiplied by 1000 against GameUtil.now()) that a looping timerMode 2 or 3 waits
	 * before restarting; 0 or less restarts at once.
	 */
	private byte loopDelay;
	/**
	 * Per-target numbers passed to spawned sprites as timers, amounts or attacker ids; may be
	 * null, and may arrive after runAction through applyParamsToItems.
	 */
	public int[] values;
	/**
	 * Stays -1 except for ids 164 and 210; animate's case 3 reschedules timerEnd only when this is
	 * positive.
	 */
	private int timerFrame;
	private int timerSeconds;
	public ItemList targets = new ItemList();
	/**
	 * Sprites spawned for the main hero, kept so applyParamsToItems and hasActiveChildren can
	 * reach them; entries may be null.
	 */
	private ItemList children = new ItemList();
	public short skillId;
	/**
	 * This value plus Canvas.idOffset is both the cache key and the image id.
	 */
	public short resourceId;
	public int extra;
	private Hero owner;
	/**
	 * Raised once the cached loader reports loaded; nothing in this class sets it back to false.
	 */
	public boolean ready;
	public boolean blocking;
	public boolean visible;
	public boolean looping;
	public boolean busy = false;
	/**
	 * 0 plays once and locks the owner, 1 plays once, 2 runs until the time in duration, 3 loops
	 * forever; set by the timed constructors.
	 */
	private byte timerMode = 0;
	/**
	 * Makes the spawning part of runAction run only once per effect.
	 */
	private boolean triggered;
	/**
	 * -1 selects timerMode 3 and 0 selects mode 1; any other value is the GameUtil.now() time at
	 * which mode 2 sets finished.
	 */
	public long duration;
	private long timerEnd;
	/**
	 * Time of the last loop restart in animate; it starts at 0.
	 */
	private long lastTick;
	/**
	 * In timerMode 2, 0 holds the last frame and any other value loops.
	 */
	private int loopMode;

	/**
	 * Called from the static initializer; it constructs an ObjectTable and keeps no reference to
	 * it.
	 */
	public static void cinitclone() {
		new ObjectTable();
	}

	/**
	 * Copies skillId into resourceId and finds the parsed animation data. On a cache hit the
	 * entry's expiry moves 60000 past GameUtil.now() and ready is set if the entry is loaded. On a
	 * miss the resource file is read whole, parsed and cached with the same expiry. When the file
	 * can't be opened, ImageCache.getLoader is called instead. Exceptions are printed and leave
	 * ready as it was.
	 */
	private void loadEffect() {
		try {
			this.resourceId = this.skillId;
			// The key is the decimal string of the numeric sum, the same key every map lookup in
			// this class builds; for example, id 117 with an offset of 5 gives "122".
			EffectLoader cached = (EffectLoader) ImageCache.objects.get(resourceId + Canvas.idOffset + "");
			if (cached == null) {
				InputStream is = GameUtil.openResource("/datahd/effskill/" + resourceId);
				EffectLoader effectBase;
				if (is != null) {
					DataInputStream dis = new DataInputStream(is);
					// The result of available() is taken as the whole resource size and cast to
					// short before sizing the array.
					byte[] data = new byte[(short) dis.available()];
					dis.read(data, 0, data.length);
					effectBase = new EffectLoader();
					effectBase.parse(data);
					effectBase.expireAt = GameUtil.now() + 60000;
					ImageCache.objects.putString(resourceId + Canvas.idOffset + "", effectBase);
					// the earlier lookup was empty; readiness is picked up on a later ensureLoaded() pass
					this.markReady(cached);
					try {
						is.close();
						dis.close();
					} catch (Exception e) {
					}
				} else {
					// With no resource file, ready stays false, so ensureLoaded calls this method
					// again on the next draw.
					ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
				}
			} else {
				// Every hit extends the entry's life, so data that effects keep asking for is not
				// purged.
				cached.expireAt = GameUtil.now() + 60000;
				this.markReady(cached);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Removes every cache entry whose expireAt is at or before GameUtil.now(), which means it has
	 * not been looked up by loadEffect in the last 60000. Each value in ImageCache.objects is cast
	 * to EffectLoader, so the map must hold only those.
	 */
	public static void purgeExpiredCache() {
		for (Enumeration e = ImageCache.objects.entries.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			EffectLoader entry = (EffectLoader) ImageCache.objects.get(key);
			if (GameUtil.now() - entry.expireAt >= 0L) {
				ImageCache.objects.remove(key);
			}
		}
	}

	/**
	 * Prepares a runAction skill of the given kind aimed at roster. Kind 0 loads nothing and
	 * leaves skillId and resourceId as they were. Any other kind picks a fixed sprite id and loads
	 * it. Kinds 5, 11 to 16 and every unlisted kind share id 126.
	 */
	public final void initWithKind(int k, ItemList roster) {
		this.kind = (byte) k;
		this.targets = roster;
		if (k != 0) {
			// each kind uses a fixed effect sprite
			switch (this.kind) {
				case 1:
					this.skillId = 117;
					break;
				case 2:
					this.skillId = 128;
					break;
				case 3:
					this.skillId = 73;
					break;
				case 4:
					this.skillId = 68;
					break;
				case 5:
					this.skillId = 126;
					break;
				case 6:
					this.skillId = 48;
					break;
				case 7:
					this.skillId = 34;
					break;
				case 8:
					this.skillId = 43;
					break;
				case 9:
					this.skillId = 52;
					break;
				case 10:
					this.skillId = 65;
					break;
				case 11:
					this.skillId = 126;
					break;
				case 12:
					this.skillId = 126;
					break;
				case 13:
					this.skillId = 126;
					break;
				case 14:
					this.skillId = 126;
					break;
				case 15:
					this.skillId = 126;
					break;
				case 16:
					this.skillId = 126;
					break;
				default:
					this.skillId = 126;
					break;
			}
			this.loadEffect();
		}
	}

	/**
	 * Like initWithKind, but the caller supplies the sprite id; kind 0 still skips loading.
	 */
	public final void initWithSkill(int k, ItemList roster, int skillId) {
		this.kind = (byte) k;
		this.targets = roster;
		if (k != 0) {
			this.skillId = (short) skillId;
			this.loadEffect();
		}
	}

	/**
	 * Like initWithSkill; extra is stored even when kind is 0.
	 */
	public final void initWithSkillAndExtra(int k, ItemList roster, int skillId, int l) {
		this.kind = (byte) k;
		this.targets = roster;
		if (k != 0) {
			this.skillId = (short) skillId;
			this.loadEffect();
		}
		this.extra = l;
	}

	/**
	 * Leaves kind, skillId and timerMode at 0; the init methods fill them in.
	 */
	public Effect() {
	}

	/**
	 * The char argument only selects this overload. kind -1 lets the draw methods that test kind
	 * draw this effect, and in runAction it ends the hero's action.
	 */
	public Effect(int effectID, char dummy) {
		this.skillId = (short) effectID;
		this.loadEffect();
		this.kind = -1;
	}

	/**
	 * mode becomes drawMode, which only paintFrameWithFlag reads.
	 */
	public Effect(int effectID, byte mode) {
		this.skillId = (short) effectID;
		this.loadEffect();
		this.kind = -1;
		this.drawMode = mode;
	}

	public Effect(int i) {
		this.skillId = (short) i;
		this.loadEffect();
		this.kind = -1;
	}

	/**
	 * Timed effect. durationMs -1 gives timerMode 3, which loops forever. 0 gives mode 1, which
	 * plays once and sets finished. Anything else gives mode 2, where animate treats the value as
	 * the GameUtil.now() time at which finished is set. In mode 2, loopMode decides whether the
	 * animation loops or holds its last frame.
	 */
	public Effect(int effectId, long durationMs, boolean bool1, boolean bool2, boolean bool3, int loopMode) {
		// -1 keeps animate's case 3 from rescheduling timerEnd.
		this.timerFrame = -1;
		this.duration = durationMs;
		this.skillId = (short) effectId;
		this.loadEffect();
		this.kind = -1;
		if (durationMs == -1L) {
			this.timerMode = 3;
		} else if (durationMs == 0L) {
			this.timerMode = 1;
		} else {
			this.timerMode = 2;
		}

		this.visible = bool1;
		this.looping = bool2;
		this.blocking = bool3;
		this.loopMode = loopMode;
	}

	/**
	 * Positioned timed effect with the same duration rule. loopMode stays 0, so in mode 2 it holds
	 * its last frame.
	 */
	public Effect(int i, int i1, int i2, long l) {
		this.timerFrame = -1;
		this.duration = l;
		this.skillId = (short) i;
		this.loadEffect();
		this.kind = -1;
		this.posX = (short) i1;
		this.posY = (short) i2;
		if (l == -1L) {
			this.timerMode = 3;
			// Ids 164 and 210 get a repeating timer: timerEnd is set timerSeconds*1000 ahead (5000
			// for 164, 3000 for 210), and animate moves it forward by the same amount each time it
			// passes.
			if (i == 164) {
				this.timerSeconds = 5;
				this.timerFrame = 18;
				this.timerEnd = GameUtil.now() + this.timerSeconds * 1000;
			}

			if (i == 210) {
				this.timerSeconds = 3;
				this.timerFrame = 20;
				this.timerEnd = GameUtil.now() + this.timerSeconds * 1000;
			}
		} else if (l == 0L) {
			this.timerMode = 1;
		} else {
			this.timerMode = 2;
		}

	}

	/**
	 * Same as the four-argument timed constructor, but with the caller's loopMode.
	 */
	public Effect(int effectId, int x, int y, long duration, byte loopMode) {
		this.timerFrame = -1;
		this.duration = duration;
		this.skillId = (short) effectId;
		this.loadEffect();
		this.kind = -1;
		this.posX = (short) x;
		this.posY = (short) y;
		if (duration == -1L) {
			this.timerMode = 3;
			if (effectId == 164) {
				this.timerSeconds = 5;
				this.timerFrame = 18;
				this.timerEnd = GameUtil.now() + this.timerSeconds * 1000;
			}

			if (effectId == 210) {
				this.timerSeconds = 3;
				this.timerFrame = 20;
				this.timerEnd = GameUtil.now() + this.timerSeconds * 1000;
			}
		} else if (duration == 0L) {
			this.timerMode = 1;
		} else {
			this.timerMode = 2;
		}

		this.loopMode = loopMode;
	}

	/**
	 * Stores only the id and position. kind stays 0, so the draw methods that test kind skip this
	 * effect, while paintFrame, paintFrameAtSelf and paintOverlay still draw it. timerMode 0 makes
	 * animate play it once.
	 */
	public Effect(int id, int x, int y, int cooldown) {
		this.skillId = (short) id;
		this.posX = (short) x;
		this.posY = (short) y;
		this.loadEffect();
	}

	/**
	 * Only ever raises ready. A null or still-loading loader leaves it unchanged, which is how the
	 * cache-miss path of loadEffect ends.
	 */
	private void markReady(EffectLoader base) {
		if (base != null && base.loaded) {
			this.ready = base.loaded;
		}

	}

	/**
	 * Gate for every draw. When not ready it calls loadEffect again but still returns false, so
	 * the call that first finds the data loaded returns false, and drawing starts on the following
	 * call.
	 */
	private boolean ensureLoaded() {
		if (this.ready) {
			return true;
		} else {
			this.loadEffect();
			return false;
		}
	}

	/**
	 * Returns the loader's per-direction sections. While the data is not loaded it returns four
	 * null rows, so runAction's check on sections[direction] sees null and waits instead of
	 * failing for directions 0 to 3.
	 */
	public final byte[][] getFrameData() {
		EffectLoader entry = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
		return entry != null && (entry == null || entry.loaded) ? entry.sections : new byte[4][];
	}

	/**
	 * Draws the current frame's first part list at (x, y) when kind is nonzero, the data is ready
	 * and condition is true. Each Vertex names a Segment by z (source origin x1, y1 and size x2 by
	 * y2) plus an offset x, y; parts with kind 1 use transform 2, and the rest use 0. The source
	 * rectangle is clamped to the image: an origin past the edge restarts at 0 and the size is cut
	 * to fit, so image width 64, x1 50 and x2 30 draws 14 pixels wide.
	 */
	public final void drawIfVisible(ScaledGraphics g, int x, int y, boolean condition) {
		Vertex renderItem;
		Segment entry;
		int angle;
		int width;
		int height;
		int srcY;
		CachedImage ji;
		if (kind != 0) {
			if (this.ensureLoaded()) {
				if (condition == true) {
					EffectLoader base = (EffectLoader) ImageCache.objects
							.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
					// Same as base != null && base.loaded.
					if (base != null && (base == null || base.loaded)) {
						// A frame index outside the loaded frames draws nothing.
						if (frame < base.cache.size()) {
							ListPair pair1 = (ListPair) base.cache.get(frame);

							try {
								ItemList parts = pair1.first;

								for (int j = 0; j < parts.size(); ++j) {
									renderItem = (Vertex) parts.get(j);
									entry = base.frames[renderItem.z];
									// The image is fetched for each part; while it is missing,
									// parts are skipped instead of failing.
									if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
											&& ji.image != null) {
										angle = renderItem.x;
										width = entry.x2;
										height = entry.y2;
										short srcX = entry.x1;
										srcY = entry.y1;
										if (srcX > ji.image.getWidth()) {
											srcX = 0;
										}

										if (srcY > ji.image.getHeight()) {
											srcY = 0;
										}

										if (srcX + width > ji.image.getWidth()) {
											width = ji.image.getWidth() - srcX;
										}

										if (srcY + height > ji.image.getHeight()) {
											height = ji.image.getHeight() - srcY;
										}

										g.drawRegion(ji.image, srcX, srcY, width, height,
												renderItem.kind == 1 ? 2 : 0, x + angle, y + renderItem.y, 0);
									}
								}

								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						return;
					}

					return;
				}
			}
		}
	}

	/**
	 * Same drawing as drawIfVisible, without the condition. kind is tested before ensureLoaded, so
	 * a kind 0 effect never starts a load from here.
	 */
	public final void drawFrame(ScaledGraphics g, int x, int y) {
		if (kind == 0) {
			return;
		}
		if (ensureLoaded()) {
			EffectLoader base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			if (base != null && (base == null || base.loaded)) {
				if (frame < base.cache.size()) {
					ListPair pair = (ListPair) base.cache.get(frame);

					try {
						ItemList xx = pair.first;
						for (int k = 0; k < xx.size(); k++) {
							Vertex renderItem = (Vertex) xx.get(k);
							Segment entry = base.frames[renderItem.z];
							CachedImage ji;
							if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
									&& ji.image != null) {
								int angle = renderItem.x;
								int width = entry.x2;
								int height = entry.y2;
								short srcX = entry.x1;
								int srcY = entry.y1;
								if (srcX > ji.image.getWidth()) {
									srcX = 0;
								}
								if (srcY > ji.image.getHeight()) {
									srcY = 0;
								}
								if (srcX + width > ji.image.getWidth()) {
									width = ji.image.getWidth() - srcX;
								}
								if (srcY + height > ji.image.getHeight()) {
									height = ji.image.getHeight() - srcY;
								}
								g.drawRegion(ji.image, srcX, srcY, width, height, renderItem.kind == 1 ? 2 : 0, x + angle,
										y + renderItem.y, 0);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Draws the current frame's first list at (x, y) with no kind test, so effects with kind 0 are
	 * drawn too.
	 */
	public final void paintFrame(ScaledGraphics g, int x, int y) {
		Vertex renderItem;
		Segment entry;
		int angle;
		int width;
		int height;
		int srcY;
		CachedImage ji;
		if (this.ensureLoaded()) {
			EffectLoader base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			// Equivalent to !(base != null && base.loaded).
			if (base == null || base != null && !base.loaded) {
				return;
			}

			if (frame < base.cache.size()) {
				ListPair pair = (ListPair) base.cache.get(frame);

				try {
					ItemList first = pair.first;

					for (int i = 0; i < first.size(); ++i) {
						renderItem = (Vertex) first.get(i);
						entry = base.frames[renderItem.z];
						if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
								&& ji.image != null) {
							angle = renderItem.x;
							width = entry.x2;
							height = entry.y2;
							short srcX = entry.x1;
							srcY = entry.y1;
							if (srcX > ji.image.getWidth()) {
								srcX = 0;
							}

							if (srcY > ji.image.getHeight()) {
								srcY = 0;
							}

							if (srcX + width > ji.image.getWidth()) {
								width = ji.image.getWidth() - srcX;
							}

							if (srcY + height > ji.image.getHeight()) {
								height = ji.image.getHeight() - srcY;
							}

							g.drawRegion(ji.image, srcX, srcY, width, height, renderItem.kind == 1 ? 2 : 0,
									x + angle, y + renderItem.y, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					new StringBuffer(" loi tai e  ").append(resourceId).toString();
				}
			}
		}
	}

	/**
	 * Draws the current frame's second part list at (x, y) when condition is true. ensureLoaded
	 * runs before the kind test, so loading is retried even for kind 0 effects, which then draw
	 * nothing. Errors while drawing are swallowed without a trace.
	 */
	public final void paintSecondaryIfVisible(ScaledGraphics g, int x, int y, boolean condition) {
		if (ensureLoaded()) {
			if (kind == 0) {
				return;
			}
			if (condition == true) {
				EffectLoader base = (EffectLoader) ImageCache.objects
						.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
				if (base != null && (base == null || base.loaded)) {
					if (frame < base.cache.size()) {
						ListPair pair = (ListPair) base.cache.get(frame);

						try {
							ItemList second = pair.second;
							for (int z = 0; z < second.size(); z++) {
								Vertex renderItem = (Vertex) second.get(z);
								Segment entry = base.frames[renderItem.z];
								CachedImage ji;
								if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
										&& ji.image != null) {
									int offsetX = renderItem.x;
									int width = entry.x2;
									int height = entry.y2;
									short srcX = entry.x1;
									int srcY = entry.y1;
									if (srcX > ji.image.getWidth()) {
										srcX = 0;
									}
									if (srcY > ji.image.getHeight()) {
										srcY = 0;
									}
									if (srcX + width > ji.image.getWidth()) {
										width = ji.image.getWidth() - srcX;
									}
									if (srcY + height > ji.image.getHeight()) {
										height = ji.image.getHeight() - srcY;
									}
									g.drawRegion(ji.image, srcX, srcY, width, height, renderItem.kind == 1 ? 2 : 0,
											x + offsetX, y + renderItem.y, 0);
								}
							}
						} catch (Exception e) {
							new StringBuffer("loi ne ").append(skillId).toString();
						}

					}
				}
			}
		}
	}

	/**
	 * Draws exactly as paintFrame does: current frame, first list, at (x, y), with no kind test
	 * and a stack trace on error.
	 */
	public final void paintFrameLogged(ScaledGraphics g, int x, int y) {
		Vertex renderItem;
		Segment entry;
		int angle;
		int width;
		int height;
		int srcY;
		CachedImage ji;
		if (this.ensureLoaded()) {
			EffectLoader base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			if (base == null || base != null && !base.loaded) {
				return;
			}

			if (frame < base.cache.size()) {
				ListPair pair = (ListPair) base.cache.get(frame);

				try {
					ItemList first = pair.first;

					for (int i = 0; i < first.size(); ++i) {
						renderItem = (Vertex) first.get(i);
						entry = base.frames[renderItem.z];
						if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
								&& ji.image != null) {
							angle = renderItem.x;
							width = entry.x2;
							height = entry.y2;
							short srcX = entry.x1;
							srcY = entry.y1;
							if (srcX > ji.image.getWidth()) {
								srcX = 0;
							}

							if (srcY > ji.image.getHeight()) {
								srcY = 0;
							}

							if (srcX + width > ji.image.getWidth()) {
								width = ji.image.getWidth() - srcX;
							}

							if (srcY + height > ji.image.getHeight()) {
								height = ji.image.getHeight() - srcY;
							}

							g.drawRegion(ji.image, srcX, srcY, width, height, renderItem.kind == 1 ? 2 : 0,
									x + angle, y + renderItem.y, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					new StringBuffer(" loi tai e  ").append(resourceId).toString();
				}
			}
		}
	}

	/**
	 * Like paintFrame, but every part is drawn with drawMode as its transform, so the per-part
	 * flag in Vertex.kind has no effect here.
	 */
	public final void paintFrameWithFlag(ScaledGraphics g, int x, int y) {
		Vertex renderItem;
		Segment entry;
		int angle;
		int width;
		int height;
		int srcY;
		CachedImage ji;
		if (this.ensureLoaded()) {
			EffectLoader base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			if (base == null || base != null && !base.loaded) {
				return;
			}

			if (frame < base.cache.size()) {
				ListPair pair = (ListPair) base.cache.get(frame);

				try {
					ItemList first = pair.first;

					for (int i = 0; i < first.size(); ++i) {
						renderItem = (Vertex) first.get(i);
						entry = base.frames[renderItem.z];
						if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
								&& ji.image != null) {
							angle = renderItem.x;
							width = entry.x2;
							height = entry.y2;
							short srcX = entry.x1;
							srcY = entry.y1;
							if (srcX > ji.image.getWidth()) {
								srcX = 0;
							}

							if (srcY > ji.image.getHeight()) {
								srcY = 0;
							}

							if (srcX + width > ji.image.getWidth()) {
								width = ji.image.getWidth() - srcX;
							}

							if (srcY + height > ji.image.getHeight()) {
								height = ji.image.getHeight() - srcY;
							}

							g.drawRegion(ji.image, srcX, srcY, width, height, this.drawMode, x + angle, y + renderItem.y,
									0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					new StringBuffer(" loi tai e  ").append(resourceId).toString();
				}
			}
		}
	}

	/**
	 * Draws the current frame's first list anchored at this sprite's posX, posY instead of at
	 * coordinates from the caller.
	 */
	public final void paintFrameAtSelf(ScaledGraphics g) {
		Vertex renderItem;
		Segment entry;
		int z;
		int width;
		int height;
		int srcY;
		CachedImage ji;
		if (this.ensureLoaded()) {
			EffectLoader base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			if (base == null || base != null && !base.loaded) {
				return;
			}

			if (frame < base.cache.size()) {
				ListPair pair = (ListPair) base.cache.get(frame);

				try {
					ItemList first = pair.first;

					for (z = 0; z < first.size(); ++z) {
						renderItem = (Vertex) first.get(z);
						entry = base.frames[renderItem.z];
						if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
								&& ji.image != null) {
							int offsetX = renderItem.x;
							width = entry.x2;
							height = entry.y2;
							short srcX = entry.x1;
							srcY = entry.y1;
							if (srcX > ji.image.getWidth()) {
								srcX = 0;
							}

							if (srcY > ji.image.getHeight()) {
								srcY = 0;
							}

							if (srcX + width > ji.image.getWidth()) {
								width = ji.image.getWidth() - srcX;
							}

							if (srcY + height > ji.image.getHeight()) {
								height = ji.image.getHeight() - srcY;
							}

							g.drawRegion(ji.image, srcX, srcY, width, height, renderItem.kind == 1 ? 2 : 0,
									this.posX + offsetX, this.posY + renderItem.y, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					new StringBuffer(" loi tai e  ").append(resourceId).toString();
				}
			}
		}
	}

	/**
	 * Draws the current frame's second list at posX, posY, shifted down by y; errors are
	 * swallowed.
	 */
	public final void paintSecondaryFrame(ScaledGraphics g, int y) {
		if (this.ensureLoaded()) {
			EffectLoader base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			if (base == null || base != null && !base.loaded) {
				return;
			}

			if (frame < base.cache.size()) {
				ListPair pair = (ListPair) base.cache.get(frame);

				try {
					ItemList second = pair.second;

					for (int j = 0; j < second.size(); ++j) {
						Vertex renderItem = (Vertex) second.get(j);
						Segment entry = base.frames[renderItem.z];
						CachedImage ji;
						if ((ji = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
								&& ji.image != null) {
							int offsetX = renderItem.x;
							int width = entry.x2;
							int height = entry.y2;
							short srcX = entry.x1;
							int srcY = entry.y1;
							if (srcX > ji.image.getWidth()) {
								srcX = 0;
							}

							if (srcY > ji.image.getHeight()) {
								srcY = 0;
							}

							if (srcX + width > ji.image.getWidth()) {
								width = ji.image.getWidth() - srcX;
							}

							if (srcY + height > ji.image.getHeight()) {
								height = ji.image.getHeight() - srcY;
							}

							g.drawRegion(ji.image, srcX, srcY, width, height, renderItem.kind == 1 ? 2 : 0,
									this.posX + offsetX, this.posY + renderItem.y + y, 0);
						}
					}
				} catch (Exception e) {
					new StringBuffer("loi ne ").append(skillId).toString();
				}

			}
		}
	}

	/**
	 * Draws frame z's first list, not the current frame, at (x, y). For direction 2 or 6 the frame
	 * is mirrored about x: each part's transform toggles between 0 and 2, and its offset becomes
	 * -(offset + width). For example, a part covering x+10 to x+30 lands on x-30 to x-10.
	 */
	public final void paintFrameTransformed(ScaledGraphics g, int x, int y, int direction, int z) {
		EffectLoader base;
		ListPair pair1;
		ItemList parts;
		int j;
		Vertex part;
		Segment segment;
		CachedImage image;
		int offsetX;
		int width;
		int height;
		int srcX;
		short srcY;
		int transform;
		if (kind != 0) {
			if (this.ensureLoaded()) {
				base = (EffectLoader) ImageCache.objects
						.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
				if (base != null && (base == null || base.loaded)) {
					// z indexes base.cache directly; an index at or past the frame count draws
					// nothing.
					if (z < base.cache.size()) {
						pair1 = (ListPair) base.cache.get(z);

						try {
							parts = pair1.first;

							for (j = 0; j < parts.size(); ++j) {
								part = (Vertex) parts.get(j);
								segment = base.frames[part.z];
								if ((image = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
										&& image.image != null) {
									offsetX = part.x;
									width = segment.x2;
									height = segment.y2;
									srcX = segment.x1;
									srcY = segment.y1;
									if (srcX > image.image.getWidth()) {
										srcX = 0;
									}

									if (srcY > image.image.getHeight()) {
										srcY = 0;
									}

									if (srcX + width > image.image.getWidth()) {
										width = image.image.getWidth() - srcX;
									}

									if (srcY + height > image.image.getHeight()) {
										height = image.image.getHeight() - srcY;
									}

									transform = part.kind == 1 ? 2 : 0;
									if (direction == 2 || direction == 6) {
										if (transform == 2) {
											transform = 0;
										} else {
											transform = 2;
										}

										offsetX = -(offsetX + width);
									}

									g.drawRegion(image.image, srcX, srcY, width, height, transform, x + offsetX,
											y + part.y, 0);
								}
							}

							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					return;
				}

				return;
			}
		}
	}

	/**
	 * Second-list counterpart of paintFrameTransformed, with the same mirroring for directions 2
	 * and 6. Loading is retried before the kind 0 test, and drawing errors are swallowed.
	 */
	public final void paintSecondaryTransformed(ScaledGraphics g, int x, int y, int direction, int z) {
		if (this.ensureLoaded()) {
			EffectLoader base;
			ListPair pair5;
			ItemList xx;
			int k;
			Vertex vv;
			Segment se;
			CachedImage img;
			int yy;
			int tt;
			int hh;
			int srcX;
			int srcY;
			int transform;
			if (this.kind == 0) {
				return;
			}
			base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			if (base != null && (base == null || base.loaded)) {
				if (z < base.cache.size()) {
					pair5 = (ListPair) base.cache.get(z);

					try {
						xx = pair5.second;

						for (k = 0; k < xx.size(); ++k) {
							vv = (Vertex) xx.get(k);
							se = base.frames[vv.z];
							if ((img = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
									&& img.image != null) {
								yy = vv.x;
								tt = se.x2;
								hh = se.y2;
								srcX = se.x1;
								srcY = se.y1;
								if (srcX > img.image.getWidth()) {
									srcX = 0;
								}

								if (srcY > img.image.getHeight()) {
									srcY = 0;
								}

								if (srcX + tt > img.image.getWidth()) {
									tt = img.image.getWidth() - srcX;
								}

								if (srcY + hh > img.image.getHeight()) {
									hh = img.image.getHeight() - srcY;
								}

								transform = vv.kind == 1 ? 2 : 0;
								if (direction == 2 || direction == 6) {
									if (transform == 2) {
										transform = 0;
									} else {
										transform = 2;
									}

									yy = -(yy + tt);
								}

								g.drawRegion(img.image, srcX, srcY, tt, hh, transform, x + yy, y + vv.y, 0);
							}
						}
					} catch (Exception e) {
						new StringBuffer("loi ne ").append(skillId).toString();
					}
				}
			}
		}
	}

	/**
	 * Mirrored drawing of frame z's first list, as in paintFrameTransformed, but the loader comes
	 * from ImageCache.getLoader instead of a direct map lookup.
	 */
	public final void paintFrameMirrored(ScaledGraphics g, int x, int y, int direction, int z) {
		if (this.kind == 0) {
			return;
		}
		if (ensureLoaded()) {
			EffectLoader base = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
			if (base == null || base != null && !base.loaded) {
				return;
			}
			if (z < base.cache.size()) {
				ListPair pair = (ListPair) base.cache.get(z);

				try {
					ItemList first = pair.first;
					for (int i = 0; i < first.size(); i++) {
						Vertex vv = (Vertex) first.get(i);
						Segment se = base.frames[vv.z];
						CachedImage img;
						if ((img = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
								&& img.image != null) {
							int yy = vv.x;
							int tt = se.x2;
							int hh = se.y2;
							short srcX = se.x1;
							int srcY = se.y1;
							if (srcX > img.image.getWidth()) {
								srcX = 0;
							}
							if (srcY > img.image.getHeight()) {
								srcY = 0;
							}
							if (srcX + tt > img.image.getWidth()) {
								tt = img.image.getWidth() - srcX;
							}
							if (srcY + hh > img.image.getHeight()) {
								hh = img.image.getHeight() - srcY;
							}
							int transform = vv.kind == 1 ? 2 : 0;
							if (direction == 2 || direction == 6) {
								if (transform == 2) {
									transform = 0;
								} else {
									transform = 2;
								}

								yy = -(yy + tt);
							}
							g.drawRegion(img.image, srcX, srcY, tt, hh, transform, x + yy, y + vv.y, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Mirrored drawing of frame z's second list. The image is fetched once before the loop and
	 * shared by all parts, so if it is missing the whole frame is skipped.
	 */
	public final void paintFrameMirroredShared(ScaledGraphics g, int x, int y, int direction, int z) {
		if (this.ensureLoaded()) {
			if (kind == 0) {
				return;
			}
			EffectLoader base = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
			if (base != null && (base == null || base.loaded)) {
				if (z < base.cache.size()) {
					ListPair pair = (ListPair) base.cache.get(z);
					try {
						ItemList second = pair.second;
						CachedImage img = ImageCache
								.getImage((short) (resourceId + Canvas.idOffset));
						for (int i = 0; i < second.size(); i++) {
							Vertex vv = (Vertex) second.get(i);
							Segment se = base.frames[vv.z];
							if (img != null && img.image != null) {
								int yy = vv.x;
								int tt = se.x2;
								int hh = se.y2;
								short srcX = se.x1;
								int srcY = se.y1;
								if (srcX > img.image.getWidth()) {
									srcX = 0;
								}
								if (srcY > img.image.getHeight()) {
									srcY = 0;
								}
								if (srcX + tt > img.image.getWidth()) {
									tt = img.image.getWidth() - srcX;
								}
								if (srcY + hh > img.image.getHeight()) {
									hh = img.image.getHeight() - srcY;
								}
								int transform = vv.kind == 1 ? 2 : 0;
								if (direction == 2 || direction == 6) {
									if (transform == 2) {
										transform = 0;
									} else {
										transform = 2;
									}
									yy = -(yy + tt);
								}
								g.drawRegion(img.image, srcX, srcY, tt, hh, transform, x + yy, y + vv.y, 0);
							}
						}
					} catch (Exception e) {
						new StringBuffer("loi ne ").append(skillId).toString();
					}
				}
			}
		}
	}

	/**
	 * Draws the current frame's second list at (x, y), with no mirroring and no kind test; errors
	 * are swallowed.
	 */
	public final void paintSecondary(ScaledGraphics g, int x, int y) {
		EffectLoader base;
		ListPair pair5;
		ItemList xx;
		int k;
		Vertex vv;
		Segment se;
		CachedImage img;
		int yy;
		int tt;
		int hh;
		int srcX;
		int srcY;
		if (ensureLoaded()) {
			base = (EffectLoader) ImageCache.objects
					.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
			if (base != null && (base == null || base.loaded)) {
				if (frame < base.cache.size()) {
					pair5 = (ListPair) base.cache.get(frame);

					try {
						xx = pair5.second;

						for (k = 0; k < xx.size(); ++k) {
							vv = (Vertex) xx.get(k);
							se = base.frames[vv.z];
							if ((img = ImageCache.getImage((short) (resourceId + Canvas.idOffset))) != null
									&& img.image != null) {
								yy = vv.x;
								tt = se.x2;
								hh = se.y2;
								srcX = se.x1;
								srcY = se.y1;
								if (srcX > img.image.getWidth()) {
									srcX = 0;
								}

								if (srcY > img.image.getHeight()) {
									srcY = 0;
								}

								if (srcX + tt > img.image.getWidth()) {
									tt = img.image.getWidth() - srcX;
								}

								if (srcY + hh > img.image.getHeight()) {
									hh = img.image.getHeight() - srcY;
								}

								g.drawRegion(img.image, srcX, srcY, tt, hh, vv.kind == 1 ? 2 : 0, x + yy, y + vv.y, 0);
							}
						}
					} catch (Exception e) {
						new StringBuffer("loi ne ").append(skillId).toString();
					}
				}
			}
		}
	}

	/**
	 * Draws the list returned by the frame pair's merge() at posX, posY. It draws when the sprite
	 * is not hidden, or regardless of hidden while MainCanvas.effects.flags[2] is set.
	 */
	public final void paintOverlay(ScaledGraphics g) {
		if (ensureLoaded()) {
			if (!hidden || MainCanvas.effects.flags[2]) {
				EffectLoader base = (EffectLoader) ImageCache.objects
						.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
				if (base != null && (base == null || base.loaded)) {
					if (frame < base.cache.size()) {
						ListPair pair = (ListPair) base.cache.get(frame);

						try {
							ItemList second = pair.merge();

							for (int i = 0; i < second.size(); ++i) {
								Vertex vv = (Vertex) second.get(i);
								Segment se = base.frames[vv.z];
								CachedImage img;
								if ((img = ImageCache
										.getImage((short) (resourceId + Canvas.idOffset))) != null
										&& img.image != null) {
									int yy = vv.x;
									int tt = se.x2;
									int hh = se.y2;
									short srcX = se.x1;
									int srcY = se.y1;
									if (srcX > img.image.getWidth()) {
										srcX = 0;
									}

									if (srcY > img.image.getHeight()) {
										srcY = 0;
									}

									if (srcX + tt > img.image.getWidth()) {
										tt = img.image.getWidth() - srcX;
									}

									if (srcY + hh > img.image.getHeight()) {
										hh = img.image.getHeight() - srcY;
									}

									g.drawRegion(img.image, srcX, srcY, tt, hh, vv.kind == 1 ? 2 : 0, this.posX + yy,
											this.posY + vv.y, 0);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	/**
	 * Hands late-arriving values to spawned children. Entry i of values goes to child i, or is
	 * split across the three or five children each target gets for kinds 7 and 13. Kinds 2
	 * and 8 give the whole array to the first child. Kind 9 sets attackerId on each arrow.
	 * Children that already have a timer or attacker above zero are left alone.
	 */
	public final void applyParamsToItems() {
		int i;
		Sprite item;
		// runAction spawns 3 children per target for kind 7 and 5 for kind 13. For example, kind 7
		// with values {90, 30}: children 0 to 2 each get 90/3 = 30, and children 3 to 5 each get
		// 30/3 = 10.
		int per = this.kind == 7 ? 3 : (this.kind == 13 ? 5 : 1);
		if (this.kind != 2 && this.kind != 8 && this.kind != 9) {
			for (i = 0; i < this.children.size(); ++i) {
				item = (Sprite) this.children.get(i);
				// values must be non-null and hold one entry for each group of per children, or
				// the index runs past its end.
				if (item != null && item.getTimer() <= 0) {
					item.setTimer(this.values[i / per] / per);
				}
			}
		}

		if ((this.kind == 2 || this.kind == 8) && this.children.size() > 0) {
			// For kinds 2 and 8, an item is only added when runAction ran with null values, so an
			// empty children list, or a null first item, is skipped.
			item = (Sprite) this.children.get(0);
			if (item != null) {
				item.params = this.values;
			}
		}

		if (this.kind == 9) {
			for (i = 0; i < this.children.size(); ++i) {
				// Kind 9 children are the ArrowShots that runAction tracks only when values was
				// null.
				ArrowShot shot = (ArrowShot) this.children.get(i);
				if (shot != null && shot.attackerId <= 0) {
					shot.attackerId = this.values[i];
				}
			}

		}
	}

	/**
	 * Per-tick driver for a skill effect cast by hero. It advances the frame through the loader's
	 * table, then, guarded by triggered, spawns the skill's sprites once. Kind 0 fires a Chaser at
	 * the first target straight away. Other kinds wait until ready and until the hero's own effect
	 * animation reaches the threshold its loader lists for the hero's direction. Exceptions are
	 * caught and printed.
	 */
	public final void runAction(Hero hero) {
		EffectLoader loader;
		EffectLoader heroLoader;
		HitEffect hitEffect;
		Sprite missile3;
		Sprite chaser;
		Sprite orbit;
		Sprite homingShot2;
		Sprite homingShot3;
		Sprite explosionOrb;
		Sprite projectile;
		ArrowShot arrow;
		try {
			loader = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
			// Nothing happens, not even the frame advance, until this effect's loader has loaded.
			if (loader != null && (loader == null || loader.loaded)) {
				// Kind 30 locks the hero when it fires; every later call unlocks it, so the lock
				// lasts until the next tick.
				if (kind == 30) {
					hero.setLocked(false);
				}
				if (kind != 0
						&& loader.table != null) {
					// frameStep runs one step past the table before wrapping. With a table of 4,
					// steps 1 to 3 show table[1..3], step 4 keeps the previous frame, and step 5
					// wraps to 0 and shows table[0].
					frameStep++;
					if (frameStep > loader.table.length) {
						frameStep = 0;
					}

					if (frameStep < loader.table.length) {
						frame = loader.table[frameStep];
					}
				}

				if (!triggered) {
					// Kind 0 checks neither ready nor the hero's animation; it fires as soon as a
					// first target is present.
					if (kind == 0) {
						Entity target = (Entity) targets.get(0);
						if (target != null) {
							hero.mode = 0;
							chaser = new Chaser(hero, target);
							if (values != null) {
								chaser.setTimer(values[0]);
							}
							// Only spawns for the main hero are tracked in children.
							if (hero.equals(GameState.mainHero)) {
								children.add(chaser);
							}
							EffectList.addDrawable(chaser);
							triggered = true;
						}
					} else {
						if (ready) {
							int direction = hero.direction;
							// Direction 2 reads the thresholds of direction 3.
							if (direction == 2) {
								direction = 3;
							}
							// Kinds above 21, and negative kinds, end the hero's current non-busy
							// effect before the threshold check.
							if (hero.currentEffect != null && !hero.currentEffect.busy && (kind > 21 || kind < 0)) {
								hero.endAction();
								hero.actionState = 0;
							}
							// Waits until the hero's current effect has frame data for this
							// direction and hero.counter has reached that loader's params entry;
							// for example, params[3] = 5 fires on the first tick with counter 5 or
							// more.
							if (hero.currentEffect.getFrameData()[direction] == null || hero.counter < ((heroLoader = ImageCache
									.getLoader(
											(short) (hero.currentEffect.resourceId + Canvas.idOffset))) != null
									&& (heroLoader == null || heroLoader.loaded) ? heroLoader.params : null)[direction]) {
								return;
							}
							// Set before any spawning, so each early return below still prevents a
							// second trigger.
							triggered = true;

							// Kind 2, and a busy effect, don't start an attack through GameState.
							if (kind != 2 && !busy) {
								GameState.startAttack(hero.direction, hero.attackKind, hero);
							}
							// A hero that is not ready loses its targets and spawns nothing,
							// unless MainCanvas.effects.flags[2] is set.
							if (!hero.isReady() && !MainCanvas.effects.flags[2]) {
								targets.clear();
								return;
							}
							if (targets == null || targets.size() <= 0) {
								return;
							}
							// Where values is present, entry i goes to target i's sprite as a
							// timer or amount, and a shorter array leaves later targets without
							// one.
							switch (kind) {
								case 1:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											Sprite missile = new Missile4(hero.posX, hero.posY,
													target.posX,
													target.posY, 65);
											missile.setTarget(target);
											missile.setOwner(hero);
											if (values != null && i < values.length) {
												missile.setTimer(values[i]);
											}
											if (hero.equals(GameState.mainHero)) {
												children.add(missile);
											}
											EffectList.addDrawable(missile);
										}
									}
									return;
								case 2: {
									// With values, the SkillEffect2 gets them at once and isn't
									// tracked. Without values it is tracked, so applyParamsToItems
									// can hand them over later. Kinds 8 and 9 follow the same
									// pattern.
									if (values != null) {
										SkillEffect2 skillEffect2 = new SkillEffect2(hero, targets, (byte) 0, values);
										EffectList.addDrawable(skillEffect2);
										return;
									}
									SkillEffect2 skillEffect2 = new SkillEffect2(hero, targets,
											(byte) 0);
									children.add(skillEffect2);
									EffectList.addDrawable(skillEffect2);
									return;
								}
								case 3:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											Sprite missile = new Missile3(hero.posX,
													(short) (hero.posY - 30),
													target, (byte) 2, (byte) -2, (byte) 0, (byte) 30);

											if (values != null && i < values.length) {
												missile.setTimer(values[i]);
											}
											if (hero.equals(GameState.mainHero)) {
												children.add(missile);
											}
											missile.setOwner(hero);
											EffectList.addDrawable(missile);
										}
									}
									return;
								case 4:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											// With values, each HitEffect gets its entry (0 past
											// the end) and nothing is tracked. Without values, a
											// null is tracked for the main hero, which keeps one
											// children slot per target.
											if (values != null && values.length > 0) {
												EffectList.addDrawable(
														new HitEffect(hero.posX,
																(short) (hero.posY - 30),
																target,
																hero, i < this.values.length
																		? values[i]
																		: 0));
											} else {
												EffectList.addDrawable(
														hitEffect = new HitEffect(
																hero.posX,
																(short) (hero.posY - 30),
																target, hero));
												if (hero.equals(GameState.mainHero)) {
													children.add(null);
												}
											}
										}
									}
									return;
								case 5:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											missile3 = new Missile3(hero.posX,
													(short) (hero.posY - 30),
													target.posX, target.posY, (byte) 6, (byte) -3,
													(byte) 0, (byte) 30);
											missile3.setOwner(hero);
											if (hero.equals(GameState.mainHero)) {
												children.add(missile3);
											}
											if (values != null && i < values.length) {
												missile3.setTimer(values[i]);
											}
											missile3.setTarget(target);
											EffectList.addDrawable(missile3);
										}
									}
									return;
								case 6:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											homingShot2 = new HomingShot2(hero.posX,
													hero.posY,
													target);
											if (hero.equals(GameState.mainHero)) {
												children.add(homingShot2);
											}
											if (this.values != null && i < this.values.length) {
												homingShot2.setTimer(values[i]);
											}
											homingShot2.setOwner(hero);
											EffectList.addUpdatable(homingShot2);
										}
									}
									return;
								case 7:
									// Three HomingShot3 per target, with last arguments 0, 3 and
									// 6, each getting a third of the target's value by integer
									// division, so 100 gives 33 each.
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											homingShot3 = new HomingShot3(hero.posX,
													hero.posY, target,
													0);
											if (hero.equals(GameState.mainHero)) {
												children.add(homingShot3);
											}
											if (values != null && i < values.length) {
												homingShot3.setTimer(values[i] / 3);
											}
											homingShot3.setOwner(hero);
											EffectList.addUpdatable(homingShot3);
											Sprite homing = new HomingShot3(hero.posX, hero.posY,
													target,
													3);
											homing.setOwner(hero);
											if (hero.equals(GameState.mainHero)) {
												children.add(homing);
											}
											if (values != null && i < values.length) {
												homing.setTimer(values[i] / 3);
											}
											EffectList.addUpdatable(homing);
											Sprite homing1 = new HomingShot3(hero.posX, hero.posY,
													target,
													6);
											homing1.setOwner(hero);
											if (hero.equals(GameState.mainHero)) {
												children.add(homing1);
											}
											if (values != null && i < values.length) {
												homing1.setTimer(values[i] / 3);
											}
											EffectList.addUpdatable(homing1);
										}
									}
									return;
								case 8:
									if (values != null) {
										orbit = new OrbitAttack(hero.posX, hero.posY,
												targets, values);
										orbit.setOwner(hero);
										EffectList.addUpdatable(orbit);
										return;
									}
									orbit = new OrbitAttack(hero.posX, hero.posY,
											targets);
									orbit.setOwner(hero);
									EffectList.addUpdatable(orbit);
									children.add(orbit);
									return;
								case 9:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											if (values != null) {
												// Arrows go to GameState.shopItems rather than
												// EffectList; the amount is values[i], or 0 when the
												// array is shorter.
												arrow = new ArrowShot();
												int amount = 0;
												if (i < values.length) {
													amount = values[i];
												}
												arrow.launch(hero.posX, hero.posY, hero, target, amount,
														122, 123, 124, 135, (byte) 1, (byte) 20);
												GameState.shopItems.add(arrow);
											} else {
												arrow = new ArrowShot();
												arrow.launch(hero.posX, hero.posY, hero, target, 0, 122,
														123, 124,
														135, (byte) 1, (byte) 20);
												GameState.shopItems.add(arrow);
												children.add(arrow);
											}
										}
									}
									return;
								case 10:
									// The sound is queued once for the whole cast, not once per
									// target.
									GameState.pendingSound = 103;
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											explosionOrb = new ExpandingRing(target);
											explosionOrb.setOwner(hero);
											if (hero.equals(GameState.mainHero)) {
												children.add(explosionOrb);
											}
											if (values != null && i < values.length) {
												explosionOrb.setTimer(values[i]);
											}
											EffectList.addDrawable(explosionOrb);
										}
									}
									return;
								case 11:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											// The emitter starts 80 to the left of and 40 above
											// the target.
											explosionOrb = new FireEmitter(
													(short) (target.posX - 80),
													(short) (target.posY - 40),
													target);
											if (values != null && i < values.length) {
												explosionOrb.setTimer(values[i]);
											}
											if (hero.equals(GameState.mainHero)) {
												children.add(explosionOrb);
											}
											EffectList.addDrawable(explosionOrb);
										}
									}
									return;
								case 12:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											EffectList.addTopEffect(63, target.posX, target.posY);
											if (values != null && i < values.length) {
												// The last argument is -1 when the hero stands to
												// the right of the target and 1 otherwise; targets
												// without a value get no playEffect call.
												playEffect(values[i], 0, target.posX, target.posY,
														hero.posX > target.posX ? -1
																: 1);
											}
										}
									}
									return;
								case 13:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											target.onAlert(alertLevel);
										}
										// Five ArcShots per target, with fifth arguments 0, 3, 6,
										// 9 and 12, each getting a fifth of the target's value.
										for (int j = 0; j < 5; j++) {
											ArcShot arcShot = new ArcShot(hero.posX, hero.posY - 25,
													target.posX, target.posY, j * 3, 13, hero,
													target);
											if (values != null && i < values.length) {
												arcShot.setTimer(values[i] / 5);
											}
											if (hero.equals(GameState.mainHero)) {
												children.add(arcShot);
											}
											EffectList.addDrawable(arcShot);
										}
									}
									return;
								case 14:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										Sprite arcProjectile = new ArcProjectile(hero.posX, hero.posY,
												target.posX, target.posY, hero, target);
										if (values != null && i < values.length) {
											arcProjectile.setTimer(values[i]);
										}
										if (hero.equals(GameState.mainHero)) {
											children.add(arcProjectile);
										}
										EffectList.addDrawable(arcProjectile);
									}
									return;
								case 15:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										Sprite homingShot1 = new HomingShot(hero.posX,
												hero.posY, hero,
												target);
										if (values != null && i < values.length) {
											homingShot1.setTimer(values[i]);
										}
										if (hero.equals(GameState.mainHero)) {
											children.add(homingShot1);
										}
										EffectList.addUpdatable(homingShot1);
									}
									return;
								case 16:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										Sprite burstEffect = new BurstEffect(target.posX,
												target.posY,
												hero);
										if (values != null && i < values.length) {
											// Each BurstEffect gets a quarter of the value and is
											// not tracked.
											burstEffect.setTimer(values[i] / 4);
										}
										EffectList.addDrawable(burstEffect);
									}
									return;
								case 17:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											EffectList.addTopEffect(56, target.posX, target.posY);
											if (values != null && i < values.length) {
												playEffect(values[i], 0, target.posX, target.posY,
														hero.posX > target.posX ? -1
																: 1);
											}
										}
									}
									return;
								case 18:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										int p = 0;
										if (values != null && i < values.length) {
											p = values[i];
										}
										EffectList.addDrawable(
												new BouncingOrb(target.posX, target.posY, p, hero,
														target));
									}
									return;
								case 19:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										int p = 0;
										if (target != null) {
											if (values != null && i < values.length) {
												p = values[i];
												// The halved value, for example 75 to 37, goes to
												// both playEffect and the Explosion.
												p /= 2;
											}
											assets.spawnSprite(target.posX, target.posY, 67);
											assets.spawnFlash(target.posX, target.posY, 14);
											playEffect(p, 0, target.posX, target.posY,
													hero.posX > target.posX ? -1 : 1);
											EffectList.addTopEffect(57, target.posX, target.posY);
											EffectList.addDrawable(
													explosionOrb = new Explosion(hero, target, p));
										}
									}
									return;
								case 20:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											int p = 0;
											if (values != null && i < values.length) {
												p = values[i];
											}
											EffectList.addDrawable(
													projectile = new Projectile(hero.posX, hero.posY,
															target, hero, p));
										}
									}
									return;
								case 21:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										if (target != null) {
											int p = 0;
											if (values != null && i < values.length) {
												p = values[i];
												// Halved the same way and passed to playEffect and
												// GameState.spawnHit.
												p /= 2;
											}
											playEffect(p, 0, target.posX, target.posY,
													hero.posX > target.posX ? -1 : 1);
											EffectList.addTopEffect(11, target.posX, target.posY);
											GameState.spawnHit(18, hero, target, hero.posX,
													hero.posY, p,
													16);
										}
									}
									return;
								// Kind 22 fires nothing and does not end the action.
								case 22:
									return;
								// Kinds 23 to 45 end the main hero's action; 25 to 27, 30, 32 and
								// 33 spawn something first.
								case 23:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 24:
									targets.clear();
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 25:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										Sprite shotor = new Shooter(hero, target);
										EffectList.addDrawable(shotor);
									}
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 26:
									for (int i = 0; i < targets.size(); i++) {
										Entity target = (Entity) targets.get(i);
										Sprite impactEffect = new HomingShot3(hero.posX,
												hero.posY,
												target, 0);
										EffectList.addUpdatable(impactEffect);
									}
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 27: {
									SkillEffect2 skillEffect2 = new SkillEffect2(hero,
											targets,
											(byte) 11);
									EffectList.addDrawable(skillEffect2);
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								}
								case 28:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 29:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 30: {
									hero.setLocked(true);
									SkillEffect2 skillEffect2 = new SkillEffect2(hero,
											targets,
											(byte) 14);
									EffectList.addDrawable(skillEffect2);
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								}
								case 31:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 32: {
									SkillEffect2 skillEffect2 = new SkillEffect2(hero,
											targets,
											(byte) 10);
									EffectList.addDrawable(skillEffect2);
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								}
								case 33: {
									SkillEffect2 skillEffect2 = new SkillEffect2(hero,
											targets,
											(byte) 17);
									EffectList.addDrawable(skillEffect2);
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								}
								case 34:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 35:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 36:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 37:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 38:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 39:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 40:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 41:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 42:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 43:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 44:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
								case 45:
									if (hero.equals(GameState.mainHero)) {
										hero.endAction();
									}
									return;
							}
							// Kinds without a case, including -1 from the id constructors, end the
							// main hero's action here.
							if (hero.equals(GameState.mainHero)) {
								hero.endAction();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * animate locks this owner when a timerMode 0 run finishes, unless the owner has already
	 * finished.
	 */
	public final void setOwner(Hero hero) {
		this.owner = hero;
	}

	/**
	 * Steps frameStep and wraps it to 0 past the last index, so a table of 3 entries cycles 1, 2,
	 * 0, 1. It needs ready and a loaded loader; any error, such as a missing table, leaves frame
	 * unchanged.
	 */
	public final void advanceFrame() {
		if (this.ready) {
			EffectLoader base = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
			if (base != null && (base == null || base.loaded)) {
				try {
					++frameStep;
					if (frameStep > base.table.length - 1) {
						frameStep = 0;
					}
					frame = base.table[frameStep];
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Steps frameStep toward the last table index and stays there: with 5 entries it goes 1, 2, 3,
	 * 4, 4.
	 */
	public final void stepFrameClamped() {
		if (this.ready) {
			EffectLoader base = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
			if (base != null && (base == null || base.loaded)) {
				if (frameStep < base.table.length) {
					++frameStep;
				}

				if (frameStep > base.table.length - 1) {
					frameStep = (byte) (base.table.length - 1);
				}

				frame = base.table[frameStep];
			}
		}
	}

	/**
	 * Returns the loader's frame table, or null until it has loaded; as a side effect it sets
	 * ready once loaded.
	 */
	public final byte[] getFrames() {
		EffectLoader base = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
		if (base != null && (base == null || base.loaded)) {
			if (base != null && !this.ready) {
				this.ready = base.loaded;
			}

			return base.table;
		} else {
			return null;
		}
	}

	/**
	 * Per-tick frame advance chosen by timerMode. It also sets ready once the loader has loaded,
	 * and returns at once for a loader with no frames. Modes 0 and 1 play the table once and set
	 * finished; mode 2 loops or holds until duration passes; mode 3 loops forever, optionally
	 * waiting loopDelay between passes. Exceptions are swallowed.
	 */
	public final void animate() {
		EffectLoader base = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
		if (base != null && (base == null || base.loaded)) {
			if (base != null && !this.ready) {
				this.ready = base.loaded;
			}
			if (base.cache.size() <= 0) {
				return;
			}
			try {
				switch (this.timerMode) {
					case 0:
						++this.frameStep;
						// On step 15, resource 11 spawns a flash 20 below the effect and queues a
						// sound from Canvas.nextIntInRange(1, 5).
						if (this.resourceId == 11 && this.frameStep == 15) {
							assets.spawnFlash(this.posX, this.posY + 20, 55);
							GameState.pendingSound = Canvas.nextIntInRange(1, 5);
						}

						if (this.frameStep > base.table.length) {
							this.finished = true;
							this.frameStep = 0;
							if (this.resourceId == 63) {
								GameState.pendingSound = Canvas.nextIntInRange(1, 5);
							}
							// At the end of a mode 0 run, the owner is locked if one was set and
							// hasn't finished.
							if (this.owner != null && !this.owner.finished) {
								this.owner.setLocked(true);
							}
						}
						// When frameStep equals table.length this index throws, and the empty
						// catch leaves frame at its last value for that tick.
						this.frame = base.table[this.frameStep];
						break;
					case 1:
						++this.frameStep;
						if (this.frameStep > base.table.length) {
							this.frameStep = 0;
							this.finished = true;
						}

						this.frame = base.table[this.frameStep];
						break;
					case 2:
						++this.frameStep;
						if (this.frameStep > base.table.length) {
							// loopMode 0 parks on the last index. The next increment reaches
							// table.length, which the guard below skips, and the one after parks
							// it again, so the last frame stays on screen.
							if (this.loopMode == 0) {
								this.frameStep = (byte) (base.table.length - 1);
							} else if (this.loopDelay > 0) {
								// lastTick starts at 0, so the first wrap restarts at once. Later
								// wraps restart only when more than loopDelay * 1000 has passed
								// since the previous restart, for example 2000 for a delay of 2.
								// Until then frameStep keeps counting past the end and frame keeps
								// its last value.
								if (GameUtil.now() - this.lastTick > this.loopDelay * 1000) {
									this.frameStep = 0;
									this.lastTick = GameUtil.now();
								}
							} else {
								this.frameStep = 0;
							}
						}

						// finished is set once GameUtil.now() passes duration, and the animation
						// keeps stepping afterwards.
						if (this.duration - GameUtil.now() < 0L) {
							this.finished = true;
						}

						if (this.frameStep < base.table.length) {
							this.frame = base.table[this.frameStep];
						}
						break;
					// timerMode only takes 0 to 3 in this class, so this branch does nothing; case
					// 3 below is still chosen normally despite coming after default.
					default:
						break;
					case 3:
						// For ids 164 and 210, timerEnd moves timerSeconds ahead each time it
						// expires; other effects keep timerFrame at -1 and skip this.
						if (this.timerFrame != -1 && this.timerFrame > 0 && this.timerEnd - GameUtil.now() <= 0L) {
							this.timerEnd = GameUtil.now() + this.timerSeconds * 1000;
						}
						++this.frameStep;
						if (this.frameStep > base.table.length) {
							if (this.loopDelay > 0) {
								if (GameUtil.now() - this.lastTick > this.loopDelay * 1000) {
									this.frameStep = 0;
									this.lastTick = GameUtil.now();
								}
							} else {
								this.frameStep = 0;
							}
						}

						if (this.frameStep < base.table.length) {
							this.frame = base.table[this.frameStep];
						}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Skips null entries, which case 4 in runAction can add.
	 */
	public final boolean hasActiveChildren() {
		for (int s = 0; s < this.children.size(); ++s) {
			Sprite item = (Sprite) this.children.get(s);
			if (item != null && item.active) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the loaded loader's count field, or 0 while it is not loaded.
	 */
	public final int getCooldown() {
		EffectLoader base = (EffectLoader) ImageCache.objects
				.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
		return base != null && (base == null || base.loaded) ? base.count : 0;
	}

	public static void clears() {
	}

	/**
	 * Returns the loader's frameCount, or 0 while it is not loaded.
	 */
	public final int getOffset() {
		EffectLoader base = ImageCache.getLoader((short) (resourceId + Canvas.idOffset));
		return base != null && (base == null || base.loaded) ? base.frameCount : 0;
	}

	public final int getPosX() {
		return this.posX;
	}

	public final int getPosY() {
		return this.posY;
	}

	public final void setLoopDelay(byte b) {
		this.loopDelay = b;
	}

	/**
	 * Number of frames in the loader's cache, which bounds frame and the z argument of the paint
	 * methods; 0 while not loaded.
	 */
	public final int getFrameCount() {
		EffectLoader base = (EffectLoader) ImageCache.objects
				.get(new StringBuffer().append(resourceId + Canvas.idOffset).append("").toString());
		return base != null && (base == null || base.loaded) ? base.cache.size() : 0;
	}

	static {
		// Runs once at class initialisation: registers the class with Static.regClass, then calls
		// cinitclone.
		Static.regClass(47);
		cinitclone();
	}

}
