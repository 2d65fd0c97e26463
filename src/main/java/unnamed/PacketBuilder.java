package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds the client's requests. Each static builder returns a complete frame (u32 length, u32 code,
 * u32 index, body) whose body holds its arguments in order, encoded as MessageCodes describes.
 */
public final class PacketBuilder {
    private static int lastIndex = 0;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final int code;

    private PacketBuilder(int code) {
        this.code = code;
        this.put(0).put(code).put(0);
    }

    /** Request indexes count from 1; index 0 is left to the messages the server sends on its own. */
    private static synchronized int nextIndex() {
        if (++lastIndex <= 0) {
            lastIndex = 1;
        }
        return lastIndex;
    }

    private static void setInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; ++i) {
            data[offset + i] = (byte) (value >> 24 - 8 * i);
        }
    }

    private HexCode end() {
        HexCode msg = new HexCode();
        msg.code = this.code;
        msg.index = nextIndex();
        msg.data = this.bytes.toByteArray();
        setInt(msg.data, 0, msg.data.length);
        setInt(msg.data, 8, msg.index);
        return msg;
    }

    private PacketBuilder number(long value, int size) {
        for (int i = size - 1; i >= 0; --i) {
            this.bytes.write((int) (value >> 8 * i));
        }
        return this;
    }

    private PacketBuilder put(byte value) {
        return this.number(value, 1);
    }

    private PacketBuilder put(boolean value) {
        return this.number(value ? 1 : 0, 1);
    }

    private PacketBuilder put(short value) {
        return this.number(value, 2);
    }

    private PacketBuilder put(int value) {
        return this.number(value, 4);
    }

    private PacketBuilder put(long value) {
        return this.number(value, 8);
    }

    private PacketBuilder put(String value) {
        try {
            new DataOutputStream(this.bytes).writeUTF(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return this;
    }

    private PacketBuilder put(byte[] values) {
        this.number(values.length, 2);
        this.bytes.write(values, 0, values.length);
        return this;
    }

    private PacketBuilder put(short[] values) {
        this.number(values.length, 2);
        for (int i = 0; i < values.length; ++i) {
            this.put(values[i]);
        }
        return this;
    }

    private PacketBuilder put(int[] values) {
        this.number(values.length, 2);
        for (int i = 0; i < values.length; ++i) {
            this.put(values[i]);
        }
        return this;
    }

    private PacketBuilder put(long[] values) {
        this.number(values.length, 2);
        for (int i = 0; i < values.length; ++i) {
            this.put(values[i]);
        }
        return this;
    }

    /** A chat message: the same three structs the server sends back in CHAT_MESSAGE_REQ. */
    private PacketBuilder put(Message msg) {
        return this.put(msg.getType()).put((int) msg.getSender()).put(msg.getText()).put(msg.getSequence()).put(msg.getRecipient())
                .put(msg.getTimestamp()).put(msg.getChannel()).put(msg.getBody()).put(msg.getExpiry());
    }

    private PacketBuilder put(TimedRecord speaker) {
        return this.put(speaker.getKind()).put(speaker.getLabel()).put(speaker.getTime());
    }

    private PacketBuilder put(SaveSlot sentence) {
        return this.put(sentence.getName()).put(sentence.getTimestamp());
    }

    // main channel (gateway / account server)

    public static HexCode buildStrings(String deviceId, String gameName, String clientVersion, String model, String platform,
            long resourceId, String channel) {
        return new PacketBuilder(MessageCodes.VERSION_CHECK)
                .put(deviceId).put(gameName).put(clientVersion).put(model).put(platform).put(resourceId).put(channel).end();
    }

    public static HexCode buildThreeStrings(String deviceId, String account, String password) {
        return new PacketBuilder(MessageCodes.USER_LOGIN).put(deviceId).put(account).put(password).end();
    }

    public static HexCode buildFourStrings(String deviceId, String account, String password, String loginHint) {
        return new PacketBuilder(MessageCodes.GET_SERVER).put(deviceId).put(account).put(password).put(loginHint).end();
    }

    public static HexCode buildAccountInfo(String account, String password, boolean tourist, String deviceId, String serverKey,
            String model, String platform, String channel, long resourceId) {
        return new PacketBuilder(MessageCodes.PASSPORT_REGISTER)
                .put(account).put(password).put(tourist).put(deviceId).put(serverKey).put(model).put(platform).put(channel).put(resourceId).end();
    }

    public static HexCode buildQuadStrings(String deviceId, String account, String oldPassword, String newPassword) {
        return new PacketBuilder(MessageCodes.USER_UPDATE_PASSWORD)
                .put(deviceId).put(account).put(oldPassword).put(newPassword).end();
    }

    public static HexCode buildMixedStrings(String deviceId, String account, int idType, String idNumber, String protectPassword,
            String newPassword) {
        return new PacketBuilder(MessageCodes.USER_GETBACK_PASSWORD)
                .put(deviceId).put(account).put(idType).put(idNumber).put(protectPassword).put(newPassword).end();
    }

    public static HexCode buildPasswordProtectQuery(String deviceId, String account, String password) {
        return new PacketBuilder(MessageCodes.USER_GET_PASSWORD_PROTECT_INFO).put(deviceId).put(account).put(password).end();
    }

    public static HexCode buildStringsIntStrings(String deviceId, String account, String password, int idType, String idNumber,
            String protectPassword) {
        return new PacketBuilder(MessageCodes.USER_SET_PASSWORD_PROTECT_INFO)
                .put(deviceId).put(account).put(password).put(idType).put(idNumber).put(protectPassword).end();
    }

    public static HexCode buildBindPhoneQuery(String account) {
        return new PacketBuilder(MessageCodes.GET_BIND_PHONE).put(account).end();
    }

    // game server: account and characters

    public static HexCode buildStringTriple(String account, String password, String loginHint) {
        return new PacketBuilder(MessageCodes.GAME_LOGIN).put(account).put(password).put(loginHint).end();
    }

    public static HexCode buildTwoStrings(String account, String loginHint) {
        return new PacketBuilder(MessageCodes.QUERY_PLAYER).put(account).put(loginHint).end();
    }

    public static HexCode buildPlayerEnter(String characterName, String loginHint) {
        return new PacketBuilder(MessageCodes.PLAYER_ENTER).put(characterName).put(loginHint).end();
    }

    public static HexCode buildBytesFlags(String name, byte gender, byte career, byte faction, boolean tourist, long resourceId) {
        return new PacketBuilder(MessageCodes.CREATE_PLAYER)
                .put(name).put(gender).put(career).put(faction).put(tourist).put(resourceId).end();
    }

    public static HexCode buildStringBytes(String account, String password, byte[] extra, long characterId) {
        return new PacketBuilder(MessageCodes.REMOVE_PLAYER).put(account).put(password).put(extra).put(characterId).end();
    }

    public static HexCode packIntTriple(int mode, int viewWidth, int viewHeight) {
        return new PacketBuilder(MessageCodes.VIEW_SETTINGS).put(mode).put(viewWidth).put(viewHeight).end();
    }

    public static HexCode buildShortArray(byte kind, short[] ids) {
        return new PacketBuilder(MessageCodes.IMAGE_QUERY).put(kind).put(ids).end();
    }

    public static HexCode buildEmpty() {
        return new PacketBuilder(MessageCodes.ENTER_GAME_DONE).end();
    }

    public static HexCode buildEnterGame(String account, String mapName, String model) {
        return new PacketBuilder(MessageCodes.ENTER_GAME).put(account).put(mapName).put(model).end();
    }

    public static HexCode buildLongTwoStrings(long objectId, String mapName, String model) {
        return new PacketBuilder(MessageCodes.REENTER_GAME).put(objectId).put(mapName).put(model).end();
    }

    public static HexCode buildInt(int id) {
        return new PacketBuilder(MessageCodes.ACTIVE_TEST_ANSWER).put(id).end();
    }

    public static HexCode buildIntLong(int id, long time) {
        return new PacketBuilder(MessageCodes.TIME_SYNC_ANSWER).put(id).put(time).end();
    }

    public static HexCode heartbeatRequest(long time, short value) {
        return new PacketBuilder(MessageCodes.HEARTBEAT).put(time).put(value).end();
    }

    public static HexCode loginRequest(String account, String password, long characterId, String loginHint) {
        return new PacketBuilder(MessageCodes.PLAYER_RECONN).put(account).put(password).put(characterId).put(loginHint).end();
    }

    public static HexCode logoutRequest() {
        return new PacketBuilder(MessageCodes.LOGOUT).end();
    }

    public static HexCode mapRequest(String fileName) {
        return new PacketBuilder(MessageCodes.GET_GAMEDATA).put(fileName).end();
    }

    public static HexCode uidDisplayRequest(int teamId) {
        return new PacketBuilder(MessageCodes.INIT_TEAM).put(teamId).end();
    }

    public static HexCode baseDataRequest(long uid) {
        return new PacketBuilder(MessageCodes.INIT_BASE_DATA).put(uid).end();
    }

    public static HexCode areaRequest(byte table) {
        return new PacketBuilder(MessageCodes.INIT_AREA).put(table).end();
    }

    public static HexCode attackRequest() {
        return new PacketBuilder(MessageCodes.INIT_ATTACK).end();
    }

    public static HexCode itemsRequest() {
        return new PacketBuilder(MessageCodes.INIT_ITEMS).end();
    }

    public static HexCode unitNoticeRequest() {
        return new PacketBuilder(MessageCodes.INIT_UNIT_NOTICE).end();
    }

    public static HexCode endLoginMapRequest() {
        return new PacketBuilder(MessageCodes.INIT_END_LOGIN_MAP).end();
    }

    public static HexCode sayingRequest() {
        return new PacketBuilder(MessageCodes.INIT_SAYING).end();
    }

    public static HexCode partyRequest() {
        return new PacketBuilder(MessageCodes.INIT_PARTY).end();
    }

    // items, bag, loot

    public static HexCode createPacket253(long itemId) {
        return new PacketBuilder(MessageCodes.ITEM_INFO).put(itemId).end();
    }

    public static HexCode createPacket243(long[] itemIds) {
        return new PacketBuilder(MessageCodes.QUERY_ARTICLE).put(itemIds).end();
    }

    public static HexCode createPacket245(byte mode) {
        return new PacketBuilder(MessageCodes.TIDY).put(mode).end();
    }

    public static HexCode createPacket246(byte op, short index, byte flag) {
        return new PacketBuilder(MessageCodes.BAG_ITEM_ACTION).put(op).put(index).put(flag).end();
    }

    public static HexCode createPacket247(byte op, byte id) {
        return new PacketBuilder(MessageCodes.BAG_PAGE).put(op).put(id).end();
    }

    public static HexCode createPacket254(int index, byte flag, long itemId) {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_FORMULATE).put(index).put(flag).put(itemId).end();
    }

    public static HexCode createSettingsRequest(long itemId) {
        return new PacketBuilder(MessageCodes.ITEM_SETTINGS).put(itemId).end();
    }

    public static HexCode createToTopRequest(long itemId) {
        return new PacketBuilder(MessageCodes.ITEM_TO_TOP).put(itemId).end();
    }

    public static HexCode createMagicWeaponRequest(int index) {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_SLOT).put(index).end();
    }

    public static HexCode createUnloadRequest(long playerId) {
        return new PacketBuilder(MessageCodes.UNLOAD).put(playerId).end();
    }

    public static HexCode createPacket214(long mobId) {
        return new PacketBuilder(MessageCodes.OPEN_LOOT).put(mobId).end();
    }

    public static HexCode createPacket216(long lootId, long[] itemIds) {
        return new PacketBuilder(MessageCodes.PICK_ITEMS).put(lootId).put(itemIds).end();
    }

    public static HexCode createPacket217(long lootId, long itemId) {
        return new PacketBuilder(MessageCodes.PICK_ITEM).put(lootId).put(itemId).end();
    }

    public static HexCode createPacket221(long lootId) {
        return new PacketBuilder(MessageCodes.PICK_MONEY).put(lootId).end();
    }

    public static HexCode writePairRequest(long lootId, long itemId, long playerId) {
        return new PacketBuilder(MessageCodes.GIVE_LOOT).put(lootId).put(itemId).put(playerId).end();
    }

    public static HexCode writePairRequest(long itemId, long materialId, int slot) {
        return new PacketBuilder(MessageCodes.STRENGTHEN).put(itemId).put(materialId).put(slot).end();
    }

    public static HexCode createPacket218() {
        return new PacketBuilder(MessageCodes.SHORTCUT_ACTION).end();
    }

    public static HexCode createPacket218Signal() {
        return new PacketBuilder(MessageCodes.CLAN_WAREHOUSE).end();
    }

    public static HexCode createPacket222(long clanId) {
        return new PacketBuilder(MessageCodes.CLAN_DETAIL).put(clanId).end();
    }

    public static HexCode createPacket225(short skillId, short index, byte flag) {
        return new PacketBuilder(MessageCodes.SKILL_ACTION).put(skillId).put(index).put(flag).end();
    }

    public static HexCode createPacket228() {
        return new PacketBuilder(MessageCodes.CHARACTER_INFO).end();
    }

    public static HexCode buildBarePacketB() {
        return new PacketBuilder(MessageCodes.CHARACTER_INFO_2).end();
    }

    public static HexCode createPacket229(byte side, byte value) {
        return new PacketBuilder(MessageCodes.SKILL_SLOT).put(side).put(value).end();
    }

    public static HexCode queryMagicWeapon(long weaponId) {
        return new PacketBuilder(MessageCodes.QUERY_MAGIC_WEAPON).put(weaponId).end();
    }

    public static HexCode queryTask(int taskId) {
        return new PacketBuilder(MessageCodes.QUERY_TASK).put(taskId).end();
    }

    // team

    public static HexCode createPacket3840(int memberIndex) {
        return new PacketBuilder(MessageCodes.TEAM_JOIN_ACK).put(memberIndex).end();
    }

    public static HexCode createPacket3841(long playerId) {
        return new PacketBuilder(MessageCodes.TEAM_INVITE).put(playerId).end();
    }

    public static HexCode teamJoin(long playerId) {
        return new PacketBuilder(MessageCodes.TEAM_APPLY).put(playerId).end();
    }

    public static HexCode createPacket3843(byte answer, long teamId) {
        return new PacketBuilder(MessageCodes.TEAM_INVITE_ANSWER).put(answer).put(teamId).end();
    }

    public static HexCode createPacket3844() {
        return new PacketBuilder(MessageCodes.TEAM_LEAVE).end();
    }

    public static HexCode createPacket3847(byte answer, long playerId) {
        return new PacketBuilder(MessageCodes.TEAM_APPLY_ANSWER).put(answer).put(playerId).end();
    }

    public static HexCode createPacket3848(long playerId) {
        return new PacketBuilder(MessageCodes.TEAM_KICK).put(playerId).end();
    }

    public static HexCode createPacket3849(long playerId) {
        return new PacketBuilder(MessageCodes.TEAM_CAPTAIN).put(playerId).end();
    }

    public static HexCode createPacket3851(byte distribution, byte minQuality) {
        return new PacketBuilder(MessageCodes.TEAM_ASSIGN_RULE).put(distribution).put(minQuality).end();
    }

    // trade

    public static HexCode trade(long playerId) {
        return new PacketBuilder(MessageCodes.TRADE_REQUEST).put(playerId).end();
    }

    public static HexCode buildLongRequest(long playerId) {
        return new PacketBuilder(MessageCodes.TRADE_ACCEPT).put(playerId).end();
    }

    public static HexCode buildText(String text) {
        return new PacketBuilder(MessageCodes.TRADE_CANCEL).put(text).end();
    }

    public static HexCode createPacket253() {
        return new PacketBuilder(MessageCodes.TRADE_LOCK).end();
    }

    public static HexCode packStatus() {
        return new PacketBuilder(MessageCodes.TRADE_CONFIRM).end();
    }

    public static HexCode buildIntLongInt(int slot, long itemId, int count) {
        return new PacketBuilder(MessageCodes.TRADE_ADD_ITEM).put(slot).put(itemId).put(count).end();
    }

    public static HexCode buildIntNotice(int money) {
        return new PacketBuilder(MessageCodes.TRADE_MONEY).put(money).end();
    }

    public static HexCode buildIntCommand(int slot) {
        return new PacketBuilder(MessageCodes.TRADE_REMOVE_ITEM).put(slot).end();
    }

    // mail

    public static HexCode buildIntPair(int page, int pageSize) {
        return new PacketBuilder(MessageCodes.MAIL_LIST).put(page).put(pageSize).end();
    }

    public static HexCode buildLongNotice(long mailId) {
        return new PacketBuilder(MessageCodes.MAIL_GET).put(mailId).end();
    }

    public static HexCode buildLongReport(long mailId) {
        return new PacketBuilder(MessageCodes.MAIL_DELETE).put(mailId).end();
    }

    public static HexCode buildExtractPacket(long mailId) {
        return new PacketBuilder(MessageCodes.MAIL_GETOUT_ARTICLE).put(mailId).end();
    }

    public static HexCode buildByteTwoStringPacket(byte kind, String recipient, String title) {
        return new PacketBuilder(MessageCodes.MAIL_SEND).put(kind).put(recipient).put(title).end();
    }

    public static HexCode buildIntArrays(String text, String recipient, String title, int[] slots, int[] counts, int money,
            int ingots) {
        return new PacketBuilder(MessageCodes.MAIL_SEND_ARTICLE)
                .put(text).put(recipient).put(title).put(slots).put(counts).put(money).put(ingots).end();
    }

    // chat, dialogs, NPCs

    public static HexCode buildCombined(Message message, TimedRecord speaker, SaveSlot sentence) {
        return new PacketBuilder(MessageCodes.CHAT).put(message).put(speaker).put(sentence).end();
    }

    public static HexCode buildBytePair(byte channel, byte on) {
        return new PacketBuilder(MessageCodes.CHAT_CHANNEL_SET).put(channel).put(on).end();
    }

    public static HexCode buildRaw(byte[] data) {
        return new PacketBuilder(MessageCodes.SHORTCUT_SAVE).put(data).end();
    }

    public static HexCode buildByteIntByte(byte op, int taskIndex, byte choice) {
        return new PacketBuilder(MessageCodes.TASK_ACTION).put(op).put(taskIndex).put(choice).end();
    }

    public static HexCode buildByteFlag(byte action, boolean accept) {
        return new PacketBuilder(MessageCodes.FEE_CHAT_ANSWER).put(action).put(accept).end();
    }

    public static HexCode writeTypedValue(byte action, long id) {
        return new PacketBuilder(MessageCodes.ANSWER).put(action).put(id).end();
    }

    public static HexCode wearTitle(byte action, long titleId) {
        return new PacketBuilder(MessageCodes.TITLE_WEAR).put(action).put(titleId).end();
    }

    public static HexCode writeKeyedText(int code, String text) {
        return new PacketBuilder(MessageCodes.INPUT_WINDOW_ANSWER).put(code).put(text).end();
    }

    public static HexCode writeIdRequest(long npcId) {
        return new PacketBuilder(MessageCodes.QUERY_WINDOW).put(npcId).end();
    }

    public static HexCode buildNpcOption(long npcId, int option, int index) {
        return new PacketBuilder(MessageCodes.NPC_OPTION).put(npcId).put(option).put(index).end();
    }

    public static HexCode writeAmountRequest(byte mode, long cost) {
        return new PacketBuilder(MessageCodes.NPC_PAY).put(mode).put(cost).end();
    }

    public static HexCode packAck() {
        return new PacketBuilder(MessageCodes.NPC_FUNCTION_6).end();
    }

    public static HexCode packReset() {
        return new PacketBuilder(MessageCodes.NPC_FUNCTION_7).end();
    }

    public static HexCode buildExchangeRequest() {
        return new PacketBuilder(MessageCodes.EXCHANGE_OPEN).end();
    }

    public static HexCode buildBarePacketF() {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_TAB).end();
    }

    public static HexCode buildAck() {
        return new PacketBuilder(MessageCodes.QUIT).end();
    }

    public static HexCode buildBarePacketA() {
        return new PacketBuilder(MessageCodes.CHECK_MOVEMENT).end();
    }

    public static HexCode buildBarePacketC() {
        return new PacketBuilder(MessageCodes.MASTER_INFO).end();
    }

    public static HexCode buildBarePacketE() {
        return new PacketBuilder(MessageCodes.BATTLEFIELD_STATUS).end();
    }

    public static HexCode buildActivityRequest() {
        return new PacketBuilder(MessageCodes.QUERY_ACTIVITIES).end();
    }

    public static HexCode packPing() {
        return new PacketBuilder(MessageCodes.BILLBOARD_MENU).end();
    }

    public static HexCode buildBattlefieldRequest() {
        return new PacketBuilder(MessageCodes.BATTLEFIELD_LIST).end();
    }

    public static HexCode buildBattlefieldDetailRequest() {
        return new PacketBuilder(MessageCodes.BATTLEFIELD_INFO).end();
    }

    public static HexCode buildStringIntPacket(String name, int op) {
        return new PacketBuilder(MessageCodes.BATTLEFIELD_ACTION).put(name).put(op).end();
    }

    public static HexCode packNamePair(String list, String key) {
        return new PacketBuilder(MessageCodes.BILLBOARD).put(list).put(key).end();
    }

    public static HexCode packString(String entry) {
        return new PacketBuilder(MessageCodes.BILLBOARD_ENTRY).put(entry).end();
    }

    public static HexCode packLongRecord(long activityId) {
        return new PacketBuilder(MessageCodes.QUERY_ACTIVITY_DETAIL).put(activityId).end();
    }

    public static HexCode buildPing() {
        return new PacketBuilder(MessageCodes.TRANSFER_LIST).end();
    }

    // clan

    public static HexCode buildRangeRequest(long clanId, int pageSize, int page) {
        return new PacketBuilder(MessageCodes.GANG_LIST_MEMBER).put(clanId).put(pageSize).put(page).end();
    }

    public static HexCode packName(String member) {
        return new PacketBuilder(MessageCodes.GANG_MEMBER_ACTION).put(member).end();
    }

    public static HexCode packBare() {
        return new PacketBuilder(MessageCodes.GANG_LEAVE).end();
    }

    public static HexCode packStringFlag(String member, boolean on) {
        return new PacketBuilder(MessageCodes.GANG_FORBID).put(member).put(on).end();
    }

    public static HexCode packStringInt(String member, int title) {
        return new PacketBuilder(MessageCodes.GANG_TITLE_SET).put(member).put(title).end();
    }

    public static HexCode packLabel(String clanName) {
        return new PacketBuilder(MessageCodes.GANG_CREATE).put(clanName).end();
    }

    public static HexCode packFlagString(boolean accept, String inviter) {
        return new PacketBuilder(MessageCodes.GANG_INVITE_ANSWER).put(accept).put(inviter).end();
    }

    public static HexCode packStringPairFlag(String text, String name, boolean on) {
        return new PacketBuilder(MessageCodes.GANG_NAME).put(text).put(name).put(on).end();
    }

    public static HexCode writeNameOnly(String text) {
        return new PacketBuilder(MessageCodes.GANG_NOTICE_SET).put(text).end();
    }

    public static HexCode packDualString(String number, String name) {
        return new PacketBuilder(MessageCodes.RECOMMEND).put(number).put(name).end();
    }

    public static HexCode writeFlag(byte choice) {
        return new PacketBuilder(MessageCodes.REVIVE).put(choice).end();
    }

    public static HexCode writeRangeRequest(long id, int window, int button) {
        return new PacketBuilder(MessageCodes.CONFIRM_WINDOW_ANSWER).put(id).put(window).put(button).end();
    }

    // character sheet, social

    public static HexCode buildIntPacketL(int index) {
        return new PacketBuilder(MessageCodes.CHOOSE_ITEM).put(index).end();
    }

    public static HexCode buildIntPacketM(int id) {
        return new PacketBuilder(MessageCodes.QUERY_PROFILE).put(id).end();
    }

    public static HexCode buildLongPacketW(long id) {
        return new PacketBuilder(MessageCodes.QUERY_OBJECT).put(id).end();
    }

    public static HexCode buildLongPacketA(long id) {
        return new PacketBuilder(MessageCodes.OBJECT_ACTION).put(id).end();
    }

    public static HexCode buildTwoIntPacketD(int page, int rows) {
        return new PacketBuilder(MessageCodes.LIST_PAGE).put(page).put(rows).end();
    }

    public static HexCode buildThreeIntPacket(int page, int sub, int rows) {
        return new PacketBuilder(MessageCodes.LIST_SUBPAGE).put(page).put(sub).put(rows).end();
    }

    public static HexCode buildTwoIntPacket(int rows, int page) {
        return new PacketBuilder(MessageCodes.PRENTICE_LIST).put(rows).put(page).end();
    }

    public static HexCode playerInfo(long playerId) {
        return new PacketBuilder(MessageCodes.QUERY_OTHER_PLAYER).put(playerId).end();
    }

    public static HexCode editRelation(byte op, byte list, long playerId, String name) {
        return new PacketBuilder(MessageCodes.EDIT_RELATION).put(op).put(list).put(playerId).put(name).end();
    }

    public static HexCode learnFrom(long playerId, String name) {
        return new PacketBuilder(MessageCodes.QIECUO_INVITE).put(playerId).put(name).end();
    }

    public static HexCode invitedBy(String name, String inviter) {
        return new PacketBuilder(MessageCodes.INVITED_BY).put(name).put(inviter).end();
    }

    public static HexCode herd(long playerId) {
        return new PacketBuilder(MessageCodes.HERD).put(playerId).end();
    }

    public static HexCode apprentice(byte op, long playerId) {
        return new PacketBuilder(MessageCodes.APPRENTICE).put(op).put(playerId).end();
    }

    public static HexCode queryRelation(byte list) {
        return new PacketBuilder(MessageCodes.GET_TYPEPLAYER).put(list).end();
    }

    // warehouse, shop, auction, exchange

    public static HexCode packByteIntInts(byte slot, int start, int count) {
        return new PacketBuilder(MessageCodes.WAREHOUSE_PAGE).put(slot).put(start).put(count).end();
    }

    public static HexCode packByteLongInt(byte mode, long amount, int flag) {
        return new PacketBuilder(MessageCodes.WAREHOUSE_MONEY).put(mode).put(amount).put(flag).end();
    }

    public static HexCode packSignal() {
        return new PacketBuilder(MessageCodes.WAREHOUSE_QUERY).end();
    }

    public static HexCode packByteCount(byte slot, int index) {
        return new PacketBuilder(MessageCodes.WAREHOUSE_PUT_CLAN).put(slot).put(index).end();
    }

    public static HexCode buildIntEvent(int index) {
        return new PacketBuilder(MessageCodes.WAREHOUSE_PUT).put(index).end();
    }

    public static HexCode packByteInt(byte slot, int index) {
        return new PacketBuilder(MessageCodes.WAREHOUSE_GETOUT_CLAN).put(slot).put(index).end();
    }

    public static HexCode buildIntReport(int index) {
        return new PacketBuilder(MessageCodes.WAREHOUSE_GETOUT).put(index).end();
    }

    public static HexCode packByte(byte slot) {
        return new PacketBuilder(MessageCodes.WAREHOUSE_TIDY_CLAN).put(slot).end();
    }

    public static HexCode buildResetRequest() {
        return new PacketBuilder(MessageCodes.WAREHOUSE_TIDY).end();
    }

    public static HexCode writeTextMessage(String shop, int index, int count) {
        return new PacketBuilder(MessageCodes.SHOP_BUY).put(shop).put(index).put(count).end();
    }

    public static HexCode writeNameRequest(String shop, int index) {
        return new PacketBuilder(MessageCodes.SHOP_SELL).put(shop).put(index).end();
    }

    public static HexCode writePing() {
        return new PacketBuilder(MessageCodes.AUCTION_TYPE_GET).end();
    }

    public static HexCode writeLoginRequest(int category, int subcategory, int rating, int quality, int material, long seller,
            long bidder, String name, int sort, int page, int pageSize) {
        return new PacketBuilder(MessageCodes.AUCTION_LIST)
                .put(category).put(subcategory).put(rating).put(quality).put(material).put(seller).put(bidder).put(name).put(sort).put(page).put(pageSize).end();
    }

    public static HexCode writeSessionOpen(int userId, int goodsId, int quantity, int flag, int startPrice, int buyoutPrice,
            int days) {
        return new PacketBuilder(MessageCodes.AUCTION_SELL)
                .put(userId).put(goodsId).put(quantity).put(flag).put(startPrice).put(buyoutPrice).put(days).end();
    }

    public static HexCode writeSessionTick(long lotId, int price) {
        return new PacketBuilder(MessageCodes.AUCTION_BID).put(lotId).put(price).end();
    }

    public static HexCode packLongValue(long lotId) {
        return new PacketBuilder(MessageCodes.AUCTION_CANCEL).put(lotId).end();
    }

    public static HexCode writeKeepAlive() {
        return new PacketBuilder(MessageCodes.EXCHANGE_QUERY_MARKET).end();
    }

    public static HexCode writeFixedTypePair(byte type, int page, int rows) {
        return new PacketBuilder(MessageCodes.EXCHANGE_QUERY_ORDER).put(type).put(page).put(rows).end();
    }

    public static HexCode writeTypedPair(byte side, int price, int amount) {
        return new PacketBuilder(MessageCodes.EXCHANGE_PLACE_ORDER).put(side).put(price).put(amount).end();
    }

    public static HexCode writeTypedInt(byte kind, int amount) {
        return new PacketBuilder(MessageCodes.EXCHANGE_TAKE_MONEY).put(kind).put(amount).end();
    }

    public static HexCode writeLongRequest(long orderId) {
        return new PacketBuilder(MessageCodes.EXCHANGE_CANCEL_ORDER).put(orderId).end();
    }

    // equipment, upgrade, synthesis, magic weapon

    public static HexCode writeShortEvent(long itemId, byte slot, short index) {
        return new PacketBuilder(MessageCodes.EQUIP).put(itemId).put(slot).put(index).end();
    }

    public static HexCode writeShortEventAlt(long itemId, byte slot, short index) {
        return new PacketBuilder(MessageCodes.UNEQUIP).put(itemId).put(slot).put(index).end();
    }

    public static HexCode writeValueRequest(long itemId) {
        return new PacketBuilder(MessageCodes.QUERY_EQUIPMENT_UPGRADE).put(itemId).end();
    }

    public static HexCode writeDetailRequest(long itemId, byte op, int count, int mode) {
        return new PacketBuilder(MessageCodes.EQUIPMENT_DRILL).put(itemId).put(op).put(count).put(mode).end();
    }

    public static HexCode writeTargetRequest(long itemId) {
        return new PacketBuilder(MessageCodes.EQUIPMENT_COMPOUND).put(itemId).end();
    }

    public static HexCode buildIntAndLongArrayPacket(int[] slots, long[] itemIds) {
        return new PacketBuilder(MessageCodes.ARTICLE_COMPOSE).put(slots).put(itemIds).end();
    }

    public static HexCode buildSelectPacket(int index, long itemId) {
        return new PacketBuilder(MessageCodes.INSERT_ARTICLE_COMPOSE).put(index).put(itemId).end();
    }

    public static HexCode buildLongPacketX(int weaponId) {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_X).put(weaponId).end();
    }

    public static HexCode buildLongPacketY(int weaponId) {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_Y).put(weaponId).end();
    }

    public static HexCode buildLongPacketZ(int weaponId) {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_Z).put(weaponId).end();
    }

    public static HexCode buildLongIntPacket(int weaponId, int npcId) {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_RECAST).put(weaponId).put(npcId).end();
    }

    public static HexCode buildTwoLongTwoIntPacket(long weaponId, long otherId, int op, int npcId) {
        return new PacketBuilder(MessageCodes.MAGIC_WEAPON_MIX).put(weaponId).put(otherId).put(op).put(npcId).end();
    }

    public static HexCode buildStringBoolPacket(String name, boolean on) {
        return new PacketBuilder(MessageCodes.MAGIC_TALISMAN).put(name).put(on).end();
    }

    public static HexCode buildStringPacket(String name) {
        return new PacketBuilder(MessageCodes.MAGIC_TALISMAN_COMPOUND).put(name).end();
    }

    // the own player's world actions (GameControl as CallbackSink)

    public static HexCode buildUseExit(int exitId) {
        return new PacketBuilder(MessageCodes.USE_EXIT).put(exitId).end();
    }

    public static HexCode buildMoveStop(short x, short y) {
        return new PacketBuilder(MessageCodes.MOVE_STOP).put(x).put(y).end();
    }

    public static HexCode buildMoveTo(long endTime, short speed, short x, short y, short[] kinds) {
        return new PacketBuilder(MessageCodes.MOVE_TO).put(endTime).put(speed).put(x).put(y).put(kinds).end();
    }

    public static HexCode buildMovePath(long endTime, short speed, short[] lengths, short[] xs, short[] ys) {
        return new PacketBuilder(MessageCodes.MOVE_PATH).put(endTime).put(speed).put(lengths).put(xs).put(ys).end();
    }

    public static HexCode buildCastAt(int skillTier, byte targetType, long targetId) {
        return new PacketBuilder(MessageCodes.CAST_AT).put(skillTier).put(targetType).put(targetId).end();
    }

    public static HexCode buildCastOn(int skillTier, short x, short y) {
        return new PacketBuilder(MessageCodes.CAST_ON).put(skillTier).put(x).put(y).end();
    }

    public static HexCode buildShot(short targetId, short shooterId, short stockId, byte itemIndex, long timeout) {
        return new PacketBuilder(MessageCodes.SHOT).put(targetId).put(shooterId).put(stockId).put(itemIndex).put(timeout).end();
    }

    public static HexCode buildHit(short damage, short targetId, short targetId2) {
        return new PacketBuilder(MessageCodes.HIT).put(damage).put(targetId).put(targetId2).end();
    }

    public static HexCode buildGather(long targetId) {
        return new PacketBuilder(MessageCodes.GATHER).put(targetId).end();
    }

    public static HexCode buildTeamMembersQuery(int teamId, long[] ids) {
        return new PacketBuilder(MessageCodes.TEAM_QUERY_PLAYER).put(teamId).put(ids).end();
    }

    // recharge (answered unpaid by the stand-in)

    public static HexCode buildCardSaving(String account, byte serverId, String game, byte cardKind, String amount,
            String cardNumber, String cardPassword) {
        return new PacketBuilder(MessageCodes.CARD_SAVING)
                .put(account).put(serverId).put(game).put(cardKind).put(amount).put(cardNumber).put(cardPassword).end();
    }

    public static HexCode buildSmsSaving(String account, byte serverId, String game, int itemId, int operatorId, int amount) {
        return new PacketBuilder(MessageCodes.SMS_SAVING)
                .put(account).put(serverId).put(game).put(itemId).put(operatorId).put(amount).end();
    }

    public static HexCode buildSavingHistory(int page) {
        return new PacketBuilder(MessageCodes.SAVING_HISTORY).put(page).end();
    }
}
