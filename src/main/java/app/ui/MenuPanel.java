package app.ui;

/**
 * The menu panel sprite and the time its opening animation started; -1 until first drawn.
 */
public final class MenuPanel {
    public Sprite sprite;
    /**
     * The constructor leaves startTime at -1, so the animation has not started.
     */
    public long startTime = -1L;

    public MenuPanel(Sprite sprite) {
        this.sprite = sprite;
    }
}
