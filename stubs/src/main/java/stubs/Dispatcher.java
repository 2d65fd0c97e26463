package stubs;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Hands each request to the handlers registered for its code, in the order they registered. A
 * code no handler answers is logged (once per code) and left unanswered.
 */
public final class Dispatcher {
    /** A pseudo code: its handlers run when a link closes (the request has an empty body). */
    public static final int LINK_CLOSED = -1;

    private final Hashtable handlers = new Hashtable();
    private final Hashtable unanswered = new Hashtable();
    private static Hashtable names;

    /** Adds a handler of each of these codes. */
    public void add(int[] codes, Handler handler) {
        for (int i = 0; i < codes.length; i++) {
            this.add(codes[i], handler);
        }
    }

    public synchronized void add(int code, Handler handler) {
        Integer key = new Integer(code);
        Vector list = (Vector) this.handlers.get(key);
        if (list == null) {
            list = new Vector();
            this.handlers.put(key, list);
        }
        list.addElement(handler);
    }

    public void dispatch(Request request) throws IOException {
        Vector list;
        synchronized (this) {
            list = (Vector) this.handlers.get(new Integer(request.code));
            if (list == null) {
                if (request.code != LINK_CLOSED && this.unanswered.put(new Integer(request.code), Boolean.TRUE) == null) {
                    StandIn.log("no handler for request " + name(request.code) + " (left unanswered)");
                }
                return;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            request.in.rewind();
            ((Handler) list.elementAt(i)).handle(request);
        }
    }

    /** The MessageCodes name of a code, for the log. */
    public static synchronized String name(int code) {
        if (names == null) {
            names = new Hashtable();
            java.lang.reflect.Field[] fields = MessageCodes.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                try {
                    Integer value = new Integer(fields[i].getInt(null));
                    if (!names.containsKey(value)) {
                        names.put(value, fields[i].getName());
                    }
                } catch (IllegalAccessException e) {
                    // not a constant
                }
            }
        }
        String name = (String) names.get(new Integer(code));
        return name != null ? name : "0x" + Integer.toHexString(code);
    }
}
