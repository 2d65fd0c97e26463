package unnamed;

/**
 * The message codes of the game protocol, for both directions, and how a message is laid out.
 *
 * A frame: u32 length of the whole frame (header included), u32 code, u32 index, then the body, all
 * big-endian. A reply carries the index of its request; a message the server sends on its own uses
 * index 0. In a body: byte and boolean take 1 byte, short 2, int 4, long 8; a String is written as
 * DataOutput.writeUTF does; an array is a u16 count then its elements. A request holds the arguments
 * of its PacketBuilder method in order, a server message the parameters of its DefaultMessageHandler
 * method in order. A tagged value is a byte tag (1 Byte, 2 Short, 3 Integer, 4 Long, 5 Boolean,
 * 6 String, 7 byte[]) followed by the value. A struct is its fields in this order:
 * <ul>
 * <li>Pursuit (player): long id, String name, String map name, String guild name, short x, short y, byte gender,
 * byte level, byte type, u16 n + n (byte key, tagged value) for Unit.setProperty, u16 m + m (byte
 * key, tagged value) for Unit.setAltFieldValue.</li>
 * <li>SoundEntry (monster): long id, short x, short y, String name, String title, byte level, byte type,
 * byte subtype, int max hp, byte avatar part, byte weapon, u16 n + n (byte key, tagged value) for
 * GameEntity.setProperty.</li>
 * <li>PassiveAction (NPC object): long id, short x, short y, byte kind, byte state, byte direction.</li>
 * <li>StateChange: byte type, long value, int flags, tagged value.</li>
 * <li>Projectile2 (a move): byte kind, long target id, long start time, long end time, short speed,
 * short[] segment lengths, short[] xs, short[] ys.</li>
 * <li>TimedRecord2 (buff): boolean positive, boolean permanent, String title, String description, int stock,
 * int priority, int icon id, long start time, long end time.</li>
 * <li>Item: long id, String name, int level, byte rarity, byte kind, boolean linked, int quality, byte slot,
 * byte tier, boolean bound, int amount, byte stack. MenuEntry: Item, then byte kind2, String label,
 * boolean selected, int value. RestrictedItem: Item, then byte list mode, byte mode value, int min level,
 * byte stat, byte required tag, byte required item, int count.</li>
 * <li>ItemData: long id, int[] slots, byte[] data, int[] costs, String name, String description, byte kind,
 * int level, int stock. ItemStats: String title, int cost, short[] ids, String description, int price,
 * int level, byte kind. ItemRecord: int level, String name, int price, byte type, int weight.
 * ItemInfo: byte category, String title, short weight, String description, int price, int count,
 * String text, String[] tags. BookInfo: String title, String author, String url, int count, String notes.</li>
 * <li>UnitInfo: int index, String name, int rank, short[] thresholds, String description, byte element,
 * String portrait, String sprite, int hp, int attack, String flavor, String quote, String faction,
 * String origin, String rarity, long serial, int max count, int min count, long[] long values,
 * byte[] flag data, String[] tags, int[] counts, boolean unlocked, int speed, int range, int defense,
 * int cooldown, String label, int count, int ammo (its slots are the TaskEntry array after it).</li>
 * <li>IntArrayPair: int[] values, int[] indices. ItemGroup: String name. Ability: String name, int level,
 * byte kind, int power, int slot, int count, int range, int cooldown, byte mode.</li>
 * <li>Message (chat header): int type, int sender, String text, long sequence, String recipient,
 * long timestamp, int channel, String body, long expiry. TimedRecord: int kind, String label, long time.
 * SaveSlot: String name, long timestamp.</li>
 * <li>Skills (Equipment): int tier, int min range, int max range, int power, int speed, int accuracy,
 * int[] bonuses, byte kind, byte variant, byte category, boolean ranged, then by class: BasicAttack
 * int range, byte damage type, int damage, int duration; AiController int effect id, byte mode,
 * byte[] direction indices, byte speed, byte target type, int range, int sight range, int max distance,
 * int burst count, short[] extra data, int size, int[] offsets x, int[] offsets y; AreaTargetingRule
 * byte mode, int view width, int view height, int max targets, byte speed level, int delay,
 * int duration, short[] points; ParticleSpawner int range, byte mode, int spacing x, int spacing y,
 * int count, byte style, int lifetime, int interval, short[] path; PathCostRules int range, byte mode,
 * int width, int height, short[] cells; PushBehavior int threshold, int range, short[] path, byte direction;
 * SkillTargeting int move speed, int move time, short[] targets, byte mode, byte effect type,
 * int range width, int range height.</li>
 * <li>SettingsData, OptionEntry, FrameEntry, ListTile, NameEntry, SessionInfo, TaskEntity and Hero: the
 * arguments of their constructors in order.</li>
 * </ul>
 */
public final class MessageCodes {
    // Requests (client to server), named after what they ask; the builder of each is in PacketBuilder.

    // main channel (gateway / account server)
    /** Version check (Session) (buildStrings) */
    public static final int VERSION_CHECK = 0xF001;
    /** Account login (buildThreeStrings) */
    public static final int USER_LOGIN = 0xF002;
    /** Server list; its timeout sends the account screens back to the menu (buildFourStrings) */
    public static final int GET_SERVER = 0xF003;
    /** Registration / quick start (buildAccountInfo) */
    public static final int PASSPORT_REGISTER = 0xF004;
    /** Change password (buildQuadStrings) */
    public static final int USER_UPDATE_PASSWORD = 0xF005;
    /** Forgotten password (buildMixedStrings) */
    public static final int USER_GETBACK_PASSWORD = 0xF006;
    /** Read password protection (buildPasswordProtectQuery) */
    public static final int USER_GET_PASSWORD_PROTECT_INFO = 0xF007;
    /** Set password protection (buildStringsIntStrings) */
    public static final int USER_SET_PASSWORD_PROTECT_INFO = 0xF008;
    /** Bound phone number, answered by GET_BIND_PHONE_RES (buildBindPhoneQuery) */
    public static final int GET_BIND_PHONE = 0xF009;

