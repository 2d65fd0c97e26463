package module;

import stubs.Role;
import unnamed.Window;

/** Helpers of the item jobs' tests: the window on top, the menu, the guest's character on the stand-in. */
final class ItemJobs {
    private ItemJobs() {
    }

    /** The topmost window of the world, or null. */
    static Window top() {
        Window w = ((PlayingModule) ClientHarness.screen()).getActiveDialog();
        while (w != null && w.getDialog() != null) {
            w = w.getDialog();
        }
        return w;
    }

    /** Waits for a window of a class on top. */
    static Window waitTop(final Class type) throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return type.isInstance(top());
            }
        }, 10000, type.getName() + " on top");
        return top();
    }

    /** Closes the windows one by one: a message with FIRE (a timed one closes itself), others with the right soft key. */
    static void closeAll() throws InterruptedException {
        for (int i = 0; i < 16 && top() != null; i++) {
            ClientHarness.key(top() instanceof unnamed.Alert2 ? -5 : -7);
        }
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return top() == null;
            }
        }, 3000, "no window");
    }

    /** Picks entry n (0 first) of the world's menu (left soft key). */
    static void menu(int n) throws InterruptedException {
        ClientHarness.key(-6);
        keys(-2, n);
        ClientHarness.key(-5);
    }

    /** Presses a key n times. */
    static void keys(int code, int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            ClientHarness.key(code);
        }
    }

    /** Waits until a condition holds (the harness' waitFor, 5 s). */
    static void until(String what, ClientHarness.Condition condition) throws InterruptedException {
        ClientHarness.waitFor(condition, 5000, what);
    }

    /** Talks to an NPC and picks its option n (0 first). */
    static void option(long npcId, int n) throws InterruptedException {
        talkTo(npcId);
        keys(-2, n);
        ClientHarness.key(-5);
    }

    /** Picks a player in sight by name as the target with key '#' and opens its menu (FIRE). */
    static unnamed.PlayerContextMenu playerMenu(final String name) throws InterruptedException {
        final PlayingModule world = (PlayingModule) ClientHarness.screen();
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return player(name) != null;
            }
        }, 10000, name + " in sight");
        for (int i = 0; i < 16 && !isTarget(world, player(name).getId()); i++) {
            ClientHarness.key(35);
        }
        ClientHarness.key(-5);
        return (unnamed.PlayerContextMenu) waitTop(unnamed.PlayerContextMenu.class);
    }

    /** Walks left (holding the key) until the own x is at most x. */
    static void walkLeftTo(final int x) throws InterruptedException {
        GameControl.instance.keyPressed(-3);
        try {
            ClientHarness.waitFor(new ClientHarness.Condition() {
                public boolean holds() {
                    return unnamed.App.getInstance().getPlayer().getTileX() <= x;
                }
            }, 5000, "walked to x " + x);
        } finally {
            GameControl.instance.keyReleased(-3);
        }
        Thread.sleep(300);
    }

    /** A player in sight by name, or null. */
    static unnamed.Pursuit player(String name) {
        java.util.Vector players = unnamed.App.getInstance().getBuildings().toVector();
        for (int i = 0; i < players.size(); i++) {
            unnamed.Pursuit p = (unnamed.Pursuit) players.elementAt(i);
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    /** Picks an NPC as the target with key '#' and talks to it (FIRE): its dialog on top. */
    static unnamed.NpcWindow talkTo(final long npcId) throws InterruptedException {
        final PlayingModule world = (PlayingModule) ClientHarness.screen();
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return unnamed.App.getInstance().getCreatures().findById(npcId) != null;
            }
        }, 10000, "NPC " + npcId + " in sight");
        for (int i = 0; i < 12 && !isTarget(world, npcId); i++) {
            ClientHarness.key(35);
        }
        ClientHarness.key(-5);
        return (unnamed.NpcWindow) waitTop(unnamed.NpcWindow.class);
    }

    private static boolean isTarget(PlayingModule world, long id) {
        unnamed.MovingSprite target = PlayingModule.getMapManager(world).getCurrent();
        return target != null && target.getId() == id;
    }

    /** The guest's character as the stand-in keeps it. */
    static Role role() {
        java.util.Vector links = ClientHarness.server.getState().links;
        for (int i = 0; i < links.size(); i++) {
            stubs.Link link = (stubs.Link) links.elementAt(i);
            if (link.inWorld) {
                return link.role;
            }
        }
        return null;
    }
}
