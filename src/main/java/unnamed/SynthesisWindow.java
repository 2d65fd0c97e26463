/*
 * Synthesis dialog in which the player picks materials from the source's send buffer into a row of
 * input slots and submits them. The constructor lays the widgets out from top to bottom.
 * rebuildSlots must run before the status labels are placed, because their position comes from the
 * first slot's height. List selections arrive through onEvent and fill slots, and button presses
 * arrive through onResize. resetSynthesis clears the slots, the counters and the buffer's used
 * marks.
 */
package unnamed;

public final class SynthesisWindow extends ButtonDialog implements ActionHandler {
   private GameScreen screen;
   private ItemGridView listBox = null;
   private Pursuit source;
   private ArticleWidget resultSlot;
   private ArticleWidget[] inputSlots;
   public String[] hints;
   private Widget2[] statusLabels;
   /**
    * Vertical position shared by every input slot; it is set once in the constructor and reused by
    * rebuildSlots.
    */
   private int slotY = 0;
   public int goldNeeded = 0;
   private String selectedMaterial = "Синтетические материалы";
   public int maxSlots = 5;
   /**
    * Count of slots filled from the left; it indexes the next free slot and picks the hint text.
    */
   private int filledSlots = 0;
   public byte[] blockedTypes = null;

   public SynthesisWindow(Pursuit source, String title, GameScreen screen) {
      super(title);
      this.source = source;
      this.screen = screen;
      this.setText(title);
      this.title = title;
      this.name = "StilettoWindow";
      int pos = buttonHeight;
      this.resultSlot = new ArticleWidget(-1L, 0, this, 2, screen);
      this.resultSlot.setY(pos);
      this.resultSlot.setX(10);
      this.resultSlot.setCaption("Синтез пунктов");
      this.resultSlot.setWidth(this.getInnerWidth());
      this.addChild(this.resultSlot);
      int nextPos;
      // The result slot sits at buttonHeight, followed by a separator and a 10 pixel gap before
      // the slot row.
      pos += (nextPos = this.resultSlot.getHeight()) + 0;
      this.addChild(new TiledImageBar(pos, this.getWidth()));
      pos += 10;
      this.slotY = pos;
      this.rebuildSlots();
      nextPos = pos + this.inputSlots[0].getHeight();
      this.statusLabels = new Widget2[]{new Widget2("Введите синтетические материалы"), new Widget2("Необходимо:0 золота")};

      Button2 continueButton;
      // Only the first label advances nextPos, so the second label and the continue button both
      // sit on the row below it.
      for(pos = 0; pos < 2; ++pos) {
         this.statusLabels[pos].setY(nextPos);
         this.statusLabels[pos].setX(8);
         this.addChild(this.statusLabels[pos]);
         if(pos == 0) {
            nextPos += this.statusLabels[0].getHeight();
         }
      }

      this.statusLabels[0].setWidth(this.getInnerWidth());
      (continueButton = new Button2("Продолжить", this, 1)).setY(nextPos);
      // Centres the button in the right half: with width 240 and a button 60 wide, x = 120 + (60 -
      // 30) = 150.
      continueButton.setX(this.getWidth() / 2 + (this.getWidth() / 2 / 2 - continueButton.getWidth() / 2));
      this.addChild(continueButton);
      nextPos += continueButton.getHeight() + 2;
      this.addChild(new TiledImageBar(nextPos, this.getWidth()));
      nextPos += 8;
      // All three action arrays are the same two-entry array, so every action set passed to the
      // list offers choose and open.
      String[] actions = new String[]{"Выберите", "Открыть"};
      String[] firstActions;
      String[] thirdActions = firstActions = actions;
      String[] secondActions = firstActions;
      firstActions = actions;
      Checkbox checkbox;
      (checkbox = new Checkbox(source, true, false, false)).setX(8);
      this.setLeftButton(17);
      // The checkbox sits 8 pixels above the bottom bar, and the list stretches down to the
      // checkbox's top.
      checkbox.setY(screen.getHeight() - 8 - bottomBarHeight - checkbox.getHeight());
      this.listBox = new ItemGridView(source.getSendBuffer(), firstActions, secondActions, thirdActions, this, null);
      this.listBox.setX(15);
      this.listBox.setY(nextPos);
      this.listBox.setWidth(this.getWidth() - 30);
      this.listBox.setHeight(checkbox.getY() - nextPos);
      this.addChild(this.listBox);
      this.addChild(checkbox);
      this.addCommand2(-7, new Button2("", this, 55));
      this.refocus();
   }

