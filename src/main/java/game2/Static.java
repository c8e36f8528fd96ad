package game2;

import game2.code.main.GameMain;
import game2.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * Holds one static-reset index per registered class and hands the list to Stack, which dispatches
 * each index to cinitclones and clears below.
 */
public final class Static extends Stack {
	/**
	 * Shared by every Static instance; classes append to it from their own static initialisers, so
	 * its order is class-load order, not index order.
	 */
	private static Vector staticvector = new Vector();

	public Static() {
		super(staticvector);
	}

	/**
	 * Called from a class's static block with that class's fixed index; calling it twice for one
	 * class adds a duplicate entry and that class is dispatched twice.
	 */
	public static void regClass(int i) {
		staticvector.addElement(new Integer(i));
	}

	/**
	 * Runs the static initialiser body of the class whose index is i; the case numbers must match
	 * the value each class passes to regClass, e.g. Screen registers 0 and lands on case 0.
	 */
	public final void cinitclones(int i) {
		// An index with no case, below 0 or above 71, falls through and does nothing, so an
		// unregistered class is silently skipped.
		switch (i) {
		case 0:
			Screen.cinitclone();
			return;
		case 1:
			TextRenderer.cinitclone();
			return;
		case 2:
			TextBubble.cinitclone();
			return;
		case 3:
			Options.cinitclone();
			return;
		case 4:
			ItemDef.cinitclone();
			return;
		case 5:
			Missile.cinitclone();
			return;
		case 6:
			Registry.cinitclone();
			return;
		case 7:
			Wobble.cinitclone();
			return;
		case 8:
			CharacterMenu.cinitclone();
			return;
		case 9:
			Monster2.cinitclone();
			return;
		case 10:
			Animation.cinitclone();
			return;
		case 11:
			OptionsMenu.cinitclone();
			return;
		case 12:
			ColorPalette.cinitclone();
			return;
		case 13:
			Projectile.cinitclone();
			return;
		case 14:
			Bubble.cinitclone();
			return;
		case 15:
			PaperFrame.cinitclone();
			return;
		case 16:
			PacketHandler.cinitclone();
			return;
		case 17:
			Layout.cinitclone();
			return;
		case 18:
			DataCache.cinitclone();
			return;
		case 19:
			CharacterSprite.cinitclone();
			return;
		case 20:
			EffectBadge.cinitclone();
			return;
		case 21:
			SpriteData.cinitclone();
			return;
		case 22:
			Sound.cinitclone();
			return;
		case 23:
			Actor.cinitclone();
			return;
		case 24:
			ServerMenu.cinitclone();
			return;
		case 25:
			GameMain.cinitclone();
			return;
		case 26:
			GameMidlet.cinitclone();
			return;
		case 27:
			EmptyScreen.cinitclone();
			return;
		case 28:
			CharacterAssets.cinitclone();
			return;
		case 29:
			ItemSlots.cinitclone();
			return;
		case 30:
			Cursor.cinitclone();
			return;
		case 31:
			Minimap.cinitclone();
			return;
		case 32:
			Sprite.cinitclone();
			return;
		case 33:
			HudPanel.cinitclone();
			return;
		case 34:
			Entity.cinitclone();
			return;
		case 35:
			Props.cinitclone();
			return;
		case 36:
			Scroller.cinitclone();
			return;
		case 37:
			History.cinitclone();
			return;
		case 38:
			PacketSender.cinitclone();
			return;
		case 39:
			HudBar.cinitclone();
			return;
		case 40:
			MenuScreen.cinitclone();
			return;
		case 41:
			Sprites.cinitclone();
			return;
		case 42:
			EffectManager.cinitclone();
			return;
		case 43:
			ImageCache.cinitclone();
			return;
		case 44:
			Button.cinitclone();
			return;
		case 45:
			QuickSlot.cinitclone();
			return;
		case 46:
			GameUtil.cinitclone();
			return;
		case 47:
			SkillEffect.cinitclone();
			return;
		case 48:
			Pet.cinitclone();
			return;
		case 49:
			Strings.cinitclone();
			return;
		case 50:
			TextRenderer2.cinitclone();
			return;
		case 51:
			Hero.cinitclone();
			return;
		case 52:
			Assets.cinitclone();
			return;
		case 53:
			Trig.cinitclone();
			return;
		case 54:
			ScaledGraphics.cinitclone();
			return;
		case 55:
			Geometry.cinitclone();
			return;
		case 56:
			ChatScreen.cinitclone();
			return;
		case 57:
			TileSprite.cinitclone();
			return;
		case 58:
			GameScreen.cinitclone();
			return;
		case 59:
			GameScreen2.cinitclone();
			return;
		case 60:
			EnemyWave.cinitclone();
			return;
		case 61:
			MainMenu.cinitclone();
			return;
		case 62:
			Particle.cinitclone();
			return;
		case 63:
			SpriteManager.cinitclone();
			return;
		case 64:
			SkillEffect2.cinitclone();
			return;
		case 65:
			Level.cinitclone();
			return;
		case 66:
			GameCanvas.cinitclone();
			return;
		case 67:
			InputState.cinitclone();
			return;
		case 68:
			MathUtil.cinitclone();
			return;
		case 69:
			Unit.cinitclone();
			return;
		case 70:
			DialogScreen.cinitclone();
			return;
		case 71:
			Inventory.cinitclone();
			return;
		}
	}

