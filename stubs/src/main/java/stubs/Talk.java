package stubs;

import java.io.IOException;

import unnamed.MessageCodes;

/**
 * The dialog of this area's NPC, the guide of the town (Sight.GUIDE), on the game server. FIRE on
 * it asks for its dialog (QUERY_WINDOW, answered by QUERY_WINDOW_RES); its options (NPC_OPTION)
 * are a trip to the field, asked first in a confirm window (CONFIRM_WINDOW_REQ, answered by
 * CONFIRM_WINDOW_ANSWER; the trip is a map change, Sight.travel), and an introduction typed into
 * an input window (INPUT_WINDOW_REQ, answered by INPUT_WINDOW_ANSWER with the text; the guide
 * greets back with a popup hint, HINT_REQ mode 0). The help of the quick menu ("Справка") is the
 * dialog of NPC id HELP: its topics, each a dialog of its own that leads back to the list.
 */
final class Talk implements Handler {
    /** The dialog's id (NPC_OPTION carries it back) and the ids of its confirm and input windows. */
    static final int DIALOG = 1;
    static final int TRIP_WINDOW = 1;
    static final int NAME_WINDOW = 2;
    private static final Object ASKED = new Object();
    /** The help's NPC id and its dialogs: the list of topics, one topic. */
    static final long HELP = -112;
    static final int TOPICS = 10;
    static final int TOPIC = 11;
    static final String[] TOPIC_NAMES = {"Передвижение", "Бой", "Смерть и воскрешение", "Карты"};
    static final String[] TOPIC_TEXTS = {
        "Клавиши направлений, джойстик на экране или касание карты ведут персонажа; двойное нажатие - бег.",
        "# выбирает цель, центральная клавиша действует на неё: атака, разговор, добыча. Навыки ставятся на клавиши 1-8 в окне навыков.",
        "Павший персонаж воскресает на месте или на точке прибытия карты.",
        "Клавиша 0 или касание малой карты открывает карту региона, меню \"Карта\" - карту мира. Дорога на восток ведёт из города в Поле.",
    };

    private final State state;
    private final Sight sight;

    Talk(State state, Sight sight) {
        this.state = state;
        this.sight = sight;
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.QUERY_WINDOW, MessageCodes.NPC_OPTION, MessageCodes.CONFIRM_WINDOW_ANSWER,
            MessageCodes.INPUT_WINDOW_ANSWER,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        Wire.In in = request.in;
        synchronized (this.state) {
            if (link.kind != Link.GAME || link.role == null || !link.inWorld) {
                return;
            }
            switch (request.code) {
            case MessageCodes.QUERY_WINDOW: {
                long npc = in.readLong();
                if (npc == Sight.GUIDE && this.near(link)) {
                    this.dialog(request);
                } else if (npc == HELP) {
                    this.help(request, -1);
                }
                break;
            }
            case MessageCodes.NPC_OPTION: {
                long npc = in.readLong();
                int dialog = in.readInt();
                int index = in.readInt();
                if (npc == Sight.GUIDE && dialog == DIALOG && this.near(link)) {
                    this.option(link, index);
                } else if (npc == HELP) {
                    this.help(request, dialog == TOPICS ? index : -1);
                }
                break;
            }
            case MessageCodes.CONFIRM_WINDOW_ANSWER:
                in.readLong();
                if (in.readInt() == TRIP_WINDOW && in.readInt() == 0 && link.data.remove(ASKED) != null) {
                    int[] place = this.sight.arrival(Sight.FIELD, link.role.map);
                    this.sight.travel(link, Sight.FIELD, place[0], place[1]);
                }
                break;
            case MessageCodes.INPUT_WINDOW_ANSWER:
                if (in.readInt() == NAME_WINDOW) {
                    String name = in.readUTF().trim();
                    link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(0)
                            .putUTF(name.length() == 0 ? "Проводник молча кивает." : "Рад знакомству, " + name + "!"));
                }
                break;
            }
        }
    }

    /** Whether the character stands near the guide. */
    private boolean near(Link link) {
        Mob guide = this.sight.creature(link.role.map, Sight.GUIDE);
        int[] at = this.sight.position(link.role);
        return guide != null && Math.abs(at[0] - guide.x) <= 160 && Math.abs(at[1] - guide.y) <= 160;
    }

    /** QUERY_WINDOW_RES: SessionInfo (npc id, title, text, portrait PNG, its size, dialog id, list quests,
     * close on a choice), then the options (ItemRecord: icon, text, price, type 1 = ask the server, weight). */
    private void dialog(Request request) throws IOException {
        Wire.Out out = new Wire.Out();
        out.putLong(Sight.GUIDE).putUTF("Проводник").putUTF("Дорога на восток ведёт в Поле. Могу проводить.")
                .putBytes(new byte[0]).putInt(0).putInt(0).putInt(DIALOG).putBoolean(false).putBoolean(true);
        out.putCount(2);
        out.putInt(-1).putUTF("В Поле").putInt(0).putByte(1).putInt(0);
        out.putInt(-1).putUTF("Представиться").putInt(0).putByte(1).putInt(0);
        request.reply(MessageCodes.QUERY_WINDOW_RES, out);
    }

    /** The help (QUERY_WINDOW_RES of NPC HELP): the topics (topic -1), or a topic's text and the way back. */
    private void help(Request request, int topic) throws IOException {
        Wire.Out out = new Wire.Out();
        if (topic < 0 || topic >= TOPIC_NAMES.length) {
            out.putLong(HELP).putUTF("Справка").putUTF("Выберите раздел.").putBytes(new byte[0]).putInt(0).putInt(0).putInt(TOPICS)
                    .putBoolean(false).putBoolean(false);
            out.putCount(TOPIC_NAMES.length);
            for (int i = 0; i < TOPIC_NAMES.length; i++) {
                out.putInt(-1).putUTF(TOPIC_NAMES[i]).putInt(0).putByte(1).putInt(0);
            }
        } else {
            out.putLong(HELP).putUTF(TOPIC_NAMES[topic]).putUTF(TOPIC_TEXTS[topic]).putBytes(new byte[0]).putInt(0).putInt(0).putInt(TOPIC)
                    .putBoolean(false).putBoolean(false);
            out.putCount(1).putInt(-1).putUTF("К разделам").putInt(0).putByte(1).putInt(0);
        }
        request.reply(MessageCodes.QUERY_WINDOW_RES, out);
    }

    /** NPC_OPTION: 0 asks whether to go (CONFIRM_WINDOW_REQ: window id, text, buttons), 1 asks the name
     * (INPUT_WINDOW_REQ: window id, title, text, input mode, max length, buttons, picture PNG). */
    private void option(Link link, int index) {
        if (index == 0) {
            link.data.put(ASKED, Boolean.TRUE);
            link.pushQuietly(MessageCodes.CONFIRM_WINDOW_REQ, new Wire.Out().putInt(TRIP_WINDOW).putUTF("Отправиться в Поле?")
                    .putStrings(new String[] {"Да", "Нет"}));
        } else if (index == 1) {
            link.pushQuietly(MessageCodes.INPUT_WINDOW_REQ, new Wire.Out().putInt(NAME_WINDOW).putUTF("Проводник")
                    .putUTF("Как вас зовут?").putByte(1).putByte(12).putUTF("OK").putUTF("Отмена").putBytes(new byte[0]));
        }
    }
}