   /**
    * Handles button presses by action id: 1 submits, 2 switches the menu to mode 1, and 53 and 55
    * go back.
    */
   public final void onResize(Widget widget) {
      if(widget instanceof Button2) {
         Button2 button;
         switch((button = (Button2)widget).getActionId()) {
         case 1:
            if(this.filledSlots == 0) {
               this.openDialog(new Alert2("Введите синтетические материалы", true));
               return;
            }

            // Every slot is sent, including empty ones whose item id is still -1, each paired with
            // the list index stored as the slot's action id.
            int[] slotIndices = new int[this.inputSlots.length];
            long[] itemIds = new long[this.inputSlots.length];

            for(int i = 0; i < this.inputSlots.length; ++i) {
               slotIndices[i] = this.inputSlots[i].getActionId();
               itemIds[i] = this.inputSlots[i].itemId;
            }

            this.screen.send(PacketBuilder.buildIntAndLongArrayPacket(slotIndices, itemIds), false);
            this.resetSynthesis();
            return;
         case 53:
            this.back();
            return;
         default:
            return;
         case 2:
            this.menu.setMode(1);
            this.resultSlot.updateStatus();
            return;
         case 55:
            // In mode 1, a press only leaves that mode; a press in any other mode resets and
            // closes the dialog.
            if(this.menu.getMode() == 1) {
               this.menu.setMode(0);
               this.listBox.updateInfo();
               return;
            }

            this.resetSynthesis();
            this.back();
            return;
         }
      }
   }

   public final void onEvent(ItemSource itemSource, int index, String action, int extra) {
      EntryRecord[] entries = itemSource.getItems();
      Item item;
      if((item = Registry.instance.get(entries[index].id)) == null) {
         return;
      }

      if(action.equals("Открыть")) {
         this.listBox.toggleInfo();
      } else if(action.equals("Выберите")) {
         if(!this.accepts(entries[index])) {
            // choosing a different material starts the synthesis over
            if(!this.selectedMaterial.equals(item.getName()) || this.filledSlots == 0) {
               this.resetSynthesis();
               this.selectedMaterial = item.getName();
               this.screen.send(PacketBuilder.buildSelectPacket(index, item.getId()), false);
            }

            // Capacity is checked after a possible reset. Picking a new material when the slots
            // are full therefore starts over at slot 0, while the same material gets the alert.
            if(this.filledSlots >= this.maxSlots) {
               this.openDialog(new Alert2("Слишком много", true));
               return;
            }

            this.inputSlots[this.filledSlots].itemId = item.getId();
            this.inputSlots[this.filledSlots].setActionId(index);
            ++this.filledSlots;
            this.updateLabels();
            // An entry is marked active once it cannot supply more: a single-amount item after one
            // use, or a stacked one once filledSlots reaches its buffer count (for example, count
            // 3 after the third slot is filled).
            if(item.getAmount() == 1) {
               entries[index].active = true;
               return;
            }

            if(this.source.getSendBuffer().getCount(index) <= this.filledSlots) {
               entries[index].active = true;
               return;
            }
         } else {
            this.openDialog(new Alert2(" тип ошибки", true));
         }
      }

   }

   public final String getLabel(EntryRecord entry) {
      return null;
   }

