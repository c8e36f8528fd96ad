/*
 * Keeps a registry of class indexes and maps each index to that class's static setup or reset.
 * Each class calls regClass from its static block, appending its index to one shared vector. Every
 * Static instance hands that vector to Stack. cinitclones runs a class's cinitclone for a given
 * index, and clears runs its clears. The two switches use one numbering, so an index means the
 * same class in both.
 */
package game7;

import game7.code.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	/**
	 * Shared by every instance, and filled in the order the registering classes' static blocks
	 * run.
	 */
	private static Vector staticvector = new Vector();

	public Static() {
		super(staticvector);
	}

	/**
	 * The index is stored as an Integer with no duplicate check, so an index registered twice
	 * appears twice.
	 */
	public static void regClass(int id) {
		staticvector.addElement(new Integer(id));
	}

	/**
	 * Runs the static initialiser body of the class whose index is id; the case numbers must match
	 * the value each class passes to regClass, e.g. MessageBox registers 2 and lands on case 2.
	 */
	public final void cinitclones(int id) {
		// An index with no case, below 0 or above 70, falls through and does nothing, so an
		// unregistered class is silently skipped.
		switch (id) {
		// Free indexes are 1, 10, 14, 17, 22, 23, 29, 30, 31, 35, 36, 37, 42, 44, 49, 50 and 51.
		case 0:
			BaseScreen.cinitclone();
			return;
		case 2:
			MessageBox.cinitclone();
			return;
		case 3:
			SoundFlags.cinitclone();
			return;
		case 4:
			ItemTable.cinitclone();
			return;
		case 5:
			Missile.cinitclone();
			return;
		case 6:
			Catalog.cinitclone();
			return;
		case 7:
			NullWeapon.cinitclone();
			return;
		case 8:
			CharacterMenu.cinitclone();
			return;
		case 9:
			Monster.cinitclone();
			return;
		case 11:
			PromptDialog.cinitclone();
			return;
		case 12:
			Palette.cinitclone();
			return;
		case 13:
			Projectile.cinitclone();
			return;
		case 15:
			PaperFrame.cinitclone();
			return;
		case 16:
			PacketHandler.cinitclone();
			return;
		case 18:
			Cache.cinitclone();
			return;
		case 19:
			Unit.cinitclone();
			return;
		case 20:
			Marker2.cinitclone();
			return;
		case 21:
			Animation.cinitclone();
			return;
		case 24:
			ServerSelectMenu.cinitclone();
			return;
		case 25:
			// Case 25 is the GameCanvas in game7.code.main; case 66 is the unqualified GameCanvas,
			// which resolves to this package's class, so they are different classes.
			game7.code.main.GameCanvas.cinitclone();
			return;
		case 26:
			// GameMidlet is the class imported from game7.code.main.
			GameMidlet.cinitclone();
			return;
		case 27:
			NullWidget.cinitclone();
			return;
		case 28:
			Session.cinitclone();
			return;
		case 32:
			Sprite.cinitclone();
			return;
		case 33:
			Debug.cinitclone();
			return;
		case 34:
			Entity.cinitclone();
			return;
		case 38:
			ServerSender.cinitclone();
			return;
		case 39:
			HudPanel.cinitclone();
			return;
		case 40:
			MenuScreen.cinitclone();
			return;
		case 41:
			SpriteSheet.cinitclone();
			return;
		case 43:
			ImageCache.cinitclone();
			return;
		case 45:
			QuickSlot.cinitclone();
			return;
		case 46:
			Util.cinitclone();
			return;
		case 47:
			SkillEffect.cinitclone();
			return;
		case 48:
			Pet.cinitclone();
			return;
		case 52:
			Loader.cinitclone();
			return;
		case 53:
			MathUtil.cinitclone();
			return;
		case 54:
			ScaledGraphics.cinitclone();
			return;
		case 55:
			Geometry.cinitclone();
			return;
		case 56:
			ChatWindow.cinitclone();
			return;
		case 57:
			MapObject.cinitclone();
			return;
		case 58:
			ItemSelectScreen.cinitclone();
			return;
		case 59:
			GameScreen.cinitclone();
			return;
		case 60:
			Swarm.cinitclone();
			return;
		case 61:
			StartMenu.cinitclone();
			return;
		case 62:
			Sprite2.cinitclone();
			return;
		case 63:
			EffectList.cinitclone();
			return;
		case 64:
			SkillEffect2.cinitclone();
			return;
		case 65:
			Collision.cinitclone();
			return;
		case 66:
			GameCanvas.cinitclone();
			return;
		case 67:
			InputState.cinitclone();
			return;
		case 68:
			Random2.cinitclone();
			return;
		case 69:
			BattleUnit.cinitclone();
			return;
		case 70:
			// 70 is the highest index; a class numbered above it needs a new case here and in
			// clears.
			ItemListPanel.cinitclone();
			return;
		}
	}

	/**
	 * Resets the static fields of the class with index id, using the same index table as
	 * cinitclones; adding a class means adding a case with the same number here and there.
	 */
	public final void clears(int id) {
		// Case 0, for example, calls BaseScreen.clears, which nulls its images and zeroes its
		// camera values until cinitclones(0) runs again.
		switch (id) {
		case 0:
			BaseScreen.clears();
			return;
		case 2:
			MessageBox.clears();
			return;
		case 3:
			SoundFlags.clears();
			return;
		case 4:
			ItemTable.clears();
			return;
		case 5:
			Missile.clears();
			return;
		case 6:
			Catalog.clears();
			return;
		case 7:
			NullWeapon.clears();
			return;
		case 8:
			CharacterMenu.clears();
			return;
		case 9:
			Monster.clears();
			return;
		case 11:
			PromptDialog.clears();
			return;
		case 12:
			Palette.clears();
			return;
		case 13:
			Projectile.clears();
			return;
		case 15:
			PaperFrame.clears();
			return;
		case 16:
			PacketHandler.clears();
			return;
		case 18:
			Cache.clears();
			return;
		case 19:
			Unit.clears();
			return;
		case 20:
			Marker2.clears();
			return;
		case 21:
			Animation.clears();
			return;
		case 24:
			ServerSelectMenu.clears();
			return;
		case 25:
			// As in cinitclones, case 25 resets the game7.code.main GameCanvas and case 66 resets
			// this package's GameCanvas.
			game7.code.main.GameCanvas.clears();
			return;
		case 26:
			GameMidlet.clears();
			return;
		case 27:
			NullWidget.clears();
			return;
		case 28:
			Session.clears();
			return;
		case 32:
			Sprite.clears();
			return;
		case 33:
			Debug.clears();
			return;
		case 34:
			Entity.clears();
			return;
		case 38:
			ServerSender.clears();
			return;
		case 39:
			HudPanel.clears();
			return;
		case 40:
			MenuScreen.clears();
			return;
		case 41:
			SpriteSheet.clears();
			return;
		case 43:
			ImageCache.clears();
			return;
		case 45:
			QuickSlot.clears();
			return;
		case 46:
			Util.clears();
			return;
		case 47:
			SkillEffect.clears();
			return;
		case 48:
			Pet.clears();
			return;
		case 52:
			Loader.clears();
			return;
		case 53:
			MathUtil.clears();
			return;
		case 54:
			ScaledGraphics.clears();
			return;
		case 55:
			Geometry.clears();
			return;
		case 56:
			ChatWindow.clears();
			return;
		case 57:
			MapObject.clears();
			return;
		case 58:
			ItemSelectScreen.clears();
			return;
		case 59:
			GameScreen.clears();
			return;
		case 60:
			Swarm.clears();
			return;
		case 61:
			StartMenu.clears();
			return;
		case 62:
			Sprite2.clears();
			return;
		case 63:
			EffectList.clears();
			return;
		case 64:
			SkillEffect2.clears();
			return;
		case 65:
			Collision.clears();
			return;
		case 66:
			GameCanvas.clears();
			return;
		case 67:
			InputState.clears();
			return;
		case 68:
			Random2.clears();
			return;
		case 69:
			BattleUnit.clears();
			return;
		case 70:
			// Unknown indexes return without doing anything, the same as in cinitclones.
			ItemListPanel.clears();
			return;
		}
	}
}
