/*
 * Circular doubly linked list built around a sentinel head that points to itself when empty, so
 * inserts and removals need no null checks. The first and last nodes are head.next and head.prev,
 * and the getters return null rather than the sentinel. Every method except isEmpty synchronizes
 * on the list.
 */
package unnamed;

public final class LinkedRing
{
  private RingBuffer lock;
  private boolean ready;
  private ListNode head;
  
  public LinkedRing()
  {
    ready = false;
    lock = new RingBuffer();
    head = new ListNode("head", null, null);
    head.next = head.prev = head;
  }
  
  public final synchronized ListNode getFirst()
  {
    ListNode first;

    if ((first = head.next) == head)
      return null;

    return first;
  }
  
  public final boolean isEmpty()
  {
    if (head.next != head && head.prev != head)
      return false;

    return true;
  }
  
  public final synchronized ListNode getLast()
  {
    ListNode last;

    if ((last = head.prev) == head)
      return null;

    return last;
  }
  
  /**
   * Links the new node between the sentinel and the old first node, then points both neighbors at
   * it.
   */
  public final synchronized ListNode addFirst(Object item)
  {
    ListNode node = null;

    (node = new ListNode(item, head.next, head)).prev.next = node;
    node.next.prev = node;

    return node;
  }
  
  public final synchronized ListNode addLast(Object item)
  {
    ListNode node = null;

    (node = new ListNode(item, head, head.prev)).prev.next = node;
    node.next.prev = node;

    return node;
  }
  
  public final synchronized ListNode getNext(ListNode node)
  {
    if (node == null)
      return null;
    if (node.next == head)
      return null;

    return node.next;
  }
  
  public final synchronized void clear()
  {
    ListNode node = getLast();
    
    while (node != null)
    {
      remove(node);
      node = getLast();
    }
    
    head.next = head.prev = head;
  }
  
  /**
   * Unlinks the node by joining its neighbors; the node keeps its own old links.
   */
  public final synchronized void remove(ListNode node)
  {
    node.prev.next = node.next;
    node.next.prev = node.prev;
  }
}
