package game7;

/**
 * The screen GameCanvas.initGame builds as mapScreen (game6 SceneManager, game5 SceneLoader at the
 * same spot). No folder holds its body and no game7 file calls it beyond building and dropping
 * it, so it holds nothing of its own.
 */
public final class MapScreen extends BaseScreen
{
    /**
     * Everything this screen does comes from BaseScreen.
     */
    public MapScreen()
    {
    }
}
