/*
 * Models one combatant unit on a tile map: its combat relations, timed state, movement, routes
 * across maps and grouped task entries. The driver is handleEvent, called once per tick. It
 * promotes delayed attack records, handles death and revival, and stops or advances the current
 * path. It also ticks the timers and sweeps expired items about every 500 ms. Movement builds a
 * Projectile2 path, either by direction search (move, moveInDirection) or toward a point (routeTo,
 * advancePath, routeStep), and routeTo can chain through map exits. interact classifies another
 * sprite as 0, 1 or 2 from these records, links, party and camp. Events go out through an optional
 * CallbackSink, and every notify method does nothing while it is null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Pursuit extends Unit implements Combatant {

  /**
   * Its canCast result gates move and routeStep. It is reset when the unit dies and ticked from
   * handleEvent.
   */
  public SkillCaster mover = new SkillCaster(this);
  /**
   * Restarted on death and updated once per tick in handleEvent.
   */
  public CooldownTimer shooter = new CooldownTimer(this);
  
  /**
   * Messages.
   */
  private ItemList events = new ItemList();
  /**
   * TimedRecord2 entries keyed by getStock. addOrReplaceItem keeps one entry per stock, and
   * handleEvent drops entries whose end time has passed.
   */
  private Vector pendingItems = new Vector(Defaults.spacing);
  /**
   * Time of the last item sweep. Starting at 0 lets the first tick sweep once the clock is past
   * 500 ms.
   */
  private long lastSweep = 0;

  /**
   * Attachments.
   */
  private Vector attachments = new Vector(Defaults.spacing);

  /**
   * Returned by getMapId and used by routeTo as the start map when resolving a chain of map names.
   */
  private String name;

  /**
   * Linked entities.
   */
  private TargetList zone;

  /**
   * Exposed through getters only. The separate array of three buffers is created lazily by
   * getBuffers.
   */
  private Inventory sendBuffer = new Inventory();
  private Inventory recvBuffer = new Inventory();
  private Inventory[] buffers;
  
  /**
   * Counters.
   */
  private Equipment2 counters = new Equipment2();

  /**
   * Read by getOwner and cleared by resetOwner. Nothing in this class assigns a non-null value.
   */
  private ResultListener owner;

  /**
   * Route.
   */
  public Vector routeGroups = new Vector(Defaults.spacing);

  /**
   * Checksums.
   */
  public int checksumA;
  /**
   * Signed byte sums of icon and sprite, recomputed by setDataA and setDataB.
   */
  public int checksumB;

  /**
   * Cooldown array.
   */
  private Vector doneRecords = new Vector(Defaults.spacing);
  /**
   * Records are long arrays compared on their first two elements, a kind flag (0 for a Pursuit, 1
   * for other combatants, per interact) and an id. Pending records carry one extra trailing
   * deadline that handleEvent strips when it moves them to doneRecords. Only doneRecords affects
   * interact.
   */
  private Vector pendingRecords = new Vector(Defaults.spacing);

  /**
   * Process flag.
   */
  public boolean finished;
  public int counter = 0;

  /**
   * Objects by id.
   */
  private Hashtable objects = new Hashtable(Defaults.spacing);

  /**
   * Event listener.
   */
  CallbackSink listener = null;

  /**
   * Path stage.
   */
  private String[] pendingPath = null;
  /**
   * Map names returned by the resolver, with pathIndex pointing at the next exit to head for. Null
   * means no cross-map route is active.
   */
  private int pathIndex = 0;

  /**
   * Target position.
   */
  private int targetX = 0;
  /**
   * Final destination on the last map of pendingPath, used once every exit has been passed.
   */
  private int targetY = 0;

  /**
   * Place on the world map.
   */
  private short mapX;
  private short mapY;

  /**
   * Sets listener.
   * @param l the listener.
   */
  public final void setListener(CallbackSink l) {
    listener = l;
  }

  /**
   * Adds cooldown.
   */
  public final void addRecord(long[] record, int cooldown) {
    // Copies the record and appends a deadline 3500 ms from now. For example, {0, 42} becomes {0,
    // 42, now+3500}. The record counts for isUnderAttack at once but only reaches interact after
    // handleEvent promotes it.
    long[] newRecord = new long[record.length + 1];
    for (int i = 0; i < record.length; i++) {
      newRecord[i] = record[i];
    }
    newRecord[record.length] = IoUtils.getTime() + 3500L;
    pendingRecords.addElement(newRecord);
  }

  /**
   * Removes cooldown.
   */
  public final void removeRecord(long[] record) {
    // Only two-element keys are accepted. Both lists are scanned backwards so removals do not
    // shift unvisited entries, and every match is removed. Pending entries match on their first
    // two elements, ignoring the deadline.
    if (record == null || record.length != 2) {
      return;
    }
    long[] current;
    for (int i = doneRecords.size() - 1; i >= 0; i--) {
      current = (long[]) doneRecords.elementAt(i);
      if (current[0] == record[0] && current[1] == record[1]) {
        doneRecords.removeElementAt(i);
      }
    }
    for (int i = pendingRecords.size() - 1; i >= 0; i--) {
      current = (long[]) pendingRecords.elementAt(i);
      if (current[0] == record[0] && current[1] == record[1]) {
        pendingRecords.removeElementAt(i);
      }
    }
  }

  /**
   * Returns whether enemies that attacked this unit are on record.
   * @return true or false.
   */
  public final boolean isUnderAttack() {
    // Pending records count too, so this is true right after addRecord, before the 3500 ms delay
    // has run out.
    return !doneRecords.isEmpty() || !pendingRecords.isEmpty();
  }

  /**
   * Removes cooldowns.
   */
  public final void clearRecords() {
    doneRecords.removeAllElements();
    pendingRecords.removeAllElements();
  }

  public final String getMapId() { return name; }

  /**
   * Sets the name of the map the unit is on.
   * @param name a text.
   */
  public final void setMapId(String name) { this.name = name; }

  public final short getMapX() { return mapX; }

  public final void setMapX(short value) { mapX = value; }

  public final short getMapY() { return mapY; }

  public final void setMapY(short value) { mapY = value; }

  public final short getMarker() { return (short) (getCamp() == 0 ? 50 : 58); }

  /**
   * Sets the in-battle flag.
   * @param value true or false.
   */
  public final void setInBattle(boolean value) {
    // Only leaving battle has a side effect here.
    inBattle = value;

    /**
     * Reset target.
     */
    if (!value) {
      Pursuit player = App.getInstance().getPlayer();
      TargetSelector targetSelector = App.getInstance().getCombatState();

      if (player != null && targetSelector != null) {
        // Compared by id rather than reference, so a different instance with the player's id also
        // unlocks the combat state's target.
        if (id == player.getId()) {
          targetSelector.unlock();
        }
      }
    }
  }

  /**
   * Sets the flying flag.
   * @param value true or false.
   */
  public final void setFlying(boolean value) {
    /**
     * Snaps to the closest graph point when there is no route.
     */
    if (flying && !value) {
      // Only runs when landing (flying true to false) and the graph finds nothing visible from the
      // current position. All vertices are then scanned for the smallest squared distance. For
      // example, from (10,10) a vertex at (13,14) gives 9+16=25 and beats one at (0,0) at 200.
      GameMap map = App.getInstance().getMap();
      GridPoint[] route = map.graph.findVisible((short) posX, (short) posY);
      if (route == null || route.length <= 0) {
        GridPoint closest = null;
        long minDelta = 10000000L;

        Grid graph = map.graph;
        short x = (short) posX;
        short y = (short) posY;
        GridPoint[] points = graph.vertices;
        for (int i = 0; i < points.length; i++) {
          GridPoint point = points[i];
          long delta =
            (x - point.x) * (x - point.x) + (y - point.y) * (y - point.y);
          // The closest == null test lets the first vertex win whatever minDelta starts at. With
          // no vertices the position is left unchanged.
          if (closest == null || delta < minDelta) {
            closest = point;
            minDelta = delta;
          }
        }

        if (closest != null) {
          setPosX((int) closest.x);
          setPosY(closest.y);
          // Stopping with true also drops any pending cross-map route, since the unit has been
          // moved off its path.
          stop(true);
        }
      }
    }

    flying = value;
  }

  /**
   * Restarts the current route.
   */
  public final void notifyMovedRestart() {
    // Only acts while a path exists. Without a cross-map route the unit re-routes to the path's
    // last point on this map. With one of at least two names it restarts routeTo toward the final
    // map, which resets pathIndex to 0. A one-name route is left as it is.
    if (path != null) {
      if (pendingPath == null) {
        routeStep(path.getLastX(), path.getLastY(),
          App.getInstance().getMap(), false, getSpeed());
      } else if (pendingPath.length > 1) {
        routeTo(targetX, targetY, pendingPath[pendingPath.length - 1]);
      }
    }
  }

  public final void setPayload(byte[] value) {
    // The new payload invalidates lastIndex (set to -1) and all attachments.
    data = value;
    lastIndex = -1;
    attachments.removeAllElements();
  }

  public final void setRange(short setry) {
    // Only a changed range touches the path, by appending a point at the current position.
    if (range != setry) {
      range = setry;
      if (path != null) {
        path.appendPoint(range, posX, posY, 0);
      }
    }
  }

  /**
   * Returns the owner.
   * @return the owner.
   */
  public final ResultListener getOwner() {
    return owner;
  }

  /**
   * Clears the owner; the argument is not used.
   * @param value ignored.
   */
  public final void resetOwner(ResultListener value) {
    owner = null;
  }

  /**
   * Returns messages.
   * @return the list.
   */
  public final ItemList getMessages() {
    return events;
  }

  /**
   * Returns the length.
   * @return the length.
   */
  public final int itemCount() {
    return pendingItems.size();
  }

  public final TimedRecord2 getItem(int index) {
    // Synchronized on the vector itself. It returns null for an index outside 0..size-1 instead of
    // throwing.
    synchronized (pendingItems) {
      if (index < 0 || index >= pendingItems.size()) {
        return null;
      }
      return (TimedRecord2) pendingItems.elementAt(index);
    }
  }

  /**
   * Returns the list.
   * @return the list.
   */
  public final TimedRecord2[] getItems() {
    synchronized (pendingItems) {
      // Returns a snapshot array, so later changes to the list do not affect the caller's copy.
      TimedRecord2[] result = new TimedRecord2[pendingItems.size()];
      pendingItems.copyInto(result);
      return result;
    }
  }

  /**
   * Sets the byte array.
   * @param value the byte array.
   */
  public final void setDataA(byte[] value) {
    icon = value;

    // Sums signed bytes. For example, {1, -2, 5} gives 4. The listener is told only when this
    // instance is the app's player by reference.
    checksumA = 0;
    for (int i = 0; i < icon.length; i++) {
      checksumA += icon[i];
    }

    if (listener != null) {
      if (this == App.getInstance().getPlayer()) {
        listener.onClanUpdated(this);
      }
    }
  }

  /**
   * Sets the byte array.
   * @param value the byte array.
   */
  public final void setDataB(byte[] value) {
    sprite = value;

    // Same signed sum as checksumA, over the sprite bytes.
    checksumB = 0;
    for (int i = 0; i < sprite.length; i++) {
      checksumB += sprite[i];
    }

    if (listener != null) {
      if (this == App.getInstance().getPlayer()) {
        listener.onClanUpdated(this);
      }
    }
  }

  /**
   * Returns the relation to the entity.
   * @param entity the entity.
   * @return the result.
   */
  public final int interact(MovingSprite entity) {
    // Returns 2 for itself, linked units and the same party or team, and 0 for recorded attackers,
    // stance-0 entries, invisible units and hostile camps. Anything else gives 1. The order of
    // checks matters. A linked unit found in doneRecords still gets 0, because records are checked
    // before links.
    byte result;

    /**
     * My self.
     */
    if (entity == this) {
      return 2;
    }

    /**
     * Cooldowns.
     */
    if (entity instanceof Combatant) {
      Combatant target = (Combatant) entity;
      long[] record;
      result = 0;

      for (int i = doneRecords.size() - 1; i >= 0; i--) {
        record = (long[]) doneRecords.elementAt(i);
        if (target instanceof Pursuit) {
          // A Pursuit target matches only records with kind 0, and any other combatant only kind
          // 1. Pending records are not consulted.
          if (record[0] == 0 && record[1] == target.getId()) {
            result = 1;
            break;
          }
        } else {
          if (record[0] == 1 && record[1] == target.getId()) {
            result = 1;
            break;
          }
        }
      }
      if (result != 0) {
        return 0;
      }
    }

    if (isLinkedTo(entity)) {
      return 2;
    }

    if (entity instanceof SoundEntry) {
      SoundEntry item = (SoundEntry) entity;

      // Stance 0 gives 0 before any party or team test.
      if (item.getStance() == 0) {
        return 0;
      }

      /**
       * Source has party.
       */
      if (isInParty()) {

        /**
         * My own.
         */
        if (getParty() == item.getGroupId()) {
          return 2;
        }

        /**
         * Public.
         */
        if (item.getGroupId() == 0) {
          return 1;
        }

        return 0;
      }

      /**
       * Public.
       */
      if (item.getTeam() == 0) {
        return 1;
      }

      /**
       * My own.
       */
      if (item.getTeam() != getCamp()) {
        return 0;
      }

      return 2;
    }

    if (entity instanceof Pursuit) {
      Pursuit enemy = (Pursuit) entity;

      /**
       * Invisible?
       */
      if (isInvisible()) {
        return 0;
      }

      if (enemy.isInvisible()) {
        return 0;
      }

      /**
       * Source has party.
       */
      if (isInParty()) {
        /**
         * My own.
         */
        if (getParty() == enemy.getParty()) {
          return 2;
        }

        return 0;
      }

      /**
       * Same side.
       */
      if (enemy.getCamp() == getCamp()) {
        // If the other unit is the app's player, its own view of this unit is asked. That inner
        // call cannot recurse again, because there the other side is this unit, which is not the
        // player.
        if (enemy == App.getInstance().getPlayer()) {
          if (enemy.interact(this) == 0) {
            return 0;
          }
        }

        return 2;
      }

      // Across camps a flagged map gives 1 regardless of camp. Otherwise camp 0 gives 1 and any
      // other camp 0.
      if (App.getInstance().getMap().isFlagged()) {
        return 1;
      }

      if (enemy.getCamp() == 0) {
        return 1;
      }

      return 0;
    }

    return 1;
  }

  /**
   * Returns whether the unit is dead.
   * @return true or false.
   */
  public final boolean isDead() {
    // Both conditions are needed. A unit in phase 5 whose health was raised is not dead, and
    // handleEvent then revives it.
    return phase == 5 && health <= 0;
  }

  /**
   * Checks if the entity is linked.
   * @param value the entity.
   * @return true or false.
   */
  public final boolean isLinkedTo(MovingSprite value) {
    if (value == this) {
      return true;
    }

    // Only Pursuit entities are looked up in the zone, by id, and a missing zone links nothing.
    if (value instanceof Pursuit) {
      if (zone != null) {
        if (zone.contains(value.getId())) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Main loop.
   * @param sim the tick.
   */
  public final void handleEvent(App sim) {
    updateEffects();

    /**
     * Updates cooldown list.
     */
    long[] record;
    // Walks backwards so removals are safe. A record whose deadline has passed is moved to
    // doneRecords without the deadline, for example {1, 7, T} becomes {1, 7} once the time is at
    // least T.
    for (int i = pendingRecords.size() - 1; i >= 0; i--) {
      record = (long[]) pendingRecords.elementAt(i);
      if (IoUtils.getTime() >= record[record.length - 1]) {
        pendingRecords.removeElementAt(i);
        long[] value = new long[record.length - 1];
        for (int j = 0; j < value.length; j++) {
          value[j] = record[j];
        }
        doneRecords.addElement(value);
      }
    }

    /**
     * Health checks.
     */
    if (phase != 5 && health <= 0) {
      // The death transition runs once because phase becomes 5. It clears movement, the selector,
      // timers, status flags and records, then returns, so nothing else runs on this tick.
      phase = 5;
      score = 0;
      if (sim.getPlayer() == this) {
        stopAndNotifyCurrent();
      } else {
        stop(true);
      }
      sim.getSelector().reset();
      mover.reset();
      shooter.restart();
      setRooted(false);
      setStunned(false);
      setSilenced(false);
      setMuted(false);
      setDisarmed(false);
      setAction((byte) -1);
      clearRecords();

      return;
    } else if (phase == 5 && health > 0) {
      setState((byte) 1);
      setStatus((byte) 0);
    }

    /**
     * Stops or advances the current action.
     */
    if (getPath() != null) {
      // Stun or battle cancels the path. For the app's player the listener is also told.
      if (isStunned() || isInBattle()) {
        if (sim.getPlayer() == this) {
          stopAndNotifyCurrent();
        } else {
          stop(true);
        }
      } else {
        advanceAlongPath();
      }
    }

    /**
     * Updates the cooldown timer.
     */
    shooter.update();

    /**
     * Updates mover.
     */
    mover.tick(sim);

    /**
     * Processes messages.
     */
    events.tick();

    /**
     * Updates items.
     */
    long currentTime;
    // The sweep runs at most every 500 ms. For example, with lastSweep 1000 a tick at 1400 skips
    // it and one at 1600 sweeps, removing items whose end time is at or before 1600.
    if (
      (currentTime = IoUtils.getTime()) - lastSweep > 500L
    ) {
      lastSweep = currentTime;
      for (int i = pendingItems.size() - 1; i >= 0; i--) {
        TimedRecord2 slot;
        if ((slot = (TimedRecord2) pendingItems.elementAt(i)) != null) {
          if (slot.getEndTime() <= currentTime) {
            pendingItems.removeElementAt(i);
          }
        }
      }
    }

    /**
     * Updates zone.
     */
    if (zone != null) {
      zone.refreshIfStale();
    }

    Hero data;
    // The Hero stored under the expiry id gets its own skill caster ticked. setExpiry creates that
    // Hero when it is missing.
    if (getExpiry() > 0L && (data = getObject(getExpiry())) != null) {
      data.skillCaster.tick(sim);
    }
  }

  /**
   * Returns the send buffer.
   * @return the buffer.
   */
  public final Inventory getSendBuffer() {
    return sendBuffer;
  }

  /**
   * Returns the receive buffer.
   * @return the buffer.
   */
  public final Inventory getRecvBuffer() {
    return recvBuffer;
  }

  /**
   * Returns the counter list.
   * @return the list.
   */
  public final Equipment2 getCounters() {
    return counters;
  }

  /**
   * Removes items of the type.
   * @param type the type.
   */
  public final void removeItemsOfType(int type) {
    TimedRecord2 item;
    // Removes every entry with the given stock, scanning backwards so indexes stay valid.
    for (int i = pendingItems.size() - 1; i >= 0; i--) {
      if ((item = (TimedRecord2) pendingItems.elementAt(i)) != null) {
        if (item.getStock() == type) {
          pendingItems.removeElementAt(i);
        }
      }
    }
  }

  public final void addOrReplaceItem(TimedRecord2 item) {
    TimedRecord2 current;
    // Replacement keeps the old position. The backward scan replaces the last matching entry and
    // stops, so items added only through here stay one per stock.
    for (int i = pendingItems.size() - 1; i >= 0; i--) {
      current = (TimedRecord2) pendingItems.elementAt(i);
      if (current != null) {
        if (current.getStock() == item.getStock()) {
          pendingItems.setElementAt(item, i);
          return;
        }
      }
    }
    pendingItems.addElement(item);
  }

  /**
   * Moves the unit.
   * @param direction the direction.
   * @param careless whether to use the whole map as range.
   */
  public final void move(int direction, boolean careless) {
    // The selector is reset before the dead check, so it is cleared even for a dead unit. When the
    // mover cannot cast, the direction goes to mover.interrupt instead of moving.
    App.getInstance().getSelector().reset();

    if (isDead()) {
      return;
    }

    if (mover.canCast()) {
      mover.reset();
      moveInDirection(direction, App.getInstance().getMap(), careless);
    } else {
      mover.interrupt(direction);
    }
  }

  /**
   * Moves the unit.
   * @param direction the direction.
   * @param map the map.
   * @param careless whether to use the whole map as range.
   */
  public final void moveInDirection(int direction,
    GameMap map, boolean careless) {
    // Direction 0 decreases y, 1 increases y, 3 increases x, and any other value decreases x.
    // Frozen or rooted units return before any message is shown.
    if (isFrozen() || isRooted()) {
      return;
    }

    if (flying) {
      // Flying heads straight for the map edge: the target is pushed a whole map size away, then
      // clamped to a 16-pixel margin. For example, with a width of 640 and direction 3 from x=100,
      // 740 is clamped to 624.
      int maxWidth = map.getTileWidth() * map.getColumns();
      int maxHeight = map.getTileHeight() * map.getRows();
      int modX = getTileX();
      int modY = getTileY();
      if (direction == 0) {
        modY -= maxHeight;
      } else if (direction == 1) {
        modY += maxHeight;
      } else if (direction == 3) {
        modX += maxWidth;
      } else {
        modX -= maxWidth;
      }
      if (modX < 16) {
        modX = 16;
      }
      if (modY < 16) {
        modY = 16;
      }
      if (modX > maxWidth - 16) {
        modX = maxWidth - 16;
      }
      if (modY > maxHeight - 16) {
        modY = maxHeight - 16;
      }

      short[] x = new short[2];
      short[] y = new short[2];
      short[] lengths = new short[1];

      lengths[0] = (short) AttackHandler.distance(
        modX, modY, posX, posY);
      x[0] = (short) posX;
      x[1] = (short) modX;
      y[0] = (short) posY;
      y[1] = (short) modY;

      long duration = 0;

      for (int i = 0; i < lengths.length; i++) {
        duration += (long) lengths[i];
      }
      // Arrival time is the length in pixels times 1000 divided by speed, in ms. For example, 300
      // px at speed 150 gives 2000 ms.
      setPath(new Projectile2(IoUtils.getTime() +
        duration * 1000L / getSpeed(), getSpeed(), lengths, x, y));

      notifyMoved();
    } else {
      int maxDelta = 2;
      int maxDeltaX = 400;
      int maxDeltaY = 400;
      int maxWidth = map.getTileWidth() * map.getColumns();
      int maxHeight = map.getTileHeight() * map.getRows();
      int minX = 0;
      int minY = 0;
      int maxX = 0;
      int maxY = 0;
      // On the ground the search is limited to a box, 400x400 by default or the whole map when
      // careless.
      if (careless) {
        maxDeltaX = maxWidth;
        maxDeltaY = maxHeight;
      }
      int halfX = maxDeltaX >> 1;
      int halfY = maxDeltaY >> 1;
      // The box starts 2 units behind the tile in the moving direction and extends maxDeltaY or
      // maxDeltaX ahead, centred sideways. For example, direction 0 at tileY 500 gives y from 102
      // to 502 and x from tileX-200 to tileX+200, before the margin clamp.
      if (direction == 0) {
        maxY = getTileY() + maxDelta;
        minY = maxY - maxDeltaY;
        minX = getTileX() - halfX;
        maxX = getTileX() + halfX;
      } else if (direction == 1) {
        minY = getTileY() - maxDelta;
        maxY = minY + maxDeltaY;
        minX = getTileX() - halfX;
        maxX = getTileX() + halfX;
      } else if (direction == 3) {
        minX = getTileX() - maxDelta;
        maxX = minX + maxDeltaX;
        minY = getTileY() - halfY;
        maxY = getTileY() + halfY;
      } else {
        maxX = getTileX() + maxDelta;
        minX = maxX - maxDeltaX;
        minY = getTileY() - halfY;
        maxY = getTileY() + halfY;
      }
      if (minX < 16) {
        minX = 16;
      }
      if (minY < 16) {
        minY = 16;
      }
      if (maxX > maxWidth - 16) {
        maxX = maxWidth - 16;
      }
      if (maxY > maxHeight - 16) {
        maxY = maxHeight - 16;
      }

      RoutePlanner pathFinder =
        new RoutePlanner(map.graph.counter, map.graph.polyX, map.graph.polyY);

      Vector vertices = pathFinder.findPath(
        (short) getTileX(), (short) getTileY(), (short) direction,
          (short) minX, (short) maxX, (short) minY, (short) maxY);
      // Fewer than two vertices means no step can be made, so the unit stops and drops any
      // cross-map route.
      if (vertices.size() <= 1) {
        stop(true);
      } else {
        long duration = 0;
        short[] lengths = new short[vertices.size() - 1];
        short[] x = new short[vertices.size()];
        short[] y = new short[vertices.size()];
        // Each vertex is a short pair. lengths[i-1] holds the distance from vertex i-1 to i, and
        // their sum sets the duration.
        for (int i = 0; i < vertices.size(); i++) {
          short[] pair = (short[]) vertices.elementAt(i);
          x[i] = pair[0];
          y[i] = pair[1];
          if (i > 0) {
            lengths[i - 1] = (short) AttackHandler.distance(
              x[i], y[i], x[i - 1], y[i - 1]);
            duration += (long) lengths[i - 1];
          }
        }
        setPath(new Projectile2(IoUtils.getTime() +
          duration * 1000L / getSpeed(), getSpeed(), lengths, x, y));

        notifyMoved();
      }
    }

    App.getInstance().showMessage("Прерванный следить！");
  }

  public final void routeTo(int targetX, int targetY, String target) {
    // A null or empty map name is ignored.
    if (target == null || target.length() == 0) {
      return;
    }
    if (App.getInstance().getMap().getName().equals(target)) {
      routeStep(targetX, targetY, App.getInstance().getMap(), false, getSpeed());
    } else {
      // For another map the chain comes from the current map name. An empty chain leaves
      // pendingPath as an empty array and starts no movement.
      pendingPath = App.getInstance().resolver.resolve(name, target);
      if (pendingPath.length > 0) {
        this.targetX = targetX;
        this.targetY = targetY;
        pathIndex = 0;
        advancePath();
      }
    }
  }

  public final void advancePath() {
    if (pendingPath == null) {
      return;
    }

    // The current path's index is saved and put on the new path afterwards, so progress carries
    // over.
    int progress = 0;
    if (getPath() != null) {
      progress = getPath().getIndex();
    }

    ProximityTrigger[] all = App.getInstance().getMap().getExits();
    // While exits remain, the unit heads for the exit named pendingPath[pathIndex]. If no exit has
    // that name no path is made, but pathIndex still advances. After the last name the route is
    // cleared and the unit heads for the stored target.
    if (pathIndex < pendingPath.length) {
      for (int j = 0; j < all.length; j++) {
        if (all[j].getName().equals(pendingPath[pathIndex])) {
          routeStep(all[j].getTileX(), all[j].getTileY(),
            App.getInstance().getMap(), false, getSpeed());
          break;
        }
      }
      pathIndex++;
    } else {
      pathIndex = 0;
      pendingPath = null;
      routeStep(targetX, targetY, App.getInstance().getMap(), false, getSpeed());
    }

    if (getPath() != null) {
      getPath().setIndex(progress);
    }
  }

  /**
   * Routes the unit.
   * @param x the x.
   * @param y the y.
   * @param map the map.
   * @param careless skips the state checks and the listener notice.
   * @param speed the speed.
   */
  public final int routeStep(int x, int y,
    GameMap map, boolean careless, int speed) {
    // Returns 1 when the state or mover blocks the move, 2 when the graph gives no route, and 0
    // when a path is set. Careless skips the checks, the mover reset and the listener call.
    if (!careless) {
      if (isFrozen() || isRooted() || isDead()) {
        return 1;
      }
      if (mover.canCast()) {
        App.getInstance().getSelector().reset();
        mover.reset();
      } else {
        return 1;
      }
    }

    short[] node = new short[] { (short) x, (short) y };

    // A flying unit gets an empty point list, which gives a straight two-point path below.
    GridPoint[] script = flying ? new GridPoint[0] :
      map.graph.findPath((short) posX, (short) posY, node);

    // Read back from node after the search, so any change findPath makes to the target is what the
    // path uses.
    short targetX = node[0];
    short targetY = node[1];
    if (script != null) {
      // With n route points, the arrays hold n+2 coordinates (start, the points, target) and n+1
      // segments. lengths[0] is start to first point, lengths[n] is last point to target. For
      // example, n=2 gives 3 lengths and 4 coordinates.
      short[] lengths = new short[script.length + 1];
      short[] x2      = new short[script.length + 2];
      short[] y2      = new short[script.length + 2];
      short[] kinds   = new short[script.length];

      int length = 0;
      // Fills the middle segments lengths[1..n-1] and their sum.
      for (int i = 0; i < script.length - 1; i++) {
        int distance = AttackHandler.distance(
          script[i].x, script[i].y,
          script[i + 1].x, script[i + 1].y);
        lengths[i + 1] = (short) distance;
        length += distance;
      }

      for (int i = 0; i < script.length; i++) {
        x2[i + 1] = script[i].x;
        y2[i + 1] = script[i].y;
        kinds[i] = script[i].kind;
      }

      // With no route points the path is the straight segment from the current position to the
      // target.
      if (script.length == 0) {
        lengths[0] = (short) AttackHandler.distance(
          targetX, targetY, posX, posY);
        x2[0] = (short) posX;
        x2[1] = targetX;
        y2[0] = (short) posY;
        y2[1] = targetY;
        length += lengths[0];
      } else {
        lengths[0] = (short) AttackHandler.distance(
          script[0].x, script[0].y, posX, posY);
        x2[0] = (short) posX;
        y2[0] = (short) posY;
        lengths[script.length] = (short) AttackHandler.distance(
          script[script.length - 1].x, script[script.length - 1].y,
          targetX, targetY);
        x2[script.length + 1] = targetX;
        y2[script.length + 1] = targetY;
        length += lengths[0];
        length += lengths[script.length];
      }

      // Duration in ms is the total length times 1000 divided by speed.
      long endTime = IoUtils.getTime() + length * 1000 / speed;
      setPath(new Projectile2(endTime, (short) speed, lengths,
        x2, y2));

      if (!careless && listener != null) {
        listener.onClanCreated(this, endTime, (short) speed,
          targetX, targetY, kinds);
      }

      return 0;
    }

    return 2;
  }

  /**
   * Stops the unit and clears the pending path.
   */
  @Override
  public final void stop() {
    stop(true);
  }

  /**
   * Stops the unit.
   * @param clearPath whether to clear the pending path.
   */
  public final void stop(boolean clearPath) {
    // Only clearing drops the cross-map route. Passing false keeps pendingPath and pathIndex so
    // routing can continue.
    if (clearPath) {
      pathIndex = 0;
      pendingPath = null;
    }
    super.stop();
  }

  /**
   * Stops the unit and notifies the listener.
   * @param careless whether to clear the pending path.
   */
  public final void stopAndNotify(boolean careless) {
    stop(careless);
    notifyListener();
  }

  /**
   * Stops the unit and notifies the listener.
   */
  public final void stopAndNotifyCurrent() {
    stop(true);
    notifyListener();
  }

  /**
   * Adds the attachment.
   * @param value the attachment.
   */
  public final void addAttachment(Animation value) {
    attachments.addElement(value);
  }

  /**
   * Returns the attachment.
   * @param attachmentId the id.
   * @return the attachment.
   */
  public final Animation getAttachment(short attachmentId) {
    // Linear search that returns the first attachment with the id, or null when there is none.
    Animation current;
    Enumeration elements = attachments.elements();
    while (elements.hasMoreElements()) {
      current = (Animation) elements.nextElement();
      if (current.id == attachmentId) {
        return current;
      }
    }
    return null;
  }

  /**
   * Returns the attachments.
   * @return the attachments.
   */
  public final Animation[] getAttachments() {
    Animation[] result = new Animation[attachments.size()];
    attachments.copyInto(result);
    return result;
  }

  private void notifyListener() {
    if (listener != null) {
      listener.onClanChanged(this);
    }
  }

  /**
   * Each notify method below forwards its arguments to one listener callback.
   */
  public final void notifyMoved() {
    if (listener != null) {
      listener.onClanRemoved(this);
    }
  }

  public final void notifyEvent(Equipment attacker, Combatant target) {
    if (listener != null) {
      listener.onPlayerUpdated(attacker, target);
    }
  }

  public final void notifyEventAt(Equipment attacker,
    int targetX, int targetY) {
    if (listener != null) {
      listener.onPlayerMoved(attacker, targetX, targetY);
    }
  }

  public final void notifyTime(long timerId) {
    if (listener != null) {
      listener.onTimeout(timerId);
    }
  }

  public final void notifyTarget(byte cmd, short y, byte status) {
    if (listener != null) {
      listener.onStatusChanged(cmd, y, status);
    }
  }

  /**
   * Returns the faction.
   * @return the faction.
   */
  public final byte getKind() {
    return 0;
  }

  /**
   * Converts instance to a string.
   * @return the text.
   */
  public final String toString() { return label; }

  /**
   * Returns zone.
   * @return the zone.
   */
  public final TargetList getZone() { return zone; }

  /**
   * Sets the zone.
   * @param value the entities.
   */
  public final void setZone(TargetList value) { zone = value; }

  /**
   * Groups and items are searched in order. Items without a template are skipped, and the first
   * match is returned.
   */
  public final TaskEntity getRouteItem(int templateId) {
    ItemList3 group;
    TaskEntity item;

    for (int i = 0; i < routeGroups.size(); i++) {
      group = (ItemList3) routeGroups.elementAt(i);
      for (int j = 0; j < group.items().size(); j++) {
        item = group.get(j);
        if (item.getTemplate() != null) {
          if (item.getTemplateId() == templateId) {
            return item;
          }
        }
      }
    }

    return null;
  }

  /**
   * Collects "name level/weight" strings, for example "X 3/10". A category 0 slot matches when its
   * title equals the tag, a category 1 slot when any of its tags does. Levels are indexed by slot
   * position, and items with no levels are skipped.
   */
  public final Vector findRoutesWith(String tag) {
    Vector result = new Vector(Defaults.spacing);

    UnitInfo template;
    ItemList3 group;
    ItemInfo[] slots;
    for (int i = 0; i < routeGroups.size(); i++) {
      group = (ItemList3) routeGroups.elementAt(i);
      for (int j = 0; j < group.items().size(); j++) {
        template = group.get(j).getTemplate();
        if (template != null && group.get(j).getLevels().length > 0) {
          slots = template.getSlots();
          for (int k = 0; k < slots.length; k++) {
            if (slots[k].getCategory() == 0) {
              if (slots[k].getTitle().equals(tag)) {
                result.addElement(
                  new StringBuffer().append(template.getName())
                  .append(" ").append(group.get(j).getLevels()[k])
                  .append("/").append(slots[k].getWeight()).toString());
              }
            } else if (slots[k].getCategory() == 1) {
              for (int m = 0; m < slots[k].getTags().length; m++) {
                // Each matching tag adds an entry, so a tag listed twice in one slot gives two
                // entries.
                if (slots[k].getTags()[m].equals(tag)) {
                  result.addElement(
                    new StringBuffer().append(template.getName())
                    .append(" ").append(group.get(j).getLevels()[k])
                    .append("/").append(slots[k].getWeight()).toString());
                }
              }
            }
          }
        }
      }
    }

    return result;
  }

  public final int getStatus(int templateId) {
    TaskEntity item;

    // 0 for no entry, 2 when the entry is valid, 1 for one that exists but is not valid.
    item = getRouteItem(templateId);
    if (item == null) {
      return 0;
    } else if (item.isValid(null)) {
      return 2;
    } else {
      return 1;
    }
  }

  public final TaskEntity getRouteItem(int groupId, int index) {
    ItemList3 group;

    // Null when either index is past the end.
    if (groupId < routeGroups.size()) {
      group = (ItemList3) routeGroups.elementAt(groupId);
      if (index < group.items().size()) {
        return (TaskEntity) group.items().elementAt(index);
      } else {
        return null;
      }
    }

    return null;
  }

  public final String[] applyResult(TaskEntity item, int status) {
    // Status 0 updates an existing entry, 1 adds one, and 2 and 3 remove one. Any other status
    // returns null.
    switch (status) {
      case 0: {
        TaskEntity found = getRouteItem(item.getTemplateId());
        if (found == null) {
          return null;
        }

        found.setStatus(item.getStatus());

        // Status 4 returns a single fixed message without touching levels.
        if (item.getStatus() == 4) {
          return new String[] { "Мисси не удолось" };
        }

        UnitInfo template = found.getTemplate();
        if (template == null) {
          return null;
        }

        ItemInfo[] slots = template.getSlots();
        if (slots != null && found.getLevels().length > 0) {
          // Holds one slot per level plus a final completion slot. Entries left null mean nothing
          // to report.
          String[] result = new String[slots.length + 1];

          short[] curr = found.getLevels();
          short[] next = item.getLevels();

          // Only the first changed level gets a message. For example, levels {1,2,0} to {1,3,0}
          // fill result[1] only.
          for (int i = 0; i < slots.length; i++) {
            if (curr[i] != next[i]) {
              result[i] = new String(
                new StringBuffer().append(slots[i].getText())
                .append("  ").append(next[i]).append(" / ")
                .append(slots[i].getWeight()).append(slots[i].getTitle())
                .toString());
              break;
            }
          }

          found.setLevels(item.getLevels());
          // Validity is checked after the new levels are stored, so the last slot reflects the
          // updated progress.
          if (found.isValid(template)) {
            result[result.length - 1] = new String(
              "О выполнении задачи");
          }

          return result;
        }

        return null;
      } case 1: {
        // Acceptance plays an effect built from an avatar animation, then stores the entry and
        // returns a fixed message.
        addEffect(
          new SkillInfo(
            4, 6, AvatarData.instance.getAnimation(
              AvatarData.instance.getPartAt(4).getKey(6)),
                2, 2000, 0, 0));
        addRouteItem(item);
        return new String[] { "Целевая принята" };
      } case 2: {
        removeRouteItem(item.getTemplateId());
        return new String[] { "Завершено" };
      } case 3: {
        removeRouteItem(item.getTemplateId());
        return new String[] { "Целевая оставлена" };
      }
    }

    return null;
  }

  public final void addRouteItem(TaskEntity item) {
    if (item == null) {
      return;
    }

    ItemList3 group;

    // Groups are keyed by their first entry's name. An entry goes before the first one with a
    // lower rank, so groups stay in descending rank with ties after existing equals. For example,
    // ranks [5,3] plus 4 give [5,4,3], and a further 3 gives [5,4,3,3].
    for (int i = 0; i < routeGroups.size(); i++) {
      group = (ItemList3) routeGroups.elementAt(i);
      if (group.size() > 0) {
        if (group.getFirstName().equals(item.getName())) {
          for (int j = 0; j < group.items().size(); j++) {
            if (group.get(j).getRank() < item.getRank()) {
              group.insert(item, j);
              return;
            }
          }

          if (group != null) {
            group.add(item);
            return;
          }
        }
      }
    }
    // A name not yet seen starts a new group at the end.
    if (item != null) {
      group = new ItemList3();
      group.add(item);
      routeGroups.addElement(group);
    }
  }

  /**
   * Removes the route item.
   */
  private boolean removeRouteItem(int templateId) {
    ItemList3 group;
    TaskEntity item;

    for (int i = 0; i < routeGroups.size(); i++) {
      group = (ItemList3) routeGroups.elementAt(i);
      for (int j = 0; j < group.items().size(); j++) {
        item = group.get(j);
        if (item.getTemplateId() == templateId) {
          group.remove(j);

          if (group.size() == 0) {
            routeGroups.removeElementAt(i);
          }

          if (ItemList3.counter > routeGroups.size() - 1) {
            if (ItemList3.counter > 0) {
              ItemList3.counter--;
            } else {
              return true;
            }
          }

          group = currentGroup();
          // When the selected group's scroll is past its last index, it is set to the group's
          // size.
          if (group != null && group.getScroll() > group.size() - 1) {
            group.setScroll(group.size());
          }

          return true;
        }
      }
    }

    return false;
  }

  /**
   * Marks this as finished.
   */
  public final void finish() {
    // Besides setting the flag, the ActionTimer singleton is asked to finish via finishIfSingle.
    finished = true;
    ActionTimer.getInstance().finishIfSingle();
  }

  public final byte getByteAt(Ability param) {
    byte value = 0;

    // Slot 0 reads icon and any other slot reads sprite, at the cooldown index. An index at or
    // past the end gives 0.
    if (param.slot == 0) {
      if (param.getCooldown() < icon.length) {
        value = icon[param.getCooldown()];
      }
    } else  {
      if (param.getCooldown() < sprite.length) {
        value = sprite[param.getCooldown()];
      }
    }

    return value;
  }

  public final ItemList3 currentGroup() {
    // ItemList3.counter is static, so the selected group index is shared by every Pursuit. Null
    // when it is out of range.
    if (ItemList3.counter < routeGroups.size()) {
      return (ItemList3) routeGroups.elementAt(ItemList3.counter);
    }

    return null;
  }

  public final Inventory[] getBuffers() {
    // The three buffers are created on first call and reused afterwards.
    if (buffers == null) {
      buffers = new Inventory[3];
      for (int i = 0; i < buffers.length; i++) {
        buffers[i] = new Inventory();
      }
    }

    return buffers;
  }

  /** The magic weapons known for this player, by id. */
  public final Hashtable getCache() {
    return objects;
  }

  public final Hero getObject(long id) {
    // Keys are boxed Long ids, so lookups match by value.
    return (Hero) objects.get(new Long(id));
  }

  public final void putObject(Hero value) {
    // Sets the back-reference before storing. A Hero with the same id replaces the old one.
    value.card = this;
    objects.put(new Long(value.getId()), value);
  }

  public final void setExpiry(long id) {
    Hero currency;
    // A positive id without a stored Hero creates one owned by this unit. Ids of 0 or less are
    // only stored.
    expiry = id;
    if (expiry > 0L && (currency = getObject(expiry)) == null) {
      (currency = new Hero()).setOwnerId(getId());
      currency.card = this;
      currency.id = expiry;
      putObject(currency);
    }
  }

  public final void onVersionChanged(int value) {
    Hero currency;
    // Only the Hero under the current expiry id is updated, and nothing happens when it is
    // missing.
    if (expiry > 0L && (currency = getObject(expiry)) != null) {
      currency.setRank(value);
    }
  }

  public final void notifyShot(short targetId, short shooterId,
    short stockId, byte itemIndex, long timeout) {
    // Like the earlier notify methods, the shot arguments pass unchanged to the listener.
    if (listener != null) {
      listener.onTransfer(targetId, shooterId, stockId, itemIndex, timeout);
    }
  }

  public final void notifyHit(short damage1, short targetId, short targetId2) {
    if (listener != null) {
      listener.onRankChanged(damage1, targetId, targetId2);
    }
  }
}
