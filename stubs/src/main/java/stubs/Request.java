package stubs;

import java.io.IOException;

/** A request frame as it came in on a link: its code, its index and its body. */
public final class Request {
    public final Link link;
    public final int code;
    public final int index;
    /** The body, read field by field in the order of the PacketBuilder arguments. */
    public final Wire.In in;

    public Request(Link link, int code, int index, Wire.In in) {
        this.link = link;
        this.code = code;
        this.index = index;
        this.in = in;
    }

    /** Sends the answer to this request: it carries the request's index. */
    public void reply(int code, Wire.Out body) throws IOException {
        this.link.send(code, this.index, body);
    }
}
