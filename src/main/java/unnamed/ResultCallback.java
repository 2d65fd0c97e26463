/*
 * Callback that receives a component together with a Vector of result data.
 */
package unnamed;

import java.util.Vector;

public interface ResultCallback {
    void onResult(Component component, Vector data);
}
