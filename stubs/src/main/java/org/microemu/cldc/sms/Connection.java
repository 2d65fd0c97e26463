package org.microemu.cldc.sms;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.OutputConnection;

import org.microemu.cldc.ClosedConnection;

/**
 * A stand-in for the device's SMS service (billing), for running the client here; it sends no SMS.
 *
 * MicroEmulator opens a connection of scheme "sms" with this class (org.microemu.cldc.sms.Connection)
 * when it is on the classpath. Every message written to it is refused as unpaid: closing the output
 * stream fails after a network's time (100 ms), so the client's SmsSender tells the player the message
 * was not sent. Without this class the open itself fails, with the same outcome.
 */
public final class Connection implements ClosedConnection {
    public javax.microedition.io.Connection open(final String name) throws IOException {
        return new OutputConnection() {
            public OutputStream openOutputStream() {
                return new ByteArrayOutputStream() {
                    public void close() throws IOException {
                        try {
                            Thread.sleep(100); // the service's answer takes a network's time, as the server stand-in's do
                        } catch (InterruptedException e) {
                            // answer now
                        }
                        throw new IOException("not paid, not sent: " + name);
                    }
                };
            }

            public DataOutputStream openDataOutputStream() {
                return new DataOutputStream(this.openOutputStream());
            }

            public void close() {
            }
        };
    }
}