    // game server: account and characters
    /** Log in on the game server (no reply) (buildStringTriple) */
    public static final int GAME_LOGIN = 20;
    /** Character list; its timeout sends the account screens back to the menu (buildTwoStrings) */
    public static final int QUERY_PLAYER = 19;
    /** Enter with a character (buildPlayerEnter) */
    public static final int PLAYER_ENTER = 21;
    /** Create a character (buildBytesFlags) */
    public static final int CREATE_PLAYER = 22;
    /** Delete a character (buildStringBytes) */
    public static final int REMOVE_PLAYER = 23;
    /** View size and traffic mode (packIntTriple) */
    public static final int VIEW_SETTINGS = 24;
    /** Images of a map (kinds 7, 8, 107, 108), answered by IMAGE_SERVER_REQ (buildShortArray) */
    public static final int IMAGE_QUERY = 25;
    /** Standing in the world after ENTER_GAME_RES (buildEmpty) */
    public static final int ENTER_GAME_DONE = 26;
    /** Enter the map (buildEnterGame) */
    public static final int ENTER_GAME = 27;
    /** Enter the map again after a reconnect (buildLongTwoStrings) */
    public static final int REENTER_GAME = 28;
    /** Answer to ACTIVE_TEST_REQ (buildInt) */
    public static final int ACTIVE_TEST_ANSWER = 29;
    /** Answer to TIME_SYNC_REQ (buildIntLong) */
    public static final int TIME_SYNC_ANSWER = 30;
    /** Time-stamped: NetworkClient writes the clock over the first long (heartbeatRequest) */
    public static final int HEARTBEAT = 192;
    /** Log in again after the link was lost (loginRequest) */
    public static final int PLAYER_RECONN = 31;
    /** Leave the map (logoutRequest) */
    public static final int LOGOUT = 32;
    /** Map file, answered by GET_GAMEDATA_RES and GAME_DATA_REQ chunks (mapRequest) */
    public static final int GET_GAMEDATA = 33;
    /** First in-world queries (team) (uidDisplayRequest) */
    public static final int INIT_TEAM = 34;
    /** First in-world queries (own career info) (baseDataRequest) */
    public static final int INIT_BASE_DATA = 35;
    /** First in-world queries (equipment table) (areaRequest) */
    public static final int INIT_AREA = 36;
    /** First in-world queries (shortcuts) (attackRequest) */
    public static final int INIT_ATTACK = 37;
    /** First in-world queries (bag) (itemsRequest) */
    public static final int INIT_ITEMS = 38;
    /** First in-world queries (function NPCs) (unitNoticeRequest) */
    public static final int INIT_UNIT_NOTICE = 39;
    /** First in-world queries (login done) (endLoginMapRequest) */
    public static final int INIT_END_LOGIN_MAP = 40;
    /** First in-world queries (chat channels) (sayingRequest) */
    public static final int INIT_SAYING = 41;
    /** First in-world queries (social) (partyRequest) */
    public static final int INIT_PARTY = 42;

    // items, bag, loot
    /** Item description, answered by QUERY_ARTICLE_INFO_RES (createPacket253) */
    public static final int ITEM_INFO = 253;
    /** Item templates, answered by QUERY_ARTICLE_RES (createPacket243) */
    public static final int QUERY_ARTICLE = 243;
    /** Tidy bag / warehouse (createPacket245) */
    public static final int TIDY = 245;
    /** Use / drop / split a bag slot (createPacket246) */
    public static final int BAG_ITEM_ACTION = 246;
    /** Bag page action (createPacket247) */
    public static final int BAG_PAGE = 247;
    /** Magic weapon rewrite from the bag (createPacket254) */
    public static final int MAGIC_WEAPON_FORMULATE = 254;
    /** Item action (bag) (createSettingsRequest) */
    public static final int ITEM_SETTINGS = 43;
    /** Item action (bag) (createToTopRequest) */
    public static final int ITEM_TO_TOP = 44;
    /** Magic weapon slot action (bag) (createMagicWeaponRequest) */
    public static final int MAGIC_WEAPON_SLOT = 45;
    /** Take off (bag) (createUnloadRequest) */
    public static final int UNLOAD = 46;
    /** Loot of a corpse, answered by QUERY_FLOPAVAILABLE_RES (createPacket214) */
    public static final int OPEN_LOOT = 214;
    /** Pick up several items (createPacket216) */
    public static final int PICK_ITEMS = 216;
    /** Pick up one item (createPacket217) */
    public static final int PICK_ITEM = 217;
    /** Pick up the money (createPacket221) */
    public static final int PICK_MONEY = 221;
    /** Hand loot to a player (writePairRequest) */
    public static final int GIVE_LOOT = 47;
    /** Strengthen equipment (writePairRequest) */
    public static final int STRENGTHEN = 48;
    /** Shortcut action 12 (createPacket218) */
    public static final int SHORTCUT_ACTION = 218;
    /** Clan warehouse (createPacket218Signal) */
    public static final int CLAN_WAREHOUSE = 49;
    /** Clan details, answered by GANG_DETAIL_RES (createPacket222) */
    public static final int CLAN_DETAIL = 222;
    /** Skill info / use (createPacket225) */
    public static final int SKILL_ACTION = 225;
    /** Character window (first query) (createPacket228) */
    public static final int CHARACTER_INFO = 228;
    /** Character window (second query) (buildBarePacketB) */
    public static final int CHARACTER_INFO_2 = 50;
    /** Skill slot (createPacket229) */
    public static final int SKILL_SLOT = 229;
    /** Magic weapon, answered by QUERY_MAGIC_WEAPON_RES (queryMagicWeapon) */
    public static final int QUERY_MAGIC_WEAPON = 51;
    /** Quest template, answered by TASK_QUERY_TASK_RES (queryTask) */
    public static final int QUERY_TASK = 52;

