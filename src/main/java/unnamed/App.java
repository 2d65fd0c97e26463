/*
 * Single global App built when the class loads and reached through getInstance. It holds the
 * current map, the player's own unit, three EntryLists split by entity type, the event queue,
 * display and gameplay flags, and capped message and chat logs. It also runs the follow logic:
 * startTracking sets the target id, updateTracking is called repeatedly to re-route the own unit
 * toward that target, and stopTracking ends following and resets the state.
 */
package unnamed;

import java.util.Hashtable;

public final class App {
	private static App instance = new App();
	public CallbackSink callbacks;
	private GameMap map;
	private Pursuit selfUnit;
	private EntryList buildings;
	private EntryList creatures;
	private EntryList projectiles;
	private AttackHandler selector;
	private TargetSelector combatState;
	public final CooldownRegistry eventQueue;
	private ElementCache screen;
	public ItemState[] sprites;
	public ChoiceData[] effects;
	private int scrollX;
	private int zoom;
	private int scrollY;
	private int rotation;
	public Hashtable cache;
	public boolean trackingPaused;
	private long trackedId;
	private long lastTrackTime;
	public boolean hasTarget;
	public ObjectQueue messageLog;
	public ObjectQueue chatLog;
	private boolean touchEnabled;
	/*
	 * The settings of SettingWindow, kept in record 1 of the record store by AccountFlowScreen.
	 * The booleans are true when the option is on.
	 */
	public boolean clearText;
	public boolean shadow;
	public boolean prenticeName;
	public boolean npcName;
	public boolean mobName;
	public boolean playerHealth;
	public boolean friendlyName;
	public boolean prenticeAdvice;
	public boolean tradeRecommend;
	public boolean clanAdvice;
	public boolean ownAdvice;
	public boolean articleNumber;
	public boolean enemyName;
	public boolean prenticeGroup;
	public boolean showName;
	/** Small map: 0 closed, 1 transparent, 2 half transparent, 3 opaque. */
	public int mapMode;
	/** Chat subtitles, with the same four values. */
	public int chatMode;
	public boolean queryOn;
	public boolean landscape;
	public boolean skillEffects;
	public boolean vibration;
	public boolean mapAnimation;
	public boolean retreatMove;
	/** Network traffic level, 1 to 4: the first value sent with packIntTriple. */
	public int networkTraffic;
	/** Page size: 0 two screens, 1 one and a half, 2 one screen. */
	public int pageMode;
	/** The own player's place and path from PLAYER_ENTER_RES. */
	public int targetX;
	public int targetY;
	public short[] targetPath;
	public int mapVersion;
	public int worldMapVersion;
	public int mapIndex;
	/** Tile changes of the scene (CHANGE_GAME_REQ), applied when its map is read. */
	public short[] mapFlags = new short[0];
	public TopoDiagram resolver;
	public boolean repaintRequested;
	public boolean hideHud;
	/** The career's skill groups (QUERY_CAREER_INFO_RES). */
	private IntArrayPair skillBook;
	/** The friend list (GET_TYPEPLAYER_RES, list 0). */
	public SaveRecord[] friends = new SaveRecord[0];
	/** True while an invitation waits for the player's answer. */
	private boolean pending;
	/*
	 * The data of the character window's reputation, title and achievement pages.
	 */
	public OptionEntry[] heroes;
	public NameEntry[] nameEntries;
	public Slot[] items;
	public Hashtable profiles = new Hashtable(Defaults.spacing);
	private int pageIndex;
	private int pageCount;
	private int subPageIndex;
	private int subPageCount;
	private boolean inputEnabled;
	public int tickCount;
	public int frameCount;
	public short[] keyCodes;

	public final int getScrollX() {
		return scrollX;
	}

	public final void setScrollX(int value) {
		scrollX = value;
	}

	public final int getScrollY() {
		return scrollY;
	}

	public final void setScrollY(int value) {
		scrollY = value;
	}

