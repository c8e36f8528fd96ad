/*
 * Keeps two static sprite lists, frontList and backList, which the static add helpers fill.
 * updateAll advances each sprite and drops the finished ones, and drawAll paints them. The static
 * initializer registers class id 63 and creates both lists through initStatics. clears sets both
 * lists to null, so initStatics must run again before any add helper or list call.
 */
package game8;

public final class ActorList extends ObjectList {

    public static ActorList frontList;
    public static ActorList backList;

    public final void updateAll() {
        // Walking backward lets removeAt(i) drop a done sprite without skipping the sprite that
        // shifts into slot i.
        for (int i = this.size() - 1; i >= 0; i--) {
            Sprite s = (Sprite) this.get(i);
            if (s != null) {
                s.update();
                if (s.done) {
                    this.removeAt(i);
                }
            }
        }
    }

    public final void drawAll(ScaledGraphics g) {
        for (int i = 0; i < this.size(); i++) {
            Sprite s = (Sprite) this.get(i);
            // A hidden sprite is still painted while GameScreen.isInView reports it in view.
            if (s != null && (!s.hidden || GameScreen.isInView(s))) {
                s.paint(g);
            }
        }
    }

    public static void addFrontSprite(int x, int y, int type) {
        backList.add(new EffectLibrary(x, y, type, 0));
    }

    public static void addBackSprite(int x, int y, int type) {
        SkillEffect eff = new SkillEffect(x, y, type, x);
        frontList.add(eff);
    }

    public static void addFrontEffect(int x, int y, int type) {
        SkillEffect eff = new SkillEffect(x, y, type, x);
        backList.add(eff);
    }

    public static void addEffectWithCallback(int x, int y, int type, Character owner) {
        SkillEffect eff = new SkillEffect(55, y, type, 55);
        eff.setOwner(owner);
        backList.add(eff);
    }

    /**
     * addFront, addFrontSprite, addFrontEffect and addEffectWithCallback put their sprite into
     * backList; addBack, addBackSprite and addBackEffect put theirs into frontList.
     */
    public static void addFront(Sprite s) {
        backList.add(s);
    }

    public static void addBack(Sprite s) {
        frontList.add(s);
    }

    public static void addBackEffect(int x, int y, int type) {
        frontList.add(new EffectLibrary(x, y, type, 0));
    }

    public static void clears() {
        ActorList.frontList = null;
        ActorList.backList = null;
    }

    static {
        Static.regClass(63);
        initStatics();
    }

    public static void initStatics() {
        ActorList.frontList = new ActorList();
        ActorList.backList = new ActorList();
    }
}
