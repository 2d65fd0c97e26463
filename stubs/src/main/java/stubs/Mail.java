package stubs;

import java.io.IOException;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Mail on the game server: a page of the list, reading a mail, taking its items and money into
 * the bag, deleting, sending one with items from the bag and gold (and a sum the receiver pays
 * on taking), and the clan head's mail to the whole clan. A played character answers a mail with
 * one of its own that gives back what came with it.
 */
final class Mail implements Handler {
    /** How long a mail is kept. */
    static final long KEPT_MS = 30L * 24 * 3600 * 1000;
    /** Mail.state as the list shows it: unread, read, unread and read with items or money. */
    static final byte UNREAD = 0, READ = 1, UNREAD_WITH = 3, READ_WITH = 4;

    static final class Letter {
        long id;
        long to;
        String from;
        String subject;
        String body;
        /** 0 from the game, 1 from a player (the list offers a reply). */
        byte folder;
        boolean read;
        long[] items = new long[0];
        int[] counts = new int[0];
        int gold;
        /** What the receiver pays the sender on taking the items. */
        int due;
        long sent;

        boolean holds() {
            return this.items.length > 0 || this.gold > 0;
        }

        byte state() {
            return this.holds() ? (this.read ? READ_WITH : UNREAD_WITH) : (this.read ? READ : UNREAD);
        }
    }

    private final State state;
    private final Items items;
    private final Clans clans;
    /** Every letter kept, oldest first. */
    private final Vector letters = new Vector();

    Mail(State state, Items items, Clans clans) {
        this.state = state;
        this.items = items;
        this.clans = clans;
    }

