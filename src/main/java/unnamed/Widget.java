/*
 * Base of every UI element in a tree of Containers, holding visibility, enabled and tag state. Its
 * checks walk up the parent chain. paintWithClip intersects the owning window's clip rectangle
 * with this widget's bounds, translates the Graphics to the widget origin, calls paintSelf, and
 * then restores both the Graphics and the window clip. Pointer defaults do nothing, except that
 * drags bubble up to the parent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget extends Region implements PointerListener 
{
   protected Container parent;

   private boolean visible = true;
   private boolean enabled = true;
   private Object tag;

   public Widget()
   {
      super();
   }

   public Widget(int x, int y, int width, int height)
   {
      super(x, y, width, height);
   }

   public final boolean isEnabled()
   {
      return enabled;
   }

   public final void setEnabled(boolean b)
   {
      this.enabled = b;
   }

   public final boolean isVisible()
   {
      return visible;
   }

   public final void setVisible(boolean v)
   {
      visible = v;
   }

   public boolean isFocusable()
   {
      return false;
   }

   /**
    * True only if this widget and every ancestor up to a null parent are visible.
    */
   public final boolean isShown()
   {
      Widget w = this;

      while (w != null)
      {
         if(!w.visible)
            return false;

         w = w.getParent();
      }

      return true;
   }

   public boolean isOpaque()
   {
      return false;
   }

   /**
    * Needs a non-opaque, focusable widget whose every ancestor is both enabled and visible; an
    * opaque widget can never take focus.
    */
   public final boolean canFocus()
   {
      if(!isOpaque() && isFocusable())
      {
         for (Widget w = this; w != null; w = w.parent)
         {
            if (!w.enabled || !w.visible)
               return false;
         }

         return true;
      }
      else
         return false;
   }

   public final Container getParent()
   {
      return parent;
   }

   public final Object getTag()
   {
      return tag;
   }

   public final void setTag(Object tag)
   {
      this.tag = tag;
   }

   public Region getBoundsOwner()
   {
      return this;
   }

   /**
    * Climbs parents until Window, which overrides this to return itself; a detached widget yields
    * null.
    */
   public Window getWindow()
   {
      if (parent == null)
         return null;
      else
         return parent.getWindow();
   }

   protected boolean handleKey(long code, int action)
   {
      return false;
   }

   protected void onFocusGained()
   {
   }

   protected void onDetach()
   {
   }

   protected abstract void paintSelf(Graphics g, Window wnd);

   /**
    * Skips painting entirely when this widget or any ancestor is disabled; visibility is not
    * checked here.
    */
   final void paintWithClip(Graphics g, Window wnd)
   {
      Widget w = this;
      boolean enabled = true;

      while (w != null)
      {
         if(!w.enabled)
         {
            enabled = false;
            break;
         }
         w = w.getParent();
      }

      if(!enabled)
         return;

      // narrow the window's clip to this widget, restore it afterwards
      int oldTx = wnd.clipX;
      int oldTy = wnd.clipY;
      int oldCw = wnd.clipWidth;
      int oldCh = wnd.clipHeight;
      // Absolute position of this widget's top-left corner, because the Graphics is still
      // translated to the parent's origin.
      int tx = g.getTranslateX() + x;
      int ty = g.getTranslateY() + y;
      int cx, cy, cw, ch;
      int width = getWidth();
      int height = getHeight();

      // Intersects horizontally. For example, with clip x 10 and width 100, a widget at tx 30 with
      // width 50 gets x 30 and width min(80, 50) = 50. At tx 5 it gets x 10 and width min(45, 100)
      // = 45.
      if(tx > oldTx)
      {
         cx = tx;
         cw = oldCw + oldTx - tx;

         if(cw > width)
            cw = width;
         wnd.clipX = cx;
         wnd.clipWidth = cw;
      }
      else
      {
         cx = oldTx;
         cw = width + tx - oldTx;

         if(cw > oldCw)
            cw = oldCw;
         wnd.clipX = cx;
         wnd.clipWidth = cw;
      }

      if(ty > oldTy)
      {
         cy = ty;
         ch = oldCh + oldTy - ty;

         if(ch > height)
            ch = height;

         wnd.clipY = cy;
         wnd.clipHeight = ch;
      }
      else
      {
         cy = oldTy;
         ch = height + ty - oldTy;

         if(ch > oldCh)
            ch = oldCh;
         wnd.clipY = cy;
         wnd.clipHeight = ch;
      }

      g.translate(x, y);

      int oldCx = g.getClipX();
      int oldCy = g.getClipY();
      int oldCw2 = g.getClipWidth();
      int oldCh2 = g.getClipHeight();

      // Converts the absolute window clip back into the widget's local coordinates, so paintSelf
      // can draw from (0, 0).
      g.setClip(wnd.clipX - g.getTranslateX(), wnd.clipY - g.getTranslateY(),
                wnd.clipWidth, wnd.clipHeight);
      paintSelf(g, wnd);
      // Restores the Graphics clip and translation, then the window clip, so sibling widgets see
      // the parent's rectangle again.
      g.setClip(oldCx, oldCy, oldCw2, oldCh2);
      g.translate(-x, -y);
      wnd.clipX = oldTx;
      wnd.clipY = oldTy;
      wnd.clipWidth = oldCw;
      wnd.clipHeight = oldCh;
   }

   /**
    * Absolute x: the widget's own x plus each ancestor's x and offsetX. For example, x 5 in a
    * parent at 20 with offsetX -10 gives 15.
    */
   public final int getTotalWidth()
   {
      int c = 0;
      Container p = parent;
      c = getX();

      while(p != null)
      {
         c += p.getX() + p.offsetX;
         p = p.parent;
      }

      return c;

   }

   public final int getTotalHeight()
   {
      int c = 0;
      Container p = parent;
      c = getY();

      while(p != null)
      {
         c += p.getY() + p.offsetY;
         p = p.parent;
      }

      return c;
   }

   public boolean pointerPressed(int x, int y)
   {
      return false;
   }

   public boolean selectAt(int x, int y, boolean keyReleased)
   {
      return false;
   }

   /**
    * Passes the drag on to the parent but always reports it as not handled.
    */
   public boolean pointerDragged(int x, int y, int px, int py)
   {
      if(parent != null)
         parent.pointerDragged(x,y, px,py);
      return false;
   }
}
