package stubs;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Quests, on the game server: the quest templates (QUERY_TASK, answered by TASK_QUERY_TASK_RES), the
 * quests a character has taken (TASK_QUERY_ENTITIES_RES once it stands in the world), taking, handing
 * in, dropping (TASK_ACTION, answered by TASK_SEND_ACTION_RES and TASK_SEND_ENTITY_REQ), the quests a
 * character may take (TRANSFER_LIST, answered by QUERY_AVAILABLE_TASKS_RES), and the progress of their
 * goals: talking to an NPC (its dialog, QUERY_WINDOW, which this class answers for its NPCs) and
 * killing monsters (killed(), called by the world area), pushed as TASK_SEND_ENTITY_REQ.
 * Its two town NPCs (creatures of the map) give and take the quests; their entries in the function-NPC
 * list carry the quests each character may take from them (FUNCTION_NPC_RES, pushed again when that
 * changes).
 */
public final class Quests implements Handler {
    /** The quest NPCs (creatures of MAP, added here): ids, names, positions in pixels. */
    public static final long[] IDS = {9101, 9102};
    public static final String[] NAMES = {"Старейшина", "Стражник"};
    public static final int[] XS = {480, 360};
    public static final int[] YS = {432, 480};
    public static final String MAP = "town";
    /** The monster the second quest asks to kill (the world area's), and where it roams. */
    public static final String MONSTER = Sight.WOLF;
    public static final int MONSTER_X = 600;
    public static final int MONSTER_Y = 560;

    /** Goal kinds (ItemInfo.category): kill monsters named by the title, talk to the NPC named so. */
    static final byte KILL = 0;
    static final byte TALK = 2;
    /** Entity states of TASK_SEND_ENTITY_REQ (and TASK_ACTION's operations 1..3). */
    static final byte PROGRESS = 0;
    static final byte TAKEN = 1;
    static final byte HANDED_IN = 2;
    static final byte DROPPED = 3;

    static final Quest[] QUESTS = {
        new Quest(101, "Знакомство", 0, 1, 0, 50, 100,
            "Старейшина просит вас познакомиться со стражником у западной дороги.",
            "Найдите стражника и поговорите с ним.", "Стражник ещё ждёт вас.", "Добро пожаловать в город!",
            new Goal(TALK, NAMES[1], 1, XS[1], YS[1])),
        new Quest(102, "Волки у дороги", 1, 1, 101, 120, 200,
            "Волки нападают на путников к югу от города.",
            "Убейте двух волков.", "Волки всё ещё рядом.", "Дорога снова безопасна.",
            new Goal(KILL, MONSTER, 2, MONSTER_X, MONSTER_Y)),
    };

    private static Quests instance;
    private final State state;
    /** Log by Role: what the character has taken and handed in. */
    private final Hashtable logs = new Hashtable();

