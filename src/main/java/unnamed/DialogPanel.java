/*
 * Draws up to three text bars over the game screen: a bottom bar, a top bar and a corner label,
 * each only while its string is non-null. The constructor derives the text width and a horizontal
 * margin from the screen width. render tiles the 140-pixel-wide background image across each bar
 * and draws the string shifted left by the matching scroll field, which other code updates. The
 * clip is reset before and after each bar, so one bar's clip never limits the next.
 */
package unnamed;

import code.main.Game;

public final class DialogPanel {
                public String cornerText;
                public String topText;
                public String bottomText;
                public int cornerScroll;
                public int cornerOffsetY;
                public int scrollStep = 4;
                public int topScroll;
                public int scrollDelay;
                private int margin;
                private int textWidth;
                private int barHeight = 22;
                public int topWidth;
                public int bottomScroll;
                public int bottomWidth;
                public int cornerWidth;

                public DialogPanel() {
                                // The text area starts at two thirds of the screen width; for
                                // example, a width of 240 gives 160.
                                this.textWidth = (Game.screenWidth << 1) / 3;
                                this.scrollDelay = 0;
                                // The margin is the screen width minus the left edge of the
                                // centred text area minus its width: for 240 that is 240 - (120 -
                                // 80) - 160 = 40. It is computed before the large-layout override,
                                // so it always uses the two-thirds width.
                                this.margin = Game.screenWidth - (Game.screenWidth / 2 - this.textWidth / 2) - this.textWidth;
                                if (Game.largeLayout) {
                                                // The large layout leaves 122 + 60 pixels outside
                                                // the text area, so a width of 640 gives 458.
                                                this.textWidth = Game.screenWidth - 122 - 60;
                                }

                }

                public final void render(ScaledGraphics graphics) {
                                Game.resetClip(graphics);
                                if (this.bottomText != null) {
                                                int y = Game.screenHeight - 20;

                                                // Using width / 140 + 1 tiles lets a partial last
                                                // tile reach the right edge; for a width of 240 that
                                                // is 2 tiles.
                                                for (int n = 0; n < Game.screenWidth / 140 + 1; ++n) {
                                                                graphics.drawImage(GameScreen2.backInfoImage, n * 140, y + 1, 0);
                                                }

                                                // The text starts at originX + textWidth / 2 +
                                                // margin and moves left by one pixel for each unit
                                                // of bottomScroll.
                                                Font.bottomFont.drawString(graphics, this.bottomText, Game.originX + this.textWidth / 2 - this.bottomScroll + this.margin, y + 4, 0, true);
                                }

                                if (this.topText != null) {
                                                // In the large layout the top bar begins at x 117,
                                                // leaving the area to its left uncovered.
                                                int left = 117;
                                                if (!Game.largeLayout) {
                                                                left = 0;
                                                }

                                                for (int n = 0; n < (Game.screenWidth - left) / 140 + 1; ++n) {
                                                                graphics.drawImage(GameScreen2.backInfoImage, left + n * 140, 0, 0);
                                                }

                                                // The clip keeps scrolling top text inside the bar,
                                                // from where the background starts.
                                                graphics.setClip(left, 0, Game.screenWidth - left, 20);
                                                Font.topFont.drawString(graphics, this.topText, Game.originX + this.textWidth / 2 - this.topScroll + this.margin, 4, 0, true);
                                                Game.resetClip(graphics);
                                }

                                if (this.cornerText != null) {
                                                if (!Game.largeLayout) {
                                                                Game.resetClip(graphics);
                                                                // The small layout uses a single tile in the
                                                                // top-right corner, and the text is placed at that
                                                                // tile's middle (width - 70), shifted down by
                                                                // cornerOffsetY.
                                                                graphics.drawImage(GameScreen2.backInfoImage, Game.screenWidth - 140, 0 + this.cornerOffsetY, 0);
                                                                Font.cornerFont.drawString(graphics, this.cornerText, Game.screenWidth - 70, 4 + this.cornerOffsetY, 2, true);
                                                } else {
                                                                int centerX = Game.screenWidth / 2;
                                                                Game.resetClip(graphics);
                                                                // The large layout uses a 170-pixel bar centred on
                                                                // the screen, 40 pixels lower. Two tiles cover 280
                                                                // pixels, so the clip trims them to 170.
                                                                graphics.setClip(centerX - 85, 0 + this.cornerOffsetY + 40, 170, 20);
                                                                graphics.drawImage(GameScreen2.backInfoImage, centerX - 85, 0 + this.cornerOffsetY + 40, 0);
                                                                graphics.drawImage(GameScreen2.backInfoImage, centerX - 85 + 140, 0 + this.cornerOffsetY + 40, 0);
                                                                Font.cornerFont.drawString(graphics, this.cornerText, centerX, 4 + this.cornerOffsetY + 40, 2, true);
                                                }
                                }

                                Game.resetClip(graphics);
                }

}