    // team
    /** Team join acknowledgement (createPacket3840) */
    public static final int TEAM_JOIN_ACK = 3840;
    /** Invite to the team (createPacket3841) */
    public static final int TEAM_INVITE = 3841;
    /** Ask to join a team (teamJoin) */
    public static final int TEAM_APPLY = 3842;
    /** Answer a team invitation (createPacket3843) */
    public static final int TEAM_INVITE_ANSWER = 3843;
    /** Leave the team (createPacket3844) */
    public static final int TEAM_LEAVE = 3844;
    /** Answer a team application (createPacket3847) */
    public static final int TEAM_APPLY_ANSWER = 3847;
    /** Team member action (createPacket3848) */
    public static final int TEAM_KICK = 3848;
    /** Captain change / entry detail (createPacket3849) */
    public static final int TEAM_CAPTAIN = 3849;
    /** Loot rule (createPacket3851) */
    public static final int TEAM_ASSIGN_RULE = 3851;

    // trade
    /** Ask a player to trade (trade) */
    public static final int TRADE_REQUEST = 53;
    /** Accept a trade request (buildLongRequest) */
    public static final int TRADE_ACCEPT = 54;
    /** Cancel / refuse a trade (buildText) */
    public static final int TRADE_CANCEL = 55;
    /** Lock the trade (createPacket253) */
    public static final int TRADE_LOCK = 56;
    /** Confirm the trade (packStatus) */
    public static final int TRADE_CONFIRM = 57;
    /** Put an item into the trade (buildIntLongInt) */
    public static final int TRADE_ADD_ITEM = 58;
    /** Trade money (buildIntNotice) */
    public static final int TRADE_MONEY = 59;
    /** Take an item out of the trade (buildIntCommand) */
    public static final int TRADE_REMOVE_ITEM = 60;

    // mail
    /** Mail list page, answered by MAIL_LIST_RES (buildIntPair) */
    public static final int MAIL_LIST = 61;
    /** Read a mail, answered by MAIL_GET_RES (buildLongNotice) */
    public static final int MAIL_GET = 62;
    /** Delete a mail (buildLongReport) */
    public static final int MAIL_DELETE = 63;
    /** Take the attachment (buildExtractPacket) */
    public static final int MAIL_GETOUT_ARTICLE = 64;
    /** Send a mail (buildByteTwoStringPacket) */
    public static final int MAIL_SEND = 65;
    /** Send a mail with attachments (buildIntArrays) */
    public static final int MAIL_SEND_ARTICLE = 66;

    // chat, dialogs, NPCs
    /** Chat message (same three structs as CHAT_MESSAGE_REQ) (buildCombined) */
    public static final int CHAT = 67;
    /** Chat channel switch (buildBytePair) */
    public static final int CHAT_CHANNEL_SET = 68;
    /** Shortcut bar (SlotBank blob) (buildRaw) */
    public static final int SHORTCUT_SAVE = 69;
    /** Quest accept / complete / drop (buildByteIntByte) */
    public static final int TASK_ACTION = 70;
    /** Answer to FEE_CHAT_ALLOW_REQ (buildByteFlag) */
    public static final int FEE_CHAT_ANSWER = 71;
    /** Answer (duel invitation, list entry) (writeTypedValue) */
    public static final int ANSWER = 72;
    /** Answer to INPUT_WINDOW_REQ (writeKeyedText) */
    public static final int INPUT_WINDOW_ANSWER = 73;
    /** NPC dialog, answered by QUERY_WINDOW_RES (writeIdRequest) */
    public static final int QUERY_WINDOW = 74;
    /** NPC menu choice (buildNpcOption) */
    public static final int NPC_OPTION = 75;
    /** Pay an NPC (repair) (writeAmountRequest) */
    public static final int NPC_PAY = 76;
    /** NPC function 6 (packAck) */
    public static final int NPC_FUNCTION_6 = 77;
    /** NPC function 7 (packReset) */
    public static final int NPC_FUNCTION_7 = 78;
    /** Gold exchange (buildExchangeRequest) */
    public static final int EXCHANGE_OPEN = 79;
    /** Magic weapon tab (buildBarePacketF) */
    public static final int MAGIC_WEAPON_TAB = 80;
    /** Quit the game (buildAck) */
    public static final int QUIT = 81;
    /** Check movement (buildBarePacketA) */
    public static final int CHECK_MOVEMENT = 82;
    /** Master info (buildBarePacketC) */
    public static final int MASTER_INFO = 83;
    /** Battlefield info (buildBarePacketE) */
    public static final int BATTLEFIELD_STATUS = 84;
    /** Activities, answered by QUERY_ACTIVITIES_INFO_RES (buildActivityRequest) */
    public static final int QUERY_ACTIVITIES = 85;
    /** Ranking menu, answered by GET_BILLBOARD_MENU_RES (packPing) */
    public static final int BILLBOARD_MENU = 86;
    /** Battlefield list (also every 5 s while the window is open) (buildBattlefieldRequest) */
    public static final int BATTLEFIELD_LIST = 87;
    /** Battlefield details (also every 5 s while open) (buildBattlefieldDetailRequest) */
    public static final int BATTLEFIELD_INFO = 88;
    /** Battlefield join / queue / sort (buildStringIntPacket) */
    public static final int BATTLEFIELD_ACTION = 89;
    /** Ranking page (packNamePair) */
    public static final int BILLBOARD = 90;
    /** Ranking entry (packString) */
    public static final int BILLBOARD_ENTRY = 91;
    /** Activity detail (packLongRecord) */
    public static final int QUERY_ACTIVITY_DETAIL = 92;
    /** Transfer / map list (buildPing) */
    public static final int TRANSFER_LIST = 93;