    Mail register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.MAIL_LIST, MessageCodes.MAIL_GET, MessageCodes.MAIL_DELETE, MessageCodes.MAIL_GETOUT_ARTICLE,
            MessageCodes.MAIL_SEND, MessageCodes.MAIL_SEND_ARTICLE,
        };
        dispatcher.add(codes, this);
        return this;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        Wire.In in = request.in;
        synchronized (this.state) {
            Role me = link.kind == Link.GAME ? link.role : null;
            if (me == null) {
                return;
            }
            switch (request.code) {
            case MessageCodes.MAIL_LIST:
                Items.later(request, MessageCodes.MAIL_LIST_RES, this.page(me, in.readInt(), in.readInt()));
                break;
            case MessageCodes.MAIL_GET: {
                Letter l = this.letter(me, in.readLong());
                if (l != null) {
                    l.read = true;
                    Items.later(request, MessageCodes.MAIL_GET_RES, new Wire.Out().putByte(l.state()).putUTF(l.subject).putUTF(l.from)
                            .putLong(l.sent).putUTF(l.body).putLongs(l.items).putInts(l.counts).putInt(l.gold).putInt(0)
                            .putLong(l.sent).putLong(l.sent + KEPT_MS).putInt(l.due));
                }
                break;
            }
            case MessageCodes.MAIL_DELETE: {
                Letter l = this.letter(me, in.readLong());
                this.letters.removeElement(l);
                request.reply(MessageCodes.MAIL_DELETE_RES, new Wire.Out().putUTF(""));
                break;
            }
            case MessageCodes.MAIL_GETOUT_ARTICLE:
                request.reply(MessageCodes.MAIL_GETOUT_ARTICLE_RES, new Wire.Out().putUTF(this.take(link, this.letter(me, in.readLong()))));
                break;
            case MessageCodes.MAIL_SEND: {
                // the clan head's mail to all members
                in.readByte();
                String subject = in.readUTF();
                String body = in.readUTF();
                Vector members = this.clans.members(me);
                for (int i = 0; i < members.size(); i++) {
                    Role r = this.state.roleById(me.server, ((Long) members.elementAt(i)).longValue());
                    if (r != null && r != me) {
                        this.post(me.name, (byte) 1, r, subject, body, new long[0], new int[0], 0, 0);
                    }
                }
                this.hint(me, members.size() > 1 ? "Письмо отправлено клану" : "В клане некому писать");
                break;
            }
            case MessageCodes.MAIL_SEND_ARTICLE:
                this.send(link, in.readUTF(), in.readUTF(), in.readUTF(), in.readInts(), in.readInts(), in.readInt(), in.readInt());
                break;
            }
        }
    }

    private Letter letter(Role me, long id) {
        for (int i = 0; i < this.letters.size(); i++) {
            Letter l = (Letter) this.letters.elementAt(i);
            if (l.id == id && l.to == me.id) {
                return l;
            }
        }
        return null;
    }

    /** MAIL_LIST_RES: ids, folders, states, subjects, senders, expiry times, page count, page, sums due. */
    private Wire.Out page(Role me, int page, int rows) {
        Vector mine = new Vector();
        for (int i = this.letters.size() - 1; i >= 0; i--) {
            Letter l = (Letter) this.letters.elementAt(i);
            if (l.to == me.id) {
                mine.addElement(l);
            }
        }
        rows = Math.max(1, rows);
        int pages = (mine.size() + rows - 1) / rows;
        page = Math.max(0, Math.min(page, pages - 1));
        int first = page * rows;
        int n = Math.max(0, Math.min(rows, mine.size() - first));
        long[] ids = new long[n];
        byte[] folders = new byte[n];
        byte[] states = new byte[n];
        String[] subjects = new String[n];
        String[] senders = new String[n];
        long[] expiry = new long[n];
        int[] due = new int[n];
        for (int i = 0; i < n; i++) {
            Letter l = (Letter) mine.elementAt(first + i);
            ids[i] = l.id;
            folders[i] = l.folder;
            states[i] = l.state();
            subjects[i] = l.subject;
            senders[i] = l.from;
            expiry[i] = l.sent + KEPT_MS;
            due[i] = l.due;
        }
        return new Wire.Out().putLongs(ids).putBytes(folders).putBytes(states).putStrings(subjects).putStrings(senders)
                .putLongs(expiry).putInt(pages).putInt(page).putInts(due);
    }

    /** The items into the bag, the gold to the money (the sum due paid to the sender first); "" when done. */
    private String take(Link link, Letter l) {
        Role me = link.role;
        if (l == null || !l.holds()) {
            return "Вложений нет";
        }
        int free = 0;
        for (int i = 0; i < me.bag.length; i++) {
            if (me.bag[i] < 0) {
                free++;
            }
        }
        if (free < l.items.length) {
            return "В рюкзаке нет места";
        }
        if (l.due > 0) {
            if (!this.items.pay(link, Role.A_GOLD, l.due)) {
                return "Не хватает золота: нужно " + l.due;
            }
            Role sender = this.state.roleByName(me.server, l.from);
            if (sender != null) {
                this.post("Почта", (byte) 0, sender, "Оплата от " + me.name, me.name + " заплатил за вложение.", new long[0],
                        new int[0], l.due, 0);
            }
        }
        for (int i = 0; i < l.items.length; i++) {
            Items.giveToBag(link, l.items[i], l.counts[i]);
        }
        if (l.gold > 0) {
            this.items.pay(link, Role.A_GOLD, -l.gold);
        }
        l.items = new long[0];
        l.counts = new int[0];
        l.gold = 0;
        l.due = 0;
        return "";
    }

    /** MAIL_SEND_ARTICLE: to, subject, body, bag slots (-1 none) and counts, gold, sum due. */
    private void send(Link link, String to, String subject, String body, int[] slots, int[] counts, int gold, int due) {
        Role me = link.role;
        Role r = this.state.roleByName(me.server, to);
        String refusal = r == null ? "Игрока " + to + " нет" : r == me ? "Нельзя писать себе"
                : gold < 0 || due < 0 || gold > me.gold ? "Не хватает золота" : null;
        Vector ids = new Vector();
        for (int i = 0; refusal == null && i < slots.length; i++) {
            int s = slots[i];
            if (s >= 0 && (s >= me.bag.length || me.bag[s] < 0 || i >= counts.length || counts[i] <= 0 || counts[i] > me.bagCounts[s])) {
                refusal = "Вложение не найдено";
            } else if (s >= 0) {
                ids.addElement(new int[] {s, counts[i]});
            }
        }
        if (refusal != null) {
            link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(0).putUTF(refusal));
            return;
        }
        long[] items = new long[ids.size()];
        int[] n = new int[ids.size()];
        for (int i = 0; i < items.length; i++) {
            int[] slotCount = (int[]) ids.elementAt(i);
            n[i] = slotCount[1];
            items[i] = Items.takeFromBag(link, slotCount[0], slotCount[1]);
        }
        if (gold > 0) {
            this.items.pay(link, Role.A_GOLD, gold);
        }
        this.post(me.name, (byte) 1, r, subject, body, items, n, gold, due);
        this.hint(me, "Письмо для " + r.name + " отправлено");
        if (Social.played(r)) {
            // the played character reads it and answers, giving back what came with it
            this.post(r.name, (byte) 1, me, "Re: " + subject, "Спасибо за письмо, " + me.name + "! "
                    + (items.length > 0 || gold > 0 ? "Подарок возвращаю: оставь себе." : "Пиши ещё."), items, n, gold, 0);
        }
    }

    private void post(String from, byte folder, Role to, String subject, String body, long[] items, int[] counts, int gold, int due) {
        Letter l = new Letter();
        l.id = this.state.nextId();
        l.to = to.id;
        l.from = from;
        l.folder = folder;
        l.subject = subject;
        l.body = body;
        l.items = items;
        l.counts = counts;
        l.gold = gold;
        l.due = due;
        l.sent = System.currentTimeMillis();
        this.letters.addElement(l);
        this.hint(to, "Новое письмо от " + from + ": " + subject);
    }

    private void hint(Role to, String text) {
        Link link = Social.linkOf(this.state, to);
        if (link != null) {
            link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(1).putUTF(text));
        }
    }
}
