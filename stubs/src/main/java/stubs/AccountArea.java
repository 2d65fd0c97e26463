package stubs;

import java.io.IOException;
import java.util.Random;

import unnamed.MessageCodes;

/**
 * The account server (the client's main channel): version check, registration (also the guest
 * accounts of quick access), login, the server list, the phone query, changing the password,
 * password protection and the forgotten password. Result bytes are 0 for success, as
 * AccountFlowScreen tests them; error texts are "" for success.
 */
final class AccountArea implements Handler {
    /** The client version this stand-in serves ("Версия2.02" on the menu); others are offered an update. */
    static final String VERSION = "2.02";

    private final State state;
    private final Random random = new Random();

    AccountArea(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.VERSION_CHECK, MessageCodes.USER_LOGIN, MessageCodes.GET_SERVER, MessageCodes.PASSPORT_REGISTER,
            MessageCodes.USER_UPDATE_PASSWORD, MessageCodes.USER_GETBACK_PASSWORD, MessageCodes.USER_GET_PASSWORD_PROTECT_INFO,
            MessageCodes.USER_SET_PASSWORD_PROTECT_INFO, MessageCodes.GET_BIND_PHONE,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        if (request.link.kind != Link.ACCOUNT) {
            return;
        }
        Wire.In in = request.in;
        switch (request.code) {
        case MessageCodes.VERSION_CHECK:
            this.versionCheck(request, in.readUTF(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.USER_LOGIN:
            in.readUTF();
            this.login(request, in.readUTF(), in.readUTF());
            break;
        case MessageCodes.GET_SERVER:
            in.readUTF();
            this.serverList(request, in.readUTF(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.PASSPORT_REGISTER:
            this.register(request, in.readUTF(), in.readUTF(), in.readBoolean());
            break;
        case MessageCodes.USER_UPDATE_PASSWORD:
            in.readUTF();
            this.changePassword(request, in.readUTF(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.USER_GETBACK_PASSWORD:
            in.readUTF();
            this.forgottenPassword(request, in.readUTF(), in.readInt(), in.readUTF(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.USER_GET_PASSWORD_PROTECT_INFO:
            in.readUTF();
            this.protectionQuery(request, in.readUTF(), in.readUTF());
            break;
        case MessageCodes.USER_SET_PASSWORD_PROTECT_INFO:
            in.readUTF();
            this.protectionSet(request, in.readUTF(), in.readUTF(), in.readInt(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.GET_BIND_PHONE:
            this.bindPhone(request, in.readUTF());
            break;
        }
    }

    /** VERSION_CHECK_RES: byte result (0 go on, 2 an update is offered), update URL, loading tips,
     * version text, game id, download URL, notice. */
    private void versionCheck(Request request, String deviceId, String gameName, String clientVersion) throws IOException {
        boolean current = VERSION.equals(clientVersion);
        String site = this.state.siteUrl;
        request.reply(MessageCodes.VERSION_CHECK_RES, new Wire.Out()
                .putByte(current ? 0 : 2)
                .putUTF(site)
                .putStrings(new String[] {
                    "Сервер игры здесь заменён заглушкой: аккаунты живут, пока она запущена.",
                    "Быстрый доступ создаёт гостевой аккаунт и персонажа сам.",
                })
                .putUTF(VERSION)
                .putUTF("1")
                .putUTF(site)
                .putUTF(current ? "" : "Есть версия " + VERSION + "."));
    }

    /** USER_LOGIN_RES: byte result, message, login hint (the game server checks it), session key. */
    private void login(Request request, String name, String password) throws IOException {
        Wire.Out out = new Wire.Out();
        boolean refused = true;
        synchronized (this.state) {
            Account account = this.state.account(name);
            if (account == null) {
                out.putByte(1).putUTF("Аккаунт не существует").putUTF("").putUTF("");
            } else if (!account.password.equals(password)) {
                out.putByte(2).putUTF("Неверный пароль").putUTF("").putUTF("");
            } else {
                account.loginHint = this.token();
                account.sessionKey = this.token();
                request.link.account = account;
                out.putByte(0).putUTF("").putUTF(account.loginHint).putUTF(account.sessionKey);
                refused = false;
            }
        }
        if (!refused) {
            request.reply(MessageCodes.USER_LOGIN_RES, out);
        } else { // the client puts up its loading alert after sending; a refusal that came first would lie under it
            Items.later(request, MessageCodes.USER_LOGIN_RES, out);
        }
    }

    /** GET_SERVER_RES: names, the account's character count on each, status (0 recommended, 1 good,
     * 2 busy, 3 full, 4 closed), address, and the two handshake bytes. Empty if the login doesn't hold. */
    private void serverList(Request request, String name, String password, String hint) throws IOException {
        Wire.Out out = new Wire.Out();
        synchronized (this.state) {
            Account account = this.state.account(name);
            GameServer[] servers = this.state.servers;
            if (account == null || !account.password.equals(password) || !account.loginHint.equals(hint)) {
                servers = new GameServer[0];
            }
            String[] names = new String[servers.length];
            int[] counts = new int[servers.length];
            byte[] statuses = new byte[servers.length];
            String[] addresses = new String[servers.length];
            byte[] clientIds = new byte[servers.length];
            byte[] serverIds = new byte[servers.length];
            for (int i = 0; i < servers.length; i++) {
                names[i] = servers[i].name;
                counts[i] = this.state.roles(servers[i], name).size();
                int online = this.state.inWorld(servers[i], null).size();
                statuses[i] = (byte) (online >= servers[i].capacity ? 3 : online * 4 >= servers[i].capacity * 3 ? 2 : i == 0 ? 0 : 1);
                addresses[i] = servers[i].address;
                clientIds[i] = servers[i].clientId;
                serverIds[i] = servers[i].serverId;
            }
            out.putStrings(names).putInts(counts).putBytes(statuses).putStrings(addresses).putBytes(clientIds).putBytes(serverIds);
        }
        request.reply(MessageCodes.GET_SERVER_RES, out);
    }

    /** PASSPORT_REGISTER_RES: error ("" = done), recommended server, friend's account, friend's
     * character, friend's faction (no recommendations here). */
    private void register(Request request, String name, String password, boolean tourist) throws IOException {
        String error = "";
        synchronized (this.state) {
            if (name.length() == 0 || password.length() == 0) {
                error = "Введите имя и пароль";
            } else if (this.state.account(name) != null) {
                error = "Аккаунт уже существует";
            } else {
                this.state.accounts.put(name, new Account(name, password, tourist));
            }
        }
        request.reply(MessageCodes.PASSPORT_REGISTER_RES, new Wire.Out()
                .putUTF(error).putUTF("").putUTF("").putUTF("").putByte(0));
    }

    /** USER_UPDATE_PASSWORD_RES: byte result, message. */
    private void changePassword(Request request, String name, String oldPassword, String newPassword) throws IOException {
        String error = "";
        synchronized (this.state) {
            Account account = this.state.account(name);
            if (account == null) {
                error = "Аккаунт не существует";
            } else if (!account.password.equals(oldPassword)) {
                error = "Неверный пароль";
            } else if (newPassword.length() == 0) {
                error = "Введите новый пароль";
            } else {
                account.password = newPassword;
            }
        }
        request.reply(MessageCodes.USER_UPDATE_PASSWORD_RES, new Wire.Out().putByte(error.length() == 0 ? 0 : 1).putUTF(error));
    }

    /** USER_GETBACK_PASSWORD_RES: error, the new password. The ID and the protection password must match. */
    private void forgottenPassword(Request request, String name, int idType, String idNumber, String protectPassword,
            String newPassword) throws IOException {
        String error = "";
        synchronized (this.state) {
            Account account = this.state.account(name);
            if (account == null) {
                error = "Аккаунт не существует";
            } else if (account.idNumber.length() == 0) {
                error = "Защита пароля не установлена";
            } else if (account.idType != idType || !account.idNumber.equals(idNumber)
                    || !account.protectPassword.equals(protectPassword)) {
                error = "Данные защиты не совпадают";
            } else {
                account.password = newPassword;
            }
        }
        request.reply(MessageCodes.USER_GETBACK_PASSWORD_RES, new Wire.Out().putUTF(error).putUTF(error.length() == 0 ? newPassword : ""));
    }

    /** USER_GET_PASSWORD_PROTECT_INFO_RES: error, ID type, ID number ("" = not set), protection password. */
    private void protectionQuery(Request request, String name, String password) throws IOException {
        Wire.Out out = new Wire.Out();
        synchronized (this.state) {
            Account account = this.state.account(name);
            String error = account == null ? "Аккаунт не существует" : !account.password.equals(password) ? "Неверный пароль" : "";
            if (error.length() > 0) {
                out.putUTF(error).putInt(0).putUTF("").putUTF("");
            } else {
                out.putUTF("").putInt(account.idType).putUTF(account.idNumber).putUTF(account.protectPassword);
            }
        }
        request.reply(MessageCodes.USER_GET_PASSWORD_PROTECT_INFO_RES, out);
    }

    /** USER_SET_PASSWORD_PROTECT_INFO_RES: error. The ID is set once (also by the real-name step of
     * registration, with no protection password). */
    private void protectionSet(Request request, String name, String password, int idType, String idNumber,
            String protectPassword) throws IOException {
        String error = "";
        synchronized (this.state) {
            Account account = this.state.account(name);
            if (account == null) {
                error = "Аккаунт не существует";
            } else if (!account.password.equals(password)) {
                error = "Неверный пароль";
            } else if (account.idNumber.length() > 0) {
                error = "Защита уже установлена";
            } else if (idNumber.length() == 0) {
                error = "Введите идентификационный номер";
            } else {
                account.idType = idType;
                account.idNumber = idNumber;
                account.protectPassword = protectPassword;
            }
        }
        request.reply(MessageCodes.USER_SET_PASSWORD_PROTECT_INFO_RES, new Wire.Out().putUTF(error));
    }

    /** GET_BIND_PHONE_RES: the phone bound to the account ("" = none), for the account logged in on the link. */
    private void bindPhone(Request request, String name) throws IOException {
        String phone;
        synchronized (this.state) {
            Account account = request.link.account;
            if (account == null || !account.name.equals(name)) {
                return;
            }
            phone = account.phone;
        }
        request.reply(MessageCodes.GET_BIND_PHONE_RES, new Wire.Out().putUTF(phone));
    }

    private String token() {
        return Long.toString(this.random.nextLong() & Long.MAX_VALUE, 36);
    }
}
