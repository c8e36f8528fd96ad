package game7;

import javax.microedition.lcdui.Image;

/**
 * 대상을 추적하는 발사체
 * - 지연 후 대상을 추적하며 비행
 *
 * @class HomingBullet
 */
public final class HomingBullet extends Sprite {

	/** 비행 방향 (각도 단위) */
	private int	heading;
	/** 프레임 애니메이션 카운터 */
	private int	spinFrame	= 0;

	private int	headImage;
	private int	tailImage;
	private int	flickerFrame;
	private short	targetX;
	private short	targetY;
	private short	deltaX;
	private short	deltaY;

	private short stepX;
	private short stepY;

	private short speed;
	private byte  delayTicks;

	private boolean	reachedX;
	private boolean	reachedY;

	private int		distX;
	private int		distY;

	public HomingBullet(final short startX, final short startY, final Entity owner, final int delay) {
		// delay is cast to byte, so values above 127 wrap around.
		this.delayTicks = (byte) delay;
		this.x = startX;
		this.y = startY;
		this.target = owner;

		final short ballSpeed = 15;
		this.speed	  = ballSpeed;

		this.headImage = 25;
		this.tailImage = 26;

		SpriteSheet.addEffect(startX, startY, 67);
	}

	/**
	 * HomingBullet 렌더링
	 */
	public final void paint(final ScaledGraphics g) {
		// Nothing is drawn while the start delay is still running.
		if (this.delayTicks >= 0) {
			return;
		}
		Image img;
		if ((img = SpriteSheet.getImage(this.headImage)) == null) { }
		else {
			g.drawRegion(img, 0, this.spinFrame * SpriteSheet.frameHeight(this.headImage), SpriteSheet.frameWidth(this.headImage), SpriteSheet.frameHeight(this.headImage), 0, this.x, this.y, 3);
		}

		if ((img = SpriteSheet.getImage(this.tailImage)) != null) {
			g.drawRegion(img, 0, this.flickerFrame * SpriteSheet.frameHeight(this.tailImage), SpriteSheet.frameWidth(this.tailImage),
				SpriteSheet.frameHeight(this.tailImage), 0, this.x, this.y + SpriteSheet.frameHeight(this.headImage) / 2, 3);
		}
	}

	/**
	 * 프레임 업데이트
	 * - 지연 시간이 지나면 대상 추적
	 * - 도달 시 이펙트 생성 및 대상 처리
	 */
	public final void update() {
		// delayTicks counts down to -1; it takes delay + 1 calls before the bullet starts moving.
		if (this.delayTicks >= 0) {
			this.delayTicks--;
		}

		if (this.delayTicks >= 0) {
			return;
		}
		this.flickerFrame = (this.flickerFrame + 1) % 3;
		this.spinFrame    = (this.spinFrame + 1) % 4;

		if (this.target != null) {
			this.targetX = this.target.x;
			this.targetY = this.target.y;
		}
		else {
			// With no target the bullet is done and does not move.
			this.done = true;
			return;
		}
		this.deltaX = (short) (this.targetX - this.x);
		this.deltaY = (short) (this.targetY - this.y);

		final int cos_heading = MathUtil.cos(this.heading = MathUtil.angleOf(this.deltaX, this.deltaY));
		final int sin_heading = MathUtil.sin(this.heading);

		// sin and cos are fixed point scaled by 1024, so >> 10 turns speed times trig into pixels.
		// At heading 0 with cos 1024 the step is 15.
		this.stepX = (short) (this.speed * cos_heading >> 10);
		this.stepY = (short) (this.speed * sin_heading >> 10);

		this.x += this.stepX;
		this.y += this.stepY;

		this.distX = Math.abs(this.x - this.targetX);
		this.distY = Math.abs(this.y - this.targetY);

		// Each axis snaps to the target when within one step, whichever way the step goes.
		if (this.distX <= Math.abs(this.stepX)) {
			this.x = this.targetX;
			this.reachedX = true;
		}
		if (this.distY <= Math.abs(this.stepY)) {
			this.y = this.targetY;
			this.reachedY = true;
		}
		// 대상이 특정 상태이면 즉시 도달 처리
		if (this.target.layer == 1
			&& (this.target.getCharges() == 1 || this.target.getCharges() == 5)) {
			this.reachedX = true;
			this.reachedY = true;
		}
		if (this.reachedX && this.reachedY) {
			this.x = this.targetX;
			this.y = this.targetY;
			this.done = true;

			if (this.damage == 0) {
				this.hit = true;
			}
			// The damage faces away from the shooter: -1 when the shooter is to the right of the
			// target.
			Sprite.showDamage(this.damage, 0, this.targetX, this.targetY, this.source.x > this.targetX ? -1 : 1);

			// A target with no lives left gets useItem for the shooter's group instead of a
			// collision.
			if (this.target.getLives() <= 0) {
				Unit2.useItem(this.target, this.source.groupId);
			}
			else {
				this.target.collideWith(this.source);
			}
			EffectList.addForeEffect(136, this.targetX, this.targetY);
		}
	}

}
