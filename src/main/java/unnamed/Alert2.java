/*
 * A modal message box built on Window that parses the message into a BodyBox, caps its width at
 * 360 pixels and centers itself on the display. The constructor chosen decides the layout: a box
 * with a Blank layout that closes itself after the timeout, a box with a centered OK button, or a
 * box whose lower band is a one-row grid that addButton fills. paintSelf checks the elapsed time
 * on every paint, and once timeout has passed it closes through back() and then runs the onDismiss
 * callback. A timeout of -2 turns that check off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Alert2 extends Window
{
   private Button2 okButton = new Button2("ОК", this, 0);
   private BodyBox messageLabel;
   private boolean timed;
   private Container list;
   /**
    * Captured when the object is built, so the timeout counts from construction, not from when the
    * alert is opened as a dialog.
    */
   protected long shownAt = System.currentTimeMillis();
   /**
    * Milliseconds; paintSelf treats -2 as never expiring, so only the Blank-layout alert keeps
    * this 2000 ms default.
    */
   protected int timeout = 2000;
   private Runnable onDismiss;
   
   public Alert2(String msg)
   {
      this(msg, false);
   }
   
   public Alert2(String msg, boolean timed)
   {
      ValueReader value;
      int width, height, gap;
      
      name = "Alert";
      
      // For example, on a 480-pixel display the box is 360 wide, gap is 12, and the message gets
      // 360 - 24 = 336 pixels.
      if((width = display.getWidth()) > 360)
         width = 360;
      this.timed = timed;      
      gap = width / 30;
      value = TextUtil.parse(msg);
      messageLabel = new BodyBox(value, width - (gap << 1), true);
      // Four pixels of padding below the text; setMessage repeats the same measurement so the two
      // stay consistent.
      messageLabel.setHeight(messageLabel.getContentHeight() + 4);
      addChild(messageLabel);
      
      if(timed)
      {
         // -2 disables the automatic close
         timeout = -2;
         messageLabel.setX(gap);
         messageLabel.setY(2);
         // Reserves a band twice the OK button's height below the message, so the centering on the
         // next lines leaves half a button of margin above and below it.
         height = (okButton.getHeight() << 1) + messageLabel.getHeight();
         setBounds((display.getWidth() - width) >> 1, 
            (display.getHeight() - height) >> 1, 
            width, height);
         addChild(okButton);
         okButton.setX((getWidth() - okButton.getWidth()) / 2);
         okButton.setY(messageLabel.getHeight() 
            + ((getHeight() - messageLabel.getHeight() - okButton.getHeight()) / 2));
         setFocus(okButton);
      }
      else
         setLayout(new Blank());
   }
   
   /**
    * Builds a button-row alert that never times out, because timeout is always -2. With more than
    * one button, timed is set, so setMessage later moves the row. The OK button is never added
    * here, but its height still sizes the box.
    */
   public Alert2(String msg, int btnCount)
   {
      ValueReader value;
      int width, height, gap;
      
      name = "Alert";
      
      if(btnCount > 1)
         timed = true;
      timeout = -2;      
      
      if((width = display.getWidth()) > 360)
         width = 360;
      gap = width / 30;      
      value = TextUtil.parse(msg);
      messageLabel = new BodyBox(value, width - (gap << 1), true);
      addChild(messageLabel);      
      height = (okButton.getHeight() << 1) + messageLabel.getHeight();
      messageLabel.setX(gap);      
      messageLabel.setY(gap / 2);
      setBounds((display.getWidth() - width) >> 1, 
         (display.getHeight() - height) >> 1, 
         width, height);
      // The row spans the full width below the message; GridLayout(1, btnCount) gives each button
      // an equal cell.
      list = new Container(0, messageLabel.getHeight(), getWidth(), 
         getHeight() - messageLabel.getHeight());
      list.setLayout(new GridLayout(1, btnCount));
      addChild(list);
   }
   
   /**
    * Only valid on alerts built with the button-count constructor, because list is created only
    * there.
    */
   public final void addButton(Button2 btn)
   {
      list.addChild(btn);
      updateLayout();
      
      // The first button added takes focus; later buttons leave focus where it is.
      if(focus == null)
         setFocus(btn);
   }
   
   public final void setOnDismiss(Runnable onDismiss)
   {
      this.onDismiss = onDismiss;
   }
   
   public final String getMessage()
   {
      return messageLabel.getText();
   }
   
   /**
    * Re-measures the new text. In the timed branch it recomputes the height and recenters
    * vertically, keeping x and width unchanged; otherwise it resets the layout to Blank.
    */
   public final void setMessage(String msg)
   {
      messageLabel.setText(msg);
      messageLabel.reflow();
      messageLabel.setHeight(messageLabel.getContentHeight() + 4);
      
      if(timed)
      {
         timeout = -2;
         int height = (okButton.getHeight() << 1) + messageLabel.getHeight();
         setY((display.getHeight() - height) >> 1);
         setHeight(height);
         okButton.setY(messageLabel.getHeight() + okButton.getHeight() / 2);
         
         if(list != null)
            list.setY(messageLabel.getHeight());
      }
      else
         setLayout(new Blank());
   }
   
   public final void setTimeout(int timeout)
   {
      this.timeout = timeout;
   }
   
   protected void paintSelf(Graphics g, Window wnd)
   {
      // For example, with timeout 2000 the first paint at or after shownAt + 2000 closes the alert
      // and draws nothing; onDismiss runs only after back() has unlinked it.
      if(timeout != -2 
         && System.currentTimeMillis() - shownAt >= timeout)
      {
         back(); 
         
         if(onDismiss != null)
            onDismiss.run();
      }
      else
         super.paintSelf(g, wnd);
   }
   
   /**
    * Closes the alert when the callback names the OK button; other widgets are ignored.
    */
   public final void onResize(Widget w)
   {
      if(w == okButton)
         back();
   }
}
