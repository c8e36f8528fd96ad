/*
 * Models one quick-access slot that holds a skill (state 1, set by assign), an inventory item
 * (state 2, set by assignSkill) or nothing (state -1). draw renders the icon or an animated wait
 * frame, a delay overlay while the hero cannot use skills, and a countdown while readyTime is
 * still ahead. cooldownFor and lockFor store absolute timestamps, which isReady and isSkillReady
 * compare against Util.now(). isSkillReady also needs count, and only draw fills that in, so an
 * item slot reads as not ready until it has been drawn.
 */
package game10;

import javax.microedition.lcdui.Image;

import game10.code.main.GameMain;

public final class QuickSlot {

	public byte state = -1;   //-1 - пустой
	public byte skillIndex;
	public short cost;
	private static Image delaySkillIcon;
	private boolean fromInventory = false;
	public short itemKey;
	public int duration;
	private int count;
	/**
	 * These are absolute millisecond times from Util.now(); the default of zero counts as already
	 * passed.
	 */
	private long readyTime, lockTime;
	public byte kind;
	private byte position;

	static {
		Static.regClass(45);
		cinitclone();
	}

	public static void cinitclone(){
		delaySkillIcon = null;
	}

	public static void loadIcon(){
	  // The icon loads only once, and cinitclone or clears drop it so that the next call loads it
	  // again.
	  if(delaySkillIcon == null){
		delaySkillIcon = GameMain.loadImage("/interface/delayskill.png");
	  }
	}

	public QuickSlot(int q){
	  skillIndex = -1;
	  this.state = -1;
	  position = (byte)q;
	}
	
  public final void assign(int index, boolean isInventory){
    // Only skills with a level above zero are assigned; otherwise the slot is left as it was and a
    // message is shown.
    if(Callback.skillLevels[index] > 0){  // Все ок
      state = 1;
      skillIndex = (byte)index;
      fromInventory = isInventory;
      ItemInfo info = (ItemInfo)GameScreen.monsterTemplates.get(skillIndex);	
      if(info != null){   
        if(Callback.skillLevels != null){
          itemKey = (short)info.frameCount;//key
          // The delay is looked up at level minus one, so level 1 reads entry 0; without a
          // template the previous duration is kept.
          duration = info.getDelay(Callback.skillLevels[skillIndex] - 1);
        }
      }
      // Durations under a second are raised to 1000 ms, while skill 0 always ends up at 100 ms.
      if(duration < 1000) duration = 1000;   
      if(skillIndex == 0) duration = 100;   
    }else{
		GameMain.showMessage(AnimTable.skillUnavailableText);
    }
  }   
	
	public final void assignSkill(short i_skzill){
	  state = 2;	  
	  itemKey = i_skzill;
	  // The whole inventory is scanned, so when several items share the icon index, the last match
	  // supplies cost and kind.
	  for(int i = 0; i < Callback.inventory.size(); i++){
	    Unit item = (Unit)Callback.inventory.elementAt(i);
	    if(item != null && item.iconIndex == itemKey){ 
	    	cost = item.cost;
	    	kind = item.direction;
	    }
	  }	  	  
	  duration = 2000;   
	}

	/**
	 * Empties the slot but leaves skillIndex, fromInventory and both timers unchanged.
	 */
	public final void reset(){
	  cost = -1;
	  duration = -1;
	  kind = -1;
	  state = -1;
	  itemKey = -1;
	}
  
