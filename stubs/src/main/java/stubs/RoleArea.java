package stubs;

import java.io.IOException;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * The game server's account side (the client's sub channel): logging in with the account server's
 * login hint, the character list, creating and deleting a character, entering with one, and
 * logging in again after the link was lost. Result bytes are 0 for success.
 */
final class RoleArea implements Handler {
    /** Name widths as the create screen measures them: CJK and full-width characters count 2. */
    private static final int MAX_NAME_WIDTH = 14;

    private final State state;

    RoleArea(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.GAME_LOGIN, MessageCodes.QUERY_PLAYER, MessageCodes.CREATE_PLAYER, MessageCodes.REMOVE_PLAYER,
            MessageCodes.PLAYER_ENTER, MessageCodes.PLAYER_RECONN,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        if (request.link.kind != Link.GAME) {
            return;
        }
        Wire.In in = request.in;
        switch (request.code) {
        case MessageCodes.GAME_LOGIN:
            this.gameLogin(request, in.readUTF(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.QUERY_PLAYER:
            this.roleList(request, in.readUTF(), in.readUTF());
            break;
        case MessageCodes.CREATE_PLAYER:
            this.create(request, in.readUTF(), in.readByte(), in.readByte(), in.readByte());
            break;
        case MessageCodes.REMOVE_PLAYER: {
            String account = in.readUTF();
            String password = in.readUTF();
            in.readBytes();
            this.remove(request, account, password, in.readLong());
            break;
        }
        case MessageCodes.PLAYER_ENTER:
            this.enter(request, in.readUTF(), in.readUTF());
            break;
        case MessageCodes.PLAYER_RECONN:
            this.reconnect(request, in.readUTF(), in.readUTF(), in.readLong(), in.readUTF());
            break;
        }
    }

    /** The account, if name, password (null = not given) and hint hold. */
    private Account check(String name, String password, String hint) {
        Account account = this.state.account(name);
        if (account == null || password != null && !account.password.equals(password) || !account.loginHint.equals(hint)) {
            return null;
        }
        return account;
    }

    /** No reply: a login that doesn't hold closes the link (the client shows that the network is off). */
    private void gameLogin(Request request, String name, String password, String hint) {
        synchronized (this.state) {
            request.link.account = this.check(name, password, hint);
        }
        if (request.link.account == null) {
            StandIn.log(request.link + ": game login of " + name + " refused");
            request.link.close();
        }
    }

    /** QUERY_PLAYER_RES: the account's characters on this server (Pursuit[]). */
    private void roleList(Request request, String name, String hint) throws IOException {
        Vector roles;
        synchronized (this.state) {
            Account account = request.link.account;
            if (account == null || !account.name.equals(name) || !account.loginHint.equals(hint)) {
                roles = null;
            } else {
                roles = this.state.roles(request.link.server, name);
            }
        }
        if (roles == null) {
            StandIn.log(request.link + ": character list of " + name + " refused");
            request.link.close();
            return;
        }
        request.reply(MessageCodes.QUERY_PLAYER_RES, new Wire.Out().putStructs(roles));
    }

    /** CREATE_PLAYER_RES: byte result, message. */
    private void create(Request request, String name, byte gender, byte career, byte faction) throws IOException {
        String error = "";
        synchronized (this.state) {
            Account account = request.link.account;
            GameServer server = request.link.server;
            name = name.trim();
            if (account == null) {
                error = "Сначала войдите в игру";
            } else if (name.length() == 0) {
                error = "Введите имя для персонажа.";
            } else if (width(name) > MAX_NAME_WIDTH) {
                error = "Имя слишком длинное";
            } else if (!Role.canBe(career, gender) || faction < 1 || faction > Role.FACTIONS) {
                error = "Неверные данные персонажа";
            } else if (this.state.roleByName(server, name) != null) {
                error = "Это имя уже занято";
            } else if (this.state.roles(server, account.name).size() >= State.ROLES_PER_ACCOUNT) {
                error = "Нет места для нового персонажа";
            } else {
                Role role = new Role(this.state.nextId(), account.name, server, name, gender, career, faction);
                MapInfo map = this.state.map(this.state.startMap);
                role.map = map.name;
                role.x = map.spawnX;
                role.y = map.spawnY;
                server.roles.addElement(role);
            }
        }
        request.reply(MessageCodes.CREATE_PLAYER_RES, new Wire.Out().putByte(error.length() == 0 ? 0 : 1).putUTF(error));
    }

    /** REMOVE_PLAYER_RES: byte result, message. */
    private void remove(Request request, String name, String password, long roleId) throws IOException {
        String error = "";
        synchronized (this.state) {
            Account account = request.link.account;
            Role role = this.state.roleById(request.link.server, roleId);
            if (account == null || !account.name.equals(name) || !account.password.equals(password)) {
                error = "Неверный пароль";
            } else if (role == null || !role.account.equals(name)) {
                error = "Персонаж не найден";
            } else if (isInWorld(this.state, role)) {
                error = "Персонаж сейчас в игре";
            } else {
                request.link.server.roles.removeElement(role);
                if (request.link.role == role) {
                    request.link.role = null;
                }
            }
        }
        if (error.length() == 0) {
            request.reply(MessageCodes.REMOVE_PLAYER_RES, new Wire.Out().putByte(0).putUTF(error));
        } else { // after the client's "Удаление перса..." alert, as a refused login
            Items.later(request, MessageCodes.REMOVE_PLAYER_RES, new Wire.Out().putByte(1).putUTF(error));
        }
    }

    /** PLAYER_ENTER_RES: byte result, message, buffs (TimedRecord2[]), target x, target y, target path. */
    private void enter(Request request, String roleName, String hint) throws IOException {
        String error = "";
        synchronized (this.state) {
            Account account = request.link.account;
            Role role = this.state.roleByName(request.link.server, roleName);
            if (account == null || !account.loginHint.equals(hint)) {
                error = "Сначала войдите в игру";
            } else if (role == null || !role.account.equals(account.name)) {
                error = "Персонаж не найден";
            } else if (isInWorld(this.state, role)) {
                error = "Персонаж уже в игре";
            } else {
                if (this.state.map(role.map) == null) {
                    MapInfo map = this.state.map(this.state.startMap);
                    role.map = map.name;
                    role.x = map.spawnX;
                    role.y = map.spawnY;
                }
                request.link.role = role;
            }
        }
        request.reply(MessageCodes.PLAYER_ENTER_RES, new Wire.Out()
                .putByte(error.length() == 0 ? 0 : 1).putUTF(error).putCount(0).putInt(0).putInt(0).putCount(0));
    }

    /** PLAYER_RECONN_RES: byte result, message. The character comes back to this (new) link. */
    private void reconnect(Request request, String name, String password, long roleId, String hint) throws IOException {
        String error = "";
        synchronized (this.state) {
            Account account = this.check(name, password, hint);
            Role role = this.state.roleById(request.link.server, roleId);
            if (account == null) {
                error = "Войдите в игру снова";
            } else if (role == null || !role.account.equals(name)) {
                error = "Персонаж не найден";
            } else {
                // the old link of the character, if the stand-in still holds it open, gives it up
                for (int i = 0; i < this.state.links.size(); i++) {
                    Link other = (Link) this.state.links.elementAt(i);
                    if (other != request.link && other.role == role) {
                        other.inWorld = false;
                        other.role = null;
                    }
                }
                request.link.account = account;
                request.link.role = role;
            }
        }
        request.reply(MessageCodes.PLAYER_RECONN_RES, new Wire.Out().putByte(error.length() == 0 ? 0 : 1).putUTF(error));
    }

    static boolean isInWorld(State state, Role role) {
        for (int i = 0; i < state.links.size(); i++) {
            Link link = (Link) state.links.elementAt(i);
            if (link.inWorld && link.role == role) {
                return true;
            }
        }
        return false;
    }

    /** The width the create screen measures: CJK and full-width characters count double. */
    private static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean wide = c >= '\u2e80' && c < '\uac00' || c >= '\uf900' && c < '\ufb00' || c >= '\uff00' && c < '\uffe0';
            width += wide ? 2 : 1;
        }
        return width;
    }
}
