/*
 * Decodes server packets for the game client: each public method takes one DataBuffer, reads its
 * fields in a fixed order through repeated openInput() calls, and writes the values into shared
 * static state such as GameCanvas.world, GameScreen, Layout, Building and the cache registries.
 * Most methods catch every exception and drop the rest of the packet, so a misread field usually
 * stops the update without any error. A few handlers keep state on a PacketHandler instance:
 * showConfirmDialog stores the slot and level that onEvent sends back, showNextPrompt and onEvent
 * page through NPC dialog text, and startImageTransfer creates the loader screen that
 * receiveImageChunk marks finished. Several handlers depend on tables that others fill first, such
 * as skill groups, name tables and monster templates.
 */
package game6;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Instances hold the context of a confirm dialog and of an image transfer. They are also the
 * listener for the Ok, cancel and next-page buttons built here, which call back into onEvent with
 * actions 0, 1 and 2.
 */
public final class PacketHandler implements Renderable
{
    /**
     * Written by showConfirmDialog and sent back unchanged by onEvent when either confirm button
     * is pressed, so a second confirm packet replaces the context of the first.
     */
    private short slot;

    /**
     * Kept next to slot for the same confirm round trip; onEvent passes both to sendConfirm.
     */
    private byte level;

    /**
     * Sized by the count byte in resetWorldState; set to null by cinitclone and clears.
     */
    public static short[] ids;

    /**
     * Set by startImageTransfer and written to preferences as text once a counted transfer reaches
     * its end or 99 percent. cinitclone sets it to -1 and clears sets it to 0.
     */
    public static byte sessionType;

    /**
     * Counts chunks in a counted image transfer. receiveImageChunk resets it to zero only once it
     * reaches totalChunks.
     */
    public static int receivedChunks;

    /**
     * When it is zero, receiveImageChunk caches each image in memory. When it is positive, chunks
     * are counted and stored to preferences instead. It returns to zero after the last counted
     * chunk.
     */
    public static int totalChunks;

    /**
     * Only startImageTransfer creates it. The counting path in receiveImageChunk sets its finished
     * flag, so that path expects startImageTransfer to have run on the same instance.
     */
    private TipScreen imageLoader = null;

    /**
     * Registers the class with Static under 16 and then puts the static fields into their starting
     * values. It runs once, when the class is first used.
     */
    static
    {
        Static.regClass( 16 );
        cinitclone();
    }

    /**
     * Resets the static image-transfer and id state. totalChunks is left untouched here, unlike
     * clears, which also zeroes it.
     */
    public static void cinitclone()
    {
        ids = null;
        new ItemList();
        sessionType = -1;
        receivedChunks = 0;
    }

