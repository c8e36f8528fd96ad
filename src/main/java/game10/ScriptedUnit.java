/*
 * Adds type-specific scripted behaviour on top of BaseScreen. updateScript watches the animation
 * cursor (frameRow, frameCol) that updateAnimation advances, and it queues a SpriteEffect through
 * EffectManager at set points. The inherited triggered and finished flags stop each step from
 * repeating. Type 8 fires at row 1 column 1 and finishes at row 2 column 9, type 10 fires at row 1
 * column 7, and type 9 starts a SkillEffect and fires after a tick countdown.
 */
package game10;

public final class ScriptedUnit extends BaseScreen
{
    /**
     * Countdown used only by type 9; types 8 and 10 zero it on every call, and setState zeroes it
     * too.
     */
    private int waitTicks;

    public ScriptedUnit()
    {

    }

    public ScriptedUnit(int typeId)
    {
        super(typeId);
    }

    public final void update()
    {
        super.update();
    }

    public final void updateScript()
    {
        super.updateScript();
        if(getTypeId() == 8)
        {
            waitTicks = 0;
            if(!triggered)
            {

                if(frameRow == 1 && frameCol == 1)
                {

                    SpriteEffect effect = new SpriteEffect(this.getTypeId(), this, ownerId, ownerIndex);
                    EffectManager.addSpriteEffect(effect);

                    triggered = true;
                }
            }

            if(!finished)
            {
                // Reaching row 2 column 9 ends the type 8 script, and the flag keeps this check
                // from running again.
                if(frameRow == 2 && frameCol == 9)
                {
                    finished = true;
                    return;
                }
            }

        }
        else
        {
            if(getTypeId() == 10)
            {
                waitTicks = 0;
                // There is no triggered guard here, so every call that finds the cursor on row 1
                // column 7 adds an effect.
                if(frameRow == 1 && frameCol == 7)
                {

                    SpriteEffect effect = new SpriteEffect(this.getTypeId(), this, ownerId, ownerIndex);
                    EffectManager.addSpriteEffect(effect);
                    return;
                }
            }else if(getTypeId() == 9){
                if(!triggered)
                {
                    triggered = true;
                    skillEffect = new SkillEffect(231, x, y, -1L);
                    // The lifetime is pushed 1,000,000 ms (about 16.7 minutes) past now. The
                    // effect is also kept in skillEffect so that updateAnimation can stop it when
                    // the frame table wraps.
                    skillEffect.lifetime = System.currentTimeMillis() + 1000000L;
                    onEvent(skillEffect, x, y);
                    waitTicks = 20;
                    new StringBuffer("Tao eff con doi ").append(finished).toString();

                }

                if(!finished)
                {
                    // waitTicks is checked before it is decremented. The call that sets it to 20
                    // checks 20, and the 21st call checks 0, spawns the effect and sets finished,
                    // after which counting stops.
                    if(waitTicks <= 0)
                    {
                        finished = true;

                        SpriteEffect effect = new SpriteEffect(this.getTypeId(), this, ownerId, ownerIndex);
                        EffectManager.addSpriteEffect(effect);
                        new StringBuffer("Time delay :").append(waitTicks).toString();
                    }
                    waitTicks--;
                }
            }
        }
    }

    public final void updateAnimation()
    {
        short typeId = this.getTypeId();
        Object entry;
        if((entry = GameScreen.animationTable.get(new StringBuffer(String.valueOf(typeId)).toString())) != null)
        {
            FrameData frameData = (FrameData)entry;
            byte[][] table = frameData.frames;
            if(animSet == 1)
            {
                table = frameData.altFrames;
            }

            // Example: rows of lengths 3 and 2 give the cursor (0,0), (0,1), (0,2), (1,0), (1,1),
            // and then the end-of-table branch.
            byte[] rows = table[this.frameRow];
            this.currentFrame = rows[this.frameCol];
            ++this.frameCol;
            if(this.frameCol > rows.length - 1)
            {
                ++this.frameRow;
                this.frameCol = 0;
                if(this.frameRow > table.length - 1)
                {
                    // type 9 holds its last row instead of restarting
                    if(typeId == 9)
                    {
                        this.frameRow = table.length - 1;
                        // rows is still the last row and frameCol is 0, so this shows that row's
                        // first frame, and the next calls replay the row.
                        this.currentFrame = rows[this.frameCol];
                        return;
                    }

                    this.frameRow = 0;
                    this.currentFrame = 0;
                    this.animStep = 0;
                    if(this.skillEffect != null)
                    {
                        this.skillEffect.stop();
                        return;
                    }
                }
            }
        }
        else
        {
            // A type with no entry in animationTable leaves the cursor untouched and only resets
            // animStep.
            this.animStep = 0;
        }
    }

    public final void setState(int state)
    {
        super.setState(state);
        this.waitTicks = 0;

    }
}
