/*
 * Short-lived sprite drawn from Drawer's image for type 39 that shows a random frame row from 0 to
 * 3 on each update, moves down 1 px, and marks itself removed after six updates.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class WanderingSprite extends Sprite {

	private int typeId;
	private byte[] frames;
	private byte animIndex;
	private byte frameCount;

	public WanderingSprite(int x, int startY, int direction) {
		frames = new byte[] { 0, 1, 2, 3 };
		this.x = x;
		y = startY;
		typeId = 39;
	}

	public final void paint(Renderer g2d) {
		Image image;
		if ((image = Drawer.getImage(typeId)) != null) {
			g2d.drawRegion(image, 0, animIndex * Drawer.getFrameHeight(typeId), Drawer.getFrameWidth(typeId), Drawer.getFrameHeight(typeId), 0, x, y, 3);
		}
	}

	public final void update() {
		int roll = GameMain.random.nextInt();
		// roll % 4 lies between -3 and 3, so its absolute value is always a valid index, even for
		// negative rolls.
		animIndex = frames[Math.abs(roll % frames.length)];
		++y;
		++frameCount;
		if (frameCount > 5) {
			removed = true;
		}
	}
}
