/*
 * Runs one client socket with two threads over the same object. The read thread connects, writes a
 * clientId and serverId handshake, then reads length-prefixed frames into HexCode messages for the
 * GameHost callback, while the write thread drains the outgoing queue onto the socket. Both loops
 * treat a null socket as disconnected. A message sent with needsReply waits in pending until a
 * reply with the same index arrives, until it outlives timeoutMillis, or until the connection
 * closes, in which case the remaining messages go to onDisconnected. start is called once, and
 * stop ends both loops.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class NetworkClient implements Runnable {
   /**
    * Frames whose length header exceeds this many bytes close the connection instead of being
    * read.
    */
   private static int maxMessageLength = 65536;
   /**
    * Age in milliseconds after which sendLoop drops the oldest unanswered request and reports it
    * through onTimeout.
    */
   private static int timeoutMillis = 60000;
   private SocketConnection socket;
   private DataInputStream input;
   private DataOutputStream output;
   private boolean running = false;
   private String address;
   private GameHost callback;
   /**
    * Requests sent with needsReply, oldest first, each a StampedRef holding the message and its
    * creation time. Entries leave on a matching reply, a timeout or a disconnect.
    */
   private Vector pending = new Vector(Defaults.spacing);
   /**
    * Outgoing messages for the write thread. Its monitor is also what sendLoop waits on and what
    * send and stop notify.
    */
   private LinkedRing queue = new LinkedRing();
   private static long globalTimestamp;
   private static long lastTimestamp = 0L;
   private Thread readThread = null;
   private Thread writeThread = null;
   private byte clientId;
   private byte serverId;
   /**
    * Stays -1 until the first isAlive call or the first data read, and is updated after each
    * header and each full frame.
    */
   private long lastReceiveTime = -1L;

   public static long getLastTimestamp() {
      return lastTimestamp;
   }

   public static void setLastTimestamp(long val) {
      lastTimestamp = val;
   }

   /**
    * The argument is not compared, so the callback is cleared whatever is passed.
    */
   public final void clearCallback(GameHost cb) {
      this.callback = null;
   }

   public NetworkClient(byte clientId, String address, byte serverId, GameHost callback) {
      this.clientId = clientId;
      this.serverId = serverId;
      this.address = address;
      this.callback = callback;
   }

   /**
    * Returns whether data arrived within the last windowMillis. When nothing has been received
    * yet, the first call seeds the time to now, so it returns true for a non-negative window. For
    * example, last receive 1000, now 5000 and window 3000 gives 1000 >= 2000, which is false.
    */
   public final boolean isAlive(int windowMillis, long now) {
      if (this.lastReceiveTime < 0L) {
         this.lastReceiveTime = now;
      }

      return this.lastReceiveTime >= now - windowMillis;
   }

   /**
    * Both threads run this same object, and run tells them apart by comparing against readThread,
    * which is assigned before either thread starts. A second call throws until stop clears the
    * thread fields.
    */
   public final void start() {
      if (this.readThread == null) {
         this.running = true;
         this.readThread = new Thread(this);
         this.readThread.start();
         this.writeThread = new Thread(this);
         this.writeThread.start();
      } else {
         throw new RuntimeException("thread alreay started!");
      }
   }

   public final void stop(boolean flag) {
      // Clearing the callback first means the close below does not call onDisconnected.
      this.callback = null;
      this.running = false;
      this.closeConnection("stop the network framework", flag);
      // Wakes sendLoop from its one-second wait so it sees that running is false and exits.
      synchronized(this.queue) {
         this.queue.notify();
      }

      synchronized(this) {
         this.notify();
      }

      this.readThread = null;
      this.writeThread = null;
   }

   /**
    * Runs on the read thread. On failure, onConnectFailed gets 0 for IllegalArgumentException, 1
    * for ConnectionNotFoundException, 2 for SecurityException and 3 for anything else. this.socket
    * then stays null, so the read loop never runs.
    */
   private void connect() {
      SocketConnection socket = null;
      try {
         (new StringBuffer()).append("Можно подключится к серверу:").append(this.address).append(" clientID = ").append(this.clientId).append(" serverID = ").append(this.serverId).append(",Thread=").append(Thread.currentThread().toString()).toString();
         socket = (SocketConnection)Connector.open(this.address);
         socket.setSocketOption((byte)3, 20480);
         this.input = socket.openDataInputStream();
         this.output = socket.openDataOutputStream();
         this.output.write(new byte[]{this.clientId, this.serverId});
         this.output.flush();
         // only now may the send thread write frames: the handshake goes first
         this.socket = socket;
         (new StringBuffer()).append("Успешное соединение:").append(this.address).append(" clientID = ").append(this.clientId).append(" serverID = ").append(this.serverId).append(",Thread=").append(Thread.currentThread().toString()).toString();
      } catch (IllegalArgumentException e) {
         (new StringBuffer()).append("Не удалось соединиться:").append(this.address).toString();
         e.printStackTrace();
         if (this.callback != null) {
            this.callback.onConnectFailed(0, e.getMessage());
         }
      } catch (ConnectionNotFoundException e) {
         (new StringBuffer()).append("Не удалось соединиться:").append(this.address).toString();
         e.printStackTrace();
         if (this.callback != null) {
            this.callback.onConnectFailed(1, e.getMessage());
         }
      } catch (SecurityException e) {
         (new StringBuffer()).append("Не удалось соединиться:").append(this.address).toString();
         e.printStackTrace();
         if (this.callback != null) {
            this.callback.onConnectFailed(2, e.getMessage());
         }
      } catch (Exception e) {
         (new StringBuffer()).append("Не удалось соединиться:").append(this.address).toString();
         e.printStackTrace();
         if (this.callback != null) {
            this.callback.onConnectFailed(3, e.getMessage());
         }
      } finally {
         // A socket that was opened but never stored in this.socket, because a later step failed,
         // is closed here; a stored one is left open for the loops.
         if (socket != null && this.socket != socket) {
            try {
               socket.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         (new StringBuffer()).append("Конец связи:").append(this.address).append(" clientID = ").append(this.clientId).append(" serverID = ").append(this.serverId).append(",Thread=").append(Thread.currentThread().toString()).toString();
      }

   }

   /**
    * Does nothing unless connected, so calls after the first, from either thread, have no effect.
    */
   private void closeConnection(String reason, boolean notify) {
      if (this.socket != null) {
         SocketConnection conn = this.socket;
         DataInputStream input = this.input;
         DataOutputStream output = this.output;
         // The fields are nulled before the streams close, so the other thread's socket checks
         // stop it from using them.
         this.socket = null;
         this.input = null;
         this.output = null;

         try {
            if (input != null) {
               input.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         try {
            if (output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         try {
            if (conn != null) {
               conn.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         this.queue.clear();
         (new StringBuffer()).append("Подключение ｛").append(this.address).append("｝ Замкнуто ：").append(reason).toString();
         // Unanswered requests go to onDisconnected in send order; failed stays null if copying
         // them throws.
         HexCode[] failed = null;

         try {
            failed = new HexCode[this.pending.size()];

            for(int i = 0; i < failed.length; ++i) {
               failed[i] = ((StampedRef)this.pending.elementAt(i)).target;
            }

            this.pending.removeAllElements();
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (this.callback != null) {
            this.callback.onDisconnected(failed, notify);
         }

      }
   }

   public final void clearPending() {
      this.pending.removeAllElements();
   }

   /**
    * Scans backward so that removing an entry does not shift the ones not yet visited, and removes
    * every pending entry whose index matches the reply before the callback sees the message. A
    * NetworkException from the callback is rethrown so the read loop closes the connection; other
    * exceptions are only printed.
    */
   private void dispatchReply(HexCode code) throws NetworkException {
      try {
         for(int i = this.pending.size() - 1; i >= 0; --i) {
            StampedRef ref = (StampedRef)this.pending.elementAt(i);
            if (ref.target.index == code.index) {
               this.pending.removeElementAt(i);
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      try {
         if (this.callback != null) {
            this.callback.onMessage(code);
         }
      } catch (NetworkException e) {
         e.printStackTrace();
         throw e;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The pending entry is added before queueing so that a quick reply can already find it. notify
    * needs the queue's monitor, hence the synchronized block.
    */
   public final void send(HexCode msg, boolean needsReply) {
      if (needsReply) {
         StampedRef ref = new StampedRef(this, msg);
         this.pending.addElement(ref);
      }

      this.queue.addLast(msg);
      synchronized(this.queue) {
         this.queue.notify();
      }
   }

   public final void run() {
      // The read thread connects, then reads frames until it is stopped or disconnected; any other
      // thread runs sendLoop.
      if (Thread.currentThread() == this.readThread) {
         byte[] header = new byte[4];
         this.connect();

         while(this.running && this.socket != null) {
            try {
               // Frame format is a 4-byte length that counts the whole frame including itself,
               // then the code at bytes 4-7 and the index at bytes 8-11. The whole frame, header
               // included, is kept in msg.data. For example, a length of 20 reads 16 more bytes, 8
               // of them payload.
               IoUtils.readFully(this.input, header, 0, 4);
               this.lastReceiveTime = System.currentTimeMillis();
               int len = (int)IoUtils.bytesToLong(header, 0, 4);
               // Closing sets socket to null, which ends this loop.
               if (len > maxMessageLength) {
                  this.closeConnection("invalid message length[" + len + "]", false);
               } else {
                  // A negative length throws here, and a length below 4 throws in the copy below;
                  // the outer catch turns either into a closed connection.
                  byte[] data = new byte[len];
                  System.arraycopy(header, 0, data, 0, 4);
                  IoUtils.readFully(this.input, data, 4, data.length - 4);
                  this.lastReceiveTime = System.currentTimeMillis();

                  try {
                     HexCode msg = new HexCode();
                     msg.code = (int)IoUtils.bytesToLong(data, 4, 4);
                     msg.index = (int)IoUtils.bytesToLong(data, 8, 4);
                     msg.data = data;
                     this.dispatchReply(msg);
                  } catch (NetworkException e) {
                     e.printStackTrace();
                     this.closeConnection("catch ConnectionException:" + e.getMessage(), false);
                  } catch (Throwable e) {
                     e.printStackTrace();
                     IoUtils.logError(e, "afterReceiveMessage");
                  }
               }
            } catch (Throwable e) {
               this.closeConnection("Ненормальный" + e, false);
               e.printStackTrace();
            }
         }
      } else {
         this.sendLoop();
      }
   }

   /**
    * Each pass sends at most one queued message, checks the oldest pending request for timeout,
    * and waits up to one second on the queue when disconnected or idle, so the timeout check runs
    * about once a second even with no traffic.
    */
   private void sendLoop() {
      long lastActivity = System.currentTimeMillis();

      while(this.running) {
         try {
            HexCode item = null;
            ListNode node;
            // While socket is null nothing is dequeued, so messages sent before the handshake
            // completes wait in the queue.
            if (this.socket != null && !this.queue.isEmpty() && !this.queue.isEmpty() && (node = this.queue.getFirst()) != null) {
               item = (HexCode)node.getValue();
               this.queue.remove(node);
            }

            if (this.socket != null && item != null) {
               try {
                  if (this.socket != null) {
                     try {
                        // The code is read from bytes 4-7 of the already built frame, the same
                        // place the read side takes it from.
                        long code = IoUtils.bytesToLong(item.data, 4, 4);
                        // stamp the current time into these message types before sending
                        if (code == 192L) {
                           // For code 192 the 8-byte time lands at bytes 12-19, so the frame must
                           // be at least 20 bytes long.
                           byte[] timeBytes = IoUtils.toBytes(IoUtils.getCurrentTime(), 8);
                           System.arraycopy(timeBytes, 0, item.data, 12, 8);
                        } else if (code == 193L) {
                           // For code 193 the time lands at bytes 17-24, so the frame needs at
                           // least 25 bytes.
                           byte[] timeBytes = IoUtils.toBytes(IoUtils.getCurrentTime(), 8);
                           System.arraycopy(timeBytes, 0, item.data, 17, 8);
                        }

                        this.output.write(item.data);
                        this.output.flush();
                     } catch (Exception e) {
                        // A failed write closes the connection, which hands the pending requests
                        // to onDisconnected; the rethrow skips the activity update.
                        this.closeConnection("write error:" + e.getMessage(), false);
                        throw e;
                     }
                  }

                  lastActivity = System.currentTimeMillis();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (this.socket != null && this.queue.isEmpty() && this.running && System.currentTimeMillis() - lastActivity > 30000L) {
               lastActivity = System.currentTimeMillis();
            }

            StampedRef waiting;
            long now;
            // Only the oldest entry is checked, so at most one request times out per pass. For
            // example, created at 10000 with now at 75000 gives 65000 > 60000, so it is removed
            // and reported.
            if (this.socket != null && !this.pending.isEmpty() && (waiting = (StampedRef)this.pending.elementAt(0)) != null && (now = System.currentTimeMillis()) - waiting.createdAt > (long)timeoutMillis && !this.pending.isEmpty()) {
               (new StringBuffer()).append("Нет ответа WaitWindow : msgtype:").append(waiting.target.code).append(",seq:").append(waiting.target.index).append("[").append(waiting.createdAt).append("]timeout[").append(now).append("]").append(this).toString();
               this.pending.removeElementAt(0);
               if (this.callback != null) {
                  this.callback.onTimeout(this, waiting.target);
               }
            }

            // send and stop notify the queue, which cuts this wait short.
            if (this.socket == null || this.queue.isEmpty()) {
               synchronized(this.queue) {
                  try {
                     this.queue.wait(1000L);
                  } catch (Throwable e) {
                  }
               }
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

   }

   public static void setGlobalTimestamp(long ts) {
      globalTimestamp = ts;
   }

   public static long getGlobalTimestamp() {
      return globalTimestamp;
   }
}
