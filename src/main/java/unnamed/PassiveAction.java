/*
 * Map object reporting kind 2 whose event handler does nothing.
 */
package unnamed;

public final class PassiveAction extends MappableObject {

	public final void handleEvent(App app) {
	}


	public final byte getKind() {
		return 2;
	}

}
