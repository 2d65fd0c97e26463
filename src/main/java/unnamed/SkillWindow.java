/*
 * Shows a character's two skill sides as a two-entry select list above a SkillPanel of slots, with
 * a points label. Activating a slot opens an action menu whose entries are enabled from the
 * character's points, the skill's level and the side checksum. A chosen entry toggles the menu's
 * info mode, sends packet 229, installs the skill into the owner7 slot, or binds it to a SlotBank
 * button. The static selectedIndex carries the chosen side across instances. paintSelf rebuilds
 * the texts whenever getTargetX changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import module.GameControl;

public final class SkillWindow
        extends ButtonDialog {
    /**
     * 0 picks the action menu whose last entry opens the button list; any other value picks the
     * menu whose middle entry installs into owner7.
     */
    private int mode;
    private Pursuit character;
    private IntArrayPair equipment;
    private SelectList skillList;
    private SkillPanel skillSlots;
    private Widget2 pointsLabel;
    /**
     * Must be set through setOwner before the install entry is chosen, because that branch calls
     * it directly.
     */
    private MainMenu owner7;
    private Window actionMenu;
    /**
     * Skill captured when the panel was activated; selectSlot reads it after the menus have
     * closed.
     */
    private Ability selectedSlot;
    /**
     * Points value at the last refresh; paintSelf compares against it so it redoes the labels only
     * when the value changes.
     */
    private short lastPoints;
    /**
     * Static, so the last side returned by switchSide is reapplied when the next window is built.
     */
    private static byte selectedIndex = 0;

    public SkillWindow(int mode, Pursuit character, IntArrayPair equipment) {
        super("\u041d\u0430\u0432\u044b\u043a\u0438", 2, 1);
        this.name = "SkillWindow";
        this.mode = mode;
        this.character = character;
        this.equipment = equipment;
        // Each side entry is the side's name followed by its checksum in parentheses, so a
        // checksum of 12 gives name(12); paintSelf rebuilds both entries the same way.
        this.skillList = new SelectList(1, 0, new String[]{new StringBuffer().append(equipment.valueSource.getName()).append('(').append(character.checksumA).append(')').toString(), new StringBuffer().append(equipment.indexSource.getName()).append('(').append(character.checksumB).append(')').toString()});
        this.skillList.setListener(this);
        this.skillList.setScrollable(true);
        this.skillList.setSelected(selectedIndex);
        this.skillList.setX(8);
        this.skillList.setY(this.buttonHeight);
        this.skillList.setWidth(this.getInnerWidth());
        this.skillSlots = new SkillPanel(equipment, character, this.menu, this);
        this.skillSlots.setX(8);
        this.skillSlots.setY(this.skillList.getY() + this.skillList.getHeight() + 8);
        this.skillSlots.setWidth(this.getInnerWidth());
        // The panel sits 8 pixels under the list and takes the remaining inner height minus 16 for
        // the gaps.
        this.skillSlots.setHeight(this.getInnerHeight() - this.skillList.getHeight() - 16);
        // A non-zero saved side is applied to the panel so that it matches the list selection set
        // above.
        if (selectedIndex != 0) {
            this.skillSlots.switchSide(selectedIndex, this);
        }
        this.pointsLabel = this.createTextField(new StringBuffer().append("\u041e\u0447\u043a\u0438:").append(character.getTargetX()).toString());
        this.addChild(new TiledImageBar(this.skillList.getY() + this.skillList.getHeight(), this.getWidth()));
        this.addChild(new TiledImageBar(this.skillSlots.getY() + this.skillSlots.getHeight(), this.getWidth()));
        this.addChild(this.skillList);
        this.addChild(this.skillSlots);
        this.addChild(this.pointsLabel);
        this.setFocus(this.skillSlots);
        // Action 55 is the back command handled in onResize.
        this.addCommand2(-7, new Button2("", this, 55));
        if (mode == 0) {
            this.actionMenu = GraphicsUtil.createListScreen(new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c", "\u042f\u0440\u043b\u044b\u043a\u0438"}, 0, this, true);
        } else {
            this.actionMenu = GraphicsUtil.createListScreen(new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c", "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c"}, 0, this, true);
        }
        // Seeding lastPoints stops the first paint from rebuilding labels that were just built.
        this.lastPoints = character.getTargetX();
    }

    protected final void paintSelf(Graphics graphics, Window parent) {
        // Runs once per change of points. It rebuilds the points label, both side entries and the
        // slot info. For a selected skill with a target, it also resends the use packet before
        // painting.
        if (this.lastPoints != this.character.getTargetX()) {
            SkillWindow self = this;
            this.pointsLabel.setText(new StringBuffer().append("\u041e\u0447\u043a\u0438:").append(self.character.getTargetX()).toString());
            self.skillList.setItem(new StringBuffer().append(self.equipment.valueSource.getName()).append('(').append(self.character.checksumA).append(')').toString(), 0);
            self.skillList.setItem(new StringBuffer().append(self.equipment.indexSource.getName()).append('(').append(self.character.checksumB).append(')').toString(), 1);
            self.skillSlots.showSkillInfo();
            Ability skill;
            if ((skill = self.skillSlots.getSelectedSkill()).getTarget() != null) {
                self.useItem(skill);
            }
            this.lastPoints = this.character.getTargetX();
        }
        super.paintSelf(graphics, parent);
    }

    public final void onResize(Widget widget) {
        // The side list is matched by identity first because it is also a SelectList and would
        // otherwise fall into the menu-selection branch below.
        if (widget == this.skillList) {
            selectedIndex = this.skillSlots.switchSide((byte) this.skillList.getSelected(), this);
            return;
        }
        if (widget instanceof SkillPanel) {
            Ability skill = this.skillSlots.getSelectedSkill();
            this.selectedSlot = skill;
            byte value = this.character.getByteAt(skill);
            int checksum;
            // Side 0 is checked against checksumA and side 1 against checksumB.
            if (this.skillSlots.getSide() == 0) {
                checksum = this.character.checksumA;
            } else {
                checksum = this.character.checksumB;
            }
            SelectList list = (SelectList) this.actionMenu.getFocus();
            // In both menus, the entry whose label is shared by the two modes needs points left, a
            // level below the skill's power and a checksum at least the skill's count. For
            // example, 3 points, level 2 of power 5 and checksum 10 against count 8 enable it. The
            // mode-specific entry needs a kind other than 1 and a level above zero.
            if (this.mode == 0) {
                list.setEnabled(1, this.character.getTargetX() > 0 && value < skill.getPower() && checksum >= skill.getCount());
                list.setEnabled(2, skill.getKind() != 1 && value > 0);
            } else {
                list.setEnabled(1, skill.getKind() != 1 && value > 0);
                list.setEnabled(2, this.character.getTargetX() > 0 && value < skill.getPower() && checksum >= skill.getCount());
            }
            this.openDialog(this.actionMenu);
            return;
        }
        if (widget instanceof SelectList) {
            // Closes the action menu first; the button-list branch then opens its own list with
            // replaceDialog.
            closeDialog();
            int selected = ((SelectList) widget).getSelected();
            String s = ((SelectList) widget).getItem(selected);
            Ability skill = this.skillSlots.getSelectedSkill();
            if (s.equals("\u042f\u0440\u043b\u044b\u043a\u0438")) {
                // With SlotBank enabled, only four buttons are offered. Their labels equal the
                // first, third, fifth and seventh of the eight-button list, so they map to slots
                // 0, 2, 4 and 6 below.
                this.replaceDialog(GraphicsUtil.createListScreen(SlotBank.instance.enabled ? new String[]{"\u041a\u043d\u043e\u043f\u043a\u0430 1", "\u041a\u043d\u043e\u043f\u043a\u0430 3", "\u041a\u043d\u043e\u043f\u043a\u0430 5", "\u041a\u043d\u043e\u043f\u043a\u0430 7"} : new String[]{"\u041a\u043d\u043e\u043f\u043a\u0430 1", "\u041a\u043d\u043e\u043f\u043a\u0430 2", "\u041a\u043d\u043e\u043f\u043a\u0430 3", "\u041a\u043d\u043e\u043f\u043a\u0430 4", "\u041a\u043d\u043e\u043f\u043a\u0430 5", "\u041a\u043d\u043e\u043f\u043a\u0430 6", "\u041a\u043d\u043e\u043f\u043a\u0430 7", "\u041a\u043d\u043e\u043f\u043a\u0430 8"}, 0, this, true));
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 1")) {
                this.selectSlot(0);
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 2")) {
                this.selectSlot(1);
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 3")) {
                this.selectSlot(2);
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 4")) {
                this.selectSlot(3);
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 5")) {
                this.selectSlot(4);
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 6")) {
                this.selectSlot(5);
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 7")) {
                this.selectSlot(6);
            } else if (s.equals("\u041a\u043d\u043e\u043f\u043a\u0430 8")) {
                this.selectSlot(7);
            } else if (s.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")) {
                // Flips the menu between modes 0 and 1 and refreshes the panel; the back command
                // returns mode 1 to 0 before leaving.
                if (this.menu.getMode() == 0) {
                    this.menu.setMode(1);
                } else {
                    this.menu.setMode(0);
                }
                this.skillSlots.showSkillInfo();
            } else if (s.equals("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c")) {
                Popup.cache.remove(skill);
                GameControl.instance.sendToSubChannel(PacketBuilder.createPacket229(this.skillSlots.getSide(), (byte) skill.getCooldown()), false);
            } else if (s.equals("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c")) {
                // Puts the skill into owner7's slot, persists the SlotBank, refreshes the header
                // and leaves the window.
                this.owner7.setSlot(new CardItem(skill));
                if (skill.getTarget() == null) {
                    this.useItem(skill);
                }
                SlotBank.instance.save();
                this.owner7.refreshHeader();
                this.back();
            }
        } else if (widget instanceof Button2) {
            switch (((Button2) widget).getActionId()) {
                case 53: {
                    this.closeDialog();
                    return;
                }
                case 55: {
                    // Back first leaves info mode if it is on; only from mode 0 does it close the
                    // window.
                    if (this.menu.getMode() == 1) {
                        this.menu.setMode(0);
                        this.skillSlots.showSkillInfo();
                        return;
                    }
                    this.back();
                    return;
                }
                case 59: {
                    this.back();
                }
                default: {
                    return;
                }
            }
        }
    }

    private void useItem(Ability skill) {
        // Sends the skill's level and the character's current value for it as shorts, with flag 1,
        // on the sub-channel.
        GameControl.instance.sendToSubChannel(PacketBuilder.createPacket225((short) skill.getLevel(), (short) this.character.getByteAt(skill), (byte) 1), false);
    }

    protected final void handleKey(long keyCode) {
        int key;
        // The low 32 bits hold the key code; 42 is the '*' key code, and game actions 2 and 5
        // match MIDP's Canvas.LEFT and Canvas.RIGHT values.
        int n = gameAction(key = (int) keyCode);
        if (key == 42 || n == 2 || n == 5) {
            // Only events whose upper 32 bits equal 1 switch sides; other events for these keys
            // are consumed and never reach the base handler.
            if (keyCode >>> 32 == 1L) {
                // Toggles the side: a stored 1 selects 0, and any other value selects 1.
                this.skillList.setSelected(selectedIndex == 1 ? 0 : 1);
                selectedIndex = this.skillSlots.switchSide((byte) this.skillList.getSelected(), this);
            }
        } else {
            super.handleKey(keyCode);
        }
    }

    public final void setOwner(MainMenu owner7) {
        this.owner7 = owner7;
    }

    private void selectSlot(int index) {
        // eight shortcut slots per page
        SlotBank.instance.getSlots()[(SlotBank.instance.getPage() << 3) + index] = new CardItem(this.selectedSlot);
        // A skill without a target is also reported with a use packet when it is bound.
        if (this.selectedSlot.getTarget() == null) {
            this.useItem(this.selectedSlot);
        }
        SlotBank.instance.save();
        this.closeDialog();
    }
}