   /**
    * Returns null for unknown ids and for -1. A found item is returned at once, even while its
    * details are still being requested.
    */
   public final Object getValue(EntryRecord entry) {
      Item item;
      if((item = Registry.instance.get(entry.id)) != null && entry.id != -1L) {
         // request the item details when they are not cached yet
         if(Popup.cache.get(item) == null) {
            this.screen.send(PacketBuilder.createPacket253(item.getId()), false);
         }

         return item;
      } else {
         return null;
      }
   }

   // Returns false only when the item's tier is one of the blocked types
   public final boolean accepts(EntryRecord entry) {
      Item item = Registry.instance.get(entry.id);
      // With no blocked types, or with an unknown item, the entry is accepted.
      if(this.blockedTypes != null && this.blockedTypes.length != 0 && item != null) {
         for(int i = 0; i < this.blockedTypes.length; ++i) {
            if(item.getTier() == this.blockedTypes[i]) {
               return false;
            }
         }

         return true;
      } else {
         return true;
      }
   }

   public final void setResultValue(long itemId) {
      this.resultSlot.itemId = itemId;
      this.resultSlot.highlighted2 = true;
      this.resultSlot.setCaption("");
      // Rebuilding picks up any change to maxSlots and keeps the items already in filled slots.
      this.rebuildSlots();
   }

   private void resetSynthesis() {
      this.resultSlot.itemId = -1L;
      this.resultSlot.setCaption("Синтез пунктов");
      this.resultSlot.setWidth(this.getInnerWidth());
      this.filledSlots = 0;
      this.maxSlots = 5;
      this.goldNeeded = 0;

      // Ids are cleared before rebuildSlots runs, so it copies nothing into the new slots.
      for(int i = 0; i < this.inputSlots.length; ++i) {
         this.inputSlots[i].itemId = -1L;
      }

      this.rebuildSlots();
      this.source.getSendBuffer().clearUsed();
   }

   // Recreates the input slots for maxSlots, keeping the items of the previous slots
   private void rebuildSlots() {
      ArticleWidget[] oldSlots;
      if((oldSlots = this.inputSlots) != null) {
         for(int i = 0; i < oldSlots.length; ++i) {
            this.removeChild(oldSlots[i]);
         }
      }

      // When maxSlots shrinks, items in slots past the new length are dropped: going from 5 to 3
      // keeps slots 0 to 2.
      this.inputSlots = new ArticleWidget[this.maxSlots];

      for(int i = 0; i < this.inputSlots.length; ++i) {
         this.inputSlots[i] = new ArticleWidget(-1L, 0, this, 0, this.screen);
         if(oldSlots != null && i < oldSlots.length && oldSlots[i].itemId != -1L) {
            this.inputSlots[i].itemId = oldSlots[i].itemId;
            this.inputSlots[i].setActionId(oldSlots[i].getActionId());
         }

         this.inputSlots[i].setY(this.slotY);
         // Slots run left to right, 10 pixels in, with a 1 pixel gap between them.
         this.inputSlots[i].setX(10 + i * (this.inputSlots[0].getWidth() + 1));
         this.inputSlots[i].focusable = false;
         this.addChild(this.inputSlots[i]);
      }

      this.updateLabels();
   }

   private void updateLabels() {
      // The labels are still null during the constructor's first rebuildSlots call, so nothing is
      // set then.
      if(this.statusLabels != null) {
         String text;
         // The hint follows the last filled slot: with 2 slots filled, hints[1] is shown, and with
         // none the default prompt appears.
         if(this.hints != null && this.filledSlots - 1 >= 0 && this.filledSlots - 1 < this.maxSlots) {
            text = this.hints[this.filledSlots - 1];
         } else {
            text = "Введите синтетические материалы";
         }

         this.statusLabels[0].setText(text);
         this.statusLabels[1].setText((new StringBuffer()).append("Ваи нужны:").append(this.goldNeeded).append("Золото").toString());
      }
   }
}
