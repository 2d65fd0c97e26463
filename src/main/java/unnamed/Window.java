/*
 * A top-level container that links further windows into a dialog chain through dialog and owner.
 * Key, pointer and painting calls walk that chain to the topmost dialog. Key state lives in a
 * sorted long array that openDialog and replaceDialog share with the new dialog. setKeyState
 * updates the press counts and dispatches a key to a bound command button, the focused widget, or
 * handleKey, which moves focus with direction keys, throttling held keys. paint draws each window
 * in the chain from the bottom up, skipping one when the dialog above it covers the whole screen.
 * The static display must be set through setDisplay before any window is used.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.GameControl;

public class Window extends Container implements ObjectArrayProvider, SizeListener, ItemPainter, ResultCallback
{
   /**
    * Shared by every window for size, game-action mapping and quitting.
    */
   protected static GameControl display; 
   protected Window dialog;

   private Window owner;
   protected Widget focus;
   // each entry: press count in the high 32 bits, key code in the low 32 bits, sorted by key code
   private long[] keyStates = new long[20];
   /**
    * Number of used slots in keyStates; slots beyond it are unused.
    */
   private int keyCount;

   /**
    * Absolute clip rectangle that paint initializes and paintWithClip narrows per widget.
    */
   int clipX, clipY, clipWidth, clipHeight;

   protected int flags = 0;
   public String title = "";
   public String name = "Window";

   public boolean skipPaint = false;

   /**
    * Static, so the hold and repeat timing is shared across all windows and keys.
    */
   private static long lastKeyTime;
   private static long lastRepeatTime;

   /**
    * Key code to Button2; setKeyState presses the button on release.
    */
   private LongHashMap commands = new LongHashMap();

   private int offset[];
   protected Widget hovered;
   private boolean pointerDown = false;

   protected Window() 
   {
   }
   public Window(int x, int y, int w, int h) 
   {
      super(x,y,w,h);    
   }

   public final int getKind()
   {
      return 8;
   }

   /**
    * findKeySlot inserts a slot for an unknown key, so even a query registers the key code.
    */
   public final int getKeyState(int key)
   {
      synchronized(keyStates)
      {
         return (int)(keyStates[findKeySlot(key)] >> 32);
      }
   }

   public static int gameAction(int key)
   {
      return display.getGameAction(key);
   }

   /**
    * Always acts on the topmost dialog. State 1 sets the press count to 1, -1 adds one only if the
    * key is already held, and 0 clears the count; the low 32 bits keep the key code. An unheld
    * repeat or release cancels dispatch. For example, a press followed by two repeats leaves a
    * count of 3.
    */
   public final void setKeyState(int key, int state, boolean consume)
   {
      Window current = this;

      while(current.dialog != null)
         current = current.dialog;

      synchronized(current.keyStates)
      {
         int slot = current.findKeySlot(key);

         switch(state)
         {
            case -1:
               if(current.keyStates[slot] >> 32 > 0)
                  current.keyStates[slot] =
                     (((current.keyStates[slot] >> 32) + 1) << 32) |
                     (current.keyStates[slot] & 0xffffffffL);
               else
                  consume = false;

               break;

            case 0:
               if(current.keyStates[slot] >> 32 <= 0)
                  consume = false;

               current.keyStates[slot] = current.keyStates[slot] & 0xffffffffL;

               break;

            case 1:
               current.keyStates[slot] = (1L << 32) | (current.keyStates[slot] & 0xffffffffL);

               break;

            default:
               throw new IllegalArgumentException("Invalid key state");
         }

         if(consume && current.isKeyConsumed(current.keyStates[slot]))
            consume = false;

         if(consume)
         {
            boolean ok = false;

            Object cmd;

            // A bound command swallows the key for every state but presses the button only on
            // release.
            if ((cmd = current.commands.get((int)current.keyStates[slot])) != null) 
            {
               if (state == 0) 
               {
                  ((Button2)cmd).press();
               }

               ok = true;
            } 
            else if (current.focus != null) 
            {
               // The focused widget receives the full entry, including the press count, plus its
               // game action.
               ok = current.focus.handleKey(current.keyStates[slot], gameAction((int)current.keyStates[slot]));
            }

            if(!ok)
            {
               long t = System.currentTimeMillis();

               // A fresh press records the hold start and resets repeat timing, then goes straight
               // to handleKey.
               if(1 == (current.keyStates[slot] >> 32))
               {
                  lastKeyTime = t;
                  lastRepeatTime = 0L;
               }
               else
               {
                  // auto-repeat only after 750 ms of holding and at most once per 200 ms
                  if(t - lastKeyTime >= 750L && t - lastRepeatTime >= 200L)
                  {
                     lastRepeatTime = System.currentTimeMillis();
                  }
                  else
                  {
                     // A held key that fails the repeat test only fires onKeyFire. For example,
                     // held 500 ms it goes here; held 800 ms with the last repeat 250 ms ago it
                     // reaches handleKey.
                     current.onKeyFire(current.keyStates[slot]);

                     return;
                  }
               }

               current.handleKey(current.keyStates[slot]);
            }
         }
      }
   }

   /**
    * Sends a repeat for every held key of the topmost dialog, so each call advances each held
    * key's count by one.
    */
   public final void repeatKeys(boolean consume)
   {
      Window current = this;

      while(current.dialog != null)
         current = current.dialog;

      synchronized(current.keyStates)
      {
         for(int i = 0; i < current.keyCount; ++i)
            if((current.keyStates[i] >> 32) != 0)
               current.setKeyState((int)current.keyStates[i], -1, consume);
      }
   }

   /**
    * Non-direction keys go to onKeyFire. A direction moves focus to the next widget in the focused
    * widget's container, or in the window when nothing has focus. If no other widget is found, the
    * key falls back to onKeyFire.
    */
   protected void handleKey(long code)
   {
      int ga = gameAction((int)code);

      if(ga != Canvas.UP && ga != Canvas.DOWN && ga != Canvas.LEFT && ga != Canvas.RIGHT)
      {
         onKeyFire(code);
      }
      else
      {
         Container dlg = (focus == null ? this : focus.parent);

         Widget fwgt = dlg.findNext(focus, ga);

         if(fwgt == null || fwgt == focus)
         {
            onKeyFire(code);
         }
         else
         {
            setFocus(fwgt);
         }
      }
   }

   protected boolean isKeyConsumed(long code)
   {
      return false;
   }

   protected void onKeyFire(long code)
   {
   }

   public final void paint(Graphics g)
   {
      Window current = this;

      while(true)
      {
         // Each window starts from the Graphics clip, with the height widened by one pixel.
         current.clipX = g.getTranslateX();
         current.clipY = g.getTranslateY();
         current.clipWidth = g.getClipWidth();
         current.clipHeight = g.getClipHeight() + 1;

         // a window is skipped when a dialog above it covers the whole screen
         if
         (
            current.dialog == null
            || ((current.dialog.getHeight() < display.getHeight() 
                 || current.dialog.getWidth() < display.getWidth()) && !current.skipPaint)
         )
            current.paintWithClip(g, current);

         if(current.dialog == null)
            break;

         current = current.dialog;
      }
   }
   /**
    * Uses panel tile 0 while shown and tile 1 while hidden, for example while covered, since
    * openDialog hides the window beneath.
    */
   protected void paintSelf(Graphics g, Window wnd)
   {
      Theme theme = Theme.getInstance();
      NinePatch patch;

      if (theme != null)
      {
         if(isShown())
            patch = theme.getPanelTile(flags, 0);
         else
            patch = theme.getPanelTile(flags, 1);

         patch.paint(this, g);
      }

      super.paintSelf(g, wnd);
   }

   public final Window getWindow()
   {
      return this;
   }

   /**
    * Appends the dialog at the end of the chain and refuses, with a log entry, one already in it.
    * The dialog takes over the same key array, so held keys carry across, and the window it covers
    * is hidden.
    */
   public final void openDialog(Window dialog)
   {
      Window current = this;

      while(true)
      {
         if(dialog == current)
         {
            IoUtils.logError(new Exception("dialogOpen Установили--》Ошибка"), current.title);
            return;
         }

         if(current.dialog == null)
            break;

         current = current.dialog;
      }

      synchronized(current.keyStates)
      {
         synchronized(dialog.keyStates)
         {
            dialog.keyStates = current.keyStates;
            dialog.keyCount = current.keyCount;
         }
      }

      current.setVisible(false);
      current.dialog = dialog;
      dialog.owner = current;
   }

   /**
    * Attaches the dialog directly to this window, dropping any existing dialog link without
    * closing it; only self-attachment is refused.
    */
   public final void replaceDialog(Window dialog)
   {
      if(dialog == this)
      {
         IoUtils.logError(new Exception("dialogReplace Установили--》Ошибка"), this.title);
         return;
      }

      synchronized(keyStates)
      {
         synchronized(dialog.keyStates)
         {
            dialog.keyStates = keyStates;
            dialog.keyCount = keyCount;
         }
      }

      setVisible(false);
      this.dialog = dialog;
      dialog.owner = this;
   }

   public final Window getDialog()
   {
      return dialog;
   }

   /**
    * Sets only the link; there is no owner, no shared keys and no visibility change.
    */
   public final void setDialog(Window dialog)
   {
      if(dialog == this)
      {
         IoUtils.logError(new Exception("setDialog Установили--》Ошибка"), this.title);
         return;
      }

      this.dialog = dialog;
   }

   /**
    * Returns the last window in the chain, or null when there is no dialog.
    */
   public final Window getTopDialog()
   {
      Window current = this;

      while(current.dialog != null)
      {
         if(current.dialog.dialog == null)
            return current.dialog;

         current = current.dialog;
      }

      return current.dialog;
   }

   /**
    * Closes nested dialogs first. Taking the larger keyCount keeps slots that were added through
    * the shared array while the dialog was on top.
    */
   public final void closeDialog()
   {
      if(dialog == null)
         return;

      if(dialog.dialog != null)
         dialog.closeDialog();

      synchronized(keyStates)
      {
         synchronized(dialog.keyStates)
         {
            if(keyCount < dialog.keyCount)
               keyCount = dialog.keyCount;
         }
      }

      setVisible(true);
      dialog =  null;
   }

   /**
    * The root window quits the display; a dialog asks its owner to close it together with anything
    * above it.
    */
   public final void back()
   {
      if(owner == null)
      {
         display.quit();
      }
      else
      {
         owner.closeDialog();
      }
   }

   public final Window getOwner()
   {
      return owner;
   }

   public final Widget getFocus()
   {
      return focus;
   }

   public final void refocus()
   {
      setFocus(findNext(null, Canvas.RIGHT));
   }

   public final void reset()
   {
      updateLayout();
      refocus();
   }

   /**
    * Null clears focus, and a widget that cannot take focus is ignored. The old focus gets
    * onDetach, with its exceptions only printed. Each container from the new focus upward then
    * scrolls to keep it in view, which requires the widget to have a parent.
    */
   public final void setFocus(Widget widget)
   {
      if (widget == null || widget.canFocus()) 
      {
         Widget prevFocus = this.focus;
         this.focus = widget;

         if(prevFocus != null && prevFocus != this.focus)
         {
            try
            {
               prevFocus.onDetach();
            }
            catch (Throwable e)
            {
               e.printStackTrace();
            }
         }

         if (this.focus != null && this.focus != prevFocus) 
         {
            Container p = this.focus.parent;
            p.keepInView(this.focus.getBoundsOwner());

            while (p.parent != null) 
            {
               p.parent.keepInView(p);
               p = p.parent;
            }

            this.focus.onFocusGained();
         }
      }
   }

   /**
    * Binary search on the low 32 bits, with exclusive bounds -1 and keyCount, ending with min at
    * the first code not below keyCode. An absent key is inserted in order, and the array grows by
    * 20 when full. For example, codes -7, 35, 50 with key 42 insert at index 2.
    */
   private final int findKeySlot(int keyCode)
   {
      Window current = this;

      while(current.dialog != null)
         current = current.dialog;

      synchronized(current.keyStates)
      {
         int min = current.keyCount;
         int max = -1;

         while(min - max > 1)
         {
            int mid = (min + max) / 2;

            if((int)current.keyStates[mid] < keyCode)
               max = mid;
            else
               min = mid;
         }

         if(min == current.keyCount || (int)current.keyStates[min] != keyCode)
         {
            if(current.keyStates.length == current.keyCount)
            {
               long[] backup = current.keyStates;
               current.keyStates = new long[current.keyStates.length + 4 * 5];
               System.arraycopy(backup, 0, current.keyStates, 0, backup.length);
            }

            for(int i = 0; i < current.keyCount; i++)
            {
               if(keyCode < (int)current.keyStates[i])
               {
                  System.arraycopy(current.keyStates, i, current.keyStates, i + 1, current.keyCount - i);
                  current.keyStates[i] = keyCode;
                  ++current.keyCount;

                  return i;
               }
            }

            current.keyStates[current.keyCount] = keyCode;
            ++current.keyCount;

            return current.keyCount - 1;
         }

         return min;
      }
   }

   /**
    * Binds a key to a button; a parentless button is adopted by this window without joining its
    * children.
    */
   public final void addCommand2(int ku, Button2 b)
   {
      commands.put(ku, b);

      if (b.parent == null) 
      {
         b.parent = this;
      }
   }

   public final void removeCommand(int keyCode)
   {
      commands.remove(keyCode);
   }

   public final void clearAll(){
          if(children != null) children.removeAllElements();
          if(commands != null) commands.clear();
   }

   /**
    * The larger of window and content size, minus 16.
    */
   public int getInnerWidth()
   {
      return Math.max(getWidth(), getContentWidth()) - 16;
   }

   public int getInnerHeight()
   {
      return Math.max(getHeight(), getContentHeight()) - 16;
   }

   public static GameControl getDisplay()
   {
      return display;
   }

   public static void setDisplay(GameControl aDisplay)
   {
      display = aDisplay;
   }
   public final void setFlags(int flags)
   {
      this.flags = flags;
   }

   public final int getFlags()
   {
      return flags;
   }

   public Object[] getData(Object object)
   {
      return null;
   }

   public Image getIcon(Object objectref)
   {
      return null;
   }

   public int getItemWidth(Object objectref)
   {
      return 0;
   }

   public String getItemLabel(Object objectref)
   {
      return null;
   }

   public int getItemColor(Object objectref)
   {
      return 0;
   }

   public boolean drawItem(Graphics g, Object objectref, int size1, int size2, int size3, int size4, boolean bool)
   {
      return false;
   }

   public void onResize(Widget widget){
      
   }

   public void onResult(Component cmp, Vector v){
      
   }

   public void onVisible(boolean b){

   }

   /**
    * Routes to the top dialog. The offset stored by pointerPressed converts the point into the
    * hovered widget's local coordinates.
    */
   public boolean selectAt(int x, int y, boolean keyReleased)
   {
      boolean done = false;

      if(dialog != null)
      {
         done = dialog.selectAt(x, y, keyReleased);
      }
      else if(pointerDown)
      {
         if(hovered != null)
         {
            done = hovered.selectAt(x - offset[0] - hovered.getX(),
                                    y - offset[1] - hovered.getY(), keyReleased);
         }
         else if(!this.contains(x, y))
         {
            // a tap outside the window acts as the right soft key
            setKeyState(-7, 1, true);
            setKeyState(-7, 0, true);
            done = true;
         }
      }

      return done;
   }

   public boolean pointerDragged(int x, int y, int px, int py)
   {
      boolean done = false;

      if(dialog != null)
      {
         done = dialog.pointerDragged(x, y, px, py);
      }
      else
      {
         if(pointerDown && hovered != null)
            hovered.pointerDragged(x - offset[0] - hovered.getX(), y - offset[1] - hovered.getY(), px, py);

         done = true;
      }

      return done;
   }

   public boolean pointerPressed(int x, int y)
   {
      boolean done = false;

      if(dialog != null)
         done = dialog.pointerPressed(x, y);
      else
      {
         Widget target = null;

         pointerDown = true;

         // Filled by hitTest with the offset accumulated above the hit widget.
         int[] mofs = new int[] { 0, 0 };

         if((target = hitTest(x, y, mofs)) != null && target != this)
         {
            this.hovered = target;
            this.offset = mofs;

            if(target != focus)
            {
               setFocus(target);

               // A tap that moves focus onto the target only focuses it; the press reaches the
               // widget only if it already had focus or refused it.
               if(target == focus)
                  return true;
            }

            done = target.pointerPressed(x - mofs[0] - target.getX(),
                                         y - mofs[1] - target.getY());
         }
         else
         {
            hovered = null;
         }
      }

      return done;
   }

   /**
    * Joins name and title for up to ten windows of the chain, separated by ':'. For example, a
    * window with an empty title under an Alert gives "Window:Alert".
    */
   public final String getPath()
   {
      Window current = this;
      StringBuffer path = new StringBuffer(300);

      for (int i = 0; current != null && i < 10; i++) 
      {
         path.append(current.name);
         path.append(current.title);

         current = current.dialog;

         if (current != null) 
         {
            path.append(":");
         }
      }

      return path.toString();
   }
}