	public final int getZoom() {
		return zoom;
	}

	public final void setZoom(int value) {
		zoom = value;
	}

	public final int getRotation() {
		return rotation;
	}

	public final void setRotation(int value) {
		rotation = value;
	}

	public final void enableInput() {
		// Input and touch flags are always set together.
		inputEnabled = touchEnabled = true;
	}

	public final void disableInput() {
		inputEnabled = touchEnabled = false;
	}

	public final boolean isInputEnabled() {
		return inputEnabled;
	}

	public final boolean isTouchEnabled() {
		return touchEnabled;
	}

	private App() {
		cache = new Hashtable(Defaults.spacing);
		trackingPaused = false;
		// -1 means no entity is being followed; updateTracking does nothing while trackedId is
		// negative.
		trackedId = -1L;
		lastTrackTime = IoUtils.getTime();
		hasTarget = false;
		messageLog = new ObjectQueue();
		chatLog = new ObjectQueue();
		clearText = true;
		shadow = true;
		prenticeName = true;
		npcName = true;
		mobName = true;
		playerHealth = true;
		friendlyName = true;
		prenticeAdvice = true;
		tradeRecommend = true;
		clanAdvice = true;
		ownAdvice = true;
		articleNumber = true;
		enemyName = true;
		prenticeGroup = true;
		showName = true;
		mapMode = 3;
		chatMode = 2;
		queryOn = true;
		landscape = false;
		skillEffects = true;
		vibration = true;
		mapAnimation = true;
		retreatMove = true;
		networkTraffic = 1;
		pageMode = 1;
		tickCount = 0;
		frameCount = 0;
		buildings = new EntryList();
		creatures = new EntryList();
		projectiles = new EntryList();
		eventQueue = new CooldownRegistry();
	}

	public final ElementCache getScreen() {
		return screen;
	}

	public final void setScreen(ElementCache value) {
		screen = value;
	}

	public static App getInstance() {
		return instance;
	}

	public final void setMap(GameMap map) {
		this.map = map;
	}

	public final GameMap getMap() {
		return map;
	}

	public final EntryList getBuildings() {
		return buildings;
	}

	public final EntryList getCreatures() {
		return creatures;
	}

	public final EntryList getProjectiles() {
		return projectiles;
	}

	/**
	 * Reports whether the entry is already in the list for its type, checking Unit first, then
	 * GameEntity, then MappableObject. A type matching several checks counts only for the first.
	 */
	public final boolean addToCollection(MovingSprite entry) {
		if (entry instanceof Unit)
			return buildings.contains(entry);
		else if (entry instanceof GameEntity)
			return creatures.contains(entry);
		else if (entry instanceof MappableObject)
			return projectiles.contains(entry);
		else
			return false;
	}

	public final Pursuit getPlayer() {
		return selfUnit;
	}

	public final void setPlayer(Pursuit value) {
		selfUnit = value;
	}

	public final void clearCollections() {
		buildings.clear();
		creatures.clear();
		projectiles.clear();
	}

	public final AttackHandler getSelector() {
		return selector;
	}

	public final void setSelector(AttackHandler value) {
		selector = value;
	}

	public final TargetSelector getCombatState() {
		return combatState;
	}

	public final void setCombatState(TargetSelector combatState) {
		this.combatState = combatState;
	}

	public final void addChatMessage(String message) {
		MoveSequence log = new MoveSequence(message, 0);
		log.damage = 100;
		// Dequeues once the log already holds more than two entries, which keeps it at no more
		// than three.
		if (chatLog.getCount() > 2)
			chatLog.dequeue();
		chatLog.push(log);
	}

