/*
 * Fires a single timed effect from a unit and then finishes. update builds a table of shot angles
 * per facing, then calls GameScreen.addTimedEffect. The effect starts from the unit's position
 * shifted by a per-facing offset, with the angle for the current facing and frame. The object
 * marks itself done on its first update.
 */
package game8;

public final class Turret extends Sprite {
    // region [ Fields - Turret ] =============================================================================

    private Character unit;
    private byte[] offsetX = { -2, 2, -8, 8 };
    private byte[] offsetY = { -10, -30, -10, -10 };
    private byte frame;
    private byte frameCount = 1;

    // endregion [ Fields - Turret ] ==========================================================================

    // region [ Constructors - Turret ] =======================================================================

    public Turret(Character unit, GameObject target) {
        this.unit = unit;
        this.target = target;
    }

    // endregion [ Constructors - Turret ] ====================================================================

    public final void update() {
        // Shot angle per facing direction and frame
        short[][] arr = new short[4][];
        // Rows are chosen by unit.direction 0 to 3 and columns by frame; row 3 is 0 wherever it is
        // not set.
        arr[0] = new short[] { 90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225 };
        arr[1] = new short[] { 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45 };
        arr[2] = new short[] { 180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315 };
        arr[3] = new short[11];
        arr[3][1] = 135;
        arr[3][2] = 225;
        arr[3][4] = 135;
        arr[3][5] = 225;
        arr[3][7] = 135;
        arr[3][8] = 225;
        arr[3][9] = 135;
        arr[3][10] = 225;

        // For direction 1, the shot starts 2 right of and 30 above the unit. The expression 0 /
        // frameCount always evaluates to 0.
        GameScreen.addTimedEffect(3, unit, target, unit.x + (int) offsetX[unit.direction], unit.y + (int) offsetY[unit.direction], 0 / (int) frameCount, (byte) 0, (int) arr[unit.direction][(int) frame]);
        frame++;
        // With frame starting at 0 and frameCount 1, frame becomes 1 here, so the unit's phase is
        // left untouched.
        if (frame < frameCount) {
            unit.phase = 0;
        }
        done = true;
    }
}
