package stubs;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Trade between two characters on the game server. TRADE_REQUEST asks another player: a player
 * in the world gets CREATE_DEAL_REQ and answers with TRADE_ACCEPT or TRADE_CANCEL; a character the
 * stand-in plays (account "stand-in") accepts at once, offers one item of its bag and some gold,
 * and locks and confirms when the other side does. Both sides then offer bag slots
 * (TRADE_ADD_ITEM, TRADE_REMOVE_ITEM) and gold (TRADE_MONEY), lock (TRADE_LOCK) and confirm
 * (TRADE_CONFIRM); a change of an offer unlocks both. Each change is shown to both sides with
 * DEAL_UPDATE_REQ; when both have confirmed, the items and the gold change hands (DEAL_MAKED_REQ),
 * and TRADE_CANCEL ends it (DEAL_CANCEL_REQ).
 */
final class Trade implements Handler {
    /** Items one side may offer. */
    static final int MAX_OFFER = 6;
    /** What the played character offers: a template from its bag and gold. */
    static final int PLAYED_GOLD = 30;

    /** A deal: the two sides (0 asked first), their links (null: played by the stand-in), what each
     * offers (int[] {bag slot, count}), gold, locked, confirmed; accepted once both are in. */
    private static final class Deal {
        final Role[] roles = new Role[2];
        final Link[] links = new Link[2];
        final Vector[] offers = {new Vector(), new Vector()};
        final int[] gold = new int[2];
        final boolean[] locked = new boolean[2];
        final boolean[] confirmed = new boolean[2];
        boolean accepted;
    }

    private final State state;
    private final Items items;
    /** Deals by the id (Long) of each side's role. */
    private final Hashtable deals = new Hashtable();

