package stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Recharge, on the game server: a stand-in for billing that takes no payment. The client opens it
 * as the NPC dialog of id -100 (QUERY_WINDOW); its options ask for the card top-up options
 * (GET_CARD_CHARGE_INFO_RES) or the SMS ones (GET_SMS_CHARGE_INFO_RES) or open the history. Every
 * card or SMS top-up (CARD_SAVING, SMS_SAVING) is refused as unpaid (CARD_SAVING_RES with a
 * failure) and kept in the account's history (Account.topUps; SAVING_HISTORY, newest first, a page
 * at a time).
 */
final class Recharge implements Handler {
    /** The NPC id the client's "Перезарядка" and "Слиток пополнений" open. */
    static final long NPC_ID = -100;
    static final int PAGE = 5;

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.QUERY_WINDOW, MessageCodes.NPC_OPTION, MessageCodes.CARD_SAVING, MessageCodes.SMS_SAVING,
            MessageCodes.SAVING_HISTORY,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.account == null) {
            return;
        }
        Wire.In in = request.in;
        switch (request.code) {
        case MessageCodes.QUERY_WINDOW:
            if (in.readLong() == NPC_ID) {
                this.dialog(request);
            }
            break;
        case MessageCodes.NPC_OPTION:
            if (in.readLong() == NPC_ID) {
                in.readInt();
                if (in.readInt() == 0) {
                    this.cardOptions(request);
                } else {
                    this.smsOptions(request);
                }
            }
            break;
        case MessageCodes.CARD_SAVING: {
            in.readUTF();
            in.readByte();
            in.readUTF();
            byte kind = in.readByte();
            this.refuse(request, CARD_NAMES[kind >= 0 && kind < CARD_NAMES.length ? kind : 0] + ", " + in.readUTF());
            break;
        }
        case MessageCodes.SMS_SAVING: {
            in.readUTF();
            in.readByte();
            in.readUTF();
            int service = in.readInt();
            int operator = in.readInt();
            int amount = in.readInt();
            this.refuse(request, "СМС " + SMS_SERVICES[service >= 0 && service < SMS_SERVICES.length ? service : 0] + ", "
                + SMS_OPERATORS[operator >= 0 && operator < SMS_OPERATORS.length ? operator : 0] + ", " + amount);
            break;
        }
        case MessageCodes.SAVING_HISTORY:
            this.history(request, in.readInt());
            break;
        }
    }

    /** QUERY_WINDOW_RES: SessionInfo, then the options (ItemRecord: int icon, String name, int price, byte type, int weight). */
    private void dialog(Request request) throws IOException {
        Wire.Out out = new Wire.Out();
        out.putLong(NPC_ID).putUTF("Перезарядка").putUTF("Пополнение счёта слитками: картой или СМС.")
            .putBytes(new byte[0]).putInt(0).putInt(0).putInt(0).putBoolean(false).putBoolean(false);
        out.putCount(3);
        out.putInt(-1).putUTF("Карта").putInt(0).putByte(1).putInt(0);
        out.putInt(-1).putUTF("СМС").putInt(0).putByte(1).putInt(0);
        // type 3, function 8: the client opens its history window
        out.putInt(-1).putUTF("История").putInt(0).putByte(3).putInt(8);
        request.reply(MessageCodes.QUERY_WINDOW_RES, out);
    }

    private static final String[] CARD_NAMES = {"Игровая карта", "Телефонная карта"};

    /** GET_CARD_CHARGE_INFO_RES: kind names, kind codes, a hint per kind, face values and their texts (":" between). */
    private void cardOptions(Request request) throws IOException {
        Wire.Out out = new Wire.Out();
        out.putStrings(CARD_NAMES);
        out.putBytes(new byte[] {0, 1});
        out.putStrings(new String[] {"Номер карты 16 цифр, пароль 8 цифр", "Номер карты 17 цифр, пароль 18 цифр"});
        out.putStrings(new String[] {"10:30:50", "10:20:50:100"});
        out.putStrings(new String[] {"100 слитков:300 слитков:500 слитков",
            "100 слитков:200 слитков:500 слитков:1000 слитков"});
        request.reply(MessageCodes.GET_CARD_CHARGE_INFO_RES, out);
    }

    /** The first has a price list, the second (no price string) takes a free amount. */
    private static final String[] SMS_SERVICES = {"Месячный пакет", "Слитки"};
    private static final String[] SMS_OPERATORS = {"Оператор 1", "Оператор 2"};

    /** GET_SMS_CHARGE_INFO_RES: services (names, texts, ids), their prices in cents (":" between),
     * operators (names, texts, ids), a free amount's first, step and last value in cents, hints.
     * A service past the end of the price list takes a free amount. */
    private void smsOptions(Request request) throws IOException {
        Wire.Out out = new Wire.Out();
        out.putStrings(SMS_SERVICES);
        out.putStrings(new String[] {"30 дней двойного опыта", "1 рубль = 10 слитков"});
        out.putInts(new int[] {0, 1});
        out.putStrings(new String[] {"1500"});
        out.putStrings(SMS_OPERATORS);
        out.putStrings(new String[] {"Плата снимается со счёта телефона", "Плата снимается со счёта телефона"});
        out.putInts(new int[] {0, 1});
        out.putInt(100).putInt(100).putInt(1000);
        out.putStrings(new String[] {"Помощь: "});
        out.putStrings(new String[] {"слитки зачисляются после оплаты"});
        request.reply(MessageCodes.GET_SMS_CHARGE_INFO_RES, out);
    }

    /** CARD_SAVING_RES: byte result (0 = done), String message. No payment is ever taken. */
    private void refuse(Request request, String what) throws IOException {
        String record = new SimpleDateFormat("dd.MM HH:mm").format(new Date()) + " " + what + ": не оплачено";
        request.link.account.topUps.addElement(record);
        StandIn.log(request.link + ": recharge refused (" + what + ")");
        request.reply(MessageCodes.CARD_SAVING_RES, new Wire.Out().putByte(1).putUTF("Не оплачено: пополнение не принято."));
    }

    /** SAVING_HISTORY_RES: the records of the page (newest first), the number of pages, the page. */
    private void history(Request request, int page) throws IOException {
        String[] records;
        int pages;
        Vector list = request.link.account.topUps;
        synchronized (list) {
            int size = list.size();
            pages = (size + PAGE - 1) / PAGE;
            int first = page * PAGE;
            records = new String[page < 0 || first >= size ? 0 : Math.min(PAGE, size - first)];
            for (int i = 0; i < records.length; i++) {
                records[i] = (String) list.elementAt(size - 1 - first - i);
            }
        }
        request.reply(MessageCodes.SAVING_HISTORY_RES, new Wire.Out().putStrings(records).putInt(pages).putInt(page));
    }
}
