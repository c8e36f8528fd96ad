/*
 * Stage object that starts an effect specific to its kind whenever its animation sits on the first
 * step of the first group. It also steps through frame tables looked up by its kind. Kinds 14, 15
 * and 16 index labels in parallel with objects, so labels needs an entry for each object index.
 */
package game3;

import game.code.main.MainCanvas;

public final class StageScreen extends GameObject 
{
    public StageScreen()
    {
    }
    
    public StageScreen(int i)
    {
        super(i);
    }

    public final void resetStage()
    {
        super.resetStage();
    }

    public final void updateStage()
    {
        super.updateStage();
        if(getKind() == 15)
        {
            if(group == 0 && step == 0)
            {
                BattleEffect battleeffect;
                EffectList.add(battleeffect = new BattleEffect(14, this, objects, labels));
            }
        } else
        if(getKind() == 14)
        {
            if(group == 0 && step == 0)
            {
                for(int i = 0; i < objects.size(); i++)
                {
                    Actor actor;
                    // Each non-null actor gets a popup of its label with a minus sign in front, 35
                    // units above it.
                    if((actor = (Actor)objects.get(i)) != null)
                        MainCanvas.Game.showPopup((new StringBuffer("-")).append(labels[i]).toString(), 2, actor.posX, actor.posY - 35, -1, -2);
                }

            }
        } else
        if(getKind() == 16 && group == 0 && step == 0)
        {
            for(int i = 0; i < objects.size(); i++)
            {
                Actor actor;
                if((actor = (Actor)objects.get(i)) != null)
                {
                    ParticleBurst burst;
                    EffectList.add(burst = new ParticleBurst(actor, i + 5, labels[i]));
                }
            }

        }
    }

    public final void advanceAnimation()
    {
        short stageKind = getKind();
        Object anim;
        // Frame data is keyed by the kind's decimal string. With no entry, animIndex resets to 0
        // and nothing advances.
        if((anim = GameState.dataCD.get((new StringBuffer(String.valueOf(stageKind))).toString())) != null)
        {
        	AnimData animdef = (AnimData)anim;
            byte framearr[][] = animdef.frames;
            if(useAlt == 1)
                framearr = animdef.altFrames;
            byte animRow[] = framearr[group];
            // Example with rows {1,2},{3}: the calls give frames 1, then 2. On the third call, 3
            // is replaced in that same call by the wrap to frame 0, which resets group and
            // animIndex and calls onFinish.
            frame = animRow[step];
            step++;
            if(step > animRow.length - 1)
            {
                group++;
                step = 0;
                if(group > framearr.length - 1)
                {
                    // Kind 9 instead stays on the last row and shows that row's first frame, so
                    // later calls replay the row without finishing.
                    if(stageKind == 9)
                    {
                        group = (framearr.length - 1);
                        frame = animRow[step];

                        return;
                    }
                    group = 0;
                    frame = 0;
                    animIndex = 0;
                    if(onFinish != null)
                        onFinish.finish();
                }
            }
        } else
        {
            animIndex = 0;
        }
    }

    public final void setStage(int j)
    {
        super.setStage(j);
    }
}
