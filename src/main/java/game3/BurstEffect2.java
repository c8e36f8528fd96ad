/*
 * Spreads a ring of twelve points outward from a centre with a slowing push. Each update adds half
 * the remaining force to the radius of each point the kind uses, then halves the force, and the
 * effect finishes when force reaches 0. Most kinds spawn an effect at each moved point, while kind
 * 11 draws its own image at all twelve points in render.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class BurstEffect2 extends Sprite {
  private int kind;
  
  private int frame;
  
  private int force;
  
  /**
   * Starting radius of each of the twelve points, indexed like importance; update grows these
   * values.
   */
  private int[] values = new int[] { 
      9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 
      3, 4 };
  
  /**
   * Direction of each point, 0 to 330 in steps of 30, passed to Trig.cos and Trig.sin.
   */
  private int[] importance = new int[] { 
      0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 
      300, 330 };
  
  public BurstEffect2(int x, int y, int kind, int force) {
    this.posX = x;
    this.posY = y;
    this.kind = kind;
    this.force = force;
  }
  
  public final void render(ScaledGraphics g) {
    // Point i is drawn at the centre plus cos and sin times its radius, divided by 1024 to undo
    // the trig scale.
    if (this.kind == 11)
      for (int i = 0; i < this.importance.length; i++) {
        Image image = Effects.getImage(this.kind);
        if (image != null)
          g.drawRegion(image, 0, this.frame * Effects.frameHeight(this.kind), Effects.frameWidth(this.kind), Effects.frameHeight(this.kind), 0, Trig.cos(this.importance[i]) * this.values[i] / 1024 + this.posX, Trig.sin(this.importance[i]) * this.values[i] / 1024 + this.posY, 3); 
      }  
  }
  
  public final void update() {
    this.frame++;
    if (this.frame >= Effects.frameCount(this.kind) - 1)
      this.frame = 0; 
    switch (this.kind) {
      case 6:
        for (int i = 0; i < this.values.length; i++) {
          this.values[i] = this.values[i] + this.force / 2;
          Effects.addEffect(Trig.cos(this.importance[i]) * this.values[i] / 1024 + this.posX, Trig.sin(this.importance[i]) * this.values[i] / 1024 + this.posY, 64);
        } 
        // Example with force 16: radii grow by 8, 4, 2, 1 and 0 over five updates, 15 in all, and
        // the fifth update drops force to 0 and finishes.
        this.force /= 2;
        if (this.force == 0)
          this.finished = true; 
        break;
      case 11:
        for (int i = 0; i < this.values.length; i++)
          this.values[i] = this.values[i] + this.force / 2; 
        this.force /= 2;
        if (this.force == 0)
          this.finished = true; 
        break;
      case 53:
        if (this.force == 0)
          this.finished = true; 
        break;
      case 58:
        for (int i = 0; i < this.values.length; i++) {
          this.values[i] = this.values[i] + this.force / 2;
          Effects.addEffect(Trig.cos(this.importance[i]) * this.values[i] / 1024 + this.posX, Trig.sin(this.importance[i]) * this.values[i] / 1024 + this.posY, 57);
        } 
        this.force /= 2;
        if (this.force == 0)
          this.finished = true; 
        break;
      case 61:
        for (int i = 0; i < this.values.length; i++) {
          this.values[i] = this.values[i] + this.force / 2;
          // Only the six even-indexed points spawn an effect, although all twelve radii grow.
          if (i % 2 == 0)
            Effects.addEffect(Trig.cos(this.importance[i]) * this.values[i] / 1024 + this.posX, Trig.sin(this.importance[i]) * this.values[i] / 1024 + this.posY, this.kind); 
        } 
        this.force /= 2;
        if (this.force == 0)
          this.finished = true; 
        break;
      case 28:
        for (int i = 0; i < this.values.length; i++) {
          this.values[i] = this.values[i] + this.force / 2;
          Effects.addEffect(Trig.cos(this.importance[i]) * this.values[i] / 1024 + this.posX, Trig.sin(this.importance[i]) * this.values[i] / 1024 + this.posY, 28);
        } 
        this.force /= 2;
        if (this.force == 0)
          this.finished = true; 
        break;
      case 50:
      case 24:
        for (int i = 0; i < this.values.length; i++) {
          // Points 0, 3, 6 and 9 stay put and spawn nothing; the other eight move and spawn.
          if (i % 3 != 0) {
            this.values[i] = this.values[i] + this.force / 2;
            Effects.addEffect(Trig.cos(this.importance[i]) * this.values[i] / 1024 + this.posX, Trig.sin(this.importance[i]) * this.values[i] / 1024 + this.posY, this.kind);
          } 
        } 
        this.force /= 2;
        if (this.force == 0)
          this.finished = true; 
        break;
      case 54:
        for (int i = 0; i < this.values.length; i++) {
          // The reverse of kinds 50 and 24: only points 0, 3, 6 and 9 move and spawn.
          if (i % 3 == 0) {
            this.values[i] = this.values[i] + this.force / 2;
            Effects.addEffect(Trig.cos(this.importance[i]) * this.values[i] / 1024 + this.posX, Trig.sin(this.importance[i]) * this.values[i] / 1024 + this.posY, this.kind);
          } 
        } 
        this.force /= 2;
        if (this.force == 0)
          this.finished = true; 
        break;
    } 
  }
}
