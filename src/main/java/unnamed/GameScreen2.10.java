/*
 * Runs the battle screen. It holds the field actors, the scripted opening cutscene, background
 * particles, swarm effects, the item info panel and the player's current target. Each call to
 * updateCutscene advances a small state machine kept in static fields (cutscenePhase,
 * speakerIndex, lineIndex, waitTimer, the formation flags and attackCount), so those values carry
 * over between calls. selectNearestTarget picks target, and showTargetMenu turns target plus the
 * three request lists into popup buttons that call back into this screen. resetBattle clears the
 * shared static and global battle state between battles.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Screen implements Listener
{
    public static String infoText;
    public int state;
    public int dialogOption;
    public static String caption;
    public static int selectedIndex;
    /**
     * Field actors, searched by id and kind in findActor, by kind 1 for targeting and by kind 12
     * in findMarker.
     */
    public ObjectList actors = new ObjectList();
    public static ObjectList effectList;
    public boolean connected;
    /**
     * Set to 20 by launchAttack on every call, whether or not any spark was created.
     */
    private int screenShake;
    public NetSender connection = NetSender.getInstance();
    public static ObjectList taskList;
    public static Image hudImage;
    public static Image cursorImage;
    public static Image arrowImage;
    public static Image markerImage;
    public static RandomSource random;
    public boolean menuOpen = false;
    public boolean dialogActive;
    public ButtonPanel menuPanel = new ButtonPanel();
    public ButtonPanel dialogPanel = new ButtonPanel();
    public static Image[] borderImages;
    public static Image[] headerImages;
    private static Image[] fadeParticles;
    public static Image selectionImage;
    public static Image panelTile;
    public static Image warningBackground;
    private static Image infoIcon;
    private static Image spareImage;
    public ObjectList particles;
    private int currentMonsterId;
    public Actor target;
    private static boolean hasNotice;
    public static boolean finishedLoading;
    public static ObjectList swarmList;
    public static boolean hideStuffNeeded;
    private static boolean stageReady;
    /**
     * Index of the current speaker's next intro line; set back to 0 whenever speakerIndex moves on
     * to the next speaker.
     */
    public static int lineIndex;
    public static ObjectList primaryRequests;
    public static ObjectList secondaryRequests;
    public static ObjectList tertiaryRequests;
    public static Registry registry;
    /**
     * Vertical slide of the info panel; the panel is still drawn while this is above zero, even
     * after infoEntry is cleared.
     */
    private static int infoPanelOffset;
    private static int infoPanelWidth;
    private ItemInfo infoEntry;
    public static Image[] offScreenStuffImages;
    public static short[] iconIds;
    public static String[] labelStrings;
    public short selectedId;
    private static int pendingCount;
    private static int tickCount;
    public static Narrator narrator;
    public static Slot[] slots;
    public static Player player;
    /**
     * Four points, with x and y paired by index: points 0 and 1 are the gathering spots and points
     * 2 and 3 are the attack spots.
     */
    private static short[] formationX = new short[]{315, 343, 520, 496};
    private static short[] formationY = new short[]{160, 344, 159, 335};
    private int[] slotValues;
    public static ObjectList cutsceneActors;
    private int frameCounter;
    public static boolean formationSet;
    public static boolean formationDone;
    /**
     * Counts the attacks started in cutscene phase 1; once it is above zero, no more actors are
     * sent from the gathering spots.
     */
    public static int attackCount;
    public static int waitTimer;
    public static int speakerIndex;
    /**
     * Cutscene step: 0 for introductions, 1 for formation and attack, 2 for the battle lines; any
     * other value does nothing.
     */
    public static int cutscenePhase;
    private static boolean formationMoved;
    public static boolean cheerShown;
    private int fadeLevel;

    /** Steps the scripted cutscene: introductions, formation and the opening exchange. */
    private void updateCutscene()
    {
        switch (cutscenePhase)
        {
            case 0:
            {
                Actor speaker;
                // Only speakers 0 to 4 are introduced; a null entry at the current index skips
                // speaking until waitTimer runs out, and the index then only advances if it is
                // already 5.
                if (speakerIndex < 5 && (speaker = (Actor) cutsceneActors.get(speakerIndex)) != null)
                {
                    say(speaker, Texts.introLines[speaker.getRole()][lineIndex], 30);
                    if (speakerIndex == 0 || speakerIndex == 1 || speakerIndex == 2 || speakerIndex == 3)
                    {
                        lineIndex++;
                    }
                    // Speaker 4 says a single line with whatever lineIndex is, and moves straight
                    // on to index 5.
                    if (speakerIndex == 4)
                    {
                        speakerIndex++;
                    }
                    waitTimer = 30;
                    // each role has its own number of lines
                    if (speaker.getRole() == ActorType.ROLE_LEADER && lineIndex == 5)
                    {
                        speakerIndex++;
                        lineIndex = 0;
                    }
                    if (speaker.getRole() == 0 && lineIndex == 2)
                    {
                        speakerIndex++;
                        lineIndex = 0;
                    }
                    if (speaker.getRole() == ActorType.ROLE_FIGHTER && lineIndex == 2)
                    {
                        speakerIndex++;
                        lineIndex = 0;
                    }
                    if (speaker.getRole() == ActorType.ROLE_ARCHER && lineIndex == 2)
                    {
                        speakerIndex++;
                        lineIndex = 0;
                    }
                }
                // Speaker 5 is never introduced. Once all five are done and waitTimer is at or
                // below zero, speakerIndex goes to 6 so this block cannot fire again. The phase
                // then moves to 1 and every non-null actor cheers.
                if (speakerIndex == 5 && waitTimer <= 0)
                {
                    speakerIndex++;
                    waitTimer = 3;
                    cutscenePhase++;
                    showEffect(666, 168);
                    for (int i = 0; i < cutsceneActors.size(); i++)
                    {
                        Actor actor;
                        if ((actor = (Actor) cutsceneActors.get(i)) != null)
                        {
                            say(actor, Texts.cheerLine, 40);
                            cheerShown = true;
                        }
                    }
                    return;
                }
                break;
            }
            case 1:
            {
                // Phase 1 resets both counters on every call, so phase 2 starts again from speaker
                // 0.
                speakerIndex = 0;
                lineIndex = 0;
                if (!formationSet)
                {
                    // even and odd actors take the two first formation points
                    for (int i = 0; i < cutsceneActors.size(); i++)
                    {
                        Actor actor = (Actor) cutsceneActors.get(i);
                        int slot;
                        // For example, actors 0, 2 and 4 head to (315,160), and actors 1 and 3
                        // head to (343,344).
                        if (i % 2 == 0)
                        {
                            slot = 0;
                        }
                        else
                        {
                            slot = 1;
                        }
                        actor.walkTo(formationX[slot], formationY[slot]);
                    }
                    formationSet = true;
                }
                // The x and y tests are separate, so any mix of a gathering x and a gathering y
                // counts as arrived. Even actors move on to point 2 (520,159) and odd actors to
                // point 3 (496,335). formationMoved is set even if no actor has arrived yet.
                if (formationSet && attackCount <= 0)
                {
                    for (int i = 0; i < cutsceneActors.size(); i++)
                    {
                        Actor actor;
                        if (((actor = (Actor) cutsceneActors.get(i)).x == formationX[0] || actor.x == formationX[1])
                                && (actor.y == formationY[0] || actor.y == formationY[1]))
                        {
                            int slot = 3;
                            if (i % 2 == 0)
                            {
                                slot = 2;
                            }
                            actor.walkTo(formationX[slot], formationY[slot]);
                        }
                    }
                    formationMoved = true;
                }
                if (formationMoved)
                {
                    // the first actor of kind 1 on the field is the common target
                    ObjectList targets = new ObjectList();
                    // The list holds at most one actor, and it is empty when no kind 1 actor is on
                    // the field.
                    for (int i = 0; i < this.actors.size(); i++)
                    {
                        Actor actor;
                        if ((actor = (Actor) this.actors.get(i)).kind == 1)
                        {
                            targets.add(actor);
                            break;
                        }
                    }
                    for (int i = 0; i < cutsceneActors.size(); i++)
                    {
                        Actor actor;
                        if (((actor = (Actor) cutsceneActors.get(i)).x == formationX[2] || actor.x == formationX[3])
                                && (actor.y == formationY[2] || actor.y == formationY[3]))
                        {
                            // Every actor standing on an attack spot attacks again on each call,
                            // and each attack adds to attackCount.
                            actor.attackTargets(targets, 0, -1);
                            attackCount++;
                        }
                    }
                }
                // This is set only while attackCount equals exactly 5.
                if (attackCount == 5)
                {
                    formationDone = true;
                }
                stageReady = true;
                return;
            }
            case 2:
            {
                Actor speaker;
                // In this phase speakerIndex starts at 0, because phase 1 set it there.
                if ((speaker = (Actor) cutsceneActors.get(speakerIndex)) != null)
                {
                    say(speaker, Texts.battleLines[speaker.getRole()][0], 20);
                    waitTimer = 20;
                    if (speakerIndex == 4)
                    {
                        say(narrator, Texts.narratorLines[1], 10);
                    }
                    if (++speakerIndex == 5)
                    {
                        say(narrator, Texts.narratorLines[3], 10);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Linear search that returns the first actor whose id and kind both match, or null when none
     * does.
     */
    public final Actor findActor(short id, int kind)
    {
        for (int i = 0; i < this.actors.size(); i++)
        {
            Actor actor;
            if ((actor = (Actor) this.actors.get(i)).id == id && actor.kind == kind)
            {
                return actor;
            }
        }
        return null;
    }

    public final boolean isReady()
    {
        return true;
    }

    /**
     * Emote id depends on role: 76 for fighter, archer and role 0, 77 for support, and 78 for
     * leader. Direction 1 places it above the actor with showAbove. Direction 0 places it at the
     * actor. Directions 2 and 3 shift it to the left (-35) or right (+25 or +35). Any other
     * direction or role shows nothing. Every vertical position subtracts the actor's elevation.
     */
    public static void showEmote(int direction, int role, Actor actor)
    {
        if (direction == 1)
        {
            if (role == ActorType.ROLE_FIGHTER || role == ActorType.ROLE_ARCHER || role == 0)
            {
                EmoteManager.showAbove(actor.x, actor.y - 60 - actor.getElevation(), 76);
            }
            if (role == ActorType.ROLE_SUPPORT)
            {
                EmoteManager.showAbove(actor.x, actor.y - 70 - actor.getElevation(), 77);
            }
            if (role == ActorType.ROLE_LEADER)
            {
                EmoteManager.showAbove(actor.x, actor.y - 70 - actor.getElevation(), 78);
                return;
            }
        }
        else if (direction == 0)
        {
            if (role == ActorType.ROLE_FIGHTER || role == ActorType.ROLE_ARCHER || role == 0)
            {
                EmoteManager.showAt(actor.x, actor.y - actor.getElevation(), 76, 3);
            }
            if (role == ActorType.ROLE_SUPPORT)
            {
                EmoteManager.showAt(actor.x, actor.y - actor.getElevation(), 77, 3);
            }
            if (role == ActorType.ROLE_LEADER)
            {
                EmoteManager.showAt(actor.x, actor.y - actor.getElevation(), 78, 3);
                return;
            }
        }
        else if (direction == 2)
        {
            if (role == ActorType.ROLE_FIGHTER || role == ActorType.ROLE_ARCHER || role == 0)
            {
                EmoteManager.showAt(actor.x - 35, actor.y - 40 - actor.getElevation(), 76, 6);
            }
            if (role == ActorType.ROLE_SUPPORT)
            {
                EmoteManager.showAt(actor.x - 35, actor.y - 30 - actor.getElevation(), 77, 6);
            }
            if (role == ActorType.ROLE_LEADER)
            {
                EmoteManager.showAt(actor.x - 35, actor.y - 40 - actor.getElevation(), 78, 6);
                return;
            }
        }
        else if (direction == 3)
        {
            if (role == ActorType.ROLE_FIGHTER || role == ActorType.ROLE_ARCHER || role == 0)
            {
                EmoteManager.showAt(actor.x + 25, actor.y - 40 - actor.getElevation(), 76, 5);
            }
            if (role == ActorType.ROLE_SUPPORT)
            {
                EmoteManager.showAt(actor.x + 35, actor.y - 30 - actor.getElevation(), 77, 5);
            }
            if (role == ActorType.ROLE_LEADER)
            {
                EmoteManager.showAt(actor.x + 25, actor.y - 40 - actor.getElevation(), 78, 5);
            }
        }
    }

    /** Picks the nearest usable actor of kind 1 within range of the player as the target. */
    private void selectNearestTarget()
    {
        if (finishedLoading)
        {
            return;
        }

        // The start value is larger than any distance that can pass, since only distances of 160
        // or less are accepted.
        int closest = 100000000;
        int closestIndex = -1;
        for (int i = 0; i < this.actors.size(); i++)
        {
            Actor npc;
            int distance;
            // Skips null actors, actors not of kind 1, and actors in state 5. The strict less-than
            // keeps the earlier actor on a tie. For example, with distances 120, 90 and 200, the
            // 200 is over range and index 1 (90) wins.
            if ((npc = (Actor) this.actors.get(i)) != null && npc.kind == 1 && npc.getState() != 5
                    && (distance = Pathfinder.distance(player, npc)) <= 160 && distance < closest)
            {
                closest = distance;
                closestIndex = i;
            }
        }

        Actor targetNpc;
        // The target is only replaced by a different actor that canUse. If nothing qualifies, the
        // previous target stays, even if it is now out of range.
        if (closestIndex != -1 && !(targetNpc = (Actor) this.actors.get(closestIndex)).equals(target)
                && targetNpc.kind == 1 && targetNpc.canUse())
        {
            target = targetNpc;
        }
    }

    /**
     * Keys go to the menu panel first, then the dialog panel, and finally the base screen. A panel
     * consumes the key only when its own state, the screen's matching flag and its processKey
     * result are all true.
     */
    public final boolean handleKey(int key)
    {
        if (menuPanel.state && menuOpen && menuPanel.processKey(key))
        {
            return true;
        }
        if (dialogPanel.state && dialogActive && dialogPanel.processKey(key))
        {
            return true;
        }
        return super.handleKey(key);
    }

    /** Draws the framed panel with the name and description of the current info entry. */
    private void drawInfoPanel(ScaledGraphics g)
    {
        if (infoEntry != null || infoPanelOffset > 0)
        {
            Game.resetClip(g);
            // The algebra gives bottom = infoPanelOffset + header image height, and the box spans
            // bottom-35 to bottom. For example, with a 10-pixel header and offset 0, the box runs
            // from -25 to 10, so it is mostly off screen. The offset slides it down.
            int top = -6 + infoPanelOffset + 3;
            int bottom = top + (headerImages[0].getHeight() + 3);
            int headerHeight = headerImages[0].getHeight() + 3;

            g.setColor(-11197952);
            // The darker rectangle is 2 pixels larger on each side than the box, and the lighter
            // one is 1 pixel larger, which leaves a two-tone outline.
            g.fillRect(-2, bottom - 35 - 2, infoPanelWidth + 4, 39);
            g.setColor(-3377408);
            g.fillRect(-1, bottom - 35 - 1, infoPanelWidth + 2, 37);
            g.setClip(0, bottom - 35, infoPanelWidth, 35);
            // tile the background in 32 pixel steps
            for (int col = 0; col < infoPanelWidth / 32 + 1; col++)
            {
                for (int row = 0; row < 2; row++)
                {
                    // For example, a width of 100 gives 4 columns covering 128 pixels, and the
                    // clip cuts them back to 100.
                    g.drawImage(panelTile, 0 + (col << 5), bottom - 35 + (row << 5) - 5, 0);
                }
            }
            Game.resetClip(g);

            // corners
            g.setColor(-14194607);
            // The same 8x8 region is drawn with different transform and anchor values at x 0 or
            // infoPanelWidth and y bottom or bottom-35, which places one piece at each corner.
            g.drawRegion(borderImages[1], 0, 0, 8, 8, 7, 0 + infoPanelWidth, bottom, 40);
            g.drawRegion(borderImages[1], 0, 0, 8, 8, 1, 0, bottom, 36);
            g.drawRegion(borderImages[1], 0, 0, 8, 8, 0, 0, bottom - 35, 20);
            g.drawRegion(borderImages[1], 0, 0, 8, 8, 2, 0 + infoPanelWidth, bottom - 35, 24);

            g.drawImage(infoIcon, 0 + infoPanelWidth - 8 - 5, bottom - 17, 3);
            if (infoEntry != null)
            {
                // These positions work out to bottom-29 for the name and bottom-16 for the
                // description.
                Fonts.small.drawString(g, infoEntry.itemName, 8, -35 + infoPanelOffset + 3 + headerHeight, 0, false);
                Fonts.small.drawString(g, infoEntry.description, 8, -35 + infoPanelOffset + 13 + 3 + headerHeight, 0, false);
            }
        }
    }

    /** Shows the first pending server message of type 1, 2 or 4 in the marquee. */
    public static void loadMessages()
    {
        // This is cleared first, so it stays false when no list holds a matching entry.
        hasNotice = false;
        for (int list = 0; list < ListUtil.messageLists.length; list++)
        {
            for (int j = 0; j < ListUtil.messageLists[list].size(); j++)
            {
                ServerEntry entry;
                if ((entry = (ServerEntry) ListUtil.messageLists[list].get(j)) != null
                        && (entry.type == 1 || entry.type == 2 || entry.type == 4))
                {
                    hasNotice = true;
                    String[] lines;
                    // When the text splits into more than seven lines, only the eighth line (index
                    // 7) is shown. Otherwise the whole text is shown. Both cases show the message
                    // with 110 and return after the first match.
                    if ((lines = StringUtil.split(entry.text, "\n")).length > 7)
                    {
                        Font.marquee.show(lines[7], 110);
                        return;
                    }
                    Font.marquee.show(entry.text, 110);
                    return;
                }
            }
        }
    }

    public final void showTargetMenu()
    {
        if (target != null)
        {
            // The target's cost picks the request list. Cost 0 filters requests by lastX against
            // the target's side, while costs 2 and 1 filter by lastY. The cost values are
            // distinct, so at most one branch runs.
            if (target.getCost() == 0 && primaryRequests.size() > 0)
            {
                ObjectList buttons = new ObjectList();
                for (int i = 0; i < primaryRequests.size(); i++)
                {
                    PlayerRequest request;
                    if ((request = (PlayerRequest) primaryRequests.get(i)) != null && request.lastX == target.getSide())
                    {
                        // Each button carries the target's cost, index and side, plus the
                        // request's position in its own list. Button id 12, with this screen as
                        // listener, routes the choice back here.
                        ItemEntry data = new ItemEntry();
                        data.npcType = target.getCost();
                        data.npcIndex = target.getIndex();
                        data.npcSide = target.getSide();
                        data.requestIndex = i;
                        buttons.add(new Button(request.messageText, this, 12, data));
                    }
                }
                // The popup still opens with an empty button list when the request list is
                // non-empty but no request matches the side.
                Game.popupMenu.show(buttons, -1, -1, target.getTitle(), target.getIndex());
            }
            if (target.getCost() == 2 && secondaryRequests.size() > 0)
            {
                ObjectList buttons = new ObjectList();
                for (int i = 0; i < secondaryRequests.size(); i++)
                {
                    PlayerRequest request;
                    if ((request = (PlayerRequest) secondaryRequests.get(i)) != null && request.lastY == target.getSide())
                    {
                        ItemEntry data = new ItemEntry();
                        data.npcType = target.getCost();
                        data.npcIndex = target.getIndex();
                        data.requestIndex = i;
                        data.npcSide = target.getSide();
                        buttons.add(new Button(request.messageText, this, 12, data));
                    }
                }
                Game.popupMenu.show(buttons, -1, -1, target.getTitle(), target.getIndex());
            }
            if (target.getCost() == 1 && tertiaryRequests.size() > 0)
            {
                ObjectList buttons = new ObjectList();
                for (int i = 0; i < tertiaryRequests.size(); i++)
                {
                    PlayerRequest request;
                    if ((request = (PlayerRequest) tertiaryRequests.get(i)) != null && request.lastY == target.getSide())
                    {
                        ItemEntry data = new ItemEntry();
                        data.npcType = target.getCost();
                        data.npcIndex = target.getIndex();
                        data.requestIndex = i;
                        data.npcSide = target.getSide();
                        buttons.add(new Button(request.messageText, this, 12, data));
                    }
                }
                Game.popupMenu.show(buttons, -1, -1, target.getTitle(), target.getIndex());
                return;
            }
        }
    }

    /**
     * Clears the cutscene, actors, effects, target and registry state so the next battle starts
     * empty. The null checks allow this to run before those lists have been created.
     */
    public static void resetBattle()
    {
        narrator = null;
        hideStuffNeeded = false;
        Player.frozen = false;
        if (cutsceneActors != null)
        {
            cutsceneActors.clear();
        }
        Game.clearState();
        Level.registry.entries.clear();
        Game.pendingScreen = null;
        if (Game.gameScreen.actors != null)
        {
            Game.gameScreen.actors.clear();
        }
        if (EffectList.front != null)
        {
            EffectList.front.clear();
        }
        if (EffectList.back != null)
        {
            EffectList.back.clear();
        }
        infoText = "";
        Game.gameScreen.target = null;
        EffectCache.reset();
        EffectCache.active.entries.clear();
        EffectCache.pending.entries.clear();
        offScreenStuffImages = null;
        Level.registry.entries.clear();
    }

    /** Draws the play-time health warning banner. */
    public static void drawHealthWarning(ScaledGraphics g)
    {
        if (!Game.gameScreen.warningVisible)
        {
            return;
        }

        Game.resetClip(g);
        // The banner sits at x 115 on the game screen and at 0 on other screens. When
        // hideStuffNeeded is set, it moves to (0,15) instead.
        int x = 115;
        int y = 0;
        if (Game.currentScreen != Game.gameScreen)
        {
            x = 0;
        }

        if (hideStuffNeeded)
        {
            x = 0;
            y = 15;
        }

        // The clip starts 2 pixels left of x, is as wide as the text and 15 pixels tall. The
        // background image is drawn twice, 140 pixels apart, to cover that width.
        g.setClip(x - 2, y,
                Font.regular.stringWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
                15);
        g.drawImage(warningBackground, x, y, 0);
        g.drawImage(warningBackground, x + 140, y, 0);
        Font.regular.drawString(g, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
                y + 3, 0, true);
        Game.resetClip(g);
    }

    /**
     * True only with an active session, overlays not hidden, and the current screen one of those
     * listed and not the Labels screen.
     */
    public static boolean canShowOverlay()
    {
        if (Game.session != null && !hideStuffNeeded
                && (Game.currentScreen == ItemListPanel.getInstance() || Game.currentScreen == MenuScreen.getInstance()
                        || Game.currentScreen == Hud.getInstance() || Game.currentScreen == Game.worldScreen
                        || Game.currentScreen == Game.gameScreen || Game.currentScreen == ListUtil.getInstance()
                        || Game.currentScreen == ConfirmScreen.getInstance())
                && Game.currentScreen != Labels.getInstance())
        {
            return true;
        }
        return false;
    }

    /** Queues a swarm effect; type -1 marks every queued swarm as finished instead. */
    public static void queueEffect(byte type, int x, int y)
    {
        if (type != -1)
        {
            // Type 2 adds two swarms at the same point: one of type 2 and one of type 0.
            if (type == 2)
            {
                swarmList.add(new Swarm(type, true, x, y));
                swarmList.add(new Swarm((byte) 0, true, x, y));
                return;
            }
            swarmList.add(new Swarm(type, true, x, y));
            return;
        }
        // Type -1 flags every queued swarm as finished but removes none from the list.
        for (int i = 0; i < swarmList.size(); i++)
        {
            Swarm swarm = (Swarm) swarmList.get(i);
            swarm.finished = true;
        }
    }

    /**
     * Adds six particles. x is startColumn*16 plus random.range(50,100), and y is 70 plus 16 times
     * a random row, so every y falls on a 16-pixel row. For example, startColumn 3, an offset of
     * 60 and row 2 give (108,102).
     */
    public final void spawnParticles()
    {
        for (int i = 0; i < 6; i++)
        {
            Particle2 particle = new Particle2((Collision.startColumn << 4) + random.range(50, 100),
                    70 + 16 * random.next(Collision.rows), random.range(1, 3), random.next(2));
            particles.add(particle);
        }
    }

    /**
     * Draws only while connected, and only particles whose variant equals the layer argument, so
     * each layer is a separate pass. The particle's direction picks the image.
     */
    private void drawParticles(ScaledGraphics g, int layer)
    {
        if (!connected)
        {
            return;
        }

        for (int i = 0; i < particles.size(); i++)
        {
            Particle2 particle;
            if ((particle = (Particle2) particles.get(i)) != null && particle.variant == layer)
            {
                g.drawImage(fadeParticles[particle.direction], particle.x, particle.y, 0);
            }
        }
    }

    /**
     * Searches the shared game screen's actors rather than this instance's, and matches kind 12
     * and the id.
     */
    public static Actor findMarker(short id)
    {
        for (int i = 0; i < Game.gameScreen.actors.size(); i++)
        {
            Actor actor;
            if ((actor = (Actor) Game.gameScreen.actors.get(i)) != null && actor.kind == 12 && actor.id == id)
            {
                return actor;
            }
        }
        return null;
    }

    /** Fires twelve staggered sparks from the attacker and shakes the screen. */
    public final void launchAttack(Actor attacker, Actor victim, int value, int count)
    {
        // The first Spark argument grows by 30 per wave (0 to 330), which staggers the sparks.
        // When either actor is null no spark is made, but the shake below is still set.
        for (int wave = 0; wave < 12; wave++)
        {
            if (attacker != null && victim != null)
            {
                Spark spark = new Spark(wave * 30, 10, attacker, 0, 4, 52, 0, 0);
                effectList.add(spark);
            }
        }
        screenShake = 20;
    }
}
