/*
 * Keeps a tile's grid position and image id, and draws its image at 16 pixels per grid cell,
 * shifted by an optional offset from tileInfo. The constructor maps the id through
 * PacketHandler.npcIds, images come from BattleData under id plus Util.idOffset, and tileInfo uses
 * that same number as a decimal string to find a TileOffset. draw also raises Util.maxSpriteWidth
 * and maxSpriteHeight to the largest image seen; clears nulls tileInfo until cinitclone runs
 * again.
 */
package game8;

import game.code.main2.MainCanvas;

final public class Tile
{
	/**
	 * Grid coordinates are bytes, so the constructor narrows its int arguments to -128..127.
	 */
	public byte tileX;
	public byte tileY;
	public static ObjectMap tileInfo;
	private short tileId;

	static
	{
		Static.regClass(57);
		cinitclone();
	}

	public static void cinitclone()
	{
		Tile.tileInfo = new ObjectMap();
	}

	public Tile(final int tileX, final int tileY, int n)
	{
		this.tileId = 0;
		this.tileX = (byte) tileX;
		this.tileY = (byte) tileY;
		if (PacketHandler.npcIds != null)
		{
			// Entries from index 2 on are the ids to replace; index 0 is never compared.
			for (int i = 2; i < PacketHandler.npcIds.length; ++i)
			{
				if (n == PacketHandler.npcIds[i])
				{
					// listed ids are replaced by the entry at index 1
					n = PacketHandler.npcIds[1];
					break;
				}
			}
		}
		this.tileId = (short) n;
	}

	public Tile()
	{
		this.tileId = 0;
	}

	private int spriteWidth()
	{
		final CachedImage value;
		return (value = BattleData.get((short) (this.tileId + Util.idOffset))) == null ? 0 : value.getWidth();
	}

	/**
	 * Always false unless Options.soundOn; n picks mapA, mapB or mapC, keyed by tileY * mapWidth +
	 * tileX as text. Example: mapWidth 50 and tile (3, 2) look up "103".
	 */
	public final boolean isFlagged(final int n)
	{
		if (Options.soundOn)
		{
			Object o = null;
			if (n == 1)
			{
				o = Settings.mapA;
			} else if (n == 2)
			{
				o = Settings.mapB;
			} else if (n == 3)
			{
				o = Settings.mapC;
			}
			if (o != null)
			{
				final int key = this.tileY * Settings.mapWidth + this.tileX;
				if (((ObjectMap) o).get(new StringBuffer().append(key).toString()) != null)
				{
					return true;
				}
				return false;
			}
		}
		return false;
	}

	public final void draw(final ScaledGraphics scaledGraphics)
	{
		// These ids are never drawn.
		if (this.tileId == 348)
		{
			return;
		}
		if (this.tileId == 349)
		{
			return;
		}
		if (this.tileId == 400)
		{
			return;
		}
		if (this.tileId == 402)
		{
			return;
		}
		if (this.tileId == 403)
		{
			return;
		}
		if (this.tileId == 486)
		{
			return;
		}
		final TileOffset tileOffset = (TileOffset) Tile.tileInfo.get(new StringBuffer().append(this.tileId + Util.idOffset).toString());
		// Grid to pixels: tileX 3 becomes 48 before the offset.
		int n = this.tileX << 4;
		int n2 = this.tileY << 4;
		if (tileOffset != null)
		{
			n += tileOffset.x;
			n2 += tileOffset.y;
		}
		// Without a tileInfo entry the tile is not drawn at all.
		if (tileOffset != null)
		{
			final CachedImage cached = BattleData.get((short) (this.tileId + Util.idOffset));
			try
			{
				if (cached == null || cached.image == null)
				{
					return;
				}
				if (Viewport.isOnScreen(n, n2, ScaledGraphics.imageWidth(cached.image), ScaledGraphics.imageHeight(cached.image)))
				{
					scaledGraphics.drawImage(cached.image, n, n2, 0);
				}
				// The largest sizes are tracked even for tiles that fall off screen.
				Util.maxSpriteHeight = cached.image.getHeight() > Util.maxSpriteHeight ? cached.image.getHeight() : Util.maxSpriteHeight;
				Util.maxSpriteWidth = cached.image.getWidth() > Util.maxSpriteWidth ? cached.image.getWidth() : Util.maxSpriteWidth;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks only the horizontal span; example n 100 and a 32-wide image hide tiles left of x 68.
	 * A missing image counts as width 0.
	 */
	public final boolean isVisible(final int n)
	{
		final TileOffset tileOffset = (TileOffset) Tile.tileInfo.get(new StringBuffer().append(this.tileId + Util.idOffset).toString());
		final int n2;
		if ((n2 = (this.tileX << 4) + ((tileOffset != null) ? tileOffset.x : 0)) < n - this.spriteWidth())
		{
			return false;
		}
		if (n2 - this.spriteWidth() > n + MainCanvas.screenWidth)
		{
			return false;
		}
		return true;
	}

	public static void clears()
	{
		Tile.tileInfo = null;
	}
}