	public final void updateTracking() {
		if (trackedId < 0L)
			return;
		if (buildings == null || selfUnit == null)
			return;
		// The target is first looked up among buildings; if absent there, it is searched in the
		// own unit's zone members by comparing getMoney with trackedId.
		Pursuit pursuit = (Pursuit) buildings.findById(trackedId);
		boolean keep = false;
		boolean found = pursuit != null;
		if (pursuit == null) {
			if (selfUnit.getZone() != null && selfUnit.getZone().contains(trackedId)) {
				keep = true;
				Pursuit[] members = selfUnit.getZone().getResults();
				for (int i = 0; i < members.length; ++i) {
					if (members[i].getId() == trackedId) {
						pursuit = members[i];
						break;
					}
				}
			}
		} else {
			// Seeing the target in buildings clears a paused state.
			trackingPaused = false;
		}
		if (pursuit != selfUnit && !selfUnit.isDead()) {
			if (pursuit != null) {
				if (!trackingPaused) {
					long waitingTime;
					// The retry interval is 1 s when the target is in buildings and 20 s when it
					// was only found in the zone.
					if (found)
						waitingTime = 1000L;
					else
						waitingTime = 20000L;
					App app = instance;
					// On the same map, being within 10 tiles is close enough and no route is made.
					// On another map, a route already under way is left alone.
					if (app.map.getName().equals(pursuit.getMapId())) {
						if (AttackHandler.distance(pursuit.getTileX(), pursuit.getTileY(),
								selfUnit.getTileX(), selfUnit.getTileY()) < 10)
							return;
					} else {
						if (selfUnit.getPath() != null) {
							return;
						}
					}
					// With no route, lastTrackTime is moved back by 10 s plus the interval, so the
					// check below passes at once.
					if (selfUnit.getPath() == null)
						lastTrackTime = IoUtils.getTime() - 10000L - waitingTime;
					if (lastTrackTime + waitingTime < IoUtils.getTime()) {
						selfUnit.routeTo(pursuit.getTileX(), pursuit.getTileY(),
								pursuit.getMapId());
						lastTrackTime = IoUtils.getTime();
						// If routing gives no route, following stops with a message.
						if (selfUnit.getPath() == null) {
							stopTracking("Можете не следовать за ним!");
						}
					}
				}
			} else {
				// A target that cannot be found stops following, unless its id is still in the
				// zone.
				if (!keep) {
					stopTracking("Можете не следовать за ним!");
				}
			}
		} else {
			// Following also stops when the target is the own unit or the own unit is dead.
			stopTracking("Можете не следовать за ним!");
		}
	}

	public final void stopTracking(String reason) {
		hasTarget = false;
		// The message is logged and the unit stopped only when trackedId is above 0; the ids are
		// reset in every case.
		if (trackedId > 0L && selfUnit != null) {
			if (reason != null)
				messageLog.enqueue(reason);
			selfUnit.stopAndNotify(true);
		}
		trackedId = -1L;
		lastTrackTime = 0L;
	}

	/** Shows a line in the scrolling message log. */
	public final void showMessage(String text) {
		messageLog.enqueue(text);
	}

	public final IntArrayPair getSkillBook() {
		return skillBook;
	}

	public final void setCareerInfo(IntArrayPair value) {
		skillBook = value;
	}

	public final boolean isFriend(long id) {
		for (int i = 0; i < friends.length; i++) {
			if (friends[i] != null && friends[i].id == id)
				return true;
		}
		return false;
	}

	public final boolean isBusy() {
		return pending;
	}

	public final void markBusy() {
		pending = true;
	}

	public final void clearPending() {
		pending = false;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int value) {
		pageIndex = value;
	}

	public final int getPageCount() {
		return pageCount;
	}

	public final void setPageCount(int value) {
		pageCount = value;
	}

	public final int getSubPageIndex() {
		return subPageIndex;
	}

	public final void setSubPageIndex(int value) {
		subPageIndex = value;
	}

	public final int getSubPageCount() {
		return subPageCount;
	}

	public final void setSubPageCount(int value) {
		subPageCount = value;
	}

	public final void startTracking(long entityId) {
		trackedId = entityId;
		// A zero lastTrackTime makes the first eligible update route at once.
		lastTrackTime = 0L;
		trackingPaused = false;
	}
}
