package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The queue that NetworkClient sends from: first in, first out; a removed node leaves the order whole. */
public class LinkedRingTest {
    @Test
    public void sendsInOrderAndEmpties() {
        LinkedRing queue = new LinkedRing();
        assertTrue(queue.isEmpty());
        assertNull(queue.getFirst());
        queue.addLast("a");
        ListNode b = queue.addLast("b");
        queue.addLast("c");
        queue.addFirst("z");
        assertEquals("z", queue.getFirst().getValue());
        assertEquals("c", queue.getLast().getValue());
        queue.remove(b);
        StringBuilder order = new StringBuilder();
        for (ListNode n = queue.getFirst(); n != null; n = queue.getNext(n))
            order.append(n.getValue());
        assertEquals("zac", order.toString());
        while (!queue.isEmpty())
            queue.remove(queue.getFirst());
        assertNull(queue.getLast());
        queue.addLast("d");
        queue.clear();
        assertTrue(queue.isEmpty());
    }
}
