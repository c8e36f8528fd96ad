/*
 * Shows a short label in one of eight float fonts, or one of four item icons, rising at growing
 * speed from its start point, resting at a fixed height and then marking itself finished. tick()
 * moves it and counts down its rest, and draw() paints it at the current position.
 */
package game7;

public final class FloatingText {
    /**
     * Set by tick() once life reaches 0.
     */
    public boolean finished;
    private int y;
    private int life;
    private int limitY;
    private int x;
    private int velocity;
    private String text;
    private boolean centered;
    private int kind;

    public FloatingText(String text, int x, int y, int kind, boolean centered, int offset) {
        this.x = x;
        this.text = text;
        this.kind = kind;
        this.y = y;
        this.centered = centered;
        // The rest height lies offset + 30 pixels above the start.
        limitY = y - offset - 30;
        life = 8;
        velocity = 2;
    }

    public final void draw(ScaledGraphics g) {
        // Kinds 0 to 5 can be centred through GameScreen.drawText, 6 and 7 ignore centered, 8 to
        // 11 draw item icons, and any other kind draws nothing.
        switch (kind) {
            case 0:
                if (centered)
                    GameScreen.drawText(g, text, x, y, 2, Font.floatFont0);
                else
                    Font.floatFont0.drawText(g, text, x, y, 2, false);
                break;
            case 1:
                if (centered)
                    GameScreen.drawText(g, text, x, y, 2, Font.floatFont1);
                else
                    Font.floatFont1.drawText(g, text, x, y, 2, false);
                break;
            case 2:
                if (centered)
                    GameScreen.drawText(g, text, x, y, 2, Font.floatFont2);
                else
                    Font.floatFont2.drawText(g, text, x, y, 2, false);
                break;
            case 3:
                if (centered)
                    GameScreen.drawText(g, text, x, y, 2, Font.floatFont3);
                else
                    Font.floatFont3.drawText(g, text, x, y, 2, false);
                break;
            case 4:
                if (centered)
                    GameScreen.drawText(g, text, x, y, 2, Font.floatFont4);
                else
                    Font.floatFont4.drawText(g, text, x, y, 2, false);
                break;
            case 5:
                if (centered)
                    GameScreen.drawText(g, text, x, y, 2, Font.floatFont5);
                else
                    Font.floatFont5.drawText(g, text, x, y, 2, false);
                break;
            case 6:
                Font.floatFont6.drawText(g, text, x, y, 2, false);
                break;
            case 7:
                Font.floatFont7.drawText(g, text, x, y, 2, false);
                break;
            case 8:
                g.drawImage(GameScreen.itemImages[0], x, y,
                        3);
                break;
            case 9:
                g.drawImage(GameScreen.itemImages[1], x, y,
                        3);
                break;
            case 10:
                g.drawImage(GameScreen.itemImages[2], x, y,
                        3);
                break;
            case 11:
                g.drawImage(GameScreen.itemImages[3], x, y,
                        3);
                break;
        }
    }

    // rises faster each frame, then stays at the limit for a few frames
    public final void tick() {
        velocity += 2;
        y -= velocity;
        // The text snaps to the limit when its next step would pass it. From y 100 with offset 0
        // (limit 70), y goes 96, 90 and 82, then 72 minus 10 reaches 70, so it snaps and life
        // drops to 7. Later ticks move it and snap it back each time, so finished is set on the
        // eighth tick at rest.
        if (y - velocity <= limitY) {
            y = limitY;
            life--;
        }
        if (life <= 0)
            finished = true;
    }
}
