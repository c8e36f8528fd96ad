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
	 * @override spawnByState : 첫 프레임에서 상태별 하위 이펙트 생성
	 */
	public final void spawnByState() {
		super.spawnByState();
		switch (getState()) {
			case 15: { // 첫 프레임에서 DamageEffect 생성
				// (row | col) == 0 holds only when both are zero, so sub-effects spawn once, on
				// the very first frame.
				if ((row | col) == 0) {
					EffectManager.addEffect(new DamageEffect(14, this, items, labels));
				}
			} break;
			case 14: { // 메세지
				if ((row | col) == 0) {
					for (int i = 0; i < (int) items.size(); i++) {
						Entity entity;
						if ((entity = (Entity) items.get(i)) != null) {
							GameCanvas.mainScreen.addTimedMessage(new StringBuffer("-").append(
								labels[i]).toString(), 2, entity.x, entity.y - 35, -1, -2);
						}
					}
				}
			} break;

			case 16: { // 각 대상 위에 FloatingDamage 표시
				if ((row | col) == 0) {
					for (int i = 0; i < (int) items.size(); i++) {
						Entity entity;
						if ((entity = (Entity) items.get(i)) != null) {
							// Each target gets its own index, 5 + i, starting at 5.
							EffectManager.addEffect(new FloatingDamage(entity, 5 + i, labels[i]));
						}
					}
				}
			} break;
		}
	}

	/**
	 * @override advanceFrame : 단발 이펙트 — 마지막 프레임 도달 시 종료
	 */
	public final void advanceFrame() {
		short anim = getState();
		Object observed;
		if ((observed = GameScreen.partTemplates.get(new StringBuffer(String.valueOf(anim)).toString())) != null) {
			final FrameSet frameData;
			byte[][]        activeFrames = (frameData = (FrameSet) observed).frames;
			if ((this).variant == 1) {
				activeFrames = frameData.altFrames;
			}
			byte[] frameRow;
			// Reads the current cell before advancing, so value holds the frame at (row, col) as
			// it was on entry, not the next one.
			this.value = (frameRow = activeFrames[this.row])[this.col];
			// Column wraps to the next row after the last byte of the row; rows may differ in
			// length.
			if (++this.col > (frameRow.length - 1)) {
				this.row++;
				this.col = 0;
				if (this.row > (activeFrames.length - 1)) {
					// 상태 9는 마지막 행에서 정지
					if (anim == 9) {
						// State 9 holds on its last row and never calls the listener or clears
						// animState, so it never ends by itself.
						this.row = activeFrames.length - 1;
						// col was just reset to 0, so this shows the first byte of the last row
						// played.
						this.value = frameRow[this.col];
						return;
					}
					// 나머지는 단발 (한 번 재생 후 종료)
					this.row = 0;
					this.value = 0;
					// A one-shot clears animState and rewinds to row 0 before notifying the
					// listener, so a listener that restarts the animation starts from a clean
					// state.
					this.animState = 0;
					if (this.listener != null) {
						this.listener.onFinished();
					}
				}
			}
		}
		else {
			// 프레임 테이블 없음 → 즉시 종료
			this.animState = 0;
		}
	}

	/**
	 * @override setDelay :
	 * @param delay : 대기 시간
	 */
	public final void setDelay(final int delay) {
		super.setDelay(delay);
	}

}
