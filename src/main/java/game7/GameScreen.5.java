package game7;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Canvas;

public final class GameScreen extends BaseScreen implements Listener
{

    public ObjectList items = new ObjectList();
    public ObjectList actorsTemp = new ObjectList();
    public ObjectList buffs = new ObjectList();

    public int coins;
    public int maxHp;

    public int endCol;
    public int bottomRow;
    
    public static String statusText;
    
    public static ObjectList labels;
    
    public static Image[] frameImages;
    public static Image[] battleImages;
    public static Image[] buttonImages;
    public static Image cursorImage3;
    
    private static Image autoImg;
    
    private int scrollOffset;

    public Entity target;
    
    public static ObjectMap primaryStrings;
    public static ObjectMap itemCache;
    public static ObjectMap tertiaryStrings;
    
    private static int bottomY2;
    private static int[][] offsetTable;
    private ObjectList candidates;
    private static ObjectList effects3;
    public static Marker2[] monsters;
    
    public static Player player;
    
    private int attackCooldown;
    
    public boolean autoAim;
    
/**
 * Draws one row per buff, 20 pixels apart, with its name and a health bar below it. Null entries
 * are skipped but still use their row.
 */
private void drawInventory(ScaledGraphics g)
    {
    	Entity entity;
    	int count;
        if((count = this.buffs.size()) > 0)
        {
            for(int i = 0; i < count; i++)
            {
                if((entity = (Entity)this.buffs.get(i)) == null)
                        continue;
                // The shadow is drawn first, one pixel right and down, so the text drawn next sits
                // on top of it.
                Font.shadowFont.drawString(g, entity.getName(), 3, 50 + i * 20 + 1 - 3, 0, false);
                Font.textFont.drawString(g, entity.getName(), 2, 50 + i * 20 - 3, 0, false);
                g.setColor(0);
                g.fillRect(2, 62 + i * 20 - 3, 30, 3);
                int j = 0;
                long k;
                // health bar width, kept between 3 and 30 pixels
                if((j = (int)((k = (long)30 * entity.getHp()) / entity.getMaxHp())) <=  3)
                        j = 3;
                else if(j > 30)
                        j = 30;
                g.setColor(-8780515);
                g.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
                g.setColor(-645304);
                // The fill is two pixels narrower than j, so the minimum width of 3 still shows a
                // 1-pixel sliver inside the 28-pixel track.
                g.fillRect(3, 62 + i * 20 + 1 - 3, j - 2, 1);
            }
        }
    }

    private static void drawLabels(ScaledGraphics g)
    {
        for(int i = 0; i < labels.size(); i++)
        {
            CountdownLabel label;
            if((label = (CountdownLabel)labels.get(i)) != null)
                label.draw(g, GameCanvas.screenWidth, bottomY2 + i * 18 + buttonImages[5].getHeight() / 2);
        }
    }

    /**
     * The three maps are checked in a fixed order. A tertiary value of exactly 1 gives 2.
     * Otherwise an itemCache value that is not 1 gives 1, and then a primary value that is not 1
     * gives 0. Unparseable values count as -1, so they pass the "not 1" tests. If nothing matches,
     * the result is -1.
     */
    public static int lookupState(int key)
    {
        String obj = (String)tertiaryStrings.get(new StringBuffer(String.valueOf(key)).toString());
        String obj1 = (String)itemCache.get(new StringBuffer(String.valueOf(key)).toString());
        String obj2 = (String)primaryStrings.get(new StringBuffer(String.valueOf(key)).toString());
        if(obj != null)
        {
        	int k;
            try
            {
                k = Integer.parseInt(obj);
            }
            catch(Exception e)
            {
                k = -1;
            }
            if(k == 1)
                    return 2;
        }
        if(obj1 != null)
        {
        	int l;
            try
            {
                l = Integer.parseInt(obj1);
            }
            catch(Exception e)
            {
                l = -1;
            }
            if(l != 1)
                    return 1;
        }
        if(obj2 != null)
        {
        	int i1;
            try
            {
                i1 = Integer.parseInt(obj2);
            }
            catch(Exception e)
            {
                i1 = -1;
            }
            if(i1 != 1)
                    return 0;
        }
        return -1;
    }

    private boolean isAutoAimEnabled()
    {
        return !player.dead && GameCanvas.hudPanel.flags[0] && !CollisionMap.locked && autoAim;
    }

