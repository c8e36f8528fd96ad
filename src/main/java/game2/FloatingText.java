/*
 * Shows a short-lived label or icon that rises from its start point, stops at a ceiling and waits
 * there before it marks itself finished. The constructor sets the ceiling and the lifetime. Each
 * update() call moves it one step, and draw() paints it at its current position in one of twelve
 * styles. Callers check the public finished flag to know when to drop it.
 */
package game2;

public final class FloatingText {

    private int posX;
    private int posY;
    private int style;
    public boolean finished;
    private String text;
    private int speed;
    private int life;
    private int limitY;
    private boolean useAltFont;

    public FloatingText(String text, int x, int y, int style, boolean use, int offset) {
        posX = x;
        this.text = text;
        this.style = style;
        posY = y;
        useAltFont = use;
        // The ceiling is 30 px plus the offset above the start. With y 100 and offset 0 it is 70.
        limitY = y - offset - 30;
        // Counts calls spent resting at the ceiling, not all calls.
        life = 8;
        speed = 2;
    }

    public final void draw(ScaledGraphics g) {
        // Styles 0 to 5 use a styled draw or a plain font draw, chosen by useAltFont. Styles 6 and
        // 7 always use a plain font. Styles 8 to 11 draw frameSetE images 0 to 3, and any other
        // style draws nothing.
        switch (style) {
            case 0:
                if (useAltFont) {
                    GameScreen2.drawStyled(g, text, posX, posY, 2, TextRenderer.styleC);
                } else {
                    TextRenderer.fontC.drawString(g, text, posX, posY, 2, false);
                }
                break;
            case 1:
                if (useAltFont) {
                    GameScreen2.drawStyled(g, text, posX, posY, 2, TextRenderer.fontA);
                } else {
                    TextRenderer.fontD.drawString(g, text, posX, posY, 2, false);
                }
                break;
            case 2:
                if (useAltFont) {
                    GameScreen2.drawStyled(g, text, posX, posY, 2, TextRenderer.fontB);
                } else {
                    TextRenderer.mono.drawString(g, text, posX, posY, 2, false);
                }
                break;
            case 3:
                if (useAltFont) {
                    GameScreen2.drawStyled(g, text, posX, posY, 2, TextRenderer.tiny);
                } else {
                    TextRenderer.wide.drawString(g, text, posX, posY, 2, false);
                }
                break;
            case 4:
                if (useAltFont) {
                    GameScreen2.drawStyled(g, text, posX, posY, 2, TextRenderer.fontLarge);
                } else {
                    TextRenderer.gold.drawString(g, text, posX, posY, 2, false);
                }
                break;
            case 5:
                if (useAltFont) {
                    GameScreen2.drawStyled(g, text, posX, posY, 2, TextRenderer.fontSmall);
                } else {
                    TextRenderer.fontE.drawString(g, text, posX, posY, 2, false);
                }
                break;
            case 6:
                TextRenderer2.plain.drawString(g, text, posX, posY, 2, false);
                break;
            case 7:
                TextRenderer2.bold.drawString(g, text, posX, posY, 2, false);
                break;
            case 8:
                g.drawImage(GameScreen2.frameSetE[0], posX, posY, 3);
                break;
            case 9:
                g.drawImage(GameScreen2.frameSetE[1], posX, posY, 3);
                break;
            case 10:
                g.drawImage(GameScreen2.frameSetE[2], posX, posY, 3);
                break;
            case 11:
                g.drawImage(GameScreen2.frameSetE[3], posX, posY, 3);
        }
    }

    public final void update() {
        // Speed grows by 2 before each move, so the rise speeds up. From y 100 with ceiling 70 the
        // positions are 96, 90 and 82, then 70 on the fourth call.
        speed += 2;
        posY -= speed;
        // The test looks one step ahead, so the text snaps to the ceiling as soon as the next move
        // would reach it. Each later call moves it up, clamps it back and uses one life, so in
        // that example it finishes on the eleventh call.
        if (posY - speed <= limitY) {
            posY = limitY;
            life--;
        }
        if (life <= 0) {
            finished = true;
        }
    }
}
