package stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * The ingot exchange on the game server (the trader's "Биржа слитков"): players trade ingots for
 * gold through orders. Placing an order (EXCHANGE_PLACE_ORDER) takes the gold (buying) or the
 * ingots (selling) from the character; it trades at once against the other side's orders at
 * their price, and what is left stays open, frozen. What a trade brings goes to the character's
 * exchange account, from which EXCHANGE_TAKE_MONEY takes it; cancelling (EXCHANGE_CANCEL_ORDER)
 * puts the frozen rest there too. EXCHANGE_OPEN / EXCHANGE_QUERY_MARKET show the account and the
 * order book, EXCHANGE_QUERY_ORDER the character's orders. A trader the stand-in plays keeps a
 * buy and a sell order in the book.
 */
final class Exchange implements Handler {
    /** The role id of the orders of the trader the stand-in plays. */
    static final long PLAYED = 0;
    /** Tax on what a sale brings, per mille. */
    static final int TAX = 20;

    /** An order: whose, buy or sell, gold per ingot, ingots ordered and still open, status, when. */
    private static final class Order {
        long id;
        long roleId;
        boolean sell;
        int price;
        int amount;
        int open;
        /** 0 open, 1 cancelled, 2 partly traded, 3 traded. */
        byte status;
        String when;
    }

    private final State state;
    private final Items items;
    private final Vector orders = new Vector();
    /** Exchange accounts by role id (Long): long[] {gold, ingots, frozen gold, frozen ingots}. */
    private final Hashtable accounts = new Hashtable();

    Exchange(State state, Items items) {
        this.state = state;
        this.items = items;
        this.order(PLAYED, false, 95, 50);
        this.order(PLAYED, true, 105, 50);
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.EXCHANGE_OPEN, MessageCodes.EXCHANGE_QUERY_MARKET, MessageCodes.EXCHANGE_QUERY_ORDER,
            MessageCodes.EXCHANGE_PLACE_ORDER, MessageCodes.EXCHANGE_TAKE_MONEY, MessageCodes.EXCHANGE_CANCEL_ORDER,
        };
        dispatcher.add(codes, this);
    }

    private Order order(long roleId, boolean sell, int price, int amount) {
        Order order = new Order();
        order.id = this.state.nextId();
        order.roleId = roleId;
        order.sell = sell;
        order.price = price;
        order.amount = amount;
        order.open = amount;
        order.when = new SimpleDateFormat("dd.MM HH:mm").format(new Date());
        this.orders.addElement(order);
        return order;
    }

    private long[] account(Role role) {
        long[] account = (long[]) this.accounts.get(new Long(role.id));
        if (account == null) {
            account = new long[4];
            this.accounts.put(new Long(role.id), account);
        }
        return account;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.role == null) {
            return;
        }
        Wire.In in = request.in;
        synchronized (this.state) {
            long[] account = this.account(link.role);
            switch (request.code) {
            case MessageCodes.EXCHANGE_OPEN:
            case MessageCodes.EXCHANGE_QUERY_MARKET:
                Items.later(request, MessageCodes.EXCHANGE_QUERY_MARKET_RES, this.balances(account).putInt(TAX)
                        .putLongs(this.book(true)).putLongs(this.book(false)));
                break;
            case MessageCodes.EXCHANGE_QUERY_ORDER: {
                in.readByte();
                this.list(request, in.readInt(), in.readInt());
                break;
            }
            case MessageCodes.EXCHANGE_PLACE_ORDER: {
                boolean sell = in.readByte() == 1;
                int price = in.readInt();
                int amount = in.readInt();
                this.place(link, account, sell, price, amount);
                request.reply(MessageCodes.EXCHANGE_PLACE_ORDER_RES, this.balances(account));
                break;
            }
            case MessageCodes.EXCHANGE_TAKE_MONEY: {
                int kind = in.readByte() == 0 ? 0 : 1;
                int amount = in.readInt();
                if (amount > 0 && amount <= account[kind]) {
                    account[kind] -= amount;
                    this.items.pay(link, kind == 0 ? Role.A_GOLD : Role.A_INGOTS, -amount);
                }
                request.reply(MessageCodes.EXCHANGE_TAKE_MONEY_RES, this.balances(account));
                break;
            }
            case MessageCodes.EXCHANGE_CANCEL_ORDER: {
                long id = in.readLong();
                for (int i = 0; i < this.orders.size(); i++) {
                    Order order = (Order) this.orders.elementAt(i);
                    if (order.id == id && order.roleId == link.role.id && order.open > 0 && order.status != 1) {
                        this.unfreeze(account, order);
                        order.status = 1;
                    }
                }
                request.reply(MessageCodes.EXCHANGE_CANCEL_ORDER_RES, this.balances(account));
                break;
            }
            }
        }
    }

    /** The account: gold, ingots, frozen gold, frozen ingots. */
    private Wire.Out balances(long[] account) {
        return new Wire.Out().putLong(account[0]).putLong(account[1]).putLong(account[2]).putLong(account[3]);
    }

    /** One side of the book: (price, ingots) pairs of the open orders, best first. */
    private long[] book(boolean sell) {
        Vector side = this.side(sell, -1, sell ? Integer.MAX_VALUE : 0);
        long[] pairs = new long[side.size() * 2];
        for (int i = 0; i < side.size(); i++) {
            Order order = (Order) side.elementAt(i);
            pairs[2 * i] = order.price;
            pairs[2 * i + 1] = order.open;
        }
        return pairs;
    }

    /** Open orders of one side that trade with a price (sells at most it, buys at least it) and are not
     * the role's, best price first. */
    private Vector side(boolean sell, long roleId, int price) {
        Vector result = new Vector();
        for (int i = 0; i < this.orders.size(); i++) {
            Order order = (Order) this.orders.elementAt(i);
            if (order.sell == sell && order.open > 0 && order.roleId != roleId && (sell ? order.price <= price : order.price >= price)
                    && order.status != 1) {
                int at = 0;
                while (at < result.size() && (sell ? ((Order) result.elementAt(at)).price <= order.price
                        : ((Order) result.elementAt(at)).price >= order.price)) {
                    at++;
                }
                result.insertElementAt(order, at);
            }
        }
        return result;
    }

    private void place(Link link, long[] account, boolean sell, int price, int amount) {
        Role role = link.role;
        if (price <= 0 || amount <= 0 || !this.items.pay(link, sell ? Role.A_INGOTS : Role.A_GOLD, sell ? amount : (long) price * amount)) {
            Items.hint(link, 0, sell ? "Не хватает слитков" : "Не хватает золота");
            return;
        }
        Order mine = this.order(role.id, sell, price, amount);
        Vector other = this.side(!sell, role.id, price);
        for (int i = 0; i < other.size() && mine.open > 0; i++) {
            Order theirs = (Order) other.elementAt(i);
            int n = Math.min(mine.open, theirs.open);
            mine.open -= n;
            theirs.open -= n;
            theirs.status = (byte) (theirs.open == 0 ? 3 : 2);
            if (sell) {
                account[0] += (long) theirs.price * n * (1000 - TAX) / 1000;
            } else {
                account[1] += n;
                account[0] += (long) (price - theirs.price) * n;
            }
            this.settle(theirs, n);
        }
        mine.status = (byte) (mine.open == 0 ? 3 : mine.open < amount ? 2 : 0);
        account[sell ? 3 : 2] += sell ? mine.open : (long) price * mine.open;
        Items.hint(link, 1, mine.open == 0 ? "Сделка совершена" : "Заказ выставлен");
    }

    /** The other side's share of a trade goes to its account (the stand-in's own trader has none). */
    private void settle(Order order, int n) {
        if (order.roleId == PLAYED) {
            return;
        }
        long[] account = (long[]) this.accounts.get(new Long(order.roleId));
        if (account != null) {
            if (order.sell) {
                account[3] -= n;
                account[0] += (long) order.price * n * (1000 - TAX) / 1000;
            } else {
                account[2] -= (long) order.price * n;
                account[1] += n;
            }
        }
    }

    private void unfreeze(long[] account, Order order) {
        if (order.sell) {
            account[3] -= order.open;
            account[1] += order.open;
        } else {
            account[2] -= (long) order.price * order.open;
            account[0] += (long) order.price * order.open;
        }
    }

    /** EXCHANGE_QUERY_ORDER_RES: first row, 0, number of orders, then per order id, price, ingots, ingots
     * traded, sell (1) or buy (0), status, when. */
    private void list(Request request, int first, int rows) throws IOException {
        Vector mine = new Vector();
        for (int i = 0; i < this.orders.size(); i++) {
            Order order = (Order) this.orders.elementAt(i);
            if (order.roleId == request.link.role.id) {
                mine.insertElementAt(order, 0);
            }
        }
        first = Math.max(0, Math.min(first, mine.size()));
        int n = Math.max(0, Math.min(Math.max(1, rows), mine.size() - first));
        long[] ids = new long[n];
        int[] prices = new int[n];
        int[] amounts = new int[n];
        int[] traded = new int[n];
        byte[] sells = new byte[n];
        byte[] status = new byte[n];
        String[] when = new String[n];
        for (int i = 0; i < n; i++) {
            Order order = (Order) mine.elementAt(first + i);
            ids[i] = order.id;
            prices[i] = order.price;
            amounts[i] = order.amount;
            traded[i] = order.amount - order.open;
            sells[i] = (byte) (order.sell ? 1 : 0);
            status[i] = order.status;
            when[i] = order.when;
        }
        request.reply(MessageCodes.EXCHANGE_QUERY_ORDER_RES, new Wire.Out().putInt(first).putInt(0).putInt(mine.size())
                .putLongs(ids).putInts(prices).putInts(amounts).putInts(traded).putBytes(sells).putBytes(status).putStrings(when));
    }
}
