/*
 * A text or image label that rises and then holds still. update adds 2 to velocity and moves the
 * label up by it each frame until it reaches floorY, then holds it there and counts life down from
 * 8, setting finished at zero. draw chooses the look by kind: kinds 0 to 5 use the matching plain
 * font, or the matching shadowed font when isBig is set. Kinds 6 and 7 use bold and italic fonts,
 * 8 to 11 draw one of four prepared images, and any other kind draws nothing.
 */
package unnamed;

public final class FloatingText {
	private int positionX;
	private int positionY;
	private int kind;
	public boolean finished;
	private String text;
	private int velocity;
	private int life;
	private int floorY;
	private boolean isBig;

	public FloatingText(String text, int x,
			int y, int kind, boolean isBig,
			int offset) {
		this.positionX = x;
		this.text = text;
		this.kind = kind;
		this.positionY = y;
		this.isBig = isBig;
		// The rise stops offset plus 30 pixels above the starting y.
		floorY = y - offset - 30;
		life = 8;
		velocity = 2;
	}

	public final void draw(ScaledGraphics gfx) {
		switch (kind) {
			case 0:
				if (isBig) {
					GameScreen2.drawShadowedText(gfx,
							text, positionX, positionY,
							2, Font.fontShadow0);
				} else {
					Font.fontPlain0.drawText(gfx,
							text, positionX, positionY,
							2, false);
				}
				break;
			case 1:
				if (isBig) {
					GameScreen2.drawShadowedText(gfx,
							text, positionX, positionY,
							2, Font.fontShadow1);
				} else {
					Font.fontPlain1.drawText(gfx,
							text, positionX, positionY,
							2, false);
				}
				break;
			case 2:
				if (isBig) {
					GameScreen2.drawShadowedText(gfx,
							text, positionX, positionY,
							2, Font.fontShadow2);
				} else {
					Font.fontPlain2.drawText(gfx,
							text, positionX, positionY,
							2, false);
				}
				break;
			case 3:
				if (isBig) {
					GameScreen2.drawShadowedText(gfx,
							text, positionX, positionY,
							2, Font.fontShadow3);
				} else {
					Font.fontPlain3.drawText(gfx,
							text, positionX, positionY,
							2, false);
				}
				break;
			case 4:
				if (isBig) {
					GameScreen2.drawShadowedText(gfx,
							text, positionX, positionY,
							2, Font.fontShadow4);
				} else {
					Font.fontPlain4.drawText(gfx,
							text, positionX, positionY,
							2, false);
				}
				break;
			case 5:
				if (isBig) {
					GameScreen2.drawShadowedText(gfx,
							text, positionX, positionY,
							2, Font.fontShadow5);
				} else {
					Font.fontPlain5.drawText(gfx,
							text, positionX, positionY,
							2, false);
				}
				break;
			case 6:
				Fonts.bold.drawText(gfx, text,
						positionX, positionY, 2, false);
				break;
			case 7:
				Fonts.italic.drawText(gfx, text,
						positionX, positionY, 2, false);
				break;
			case 8:
				gfx.drawImage(
						GameScreen2.textImages[0],
						positionX, positionY, 3);
				break;
			case 9:
				gfx.drawImage(
						GameScreen2.textImages[1],
						positionX, positionY, 3);
				break;
			case 10:
				gfx.drawImage(
						GameScreen2.textImages[2],
						positionX, positionY, 3);
				break;
			case 11:
				gfx.drawImage(
						GameScreen2.textImages[3],
						positionX, positionY, 3);
				break;
			default:
				break;
		}
	}

	public final void update() {
		velocity += 2;
		positionY -= velocity;
		// The check looks one step ahead. Example, starting at y 100 with floor 70: y goes 96, 90,
		// 82, 72, and since 72 minus 10 is at or under the floor, y snaps to 70. Every later frame
		// snaps back and takes one life, so finished comes 8 frames after the first snap.
		if (positionY - velocity <= floorY) {
			positionY = floorY;
			--life;
		}
		if (life <= 0) {
			finished = true;
		}
	}
}