    // clan
    /** Clan members, answered by GANG_LIST_MEMBER_RES (buildRangeRequest) */
    public static final int GANG_LIST_MEMBER = 94;
    /** Clan action on a member (packName) */
    public static final int GANG_MEMBER_ACTION = 95;
    /** Leave the clan (packBare) */
    public static final int GANG_LEAVE = 96;
    /** Mute / unmute a member (packStringFlag) */
    public static final int GANG_FORBID = 97;
    /** Member title (packStringInt) */
    public static final int GANG_TITLE_SET = 98;
    /** Create a clan (packLabel) */
    public static final int GANG_CREATE = 99;
    /** Answer a clan invitation (packFlagString) */
    public static final int GANG_INVITE_ANSWER = 100;
    /** Name submit (packStringPairFlag) */
    public static final int GANG_NAME = 101;
    /** Text submit (writeNameOnly) */
    public static final int GANG_NOTICE_SET = 102;
    /** Recommend the game (packDualString) */
    public static final int RECOMMEND = 103;
    /** Revive in place / at the graveyard (writeFlag) */
    public static final int REVIVE = 104;
    /** Answer to CONFIRM_WINDOW_REQ (writeRangeRequest) */
    public static final int CONFIRM_WINDOW_ANSWER = 105;

    // character sheet, social
    /** Choose an item (buildIntPacketL) */
    public static final int CHOOSE_ITEM = 106;
    /** Profile / recipe query (buildIntPacketM) */
    public static final int QUERY_PROFILE = 107;
    /** Query a pending object (buildLongPacketW) */
    public static final int QUERY_OBJECT = 108;
    /** Action 99 on an object (buildLongPacketA) */
    public static final int OBJECT_ACTION = 109;
    /** List page (buildTwoIntPacketD) */
    public static final int LIST_PAGE = 110;
    /** List page of a sub list (buildThreeIntPacket) */
    public static final int LIST_SUBPAGE = 111;
    /** Apprentice list (buildTwoIntPacket) */
    public static final int PRENTICE_LIST = 112;
    /** Another player's info (playerInfo) */
    public static final int QUERY_OTHER_PLAYER = 113;
    /** Friend / black list / enemy list (editRelation) */
    public static final int EDIT_RELATION = 114;
    /** Duel invitation (learnFrom) */
    public static final int QIECUO_INVITE = 115;
    /** Invited by (invitedBy) */
    public static final int INVITED_BY = 116;
    /** Herd (herd) */
    public static final int HERD = 117;
    /** Master / apprentice action (apprentice) */
    public static final int APPRENTICE = 118;
    /** Friend / black / enemy list, answered by GET_TYPEPLAYER_RES (queryRelation) */
    public static final int GET_TYPEPLAYER = 154;

    // warehouse, shop, auction, exchange
    /** Warehouse page (packByteIntInts) */
    public static final int WAREHOUSE_PAGE = 119;
    /** Deposit money (packByteLongInt) */
    public static final int WAREHOUSE_MONEY = 120;
    /** Warehouse contents (packSignal) */
    public static final int WAREHOUSE_QUERY = 121;
    /** Put into the clan warehouse (packByteCount) */
    public static final int WAREHOUSE_PUT_CLAN = 122;
    /** Put into the warehouse (buildIntEvent) */
    public static final int WAREHOUSE_PUT = 123;
    /** Take out of the clan warehouse (packByteInt) */
    public static final int WAREHOUSE_GETOUT_CLAN = 124;
    /** Take out of the warehouse (buildIntReport) */
    public static final int WAREHOUSE_GETOUT = 125;
    /** Tidy the clan warehouse (packByte) */
    public static final int WAREHOUSE_TIDY_CLAN = 126;
    /** Tidy the warehouse (buildResetRequest) */
    public static final int WAREHOUSE_TIDY = 127;
    /** Buy (writeTextMessage) */
    public static final int SHOP_BUY = 128;
    /** Sell (writeNameRequest) */
    public static final int SHOP_SELL = 129;
    /** Auction categories (writePing) */
    public static final int AUCTION_TYPE_GET = 130;
    /** Auction list (writeLoginRequest) */
    public static final int AUCTION_LIST = 131;
    /** Sell at the auction (writeSessionOpen) */
    public static final int AUCTION_SELL = 132;
    /** Bid / buy out (writeSessionTick) */
    public static final int AUCTION_BID = 133;
    /** Cancel a lot (packLongValue) */
    public static final int AUCTION_CANCEL = 134;
    /** Ingot market (every 10 s while open) (writeKeepAlive) */
    public static final int EXCHANGE_QUERY_MARKET = 135;
    /** Own orders (writeFixedTypePair) */
    public static final int EXCHANGE_QUERY_ORDER = 136;
    /** Place an order (writeTypedPair) */
    public static final int EXCHANGE_PLACE_ORDER = 137;
    /** Take money out (writeTypedInt) */
    public static final int EXCHANGE_TAKE_MONEY = 138;
    /** Cancel an order (writeLongRequest) */
    public static final int EXCHANGE_CANCEL_ORDER = 139;

