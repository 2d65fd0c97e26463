package stubs;

import java.io.IOException;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * The auction on the game server (the trader's "Аукцион"): the category tables (AUCTION_TYPE_GET),
 * the lots a page at a time with the search form's filters (AUCTION_LIST), putting a bag slot up for
 * sale for a fee (AUCTION_SELL), bidding or buying out (AUCTION_BID) and taking a lot back
 * (AUCTION_CANCEL); AUCTION_HINT_RES tells how it went. A bid holds the bidder's gold until someone
 * bids more; a buy-out pays the seller. Two lots of a seller the stand-in plays are there from the
 * start.
 */
final class Auction implements Handler {
    static final int FEE_PERCENT = 5;
    static final long DAY = 86400000L;
    /** Categories (1 equipment by slot, 2 usable, 3 the rest), qualities (= rarity). */
    private static final int[] CATEGORIES = {1, 2, 3};
    private static final String[] CATEGORY_NAMES = {"Оборудование", "Расходники", "Материалы"};
    private static final String[] SUB_IDS = {"1,2,3", "1", ""};
    private static final String[] SUB_NAMES = {"Оружие,Шлем,Одежда", "Зелья", ""};
    private static final String[] QUALITIES = {"Обычное", "Хорошее"};

    /** A lot: the item and how many, the seller, prices, the best bid and its bidder, the end. */
    private static final class Lot {
        long id;
        Items.Article article;
        int count;
        long sellerId;
        String seller;
        int start;
        int buyout;
        int bid;
        long bidderId = -1;
        String bidder = "";
        long end;
    }

    private final State state;
    private final Items items;
    private final Vector lots = new Vector();

    Auction(State state, Items items) {
        this.state = state;
        this.items = items;
        this.add(items.create(Items.BLADE), 1, -1, "Лиса", 200, 500, 2);
        this.add(items.create(Items.POTION), 10, -1, "Лиса", 50, 80, 1);
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.AUCTION_TYPE_GET, MessageCodes.AUCTION_LIST, MessageCodes.AUCTION_SELL, MessageCodes.AUCTION_BID,
            MessageCodes.AUCTION_CANCEL,
        };
        dispatcher.add(codes, this);
    }

    private Lot add(Items.Article article, int count, long sellerId, String seller, int start, int buyout, int days) {
        Lot lot = new Lot();
        lot.id = this.state.nextId();
        lot.article = article;
        lot.count = count;
        lot.sellerId = sellerId;
        lot.seller = seller;
        lot.start = start;
        lot.buyout = buyout;
        lot.end = System.currentTimeMillis() + days * DAY;
        this.lots.addElement(lot);
        return lot;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.role == null) {
            return;
        }
        Wire.In in = request.in;
        synchronized (this.state) {
            switch (request.code) {
            case MessageCodes.AUCTION_TYPE_GET: {
                int[] qualities = {0, 1};
                request.reply(MessageCodes.AUCTION_TYPE_GET_RES, new Wire.Out().putInts(CATEGORIES).putStrings(CATEGORY_NAMES)
                        .putStrings(SUB_IDS).putStrings(SUB_NAMES).putInts(qualities).putStrings(QUALITIES).putInts(new int[] {0})
                        .putStrings(new String[] {"Любой"}).putInts(new int[] {0}).putStrings(new String[] {"Любая"}));
                break;
            }
            case MessageCodes.AUCTION_LIST: {
                int category = in.readInt();
                int sub = in.readInt();
                in.readInt();
                int quality = in.readInt();
                in.readInt();
                long seller = in.readLong();
                long bidder = in.readLong();
                String name = in.readUTF();
                in.readInt();
                this.list(request, category, sub, quality, seller, bidder, name, in.readInt(), in.readInt());
                break;
            }
            case MessageCodes.AUCTION_SELL: {
                int slot = in.readInt();
                long id = in.readInt();
                int count = in.readInt();
                in.readInt();
                int start = in.readInt();
                int buyout = in.readInt();
                this.sell(link, slot, id, count, start, buyout, in.readInt());
                break;
            }
            case MessageCodes.AUCTION_BID: {
                Lot lot = this.lot(in.readLong());
                this.bid(link, lot, in.readInt());
                break;
            }
            case MessageCodes.AUCTION_CANCEL: {
                Lot lot = this.lot(in.readLong());
                if (lot == null || lot.sellerId != link.role.id) {
                    hint(link, 9, "Это не ваш лот");
                } else if (!this.items.give(link, lot.article, lot.count)) {
                    hint(link, 9, "Рюкзак полон");
                } else {
                    this.refund(lot);
                    this.lots.removeElement(lot);
                    hint(link, 1, "");
                }
                break;
            }
            }
        }
    }

    private Lot lot(long id) {
        for (int i = 0; i < this.lots.size(); i++) {
            Lot lot = (Lot) this.lots.elementAt(i);
            if (lot.id == id) {
                return lot;
            }
        }
        return null;
    }

    private static int category(Items.Article a) {
        return a.layout == Items.GEAR ? 1 : a.layout == Items.USABLE ? 2 : 3;
    }

    private static int sub(Items.Article a) {
        return a.layout == Items.GEAR ? (a.slot == 0 ? 1 : a.slot == 1 ? 2 : 3) : 1;
    }

    /** AUCTION_LIST_RES: per lot id, item id, count, best bid, 0, level, seller, start price, current price,
     * buy-out, end, best bidder; then the fee in percent, the longest time in days, the number of pages. */
    private void list(Request request, int category, int sub, int quality, long seller, long bidder, String name, int page,
            int rows) {
        Vector found = new Vector();
        for (int i = 0; i < this.lots.size(); i++) {
            Lot lot = (Lot) this.lots.elementAt(i);
            Items.Article a = lot.article;
            if ((category < 0 || category(a) == category) && (sub < 0 || sub(a) == sub) && (quality < 0 || a.rarity == quality)
                    && (seller < 0 || lot.sellerId == seller) && (bidder < 0 || lot.bidderId == bidder)
                    && a.name.indexOf(name) >= 0) {
                found.addElement(lot);
            }
        }
        rows = Math.max(1, rows);
        int first = Math.max(0, page) * rows;
        int n = Math.max(0, Math.min(rows, found.size() - first));
        long[] ids = new long[n];
        long[] items = new long[n];
        int[] counts = new int[n];
        int[] bids = new int[n];
        String[] sellers = new String[n];
        int[] starts = new int[n];
        int[] current = new int[n];
        int[] buyouts = new int[n];
        long[] ends = new long[n];
        String[] bidders = new String[n];
        for (int i = 0; i < n; i++) {
            Lot lot = (Lot) found.elementAt(first + i);
            ids[i] = lot.id;
            items[i] = lot.article.id;
            counts[i] = lot.count;
            bids[i] = lot.bid;
            sellers[i] = lot.seller;
            starts[i] = lot.start;
            current[i] = Math.max(lot.start, lot.bid);
            buyouts[i] = lot.buyout;
            ends[i] = lot.end;
            bidders[i] = lot.bidder;
        }
        Items.later(request, MessageCodes.AUCTION_LIST_RES, new Wire.Out().putLongs(ids).putLongs(items).putInts(counts).putInts(bids)
                .putInts(new int[n]).putInts(new int[n]).putStrings(sellers).putInts(starts).putInts(current).putInts(buyouts)
                .putLongs(ends).putStrings(bidders).putInt(FEE_PERCENT).putInt(3).putInt((found.size() + rows - 1) / rows));
    }

    private void sell(Link link, int slot, long id, int count, int start, int buyout, int days) {
        Role role = link.role;
        int fee = start * FEE_PERCENT / 100;
        if (slot < 0 || slot >= role.bag.length || role.bag[slot] != id || count < 1 || count > role.bagCounts[slot]) {
            hint(link, 9, "Нет такого предмета");
        } else if (start < 1 || days < 1 || days > 3 || buyout > 0 && buyout < start) {
            hint(link, 9, "Неверная цена");
        } else if (!this.items.pay(link, Role.A_GOLD, fee)) {
            hint(link, 9, "Не хватает золота на сбор");
        } else {
            this.add(this.items.article(id), count, role.id, role.name, start, buyout, days);
            this.items.take(link, slot, count);
            hint(link, 0, "");
        }
    }

    private void bid(Link link, Lot lot, int price) {
        Role role = link.role;
        boolean buyout = lot != null && lot.buyout > 0 && price >= lot.buyout;
        if (lot == null || lot.sellerId == role.id) {
            hint(link, 9, lot == null ? "Лот уже продан" : "Это ваш лот");
        } else if (!buyout && price <= Math.max(lot.start, lot.bid)) {
            hint(link, 9, "Ставка должна быть выше текущей цены");
        } else if (role.gold < price || buyout && this.items.find(role, -1) < 0) {
            hint(link, 9, role.gold < price ? "Не хватает золота" : "Рюкзак полон");
        } else {
            this.refund(lot);
            this.items.pay(link, Role.A_GOLD, price);
            if (buyout) {
                this.items.give(link, lot.article, lot.count);
                this.lots.removeElement(lot);
                this.paySeller(lot, price);
                hint(link, 3, "");
            } else {
                lot.bid = price;
                lot.bidderId = role.id;
                lot.bidder = role.name;
                hint(link, 2, "");
            }
        }
    }

    /** Gives the held gold back to the best bidder. */
    private void refund(Lot lot) {
        if (lot.bidderId >= 0) {
            this.credit(lot.bidderId, lot.bid);
            lot.bidderId = -1;
            lot.bidder = "";
            lot.bid = 0;
        }
    }

    private void paySeller(Lot lot, int price) {
        if (lot.sellerId >= 0) {
            this.credit(lot.sellerId, price);
        }
    }

    /** Gold to a character, told to him if he is in the world. */
    private void credit(long roleId, int gold) {
        for (int i = 0; i < this.state.links.size(); i++) {
            Link link = (Link) this.state.links.elementAt(i);
            if (link.role != null && link.role.id == roleId) {
                this.items.pay(link, Role.A_GOLD, -gold);
                return;
            }
        }
        for (int i = 0; i < this.state.servers.length; i++) {
            Role role = this.state.roleById(this.state.servers[i], roleId);
            if (role != null) {
                role.gold += gold;
            }
        }
    }

    /** AUCTION_HINT_RES: 0 put up, 1 taken back, 2 bid, 3 bought, else the text. */
    private static void hint(Link link, int what, String text) {
        link.pushQuietly(MessageCodes.AUCTION_HINT_RES, new Wire.Out().putByte(what).putUTF(text));
    }
}
