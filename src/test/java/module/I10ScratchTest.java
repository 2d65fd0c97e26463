package module;

import org.junit.BeforeClass;
import org.junit.Test;
import unnamed.*;

public class I10ScratchTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start(); stubs.StandIn.quiet = false;
    }

    static void unblock(PlayingModule w) throws Exception {
        java.lang.reflect.Field f = PlayingModule.class.getDeclaredField("chatPanel2");
        f.setAccessible(true);
        Object sp = f.get(w);
        java.lang.reflect.Field l = SpritePainter.class.getDeclaredField("layers");
        l.setAccessible(true);
        Animation[] a = (Animation[]) l.get(sp);
        boolean bad = false;
        for (int i = 0; a != null && i < a.length; i++) bad |= a[i] == null;
        if (bad) l.set(sp, null);
    }

    static String list(EntryList l) {
        StringBuffer b = new StringBuffer();
        java.util.Vector v = l.toVector();
        for (int i = 0; i < v.size(); i++) {
            MovingSprite s = (MovingSprite) v.elementAt(i);
            b.append(s instanceof GameEntity ? ((GameEntity) s).getName() + "/hp" + ((GameEntity) s).getHp()+"/dead"+((Combatant) s).isAlive() : ((Pursuit) s).getName()+"/hp"+((Pursuit) s).getHp()).append('@').append(s.getTileX()).append(',').append(s.getTileY()).append(' ');
        }
        return b.toString();
    }

    static void dump(String what) {
        App app = App.getInstance();
        Pursuit p = app.getPlayer();
        stubs.Role r = (stubs.Role) ((stubs.Link) ClientHarness.server.getState().links.elementAt(0)).role;
        stubs.Link lk = (stubs.Link) ClientHarness.server.getState().links.elementAt(0); System.out.println("view " + lk.viewWidth + "x" + lk.viewHeight + " mode " + lk.trafficMode); System.out.println(what + " client " + p.getTileX() + "," + p.getTileY() + " server " + r.x + "," + r.y
            + "\n  players: " + list(app.getBuildings()) + "\n  creatures: " + list(app.getCreatures()));
    }

    static void target(PlayingModule world, String name) throws Exception {
        for (int k = 0; k < 14; k++) {
            MovingSprite cur = PlayingModule.getMapManager(world).getCurrent();
            String n = cur instanceof GameEntity ? ((GameEntity) cur).getName() : cur instanceof Pursuit ? ((Pursuit) cur).getName() : "-";
            System.out.println("target " + n);
            if (n.equals(name)) return;
            ClientHarness.key(35);
        }
    }

    static void dlg(PlayingModule world, String what) {
        Window d = world.getActiveDialog();
        System.out.println(what + ": dialog " + (d == null ? "none" : d.getClass().getName() + " '" + d.title + "' name " + d.name));
    }

    static Window top(PlayingModule world) {
        Window d = world.getActiveDialog();
        return d == null ? null : d.getTopDialog() != null ? d.getTopDialog() : d;
    }

    static void choose(PlayingModule world, String label) throws Exception {
        Window d = top(world);
        SelectList list = null;
        for (int i = 0; i < d.childCount(); i++) if (d.getChild(i) instanceof SelectList) list = (SelectList) d.getChild(i);
        for (int i = 0; i < 15 && !label.equals(list.getSelectedItem()); i++) ClientHarness.key(-2);
        System.out.println("chose " + list.getSelectedItem());
        ClientHarness.key(-5);
    }

    @Test
    public void look() throws Exception {
        PlayingModule world = ClientHarness.enterWorldAsGuest();
        Thread.sleep(1000);
        unblock(world);
        stubs.StandIn.verbose = true;
        GameControl.instance.keyPressed(-4);
        Thread.sleep(60);
        GameControl.instance.keyReleased(-4);
        Thread.sleep(60);
        GameControl.instance.keyPressed(-4);
        Thread.sleep(60);
        GameControl.instance.keyReleased(-4);
        for (int i = 0; i < 8; i++) { Thread.sleep(1000); dump("t" + i); }
        System.out.println("map " + App.getInstance().getMap().getName());
    }
}
