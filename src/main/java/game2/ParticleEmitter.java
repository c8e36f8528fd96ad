/*
 * Spawns short vertical line particles that rise from around an origin, and draws them in one of
 * six three-color palettes. draw paints every live drop and then records the origin that tick uses
 * for new spawns, so a tick before the first draw spawns around 0,0. tick adds a batch every
 * second global tick, moves and ages each drop, and removes a drop once its lifetime is reached.
 * finished is set once GameUtil.now() passes the time given to the constructor.
 */
package game2;

import game2.code.main.GameMain;

public final class ParticleEmitter {


    private int colorSet;
    public boolean finished = false;
    private long startTime;
    private int originX;
    private int originY;
    private ObjectList drops = new ObjectList();

    /**
     * Each row is one theme, chosen by the constructor argument, which must be 0 to 5. Each drop
     * picks one of the row's three columns at random.
     */
    private int[][] palette = new int[][]{
            {-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1},
            {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};

    public ParticleEmitter(int theme, long startTime) {
        colorSet = theme;
        int spread = MathUtil.nextBelow(9);
        this.startTime = startTime;
    }

    public final void draw(ScaledGraphics g, int originX, int originY) {
        for (int i = drops.size() - 1; i >= 0; i--) {
            Drop drop;
            if ((drop = (Drop) drops.get(i)) != null) {
                int color = 0;
                g.setColor(palette[colorSet][drop.colorIndex]);

                g.drawLine(drop.x1, drop.y1, drop.x2, drop.y2);

                if (drop.doubled) {
                    g.drawLine(drop.x1 + 1, drop.y1, drop.x2 + 1, drop.y2);
                }
            }
        }
        this.originX = originX;
        this.originY = originY;
    }

    public final void tick() {
        // 每隔 2 幀生成一批粒子
        if (GameMain.tickCount % 2 == 0) {
            ParticleEmitter self = this;
            final int minDrops = MathUtil.nextBetween(1, 4);
            final int totalDrops = minDrops;
            for (int i = 0; i < totalDrops; i++) {
                Drop drop = new Drop();
                final int distance = MathUtil.nextBetween(3, 12);
                int dropSpeed = 0;
                final int fixedX = 0;
                // Longer drops rise faster and live shorter; a drop 7 long moves up 4 per tick for
                // 12 ticks, 48 in all.
                if (distance <= 5) {
                    dropSpeed = 2;
                    drop.lifetime = 16;
                } else if (distance <= 8) {
                    dropSpeed = 4;
                    drop.lifetime = 12;
                } else {
                    dropSpeed = 5;
                    drop.lifetime = 9;
                }
                // About one drop in five is drawn twice, one pixel apart, as a thicker line.
                drop.doubled = (MathUtil.nextBelow(5) == 0);
                int spawnX = self.originX + MathUtil.randomSpread(15);
                int spawnY = self.originY - MathUtil.randomSpread(10);
                boolean dual = drop.doubled;
                int dx = 0;
                int dy = -dropSpeed;
                int startX1 = spawnX;
                int startY1 = spawnY;
                int endX1 = spawnX;
                int endY1 = startY1 - distance;
                Drop currentDrop = drop;
                currentDrop.x1 = startX1;
                currentDrop.y1 = startY1;
                currentDrop.x2 = endX1;
                currentDrop.y2 = endY1;
                currentDrop.dx = dx;
                currentDrop.dy = dy;
                currentDrop.doubled = dual;
                drop.colorIndex = MathUtil.nextBelow(3);
                self.drops.add(drop);
            }
        }
        for (int i = 0; i < drops.size(); i++) {
            Drop drop = (Drop) drops.get(i);
            Drop current = drop;
            current.x1 += current.dx;
            current.x2 += current.dx;

            current.y1 += current.dy;
            current.y2 += current.dy;
            current.age++;
            if (current.age >= current.lifetime) {
                // Stepping i back after the removal keeps the element that shifted into this slot
                // from being skipped.
                drops.remove(current);
                i--;
            }
        }

        if (startTime - GameUtil.now() < 0) {
            finished = true;
        }
    }
}
