/*
 * Spawns a short burst of particles for one of four kinds and marks itself done after a fixed
 * life. The constructor picks the frame image by kind and seeds each shard with a small random
 * offset, an upward velocity and a horizontal speed whose sign alternates by index, so the burst
 * spreads both ways. Each update moves every shard, adds one to its vertical velocity as gravity,
 * and counts ticks; paint reads that count to swap frame 0 for frame 3 late in life.
 */
package game7;

/**
 * ParticleEmitter 스프라이트 (파티클 이펙트)
 * - 종류별로 흩어지는 파티클을 생성하고 일정 시간 후 종료
 *
 * @class ParticleEmitter
 */
public final class ParticleEmitter extends Sprite {

	/** @member frameImage : 파티클 프레임 이미지 */
	private FrameImage	frameImage;

	private int			kind;
	/**
	 * Raised before the check against lifeTicks, so with lifeTicks 12 done is set on the twelfth
	 * update.
	 */
	private int			elapsed;

	private int			lifeTicks;

	private ObjectList	particles	= new ObjectList();

	/**
	 * ParticleEmitter 생성자
	 * @param kind : 타입 (0~3)
	 * @param x : 기준 X 좌표
	 * @param y : 기준 Y 좌표
	 */
	public ParticleEmitter(final int kind, final int x, final int y) {
		this.kind = kind;
		this.x    = x;
		this.y    = y;

		int particleCount = 0;
		int index  = 0;

		switch (kind) {
			case 0: case 2: case 3: {
				if (kind == 0) {
					this.frameImage = new FrameImage(39);
				}
				else if (kind == 2) {
					this.frameImage = new FrameImage(114);
				}
				else if (kind == 3) {
					this.frameImage = new FrameImage(112);
				}
				particleCount = Random2.range(7, 12);
				this.lifeTicks = 12;
				while (index < particleCount) {
					Sprite2 shard = new Sprite2();
					shard.x	  = x + Random2.nextInt(4);
					shard.y	  = y + Random2.nextInt(5);
					shard.frame = Random2.nextInt(this.frameImage.frameCount);
					shard.velocityY = -Random2.range(5, 9);
					shard.velocityX = Random2.range(0, 3);
					// Even indices flip the sign, so roughly half the shards drift left.
					if (index % 2 == 0) {
						shard.velocityX = -shard.velocityX;
					}
					this.particles.add(shard);
					++index;
				}
			} break;
			case 1: {
				this.frameImage = new FrameImage(113);
				particleCount   = Random2.range(4, 6);
				this.lifeTicks   = 12;
				while (index < particleCount) {
					Sprite2 shard = new Sprite2();
					shard.x	  = x + Random2.nextInt(4);
					shard.y	  = y + Random2.nextInt(5);
					shard.frame = Random2.nextInt(this.frameImage.frameCount);
					shard.velocityY = -Random2.range(6, 9);
					shard.velocityX = Random2.range(1, 4);
					if (index % 2 == 0) {
						shard.velocityX = -shard.velocityX;
					}
					this.particles.add(shard);
					++index;
				}
			} break;
		}
	}

	/**
	 * ParticleEmitter 렌더링
	 * @param g : 그래픽스 컨텍스트
	 */
	public final void paint(final ScaledGraphics g) {
		switch (this.kind) {
			case 0: case 1: case 2: case 3: {
				for (int i = 0; i < this.particles.size(); ++i) {
					Sprite2 shard = (Sprite2) this.particles.get(i);
					// lifeTicks / 3 << 1 is two-thirds of life: 12 / 3 = 4, shifted left once
					// gives 8, so from elapsed 8 on, shards on frame 0 draw frame 3 instead.
					if (this.elapsed < (this.lifeTicks / 3 << 1)) {
						if (this.frameImage == null) {
							continue;
						}
						this.frameImage.drawFrame(shard.frame, shard.x, shard.y, 0, 3, g);
					}
					else {
						if (this.frameImage == null) {
							continue;
						}
						this.frameImage.drawFrame((shard.frame == 0) ? 3 : shard.frame, shard.x, shard.y, 0, 3, g);
					}
				}
			} break;
		}
	}

	/**
	 * 프레임 업데이트
	 * - 파티클 이동 및 수명 처리
	 */
	public final void update() {
		++this.elapsed;
		switch (this.kind) {
			case 0: case 1: case 2: case 3: {
				for (int i = 0; i < this.particles.size(); ++i) {
					Sprite2 shard = (Sprite2) this.particles.get(i);
					shard.update();
					// One per tick turns the negative start velocity downward; a shard starting at
					// -7 has a positive velocity after eight ticks.
					++shard.velocityY;
				}
				if (this.elapsed >= this.lifeTicks) {
					this.done = true;
				}
			} break;
		}
	}
}
