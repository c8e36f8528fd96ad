/*
 * Draws a loading screen with the logo, header text, five layered reel images and a download
 * percentage, and advances each reel by one position per nextRoll call. nextRoll turns each reel
 * position into a symbol that render uses as an index into the matching Labels image array, and
 * runs Animator.update when autoRoll is set.
 */
package game3;

import game.code.main.MainCanvas;

public final class RollScreen
        extends Screen
{
    /**
     * Positions into the Labels reels; the matching Symbol fields hold the entries read at those
     * positions.
     */
    private int fifthImageIndex;

    private int thirdImageIndex;

    private int firstImageIndex;

    private int fourthImageIndex;

    private int secondImageIndex;

    /**
     * Symbols index the Labels image arrays, so each reel entry must be a valid index into its
     * image array.
     */
    private int thirdSymbol;

    private int secondSymbol;

    private int firstSymbol;

    private int fourthSymbol;

    private int fifthSymbol;

    public boolean autoRoll = false;

    public final void render(ScaledGraphics g)
    {
        // Clears the whole screen to black before drawing.
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 25, 3);
        Fonts.titleFont.drawShadowed(g, GameScreen.headerText, MainCanvas.centerX
                + ScaledGraphics.imageWidth(MainCanvas.getLogo()) / 2, MainCanvas.centerY, 0, false);
        // All five reel images share one centre point 10 pixels below the logo's lower half, drawn
        // in order so each later image is layered over the earlier ones.
        g.drawImage(Labels.firstImages[this.firstSymbol], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 +
                ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);

        g.drawImage(Labels.secondImages[this.secondSymbol], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 +
                ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);

        g.drawImage(Labels.thirdImages[this.thirdSymbol], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 +
                ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);

        g.drawImage(Labels.fourthImages[this.fourthSymbol], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 +
                ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);

        g.drawImage(Labels.fifthImages[this.fifthSymbol], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 +
                ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);

        // Skipped while imgTotal is 0, which also keeps the percentage from dividing by zero; 30
        // of 120 images gives 25%.
        if (PacketHandler.imgTotal > 0)
        {
            Font.hudFont.drawShadowed(g, "" + Strings.scoreLabel + ": " +
                            PacketHandler.imgReceived * 100 / PacketHandler.imgTotal + "%", MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 +
                            ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 40, 2,

                    false);
        }
    }


    public final void nextRoll()
    {
        // Each index wraps at its reel length, e.g. index 3 on a 4-entry reel returns to 0, so
        // every reel must be non-empty.
        this.firstImageIndex = ((this.firstImageIndex + 1) % Labels.firstReel.length);
        this.secondImageIndex = ((this.secondImageIndex + 1) % Labels.secondReel.length);
        this.thirdImageIndex = ((this.thirdImageIndex + 1) % Labels.thirdReel.length);
        this.fourthImageIndex = ((this.fourthImageIndex + 1) % Labels.fourthReel.length);
        this.fifthImageIndex = ((this.fifthImageIndex + 1) % Labels.fifthReel.length);

        this.firstSymbol = Labels.firstReel[this.firstImageIndex];
        this.secondSymbol = Labels.secondReel[this.secondImageIndex];
        this.thirdSymbol = Labels.thirdReel[this.thirdImageIndex];
        this.fourthSymbol = Labels.fourthReel[this.fourthImageIndex];
        this.fifthSymbol = Labels.fifthReel[this.fifthImageIndex];
        // With autoRoll set, each roll also advances Animator by one update.
        if (this.autoRoll)
            Animator.update();
    }
}
