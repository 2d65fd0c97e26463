/*
 * Death alert offering resurrect (action 1) and cemetery (action 0) buttons, which report to the
 * listener. With a positive countdown, both buttons are hidden and each paint shows the seconds
 * left; when the count reaches zero they appear once. An alert timeout other than -2 closes the
 * form via back() on paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResurrectionForm extends Alert2 {
    private boolean expired = false;
    private int countdownSeconds = 0;
    private Button2 resurrectButton;
    private Button2 graveButton;

    public ResurrectionForm(SizeListener listener, int countdownSeconds) {
        super("Вы умерли，выберите воскресение。", 2);
        this.name = "DisTimeAlert";
        this.resurrectButton = new Button2("Ситу воскресение", listener, 1);
        this.graveButton = new Button2("Кладбище", listener, 0);
        if (countdownSeconds > 0) {
            this.resurrectButton.setVisible(false);
            this.graveButton.setVisible(false);
        }

        this.countdownSeconds = countdownSeconds;
        this.addButton(this.resurrectButton);
        this.addButton(this.graveButton);
    }

    protected final void paintSelf(Graphics graphics, Window window) {
        // A timeout of -2 disables auto-closing.
        if (this.timeout != -2 && System.currentTimeMillis() - this.shownAt >= (long)this.timeout) {
            this.back();
        } else {
            // Remaining time is the countdown minus whole elapsed seconds; 10 seconds after 3.5 s
            // gives 10 - 3 = 7. The expired flag makes the reveal run once, and a countdown of 0
            // or less triggers it on the first paint.
            if (!this.expired && (long)this.countdownSeconds - (System.currentTimeMillis() - this.shownAt) / 1000L <= 0L) {
                this.expired = true;
                this.setMessage("Вы умерли，выберите воскресение。");
                this.resurrectButton.setVisible(true);
                this.graveButton.setVisible(true);
                this.refocus();
            }

            if (!this.expired) {
                this.setMessage(new StringBuffer().append("Воскресение необходимо").append((long)this.countdownSeconds - (System.currentTimeMillis() - this.shownAt) / 1000L).append("Секунд").toString());
            }

            super.paintSelf(graphics, window);
        }
    }
}
