/*
 * Holds 16 quick-bar slots, shown eight per page, restores them from a saved byte blob and writes
 * them back. load decodes one tagged record per slot, resolving ability ids through two item
 * sources, and announces the slots over the game sub-channel. save encodes the same layout and
 * sends it as a raw packet. page selects which half the index-based getters address, and
 * togglePage switches between the two halves.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import module.GameControl;

public final class SlotBank {
    public SkillCaster profile;
    public boolean enabled;
    private int page;
    /**
     * Stays empty until load, which always replaces it with a 16-element array.
     */
    private Renderer2[] slots = new Renderer2[0];
    public static final SlotBank instance = new SlotBank();

    private SlotBank() {
    }

    public final Renderer2[] getSlots() {
        return this.slots;
    }

    /**
     * The index is page*8 + slotIndex; for example, page 1 and slot 2 give slots[10] and pass 51
     * to update.
     */
    public final void sendSlot(int slotIndex, GameScreen screen) {
        this.slots[(this.page << 3) + slotIndex].update(screen, slotIndex + 49);
    }

    public final Renderer2 getSlot(int idx) {
        return this.slots[(this.page << 3) + idx];
    }

    /**
     * Alternates between 0 and 1, matching two pages of eight in the 16-slot bank.
     */
    public final void togglePage() {
        if (this.page <= 0) {
            this.page++;
        } else {
            this.page = 0;
        }
    }

    public final int getPage() {
        return this.page;
    }

    /**
     * Every NamedSlot with a matching id gets the display, so duplicate ids share it.
     */
    public final void setDisplayById(long masterId, ValueReader display) {
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null && (this.slots[i] instanceof NamedSlot)) {
                NamedSlot namedSlot = (NamedSlot) this.slots[i];
                if (namedSlot.id == masterId) {
                    namedSlot.attachment = display;
                }
            }
        }
    }

    /**
     * The layout read is an enabled flag, then one tag byte per slot followed by that tag's
     * fields; unknown tags become default slots. Null or empty input leaves all 16 slots default
     * and sends no notifications.
     */
    public final void load(byte[] toLoad, IntArrayPair barmenItems, Pursuit owner) {
        this.slots = new Renderer2[16];
        if (toLoad != null && toLoad.length > 0) {
            DataInput di = new DataInputStream(new ByteArrayInputStream(toLoad));
            try {
                this.enabled = di.readBoolean();
                for (int i = 0; i < this.slots.length; i++) {
                    byte id = di.readByte();
                    switch (id) {
                        case 0:
                        default:
                            this.slots[i] = Renderer2.DEFAULT;
                            break;
                        case 1:
                            short level = di.readShort();
                            // Ability ids are looked up in valueSource first and then in
                            // indexSource; an id found in neither leaves the slot default.
                            Ability skill = barmenItems.valueSource.findItemById(level);
                            if (skill == null) {
                                skill = barmenItems.indexSource.findItemById(level);
                            }
                            if (skill != null) {
                                this.slots[i] = new CardItem(skill);
                                break;
                            } else {
                                this.slots[i] = Renderer2.DEFAULT;
                                break;
                            }
                        case 2:
                            long id2 = di.readLong();
                            short level2 = di.readShort();
                            String text = di.readUTF();
                            this.slots[i] = new NamedSlot(id2, level2, text);
                            // A request for the named slot's details is sent only when the control
                            // and its sub-channel both exist.
                            if (GameControl.instance != null && GameControl.instance.getSubChannel() != null) {
                                GameControl.instance.sendToSubChannel(PacketBuilder.createPacket253(id2), false);
                                break;
                            }
                            break;
                        case 3:
                            byte action = di.readByte();
                            this.slots[i] = new ActionItem(action);
                            break;
                        case 4:
                            StateSwitcher switcher = new StateSwitcher();
                            short size = di.readShort();
                            // At most five state ids are read, the same count that save always
                            // writes.
                            for (int j = 0; j < size && j < 5; j++) {
                                short level3 = di.readShort();
                                Ability skill2 = barmenItems.valueSource.findItemById(level3);
                                if (skill2 == null) {
                                    skill2 = barmenItems.indexSource.findItemById(level3);
                                }
                                if (skill2 == null) {
                                    switcher.states[j] = Renderer2.DEFAULT;
                                } else {
                                    switcher.states[j] = new CardItem(skill2);
                                }
                            }
                            this.slots[i] = switcher;
                            break;
                    }
                }
            } catch (IOException e) {
                // Any read failure, including a truncated blob, resets every slot to default. The
                // following notifyLoaded call then finds no CardItems and sends nothing.
                e.printStackTrace();
                clearSlots();
            }
            notifyLoaded(owner);
            return;
        }
        clearSlots();
    }

    /**
     * Sends one packet per CardItem carrying the card's level, the owner's byte for that card and
     * 1. Nothing is sent when there is no sub-channel.
     */
    public final void notifyLoaded(Pursuit owner) {
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] instanceof CardItem) {
                Ability s = ((CardItem) this.slots[i]).card;
                if (GameControl.instance != null && GameControl.instance.getSubChannel() != null) {
                    GameControl.instance.sendToSubChannel(PacketBuilder.createPacket225((short) s.getLevel(), (short) owner.getByteAt(s), (byte) 1), false);
                }
            }
        }
    }

    private void clearSlots() {
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = Renderer2.DEFAULT;
        }
    }

    /**
     * Writes the exact layout that load reads. Tag bytes go straight to baos while fields go
     * through dos; DataOutputStream adds no buffering, so the bytes stay in order.
     */
    public final void save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput dos = new DataOutputStream(baos);
        try {
            dos.writeBoolean(this.enabled);
            for (int i = 0; i < this.slots.length; i++) {
                if (this.slots[i] instanceof CardItem) {
                    CardItem cardItem = (CardItem) this.slots[i];
                    baos.write(1);
                    dos.writeShort(cardItem.card.getLevel());
                } else if (this.slots[i] instanceof NamedSlot) {
                    NamedSlot namedSlot = (NamedSlot) this.slots[i];
                    baos.write(2);
                    dos.writeLong(namedSlot.id);
                    dos.writeShort(namedSlot.kind);
                    dos.writeUTF(namedSlot.lookupKey);
                } else if (this.slots[i] instanceof ActionItem) {
                    ActionItem actionItem = (ActionItem) this.slots[i];
                    baos.write(3);
                    baos.write(actionItem.getActionType());
                } else if (this.slots[i] instanceof StateSwitcher) {
                    StateSwitcher switcher = (StateSwitcher) this.slots[i];
                    baos.write(4);
                    // The count is always 5, and any state that is not a CardItem is written as
                    // -1.
                    dos.writeShort(5);
                    for (int j = 0; j < 5; j++) {
                        int level = -1;
                        if (switcher.states[j] instanceof CardItem) {
                            CardItem state = (CardItem) switcher.states[j];
                            level = state.card.getLevel();
                        }
                        dos.writeShort(level);
                    }
                } else {
                    // Default slots and any other slot type are saved as tag 0.
                    baos.write(0);
                }
            }
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The packet is sent even when writing failed, in which case it holds only the bytes
        // written so far.
        GameControl.instance.sendToSubChannel(PacketBuilder.buildRaw(baos.toByteArray()), false);
    }
}
