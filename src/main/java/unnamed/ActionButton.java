/*
 * A button whose detach hook passes the button itself to the SizeListener given at construction,
 * through its onResize callback.
 */
package unnamed;

public final class ActionButton extends Button
{
    private SizeListener listener;

    public ActionButton(final String text, final int n, final int n2, final GameScreen gameScreen, final SizeListener listener) {
        // The superclass always receives 9 as its second value, whatever n is passed.
        super(text, 9, n2, gameScreen);
        this.listener = listener;
    }
    
    @Override
    protected final void onDetach() {
        // Runs every time the detach hook fires; the listener must be non-null, because it is not
        // checked here.
        this.listener.onResize(this);
    }
}