    /**
     * The packet carries two UTF strings, the user and then the password. Both are stored under
     * their own preference keys and again as one serialized login record, after which the game
     * starts. A failure while reading the packet skips everything, including the game start. A
     * failure while building the record only prints a trace, and the game still starts.
     */
    public final void saveLogin( DataBuffer packet )
    {
        try
        {
            String user = packet.openInput().readUTF();
            String password = packet.openInput().readUTF();
            Prefs.save( Prefs.userKey, user );
            Prefs.save( Prefs.passwordKey, password );
            // The record is a boolean true, then the user string, then the password string, in
            // DataOutputStream's UTF format. Any code that reads loginKey back must follow the
            // same order.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( bytes );

            try
            {
                out.writeBoolean( true );
                out.writeUTF( user );
                out.writeUTF( password );
                // DataOutputStream writes straight through to the byte array stream, so
                // toByteArray already holds all three fields even though close is called
                // afterwards.
                Prefs.saveBytes( Prefs.loginKey, bytes.toByteArray() );
                out.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Reached only after both strings were read. A successful read of the packet always
            // starts the game, even if saving the record failed.
            World.startGame();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads a count byte and then that many NPC records. Each record is three strings, five
     * shorts, two bytes, a length-prefixed byte block, two more shorts and one ignored byte. An
     * NPC already in the world is updated in place. A new one is built and added only if no NPC
     * already stands at exactly the same position. Each record's tile rectangle is marked in
     * Collision2 either way.
     */
    public static void addNpcs( DataBuffer packet )
    {
        try
        {
            // A signed byte, so a count above 127 arrives negative and the loop reads no records
            // at all.
            byte count = packet.openInput().readByte();

            npcLoop:
            for (int i = 0; i < count; ++i)
            {
                String name = packet.openInput().readUTF();
                String greeting = packet.openInput().readUTF();
                String description = packet.openInput().readUTF();
                short npcId = packet.openInput().readShort();
                short x = packet.openInput().readShort();
                short y = packet.openInput().readShort();
                short tileX = packet.openInput().readShort();
                short tileY = packet.openInput().readShort();
                byte tileWidth = packet.openInput().readByte();
                byte tileHeight = packet.openInput().readByte();
                short dataLength;
                // A negative length throws NegativeArraySizeException. The catch below then drops
                // this record and every record after it.
                byte[] data = new byte[dataLength = packet.openInput().readShort()];

                for (int j = 0; j < dataLength; ++j)
                {
                    data[j] = packet.openInput().readByte();
                }

                short headId = packet.openInput().readShort();
                short bodyId = packet.openInput().readShort();
                // The value is unused, but the byte must still be read so the next record starts
                // at the right offset.
                packet.openInput().readByte();
                Npc npc = null;
                Entity existing;
                // Kind 2 is the same kind showNextPrompt uses to look up the speaker of NPC
                // dialog.
                if ( ( existing = game6.code.main.GameCanvas.world.findEntity( npcId, 2 ) ) != null )
                {
                    // The update path leaves greeting and description as they were; only a newly
                    // built Npc gets the strings from the packet.
                    existing.setNpcData( npcId, x, y, name, headId, data, bodyId );
                }
                else
                {
                    npc = new Npc( npcId, x, y, name, headId, data, bodyId );
                    npc.greeting = greeting;
                    npc.description = description;
                }

                // The tile is marked whether the NPC was new or updated, so repeated packets mark
                // the same rectangle again.
                Collision2.markTile( tileX, tileY, tileWidth, tileHeight );

                // Any NPC already standing at the same x and y causes the record to be skipped.
                // For example, if an NPC is already at (120, 80) and a new record also uses (120,
                // 80), the new Npc object is built and then dropped. An updated existing NPC
                // usually matches its own new position and is skipped here too, which is why it is
                // never added twice.
                for (int j = 0; j < game6.code.main.GameCanvas.world.entities.size(); ++j)
                {
                    Entity entity;
                    if ( ( entity = (Entity) game6.code.main.GameCanvas.world.entities.get( j ) ) != null && entity.isNpc() && x == entity.posX
                            && y == entity.posY )
                    {
                        continue npcLoop;
                    }
                }

                // An npc that already existed was updated in place and is not added again.
                if (npc != null)
                {
                    game6.code.main.GameCanvas.world.entities.add( npc );
                }
            }
        }
        catch (Exception e)
        {
            new StringBuffer( "loi ham add npc " ).append( e.toString() ).toString();
            // A failure ends the whole packet, so NPCs after the failing record are not loaded.
            e.printStackTrace();
        }
    }

    /**
     * Builds a row of timed choice buttons. Type 0 sends them to the overlay's option list. Type 1
     * lays them out in a bottom-anchored info panel. Each button record is a label and a number of
     * seconds, and the title and timeout come after all the buttons. Any other type still reads
     * every field but shows nothing.
     */
    public static void showSelectDialog( DataBuffer packet )
    {
        try
        {
            byte type = packet.openInput().readByte();
            short targetId = packet.openInput().readShort();
            byte slotIndex = packet.openInput().readByte();
            byte count = packet.openInput().readByte();
            ItemList buttons = new ItemList();

            for (int i = 0; i < count; ++i)
            {
                String label = packet.openInput().readUTF();
                short seconds = packet.openInput().readShort();
                ButtonB button = null;
                // Inside this branch the ternary always gives -1, and inside the type 1 branch it
                // always gives 3. So overlay buttons get -1 and panel buttons get 3.
                if (type == 0)
                {
                    // The deadline is now plus seconds times 1000, computed in int. For example,
                    // 30 seconds adds 30000 milliseconds to ResourceUtil.currentTime.
                    button = new ButtonB( label, game6.code.main.GameCanvas.overlay, type == 0 ? -1 : 3, ResourceUtil.currentTime() + seconds * 1000 );
                }

                if (type == 1)
                {
                    button = new ButtonB( label, game6.code.main.GameCanvas.infoPanel, type == 0 ? -1 : 3, ResourceUtil.currentTime() + seconds * 1000 );
                }

                // For a type other than 0 or 1, a null entry is added, which keeps the list the
                // same length as the button count.
                buttons.add( button );
            }

            // The title and timeout follow the last button record, so the button count must be
            // right for these two reads to line up.
            String title = packet.openInput().readUTF();
            short timeout = packet.openInput().readShort();
            if (type == 0)
            {
                game6.code.main.GameCanvas.overlay.showOptions( buttons, slotIndex, targetId, title, timeout );
            }

            if (type == 1)
            {
                // The first width and height below are overwritten a few lines later. Only the
                // button-based size is used for placement.
                PartyDialog panel = game6.code.main.GameCanvas.infoPanel;
                panel.scroller.scrollTo( 0 );
                panel.rowHeight = 40;
                panel.mode = 5;
                panel.items = buttons;
                panel.dialogWidth = 140;
                panel.dialogHeight = 130;
                panel.slotIndex = slotIndex;
                panel.targetId = targetId;
                // Each button gets 65 pixels plus a 10 pixel margin. For example, 3 buttons give
                // 3*65+10 = 205.
                panel.dialogWidth = buttons.size() * 65 + 10;
                panel.dialogHeight = 79;
                // Centres the panel horizontally. With screenWidth 240 and a width of 205, dialogX
                // = 120 - 102 = 18.
                panel.dialogX = game6.code.main.GameCanvas.screenWidth / 2 - panel.dialogWidth / 2;
                // Anchors the panel 5 pixels above the bottom edge. With screenHeight 320 and
                // height 79, dialogY = 236.
                panel.dialogY = game6.code.main.GameCanvas.screenHeight - panel.dialogHeight - 5;

                for (int i = 0; i < buttons.size(); ++i)
                {
                    ButtonB button;
                    if ( ( button = (ButtonB) buttons.get( i ) ) != null )
                    {
                        button.setStyle( 2 );
                        // Buttons sit 65 pixels apart, starting 7 pixels inside the panel, which
                        // matches the width formula. With dialogX 18, the second button is at x
                        // 90.
                        button.setPosition( panel.dialogX + 7 + i * 65, panel.dialogY + 11 );
                    }
                }

                panel.closeButton = new ButtonB( "\u0110\u00f3ng", panel, 200 );
                // Centres a button of ButtonB.buttonWidth under the panel. The close button is
                // placed 2 pixels below the panel's bottom edge.
                int closeX = panel.dialogX + panel.dialogWidth / 2 - ButtonB.buttonWidth / 2;
                panel.selectedIndex = -1;
                panel.closeButton.moveTo( closeX, panel.dialogY + panel.dialogHeight + 2 );
                panel.title = title;
                panel.active = true;
                panel.closeButton = null;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Replaces any active dialog with a two-button choice. The slot short and level byte are kept
     * on this instance for onEvent, then the prompt text is read. Ok maps to action 0 and the
     * second button to action 1.
     */
    public final void showConfirmDialog( DataBuffer packet )
    {
        try
        {
            game6.code.main.GameCanvas.clearActiveDialog();
            this.slot = packet.openInput().readShort();
            this.level = packet.openInput().readByte();
            game6.code.main.GameCanvas.showChoiceDialog( packet.openInput().readUTF(), new ButtonB( "Ok", this, 0 ), new ButtonB( "H\u1ee7y", this, 1 ) );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shows a text message with a type byte. An empty text is ignored. Type 1 is also logged to
     * the message list and to the chat panel's server channel.
     */
    public static void showChatMessage( DataBuffer packet )
    {
        try
        {
            String text = packet.openInput().readUTF();
            byte type = packet.openInput().readByte();
            // The check comes after both fields are read, so an empty message still consumes the
            // type byte.
            if (text.equals( "" ))
            {
                return;
            }

            game6.code.main.GameCanvas.showMessage( text, type );
            // Any type other than 1 stops after the on-screen message.
            if (type != 1)
            {
                return;
            }

            game6.code.main.GameCanvas.messageList.addMessage( Strings.chatLabel, (byte) 0,
                    new StringBuffer( String.valueOf( Strings.chatLabel ) ).append( ": " ).append( Strings.chatLabel ).toString(), 0 );
            game6.code.main.GameCanvas.chatPanel.addLine( Strings.serverChannel, new StringBuffer( String.valueOf( Strings.chatLabel ) ).append( ": " ).toString(), text,
                    (byte) 1, false );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Opens the profile screen with a list of labelled options, each a string followed by a type
     * byte, plus two extra strings. The world's focus index is reset to 0 so input starts at the
     * first element.
     */
    public static void showVerifyContent( DataBuffer packet )
    {
        try
        {
            game6.code.main.GameCanvas.clearActiveDialog();
            short id = packet.openInput().readShort();
            byte type = packet.openInput().readByte();
            String title = packet.openInput().readUTF();
            byte optionCount;
            // A negative count throws, and nothing is shown.
            String[] options = new String[optionCount = packet.openInput().readByte()];
            byte[] optionTypes = new byte[optionCount];

            for (int i = 0; i < optionCount; ++i)
            {
                options[i] = packet.openInput().readUTF();
                optionTypes[i] = packet.openInput().readByte();
            }

            String first = packet.openInput().readUTF();
            String second = packet.openInput().readUTF();
            game6.code.main.GameCanvas.profileScreen.setup( options, title, optionTypes, false, type, id, first, second );
            game6.code.main.GameCanvas.profileScreen.show();
            game6.code.main.GameCanvas.world.focusIndex = 0;
            System.out.println( "HIEN LEN NOI DUNG XAC THUC" );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * All six fields are always read before the action is checked. Action 0 applies the class and
     * the head, body, legs and weapon ids to the player. Action 1 closes the settings screen. Any
     * other action changes nothing.
     */
    public static void updateCharacterPosition( DataBuffer packet )
    {
        try
        {
            byte charClass = packet.openInput().readByte();
            short head = packet.openInput().readShort();
            short body = packet.openInput().readShort();
            short legs = packet.openInput().readShort();
            short weapon = packet.openInput().readShort();
            byte action;
            if ( ( action = packet.openInput().readByte() ) == 0 )
            {
                GameScreen.player.charClass = charClass;
                // The order head, body, legs, weapon is the order setParts receives, matching the
                // read order above.
                short[] parts = { head, body, legs, weapon };
                GameScreen.player.setParts( parts );
            }

            if (action != 1)
            {
                return;
            }

            SettingsScreen.getInstance().close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a list of short ids, then tears the world down for a new map: a loading label is
     * shown, collision, selection, UI, entity lists, effect lists and effect caches are cleared,
     * and the map name is blanked. The ids are read in their own try block, so a bad id list still
     * lets the reset run.
     */
    public static void resetWorldState( DataBuffer packet )
    {
        try
        {
            byte count;
            // A negative count throws here. The catch leaves ids as the empty or earlier array,
            // and the reset continues.
            PacketHandler.ids = new short[count = packet.openInput().readByte()];

            for (int i = 0; i < count; ++i)
            {
                PacketHandler.ids[i] = packet.openInput().readShort();
            }
        }
        catch (Exception e)
        {
        }

        Labels loading;
        ( loading = new Labels() ).show( game6.code.main.GameCanvas.world );
        // The loading label stays in its not-loaded state; this method never sets it back to true.
        loading.loaded = false;
        Collision2.reset();
        GameScreen.selectedTarget = null;
        GameScreen.tutorialMode = false;
        World.autoFight = false;
        // The cached map is released before resetUi and before the registries are cleared.
        if (GameScreen.cachedMap != null)
        {
            GameScreen.cachedMap.release();
        }

        game6.code.main.GameCanvas.resetUi();
        Level.levelRegistry.table.clear();
        game6.code.main.GameCanvas.activeMenu = null;
        // The entity and effect lists are checked for null before clearing, since they may not
        // exist yet.
        if (game6.code.main.GameCanvas.world.entities != null)
        {
            game6.code.main.GameCanvas.world.entities.clear();
        }

        if (EffectList.topEffects != null)
        {
            EffectList.topEffects.clear();
        }

        if (EffectList.effects != null)
        {
            EffectList.effects.clear();
        }

        GameScreen.mapName = "";
        game6.code.main.GameCanvas.world.escortEntity = null;
        // Clearing both the effect and image registries forces every effect and image to be
        // fetched or loaded again on the next map.
        EffectCache.reset();
        EffectCache.effects.table.clear();
        EffectCache.images.table.clear();
        GameScreen.hoverEntity = null;
        Level.levelRegistry.table.clear();
        GameScreen.effectQueue.clear();
    }

    /**
     * Loads a map in one long packet. First it clears all per-map state as resetWorldState does.
     * Then it reads the player's start tile, the map id, name and collision data, the waypoints
     * with their labels, the PK flag and map type, the effect blobs, and a zone byte. After that
     * the player is put back into the entity list, facing away from the nearest waypoint when
     * arriving from another map. Event time and state are read last and are optional.
     */
    public static void loadMap( DataBuffer packet )
    {
        try
        {
            // Object cache, event state, drops, ground items and party list belong to the old map
            // and are cleared before anything new is read.
            ObjectCache.objects.table.clear();
            game6.code.main.GameCanvas.world.eventTime = -1;
            game6.code.main.GameCanvas.world.eventActive = false;
            game6.code.main.GameCanvas.world.dropItems.clear();
            GameScreen.groundItems.clear();
            game6.code.main.GameCanvas.world.partyMembers.clear();
            GameScreen.countdown = null;
            game6.code.main.GameCanvas.clearScreens();
            Labels loading;
            ( loading = new Labels() ).show( game6.code.main.GameCanvas.world );
            Collision2.reset();
            GameScreen.selectedTarget = null;
            GameScreen.tutorialMode = false;
            World.autoFight = false;
            if (GameScreen.cachedMap != null)
            {
                GameScreen.cachedMap.release();
            }

            game6.code.main.GameCanvas.resetUi();
            Level.levelRegistry.table.clear();
            game6.code.main.GameCanvas.activeMenu = null;
            if (game6.code.main.GameCanvas.world.entities != null)
            {
                game6.code.main.GameCanvas.world.entities.clear();
            }

            if (EffectList.topEffects != null)
            {
                EffectList.topEffects.clear();
            }

            if (EffectList.effects != null)
            {
                EffectList.effects.clear();
            }

            GameScreen.mapName = "";
            game6.code.main.GameCanvas.world.escortEntity = null;
            // The leading short is read and discarded to reach the position bytes.
            packet.openInput().readShort();
            // Positions arrive as unsigned tile bytes and are shifted left by 4, giving pixels.
            // Tile 10 becomes 160, and the largest tile, 255, becomes 4080, which fits in a short.
            GameScreen.player.posX = (short) ( packet.openInput().readUnsignedByte() << 4 );
            GameScreen.player.posY = (short) ( packet.openInput().readUnsignedByte() << 4 );
            // Setting the destination equal to the position keeps the player from walking toward
            // an old target.
            GameScreen.player.destX = GameScreen.player.posX;
            GameScreen.player.destY = GameScreen.player.posY;
            game6.code.main.GameCanvas.world.autoMove = false;
            GameScreen.player.refresh( true );
            short mapId = packet.openInput().readShort();
            GameScreen.mapName = packet.openInput().readUTF();
            short dataLength = packet.openInput().readShort();
            // A length of zero or less leaves mapData null, and Collision2.load receives null.
            byte[] mapData = null;
            if (dataLength > 0)
            {
                mapData = new byte[dataLength];
                packet.openInput().read( mapData );
            }

            // When the resource cache is enabled, the cached-asset registry is cleared before the
            // new map loads.
            if (ResourceUtil.cacheEnabled)
            {
                CachedAsset.registry.table.clear();
            }

            // The waypoint sorting below reads Collision2.widthTiles and heightTiles, so it
            // depends on the map state as it stands after this call.
            Collision2.load( mapId, mapData );
            GameScreen.waypoints = null;
            byte waypointCount;
            GameScreen.waypoints = new FloatingText[waypointCount = packet.openInput().readByte()];

            for (int i = 0; i < waypointCount; ++i)
            {
                FloatingText waypoint;
                ( waypoint = new FloatingText() ).x = packet.openInput().readShort();
                waypoint.y = packet.openInput().readShort();
                // The side of the map the waypoint sits on decides where its label and arrow go
                if (waypoint.x <= ( Collision2.widthTiles << 4 ) / 2 && waypoint.y > 100 && waypoint.y < ( Collision2.heightTiles << 4 ) - 100)
                {
                    waypoint.side = 0;
                    // Left-edge labels sit 8 pixels left of and 18 pixels above the point. For
                    // (20, 300) the label is at (12, 282).
                    waypoint.labelX = waypoint.x - 8;
                    waypoint.labelY = waypoint.y - 18;
                    waypoint.arrowType = 0;
                    waypoint.offsetX = -1;
                }
                else if (waypoint.x > ( Collision2.widthTiles << 4 ) / 2 && waypoint.y > 100 && waypoint.y < ( Collision2.heightTiles << 4 ) - 100)
                {
                    waypoint.side = 1;
                    waypoint.arrowType = 1;
                    // Right-edge labels mirror the left case, 8 pixels to the right.
                    waypoint.labelX = waypoint.x + 8;
                    waypoint.labelY = waypoint.y - 18;
                    waypoint.offsetX = 1;
                }
                else if (waypoint.y < ( Collision2.heightTiles << 4 ) / 2)
                {
                    // The point itself moves up 10 pixels. The label is then placed 10 pixels
                    // below the new y, which is the waypoint's original y.
                    waypoint.y -= 10;
                    waypoint.side = 2;
                    waypoint.arrowType = 2;
                    waypoint.labelX = waypoint.x;
                    waypoint.labelY = waypoint.y + 10;
                    waypoint.offsetY = -1;
                }
                else
                {
                    waypoint.side = 3;
                    waypoint.arrowType = 2;
                    waypoint.labelX = waypoint.x;
                    // Bottom-edge labels sit 20 pixels above the point.
                    waypoint.labelY = waypoint.y - 20;
                    waypoint.offsetY = 1;
                }

                // The label string follows the two coordinates, so each waypoint record is two
                // shorts and then a UTF string.
                waypoint.label = packet.openInput().readUTF();
                GameScreen.waypoints[i] = waypoint;
            }

            Collision2.allowPk = packet.openInput().readBoolean();
            GameScreen.mapType = packet.openInput().readUnsignedByte();
            // The effect cache is emptied right before this map's effect blobs are read into it.
            EffectCache.reset();
            byte effectCount = packet.openInput().readByte();

            for (int i = 0; i < effectCount; ++i)
            {
                short effectId = packet.openInput().readShort();
                short length;
                // A record with a length of zero or less carries only its id, and nothing is
                // loaded for it.
                if ( ( length = packet.openInput().readShort() ) > 0 )
                {
                    byte[] effectData = new byte[length];
                    packet.openInput().read( effectData );
                    EffectCache.loadEffect( effectId, effectData );
                }
            }

            // The zone byte is read to move past it in the stream, and the zone value held before
            // the read is put back.
            byte zone = Collision2.zone;
            Collision2.zone = packet.openInput().readByte();
            Collision2.zone = zone;
            game6.code.main.GameCanvas.world.following = false;
            GameScreen.player.stopMoving();
            // Stopping the player, setting state 0 and clearing the path makes sure no movement
            // carries over from the old map. The player then rejoins the entity list that was
            // cleared above.
            Combatant combatant = GameScreen.player;
            combatant.state = 0;
            GameScreen.player.movePath = null;
            game6.code.main.GameCanvas.world.entities.add( GameScreen.player );
            // Stays 0 when the block below is skipped, and is not used afterwards in that case.
            int nearest = 0;
            // Face away from the waypoint closest to where the player entered the map
            if (GameScreen.waypoints != null && GameScreen.waypoints.length > 0 && !GameScreen.tutorialMode && GameScreen.lastMapId != -1
                    && GameScreen.lastMapId != Collision2.mapId)
            {
                // Starts the search with a large value, so the first waypoint always wins the
                // first comparison.
                int bestDistance = 10000000;

                for (int i = 0; i < GameScreen.waypoints.length; ++i)
                {
                    // Because the comparison is strict, when two waypoints are equally close the
                    // earlier one in the array stays the nearest.
                    if (Distance.between( GameScreen.player.posX, GameScreen.player.posY, GameScreen.waypoints[i].x, GameScreen.waypoints[i].y ) < bestDistance)
                    {
                        bestDistance = Distance.between( GameScreen.player.posX, GameScreen.player.posY, GameScreen.waypoints[i].x, GameScreen.waypoints[i].y );
                        nearest = i;
                    }
                }

                int side;
                // Side 0 (left edge) gives facing 3, side 1 gives 2, side 2 gives 0, and side 3
                // gives 1. For example, entering next to a left-edge waypoint sets facing to 3.
                if ( ( side = GameScreen.waypoints[nearest].side ) == 0 )
                {
                    GameScreen.player.facing = 3;
                }
                else if (side == 1)
                {
                    GameScreen.player.facing = 2;
                }
                else if (side == 2)
                {
                    GameScreen.player.facing = 0;
                }
                else
                {
                    GameScreen.player.facing = 1;
                }
            }

            // The map id is recorded after the facing step, so the next loadMap compares against
            // this map.
            GameScreen.lastMapId = Collision2.mapId;
            // Releases the loading label created at the start of this method.
            loading.loaded = true;
            GameScreen.player.justEntered = true;

            // Event time and state are optional trailing fields. If they are missing or fail to
            // read, the event is off with time -1.
            try
            {
                game6.code.main.GameCanvas.world.eventTime = packet.openInput().readInt();
                game6.code.main.GameCanvas.world.eventActive = packet.openInput().readBoolean();
            }
            catch (Exception e)
            {
                game6.code.main.GameCanvas.world.eventTime = -1;
                game6.code.main.GameCanvas.world.eventActive = false;
            }

            // The event starts only when the packet says it is active.
            if (game6.code.main.GameCanvas.world.eventActive)
            {
                game6.code.main.GameCanvas.world.startEvent();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Places or moves one entity. If an entity with this id and kind exists, it is moved to the
     * new point and turned to the new direction, and the player's path is cleared first if that
     * entity is the player. Otherwise GameScreen.createEntity builds one. Entities of kind above 2
     * also get the variant and a name string read from the end of the packet. Template 88 of kind
     * 1 becomes the tracked escort.
     */
    public static void applySkillEffect( DataBuffer packet )
    {
        try
        {
            byte kind = packet.openInput().readByte();
            short templateId = packet.openInput().readShort();
            short id = packet.openInput().readShort();
            short x = packet.openInput().readShort();
            short y = packet.openInput().readShort();
            byte direction = packet.openInput().readByte();
            byte variant = packet.openInput().readByte();
            Entity existing;
            if ( ( existing = game6.code.main.GameCanvas.world.findEntity( id, (int) kind ) ) != null )
            {
                // The path is cleared so the player's own pathing does not pull it away from the
                // position the server just set.
                if (existing.equals( GameScreen.player ))
                {
                    GameScreen.player.movePath = null;
                }

                existing.moveTo( x, y );
                existing.setDirection( direction );
                return;
            }

            Entity created;
            // The name string is read only for kinds above 2, so the packet carries it only for
            // such entities.
            if ( ( created = GameScreen.createEntity( kind, templateId, id, x, y, direction ) ) != null && created.kind > 2 )
            {
                created.setVariant( variant );
                ( (Unit) created ).name = packet.openInput().readUTF();
            }

            if (created != null)
            {
                game6.code.main.GameCanvas.world.entities.add( created );
            }

            // The same template 88 is checked in removeEntity, which clears the escort again.
            if (templateId == 88 && created != null && kind == 1)
            {
                GameScreen.escort = created;
                game6.code.main.GameCanvas.world.escortEntity = created;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies one attack result. It reads the attacker, a skill index, target records (id, damage,
     * new hp), the attacker's MP and a skill id. Another attacker plays its skill animation from
     * its skill group with the damages. For the player, the auto potion counter drops by one, the
     * active skill may take the damages, and otherwise damage texts appear over each target.
     */
    public static void applyDamageResult( DataBuffer packet )
    {
        try
        {
            short attackerId = packet.openInput().readShort();
            Entity attacker = game6.code.main.GameCanvas.world.findEntity( attackerId, 0 );
            byte skillIndex = packet.openInput().readByte();
            byte targetCount = packet.openInput().readByte();
            ItemList targets = new ItemList();
            // The damages array is filled in packet order for every record, including targets that
            // were not found. The targets list only holds the found ones.
            int[] damages = new int[targetCount];

            for (int i = 0; i < targetCount; ++i)
            {
                short targetId = packet.openInput().readShort();
                int damage = packet.openInput().readInt();
                int hp = packet.openInput().readInt();
                Entity target;
                // Targets are looked up among monsters only.
                if ( ( target = game6.code.main.GameCanvas.world.findMonster( targetId ) ) != null )
                {
                    target.setHp( hp );
                    targets.add( target );
                }

                damages[i] = damage;
            }

            int mp = packet.openInput().readInt();
            byte skillId = packet.openInput().readByte();
            if (attacker != null)
            {
                if (attacker.id != GameScreen.player.id)
                {
                    // The skill is found by the attacker's skill group and then by the skill
                    // index, both inside the tables loadSkillData builds.
                    ActionDef skill = (ActionDef) ( (ItemList) game6.code.main.GameCanvas.world.skillGroups.get( attacker.getSkillGroup() ) ).get( skillIndex );
                    attacker.attack( targets, skill.effectId, skill.animationId, damages );
                    return;
                }

                if (attacker.id == GameScreen.player.id)
                {
                    int handledBySkill = 0;
                    ItemRef potion;
                    // Each damage result for the player uses up one charge of the auto potion
                    // stored at autoPotionIndex in itemEffects. For example, value 1 drops to 0,
                    // so the buff icon is cleared and the auto potion is switched off.
                    if (World.autoPotion != null && World.autoPotionIndex != -1
                            && ( potion = (ItemRef) GameScreen.player.itemEffects.get( World.autoPotionIndex ) ) != null)
                    {
                        potion.value--;
                        if (potion.value <= 0)
                        {
                            potion.value = 0;
                            game6.code.main.GameCanvas.world.buffIcon = -1;
                            World.autoPotion = null;
                            World.autoPotionIndex = -1;
                        }
                    }

                    // When the skill id matches the running skill, the skill takes the damages and
                    // applies them itself. A skill that reports finished hands the damage texts
                    // back to the loop below.
                    if (GameScreen.player.activeSkill != null && skillId == GameScreen.player.activeSkill.skillId)
                    {
                        GameScreen.player.activeSkill.damages = damages;
                        handledBySkill = 1;
                        GameScreen.player.activeSkill.apply();
                        if (GameScreen.player.activeSkill.isFinished())
                        {
                            handledBySkill = 0;
                        }
                    }

                    // Class 0 using skill index 6 always gets the damage texts from the loop,
                    // whatever the active skill did.
                    if (GameScreen.player.charClass == 0 && skillIndex == 6)
                    {
                        handledBySkill = 0;
                    }

                    if (handledBySkill == 0)
                    {
                        for (int i = 0; i < targets.size(); ++i)
                        {
                            Entity target;
                            if ( ( target = (Entity) targets.get( i ) ) != null )
                            {
                                // Each text reads like "- 25" and is drawn 40 pixels above the
                                // target's position.
                                game6.code.main.GameCanvas.world.addDamageText( new StringBuffer( "- " ).append( damages[i] ).toString(), 0, target.posX,
                                        target.posY - 40, 1, -2 );
                            }
                        }
                    }

                    // MP changes only when at least one target was found.
                    if (targets.size() > 0)
                    {
                        GameScreen.player.mp = mp;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Works like applyDamageResult, with three differences: targets are looked up with kind 0 and
     * marked as hit, the attacker's new HP is read along with MP, and there is no auto potion
     * step. For the player, HP, MP and damage texts are updated only when at least one target was
     * found.
     */
    public static void applyAttackResult( DataBuffer packet )
    {
        try
        {
            short attackerId = packet.openInput().readShort();
            Entity attacker = game6.code.main.GameCanvas.world.findEntity( attackerId, 0 );
            byte skillIndex = packet.openInput().readByte();
            byte targetCount = packet.openInput().readByte();
            ItemList targets = new ItemList();
            System.out.println( new StringBuffer( "ng tan cong: " ).append( attackerId ).toString() );
            int[] damages = new int[targetCount];

            for (int i = 0; i < targetCount; ++i)
            {
                short targetId = packet.openInput().readShort();
                int damage = packet.openInput().readInt();
                int hp = packet.openInput().readInt();
                Entity target;
                // Unlike applyDamageResult, kind 0 is used here instead of the monster lookup.
                if ( ( target = game6.code.main.GameCanvas.world.findEntity( targetId, 0 ) ) != null )
                {
                    target.setHp( hp );
                    target.setHit( true );
                    targets.add( target );
                }

                damages[i] = damage;
            }

            int hp = packet.openInput().readInt();
            int mp = packet.openInput().readInt();
            byte skillId = packet.openInput().readByte();
            if (attacker != null)
            {
                if (attacker.id != GameScreen.player.id)
                {
                    // Non-player attackers replay the skill looked up by skill group and skill
                    // index.
                    ActionDef skill = (ActionDef) ( (ItemList) game6.code.main.GameCanvas.world.skillGroups.get( attacker.getSkillGroup() ) ).get( skillIndex );
                    attacker.attack( targets, skill.effectId, skill.animationId, damages );
                    return;
                }

                if (attacker.id == GameScreen.player.id && targets.size() > 0)
                {
                    // HP and MP are set before the skill is applied, so the skill sees the new
                    // values.
                    GameScreen.player.hp = hp;
                    GameScreen.player.mp = mp;
                    int handledBySkill = 0;
                    if (GameScreen.player.activeSkill != null && skillId == GameScreen.player.activeSkill.skillId)
                    {
                        GameScreen.player.activeSkill.damages = damages;
                        handledBySkill = 1;
                        GameScreen.player.activeSkill.apply();
                        if (GameScreen.player.activeSkill.isFinished())
                        {
                            handledBySkill = 0;
                        }
                    }

                    if (handledBySkill == 0)
                    {
                        for (int i = 0; i < targets.size(); ++i)
                        {
                            Entity target;
                            if ( ( target = (Entity) targets.get( i ) ) != null )
                            {
                                game6.code.main.GameCanvas.world.addDamageText( new StringBuffer( "- " ).append( damages[i] ).toString(), 0, target.posX,
                                        target.posY - 40, 1, -2 );
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Action 1 loads a monster's next attack: an ignored int, a target kind, target records (id,
     * damage, hp) and a skill index, all handed to the monster. Action 0 cancels the monster's
     * attack. Other actions read only the action and monster id.
     */
    public static void applyBuffUpdate( DataBuffer packet )
    {
        try
        {
            byte action = packet.openInput().readByte();
            short monsterId = packet.openInput().readShort();
            if (action == 1)
            {
                packet.openInput().readInt();
                byte targetKind = packet.openInput().readByte();
                byte targetCount = packet.openInput().readByte();
                ItemList targets = new ItemList();
                // Entries for targets that were not found, or whose damage was zero or less, stay
                // 0.
                int[] damages = new int[targetCount];

                for (int i = 0; i < targetCount; ++i)
                {
                    short targetId = packet.openInput().readShort();
                    int damage = packet.openInput().readInt();
                    int hp = packet.openInput().readInt();
                    Entity target;
                    if ( ( target = game6.code.main.GameCanvas.world.findEntity( targetId, (int) targetKind ) ) != null )
                    {
                        target.setHp( hp );
                        // A positive hit on the player starts two-frame shake and flash timers.
                        if (target.equals( GameScreen.player ) && damage > 0)
                        {
                            game6.code.main.GameCanvas.world.shakeTimer = 2;
                            game6.code.main.GameCanvas.world.flashTimer = 2;
                        }

                        if (damage > 0)
                        {
                            damages[i] = damage;
                        }

                        targets.add( target );
                    }
                }

                byte skillIndex = packet.openInput().readByte();
                Actor monster;
                if ( ( monster = game6.code.main.GameCanvas.world.findMonster( monsterId ) ) != null )
                {
                    monster.setTargets( targets );
                    monster.setSkill( (int) skillIndex );
                    monster.setDamages( damages );
                }
            }

            Actor monster;
            // Action 1 also ends here, once its data has been handed to the monster.
            if (action != 0 || ( monster = game6.code.main.GameCanvas.world.findMonster( monsterId ) ) == null)
            {
                return;
            }

            monster.cancelAttack();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Changes the inventory. Action 0 replaces the whole list and sets money and points. Action 1
     * adds one item. Action 2 updates one item. Action 3 moves an item between two slot bytes and
     * refreshes the money. Action 4 sets money and points only. The item record is id, kind,
     * template, upgrade level, name, color, tier, icon id, icon type, locked, bound, price,
     * quantity, options and rarity. Several other handlers repeat this record, so a change to it
     * has to be made in each.
     */
    public static void updateItemList( DataBuffer packet )
    {
        try
        {
            byte action;
            if ( ( action = packet.openInput().readByte() ) == 0 )
            {
                short count = packet.openInput().readShort();
                ItemList items = new ItemList();

                for (int i = 0; i < count; ++i)
                {
                    Unit item;
                    ( item = new Unit() ).id = packet.openInput().readShort();
                    item.kind = packet.openInput().readByte();
                    item.templateId = packet.openInput().readShort();
                    item.upgradeLevel = packet.openInput().readByte();
                    item.name = packet.openInput().readUTF();
                    item.color = packet.openInput().readByte();
                    item.tier = packet.openInput().readByte();
                    item.iconId = packet.openInput().readShort();
                    item.iconType = packet.openInput().readByte();
                    item.locked = packet.openInput().readBoolean();
                    item.bound = packet.openInput().readBoolean();
                    item.price = packet.openInput().readInt();
                    item.quantity = packet.openInput().readInt();
                    byte optionCount = packet.openInput().readByte();

                    // An option record is a short id, an ignored byte, an int value and an int
                    // maximum.
                    for (int j = 0; j < optionCount; ++j)
                    {
                        ItemRef option;
                        ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                        packet.openInput().readByte();
                        option.value = packet.openInput().readInt();
                        option.maxValue = packet.openInput().readInt();
                        item.options.add( option );
                    }

                    item.rarity = packet.openInput().readByte();
                    items.add( item );
                }

                // Money is a long and points an int. A third int follows and is read only to keep
                // the stream in step.
                GameScreen.player.money = packet.openInput().readLong();
                GameScreen.player.points = packet.openInput().readInt();
                packet.openInput().readInt();
                Building.setInventory( items );
                return;
            }

            if (action == 1)
            {
                Unit item;
                ( item = new Unit() ).id = packet.openInput().readShort();
                item.kind = packet.openInput().readByte();
                item.templateId = packet.openInput().readShort();
                item.upgradeLevel = packet.openInput().readByte();
                item.name = packet.openInput().readUTF();
                item.color = packet.openInput().readByte();
                item.tier = packet.openInput().readByte();
                item.iconId = packet.openInput().readShort();
                item.iconType = packet.openInput().readByte();
                item.locked = packet.openInput().readBoolean();
                item.bound = packet.openInput().readBoolean();
                item.price = packet.openInput().readInt();
                item.quantity = packet.openInput().readInt();
                byte optionCount = packet.openInput().readByte();

                for (int i = 0; i < optionCount; ++i)
                {
                    ItemRef option;
                    ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                    packet.openInput().readByte();
                    option.value = packet.openInput().readInt();
                    option.maxValue = packet.openInput().readInt();
                    item.options.add( option );
                }

                item.rarity = packet.openInput().readByte();
                Building.addItem( item );
                return;
            }

            if (action == 2)
            {
                Unit item;
                ( item = new Unit() ).id = packet.openInput().readShort();
                item.kind = packet.openInput().readByte();
                item.templateId = packet.openInput().readShort();
                item.upgradeLevel = packet.openInput().readByte();
                item.name = packet.openInput().readUTF();
                item.color = packet.openInput().readByte();
                item.tier = packet.openInput().readByte();
                item.iconId = packet.openInput().readShort();
                item.iconType = packet.openInput().readByte();
                item.locked = packet.openInput().readBoolean();
                item.bound = packet.openInput().readBoolean();
                item.price = packet.openInput().readInt();
                item.quantity = packet.openInput().readInt();
                byte optionCount = packet.openInput().readByte();

                for (int i = 0; i < optionCount; ++i)
                {
                    ItemRef option;
                    ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                    packet.openInput().readByte();
                    option.value = packet.openInput().readInt();
                    option.maxValue = packet.openInput().readInt();
                    item.options.add( option );
                }

                item.rarity = packet.openInput().readByte();
                Building.updateItem( item );
                return;
            }

            if (action == 3)
            {
                // Java evaluates arguments left to right, so the first byte read is the first
                // argument of moveItem.
                Building.moveItem( packet.openInput().readByte(), packet.openInput().readByte() );
                GameScreen.player.money = packet.openInput().readLong();
                GameScreen.player.points = packet.openInput().readInt();
                packet.openInput().readInt();
                Layout.getInstance().refreshMoney();
                return;
            }

            if (action != 4)
            {
                return;
            }

            GameScreen.player.money = packet.openInput().readLong();
            GameScreen.player.points = packet.openInput().readInt();
            packet.openInput().readInt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first entity with the given id and kind and applies a kind-specific change: kind 1
     * drops its target, kind 0 stops following and calls onRemoved, and any other kind is flagged
     * as removed. If no entity matches, nothing happens.
     */
    public static void updateObjectState( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            byte kind = packet.openInput().readByte();
            // The size is read once, before the loop. None of the branches change the list before
            // returning.
            int count = game6.code.main.GameCanvas.world.entities.size();

            for (int i = 0; i < count; ++i)
            {
                Entity entity;
                if ( ( entity = (Entity) game6.code.main.GameCanvas.world.entities.get( i ) ).id == id && entity.kind == kind )
                {
                    if (kind == 1)
                    {
                        entity.setTarget( (Entity) null );
                        return;
                    }

                    if (kind == 0)
                    {
                        game6.code.main.GameCanvas.world.following = false;
                        entity.onRemoved();
                        return;
                    }

                    entity.removed = true;
                    return;
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads a sprite record (id, position, target, HP, kind, direction, an ignored int, max HP,
     * visible, level, attackable) and adds it to the world. Team, owner and label are optional
     * trailing fields. If they are missing, any of them not yet read keeps its default, and the
     * sprite is still added.
     */
    public static void addObject( DataBuffer packet )
    {
        try
        {
            SpriteData sprite;
            ( sprite = new SpriteData() ).id = packet.openInput().readShort();
            sprite.x = packet.openInput().readShort();
            sprite.y = packet.openInput().readShort();
            sprite.targetX = packet.openInput().readShort();
            sprite.targetY = packet.openInput().readShort();
            sprite.hp = packet.openInput().readInt();
            sprite.kind = packet.openInput().readByte();
            sprite.direction = packet.openInput().readByte();
            packet.openInput().readInt();
            sprite.maxHp = packet.openInput().readInt();
            sprite.visible = packet.openInput().readBoolean();
            sprite.level = packet.openInput().readByte();
            sprite.attackable = packet.openInput().readBoolean();

            try
            {
                sprite.team = packet.openInput().readByte();
                sprite.ownerId = packet.openInput().readShort();
                sprite.label = packet.openInput().readUTF();
            }
            catch (Exception e)
            {
            }

            game6.code.main.GameCanvas.world.addObject( sprite );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the player's full state on login or refresh. The order is: HP and MP, item effects
     * (which choose the auto potion), skill levels, level and stat points, slot names, PK mode and
     * base stats, the escort image, unlocked menu features, clan data, shortcuts, quick slots,
     * fame, then optional sitting, pet and title, and finally medals, mode, aura and stat pairs. A
     * status request goes to the server partway through.
     */
    public static void loadPlayerState( DataBuffer packet )
    {
        try
        {
            // The auto potion is cleared first, so only an effect in this packet can set it again.
            game6.code.main.GameCanvas.world.buffIcon = -1;
            World.autoPotion = null;
            World.autoPotionIndex = -1;
            GameScreen.player.id = packet.openInput().readShort();
            GameScreen.player.charName = packet.openInput().readUTF();
            // Settings are loaded after the character name is read and before the remaining
            // fields.
            Prefs.loadSettings();
            GameScreen.player.hp = packet.openInput().readInt();
            GameScreen.player.maxHp = packet.openInput().readInt();
            GameScreen.player.mp = packet.openInput().readInt();
            GameScreen.player.maxMp = packet.openInput().readInt();
            GameScreen.player.charClass = packet.openInput().readByte();
            GameScreen.player.itemEffects.clear();
            byte effectCount = packet.openInput().readByte();

            for (int i = 0; i < effectCount; ++i)
            {
                ItemRef effect;
                ( effect = new ItemRef() ).optionId = packet.openInput().readShort();
                packet.openInput().readByte();
                effect.value = packet.openInput().readInt();
                effect.maxValue = packet.openInput().readInt();
                GameScreen.player.itemEffects.add( effect );
                // The first active potion of type 86, 87 or 88 becomes the auto potion
                if (game6.code.main.GameCanvas.world.buffIcon == -1 && effect.value > 0)
                {
                    if (effect.optionId == 86)
                    {
                        game6.code.main.GameCanvas.world.buffIcon = (short) ( 318 + Util.iconOffset );
                        World.autoPotion = effect;
                        // Effects are added in packet order, so this index is the effect's
                        // position in itemEffects. That is where applyDamageResult looks for it.
                        World.autoPotionIndex = (short) i;
                    }
                    else if (effect.optionId == 87)
                    {
                        game6.code.main.GameCanvas.world.buffIcon = (short) ( 319 + Util.iconOffset );
                        World.autoPotion = effect;
                        World.autoPotionIndex = (short) i;
                    }
                    else if (effect.optionId == 88)
                    {
                        game6.code.main.GameCanvas.world.buffIcon = (short) ( 320 + Util.iconOffset );
                        World.autoPotion = effect;
                        World.autoPotionIndex = (short) i;
                    }
                }
            }

            byte skillCount;
            // learnedCount is the number of skills with a level above zero. For levels [0, 2, 1]
            // it ends at 2.
            Building.skillLevels = new byte[skillCount = packet.openInput().readByte()];
            Building.learnedCount = 0;

            for (int i = 0; i < skillCount; ++i)
            {
                Building.skillLevels[i] = packet.openInput().readByte();
                if (Building.skillLevels[i] > 0)
                {
                    Building.learnedCount++;
                }
            }

            GameScreen.player.level = packet.openInput().readShort();
            GameScreen.player.statPoints = packet.openInput().readShort();
            byte slotNameCount;
            Unit.slotNames = new String[slotNameCount = packet.openInput().readByte()];

            for (int i = 0; i < slotNameCount; ++i)
            {
                Unit.slotNames[i] = packet.openInput().readUTF();
            }

            World.pkMode = packet.openInput().readByte();
            Building.baseStr = packet.openInput().readShort();
            Building.baseAgi = packet.openInput().readShort();
            Building.baseInt = packet.openInput().readShort();
            Building.baseVit = packet.openInput().readShort();
            Building.baseLuck = packet.openInput().readShort();
            Building.baseSpirit = packet.openInput().readShort();
            GameScreen.player.skillPoints = packet.openInput().readShort();
            short imageLength;
            // The image bytes are read one at a time and decoded with Image.createImage. hasEscort
            // is true exactly when this length is positive.
            if ( ( imageLength = packet.openInput().readShort() ) > 0 )
            {
                byte[] imageData = new byte[imageLength];

                for (int i = 0; i < imageLength; ++i)
                {
                    imageData[i] = packet.openInput().readByte();
                }

                GameScreen.escortImage = Image.createImage( imageData, 0, imageData.length );
            }

            GameScreen.hasEscort = false;
            if (imageLength > 0)
            {
                GameScreen.hasEscort = true;
            }

            // Without escort image data, any escort entity reference is dropped.
            if (!GameScreen.hasEscort)
            {
                GameScreen.escort = null;
            }

            // The unread counter restarts at zero on every full state load.
            GameScreen.unreadMessages = 0;
            byte pkFlag = packet.openInput().readByte();
            GameScreen.player.pkFlag = pkFlag;
            byte unlockedCount = packet.openInput().readByte();

            // Each feature index points into MenuScreen.unlocked and highlighted, which
            // loadNameTables sizes. Those arrays must exist and be large enough, or the read
            // throws and the rest of the state is lost.
            for (int i = 0; i < unlockedCount; ++i)
            {
                byte featureIndex = packet.openInput().readByte();
                MenuScreen.unlocked[featureIndex] = true;
                MenuScreen.highlighted[featureIndex] = true;
            }

            game6.code.main.GameCanvas.hud.setVisible( false );
            GameScreen.player.clanId = packet.openInput().readShort();
            GameScreen.player.clanIcon = packet.openInput().readShort();
            GameScreen.player.clanRank = packet.openInput().readByte();
            GameScreen.player.clanName = packet.openInput().readUTF();
            byte shortcutCount;
            World.shortcutNames = new String[shortcutCount = packet.openInput().readByte()];

            for (int i = 0; i < shortcutCount; ++i)
            {
                World.shortcutNames[i] = packet.openInput().readUTF();
            }

            // Shortcuts are built only once, the first time this runs while
            // MainMenuScreen.initialized is false.
            if (!MainMenuScreen.initialized)
            {
                World.initShortcuts();
                MainMenuScreen.initialized = true;
            }

            byte quickSlotCount = packet.openInput().readByte();

            // Slot i of World.quickSlots gets the skill index read. A value of -1 or below leaves
            // that slot untouched. A slot is created the first time it is used.
            for (int i = 0; i < quickSlotCount; ++i)
            {
                byte skillIndex;
                if ( ( skillIndex = packet.openInput().readByte() ) > -1 )
                {
                    if (World.quickSlots[i] == null)
                    {
                        World.quickSlots[i] = new QuickSlot( i );
                    }

                    World.loadSkillIcon( skillIndex );
                    // The attack flag comes from GameScreen.skills, which loadSkillData assigns,
                    // so the skill data should arrive before this packet.
                    ActionDef skill = (ActionDef) GameScreen.skills.get( skillIndex );
                    boolean attackSkill = false;
                    if (skill != null && skill.type == ActionDef.TYPE_ATTACK)
                    {
                        attackSkill = true;
                    }

                    World.quickSlots[i].assign( skillIndex, attackSkill );
                }
            }

            // The status request is sent before the rest of this packet is read. It does not wait
            // for the parse to finish.
            ServerSender.getInstance().requestStatus();
            short fame = packet.openInput().readShort();
            GameScreen.player.fame = fame;
            boolean sitting;
            // Sitting, pet template and title are optional. Each one that fails to read takes its
            // default: false, -1 and -1. If the data has already ended, the required medal read
            // after them throws too, and the outer catch ends the parse.
            try
            {
                sitting = packet.openInput().readBoolean();
            }
            catch (Exception e)
            {
                sitting = false;
            }

            GameScreen.player.setSitting( sitting );
            short petTemplate;
            try
            {
                petTemplate = packet.openInput().readShort();
            }
            catch (Exception e)
            {
                petTemplate = -1;
            }

            // Pet template -1 removes any pet this player has. Otherwise an existing pet gets the
            // new template, or a new Pet is created and added.
            Entity pet = GameScreen.findPet( GameScreen.player.id );
            if (petTemplate != -1)
            {
                if (pet == null)
                {
                    Pet newPet = new Pet( GameScreen.player, petTemplate );
                    game6.code.main.GameCanvas.world.entities.add( newPet );
                }
                else
                {
                    pet.setTemplate( petTemplate );
                }
            }
            else if (pet != null)
            {
                game6.code.main.GameCanvas.world.entities.remove( pet );
            }

            short titleId;
            try
            {
                titleId = packet.openInput().readShort();
            }
            catch (Exception e)
            {
                titleId = -1;
            }

            GameScreen.player.setTitleId( titleId );
            // Medals are a count byte followed by that many raw bytes.
            GameScreen.player.medals = new byte[packet.openInput().readByte()];
            packet.openInput().read( GameScreen.player.medals );
            byte mode = packet.openInput().readByte();
            game6.code.main.GameCanvas.world.setMode( mode );
            short aura = packet.openInput().readShort();
            GameScreen.player.setAura( aura );
            // Stat arrays arrive as (index, value) byte pairs
            byte[] statPairs;
            if ( ( statPairs = new byte[packet.openInput().readByte()] ).length > 0 )
            {
                packet.openInput().read( statPairs );

                for (int i = 0; i < statPairs.length; i += 2)
                {
                    GameScreen.player.stats[statPairs[i]] = statPairs[i + 1];
                }
            }

            // Bonus stats use the same index and value byte pairs as the stats above.
            byte[] bonusPairs;
            if ( ( bonusPairs = new byte[packet.openInput().readByte()] ).length > 0 )
            {
                packet.openInput().read( bonusPairs );

                for (int i = 0; i < bonusPairs.length; i += 2)
                {
                    GameScreen.player.bonusStats[bonusPairs[i]] = bonusPairs[i + 1];
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Refreshes another character already in the world. It reads name, HP, class, parts, fame, MP,
     * online flag, relation, group, level, party flag, PK flag and clan, then the same optional
     * sitting, pet and title fields and the medal and stat blocks as loadPlayerState. If the id is
     * not found, nothing past the id is read. The group id decides whether the character joins or
     * leaves world.partyMembers.
     */
    public static void updateCharacter( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            Building character;
            if ( ( character = (Building) game6.code.main.GameCanvas.world.findEntity( id, 0 ) ) != null )
            {
                character.charName = packet.openInput().readUTF();
                character.hp = packet.openInput().readInt();
                character.maxHp = packet.openInput().readInt();
                character.charClass = packet.openInput().readByte();
                short[] parts = new short[packet.openInput().readByte()];

                for (int i = 0; i < parts.length; ++i)
                {
                    parts[i] = packet.openInput().readShort();
                }

                character.fame = packet.openInput().readShort();
                character.mp = packet.openInput().readInt();
                character.maxMp = packet.openInput().readInt();
                character.setParts( parts );
                boolean online = packet.openInput().readBoolean();
                character.online = online;
                byte relation = packet.openInput().readByte();
                short groupId = packet.openInput().readShort();
                short level = packet.openInput().readShort();
                boolean inParty = packet.openInput().readBoolean();
                character.inParty = inParty;
                character.level = level;
                character.setGroupId( groupId );
                // A group id other than -1 adds the character to the party list, unless an entry
                // already equal to it is there.
                if (groupId != -1)
                {
                    int missing = 1;

                    for (int i = 0; i < game6.code.main.GameCanvas.world.partyMembers.size(); ++i)
                    {
                        Entity member;
                        if ( ( member = (Entity) game6.code.main.GameCanvas.world.partyMembers.get( i ) ) != null && member.equals( character ) )
                        {
                            missing = 0;
                            break;
                        }
                    }

                    if (missing != 0)
                    {
                        game6.code.main.GameCanvas.world.partyMembers.add( character );
                    }
                }

                // Group -1 removes every party entry with this character's id.
                if (groupId == -1 && game6.code.main.GameCanvas.world.partyMembers.size() > 0)
                {
                    for (int i = 0; i < game6.code.main.GameCanvas.world.partyMembers.size(); ++i)
                    {
                        Entity member;
                        if ( ( member = (Entity) game6.code.main.GameCanvas.world.partyMembers.get( i ) ) != null && member != null && member.id == character.id )
                        {
                            game6.code.main.GameCanvas.world.partyMembers.remove( member );
                        }
                    }
                }

                character.relation = relation;
                character.online = online;
                character.pkFlag = packet.openInput().readByte();
                // refresh runs after relation, online and PK flag are set, so it sees the new
                // values.
                character.refresh( true );
                character.clanId = packet.openInput().readShort();
                character.clanIcon = packet.openInput().readShort();
                character.clanRank = packet.openInput().readByte();
                character.clanName = packet.openInput().readUTF();
                boolean sitting;
                try
                {
                    sitting = packet.openInput().readBoolean();
                }
                catch (Exception e)
                {
                    sitting = false;
                }

                character.setSitting( sitting );
                short petTemplate;
                try
                {
                    petTemplate = packet.openInput().readShort();
                }
                catch (Exception e)
                {
                    petTemplate = -1;
                }

                // Same pet rule as in loadPlayerState: template -1 removes the pet, otherwise the
                // pet is created or given the new template.
                Entity pet = GameScreen.findPet( character.id );
                if (petTemplate != -1)
                {
                    if (pet == null)
                    {
                        Pet newPet = new Pet( character, petTemplate );
                        game6.code.main.GameCanvas.world.entities.add( newPet );
                    }
                    else
                    {
                        pet.setTemplate( petTemplate );
                    }
                }
                else if (pet != null)
                {
                    game6.code.main.GameCanvas.world.entities.remove( pet );
                }

                short titleId;
                try
                {
                    titleId = packet.openInput().readShort();
                }
                catch (Exception e)
                {
                    titleId = -1;
                }

                character.setTitleId( titleId );
                character.medals = new byte[packet.openInput().readByte()];
                packet.openInput().read( character.medals );
                character.setAura( packet.openInput().readShort() );
                byte[] statPairs;
                // Same index and value byte pairs as in loadPlayerState.
                if ( ( statPairs = new byte[packet.openInput().readByte()] ).length > 0 )
                {
                    packet.openInput().read( statPairs );

                    for (int i = 0; i < statPairs.length; i += 2)
                    {
                        character.stats[statPairs[i]] = statPairs[i + 1];
                    }
                }

                byte[] bonusPairs;
                if ( ( bonusPairs = new byte[packet.openInput().readByte()] ).length > 0 )
                {
                    packet.openInput().read( bonusPairs );

                    for (int i = 0; i < bonusPairs.length; i += 2)
                    {
                        character.bonusStats[bonusPairs[i]] = bonusPairs[i + 1];
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shop id -126 means the player's storage, whose items go into GameScreen.storageItems. Any
     * other id is a shop shown in Layout with one or two tabs. Both cases end by reading a title
     * and a note. A non-empty title also renames the default tab. In this packet's item record the
     * name comes before the upgrade level, and a status byte comes before the options, unlike the
     * inventory record.
     */
    public static void loadMenuData( DataBuffer packet )
    {
        try
        {
            short shopId = packet.openInput().readShort();
            byte shopType = packet.openInput().readByte();
            if (shopId != -126)
            {
                String title = packet.openInput().readUTF();
                byte tabMode;
                String[] tabs;
                // Tab mode 1 adds the storage tab after the shop's own title tab.
                if ( ( tabMode = packet.openInput().readByte() ) == 1 )
                {
                    tabs = new String[] { title, Strings.storageTab };
                }
                else
                {
                    tabs = new String[] { title };
                }

                byte pageCount = packet.openInput().readByte();

                // setItems, show and the tab settings are called again for every page, each time
                // with that page's items.
                for (int i = 0; i < pageCount; ++i)
                {
                    short itemCount = packet.openInput().readShort();
                    ItemList items = new ItemList();

                    for (int j = 0; j < itemCount; ++j)
                    {
                        Unit item;
                        ( item = new Unit() ).forSale = true;
                        item.id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.name = packet.openInput().readUTF();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        item.status = packet.openInput().readByte();
                        byte optionCount = packet.openInput().readByte();

                        for (int k = 0; k < optionCount; ++k)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.rarity = packet.openInput().readByte();
                        items.add( item );
                    }

                    Layout.getInstance().setItems( items );
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    Layout.getInstance().setTabs( tabs );
                    Layout.getInstance().tabCount = tabs.length;
                    // Only devices without touch start on the default tab.
                    if (!game6.code.main.GameCanvas.hasTouch)
                    {
                        Layout.getInstance().currentTab = Layout.defaultTab;
                    }

                    Layout.getInstance().shopId = shopId;
                    Layout.getInstance().shopType = shopType;
                }
            }

            // Id -126 carries the player's storage instead of a shop
            if (shopId == -126)
            {
                GameScreen.storageItems.clear();
                byte pageCount = packet.openInput().readByte();
                GameScreen.storageId = shopId;
                GameScreen.storageType = shopType;

                for (int i = 0; i < pageCount; ++i)
                {
                    short itemCount = packet.openInput().readShort();

                    for (int j = 0; j < itemCount; ++j)
                    {
                        Unit item;
                        ( item = new Unit() ).forSale = true;
                        item.id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.name = packet.openInput().readUTF();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        item.status = packet.openInput().readByte();
                        byte optionCount = packet.openInput().readByte();

                        for (int k = 0; k < optionCount; ++k)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.rarity = packet.openInput().readByte();
                        GameScreen.storageItems.add( item );
                    }
                }
            }

            // Title and note follow both the shop and the storage data. An empty title leaves the
            // default tab's title unchanged.
            Layout.shopTitle = packet.openInput().readUTF();
            Layout.shopNote = packet.openInput().readUTF();
            if (Layout.shopTitle.equals( "" ))
            {
                return;
            }

            Layout.defaultTab.title = Layout.shopTitle;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the quest lists. List type 0 (new), 1 (current) or 2 (finished) first clears its list
     * and its npc registry, then reads that many quest records, each an id, state and name plus
     * type-specific fields. After the quests, a category list for Layout is always read, and quest
     * marks are rebuilt. Other list types read only the id, state and name of each quest.
     */
    public static void loadShopData( DataBuffer packet )
    {
        try
        {
            byte listType = packet.openInput().readByte();
            byte count = packet.openInput().readByte();
            if (listType == 2)
            {
                GameScreen.finishedQuests.clear();
                GameScreen.finishedQuestNpcs.table.clear();
            }

            if (listType == 1)
            {
                GameScreen.currentQuests.clear();
                GameScreen.currentQuestNpcs.table.clear();
            }

            if (listType == 0)
            {
                GameScreen.newQuests.clear();
                GameScreen.newQuestNpcs.table.clear();
            }

            for (int i = 0; i < count; ++i)
            {
                short questId = packet.openInput().readShort();
                QuestEntry quest;
                ( quest = new QuestEntry( questId ) ).state = packet.openInput().readByte();
                quest.name = packet.openInput().readUTF();
                switch (listType)
                {
                    case 0:
                    {
                        quest.npcId = packet.openInput().readByte();
                        // Each npc id is stored as text against "0", "1" or "2", which marks which
                        // list it belongs to.
                        GameScreen.newQuestNpcs.put( new StringBuffer( String.valueOf( quest.npcId ) ).toString(), "0" );
                        // Description text arrives as one string with lines separated by ">", so
                        // "a>b" becomes two lines.
                        String[] lines = TextUtil.split( packet.openInput().readUTF(), ">" );

                        for (int j = 0; j < lines.length; ++j)
                        {
                            quest.descriptionLines.add( lines[j] );
                        }

                        quest.kind = packet.openInput().readByte();
                        packet.openInput().readByte();
                        GameScreen.newQuests.add( quest );
                        break;
                    }
                    case 1:
                    {
                        quest.targetNpc = packet.openInput().readByte();
                        GameScreen.currentQuestNpcs.put( new StringBuffer( String.valueOf( quest.targetNpc ) ).toString(), "1" );
                        String[] lines = TextUtil.split( packet.openInput().readUTF(), ">" );

                        for (int j = 0; j < lines.length; ++j)
                        {
                            quest.progressLines.add( lines[j] );
                        }

                        quest.reward = packet.openInput().readUTF();
                        packet.openInput().readUTF();
                        GameScreen.currentQuests.add( quest );
                        break;
                    }
                    case 2:
                    {
                        quest.kind = packet.openInput().readByte();
                        quest.reward = packet.openInput().readUTF();
                        quest.targetNpc = packet.openInput().readByte();
                        GameScreen.finishedQuestNpcs.put( new StringBuffer( String.valueOf( quest.targetNpc ) ).toString(), "2" );
                        packet.openInput().readByte();
                        packet.openInput().readUTF();
                        // Kind 2 and kind 0 carry a count of triples of shorts, and kind 4 carries
                        // two shorts. All of these are read only to move past them. Other kinds
                        // have no extra block.
                        if (quest.kind == 2)
                        {
                            byte entryCount = packet.openInput().readByte();

                            for (int j = 0; j < entryCount; ++j)
                            {
                                packet.openInput().readShort();
                                packet.openInput().readShort();
                                packet.openInput().readShort();
                            }
                        }
                        else if (quest.kind == 0)
                        {
                            byte entryCount = packet.openInput().readByte();

                            for (int j = 0; j < entryCount; ++j)
                            {
                                packet.openInput().readShort();
                                packet.openInput().readShort();
                                packet.openInput().readShort();
                            }
                        }
                        else if (quest.kind == 4)
                        {
                            packet.openInput().readShort();
                            packet.openInput().readShort();
                        }

                        GameScreen.finishedQuests.add( quest );
                        break;
                    }
                    default:
                        break;
                }
            }

            // Quest marks are refreshed straight away only for the current list, and only once per
            // refreshQuests request. A failure there is ignored, so the category list is still
            // read.
            if (listType == 1 && GameScreen.refreshQuests)
            {
                try
                {
                    game6.code.main.GameCanvas.world.refreshQuestMarks();
                }
                catch (Exception e)
                {
                }

                GameScreen.refreshQuests = false;
            }

            byte categoryCount;
            Layout.categoryNames = new String[categoryCount = packet.openInput().readByte()];
            Layout.categoryItems = new ItemList[categoryCount];

            for (int i = 0; i < categoryCount; ++i)
            {
                Layout.categoryItems[i] = new ItemList();
                Layout.categoryNames[i] = packet.openInput().readUTF();
                byte itemCount = packet.openInput().readByte();

                for (int j = 0; j < itemCount; ++j)
                {
                    ItemInfo2 info;
                    ( info = new ItemInfo2() ).name = packet.openInput().readUTF();
                    info.description = packet.openInput().readUTF();
                    info.iconId = packet.openInput().readShort();
                    info.type = packet.openInput().readByte();
                    info.grade = packet.openInput().readByte();
                    // Category prices are read as shorts, unlike the int prices in item records.
                    info.price = packet.openInput().readShort();
                    Layout.categoryItems[i].add( info );
                }
            }

            GameScreen.rebuildQuestMarks();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Takes one image chunk: an image id and then all the bytes left in the packet. During a
     * counted transfer (totalChunks above zero) the bytes are saved to preferences under the id
     * and counted. Otherwise the image is decoded into the in-memory image cache, and ids in the
     * tile range also raise the largest known tile size.
     */
    public final void receiveImageChunk( DataBuffer packet )
    {
        try
        {
            short imageId = packet.openInput().readShort();
            // available() gives the number of bytes left after the id, and all of them are taken
            // as the image data.
            byte[] data = new byte[packet.openInput().available()];
            packet.openInput().read( data );
            if (totalChunks > 0)
            {
                // The transfer counts as done either when every chunk has arrived or when 99
                // percent have. With 200 chunks, chunk 198 gives 198*100/200 = 99, so the session
                // type is saved and the loader is marked finished. The counters reset only at
                // chunk 200, so chunks 199 and 200 still go through this counting path.
                if (++receivedChunks >= totalChunks || receivedChunks * 100 / totalChunks >= 99)
                {
                    if (receivedChunks >= totalChunks)
                    {
                        totalChunks = 0;
                        receivedChunks = 0;
                    }

                    Prefs.save( "vsImg", new StringBuffer( String.valueOf( sessionType ) ).toString() );
                    imageLoader.finished = true;
                }

                // Each counted chunk is stored under its image id as text, overwriting any earlier
                // data for that id.
                Prefs.saveBytes( new StringBuffer( String.valueOf( imageId ) ).toString(), data );
                return;
            }

            TimedImage cached;
            // An image already in the cache is refilled in place, and its expiry time is left
            // unchanged.
            if ( ( cached = (TimedImage) EffectCache.images.get( new StringBuffer().append( imageId ).toString() ) ) != null )
            {
                cached.loading = false;
                cached.image = Image.createImage( data, 0, data.length );
                if (cached.image != null && imageId >= Util.tileStart && imageId < Util.tileEnd)
                {
                    // The largest tile size only grows. A 24 by 32 image after a 32 by 16 maximum
                    // gives a 32 by 32 maximum.
                    Util.maxTileHeight = cached.image.getHeight() > Util.maxTileHeight ? cached.image.getHeight() : Util.maxTileHeight;
                    Util.maxTileWidth = cached.image.getWidth() > Util.maxTileWidth ? cached.image.getWidth() : Util.maxTileWidth;
                    return;
                }

                return;
            }

            TimedImage created = new TimedImage();
            EffectCache.images.put( new StringBuffer( String.valueOf( imageId ) ).toString(), created );
            created.loading = false;
            created.image = Image.createImage( data, 0, data.length );
            if (created.image != null && imageId >= Util.tileStart && imageId < Util.tileEnd)
            {
                Util.maxTileHeight = created.image.getHeight() > Util.maxTileHeight ? created.image.getHeight() : Util.maxTileHeight;
                Util.maxTileWidth = created.image.getWidth() > Util.maxTileWidth ? created.image.getWidth() : Util.maxTileWidth;
            }

            // A newly cached image expires 60000 milliseconds after it is created.
            created.expireTime = ResourceUtil.currentTime() + 60000L;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Starts a counted image transfer: the session type and chunk total are read, and a TipScreen
     * is shown as the loader that receiveImageChunk marks finished. A total of zero or less leaves
     * receiveImageChunk in its in-memory mode.
     */
    public final void startImageTransfer( DataBuffer packet )
    {
        try
        {
            sessionType = packet.openInput().readByte();
            totalChunks = packet.openInput().readShort();
            this.imageLoader = new TipScreen();
            this.imageLoader.show( game6.code.main.GameCanvas.world );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens paged dialog for an NPC found by a byte id. The text is split on backspace characters
     * into pages, page 0 is shown with the NPC's portrait, and a next button with action 2 is
     * added only when there is more than one page. If the NPC is missing, the text is not read.
     */
    public final void showNextPrompt( DataBuffer packet )
    {
        try
        {
            byte npcId = packet.openInput().readByte();
            Entity npc;
            if ( ( npc = game6.code.main.GameCanvas.world.findEntity( npcId, 2 ) ) == null )
            {
                return;
            }

            GameScreen.dialogPages = Font.splitText( packet.openInput().readUTF(), "\b" );
            GameScreen.dialogPage = 0;
            ItemInfo info;
            ( info = new ItemInfo() ).portrait = npc.getPortrait();
            ButtonB nextButton = new ButtonB( Strings.nextLabel, this, 2, info );
            // The last argument is true when there is a single page, the same flag onEvent passes
            // when it reaches the final page.
            game6.code.main.GameCanvas.showNpcDialog( GameScreen.dialogPages[GameScreen.dialogPage], GameScreen.dialogPages.length > 1 ? nextButton : null, info.portrait,
                    GameScreen.dialogPages.length <= 1 );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads an object id and two coordinates and passes them to the world. World.moveObject
     * receives y before x here.
     */
    public static void moveObject( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            short x = packet.openInput().readShort();
            short y = packet.openInput().readShort();
            game6.code.main.GameCanvas.world.moveObject( id, y, x );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a speech bubble over the speaker for 100, then logs the line to the chat panel: NPCs
     * go to the NPC channel, everyone else to the chat label channel. A notification is added to
     * the message list either way. A speaker that is not found stops everything before any
     * display.
     */
    public static void showSystemMessage( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            String text = packet.openInput().readUTF();
            byte kind = packet.openInput().readByte();
            Entity speaker;
            if ( ( speaker = game6.code.main.GameCanvas.world.findEntity( id, (int) kind ) ) == null )
            {
                return;
            }

            GameScreen.showSpeech( speaker, text, 100 );
            if (speaker.isNpc())
            {
                game6.code.main.GameCanvas.chatPanel.addLine( Strings.npcChannel, new StringBuffer( String.valueOf( speaker.getName() ) ).append( ": " ).toString(), text,
                        (byte) 1, false );
            }
            else
            {
                game6.code.main.GameCanvas.chatPanel.addLine( Strings.chatLabel, new StringBuffer( String.valueOf( speaker.getName() ) ).append( ": " ).toString(), text,
                        (byte) 1, false );
            }

            game6.code.main.GameCanvas.messageList.addMessage( Strings.chatLabel, (byte) 0,
                    new StringBuffer( String.valueOf( Strings.chatLabel ) ).append( ": " ).append( Strings.chatLabel ).toString(), 0 );
        }
        catch (Exception e)
        {
        }
    }

    public static void removeObject( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            game6.code.main.GameCanvas.world.removeObject( id );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Plays a skill animation on another character. If the character is missing, is the player, or
     * has no skill at that index in its group, nothing happens.
     */
    public static void applyItemChange( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            byte skillIndex = packet.openInput().readByte();
            Entity entity;
            ActionDef skill;
            if ( ( entity = game6.code.main.GameCanvas.world.findEntity( id, 0 ) ) == null || entity == GameScreen.player
                    || ( skill = (ActionDef) ( (ItemList) game6.code.main.GameCanvas.world.skillGroups.get( entity.getSkillGroup() ) ).get( skillIndex ) ) == null )
            {
                return;
            }

            entity.playAnimation( skill.animationId );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * For the player it starts the level-up display (stage 2, timer 15), sets the new level and
     * reads a text string. The text is read only in that case. For anyone else it floats "+123exp"
     * 40 pixels above the entity's drawn position, for an exp of 123. An unknown id reads nothing
     * further.
     */
    public static void showExpGain( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            Entity entity;
            if ( ( entity = game6.code.main.GameCanvas.world.findEntity( id, 0 ) ) == null )
            {
                return;
            }

            short newLevel = packet.openInput().readShort();
            int exp = packet.openInput().readInt();
            if (entity.equals( GameScreen.player ))
            {
                game6.code.main.GameCanvas.world.levelUpStage = 2;
                game6.code.main.GameCanvas.world.levelUpTimer = 15;
                String text = packet.openInput().readUTF();
                entity.setLevel( newLevel );
                game6.code.main.GameCanvas.world.levelUpText = text;
            }

            if (entity.equals( GameScreen.player ))
            {
                return;
            }

            GameScreen.addFloatingText( new StringBuffer( "+" ).append( exp ).append( "exp" ).toString(), entity.getDrawX(), entity.getDrawY() - 40, 3, true );
        }
        catch (Exception e)
        {
        }
    }

    public static void applyStatusEffect( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            Entity entity;
            if ( ( entity = game6.code.main.GameCanvas.world.findEntity( id, 0 ) ) == null )
            {
                return;
            }

            // The rank byte is applied, and effect 47 is started at the entity's current position
            // with time 0.
            entity.setRank( packet.openInput().readByte() );
            entity.addEffect( 47, entity.posX, entity.posY, 0L );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Rebuilds every skill group. Each skill first gets its effect id, three ignored shorts, an
     * animation id and a comma-separated frame list. Then, for the group chosen by the next byte
     * only, each skill gets its name, type, range, cooldown, description, per-level costs, bonuses
     * and required levels. In tutorial mode every skill is then set to level 1 and learned. The
     * groups are cleared before the try, so a failed parse leaves them empty.
     */
    public static void loadSkillData( DataBuffer packet )
    {
        game6.code.main.GameCanvas.world.skillGroups.clear();

        try
        {
            byte groupCount = packet.openInput().readByte();

            for (int i = 0; i < groupCount; ++i)
            {
                ItemList group = new ItemList();
                game6.code.main.GameCanvas.world.skillGroups.add( group );
                byte skillCount = packet.openInput().readByte();

                for (int j = 0; j < skillCount; ++j)
                {
                    ActionDef skill;
                    ( skill = new ActionDef() ).effectId = packet.openInput().readShort();
                    packet.openInput().readShort();
                    packet.openInput().readShort();
                    packet.openInput().readShort();
                    skill.animationId = packet.openInput().readShort();
                    // Frame ids come as text such as "3,4,5". A part that is not a number throws
                    // NumberFormatException, which ends the parse with a printed trace.
                    String[] frameIds = TextUtil.split( packet.openInput().readUTF(), "," );
                    skill.frames = new short[frameIds.length];

                    for (int k = 0; k < frameIds.length; ++k)
                    {
                        skill.frames[k] = Short.parseShort( frameIds[k] );
                    }

                    group.add( skill );
                }
            }

            byte groupIndex = packet.openInput().readByte();
            game6.code.main.GameCanvas.world.skillGroupIndex = groupIndex;
            // The player's group index must be one of the groups just read. The per-level data
            // that follows is only for that group's skills, in group order.
            ItemList playerGroup = (ItemList) game6.code.main.GameCanvas.world.skillGroups.get( groupIndex );

            for (int i = 0; i < playerGroup.size(); ++i)
            {
                ActionDef skill;
                ( skill = (ActionDef) playerGroup.get( i ) ).name = packet.openInput().readUTF();
                skill.type = packet.openInput().readByte();
                skill.range = packet.openInput().readShort();
                skill.cooldown = packet.openInput().readShort();
                skill.description = packet.openInput().readUTF();
                byte levelCount = packet.openInput().readByte();
                skill.levels = new byte[levelCount];
                packet.openInput().read( skill.levels );
                // Passive skills carry no per-level cost or delay. Attack skills also carry an int
                // damage for each level.
                if (skill.type != ActionDef.TYPE_PASSIVE)
                {
                    skill.manaCosts = new short[levelCount];
                    skill.delays = new short[levelCount];
                    if (skill.type == ActionDef.TYPE_ATTACK)
                    {
                        skill.damages = new int[levelCount];
                    }

                    for (int j = 0; j < levelCount; ++j)
                    {
                        skill.manaCosts[j] = packet.openInput().readShort();
                        skill.delays[j] = packet.openInput().readShort();
                        if (skill.type == ActionDef.TYPE_ATTACK)
                        {
                            skill.damages[j] = packet.openInput().readInt();
                        }
                    }
                }

                byte bonusCount = packet.openInput().readByte();

                for (int j = 0; j < bonusCount; ++j)
                {
                    Recipe bonus;
                    ( bonus = new Recipe() ).id = packet.openInput().readShort();
                    byte rowCount = packet.openInput().readByte();
                    bonus.values = new int[rowCount][];

                    // Each bonus has rowCount rows of levelCount ints, one value per skill level.
                    for (int k = 0; k < rowCount; ++k)
                    {
                        bonus.values[k] = new int[levelCount];

                        for (int m = 0; m < levelCount; ++m)
                        {
                            bonus.values[k][m] = packet.openInput().readInt();
                        }
                    }

                    skill.bonuses.add( bonus );
                }

                skill.requiredLevels = new int[levelCount];

                for (int j = 0; j < levelCount; ++j)
                {
                    skill.requiredLevels[j] = packet.openInput().readInt();
                }

                // GameScreen.skills is assigned inside the loop, so a player group with no skills
                // leaves it as it was.
                GameScreen.skills = (ItemList) game6.code.main.GameCanvas.world.skillGroups.get( game6.code.main.GameCanvas.world.skillGroupIndex );
            }

            if (GameScreen.tutorialMode)
            {
                // Tutorial mode sizes the level array to the player's skills and sets every entry
                // to 1.
                Building.skillLevels = new byte[GameScreen.skills.size()];

                for (int i = 0; i < Building.skillLevels.length; ++i)
                {
                    Building.skillLevels[i] = 1;
                }

                World.learnAllSkills();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Releases the given target id, then removes a monster. Template 88 is the escort and is taken
     * out of the world at once. Any other monster is put into state 5 and fades out over 10, and
     * it stops being the escort if it was one. A missing monster stops everything after
     * releaseTarget.
     */
    public static void removeEntity( DataBuffer packet )
    {
        try
        {
            short targetId = packet.openInput().readShort();
            short monsterId = packet.openInput().readShort();
            game6.code.main.GameCanvas.world.releaseTarget( targetId );
            Actor monster;
            if ( ( monster = game6.code.main.GameCanvas.world.findMonster( monsterId ) ) == null )
            {
                return;
            }

            if (monster.templateId == 88)
            {
                GameScreen.escort = null;
                GameScreen.hasEscort = false;
                game6.code.main.GameCanvas.world.entities.remove( monster );
                game6.code.main.GameCanvas.world.escortEntity = null;
                return;
            }

            if (game6.code.main.GameCanvas.world.escortEntity != null && monster.equals( game6.code.main.GameCanvas.world.escortEntity ))
            {
                game6.code.main.GameCanvas.world.escortEntity = null;
            }

            monster.state = 5;
            monster.fadeOut( 10 );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads monster templates and frame tables. Each template has a name, id, HP, type, speed,
     * size and a nested list of action frames, and is stored in Level.templates under its id as
     * text. Then each monster id is registered along with its frame tables. A table row holds all
     * of its frame bytes first and then all of its offset bytes.
     */
    public static void loadMonsterTemplates( DataBuffer packet )
    {
        try
        {
            short templateCount = packet.openInput().readShort();

            for (int i = 0; i < templateCount; ++i)
            {
                String name = packet.openInput().readUTF();
                short templateId = packet.openInput().readShort();
                short hp = packet.openInput().readShort();
                byte type = packet.openInput().readByte();
                short speed = packet.openInput().readShort();
                byte size = packet.openInput().readByte();
                Level template = new Level( templateId, name, type, hp, speed, size );
                byte actionCount = packet.openInput().readByte();
                template.frames = new byte[actionCount][][];

                for (int j = 0; j < actionCount; ++j)
                {
                    byte frameCount = packet.openInput().readByte();
                    template.frames[j] = new byte[frameCount][];

                    for (int k = 0; k < frameCount; ++k)
                    {
                        // Each frame is a length byte followed by that many raw bytes.
                        template.frames[j][k] = new byte[packet.openInput().readByte()];
                        packet.openInput().read( template.frames[j][k] );
                    }
                }

                Level.templates.put( new StringBuffer().append( templateId ).toString(), template );
            }

            byte groupCount = packet.openInput().readByte();
            // Both registries are replaced with new ones on every call, while Level.templates is
            // only added to.
            GameScreen.monsterIds = new Registry();
            GameScreen.frameTables = new Registry();

            for (int i = 0; i < groupCount; ++i)
            {
                short monsterId = packet.openInput().readShort();
                GameScreen.monsterIds.put( new StringBuffer( String.valueOf( monsterId ) ).toString(), new Short( monsterId ) );
                byte tableCount = packet.openInput().readByte();

                for (int j = 0; j < tableCount; ++j)
                {
                    short tableId = packet.openInput().readShort();
                    byte rowCount;
                    byte[][] frames = new byte[rowCount = packet.openInput().readByte()][];
                    byte[][] offsets = new byte[rowCount][];

                    for (int k = 0; k < rowCount; ++k)
                    {
                        byte columnCount = packet.openInput().readByte();
                        frames[k] = new byte[columnCount];
                        offsets[k] = new byte[columnCount];

                        for (int m = 0; m < columnCount; ++m)
                        {
                            frames[k][m] = packet.openInput().readByte();
                        }

                        for (int m = 0; m < columnCount; ++m)
                        {
                            offsets[k][m] = packet.openInput().readByte();
                        }
                    }

                    FrameTable table;
                    ( table = new FrameTable() ).frames = frames;
                    table.offsets = offsets;
                    GameScreen.frameTables.put( new StringBuffer( String.valueOf( tableId ) ).toString(), table );
                }
            }

            System.out.println( "onMonsterTemplate-- DONE" );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows or updates a character's equipment. If the id is unknown, a new Building is built just
     * for display. The player's id always resolves to the player object. Parts, equipment slots,
     * an optional name and HP/MP block, and an accessory id are read. For anyone other than the
     * player, the equipment viewer opens on that character.
     */
    public static void updatePlayerData( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            Entity entity;
            if ( ( entity = game6.code.main.GameCanvas.world.findEntity( id, 0 ) ) == null )
            {
                // The new Building is shown only in the viewer and is not added to the world's
                // entity list here.
                entity = new Building();
                if (GameScreen.player != null && id != GameScreen.player.id)
                {
                    entity.id = id;
                }
            }

            if (GameScreen.player != null && id == GameScreen.player.id)
            {
                entity = GameScreen.player;
            }

            if (entity != null)
            {
                short[] parts = new short[packet.openInput().readByte()];

                for (int i = 0; i < parts.length; ++i)
                {
                    parts[i] = packet.openInput().readShort();
                }

                entity.setParts( parts );
                byte slotCount;
                Unit[] equipment = new Unit[slotCount = packet.openInput().readByte()];

                for (int i = 0; i < slotCount; ++i)
                {
                    equipment[i] = null;
                    byte itemId;
                    // A negative id byte means the slot is empty. Otherwise the slot holds an
                    // equipment record: upgrade, template, name, tier, icon, icon type, flag byte,
                    // options and rarity. This record has no kind, color, lock, price or quantity
                    // fields.
                    if ( ( itemId = packet.openInput().readByte() ) > -1 )
                    {
                        equipment[i] = new Unit();
                        equipment[i].id = itemId;
                        equipment[i].upgradeLevel = packet.openInput().readByte();
                        equipment[i].templateId = packet.openInput().readShort();
                        equipment[i].name = packet.openInput().readUTF();
                        equipment[i].tier = packet.openInput().readByte();
                        equipment[i].iconId = packet.openInput().readShort();
                        equipment[i].iconType = packet.openInput().readByte();
                        equipment[i].setFlag( packet.openInput().readByte() );
                        byte optionCount = packet.openInput().readByte();
                        equipment[i].options = new ItemList();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            equipment[i].options.add( option );
                        }

                        equipment[i].rarity = packet.openInput().readByte();
                    }
                }

                // The name and HP/MP block is optional. If it fails to read, the equipment and
                // accessory are still applied.
                try
                {
                    String name = packet.openInput().readUTF();
                    int hp = packet.openInput().readInt();
                    int maxHp = packet.openInput().readInt();
                    int mp = packet.openInput().readInt();
                    int maxMp = packet.openInput().readInt();
                    entity.setName( name );
                    entity.setHp( hp );
                    entity.setMp( mp );
                    entity.setMaxHp( maxHp );
                    entity.setMaxMp( maxMp );
                }
                catch (Exception e)
                {
                }

                entity.setEquipment( equipment );
                if (id != GameScreen.player.id)
                {
                    Entity2.target = (Building) entity;
                    Entity2.getInstance().show( game6.code.main.GameCanvas.world );
                    game6.code.main.GameCanvas.clearActiveDialog();
                }

                // The accessory id is read last, after the viewer has been opened.
                entity.setAccessory( packet.openInput().readShort() );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the static name tables. It registers an empty ItemTemplate for each template id and
     * skips its fields, then reads named state flags, menu feature names (which size
     * MenuScreen.unlocked and highlighted), five special ids, item levels, optional upgrade rates
     * and an optional auto-pickup flag. Last comes a list of int keys, each deleted from
     * preferences.
     */
    public static void loadNameTables( DataBuffer packet )
    {
        try
        {
            short templateCount = packet.openInput().readShort();

            for (int i = 0; i < templateCount; ++i)
            {
                short templateId = packet.openInput().readShort();
                packet.openInput().readUTF();
                packet.openInput().readUTF();
                packet.openInput().readByte();
                packet.openInput().readUTF();
                packet.openInput().readByte();
                packet.openInput().readByte();
                ItemTemplate template = new ItemTemplate();
                ItemTemplate.registry.put( new StringBuffer( String.valueOf( templateId ) ).toString(), template );
            }

            short nameCount = packet.openInput().readShort();
            System.out.println( new StringBuffer( "so luong ten: " ).append( nameCount ).toString() );
            ItemTemplate.entries.clear();

            for (int i = 0; i < nameCount; ++i)
            {
                StateFlag flag;
                ( flag = new StateFlag( i, packet.openInput().readUTF(), packet.openInput().readByte() ) ).color = packet.openInput().readByte();
                ItemTemplate.entries.add( flag );
            }

            byte featureCount;
            GameScreen.featureNames = new String[featureCount = packet.openInput().readByte()];
            // These arrays must exist before loadPlayerState marks features as unlocked.
            MenuScreen.unlocked = new boolean[featureCount];
            MenuScreen.highlighted = new boolean[featureCount];

            for (int i = 0; i < featureCount; ++i)
            {
                GameScreen.featureNames[i] = packet.openInput().readUTF();
            }

            // Always exactly five shorts; the packet carries no count for them.
            GameScreen.specialIds = new short[5];

            for (int i = 0; i < GameScreen.specialIds.length; ++i)
            {
                GameScreen.specialIds[i] = packet.openInput().readShort();
            }

            short levelCount = packet.openInput().readShort();

            for (int i = 0; i < levelCount; ++i)
            {
                short itemId = packet.openInput().readShort();
                byte itemLevel = packet.openInput().readByte();
                GameScreen.itemLevels.put( new StringBuffer( String.valueOf( itemId ) ).toString(), new StringBuffer( String.valueOf( itemLevel ) ).toString() );
            }

            byte rateCount;
            try
            {
                rateCount = packet.openInput().readByte();
            }
            catch (Exception e)
            {
                rateCount = -1;
            }

            // A rate count that fails to read keeps the old Layout.upgradeRates. A count of 0
            // installs an empty array.
            if (rateCount > -1)
            {
                Layout.upgradeRates = new byte[rateCount];

                for (int i = 0; i < rateCount; ++i)
                {
                    Layout.upgradeRates[i] = packet.openInput().readByte();
                }
            }

            byte autoPickup;
            try
            {
                autoPickup = packet.openInput().readByte();
            }
            catch (Exception e)
            {
                autoPickup = 0;
            }

            // Only 0 and 1 change auto-pickup. Any other byte leaves it as it was.
            if (autoPickup == 0)
            {
                game6.code.main.GameCanvas.world.autoPickup = false;
            }

            if (autoPickup == 1)
            {
                game6.code.main.GameCanvas.world.autoPickup = true;
            }

            short removedCount = packet.openInput().readShort();

            for (int i = 0; i < removedCount; ++i)
            {
                // Each int is turned into a preference key as text and deleted.
                Prefs.delete( new StringBuffer( String.valueOf( packet.openInput().readInt() ) ).toString() );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Installs one downloaded sprite image. The unsigned id decides where it goes: ids below 1000
     * belong to a monster template and are saved under "monst" plus the id. Other ids go to an
     * effect loader and are saved under "eff" plus the id. Ids in the tile range, or effects with
     * no loader, are ignored. A missing monster template throws, and the catch prints the trace.
     */
    public static void showBossEvent( DataBuffer packet )
    {
        try
        {
            int resourceId = packet.openInput().readUnsignedShort();
            byte[] data = new byte[packet.openInput().available()];
            packet.openInput().read( data );
            // Ids below 1000 are monster sprites, the rest are effects
            if (resourceId < 1000)
            {
                ( (Level) Level.templates.get( new StringBuffer( String.valueOf( resourceId ) ).toString() ) ).loadImage( data );
                Prefs.saveBytes( new StringBuffer( "monst" ).append( resourceId ).toString(), data );
                return;
            }

            EffectLoader loader;
            if (resourceId >= Util.tileStart && resourceId < Util.tileEnd
                    || ( loader = (EffectLoader) EffectCache.effects.get( new StringBuffer().append( resourceId ).toString() ) ) == null)
            {
                return;
            }

            loader.loadImage( data );
            Prefs.saveBytes( new StringBuffer( "eff" ).append( resourceId ).toString(), data );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void showMessage( DataBuffer packet )
    {
        try
        {
            String text = packet.openInput().readUTF();
            String title;
            // An empty title shows a plain alert; otherwise a titled alert is shown.
            if ( ( title = packet.openInput().readUTF() ).equals( "" ) )
            {
                game6.code.main.GameCanvas.showAlert( text );
                return;
            }

            game6.code.main.GameCanvas.showTitledAlert( text, title );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Copies the current connection's host and port into SelectServerScene and saves them as
     * preferences. The port is cast to short, so a port above 32767 is stored negative. For
     * example, 40000 becomes -25536.
     */
    public static void saveServerAddress()
    {
        try
        {
            SelectServerScene.address = ConnectionB.host;
            SelectServerScene.port = (short) ConnectionB.port;
            Prefs.save( "portSave", new StringBuffer( String.valueOf( SelectServerScene.port ) ).toString() );
            Prefs.save( "addressSave", SelectServerScene.address );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Starts an effect. Mode 0 shows a frame-timed effect, mode 2 an effect that ends at a fixed
     * time, and mode 1 a buff attached to the target. Placement 0 puts effects in the world's
     * entity list, and any other value puts them in EffectList. A positive damage also shows a
     * damage text over the target. The draw layer is optional and defaults to 0.
     */
    public static void showTimedMessage( DataBuffer packet )
    {
        try
        {
            byte mode = packet.openInput().readByte();
            short effectId = packet.openInput().readShort();
            short targetId = packet.openInput().readShort();
            int duration;
            // A positive duration becomes an absolute end time: 5000 at time T gives T + 5000.
            // Zero or a negative value is used as it stands, so 0 gives an end time of 0.
            long endTime = ( duration = packet.openInput().readInt() ) + ( duration > 0 ? System.currentTimeMillis() : 0L );
            short x = packet.openInput().readShort();
            short y = packet.openInput().readShort();
            byte targetKind = packet.openInput().readByte();
            byte placement = packet.openInput().readByte();
            byte flipFlag = packet.openInput().readByte();
            packet.openInput().readByte();
            int damage = packet.openInput().readInt();
            byte frameDelay = packet.openInput().readByte();
            byte loopFlag = packet.openInput().readByte();
            byte attachFlag = packet.openInput().readByte();
            byte drawLayer;
            try
            {
                drawLayer = packet.openInput().readByte();
            }
            catch (Exception e)
            {
                drawLayer = 0;
            }

            Entity target = game6.code.main.GameCanvas.world.findEntity( targetId, (int) targetKind );
            boolean flipped = false;
            int textColor = 2;
            // Damage text uses color 1 for kind 0 targets and 2 for all others.
            if (targetKind == 0)
            {
                textColor = 1;
            }

            if (damage > 0 && target != null)
            {
                // The text sits above the target by the target's own height.
                game6.code.main.GameCanvas.world.addDamageText( new StringBuffer( "-" ).append( damage ).toString(), textColor, target.posX,
                        target.posY - target.getHeight(), 1, -2 );
            }

            if (flipFlag == 1)
            {
                flipped = true;
            }

            boolean looping = false;
            // Looping and attached are true when their byte is 0, the opposite of the flip flag,
            // which is true when its byte is 1.
            if (loopFlag == 0)
            {
                looping = true;
            }

            boolean attached = false;
            if (attachFlag == 0)
            {
                attached = true;
            }

            if (mode == 0)
            {
                Effect effect;
                ( effect = new Effect( (int) effectId, (int) x, (int) y, (long) frameDelay ) ).active = true;
                effect.setLayer( drawLayer );
                if (placement == 0)
                {
                    game6.code.main.GameCanvas.world.entities.add( effect );
                }
                else
                {
                    EffectList.add( effect );
                }
            }
            else if (mode == 2)
            {
                Effect effect;
                ( effect = new Effect( effectId, x, y, endTime, frameDelay ) ).active = true;
                effect.setLayer( drawLayer );
                if (placement == 0)
                {
                    game6.code.main.GameCanvas.world.entities.add( effect );
                }
                else
                {
                    EffectList.add( effect );
                }
            }

            // Only mode 1 with a target found adds the buff.
            if (mode != 1 || target == null)
            {
                return;
            }

            target.addBuffEffect( effectId, x, y, endTime, flipped, looping, attached, frameDelay, drawLayer );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Updates an entity's HP and MP and shows floating texts for the change. An optional icon byte
     * from 0 to 3 first shows one of four icon texts, styles 8 to 11. For entities other than the
     * player, all texts depend on settings option 2. HP gains use style 7 with a plus sign and
     * losses style 1. MP gains use style 6 and losses style 5. A non-empty text is shown last in
     * its own color.
     */
    public static void showPartyInvite( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            int hp = packet.openInput().readInt();
            int mp = packet.openInput().readInt();
            int hpChange = packet.openInput().readInt();
            int mpChange = packet.openInput().readInt();
            byte kind = packet.openInput().readByte();
            byte textColor = packet.openInput().readByte();
            String text = packet.openInput().readUTF();
            Entity entity = game6.code.main.GameCanvas.world.findEntity( id, (int) kind );
            byte icon;
            try
            {
                icon = packet.openInput().readByte();
            }
            catch (Exception e)
            {
                icon = -1;
            }

            if (icon != -1 && entity != null)
            {
                // If an icon is present, option 2 is off and the entity is not the player, the
                // method returns here, before HP and MP are set.
                if (!entity.equals( GameScreen.player ) && !game6.code.main.GameCanvas.settings.options[2])
                {
                    return;
                }

                if (icon == 0)
                {
                    GameScreen.addFloatingText( "", entity.posX, entity.posY - 35, 8, true );
                }
                else if (icon == 1)
                {
                    GameScreen.addFloatingText( "", entity.posX, entity.posY - 35, 9, true );
                }
                else if (icon == 2)
                {
                    GameScreen.addFloatingText( "", entity.posX, entity.posY - 35, 10, true );
                }
                else if (icon == 3)
                {
                    GameScreen.addFloatingText( "", entity.posX, entity.posY - 35, 11, true );
                }
            }

            if (entity == null)
            {
                return;
            }

            // When there is no icon, HP and MP are set before the option check, so they update
            // even when no text is shown.
            entity.setHp( hp );
            entity.setMp( mp );
            if (!entity.equals( GameScreen.player ) && !game6.code.main.GameCanvas.settings.options[2])
            {
                return;
            }

            if (hpChange > 0)
            {
                GameScreen.addFloatingText( new StringBuffer( "+" ).append( hpChange ).toString(), entity.posX, entity.posY - 35, 7, true );
            }
            else if (hpChange < 0)
            {
                // A negative change already carries its own minus sign, so no prefix is added. For
                // example, -30 shows as "-30".
                GameScreen.addFloatingText( new StringBuffer().append( hpChange ).toString(), entity.posX, entity.posY - 35, 1, true );
            }

            if (mpChange > 0)
            {
                GameScreen.addFloatingText( new StringBuffer( "+" ).append( mpChange ).toString(), entity.posX, entity.posY - 35, 6, true );
            }
            else if (mpChange < 0)
            {
                GameScreen.addFloatingText( new StringBuffer().append( mpChange ).toString(), entity.posX, entity.posY - 35, 5, true );
            }

            if (text.equals( "" ))
            {
                return;
            }

            GameScreen.addFloatingText( text, entity.posX, entity.posY - 35, textColor, true );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Adds an incoming chat line. A non-empty channel puts the line in that channel. An empty
     * channel puts it in a conversation named after the sender, and an open byte of 1 also opens
     * the chat panel. While the panel is hidden, a notification is added to the message list, and
     * the unread counter is raised only when it is zero or less, so this path leaves it at 1 at
     * most.
     */
    public static void showPrivateMessage( DataBuffer packet )
    {
        try
        {
            String sender = packet.openInput().readUTF();
            String text = packet.openInput().readUTF();
            byte openChat = packet.openInput().readByte();
            String channel;
            if (!( channel = packet.openInput().readUTF() ).equals( "" ))
            {
                if (!game6.code.main.GameCanvas.chatPanel.visible)
                {
                    game6.code.main.GameCanvas.messageList.addMessage( channel, (byte) 0,
                            new StringBuffer( String.valueOf( sender ) ).append( ": " ).append( Strings.chatLabel ).toString(), 0 );
                }

                game6.code.main.GameCanvas.chatPanel.addLine( channel, new StringBuffer( String.valueOf( sender ) ).append( ": " ).toString(), text, (byte) 0, false );
                if (game6.code.main.GameCanvas.chatPanel != null && !game6.code.main.GameCanvas.chatPanel.visible && GameScreen.unreadMessages <= 0)
                {
                    GameScreen.unreadMessages++;
                    return;
                }

                return;
            }

            if (!game6.code.main.GameCanvas.chatPanel.visible)
            {
                game6.code.main.GameCanvas.messageList.addMessage( sender, (byte) 0, Strings.chatLabel, 0 );
            }

            game6.code.main.GameCanvas.chatPanel.addLine( sender, new StringBuffer( String.valueOf( sender ) ).append( ": " ).toString(), text, (byte) 0, false );
            if (game6.code.main.GameCanvas.chatPanel != null && !game6.code.main.GameCanvas.chatPanel.visible && GameScreen.unreadMessages <= 0)
            {
                GameScreen.unreadMessages++;
            }

            // Only the value 1 opens the chat panel.
            if (openChat == 0 || openChat != 1)
            {
                return;
            }

            game6.code.main.GameCanvas.openChatPanel();
        }
        catch (Exception e)
        {
        }
    }

    public static void loadMapResources( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            byte kind = packet.openInput().readByte();
            byte direction = packet.openInput().readByte();
            Entity entity;
            if ( ( entity = game6.code.main.GameCanvas.world.findEntity( id, (int) kind ) ) == null )
            {
                return;
            }

            // The direction is applied only when the entity with this id and kind is found.
            entity.setDirection( direction );
        }
        catch (Exception e)
        {
        }
    }

    public static void showAlert( DataBuffer packet )
    {
        try
        {
            byte type;
            // Only type 0 is handled. Other types read nothing more.
            if ( ( type = packet.openInput().readByte() ) != 0 )
            {
                return;
            }

            String text = packet.openInput().readUTF();
            game6.code.main.GameCanvas.messageList.addMessage( text, (byte) 1, Strings.alertTitle, 0 );
            GameScreen.unreadMessages++;
        }
        catch (Exception e)
        {
        }
    }

    public static void showTimedMessageB( DataBuffer packet )
    {
        try
        {
            short id = packet.openInput().readShort();
            String text = packet.openInput().readUTF();
            int seconds = packet.openInput().readInt();
            // The message carries its id and a time in seconds, and it counts as one unread
            // message.
            game6.code.main.GameCanvas.messageList.addTimedMessage( text, (byte) 4, Strings.timedTitle, seconds, id );
            GameScreen.unreadMessages++;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Opens a list in the info panel. List type 0 and 2 list characters (id, name, unsigned level,
     * points, an ignored long, status, then a string for type 0 or an int for type 2, then parts).
     * List type 1 lists named icons indexed by position. Every type ends with option strings that
     * become the panel's buttons. Other list types read only the title and count.
     */
    public static void loadTradeList( DataBuffer packet )
    {
        try
        {
            byte listType = packet.openInput().readByte();
            String title = packet.openInput().readUTF();
            short count = packet.openInput().readShort();
            if (listType == 0)
            {
                ItemList members = new ItemList();

                for (int i = 0; i < count; ++i)
                {
                    Building member;
                    ( member = new Building() ).memberId = packet.openInput().readShort();
                    member.charName = packet.openInput().readUTF();
                    // The level is read unsigned, so 200 stays 200 instead of turning negative.
                    member.level = (short) packet.openInput().readUnsignedByte();
                    member.points = packet.openInput().readInt();
                    packet.openInput().readLong();
                    member.status = packet.openInput().readByte();
                    packet.openInput().readUTF();
                    if (listType == 1)
                    {
                        packet.openInput().readByte();
                    }

                    short[] parts = new short[packet.openInput().readByte()];

                    for (int j = 0; j < parts.length; ++j)
                    {
                        parts[j] = packet.openInput().readShort();
                    }

                    member.setParts( parts );
                    members.add( member );
                }

                byte optionCount;
                String[] options = new String[optionCount = packet.openInput().readByte()];

                for (int i = 0; i < optionCount; ++i)
                {
                    options[i] = packet.openInput().readUTF();
                }

                game6.code.main.GameCanvas.infoPanel.showList( members, listType, title, options );
                return;
            }

            if (listType == 1)
            {
                ItemList icons = new ItemList();

                for (int i = 0; i < count; ++i)
                {
                    String name = packet.openInput().readUTF();
                    byte iconType = packet.openInput().readByte();
                    // The icon's index is its position in the packet, cast to a byte.
                    icons.add( new ItemIcon( (byte) i, iconType, name ) );
                }

                byte optionCount;
                String[] options = new String[optionCount = packet.openInput().readByte()];

                for (int i = 0; i < optionCount; ++i)
                {
                    options[i] = packet.openInput().readUTF();
                }

                game6.code.main.GameCanvas.infoPanel.showList( icons, listType, title, options );
                return;
            }

            if (listType == 2)
            {
                ItemList members = new ItemList();

                for (int i = 0; i < count; ++i)
                {
                    Building member;
                    ( member = new Building() ).memberId = packet.openInput().readShort();
                    member.charName = packet.openInput().readUTF();
                    member.level = (short) packet.openInput().readUnsignedByte();
                    member.points = packet.openInput().readInt();
                    packet.openInput().readLong();
                    member.status = packet.openInput().readByte();
                    packet.openInput().readInt();
                    short[] parts = new short[packet.openInput().readByte()];

                    for (int j = 0; j < parts.length; ++j)
                    {
                        parts[j] = packet.openInput().readShort();
                    }

                    member.setParts( parts );
                    members.add( member );
                }

                byte optionCount;
                String[] options = new String[optionCount = packet.openInput().readByte()];

                for (int i = 0; i < optionCount; ++i)
                {
                    options[i] = packet.openInput().readUTF();
                }

                game6.code.main.GameCanvas.infoPanel.showList( members, listType, title, options );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Action 0 shows the party member list in the info panel, with the leader marked by a name
     * match. Action 1 adds a party message and counts it unread. Other actions do nothing.
     */
    public static void updateTimer( DataBuffer packet )
    {
        try
        {
            byte action;
            switch (action = packet.openInput().readByte())
            {
                case 0:
                {
                    ItemList members = new ItemList();
                    String leader = packet.openInput().readUTF();
                    byte memberCount = packet.openInput().readByte();

                    for (int i = 0; i < memberCount; ++i)
                    {
                        FontOption member;
                        ( member = new FontOption() ).name = packet.openInput().readUTF();
                        if (member.name.equals( leader ))
                        {
                            member.leader = true;
                        }

                        // Each member record ends with a short, a string and a byte that are read
                        // only to keep the stream in step.
                        packet.openInput().readShort();
                        packet.openInput().readUTF();
                        packet.openInput().readByte();
                        members.add( member );
                    }

                    PartyDialog panel = game6.code.main.GameCanvas.infoPanel;
                    panel.scroller.scrollTo( 0 );
                    panel.rowHeight = 40;
                    panel.mode = 3;
                    panel.items = members;
                    panel.dialogWidth = 140;
                    panel.dialogHeight = 130;
                    // Centres a 140 by 130 panel. On a 240 by 320 screen it sits at (50, 95).
                    panel.dialogX = game6.code.main.GameCanvas.screenWidth / 2 - panel.dialogWidth / 2;
                    panel.dialogY = game6.code.main.GameCanvas.screenHeight / 2 - panel.dialogHeight / 2;
                    panel.closeButton = new ButtonB( "\u0110\u00f3ng", panel, 200 );
                    panel.closeButton.moveTo( panel.dialogX + panel.dialogWidth / 2 - ButtonB.buttonWidth / 2, panel.dialogY + panel.dialogHeight + 2 );
                    // The button row is rebuilt: a button with action 2 always, buttons with
                    // actions 1 and 3 only when the player's name equals the leader's, then a
                    // button with action 4.
                    panel.secondButton.clear();
                    panel.secondButton.add( new ButtonB( "R\u1eddi \u0111\u1ed9i", panel, 2 ) );
                    if (GameScreen.player.getName().equals( leader ))
                    {
                        panel.secondButton.add( new ButtonB( "Tr\u1ee5c xu\u1ea5t", panel, 1 ) );
                        panel.secondButton.add( new ButtonB( "Gi\u1ea3i t\u00e1n", panel, 3 ) );
                    }

                    panel.secondButton.add( new ButtonB( "Ch\u00e1t nh\u00f3m", panel, 4 ) );
                    panel.title = Strings.partyListTitle;
                    panel.selectedIndex = -1;
                    panel.active = true;
                    game6.code.main.GameCanvas.world.focusIndex = 0;
                    return;
                }
                case 1:
                {
                    String text = packet.openInput().readUTF();
                    game6.code.main.GameCanvas.messageList.addMessage( text, (byte) 2, Strings.partyTitle, 0 );
                    GameScreen.unreadMessages++;
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Has an empty body, so drawing through this handler draws nothing.
     */
    public final void showAlertMessage( Renderer renderer, int x, int y, int anchor, Object data )
    {
    }

    /**
     * Type -1 adds or refreshes a timed buff, matched by id. Any other type sets the on-screen
     * countdown when seconds is positive and clears it when seconds is 0. Icon id and flag are
     * optional and default to -1. A flag of -2 makes the buff permanent.
     */
    public final void showItemGain( DataBuffer packet )
    {
        try
        {
            byte type = packet.openInput().readByte();
            short buffId = packet.openInput().readShort();
            String text = packet.openInput().readUTF();
            int seconds = packet.openInput().readInt();
            short iconId;
            byte flag;
            try
            {
                iconId = packet.openInput().readShort();
                flag = packet.openInput().readByte();
            }
            catch (Exception e)
            {
                iconId = -1;
                flag = -1;
            }

            // The countdown end is seconds times 1000, in int, added to ResourceUtil.currentTime.
            // A negative seconds value leaves the current countdown in place.
            long endTime = ResourceUtil.currentTime() + seconds * 1000;
            if (type != -1)
            {
                if (seconds > 0)
                {
                    GameScreen.countdown = new Countdown( endTime, text );
                }

                if (seconds == 0)
                {
                    GameScreen.countdown = null;
                }
            }

            if (type == -1 && seconds >= 0)
            {
                int index = 0;
                TimedBuff found;
                // Linear search by buff id. found stays null when no match exists.
                while (true)
                {
                    if (index >= GameScreen.timedBuffs.size())
                    {
                        found = null;
                        break;
                    }

                    TimedBuff candidate;
                    if ( ( candidate = (TimedBuff) GameScreen.timedBuffs.get( index ) ) != null && candidate.id == buffId )
                    {
                        found = candidate;
                        break;
                    }

                    index++;
                }

                TimedBuff buff = found;
                if (buff == null)
                {
                    buff = new TimedBuff( buffId, iconId, seconds, text, flag );
                    GameScreen.timedBuffs.add( buff );
                }

                // Even a buff created just now has its text, icon and end time set here. The end
                // time uses System.currentTimeMillis, not ResourceUtil.currentTime.
                if (buff != null)
                {
                    buff.text = text;
                    buff.iconId = iconId;
                    buff.endTime = System.currentTimeMillis() + (long) seconds * 1000L;
                    if (flag == -2)
                    {
                        buff.permanent = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each entry is an icon id, an icon type and a quantity. The finished list is passed to
     * GameCanvas.showItemList with the title.
     */
    public static void showItemList( DataBuffer packet )
    {
        try
        {
            byte count = packet.openInput().readByte();
            String title = packet.openInput().readUTF();
            ItemList items = new ItemList();

            for (int i = 0; i < count; ++i)
            {
                Unit item;
                ( item = new Unit() ).iconId = packet.openInput().readShort();
                item.iconType = packet.openInput().readByte();
                item.quantity = packet.openInput().readInt();
                new StringBuffer( "so luong item " ).append( item.quantity ).toString();
                items.add( item );
            }

            game6.code.main.GameCanvas.showItemList( title, items );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Saves one part of a large map image to preferences. The key passed to storageKey is
     * "bigimgmap" + part + "@" + map id, so part 2 on map 15 gives "bigimgmap2@15". The data is
     * saved only when the length is positive and no larger than the bytes left.
     */
    public static void updateTextureData( DataBuffer packet )
    {
        try
        {
            byte part = packet.openInput().readByte();
            int length;
            if ( ( length = packet.openInput().readInt() ) > 0 && length <= packet.openInput().available() )
            {
                byte[] data = new byte[length];

                for (int i = 0; i < length; ++i)
                {
                    data[i] = packet.openInput().readByte();
                }

                Prefs.saveBytes( game6.code.main.GameCanvas.storageKey( new StringBuffer( "bigimgmap" ).append( part ).append( "@" ).append( Collision2.mapId ).toString() ),
                        data );
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Setting the array to null first means a count that fails to read, or a negative count,
     * leaves blockedSlots null instead of the old list.
     */
    public static void setBlockedSlots( DataBuffer packet )
    {
        try
        {
            game6.code.main.GameCanvas.world.blockedSlots = null;
            byte count = packet.openInput().readByte();
            game6.code.main.GameCanvas.world.blockedSlots = new short[count];

            for (int i = 0; i < count; ++i)
            {
                game6.code.main.GameCanvas.world.blockedSlots[i] = packet.openInput().readShort();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Opens a list of titled entries, each with lines of text, in the info panel. rowCount starts
     * at one row per entry plus one per line, then gains a row for each extra wrapped line. The
     * panel is 200 wide, limited to the screen width, and centred. selectedRow is read after the
     * entries.
     */
    public static void showMultiOptions( DataBuffer packet )
    {
        try
        {
            game6.code.main.GameCanvas.infoPanel.selectedRow = -1;
            ItemList entries = new ItemList();
            String title = packet.openInput().readUTF();
            byte entryCount = packet.openInput().readByte();
            int rowCount = entryCount;

            for (int i = 0; i < entryCount; ++i)
            {
                ItemEntry entry;
                ( entry = new ItemEntry() ).title = packet.openInput().readUTF();
                byte lineCount = packet.openInput().readByte();
                rowCount += lineCount;
                entry.lines = new String[lineCount];

                for (int j = 0; j < lineCount; ++j)
                {
                    entry.lines[j] = packet.openInput().readUTF();
                }

                entries.add( entry );
            }

            game6.code.main.GameCanvas.infoPanel.selectedRow = packet.openInput().readShort();
            PartyDialog panel = game6.code.main.GameCanvas.infoPanel;
            panel.scroller.scrollTo( 0 );
            panel.rowHeight = 40;
            panel.rowCount = rowCount;
            panel.mode = 4;
            panel.items = entries;
            panel.dialogWidth = 140;
            panel.dialogHeight = 130;
            panel.dialogWidth = 200;
            if (panel.dialogWidth > game6.code.main.GameCanvas.screenWidth)
            {
                panel.dialogWidth = game6.code.main.GameCanvas.screenWidth;
            }

            panel.dialogX = game6.code.main.GameCanvas.screenWidth / 2 - panel.dialogWidth / 2;
            panel.dialogY = game6.code.main.GameCanvas.screenHeight / 2 - panel.dialogHeight / 2;
            panel.closeButton = new ButtonB( Strings.closeLabel, panel, 200 );
            int closeX = panel.dialogX + panel.dialogWidth / 2 - ButtonB.buttonWidth / 2;
            panel.selectedIndex = -1;
            panel.closeButton.moveTo( closeX, panel.dialogY + panel.dialogHeight + 2 );
            panel.title = title;
            panel.active = true;

            // Lines that wrap take extra rows
            for (int i = 0; i < entries.size(); ++i)
            {
                ItemEntry entry;
                if ( ( entry = (ItemEntry) entries.get( i ) ) != null )
                {
                    for (int j = 0; j < entry.lines.length; ++j)
                    {
                        int margin = 0;
                        // Touch devices wrap at dialogWidth - 20. Devices without touch wrap at
                        // the full dialogWidth, because the 20 pixel margin cancels the minus 20.
                        if (!game6.code.main.GameCanvas.hasTouch)
                        {
                            margin = 20;
                        }

                        String[] wrapped;
                        // A line that wraps into 3 lines adds 2 rows.
                        if ( ( wrapped = Font.normalFont.wrap( entry.lines[j], panel.dialogWidth + margin - 20 ) ).length > 1 )
                        {
                            panel.rowCount += wrapped.length - 1;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A delay of -1 closes the main menu and shows the text as an alert. Any other delay schedules
     * a reconnect at now plus delay times 1000 and starts it. The byte is signed, so the longest
     * delay is 127 seconds.
     */
    public static void handleReconnect( DataBuffer packet )
    {
        try
        {
            String text = packet.openInput().readUTF();
            byte delay;
            if ( ( delay = packet.openInput().readByte() ) == -1 )
            {
                MainMenuScreen.getInstance().close();
                game6.code.main.GameCanvas.showAlert( text );
                return;
            }

            Labels.reconnectTime = ResourceUtil.currentTime() + delay * 1000;
            ConnectionB.getInstance().reconnect();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The message carries an int id, two strings, a text and a full inventory-style item record.
     * It is stored as an item message and counts as unread.
     */
    public static void showItemInfo( DataBuffer packet )
    {
        try
        {
            int messageId = packet.openInput().readInt();
            String first = packet.openInput().readUTF();
            String second = packet.openInput().readUTF();
            String text = packet.openInput().readUTF();
            Unit item;
            ( item = new Unit() ).id = packet.openInput().readShort();
            item.kind = packet.openInput().readByte();
            item.templateId = packet.openInput().readShort();
            item.upgradeLevel = packet.openInput().readByte();
            item.name = packet.openInput().readUTF();
            item.color = packet.openInput().readByte();
            item.tier = packet.openInput().readByte();
            item.iconId = packet.openInput().readShort();
            item.iconType = packet.openInput().readByte();
            item.locked = packet.openInput().readBoolean();
            item.bound = packet.openInput().readBoolean();
            item.price = packet.openInput().readInt();
            item.quantity = packet.openInput().readInt();
            byte optionCount = packet.openInput().readByte();

            for (int i = 0; i < optionCount; ++i)
            {
                ItemRef option;
                ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                packet.openInput().readByte();
                option.value = packet.openInput().readInt();
                option.maxValue = packet.openInput().readInt();
                item.options.add( option );
            }

            item.rarity = packet.openInput().readByte();
            game6.code.main.GameCanvas.messageList.addItemMessage( text, (byte) 8, Strings.itemTitle, messageId, item, first, second );
            GameScreen.unreadMessages++;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads tile data. It reads a version byte and a count, then that many tile records (id and
     * length-prefixed data), each passed to Util.loadTile. Icons are refreshed, and then a second
     * list of that many tile id and checksum pairs follows. A checksum of -1 or less is ignored.
     * With the cache on and exactly one tile, the checksum and that tile's data are saved together
     * under "ck" plus the id.
     */
    public static void setLevelSpeeds( DataBuffer packet )
    {
        try
        {
            Util.version = packet.openInput().readByte();
            int count = packet.openInput().readInt();
            byte[] lastData = null;

            for (int i = 0; i < count; ++i)
            {
                short tileId = packet.openInput().readShort();
                short length;
                byte[] data = new byte[length = packet.openInput().readShort()];
                packet.openInput().read( data );
                Util.loadTile( data, tileId );
                if (ResourceUtil.cacheEnabled)
                {
                    // Only the last tile's bytes are kept, which is why the checksum record is
                    // written only when count is 1.
                    lastData = data;
                    Util.cachedIds.remove( new StringBuffer( String.valueOf( tileId ) ).toString() );
                }
            }

            Building.refreshIcons();

            for (int i = 0; i < count; ++i)
            {
                short tileId = packet.openInput().readShort();
                short checksum = packet.openInput().readShort();
                // The asset must already be in the registry when its checksum is above -1.
                // Otherwise the access throws, and the catch prints the trace.
                CachedAsset asset = (CachedAsset) CachedAsset.registry.get( new StringBuffer( String.valueOf( tileId ) ).toString() );
                if (checksum > -1)
                {
                    asset.checksum = checksum;
                    if (ResourceUtil.cacheEnabled && count == 1)
                    {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream( bytes );
                        // The record layout is a short checksum followed by the raw tile bytes.
                        out.writeShort( checksum );
                        out.write( lastData );
                        Prefs.saveBytes( new StringBuffer( "ck" ).append( tileId ).toString(), bytes.toByteArray() );
                        bytes.close();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shop panel's item list. Each record is id, name, template, upgrade, icon, icon
     * type, price, status, options, rarity, a list of part shorts and a list of label strings. The
     * labels are read only to keep the stream in step. show is called once for each item added.
     */
    public static void updateShopEntries( DataBuffer packet )
    {
        try
        {
            ShopPanel.items.clear();
            byte count = packet.openInput().readByte();

            for (int i = 0; i < count; ++i)
            {
                Unit item;
                ( item = new Unit() ).id = packet.openInput().readShort();
                item.forSale = true;
                item.name = packet.openInput().readUTF();
                item.templateId = packet.openInput().readShort();
                item.upgradeLevel = packet.openInput().readByte();
                item.iconId = packet.openInput().readShort();
                item.iconType = packet.openInput().readByte();
                item.price = packet.openInput().readInt();
                item.status = packet.openInput().readByte();
                byte optionCount = packet.openInput().readByte();

                for (int j = 0; j < optionCount; ++j)
                {
                    ItemRef option;
                    ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                    packet.openInput().readByte();
                    option.value = packet.openInput().readInt();
                    option.maxValue = packet.openInput().readInt();
                    item.options.add( option );
                }

                item.rarity = packet.openInput().readByte();
                byte partCount;
                short[] parts = new short[partCount = packet.openInput().readByte()];

                for (int j = 0; j < partCount; ++j)
                {
                    parts[j] = packet.openInput().readShort();
                }

                item.parts = parts;
                byte labelCount;
                String[] labels = new String[labelCount = packet.openInput().readByte()];

                for (int j = 0; j < labelCount; ++j)
                {
                    labels[j] = packet.openInput().readUTF();
                }

                ShopPanel.items.add( item );
                ShopPanel.getInstance().show( game6.code.main.GameCanvas.world );
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Drives the trade window. Actions 0 and 3 load the player's trade items, and 3 also locks the
     * trade. Actions 1 and 4 set the partner's name, money and state, and 4 also sets the trade
     * id. Action 2 sets the partner's ready state. Action 5 loads the other side's items. Action 6
     * closes the window. An item with an equip slot other than -1 is added to offeredItems, which
     * is not cleared here.
     */
    public static void updateAllLists( DataBuffer packet )
    {
        try
        {
            byte action;
            switch (action = packet.openInput().readByte())
            {
                case 0:
                {
                    Layout.tradeItems.clear();
                    // Action 0 has an extra short before the item count, which action 3 does not
                    // have.
                    packet.openInput().readShort();
                    int count = packet.openInput().readUnsignedByte();

                    for (int i = 0; i < count; ++i)
                    {
                        Unit item;
                        ( item = new Unit() ).id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.name = packet.openInput().readUTF();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        byte optionCount = packet.openInput().readByte();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.rarity = packet.openInput().readByte();
                        item.equipSlot = packet.openInput().readByte();
                        if (item.equipSlot != -1)
                        {
                            Layout.offeredItems.add( item );
                        }

                        // While the trade is not locked, a selected item whose name matches is
                        // swapped for the fresh copy, so the selection survives the reload.
                        if (!Layout.tradeLocked && Layout.selectedItem != null && Layout.selectedItem.name.equals( item.name ))
                        {
                            Layout.selectedItem = item;
                            Layout.getInstance().refreshSelection();
                        }

                        Layout.tradeItems.add( item );
                    }

                    Layout.tradeOpen = true;
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                case 1:
                    Layout.partnerName = packet.openInput().readUTF();
                    Layout.tradeMoney = packet.openInput().readInt();
                    Layout.partnerState = packet.openInput().readByte();
                    return;
                case 2:
                {
                    byte ready = packet.openInput().readByte();
                    Layout.getInstance().setPartnerReady( ready );
                    return;
                }
                case 3:
                {
                    Layout.tradeItems.clear();
                    int count = packet.openInput().readUnsignedByte();

                    for (int i = 0; i < count; ++i)
                    {
                        Unit item;
                        ( item = new Unit() ).id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.name = packet.openInput().readUTF();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        byte optionCount = packet.openInput().readByte();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.rarity = packet.openInput().readByte();
                        item.equipSlot = packet.openInput().readByte();
                        if (item.equipSlot != -1)
                        {
                            Layout.offeredItems.add( item );
                        }

                        if (!Layout.tradeLocked && Layout.selectedItem != null && Layout.selectedItem.name.equals( item.name ))
                        {
                            Layout.selectedItem = item;
                            Layout.getInstance().refreshSelection();
                        }

                        Layout.tradeItems.add( item );
                    }

                    Layout.tradeOpen = true;
                    Layout.tradeLocked = true;
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                case 4:
                    Layout.partnerName = packet.openInput().readUTF();
                    Layout.tradeMoney = packet.openInput().readInt();
                    Layout.partnerState = packet.openInput().readByte();
                    Layout.tradeId = packet.openInput().readShort();
                    return;
                case 5:
                {
                    byte count = packet.openInput().readByte();
                    Layout.otherItems.clear();

                    for (int i = 0; i < count; ++i)
                    {
                        Unit item;
                        ( item = new Unit() ).id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.name = packet.openInput().readUTF();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        byte optionCount = packet.openInput().readByte();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        // Other-side items have no rarity or equip slot fields, unlike the records
                        // in actions 0 and 3.
                        Layout.otherItems.add( item );
                        if (Layout.otherOpen && Layout.otherSelected != null && Layout.otherSelected.name.equals( item.name ))
                        {
                            Layout.otherSelected = item;
                        }
                    }

                    Layout.otherOpen = true;
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                case 6:
                    Layout.getInstance().close();
                    return;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Action -1 replaces all clan data (info entries, members, rank names and notices) and opens
     * the clan screen. Action 1 adds a clan message and counts it unread. Actions 0 and 11 read
     * nothing more.
     */
    public static void updateBattleData( DataBuffer packet )
    {
        try
        {
            byte action;
            switch (action = packet.openInput().readByte())
            {
                case -1:
                {
                    GuildScreen.members.clear();
                    GuildScreen.infoEntries.clear();
                    GuildScreen.ranks = null;
                    GuildScreen.notices = null;
                    ItemList entries = new ItemList();
                    byte entryCount = packet.openInput().readByte();
                    // lineCount counts one line per entry title plus every entry line, as
                    // showMultiOptions does before wrapping.
                    int lineCount = entryCount;

                    for (int i = 0; i < entryCount; ++i)
                    {
                        ItemEntry entry;
                        ( entry = new ItemEntry() ).title = packet.openInput().readUTF();
                        byte entryLines = packet.openInput().readByte();
                        lineCount += entryLines;
                        entry.lines = new String[entryLines];

                        for (int j = 0; j < entryLines; ++j)
                        {
                            entry.lines[j] = packet.openInput().readUTF();
                        }

                        entries.add( entry );
                    }

                    GuildScreen.lineCount = lineCount;
                    GuildScreen.infoEntries = entries;
                    ItemList members = new ItemList();
                    int memberCount = packet.openInput().readUnsignedByte();

                    for (int i = 0; i < memberCount; ++i)
                    {
                        Building member;
                        ( member = new Building() ).charName = packet.openInput().readUTF();
                        // The level is read unsigned, and the last-seen value is a short.
                        member.memberLevel = (short) packet.openInput().readUnsignedByte();
                        member.role = packet.openInput().readUTF();
                        member.contribution = packet.openInput().readInt();
                        member.status = packet.openInput().readByte();
                        member.lastSeen = packet.openInput().readShort();
                        members.add( member );
                    }

                    GuildScreen.members = members;
                    byte rankCount;
                    GuildScreen.ranks = new String[rankCount = packet.openInput().readByte()];

                    for (int i = 0; i < rankCount; ++i)
                    {
                        GuildScreen.ranks[i] = packet.openInput().readUTF();
                    }

                    byte noticeCount;
                    GuildScreen.notices = new String[noticeCount = packet.openInput().readByte()];

                    for (int i = 0; i < noticeCount; ++i)
                    {
                        GuildScreen.notices[i] = packet.openInput().readUTF();
                    }

                    GuildScreen.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                case 0:
                    return;
                case 1:
                {
                    String text = packet.openInput().readUTF();
                    game6.code.main.GameCanvas.messageList.addMessage( text, (byte) 5, Strings.clanTitle, 0 );
                    GameScreen.unreadMessages++;
                    return;
                }
                case 11:
                    return;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Drives the upgrade and exchange views. Every action, including close, first zeroes the
     * upgrade rate and empties otherItems. Actions 0, 2 and 4 load items with an equip slot but no
     * rarity, then open the upgrade view (0 and 2) or the exchange view (4). Action 1 reports an
     * upgrade result. Action 3 closes.
     */
    public static void updateListsByMode( DataBuffer packet )
    {
        try
        {
            Layout.getInstance().upgradeRate = 0;
            Layout.otherItems.clear();
            byte action;
            switch (action = packet.openInput().readByte())
            {
                case 0:
                {
                    int rate = packet.openInput().readUnsignedByte();
                    Layout.getInstance().upgradeRate = rate;
                    byte count = packet.openInput().readByte();

                    for (int i = 0; i < count; ++i)
                    {
                        Unit item;
                        ( item = new Unit() ).id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.name = packet.openInput().readUTF();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        byte optionCount = packet.openInput().readByte();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.equipSlot = packet.openInput().readByte();
                        Layout.otherItems.add( item );
                    }

                    Layout.upgradeOpen = true;
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                case 1:
                {
                    byte result = packet.openInput().readByte();
                    short itemId = packet.openInput().readShort();
                    Layout.getInstance().onUpgradeResult( result, itemId );
                    return;
                }
                case 2:
                {
                    byte count = packet.openInput().readByte();

                    for (int i = 0; i < count; ++i)
                    {
                        Unit item;
                        ( item = new Unit() ).id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.name = packet.openInput().readUTF();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        byte optionCount = packet.openInput().readByte();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = (short) packet.openInput().readUnsignedByte();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.equipSlot = packet.openInput().readByte();
                        Layout.otherItems.add( item );
                    }

                    Layout.upgradeOpen = true;
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                case 3:
                    Layout.getInstance().close();
                    return;
                case 4:
                {
                    byte count = packet.openInput().readByte();

                    for (int i = 0; i < count; ++i)
                    {
                        Unit item;
                        ( item = new Unit() ).id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.name = packet.openInput().readUTF();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        byte optionCount = packet.openInput().readByte();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = (short) packet.openInput().readUnsignedByte();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.equipSlot = packet.openInput().readByte();
                        Layout.otherItems.add( item );
                    }

                    Layout.exchangeOpen = true;
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void applyAreaEffect( DataBuffer packet )
    {
        try
        {
            // Arguments are evaluated left to right, so the packet order is a byte, a short and
            // then an int.
            GameScreen.showAreaEffect( packet.openInput().readByte(), packet.openInput().readShort(), packet.openInput().readInt() );
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Makes a pet cast a skill. The packet carries the owner id, a skill index, target records
     * (id, kind, damage, hp) and an optional duration that defaults to 30. Targets that are found
     * have their HP set. If the owner has no pet, nothing more happens.
     */
    public static void applySkillCast( DataBuffer packet )
    {
        try
        {
            short ownerId = packet.openInput().readShort();
            byte skillIndex = packet.openInput().readByte();
            byte targetCount = packet.openInput().readByte();
            ItemList targets = new ItemList();
            int[] damages = new int[targetCount];

            for (int i = 0; i < targetCount; ++i)
            {
                short targetId = packet.openInput().readShort();
                byte targetKind = packet.openInput().readByte();
                // Damages are stored by packet position for every record, while targets only holds
                // the ones that were found.
                damages[i] = packet.openInput().readInt();
                int hp = packet.openInput().readInt();
                Entity target;
                if ( ( target = game6.code.main.GameCanvas.world.findEntity( targetId, (int) targetKind ) ) != null )
                {
                    target.setHp( hp );
                    targets.add( target );
                }
            }

            short duration;
            try
            {
                duration = packet.openInput().readShort();
            }
            catch (Exception e)
            {
                duration = 30;
            }

            Entity pet;
            if ( ( pet = GameScreen.findPet( ownerId ) ) != null )
            {
                pet.castSkill( skillIndex, targets, damages, duration );
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Action 0 opens the exchange view with a type, rate, items and money. Action 1 reports an
     * exchange result with 0 as the first argument. Action 2 sets the rate from a short.
     */
    public static void handleQuestPacket( DataBuffer packet )
    {
        try
        {
            byte action;
            switch (action = packet.openInput().readByte())
            {
                case 0:
                {
                    // Trade money is zeroed before the items are read, so a failed read leaves it
                    // at 0.
                    Layout.tradeMoney = 0;
                    byte exchangeType = packet.openInput().readByte();
                    Layout.getInstance().exchangeType = exchangeType;
                    Layout.otherItems.clear();
                    int rate = packet.openInput().readUnsignedByte();
                    Layout.getInstance().upgradeRate = rate;
                    byte count = packet.openInput().readByte();

                    for (int i = 0; i < count; ++i)
                    {
                        Unit item;
                        ( item = new Unit() ).id = packet.openInput().readShort();
                        item.kind = packet.openInput().readByte();
                        item.templateId = packet.openInput().readShort();
                        item.upgradeLevel = packet.openInput().readByte();
                        item.name = packet.openInput().readUTF();
                        item.color = packet.openInput().readByte();
                        item.tier = packet.openInput().readByte();
                        item.iconId = packet.openInput().readShort();
                        item.iconType = packet.openInput().readByte();
                        item.locked = packet.openInput().readBoolean();
                        item.bound = packet.openInput().readBoolean();
                        item.price = packet.openInput().readInt();
                        item.quantity = packet.openInput().readInt();
                        byte optionCount = packet.openInput().readByte();

                        for (int j = 0; j < optionCount; ++j)
                        {
                            ItemRef option;
                            ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                            packet.openInput().readByte();
                            option.value = packet.openInput().readInt();
                            option.maxValue = packet.openInput().readInt();
                            item.options.add( option );
                        }

                        item.equipSlot = packet.openInput().readByte();
                        Layout.otherItems.add( item );
                    }

                    Layout.tradeMoney = packet.openInput().readInt();
                    Layout.exchangeOpen = true;
                    Layout.getInstance().show( game6.code.main.GameCanvas.world );
                    return;
                }
                case 1:
                {
                    short itemId = packet.openInput().readShort();
                    Layout.getInstance().onExchangeResult( 0, itemId );
                    return;
                }
                case 2:
                {
                    short rate = packet.openInput().readShort();
                    Layout.getInstance().upgradeRate = rate;
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Only action 0 exists: it sets one numeric property on the entity found by id and kind.
     */
    public static void applyProperty( DataBuffer packet )
    {
        try
        {
            byte action;
            switch (action = packet.openInput().readByte())
            {
                case 0:
                {
                    short id = packet.openInput().readShort();
                    byte property = packet.openInput().readByte();
                    int value = packet.openInput().readInt();
                    byte kind = packet.openInput().readByte();
                    Entity entity;
                    if ( ( entity = game6.code.main.GameCanvas.world.findEntity( id, kind ) ) != null )
                    {
                        entity.setProperty( property, value );
                        return;
                    }

                    break;
                }
                default:
                    return;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Only action 0 exists. It loads the gift id list and then the gift items. An item count that
     * fails to read becomes -1, which copies every entry of Building.equipment. A positive count
     * reads that many item records without rarity. A count of 0 leaves the list empty.
     */
    public static void loadSkillCatalog( DataBuffer packet )
    {
        try
        {
            byte action;
            switch (action = packet.openInput().readByte())
            {
                case 0:
                {
                    byte idCount;
                    Layout.giftIds = new short[idCount = packet.openInput().readByte()];

                    for (int i = 0; i < idCount; ++i)
                    {
                        Layout.giftIds[i] = packet.openInput().readShort();
                    }

                    Layout.giftItems.clear();
                    byte itemCount;
                    try
                    {
                        itemCount = packet.openInput().readByte();
                    }
                    catch (Exception e)
                    {
                        itemCount = -1;
                    }

                    if (itemCount == -1)
                    {
                        for (int i = 0; i < Building.equipment.size(); ++i)
                        {
                            Layout.giftItems.add( Building.equipment.get( i ) );
                        }
                    }

                    if (itemCount > 0)
                    {
                        for (int i = 0; i < itemCount; ++i)
                        {
                            Unit item;
                            ( item = new Unit() ).id = packet.openInput().readShort();
                            item.kind = packet.openInput().readByte();
                            item.templateId = packet.openInput().readShort();
                            item.upgradeLevel = packet.openInput().readByte();
                            item.name = packet.openInput().readUTF();
                            item.color = packet.openInput().readByte();
                            item.tier = packet.openInput().readByte();
                            item.iconId = packet.openInput().readShort();
                            item.iconType = packet.openInput().readByte();
                            item.locked = packet.openInput().readBoolean();
                            item.bound = packet.openInput().readBoolean();
                            item.price = packet.openInput().readInt();
                            item.quantity = packet.openInput().readInt();
                            byte optionCount = packet.openInput().readByte();

                            for (int j = 0; j < optionCount; ++j)
                            {
                                ItemRef option;
                                ( option = new ItemRef() ).optionId = packet.openInput().readShort();
                                packet.openInput().readByte();
                                option.value = packet.openInput().readInt();
                                option.maxValue = packet.openInput().readInt();
                                item.options.add( option );
                            }

                            Layout.giftItems.add( item );
                        }

                        return;
                    }

                    break;
                }
                default:
                    return;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Handles this handler's buttons. Action 0 and 1 close the dialog and send the stored slot and
     * level with 1 for Ok and 0 for cancel. Action 2 moves to the next NPC dialog page. With 3
     * pages, the first click shows page 1 with a next button, and the second shows page 2 as the
     * final page. With 2 pages, the first click already shows the final page.
     */
    public final void onEvent( int action, Object data )
    {
        switch (action)
        {
            case 0:
                game6.code.main.GameCanvas.clearActiveDialog();
                ServerSender.getInstance().sendConfirm( this.slot, this.level, (byte) 1 );
                return;
            case 1:
                game6.code.main.GameCanvas.clearActiveDialog();
                ServerSender.getInstance().sendConfirm( this.slot, this.level, (byte) 0 );
                return;
            case 2:
            {
                ItemInfo current = (ItemInfo) data;
                ItemInfo next = new ItemInfo();
                // The last page is shown without a next button
                if (++GameScreen.dialogPage >= GameScreen.dialogPages.length - 1)
                {
                    game6.code.main.GameCanvas.showNpcDialog( GameScreen.dialogPages[GameScreen.dialogPage], null, current.portrait, true );
                    return;
                }

                next.portrait = current.portrait;
                // A new ItemInfo carries the same portrait to the next button, one button per
                // page.
                ButtonB nextButton = new ButtonB( Strings.nextLabel, this, 2, next );
                game6.code.main.GameCanvas.showNpcDialog( GameScreen.dialogPages[GameScreen.dialogPage], nextButton, next.portrait, false );
                break;
            }
            default:
                break;
        }
    }

    public static void setTalkingFlag( DataBuffer packet )
    {
        try
        {
            // Sets GameScreen.isTalking from a single boolean.
            GameScreen.isTalking = packet.openInput().readBoolean();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Resets all static transfer and id state. sessionType becomes 0 here, where cinitclone uses
     * -1. Zeroing totalChunks ends any counted image transfer, so later chunks go to the in-memory
     * cache.
     */
    public static void clears()
    {
        ids = null;
        sessionType = 0;
        receivedChunks = 0;
        totalChunks = 0;
    }
}