    Trade(State state, Items items) {
        this.state = state;
        this.items = items;
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.TRADE_REQUEST, MessageCodes.TRADE_ACCEPT, MessageCodes.TRADE_CANCEL, MessageCodes.TRADE_LOCK,
            MessageCodes.TRADE_CONFIRM, MessageCodes.TRADE_ADD_ITEM, MessageCodes.TRADE_MONEY, MessageCodes.TRADE_REMOVE_ITEM,
            Dispatcher.LINK_CLOSED,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.role == null) {
            return;
        }
        Wire.In in = request.in;
        synchronized (this.state) {
            Role me = link.role;
            Deal deal = (Deal) this.deals.get(new Long(me.id));
            int side = deal == null ? -1 : deal.roles[0] == me ? 0 : 1;
            switch (request.code) {
            case MessageCodes.TRADE_REQUEST:
                this.ask(link, in.readLong());
                break;
            case MessageCodes.TRADE_ACCEPT:
                in.readLong();
                if (deal != null && side == 1 && !deal.accepted) {
                    this.open(deal);
                }
                break;
            case MessageCodes.TRADE_CANCEL:
            case Dispatcher.LINK_CLOSED:
                if (deal != null) {
                    this.end(deal, MessageCodes.DEAL_CANCEL_REQ);
                }
                break;
            case MessageCodes.TRADE_ADD_ITEM: {
                int slot = in.readInt();
                long id = in.readLong();
                int count = in.readInt();
                if (deal != null && deal.accepted && deal.offers[side].size() < MAX_OFFER && slot >= 0 && slot < me.bag.length
                        && me.bag[slot] == id && id >= 0 && count > 0 && count <= me.bagCounts[slot] && this.offered(deal, side, slot) < 0) {
                    deal.offers[side].addElement(new int[] {slot, count});
                    this.changed(deal);
                }
                break;
            }
            case MessageCodes.TRADE_REMOVE_ITEM: {
                int index = in.readInt();
                if (deal != null && deal.accepted && index >= 0 && index < deal.offers[side].size()) {
                    deal.offers[side].removeElementAt(index);
                    this.changed(deal);
                }
                break;
            }
            case MessageCodes.TRADE_MONEY: {
                int gold = in.readInt();
                if (deal != null && deal.accepted && gold >= 0 && gold <= me.gold) {
                    deal.gold[side] = gold;
                    this.changed(deal);
                }
                break;
            }
            case MessageCodes.TRADE_LOCK:
                if (deal != null && deal.accepted) {
                    deal.locked[side] = true;
                    if (deal.links[1 - side] == null) {
                        deal.locked[1 - side] = true;
                    }
                    this.update(deal);
                }
                break;
            case MessageCodes.TRADE_CONFIRM:
                if (deal != null && deal.locked[0] && deal.locked[1]) {
                    deal.confirmed[side] = true;
                    if (deal.links[1 - side] == null) {
                        deal.confirmed[1 - side] = true;
                    }
                    if (deal.confirmed[0] && deal.confirmed[1]) {
                        this.make(deal);
                    }
                }
                break;
            }
        }
    }

    /** TRADE_REQUEST: CREATE_DEAL_REQ (the asker's id) to a player, or a played character's acceptance. */
    private void ask(Link link, long otherId) {
        Role other = this.state.roleById(link.server, otherId);
        if (other == null || other == link.role || this.deals.get(new Long(link.role.id)) != null
                || this.deals.get(new Long(otherId)) != null) {
            Items.hint(link, 1, "Торговля сейчас невозможна");
            return;
        }
        Link otherLink = null;
        for (int i = 0; i < this.state.links.size(); i++) {
            Link l = (Link) this.state.links.elementAt(i);
            if (l.inWorld && l.role == other) {
                otherLink = l;
            }
        }
        if (otherLink == null && !Sight.ACCOUNT.equals(other.account)) {
            Items.hint(link, 1, other.name + " не в игре");
            return;
        }
        Deal deal = new Deal();
        deal.roles[0] = link.role;
        deal.links[0] = link;
        deal.roles[1] = other;
        deal.links[1] = otherLink;
        this.deals.put(new Long(link.role.id), deal);
        this.deals.put(new Long(other.id), deal);
        if (otherLink != null) {
            otherLink.pushQuietly(MessageCodes.CREATE_DEAL_REQ, new Wire.Out().putLong(link.role.id));
            return;
        }
        this.items.kit(other);
        this.open(deal);
        // the played character offers the first item of its bag and some gold
        for (int i = 0; i < other.bag.length; i++) {
            if (other.bag[i] >= 0) {
                deal.offers[1].addElement(new int[] {i, 1});
                break;
            }
        }
        deal.gold[1] = (int) Math.min(PLAYED_GOLD, other.gold);
        this.update(deal);
    }

    /** DEAL_CREATED_REQ (the other side's id) to both: the trade windows open. */
    private void open(Deal deal) {
        deal.accepted = true;
        for (int i = 0; i < 2; i++) {
            if (deal.links[i] != null) {
                deal.links[i].pushQuietly(MessageCodes.DEAL_CREATED_REQ, new Wire.Out().putLong(deal.roles[1 - i].id));
            }
        }
    }

    private int offered(Deal deal, int side, int slot) {
        for (int i = 0; i < deal.offers[side].size(); i++) {
            if (((int[]) deal.offers[side].elementAt(i))[0] == slot) {
                return i;
            }
        }
        return -1;
    }

    /** An offer changed: nobody stays locked. */
    private void changed(Deal deal) {
        for (int i = 0; i < 2; i++) {
            deal.locked[i] = false;
            deal.confirmed[i] = false;
        }
        this.update(deal);
    }

    /** DEAL_UPDATE_REQ to each side: own item ids, counts, gold, bag slots, locked; then the other side's
     * item ids, counts, gold, locked. */
    private void update(Deal deal) {
        for (int i = 0; i < 2; i++) {
            if (deal.links[i] == null) {
                continue;
            }
            Wire.Out out = new Wire.Out();
            this.offer(out, deal, i, true);
            this.offer(out, deal, 1 - i, false);
            deal.links[i].pushQuietly(MessageCodes.DEAL_UPDATE_REQ, out);
        }
    }

    private void offer(Wire.Out out, Deal deal, int side, boolean own) {
        Vector offer = deal.offers[side];
        long[] ids = new long[offer.size()];
        int[] counts = new int[offer.size()];
        int[] slots = new int[offer.size()];
        for (int i = 0; i < ids.length; i++) {
            int[] o = (int[]) offer.elementAt(i);
            slots[i] = o[0];
            ids[i] = deal.roles[side].bag[o[0]];
            counts[i] = o[1];
        }
        out.putLongs(ids).putInts(counts).putInt(deal.gold[side]);
        if (own) {
            out.putInts(slots);
        }
        out.putBoolean(deal.locked[side]);
    }

    /** Both confirmed: the offers change hands if each side has them and the room for what it gets. */
    private void make(Deal deal) {
        for (int side = 0; side < 2; side++) {
            Role role = deal.roles[side];
            int free = 0;
            for (int i = 0; i < role.bag.length; i++) {
                free += role.bag[i] < 0 ? 1 : 0;
            }
            if (role.gold < deal.gold[side] || free + deal.offers[side].size() < deal.offers[1 - side].size()) {
                this.end(deal, MessageCodes.DEAL_CANCEL_REQ);
                return;
            }
        }
        Items.Article[][] goods = new Items.Article[2][];
        int[][] counts = new int[2][];
        for (int side = 0; side < 2; side++) {
            Vector offer = deal.offers[side];
            goods[side] = new Items.Article[offer.size()];
            counts[side] = new int[offer.size()];
            for (int i = 0; i < offer.size(); i++) {
                int[] o = (int[]) offer.elementAt(i);
                goods[side][i] = this.items.article(deal.roles[side].bag[o[0]]);
                counts[side][i] = o[1];
                this.items.take(deal.roles[side], deal.links[side], o[0], o[1]);
            }
            this.items.pay(deal.roles[side], deal.links[side], Role.A_GOLD, deal.gold[side] - deal.gold[1 - side]);
        }
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < goods[1 - side].length; i++) {
                this.items.give(deal.roles[side], deal.links[side], goods[1 - side][i], counts[1 - side][i]);
            }
        }
        this.end(deal, MessageCodes.DEAL_MAKED_REQ);
    }

    private void end(Deal deal, int code) {
        for (int i = 0; i < 2; i++) {
            this.deals.remove(new Long(deal.roles[i].id));
            if (deal.links[i] != null) {
                deal.links[i].pushQuietly(code, new Wire.Out());
            }
        }
    }
}
