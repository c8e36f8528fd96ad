/*
 * Draws a square outline with one to three short trails of squares circling its edge, timed by
 * MainCanvas.tickCount. drawOrbs picks the palette and trail count from amount. orbitY and orbitX
 * turn a tick into the x and y offsets of a point moving clockwise around a square of side _r.
 */
package game5;

import game5.code.main.MainCanvas;

public final class OrbRenderer {

    public final void drawOrbs(int _x, int _y, int amount, int orbCount, ScaledGraphics _scaledg, int currentLine) {
		
		if(amount<=0){
			return;
		}
		activePalette = normalPalette;
		// Above 15 the danger palette is used and amount restarts from 1. For example, 17 gives
		// danger row 1 with one trail, and 27 gives danger row 1 with three trails.
		if(amount > 15) {
			amount -= 15;
			activePalette = dangerPalette;
		}
		
		int starCount = amount;
		
        int orbRadius = orbCount;
		int rotateIndex = (amount-1) % 5;
		
		// The outline uses each palette row's last color, and trail squares use its first five.
		_scaledg.setColor(activePalette[rotateIndex][activePalette[0].length-1]);
		_scaledg.drawRect(_x-orbCount/2-1,_y-orbCount/2-1,orbCount,orbCount);
        for (int i = 0; i < ringSizes.length; i++) {
			int tempX = _x - orbRadius / 2 + orbitY((MainCanvas.tickCount - i * scale), orbCount);
            int tempY = _y - orbRadius / 2 + orbitX((MainCanvas.tickCount - i * scale), orbCount);
            _scaledg.setColor(activePalette[rotateIndex][i]);
            _scaledg.fillRect(tempX - ringSizes[i] / 2 - 1, tempY - ringSizes[i] / 2 - 1, ringSizes[i], ringSizes[i]);
        }
		if(starCount>=6 && starCount<11) {
			for (int i = 0; i < ringSizes.length; i++) {
                // A lag of 2 * radius is half the 4 * radius perimeter, so the second trail runs
                // opposite the first.
                int tempX = _x - orbRadius / 2 + orbitY((MainCanvas.tickCount - (orbRadius<<1) - i * scale), orbCount);
                int tempY = _y - orbRadius / 2 + orbitX((MainCanvas.tickCount - (orbRadius<<1) - i * scale), orbCount);
                _scaledg.setColor(activePalette[rotateIndex][i]);
                _scaledg.fillRect(tempX - ringSizes[i] / 2 - 1, tempY - ringSizes[i] / 2 - 1, ringSizes[i], ringSizes[i]);
            }
		}
		if(starCount>=11) {
			for (int i = 0; i < ringSizes.length; i++) {
                // Lags of 1.3 and 2.6 radii space three trails about a third of the perimeter
                // apart. With radius 10 they lag 13 and 26 ticks out of 40.
                int tempX = _x - orbRadius / 2 + orbitY((MainCanvas.tickCount - ((orbRadius * 13)/10) - i * scale), orbCount);
                int tempY = _y - orbRadius / 2 + orbitX((MainCanvas.tickCount - ((orbRadius * 13)/10) - i * scale), orbCount);
                _scaledg.setColor(activePalette[rotateIndex][i]);
                _scaledg.fillRect(tempX - ringSizes[i] / 2 - 1, tempY - ringSizes[i] / 2 - 1, ringSizes[i], ringSizes[i]);
            }
			for (int i = 0; i < ringSizes.length; i++) {
                int tempX = _x - orbRadius / 2 + orbitY((MainCanvas.tickCount - ((orbRadius * 13)/5) - i * scale), orbCount);
                int tempY = _y - orbRadius / 2 + orbitX((MainCanvas.tickCount - ((orbRadius * 13)/5) - i * scale), orbCount);
                _scaledg.setColor(activePalette[rotateIndex][i]);
                _scaledg.fillRect(tempX - ringSizes[i] / 2 - 1, tempY - ringSizes[i] / 2 - 1, ringSizes[i], ringSizes[i]);
            }
		}
    }

    public static int orbitX(int tick, int _r) {

        // _r must be positive, since % by zero throws. A negative tick keeps its sign under %, so
        // every range test fails and the last branch runs.
        tick %= _r * 4;
		
        // With _r = 10, ticks 0–9 give 0, 10–19 give 0..9, 20–29 give 10, and 30–39 give 10 down
        // to 1.
        if(tick >= 0 && tick < _r){
			return 0;
        }else if(_r <= tick && tick < _r * 2){
			return (tick % _r);
        }else if(_r * 2 <= tick && tick < _r * 3){
			return _r;
        }

        return _r - (tick % _r);
    }

    public static int orbitY(int tick, int _r) {

        tick %= _r * 4;

        // When paired as x with orbitX as y, the point runs along the top edge left to right, down
        // the right edge, along the bottom edge right to left, then up the left edge.
        if(tick >= 0 && tick < _r) {
            return tick % _r;
        }else if(_r <= tick && tick < _r * 2) {
            return _r;
        }else if(_r * 2 <= tick && tick < _r * 3) {
            return _r - (tick % _r);
        }

        return 0;
    }

   
	int[][] activePalette = {
		{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
		{-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
		{-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
		{-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
		{-20158, -20158, -26313, -26313, -34787, -34787, -3179218}
	};
	
	int[][] normalPalette = {
		{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
		{-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
		{-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
		{-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
		{-20158, -20158, -26313, -26313, -34787, -34787, -3179218}
	};
	
	int[][] dangerPalette = {
		{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272},
        {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346},
        {-291845, -291845, -233476, -233476, -303365, -303365, -130818},
        {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459},
        {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}
    };
	
	/**
	 * All trail squares are 1 unit wide; scale is the tick gap between neighbouring squares of one
	 * trail.
	 */
	int[] ringSizes = {1, 1, 1, 1, 1};
	
	int scale = 1;
	
}