    // equipment, upgrade, synthesis, magic weapon
    /** Equip (writeShortEvent) */
    public static final int EQUIP = 140;
    /** Take off (writeShortEventAlt) */
    public static final int UNEQUIP = 141;
    /** Upgrade query (writeValueRequest) */
    public static final int QUERY_EQUIPMENT_UPGRADE = 142;
    /** Drill / inlay (writeDetailRequest) */
    public static final int EQUIPMENT_DRILL = 143;
    /** Compound (writeTargetRequest) */
    public static final int EQUIPMENT_COMPOUND = 144;
    /** Synthesis (buildIntAndLongArrayPacket) */
    public static final int ARTICLE_COMPOSE = 145;
    /** Synthesis material (buildSelectPacket) */
    public static final int INSERT_ARTICLE_COMPOSE = 146;
    /** Magic weapon tab query (buildLongPacketX) */
    public static final int MAGIC_WEAPON_X = 147;
    /** Magic weapon tab query (buildLongPacketY) */
    public static final int MAGIC_WEAPON_Y = 148;
    /** Magic weapon tab query (buildLongPacketZ) */
    public static final int MAGIC_WEAPON_Z = 149;
    /** Magic weapon recast (buildLongIntPacket) */
    public static final int MAGIC_WEAPON_RECAST = 150;
    /** Magic weapon fusion (buildTwoLongTwoIntPacket) */
    public static final int MAGIC_WEAPON_MIX = 151;
    /** Talisman (buildStringBoolPacket) */
    public static final int MAGIC_TALISMAN = 152;
    /** Talisman synthesis (buildStringPacket) */
    public static final int MAGIC_TALISMAN_COMPOUND = 153;

    // the own player's world actions (GameControl as CallbackSink)
    /** The player entered a map exit (buildUseExit) */
    public static final int USE_EXIT = 155;
    /** The player stopped (buildMoveStop) */
    public static final int MOVE_STOP = 156;
    /** Walk to a point along the map grid (buildMoveTo) */
    public static final int MOVE_TO = 157;
    /** Walk along a straight path (buildMovePath) */
    public static final int MOVE_PATH = 158;
    /** Skill on a target (buildCastAt) */
    public static final int CAST_AT = 159;
    /** Skill on a point (buildCastOn) */
    public static final int CAST_ON = 160;
    /** Shot (buildShot) */
    public static final int SHOT = 161;
    /** Hit (buildHit) */
    public static final int HIT = 162;
    /** Gather from a target (buildGather) */
    public static final int GATHER = 163;
    /** Team members the client doesn't know, answered by TEAM_QUERY_PLAYER_RES (buildTeamMembersQuery) */
    public static final int TEAM_QUERY_PLAYER = 164;

    // recharge (answered unpaid by the stand-in)
    /** Card recharge, answered by CARD_SAVING_RES (buildCardSaving) */
    public static final int CARD_SAVING = 165;
    /** SMS recharge, answered by CARD_SAVING_RES (buildSmsSaving) */
    public static final int SMS_SAVING = 166;
    /** Recharge history page, answered by SAVING_HISTORY_RES (buildSavingHistory) */
    public static final int SAVING_HISTORY = 167;
    /** Wear (0) or take off (1) an honour title (wearTitle) */
    public static final int TITLE_WEAR = 168;

