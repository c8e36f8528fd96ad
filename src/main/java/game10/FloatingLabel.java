/*
 * Draws a short-lived label, either text in one of several fonts or one of four cell images, that
 * rises from its start point and settles on a line above it. tick moves it and counts down its
 * life, draw renders it by type, and the public expired flag turns true once the life runs out, so
 * the owner can drop it.
 */
package game10;

public final class FloatingLabel {

    private int x;
    private int y;
    /**
     * Chooses what draw renders: 0 to 5 are text whose drawing path also depends on fading, 6 and
     * 7 are text in fixed fonts that ignore fading, 8 to 11 draw cellImages[type - 8], and any
     * other value draws nothing.
     */
    private int type;
    public boolean expired;
    private String text;
    private int speed;
    private int life;
    private int floorY;
    private boolean fading;

    public FloatingLabel(String text, int x, int y, int type, boolean fading, int offset) {
        this.x = x;
        this.text = text;
        this.type = type;
        this.y = y;
        this.fading = fading;
        // Line the label stops rising at; for example y=100 and offset=10 give floorY=60.
        this.floorY = (y - offset) - 30;
        this.life = 8;
        this.speed = 2;
    }

    public final void draw(ScaledGraphics gfx) {
        switch (this.type) {
            case 0:
                if (fading) {
                    GameScreen.drawText(gfx, text, x, y, 2, Font.plainFont);
                    break;
                }
                Font.plainText.drawText(gfx, text, x, y, 2, false);
                break;
            case 1:
                if (fading) {
                    GameScreen.drawText(gfx, text, x, y, 2, Font.boldFont);
                    break;
                }
                Font.boldText.drawText(gfx, text, x, y, 2, false);
                break;
            case 2:
                if (fading) {
                    GameScreen.drawText(gfx, text, x, y, 2, Font.smallFont);
                    break;
                }
                Font.smallText.drawText(gfx, text, x, y, 2, false);
                break;
            case 3:
                if (fading) {
                    GameScreen.drawText(gfx, text, x, y, 2, Font.altFont);
                    break;
                }
                Font.altText.drawText(gfx, text, x, y, 2, false);
                break;
            case 4:
                if (fading) {
                    GameScreen.drawText(gfx, text, x, y, 2, Font.accentFont);
                    break;
                }
                Font.accentText.drawText(gfx, text, x, y, 2, false);
                break;
            case 5:
                if (fading) {
                    GameScreen.drawText(gfx, text, x, y, 2, Font.mutedFont);
                    break;
                }
                Font.mutedText.drawText(gfx, text, x, y, 2, false);
                break;
            case 6:
                Fonts.hintFont.drawText(gfx, text, x, y, 2, false);
                break;
            case 7:
                Fonts.noteFont.drawText(gfx, text, x, y, 2, false);
                break;
            case 8:
                gfx.drawImage(GameScreen.cellImages[0], x, y, 3);
                break;
            case 9:
                gfx.drawImage(GameScreen.cellImages[1], x, y, 3);
                break;
            case 10:
                gfx.drawImage(GameScreen.cellImages[2], x, y, 3);
                break;
            case 11:
                gfx.drawImage(GameScreen.cellImages[3], x, y, 3);
        }
    }

    /**
     * speed grows by 2 before each move, so the label rises faster each call. Once the next step
     * would reach floorY it is pinned there and loses one life, and every later call lands there
     * again and loses another. From y=100 with floorY=60, moves of 4, 6, 8 and 10 reach y=72, the
     * fifth call pins it at 60 with life 7, and the twelfth call sets expired.
     */
    public final void tick() {
        speed += 2;
        y -= speed;
        if (y - speed <= floorY) {
            y = floorY;
            life--;
        }
        if (life <= 0) {
            expired = true;
        }
    }
}
