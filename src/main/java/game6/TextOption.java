package game6;

/**
 * A text label with a flag.
 */
public final class TextOption {
    public String label;
    /**
     * Flag with no behaviour attached here.
     */
    public boolean selected;
}