    private Entity findNearestTarget()
    {
        // offsetTable[facing] holds four offsets: entries 0 and 1 bound x, and entries 2 and 3
        // bound y. All bounds are exclusive.
        int centerX = player.x + offsetTable[player.facing][0];
        int centerY = player.x + offsetTable[player.facing][1];
        int radiusX = player.y + offsetTable[player.facing][2];
        int radiusY = player.y + offsetTable[player.facing][3];
        
        // Weighted distances of 10000 or more are never chosen. On a tie, the earlier index wins.
        int minDist = 10000;
        int bestIndex = -1;
        this.candidates.clear();
        int count = this.items.size();

        for(int index = 0; index < count; index++)
        {
            Entity entity = (Entity)this.items.get(index);

            if(entity.x <= centerX || entity.x >= centerY || entity.y <= radiusX || entity.y >= radiusY || (entity.layer == 0 && entity.groupId == player.groupId || entity.hasSubtype() && (entity.getSubtype() == 1 || entity.getSubtype() == 5 || entity.getSubtype() == 8)) || !entity.canUse() || entity.getSubtype() == 8 || this.isAutoAimEnabled() && (entity.getSubtype() == 3 || entity.layer == 3 && Player.isRestricted()) || !player.dead && GameCanvas.hudPanel.flags[0] && !CollisionMap.locked && this.autoAim && entity.layer > 2 && Player.isRestricted())
            {
                continue;
            }

            this.candidates.add(entity);
            // This is Manhattan distance. For example, an entity 30 across and 10 down scores 40.
            int distX = MathUtil.abs(player.x - entity.x) + MathUtil.abs(player.y - entity.y);

            // targets in layers 3 and 4 are weighted as twice as far away
            if(entity.layer == 3 || entity.layer == 4)
            {
                distX <<= 1;
            }

            if(distX < minDist)
            {
                bestIndex = index;
                minDist = distX;
            }
        }

        if(bestIndex == -1)
        {
            return null;
        }

        // With no current target, the nearest candidate is returned.
        if(this.target == null && bestIndex < this.items.size())
        {
            return (Entity)this.items.get(bestIndex);
        }

        // Without pointer input, the current target is kept while it still passes the filter.
        if(!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < this.items.size())
        {
            return (Entity)(this.candidates.contains(this.target)?this.target:(Entity)this.items.get(bestIndex));
        }

        // With pointer input, the current target is kept unless it is more than half the screen
        // width away.
        if(MathUtil.distance(player.x, player.y, this.target.x, this.target.y) > GameCanvas.screenWidth / 2)
        {
            this.target = null;
        }

        return this.target;
    }

    // Picks the nearest target when none is set, otherwise cycles to the next candidate.
    private void updateTarget(boolean cycle)
    {
        if(this.target == null)
        {
            int centerX = player.x + offsetTable[player.facing][0];
            int centerY = player.x + offsetTable[player.facing][1];
            int radiusX = player.y + offsetTable[player.facing][2];
            int radiusY = player.y + offsetTable[player.facing][3];

            int minDist = 10000;
            int bestIndex = -1;
            this.candidates.clear();
            int count = this.items.size();

            for(int index = 0; index < count; index++)
            {
                Entity entity = (Entity)this.items.get(index);

                // In addition to the filter in findNearestTarget, protected or shielded entities
                // closer than 32 are skipped here.
                if(entity.x <= centerX || entity.x >= centerY || entity.y <= radiusX || entity.y >= radiusY || (entity.layer == 0 && entity.groupId == player.groupId || entity.hasSubtype() && (entity.getSubtype() == 1 || entity.getSubtype() == 5 || entity.getSubtype() == 8)) || !entity.canUse() || (entity.isProtected() || entity.isShielded()) && RangeUtil.distance(entity, player) < 32 || entity.getSubtype() == 8 || this.isAutoAimEnabled() && (entity.getSubtype() == 3 || entity.layer == 3 && Player.isRestricted()) || !player.dead && GameCanvas.hudPanel.flags[0] && !CollisionMap.locked && this.autoAim && entity.layer > 2 && Player.isRestricted())
                {
                    continue;
                }

                this.candidates.add(entity);
                int distX = MathUtil.abs(player.x - entity.x) + MathUtil.abs(player.y - entity.y);

                if(entity.layer == 3 || entity.layer == 4)
                {
                    distX <<= 1;
                }

                if(distX < minDist)
                {
                    bestIndex = index;
                    minDist = distX;
                }
            }

            Entity found;

            if(bestIndex == -1)
            {
                found = null;
            }
            else if(this.target == null && bestIndex < this.items.size())
            {
                found = (Entity)this.items.get(bestIndex);
            }
            else if(!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < this.items.size())
            {
                found = this.candidates.contains(this.target)?this.target:(Entity)this.items.get(bestIndex);
            }
            else
            {
                if(MathUtil.distance(player.x, player.y, this.target.x, this.target.y) > GameCanvas.screenWidth / 2)
                {
                    this.target = null;
                }

                found = this.target;
            }

            // Entities on layer 100 are never kept as the target.
            this.target = found;

            if(this.target != null && this.target.layer == 100)
            {
                this.target = null;
            }
        }
        else
        {
            // If the current target is no longer a candidate, indexOf returns -1, so cycling
            // restarts at index 0. The list wraps around after its last entry.
            int nextIndex = this.candidates.indexOf(this.target) + 1;

            if(nextIndex >= this.candidates.size() || nextIndex < 0)
            {
                nextIndex = 0;
            }

            // With no candidates left, the current target is kept as it is. The candidate list is
            // only rebuilt when no target is set.
            if(this.candidates.size() > 0)
            {
                this.target = (Entity)this.candidates.get(nextIndex);
            }

            if(this.target != null && this.target.layer == 100)
            {
                this.target = null;
            }
        }
    }

    public static void showBubble(Entity entity, String text, int id)
    {
        // Empty text leaves any existing bubble in place. Null text throws NullPointerException.
        if(text.equals(""))
        {
            return;
        }

        entity.bubble = new Animation(id, text, 1);
        // The bubble is placed above the entity, raised by its depth.
        entity.bubble.setPosition(entity.x, entity.y - entity.getDepth());
    }
    
    private void drawEffects(ScaledGraphics graphics)
    {
        for(int i = 0; i < effects3.size(); ++i)
        {
            this.drawMarker(graphics, (Effect)effects3.get(i), 0);
        }
    }
    
}