  public final void draw(ScaledGraphics g, int x, int y, int y_2){
	try{  
	  if(state == -1) return;
	  count = 0;
	  if(state == 1){
	    
	     ImageHolder loader = ImageCache.getImage((short)(itemKey + MathUtil.skillIconOffset));
	    
		 if(loader == null || loader.image == null){ 
			 if(GameMain.isTouch){
				 // The wait animation has 12 frames stacked vertically; tick % 12 picks the frame,
				 // so tick 25 shows frame 1 at y = waitFrameHeight.
				 g.drawRegion(GameScreen.waitingImage, 0, (GameMain.tick % 12) * Labels.waitFrameHeight, Labels.waitFrameWidth, Labels.waitFrameHeight, 0, x + 3, y + 4, 0);
			 }else{
				 g.drawRegion(GameScreen.waitingImage, 0, (GameMain.tick % 12) * Labels.waitFrameHeight, Labels.waitFrameWidth, Labels.waitFrameHeight, 0, x, y + 1, 3);
			 }
		 }else{ 
			 if(loader.image != null){
				 if(GameMain.isTouch){ 
					 g.drawImage(loader.image, x, y, 0);
				 }else{
					 g.drawImage(loader.image, x, y, 3);
				 }
			 }
		 }
	    
	  }else if(state == 2){     
	    for(int i = 0; i < Callback.inventory.size(); i++){
	      Unit item = (Unit)Callback.inventory.elementAt(i);
	      if(item != null && item.iconIndex == itemKey){ 
	        ImageHolder load = ImageCache.getImage((short)(item.iconIndex + MathUtil.itemIconOffset));	              
	        count = 0;
	        if(item != null) count = item.stackCount;
			if(GameMain.isTouch){
				Fonts.countFont.drawString(g, count + "", x + 10, y + 20 - 1, 2, false);
				if(load != null && load.image != null){
					g.drawImage(load.image, x + 5, y + 3, 0);
				 }else{
					g.drawRegion(GameScreen.waitingImage, 0, (GameMain.tick % 12) * Labels.waitFrameHeight, Labels.waitFrameWidth, Labels.waitFrameHeight, 0, x, y, 0);
				 }
			}else{
				if(load != null && load.image != null){
					if(!load.loaded){ 
						g.drawImage(load.image, x+5-12, y+3-10, 0);
					}else{ 
						g.drawRegion(GameScreen.waitingImage, 0, (GameMain.tick % 12) * Labels.waitFrameHeight, Labels.waitFrameWidth, Labels.waitFrameHeight, 0, x-12, y-10, 0);
					}  
				}
			}
	      }
	    }
	  }  
       
      // The delay overlay covers only skill slots.
      if(!GameScreen.hero.isSkillEnabled()){ 
        if(state == 1){
		  if(GameMain.isTouch){
			 g.drawRegion(delaySkillIcon, 0, 0, 28, 28, 0, x, y, 0);
		  }else{
			 g.drawRegion(delaySkillIcon, 0, 0, 28, 28, 0, x, y, 3);
		  }
        }
      }
	  
      // Once readyTime has passed, no countdown is drawn.
      if(readyTime - Util.now() <= 0) return;      
      
      if(GameMain.isTouch){
    	  int xx = 0, yy = 0;
    	  // On touch screens, slots 0 and 4 get their own text nudges.
    	  if(this.position==0){xx=3; yy=-11;}
    	  if(this.position==4){yy=-3;xx=2;}
    	  Fonts.timerFont.drawString(g, getTimeText(), x-20 + xx+7, (y+yy)+y_2, 2, false);
      }else{	  
    	  Fonts.timerFont.drawString(g, getTimeText(), x, y, 2, false);
      }   
	}catch(Exception e){
		new StringBuffer("ERROR QUICKSLOT ").append(e.toString()).toString();
	}
  }
  
  public final boolean isInventory(){
    return fromInventory;
  }
  
  public final byte getSkillIndex(){
    return skillIndex;
  }
  
  public final short getCost(){
  	return cost;
  }
  
  public final boolean isFromInventory(){
    return fromInventory;
  }
  
  public final void lockFor(int time){
    lockTime = Util.now() + time;
  }
   
  public final void cooldownFor(int time){
    // The slot's own duration is added to the extra time; with duration 2000 and time 500, the
    // slot becomes ready 2.5 s from now.
    readyTime = Util.now() + duration + time;
  }
  
  public final boolean isReady(){
    // A skill slot is ready only after both the cooldown and the lock have run out.
    if(readyTime - Util.now() <= 0 && (lockTime - Util.now() <= 0) && state == 1){
	  return true;
	}
    return false;
  }
  
  public final boolean isSkillReady(){
	if(readyTime - Util.now() <= 0 && state == 2 && count > 0){
	  return true;
	}
	return false;
  }
  
  private String getTimeText(){
    // Shows whole seconds while at least one second remains, and tenths after that: 2700 ms left
    // gives "2" and 700 ms gives "7"; zero or negative time gives "".
    long timer = (readyTime - Util.now())/1000;
	if(timer == 0){
      timer = (readyTime - Util.now())%1000/100;
      if(timer > 0){return timer + "";}
    }else if(timer > 0){
      return timer + "";
    }
	return "";
  }
  
  public static void clears(){
	  delaySkillIcon = null;
  }
  
}
