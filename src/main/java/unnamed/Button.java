/*
 * Button text item that passes all its values to TextInputItem; the three-argument form fills in
 * 135 for the missing third value.
 */
package unnamed;

public class Button extends TextInputItem
{
    public Button(final String s, final int n, final GameScreen gameScreen) {
        this(s, n, 135, gameScreen);
    }
    
    public Button(final String s, final int n, final int n2, final GameScreen gameScreen) {
        super(s, n, n2, gameScreen);
    }
}
