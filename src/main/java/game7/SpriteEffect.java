package game7;

import game7.code.main.GameCanvas;

/**
 * 상태별 프레임 애니메이션 이펙트 — 재생이 끝나면 애니메이션 종료
 *
 * @class SpriteEffect
 */
public final class SpriteEffect extends BaseSprite {

	/** @member SpriteEffect : 기본 생성자 */
	public SpriteEffect() {
	}

	/**
	 * @member SpriteEffect : Overload : 이펙트 인덱스 지정
	 * @param index : (int) 이펙트 종류
	 */
	public SpriteEffect(final int index) {
		super(index);
	}

	/**
	 * @override update :
	 */
	public final void update() {
		super.update();
	}

	/**
	 * @override tickAnimation : 첫 프레임에서 상태별 하위 이펙트 생성
	 */
	public final void tickAnimation() {
		super.tickAnimation();
		switch (getSkillAnim()) {
			case 15: { // 첫 프레임에서 DamageEffect 생성
				// (sequenceIndex | sequenceStep) == 0 holds only when both are zero, so sub-effects spawn once, on
				// the very first frame.
				if ((sequenceIndex | sequenceStep) == 0) {
					EffectList.addForeSprite(new DamageEffect(14, this, targets, damages));
				}
			} break;
			case 14: { // 메세지
				if ((sequenceIndex | sequenceStep) == 0) {
					for (int i = 0; i < targets.size(); i++) {
						Entity entity;
						if ((entity = (Entity) targets.get(i)) != null) {
							GameCanvas.mainScreen.addTimedMessage("-" + damages[i], 2, entity.x, entity.y - 35, -1, -2);
						}
					}
				}
			} break;

			case 16: { // 각 대상 위에 FloatingDamage 표시
				if ((sequenceIndex | sequenceStep) == 0) {
					for (int i = 0; i < targets.size(); i++) {
						Entity entity;
						if ((entity = (Entity) targets.get(i)) != null) {
							// Each target gets its own index, 5 + i, starting at 5.
							EffectList.addForeSprite(new FloatingDamage(entity, 5 + i, damages[i]));
						}
					}
				}
			} break;
		}
	}

	/**
	 * @override advanceFrame2 : 단발 이펙트 — 마지막 프레임 도달 시 종료
	 */
	public final void advanceFrame2() {
		short anim = getSkillAnim();
		Object entry;
		if ((entry = GameScreen.partTemplates.get(String.valueOf(anim))) != null) {
			final FrameData2 frameData;
			byte[][]        activeFrames = (frameData = (FrameData2) entry).frames;
			if (this.animRow == 1) {
				activeFrames = frameData.altFrames;
			}
			byte[] frameRow;
			// Reads the current cell before advancing, so frameIndex holds the frame at (sequenceIndex,
			// sequenceStep) as it was on entry, not the next one.
			this.frameIndex = (frameRow = activeFrames[this.sequenceIndex])[this.sequenceStep];
			// Column wraps to the next row after the last byte of the row; rows may differ in
			// length.
			if (++this.sequenceStep > (frameRow.length - 1)) {
				this.sequenceIndex++;
				this.sequenceStep = 0;
				if (this.sequenceIndex > (activeFrames.length - 1)) {
					// 상태 9는 마지막 행에서 정지
					if (anim == 9) {
						// State 9 holds on its last row and never calls the listener or clears
						// stance, so it never ends by itself.
						this.sequenceIndex = activeFrames.length - 1;
						// sequenceStep was just reset to 0, so this shows the first byte of the last
						// row played.
						this.frameIndex = frameRow[this.sequenceStep];
						return;
					}
					// 나머지는 단발 (한 번 재생 후 종료)
					this.sequenceIndex = 0;
					this.frameIndex = 0;
					// A one-shot clears stance and rewinds to row 0 before notifying the
					// listener, so a listener that restarts the animation starts from a clean
					// state.
					this.stance = 0;
					if (this.frameListener != null) {
						this.frameListener.finish();
					}
				}
			}
		}
		else {
			// 프레임 테이블 없음 → 즉시 종료
			this.stance = 0;
		}
	}

	/**
	 * @override useSkill :
	 * @param skill : 스킬 번호
	 */
	public final void useSkill(final int skill) {
		super.useSkill(skill);
	}

}
