package game7;

import game7.code.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * LCDUI Canvas 기반 게임 화면 기본 클래스
 * - 화면 크기에 따라 스케일 결정
 * - 포인터 좌표를 스케일 변환해 서브클래스에 전달
 * - 실제 입력 처리는 각 서브클래스가 구현
 * @class GameCanvas
 */
public abstract class GameCanvas extends Canvas implements Runnable {
	public static byte pointerMode;

	public static byte flagB;

	private static boolean running;

	static {
		Static.regClass(66);
		cinitclone();
	}

	public static void cinitclone() {
		flagB = 0;
	}

	public static void showOn(final GameMidlet midlet) {
		Display.getDisplay(midlet).setCurrent(game7.code.main.GameCanvas.instance);
	}

	public GameCanvas() {
		pointerMode = 0;
		this.setFullScreenMode(true);

		int width = super.getWidth();
		int height = super.getHeight();

		int pixelCount = width * height;

		if (!SoundFlags.musicEnabled) {
			// Thresholds compare total pixel counts, not each side, so a narrow but tall screen
			// can still reach a higher scale. Scale is left untouched when SoundFlags.musicEnabled is
			// set.
			if (pixelCount >= 1920 * 1080) {
				// 1920x1080 이상
				ScaledGraphics.scale = 4;
			}
			else if (pixelCount >= 960 * 720) {
				// 960x720 이상
				ScaledGraphics.scale = 3;
			}
			else if (pixelCount > 480 * 320) {
				// 480x320 초과
				ScaledGraphics.scale = 2;
			}
			else {
				// 그 이하: 1:1
				ScaledGraphics.scale = 1;
			}
		}
	}

	public final int getScaledWidth() {
		int realWidth;
		// Rounds up, so a partial pixel column at the edge still counts: 1081 / 4 gives 270 + 1 =
		// 271.
		return (realWidth = super.getWidth()) / ScaledGraphics.scale + (realWidth % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	public final int getScaledHeight() {
		int realHeight;
		return (realHeight = super.getHeight()) / ScaledGraphics.scale + (realHeight % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	protected final void pointerDragged(final int x, final int y) {
		// Pointer input is divided by the same scale as drawing, so subclasses receive logical
		// coordinates; integer division drops the remainder.
		this.onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected final void pointerPressed(final int x, final int y) {
		this.onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected final void pointerReleased(final int x, final int y) {
		this.onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	/**
	 * 입력 처리
	 */
	protected abstract void onDrag(int x, int y, int pointerId);
	protected abstract void onPress(int x, int y, int pointerId);
	protected abstract void onRelease(int x, int y, int pointerId);

	/**
	 * 프레임 업데이트
	 */
	protected abstract void tick();

	public void run() {
		try {
			Thread.sleep(100);
		}
		catch (final Exception ex) {
		}

		GameCanvas.running = true;
		final long MS_PER_TICK = 30;
		while (GameCanvas.running) {
			// startTime comes from Util.now() but elapsed time from System.currentTimeMillis();
			// both must use the same clock for the timing to hold.
			final long startTime = Util.now();
			this.tick();
			this.repaint();
			this.serviceRepaints();
			final long elapsedTime = System.currentTimeMillis() - startTime;
			try {
				if (elapsedTime < MS_PER_TICK) {
					long beforeSleep;
					long afterSleep;
					long targetSleep;
					do {
						beforeSleep = System.currentTimeMillis();
						// Asks for 10 ms more than needed, and the loop repeats if the sleep
						// returns early. With 12 ms elapsed it sleeps 28 ms and repeats until at
						// least 18 ms have passed.
						targetSleep = MS_PER_TICK + 10 - elapsedTime;
						Thread.sleep(targetSleep);
						afterSleep = System.currentTimeMillis();
					}
					while (afterSleep - beforeSleep < MS_PER_TICK - elapsedTime);
				}
				else {
					// A tick that overruns still sleeps 1 ms so other threads get time.
					Thread.sleep(1);
				}
			}
			catch (final InterruptedException ex) {
			}
		}
	}

	public static void clears() {
		pointerMode = 0;
		flagB = 0;
		// Setting running to false ends the run loop after the current tick.
		GameCanvas.running = false;
	}
}
