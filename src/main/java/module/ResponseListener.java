/*
 * Handles the buttons of a text-reply dialog. Action id 100 scrolls the owner's list model and
 * leaves the dialog open. Id 0 sends the typed text keyed by the stored code. Every path except id
 * 100 then closes the topmost dialog, or stops the module when there is none.
 */
package module;

import unnamed.Widget;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.Button2;

final class ResponseListener implements SizeListener {

    private final int code;
    private final PlayingModule owner;

    ResponseListener(final PlayingModule owner, final int code) {
    	this.owner = owner;
        this.code = code;
    }

    public void onResize(Widget ui) {
        Button2 i = (Button2) ui;

        // Returns early, so the scroll button never sends text or closes anything.
        if (i.getActionId() == 100) {
        	PlayingModule.getListModel(owner).advanceScroll(true);
            return;
        }

        if (i.getActionId() == 0) {
            String text;
            
            // The chat panel's text takes priority; the input field is read only when the owner
            // has no chat panel.
            if (PlayingModule.getChatPanel(owner) != null) {
                text = PlayingModule.getChatPanel(owner).getText();
            } else {
                text = PlayingModule.getInputField(owner).getText();
            }

            owner.getCanvas().send(PacketBuilder.writeKeyedText(code, text), false);
        }

        // Id 0 and every id other than 100 reach this step, so cancelling closes the dialog the
        // same way confirming does.
        if (owner.getActiveDialog().getTopDialog() != null) {
        	owner.getActiveDialog().getTopDialog().back();
        } else {
            owner.stop();
        }
    }
}
