package game9;

/**
 * Two lists of Emote effects for one owner, painted separately so a caller can draw one set in
 * front of a sprite and the other behind it.
 */
public final class EffectLayers {

	public short offsetX;
	public short offsetY;

	private ObjectList frontEffects;
	private ObjectList backEffects;

	public EffectLayers() {
		this.frontEffects = new ObjectList();
		this.backEffects = new ObjectList();
	}

	// Append an effect to the front list when layer is zero, or the back
	// list otherwise; drawFront/drawBack paint them in insertion order.
	public final void addEffect(Emote entry, int layer) {
		if (layer == 0) {
			this.frontEffects.add(entry);
			return;
		}

		this.backEffects.add(entry);
	}

	public final void drawFront(ScaledGraphics g) {
		for (int i = 0; i < frontEffects.size(); ++i) {
			((Emote) this.frontEffects.get(i)).paint(g);
		}
	}

	public final void drawBack(ScaledGraphics g) {
		for (int i = 0; i < backEffects.size(); ++i) {
			((Emote) this.backEffects.get(i)).paint(g);
		}
	}
}
