package game9;

import javax.microedition.lcdui.Image;

public final class SpriteFrames {
	private Image image;
	public short frameCount;
	private short frameWidth;
	private short frameHeight;

	public SpriteFrames(int id) {
		this.image = Assets.getImage(id);
		this.frameWidth = (short) Assets.getFrameWidth(id);
		this.frameHeight = (short) Assets.getFrameHeight(id);
		this.frameCount = (short) Assets.getFrameCount(id);
	}

	/**
	 * 根据帧索引绘制指定帧到屏幕指定位置。
	 *
	 * @param frame  帧索引
	 * @param x      绘制 X 坐标
	 * @param y      绘制 Y 坐标
	 * @param i      未使用
	 * @param anchor 锚点
	 * @param g      图形上下文
	 */

	public final void drawFrame(int frame, int x, int y, int i, int anchor,
			ScaledGraphics g) {
		// Frames are stacked vertically in one image. An index past the last frame draws nothing.
		if (this.image != null && frame <= this.frameCount - 1) {
			g.drawRegion(this.image, 0, frame * this.frameHeight,
					this.frameWidth, this.frameHeight, 0, x, y, anchor);
		}
	}
}
