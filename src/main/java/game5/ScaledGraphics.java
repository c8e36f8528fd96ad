/*
 * Wrapper over a MIDP Graphics that multiplies positions and sizes by the shared static scale, so
 * callers draw in logical units while the device draws scale times larger. getOriginX, getOriginY
 * and the image size helpers divide back. Class loading sets scale to 1. fillTiled tiles
 * GameState.tileImage over a clipped area, then clips to the whole screen.
 */
package game5;

import game5.code.main.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    public static void clears() {
        // At 0, every draw collapses to zero size and the dividing methods throw
        // ArithmeticException.
        scale = 0;
    }

    public Graphics graphics ;
    public static int scale;
    
    private int tileWidth, tileHeight;

    public static void cinitclone() {
        scale = 1;
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
    	
        x *= scale;
        y *= scale;
        this.graphics.drawImage(image, x, y, anchor);

    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
    	
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        this.graphics.drawLine(x1, y1, x2, y2);

    }

    public final void drawRect(int x, int y, int width, int height) {
    	
        // Edges are one unit thick, and the bottom edge is one unit longer to fill the corner. For
        // example, x 0, width 4, height 3 covers columns 0–4 and rows 0–3.
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        this.fillRect(x, y + height, width + 1, 1);

    }

    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
    	
        x *= scale;
        y *= scale;
        // The source rectangle is scaled too, so images must be stored at scale times their
        // logical size, as imageWidth and imageHeight assume.
        srcX *= scale;
        srcY *= scale;
        width *= scale;
        height *= scale;

        this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);

    }

    public final void fillRect(int x, int y, int width, int height) {
    	
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.fillRect(x, y, width, height);

    }

    public final int getOriginX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOriginY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height) {
    	
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;

        this.graphics.setClip(x, y, width, height);

    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        this.graphics.translate(x, y);
    }
    
    public static int imageWidth(Image image){
    	 return image.getWidth() / scale;
    }
    
    public static int imageHeight(Image image){
    	return image.getHeight() / scale;
    }
    
    public final void fillTiled(int x, int y, int w, int h) {

    	//tiles image in selected area 
    	final int oX = x;
    	final int oY = y;
		final int endW = w;
    	final int endH = h;
				
    	// The tile size is cached and refreshed whenever the tile image's logical size changes; it
    	// must be non-zero because % by zero throws.
    	if(tileWidth != imageWidth(GameState.tileImage)) {
			tileWidth = imageWidth(GameState.tileImage);
		}
		if(tileHeight != imageHeight(GameState.tileImage)) {
			tileHeight = imageHeight(GameState.tileImage);
		}

	    setClip(oX,oY, endW, endH);
		// Tiles are placed backwards from the far corner, top-left anchored (20 = TOP | LEFT),
		// with one extra tile in each direction so partial tiles reach the clip edges.
		for(int tileX = oX % tileWidth; tileX < endW + tileWidth; tileX += tileWidth) {
			for(int tileY = oY % tileHeight; tileY < endH + tileHeight; tileY += tileHeight){
				drawImage(GameState.tileImage, oX + endW - tileX, oY + endH - tileY, 20);
			}
		}
		// The clip is reset to the full screen in device pixels, offset by the translation so it
		// starts at the screen's corner; any earlier clip is not restored.
		graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), MainCanvas.screenWidth * scale, MainCanvas.screenHeight * scale);
				
	}

    
    static {
		Static.regClass(54);
		cinitclone();
	}
}