    Quests(State state) {
        this.state = state;
        instance = this;
        MapInfo map = state.map(MAP);
        for (int i = 0; i < IDS.length; i++) {
            map.npcs.addElement(new Npc(i, null, null));
            map.creatures.addElement(Mob.npc(IDS[i], NAMES[i], XS[i], YS[i]));
        }
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.ENTER_GAME_DONE, MessageCodes.QUERY_TASK, MessageCodes.TASK_ACTION, MessageCodes.TRANSFER_LIST,
            MessageCodes.QUERY_WINDOW,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.role == null) {
            return;
        }
        Wire.In in = request.in;
        switch (request.code) {
        case MessageCodes.ENTER_GAME_DONE:
            this.taken(link);
            break;
        case MessageCodes.QUERY_TASK: {
            Quest quest = quest(in.readInt());
            if (quest != null) {
                request.reply(MessageCodes.TASK_QUERY_TASK_RES, quest.write(new Wire.Out()));
            }
            break;
        }
        case MessageCodes.TASK_ACTION: {
            byte op = in.readByte();
            this.act(request, op, quest(in.readInt()));
            break;
        }
        case MessageCodes.TRANSFER_LIST:
            this.available(request);
            break;
        case MessageCodes.QUERY_WINDOW:
            this.dialog(request, in.readLong());
            break;
        }
    }

    /** A monster named so was killed by the character of this link: its kill goals go on. */
    public static void killed(Link link, String monsterName) {
        if (instance != null) {
            instance.progress(link, KILL, monsterName);
        }
    }

    static Quest quest(int id) {
        for (int i = 0; i < QUESTS.length; i++) {
            if (QUESTS[i].id == id) {
                return QUESTS[i];
            }
        }
        return null;
    }

    private Log log(Role role) {
        Log log = (Log) this.logs.get(role);
        if (log == null) {
            log = new Log();
            this.logs.put(role, log);
        }
        return log;
    }

    /** TASK_QUERY_ENTITIES_RES: the quests taken, their groups and variants; then the quest NPCs. */
    private void taken(Link link) {
        Wire.Out out = new Wire.Out();
        Vector npcs;
        synchronized (this.state) {
            Log log = this.log(link.role);
            out.putStructs(log.taken);
            out.putCount(log.taken.size());
            for (int i = 0; i < log.taken.size(); i++) {
                out.putUTF(((Taken) log.taken.elementAt(i)).quest.group);
            }
            out.putCount(log.taken.size());
            for (int i = 0; i < log.taken.size(); i++) {
                out.putInt(0);
            }
            npcs = this.npcs(link.role);
        }
        link.pushQuietly(MessageCodes.TASK_QUERY_ENTITIES_RES, out);
        link.pushQuietly(MessageCodes.FUNCTION_NPC_RES, new Wire.Out().putStructs(npcs));
    }

    /** The quest NPCs' function-list entries as this character sees them. */
    private Vector npcs(Role role) {
        Vector npcs = new Vector();
        for (int i = 0; i < IDS.length; i++) {
            npcs.addElement(new Npc(i, this.log(role), role));
        }
        return npcs;
    }

    /** TASK_ACTION 1 take, 2 hand in, 3 drop (4 share is refused): TASK_SEND_ACTION_RES (0, or 1 and
     * why not), then the quest's new state (TASK_SEND_ENTITY_REQ), the rewards, the NPCs' quests. */
    private void act(Request request, byte op, Quest quest) throws IOException {
        Link link = request.link;
        String refusal = null;
        Taken entry = null;
        Wire.Out rewards = null;
        Vector npcs;
        synchronized (this.state) {
            Role role = link.role;
            Log log = this.log(role);
            Taken taken = quest == null ? null : log.find(quest.id);
            if (quest == null) {
                refusal = "Такого задания нет";
            } else if (op == TAKEN) {
                if (!log.mayTake(quest, role)) {
                    refusal = "Задание недоступно";
                } else {
                    entry = new Taken(quest);
                    log.taken.addElement(entry);
                }
            } else if (op == HANDED_IN || op == DROPPED) {
                if (taken == null || op == HANDED_IN && !taken.complete()) {
                    refusal = "Задание не выполнено";
                } else {
                    entry = taken;
                    log.taken.removeElement(taken);
                    if (op == HANDED_IN) {
                        log.done.addElement(new Integer(quest.id));
                        role.exp += quest.exp;
                        role.gold += quest.money;
                        rewards = new Wire.Out().putCount(2);
                        rewards.putByte(0).putLong(role.id).putInt(Role.A_EXP).putTagged(new Integer(role.exp));
                        rewards.putByte(0).putLong(role.id).putInt(Role.A_GOLD).putTagged(new Long(role.gold));
                    }
                }
            } else {
                refusal = "Этим заданием нельзя поделиться";
            }
            npcs = this.npcs(role);
        }
        request.reply(MessageCodes.TASK_SEND_ACTION_RES, new Wire.Out().putByte(refusal == null ? 0 : 1)
                .putUTF(refusal == null ? "" : refusal));
        if (entry != null) {
            link.push(MessageCodes.TASK_SEND_ENTITY_REQ, new Wire.Out().putByte(op).putStruct(entry));
            if (rewards != null) {
                link.push(MessageCodes.NOTIFY_SELFCHANGE_REQ, rewards);
            }
            link.push(MessageCodes.FUNCTION_NPC_RES, new Wire.Out().putStructs(npcs));
        }
    }

    /** QUERY_AVAILABLE_TASKS_RES: the quests the character may take (ItemStats: name, level, level
     * bands, map, the giver's x and y, kind 0). */
    private void available(Request request) throws IOException {
        Vector quests = new Vector();
        synchronized (this.state) {
            Log log = this.log(request.link.role);
            for (int i = 0; i < QUESTS.length; i++) {
                if (log.mayTake(QUESTS[i], request.link.role)) {
                    quests.addElement(QUESTS[i].offer());
                }
            }
        }
        request.reply(MessageCodes.QUERY_AVAILABLE_TASKS_RES, new Wire.Out().putStructs(quests));
    }

    /** QUERY_WINDOW of a quest NPC: talking to it is progress; its dialog lists its quests. */
    private void dialog(Request request, long npcId) throws IOException {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == npcId) {
                this.progress(request.link, TALK, NAMES[i]);
                request.reply(MessageCodes.QUERY_WINDOW_RES, new Wire.Out().putLong(npcId).putUTF(NAMES[i])
                        .putUTF(i == 0 ? "Здравствуй, путник." : "Стой! Кто идёт?").putBytes(new byte[0])
                        .putInt(0).putInt(0).putInt(0).putBoolean(true).putBoolean(true).putCount(0));
            }
        }
    }

    /** One more of each unfinished goal of this kind and name; TASK_SEND_ENTITY_REQ for each quest
     * that went on. */
    private void progress(Link link, byte kind, String name) {
        Vector changed = new Vector();
        synchronized (this.state) {
            if (link.role == null) {
                return;
            }
            Log log = this.log(link.role);
            for (int i = 0; i < log.taken.size(); i++) {
                Taken taken = (Taken) log.taken.elementAt(i);
                for (int j = 0; j < taken.quest.goals.length; j++) {
                    Goal goal = taken.quest.goals[j];
                    if (goal.kind == kind && goal.name.equals(name) && taken.progress[j] < goal.count) {
                        taken.progress[j]++;
                        changed.addElement(new Wire.Out().putByte(PROGRESS).putStruct(taken));
                    }
                }
            }
        }
        for (int i = 0; i < changed.size(); i++) {
            link.pushQuietly(MessageCodes.TASK_SEND_ENTITY_REQ, (Wire.Out) changed.elementAt(i));
        }
    }

    /** What a character has taken (Taken) and handed in (Integer ids). */
    static final class Log {
        final Vector taken = new Vector();
        final Vector done = new Vector();

        Taken find(int id) {
            for (int i = 0; i < this.taken.size(); i++) {
                if (((Taken) this.taken.elementAt(i)).quest.id == id) {
                    return (Taken) this.taken.elementAt(i);
                }
            }
            return null;
        }

        boolean mayTake(Quest quest, Role role) {
            return this.find(quest.id) == null && !this.done.contains(new Integer(quest.id)) && role.level >= quest.level
                    && (quest.after == 0 || this.done.contains(new Integer(quest.after)));
        }
    }

    /** A quest taken: the TaskEntity (id, state, progress of each goal, no deadline, no repeats). */
    static final class Taken implements Wire.Struct {
        final Quest quest;
        final short[] progress;

        Taken(Quest quest) {
            this.quest = quest;
            this.progress = new short[quest.goals.length];
        }

        boolean complete() {
            for (int i = 0; i < this.progress.length; i++) {
                if (this.progress[i] < this.quest.goals[i].count) {
                    return false;
                }
            }
            return true;
        }

        public void write(Wire.Out out) {
            out.putInt(this.quest.id).putByte(0).putShorts(this.progress).putLong(0).putInt(0);
        }
    }

    /** A goal (ItemInfo): its kind, the monster or NPC it names, how many, where (map, x, y). */
    static final class Goal implements Wire.Struct {
        final byte kind;
        final String name;
        final int count;
        final int x;
        final int y;

        Goal(byte kind, String name, int count, int x, int y) {
            this.kind = kind;
            this.name = name;
            this.count = count;
            this.x = x;
            this.y = y;
        }

        public void write(Wire.Out out) {
            out.putByte(this.kind).putUTF(this.name).putShort(this.count).putUTF(MAP).putInt(this.x).putInt(this.y)
                    .putUTF(this.kind == KILL ? "Убить " : "").putStrings(new String[0]);
        }
    }

    /** A quest template: given by NPC giver, handed in to NPC taker, open from a level and after
     * another quest; exp and money as rewards; its texts; its goals. */
    static final class Quest {
        final int id;
        final String name;
        final String group = "Основные";
        final int giver;
        final int taker;
        final int level = 1;
        final int after;
        final int exp;
        final int money;
        final String description;
        final String detail;
        final String unfinished;
        final String finished;
        final Goal[] goals;

        Quest(int id, String name, int giver, int taker, int after, int exp, int money, String description, String detail,
                String unfinished, String finished, Goal goal) {
            this.id = id;
            this.name = name;
            this.giver = giver;
            this.taker = taker;
            this.after = after;
            this.exp = exp;
            this.money = money;
            this.description = description;
            this.detail = detail;
            this.unfinished = unfinished;
            this.finished = finished;
            this.goals = new Goal[] {goal};
        }

        short[] bands() {
            return new short[] {(short) this.level, (short) this.level, (short) (this.level + 3), (short) (this.level + 6),
                (short) (this.level + 10)};
        }

        /** TASK_QUERY_TASK_RES: the UnitInfo then its goals. */
        Wire.Out write(Wire.Out out) {
            out.putInt(this.id).putUTF(this.name).putInt(this.level).putShorts(this.bands()).putUTF(this.group).putByte(0)
                    .putUTF(NAMES[this.taker]).putUTF(MAP).putInt(XS[this.taker]).putInt(YS[this.taker])
                    .putUTF(this.description).putUTF(this.detail).putUTF(this.unfinished).putUTF(this.finished).putUTF("")
                    .putLong(0).putInt(this.money).putInt(this.exp).putLongs(new long[0]).putBytes(new byte[0])
                    .putStrings(new String[0]).putInts(new int[0]).putBoolean(false).putInt(0).putInt(0).putInt(0).putInt(0)
                    .putUTF("").putInt(0).putInt(0);
            out.putCount(this.goals.length);
            for (int i = 0; i < this.goals.length; i++) {
                this.goals[i].write(out);
            }
            return out;
        }

        /** ItemStats for the list of quests to take: name, level, level bands, map, giver's x, y, kind. */
        Wire.Struct offer() {
            final Quest quest = this;
            return new Wire.Struct() {
                public void write(Wire.Out out) {
                    out.putUTF(quest.name).putInt(quest.level).putShorts(quest.bands()).putUTF(MAP).putInt(XS[quest.giver])
                            .putInt(YS[quest.giver]).putByte(0);
                }
            };
        }
    }

    /** A quest NPC's function-list entry (ItemData): id, the quests to take from it and 0 for each,
     * no costs, name, title, kind 1, x, y. Without a log: the quests a new character may take. */
    static final class Npc implements Wire.Struct {
        final int index;
        final Log log;
        final Role role;

        Npc(int index, Log log, Role role) {
            this.index = index;
            this.log = log;
            this.role = role;
        }

        public void write(Wire.Out out) {
            Vector ids = new Vector();
            for (int i = 0; i < QUESTS.length; i++) {
                Quest quest = QUESTS[i];
                if (quest.giver == this.index && (this.log == null ? quest.after == 0 : this.log.mayTake(quest, this.role))) {
                    ids.addElement(new Integer(quest.id));
                }
            }
            out.putLong(IDS[this.index]).putCount(ids.size());
            for (int i = 0; i < ids.size(); i++) {
                out.putInt(((Integer) ids.elementAt(i)).intValue());
            }
            out.putBytes(new byte[ids.size()]).putInts(new int[0]).putUTF(NAMES[this.index]).putUTF("Задания").putByte(1)
                    .putInt(XS[this.index]).putInt(YS[this.index]);
        }
    }
}