    // Messages from the server; each calls the DefaultMessageHandler method named in its comment.
    /** onTimeSyncReq */
    public static final int TIME_SYNC_REQ = 0x1001;
    /** onTimeSettingReq */
    public static final int TIME_SETTING_REQ = 0x1002;
    /** onActiveTestReq */
    public static final int ACTIVE_TEST_REQ = 0x1003;
    /** onHeartbeatCheckRes */
    public static final int HEARTBEAT_CHECK_RES = 0x1004;
    /** onGetServerRes */
    public static final int GET_SERVER_RES = 0x1005;
    /** onUserLoginRes */
    public static final int USER_LOGIN_RES = 0x1006;
    /** onUserUpdatePasswordRes */
    public static final int USER_UPDATE_PASSWORD_RES = 0x1007;
    /** onUserGetbackPasswordRes */
    public static final int USER_GETBACK_PASSWORD_RES = 0x1008;
    /** onUserGetPasswordProtectInfoRes */
    public static final int USER_GET_PASSWORD_PROTECT_INFO_RES = 0x1009;
    /** onUserSetPasswordProtectInfoRes */
    public static final int USER_SET_PASSWORD_PROTECT_INFO_RES = 0x100A;
    /** onCreatePlayerRes */
    public static final int CREATE_PLAYER_RES = 0x100B;
    /** onQueryPlayerRes */
    public static final int QUERY_PLAYER_RES = 0x100C;
    /** onRemovePlayerRes */
    public static final int REMOVE_PLAYER_RES = 0x100D;
    /** onPlayerEnterRes */
    public static final int PLAYER_ENTER_RES = 0x100E;
    /** onGetGamedataRes */
    public static final int GET_GAMEDATA_RES = 0x100F;
    /** onGameDataReq */
    public static final int GAME_DATA_REQ = 0x1010;
    /** onFunctionNpcRes */
    public static final int FUNCTION_NPC_RES = 0x1011;
    /** onQueryAvailableTasksRes */
    public static final int QUERY_AVAILABLE_TASKS_RES = 0x1012;
    /** onNontargetSkillBroadcastReq */
    public static final int NONTARGET_SKILL_BROADCAST_REQ = 0x1013;
    /** onTargetSkillBroadcastReq */
    public static final int TARGET_SKILL_BROADCAST_REQ = 0x1014;
    /** onEnterGameRes */
    public static final int ENTER_GAME_RES = 0x1015;
    /** onChangeGameReq */
    public static final int CHANGE_GAME_REQ = 0x1016;
    /** onPlayerReconnRes */
    public static final int PLAYER_RECONN_RES = 0x1017;
    /** onSetPositionReq */
    public static final int SET_POSITION_REQ = 0x1018;
    /** onAroundChangeReq */
    public static final int AROUND_CHANGE_REQ = 0x1019;
    /** onNotifyEventReq */
    public static final int NOTIFY_EVENT_REQ = 0x101A;
    /** onNotifyBuffReq */
    public static final int NOTIFY_BUFF_REQ = 0x101B;
    /** onNotifySelfchangeReq */
    public static final int NOTIFY_SELFCHANGE_REQ = 0x101C;
    /** onNotifyBuffRemovedReq */
    public static final int NOTIFY_BUFF_REMOVED_REQ = 0x101D;
    /** onNotifyFlopavailableReq */
    public static final int NOTIFY_FLOPAVAILABLE_REQ = 0x101E;
    /** onQueryFlopavailableRes */
    public static final int QUERY_FLOPAVAILABLE_RES = 0x101F;
    /** onOtherUserReq */
    public static final int OTHER_USER_REQ = 0x1020;
    /** onQuerySkillinfoRes */
    public static final int QUERY_SKILLINFO_RES = 0x1021;
    /** onSendActiveskillReq */
    public static final int SEND_ACTIVESKILL_REQ = 0x1022;
    /** onQueryReputeRes */
    public static final int QUERY_REPUTE_RES = 0x1023;
    /** onQueryCareerInfoRes */
    public static final int QUERY_CAREER_INFO_RES = 0x1024;
    /** onQueryOtherPlayerRes */
    public static final int QUERY_OTHER_PLAYER_RES = 0x1025;
    /** onQueryArticleRes */
    public static final int QUERY_ARTICLE_RES = 0x1026;
    /** onQueryEquipmentTableRes */
    public static final int QUERY_EQUIPMENT_TABLE_RES = 0x1027;
    /** onQueryKnapsackRes */
    public static final int QUERY_KNAPSACK_RES = 0x1028;
    /** onNotifyKnapsackchangeReq */
    public static final int NOTIFY_KNAPSACKCHANGE_REQ = 0x1029;
    /** onNotifyEquipmentTablechangeReq */
    public static final int NOTIFY_EQUIPMENT_TABLECHANGE_REQ = 0x102A;
    /** onNotifyDurabilityChangeReq */
    public static final int NOTIFY_DURABILITY_CHANGE_REQ = 0x102B;
    /** onNotifyEquipmentChangeReq */
    public static final int NOTIFY_EQUIPMENT_CHANGE_REQ = 0x102C;
    /** onQueryArticleInfoRes */
    public static final int QUERY_ARTICLE_INFO_RES = 0x102D;
    /** onEquipmentResetRes */
    public static final int EQUIPMENT_RESET_RES = 0x102E;
    /** onTeamQueryRes */
    public static final int TEAM_QUERY_RES = 0x102F;
    /** onTeamInviteNotifyReq */
    public static final int TEAM_INVITE_NOTIFY_REQ = 0x1030;
    /** onTeamDissolveReq */
    public static final int TEAM_DISSOLVE_REQ = 0x1031;
    /** onTeamApplyNotifyReq */
    public static final int TEAM_APPLY_NOTIFY_REQ = 0x1032;
    /** onTeamChangeCaptainReq */
    public static final int TEAM_CHANGE_CAPTAIN_REQ = 0x1033;
    /** onTeamSetAssignRuleReq */
    public static final int TEAM_SET_ASSIGN_RULE_REQ = 0x1034;
    /** onTeamMemberJoinReq */
    public static final int TEAM_MEMBER_JOIN_REQ = 0x1035;
    /** onTeamMemberLeaveReq */
    public static final int TEAM_MEMBER_LEAVE_REQ = 0x1036;
    /** onTeamQueryPlayerRes */
    public static final int TEAM_QUERY_PLAYER_RES = 0x1037;
    /** onImageServerReq */
    public static final int IMAGE_SERVER_REQ = 0x1038;
    /** onVersionCheckRes */
    public static final int VERSION_CHECK_RES = 0x1039;
    /** onPatchClientRes */
    public static final int PATCH_CLIENT_RES = 0x103A;
    /** onPatchServerReq */
    public static final int PATCH_SERVER_REQ = 0x103B;
    /** onQueryShortcutRes */
    public static final int QUERY_SHORTCUT_RES = 0x103C;
    /** onChatMessageReq */
    public static final int CHAT_MESSAGE_REQ = 0x103D;
    /** onFeeChatAllowReq */
    public static final int FEE_CHAT_ALLOW_REQ = 0x103E;
    /** onChatFailedReq */
    public static final int CHAT_FAILED_REQ = 0x103F;
    /** onChatChannelStatusRes */
    public static final int CHAT_CHANNEL_STATUS_RES = 0x1040;
    /** onChatChannelSetRes */
    public static final int CHAT_CHANNEL_SET_RES = 0x1041;
    /** onTaskQueryTaskRes */
    public static final int TASK_QUERY_TASK_RES = 0x1042;
    /** onTaskQueryEntitiesRes */
    public static final int TASK_QUERY_ENTITIES_RES = 0x1043;
    /** onTaskSendEntityReq */
    public static final int TASK_SEND_ENTITY_REQ = 0x1044;
    /** onTaskSendActionRes */
    public static final int TASK_SEND_ACTION_RES = 0x1045;
    /** onOpenAcceptTaskWindowReq */
    public static final int OPEN_ACCEPT_TASK_WINDOW_REQ = 0x1046;
    /** onPassportRegisterRes */
    public static final int PASSPORT_REGISTER_RES = 0x1047;
    /** onCreateDealReq */
    public static final int CREATE_DEAL_REQ = 0x1048;
    /** onDealCreatedReq */
    public static final int DEAL_CREATED_REQ = 0x1049;
    /** onDealUpdateReq */
    public static final int DEAL_UPDATE_REQ = 0x104A;
    /** onDealCancelReq */
    public static final int DEAL_CANCEL_REQ = 0x104B;
    /** onDealMakedReq */
    public static final int DEAL_MAKED_REQ = 0x104C;
    /** onWarehouseGetRes */
    public static final int WAREHOUSE_GET_RES = 0x104D;
    /** onWarehousePutArticleRes */
    public static final int WAREHOUSE_PUT_ARTICLE_RES = 0x104E;
    /** onWarehouseGetoutArticleRes */
    public static final int WAREHOUSE_GETOUT_ARTICLE_RES = 0x104F;
    /** onWarehouseChangeReq */
    public static final int WAREHOUSE_CHANGE_REQ = 0x1050;
    /** onMailListRes */
    public static final int MAIL_LIST_RES = 0x1051;
    /** onMailGetRes */
    public static final int MAIL_GET_RES = 0x1052;
    /** onMailGetoutArticleRes */
    public static final int MAIL_GETOUT_ARTICLE_RES = 0x1053;
    /** onMailDeleteRes */
    public static final int MAIL_DELETE_RES = 0x1054;
    /** onAuctionListRes */
    public static final int AUCTION_LIST_RES = 0x1055;
    /** onAuctionTypeGetRes */
    public static final int AUCTION_TYPE_GET_RES = 0x1056;
    /** onShopGetRes */
    public static final int SHOP_GET_RES = 0x1057;
    /** onShopBuyRes */
    public static final int SHOP_BUY_RES = 0x1058;
    /** onGetTypeplayerRes */
    public static final int GET_TYPEPLAYER_RES = 0x1059;
    /** onPlayerDeadReq */
    public static final int PLAYER_DEAD_REQ = 0x105A;
    /** onPlayerRevivedRes */
    public static final int PLAYER_REVIVED_RES = 0x105B;
    /** onQueryWindowRes */
    public static final int QUERY_WINDOW_RES = 0x105C;
    /** onConfirmWindowReq */
    public static final int CONFIRM_WINDOW_REQ = 0x105D;
    /** onInputWindowReq */
    public static final int INPUT_WINDOW_REQ = 0x105E;
    /** onNpcRepairQueryRes */
    public static final int NPC_REPAIR_QUERY_RES = 0x105F;
    /** onQueryEquipmentInlayRes */
    public static final int QUERY_EQUIPMENT_INLAY_RES = 0x1060;
    /** onQueryEquipmentUpgradeRes */
    public static final int QUERY_EQUIPMENT_UPGRADE_RES = 0x1061;
    /** onEquipmentUpgradeRes */
    public static final int EQUIPMENT_UPGRADE_RES = 0x1062;
    /** onEquipmentCompoundPrepareReq */
    public static final int EQUIPMENT_COMPOUND_PREPARE_REQ = 0x1063;
    /** onEquipmentCompoundRes */
    public static final int EQUIPMENT_COMPOUND_RES = 0x1064;
    /** onEquipmentDrillRes */
    public static final int EQUIPMENT_DRILL_RES = 0x1065;
    /** onQiecuoInviteRes */
    public static final int QIECUO_INVITE_RES = 0x1066;
    /** onQiecuoBeInvitedReq */
    public static final int QIECUO_BE_INVITED_REQ = 0x1067;
    /** onQiecuoInviteResponseReq */
    public static final int QIECUO_INVITE_RESPONSE_REQ = 0x1068;
    /** onQiecuoStartReq */
    public static final int QIECUO_START_REQ = 0x1069;
    /** onQiecuoEndReq */
    public static final int QIECUO_END_REQ = 0x106A;
    /** onTransientenemyChangeReq */
    public static final int TRANSIENTENEMY_CHANGE_REQ = 0x106B;
    /** onHintReq */
    public static final int HINT_REQ = 0x106C;
    /** onExchangeQueryMarketRes */
    public static final int EXCHANGE_QUERY_MARKET_RES = 0x106D;
    /** onExchangePlaceOrderRes */
    public static final int EXCHANGE_PLACE_ORDER_RES = 0x106E;
    /** onExchangeTakeMoneyRes */
    public static final int EXCHANGE_TAKE_MONEY_RES = 0x106F;
    /** onExchangeQueryOrderRes */
    public static final int EXCHANGE_QUERY_ORDER_RES = 0x1070;
    /** onExchangeCancelOrderRes */
    public static final int EXCHANGE_CANCEL_ORDER_RES = 0x1071;
    /** onQueryTopoDiagramRes */
    public static final int QUERY_TOPO_DIAGRAM_RES = 0x1072;
    /** onGangCreateRes */
    public static final int GANG_CREATE_RES = 0x1073;
    /** onGangInviteReq */
    public static final int GANG_INVITE_REQ = 0x1074;
    /** onGangDetailRes */
    public static final int GANG_DETAIL_RES = 0x1075;
    /** onGangNoticeSetRes */
    public static final int GANG_NOTICE_SET_RES = 0x1076;
    /** onGangTitleSetRes */
    public static final int GANG_TITLE_SET_RES = 0x1077;
    /** onGangKickoutRes */
    public static final int GANG_KICKOUT_RES = 0x1078;
    /** onGangForbidRes */
    public static final int GANG_FORBID_RES = 0x1079;
    /** onGangInviteAgreeReq */
    public static final int GANG_INVITE_AGREE_REQ = 0x107A;
    /** onGangLeaveRes */
    public static final int GANG_LEAVE_RES = 0x107B;
    /** onGangListMemberRes */
    public static final int GANG_LIST_MEMBER_RES = 0x107C;
    /** onGangDismissReq */
    public static final int GANG_DISMISS_REQ = 0x107D;
    /** onGangConfirmCreateReq */
    public static final int GANG_CONFIRM_CREATE_REQ = 0x107E;
    /** onCardSavingRes */
    public static final int CARD_SAVING_RES = 0x107F;
    /** onSavingHistoryRes */
    public static final int SAVING_HISTORY_RES = 0x1080;
    /** onGangwarehouseGetRes */
    public static final int GANGWAREHOUSE_GET_RES = 0x1081;
    /** onGangWareHouseJournalRes */
    public static final int GANG_WARE_HOUSE_JOURNAL_RES = 0x1082;
    /** onMapPolygonModifyReq */
    public static final int MAP_POLYGON_MODIFY_REQ = 0x1083;
    /** onSkillCdModifyReq */
    public static final int SKILL_CD_MODIFY_REQ = 0x1084;
    /** onPropsCdModifyReq */
    public static final int PROPS_CD_MODIFY_REQ = 0x1085;
    /** onGetBillboardMenuRes */
    public static final int GET_BILLBOARD_MENU_RES = 0x1086;
    /** onGetBillboardRes */
    public static final int GET_BILLBOARD_RES = 0x1087;
    /** onGetCardChargeInfoRes */
    public static final int GET_CARD_CHARGE_INFO_RES = 0x1088;
    /** onGetSmsChargeInfoRes */
    public static final int GET_SMS_CHARGE_INFO_RES = 0x1089;
    /** onAuctionHintRes */
    public static final int AUCTION_HINT_RES = 0x108A;
    /** onSmsBindRes */
    public static final int SMS_BIND_RES = 0x108B;
    /** onNewRecommendRes */
    public static final int NEW_RECOMMEND_RES = 0x108C;
    /** onQueryActivitiesInfoRes */
    public static final int QUERY_ACTIVITIES_INFO_RES = 0x108D;
    /** onQueryActivitiesDetailRes */
    public static final int QUERY_ACTIVITIES_DETAIL_RES = 0x108E;
    /** onQueryHonorRes */
    public static final int QUERY_HONOR_RES = 0x108F;
    /** onQueryHonorInfoRes */
    public static final int QUERY_HONOR_INFO_RES = 0x1090;
    /** onQueryHonorInfoByNameRes */
    public static final int QUERY_HONOR_INFO_BY_NAME_RES = 0x1091;
    /** onQueryMastersAndPrenticesRes */
    public static final int QUERY_MASTERS_AND_PRENTICES_RES = 0x1092;
    /** onQueryMastersInfoRes */
    public static final int QUERY_MASTERS_INFO_RES = 0x1093;
    /** onQueryPrenticesInfoRes */
    public static final int QUERY_PRENTICES_INFO_RES = 0x1094;
    /** onQueryBattlefieldlistRes */
    public static final int QUERY_BATTLEFIELDLIST_RES = 0x1095;
    /** onQueryBattlefieldInfoRes */
    public static final int QUERY_BATTLEFIELD_INFO_RES = 0x1096;
    /** onDisplayInfoOnScreen */
    public static final int DISPLAY_INFO_ON_SCREEN = 0x1097;
    /** onGetBindPhoneRes */
    public static final int GET_BIND_PHONE_RES = 0x1098;
    /** onOpenArticleComposeRes */
    public static final int OPEN_ARTICLE_COMPOSE_RES = 0x1099;
    /** onInsertArticleComposeRes */
    public static final int INSERT_ARTICLE_COMPOSE_RES = 0x109A;
    /** onMagicWeaponSkillCastReq */
    public static final int MAGIC_WEAPON_SKILL_CAST_REQ = 0x109B;
    /** onQueryMagicWeaponRes */
    public static final int QUERY_MAGIC_WEAPON_RES = 0x109C;
    /** onQueryMagicWeaponUpgradeRes */
    public static final int QUERY_MAGIC_WEAPON_UPGRADE_RES = 0x109D;
    /** onQueryMagicTalismanCompoundRes */
    public static final int QUERY_MAGIC_TALISMAN_COMPOUND_RES = 0x109E;
    /** onMagicTalismanInsertRes */
    public static final int MAGIC_TALISMAN_INSERT_RES = 0x109F;
    /** onMagicWeaponMixRes */
    public static final int MAGIC_WEAPON_MIX_RES = 0x10A0;
    /** onQueryMagicWeaponRecastRes */
    public static final int QUERY_MAGIC_WEAPON_RECAST_RES = 0x10A1;
    /** onNontargetMagicWeaponSkillBroadcastReq */
    public static final int NONTARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ = 0x10A2;
    /** onTargetMagicWeaponSkillBroadcastReq */
    public static final int TARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ = 0x10A3;
    /** onAncillaryMagicWeaponInsertRes */
    public static final int ANCILLARY_MAGIC_WEAPON_INSERT_RES = 0x10A4;
    /** onReleaseMagicWeaponRes */
    public static final int RELEASE_MAGIC_WEAPON_RES = 0x10A5;
    /** onQueryAllAchievementSeriesRes */
    public static final int QUERY_ALL_ACHIEVEMENT_SERIES_RES = 0x10A6;
    /** onQueryAchievementSeriesRes */
    public static final int QUERY_ACHIEVEMENT_SERIES_RES = 0x10A7;
    /** onQueryAchievementRes */
    public static final int QUERY_ACHIEVEMENT_RES = 0x10A8;
    /** onMasterAndPrenticeRelationshipChangedReq */
    public static final int MASTER_AND_PRENTICE_RELATIONSHIP_CHANGED_REQ = 0x10A9;
}
