/*
 * Holds a prompt's text, two option buttons and a modal flag; it starts visible, with a timer from
 * MathUtil.randomDelay(10).
 */
package game3;

public final class Dialog {

    public Button leftOption;
    public Button rightOption;
    public ObjectList owner;
    public String text;
    public boolean visible;
    public boolean modal;
    public int timer;

    public Dialog(String text, Button leftBtn, Button rightBtn, boolean modal) {
        this.text = text;
        this.leftOption = leftBtn;
        this.rightOption = rightBtn;
        this.modal = modal;
        this.visible = true;
        this.timer = MathUtil.randomDelay(10);
    }
}