	/**
	 * Resets the static fields of the class with index i, using the same index table as
	 * cinitclones; adding a class means adding a case with the same number here and there.
	 */
	public final void clears(int i) {
		// As in cinitclones, an unknown index returns without any effect.
		switch (i) {
		case 0:
			Screen.clears();
			return;
		case 1:
			TextRenderer.clears();
			return;
		case 2:
			TextBubble.clears();
			return;
		case 3:
			Options.clears();
			return;
		case 4:
			ItemDef.clears();
			return;
		case 5:
			Missile.clears();
			return;
		case 6:
			Registry.clears();
			return;
		case 7:
			Wobble.clears();
			return;
		case 8:
			CharacterMenu.clears();
			return;
		case 9:
			Monster2.clears();
			return;
		case 10:
			Animation.clears();
			return;
		case 11:
			OptionsMenu.clears();
			return;
		case 12:
			ColorPalette.clears();
			return;
		case 13:
			Projectile.clears();
			return;
		case 14:
			Bubble.clears();
			return;
		case 15:
			PaperFrame.clears();
			return;
		case 16:
			PacketHandler.clears();
			return;
		case 17:
			Layout.clears();
			return;
		case 18:
			DataCache.clears();
			return;
		case 19:
			CharacterSprite.clears();
			return;
		case 20:
			EffectBadge.clears();
			return;
		case 21:
			SpriteData.clears();
			return;
		case 22:
			Sound.clears();
			return;
		case 23:
			Actor.clears();
			return;
		case 24:
			ServerMenu.clears();
			return;
		case 25:
			GameMain.clears();
			return;
		case 26:
			GameMidlet.clears();
			return;
		case 27:
			EmptyScreen.clears();
			return;
		case 28:
			CharacterAssets.clears();
			return;
		case 29:
			ItemSlots.clears();
			return;
		case 30:
			Cursor.clears();
			return;
		case 31:
			Minimap.clears();
			return;
		case 32:
			Sprite.clears();
			return;
		case 33:
			HudPanel.clears();
			return;
		case 34:
			Entity.clears();
			return;
		case 35:
			Props.clears();
			return;
		case 36:
			Scroller.clears();
			return;
		case 37:
			History.clears();
			return;
		case 38:
			PacketSender.clears();
			return;
		case 39:
			HudBar.clears();
			return;
		case 40:
			MenuScreen.clears();
			return;
		case 41:
			Sprites.clears();
			return;
		case 42:
			EffectManager.clears();
			return;
		case 43:
			ImageCache.clears();
			return;
		case 44:
			Button.clears();
			return;
		case 45:
			QuickSlot.clears();
			return;
		case 46:
			GameUtil.clears();
			return;
		case 47:
			SkillEffect.clears();
			return;
		case 48:
			Pet.clears();
			return;
		case 49:
			Strings.clears();
			return;
		case 50:
			TextRenderer2.clears();
			return;
		case 51:
			Hero.clears();
			return;
		case 52:
			Assets.clears();
			return;
		case 53:
			Trig.clears();
			return;
		case 54:
			ScaledGraphics.clears();
			return;
		case 55:
			Geometry.clears();
			return;
		case 56:
			ChatScreen.clears();
			return;
		case 57:
			TileSprite.clears();
			return;
		case 58:
			GameScreen.clears();
			return;
		case 59:
			GameScreen2.clears();
			return;
		case 60:
			EnemyWave.clears();
			return;
		case 61:
			MainMenu.clears();
			return;
		case 62:
			Particle.clears();
			return;
		case 63:
			SpriteManager.clears();
			return;
		case 64:
			SkillEffect2.clears();
			return;
		case 65:
			Level.clears();
			return;
		case 66:
			GameCanvas.clears();
			return;
		case 67:
			InputState.clears();
			return;
		case 68:
			MathUtil.clears();
			return;
		case 69:
			Unit.clears();
			return;
		case 70:
			DialogScreen.clears();
			return;
		case 71:
			Inventory.clears();
			return;
		}
	}
}
