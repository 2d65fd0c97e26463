package stubs;

/** An account of the account server. */
public final class Account {
    public final String name;
    public String password;
    /** Made by quick access (a guest account). */
    public final boolean tourist;
    /** Real-name ID and password protection (USER_SET_PASSWORD_PROTECT_INFO); idNumber "" = not set. */
    public int idType;
    public String idNumber = "";
    public String protectPassword = "";
    /** The phone bound to the account ("" = none). */
    public String phone = "";
    /** Given by the last login; the game server checks it. */
    public String loginHint = "";
    public String sessionKey = "";
    /** Top-ups tried (Recharge's history records, oldest first); the stand-in takes no payment. */
    public final java.util.Vector topUps = new java.util.Vector();

    public Account(String name, String password, boolean tourist) {
        this.name = name;
        this.password = password;
        this.tourist = tourist;
    }
}
