package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a server message (layouts in MessageCodes) and calls the matching DefaultMessageHandler
 * method with its fields. A code nobody handles is dropped; a frame that can't be read is refused.
 */
public final class MessageDecoder {
    private static final int T_PURSUIT = 0;
    private static final int T_SOUNDENTRY = 1;
    private static final int T_PASSIVEACTION = 2;
    private static final int T_STATECHANGE = 3;
    private static final int T_PROJECTILE2 = 4;
    private static final int T_TIMEDRECORD2 = 5;
    private static final int T_ITEM = 6;
    private static final int T_MENUENTRY = 7;
    private static final int T_RESTRICTEDITEM = 8;
    private static final int T_ITEMDATA = 9;
    private static final int T_ITEMSTATS = 10;
    private static final int T_ITEMRECORD = 11;
    private static final int T_ITEMINFO = 12;
    private static final int T_BOOKINFO = 13;
    private static final int T_UNITINFO = 14;
    private static final int T_INTARRAYPAIR = 15;
    private static final int T_ITEMGROUP = 16;
    private static final int T_ABILITY = 17;
    private static final int T_MESSAGE = 18;
    private static final int T_TIMEDRECORD = 19;
    private static final int T_SAVESLOT = 20;
    private static final int T_BASICATTACK = 21;
    private static final int T_AICONTROLLER = 22;
    private static final int T_AREATARGETINGRULE = 23;
    private static final int T_PARTICLESPAWNER = 24;
    private static final int T_PATHCOSTRULES = 25;
    private static final int T_PUSHBEHAVIOR = 26;
    private static final int T_SKILLTARGETING = 27;
    private static final int T_SETTINGSDATA = 28;
    private static final int T_OPTIONENTRY = 29;
    private static final int T_FRAMEENTRY = 30;
    private static final int T_LISTTILE = 31;
    private static final int T_NAMEENTRY = 32;
    private static final int T_SESSIONINFO = 33;
    private static final int T_TASKENTITY = 34;
    private static final int T_HERO = 35;

    private final DataInputStream in;

    private MessageDecoder(DataInputStream in) {
        this.in = in;
    }

    public static void dispatch(HexCode msg, DefaultMessageHandler handler) throws NetworkException {
        byte[] data = msg.data;
        if (data == null || data.length < 12 || IoUtils.bytesToLong(data, 0, 4) != data.length) {
            throw new NetworkException("bad frame length, code 0x" + Integer.toHexString(msg.code));
        }
        try {
            new MessageDecoder(new DataInputStream(new ByteArrayInputStream(data, 12, data.length - 12))).decode(msg.code, handler);
        } catch (IOException e) {
            throw new NetworkException("bad body, code 0x" + Integer.toHexString(msg.code) + ": " + e);
        }
    }

    private void decode(int code, DefaultMessageHandler handler) throws IOException {
        switch (code) {
        case MessageCodes.TIME_SYNC_REQ:
            handler.onTimeSyncReq(in.readInt(), in.readLong());
            break;
        case MessageCodes.TIME_SETTING_REQ:
            handler.onTimeSettingReq(in.readLong(), in.readLong());
            break;
        case MessageCodes.ACTIVE_TEST_REQ:
            handler.onActiveTestReq(in.readInt());
            break;
        case MessageCodes.HEARTBEAT_CHECK_RES:
            handler.onHeartbeatCheckRes(in.readLong(), in.readShort());
            break;
        case MessageCodes.GET_SERVER_RES:
            handler.onGetServerRes(readStrings(), readInts(), readBytes(), readStrings(), readBytes(), readBytes());
            break;
        case MessageCodes.USER_LOGIN_RES:
            handler.onUserLoginRes(in.readByte(), in.readUTF(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.USER_UPDATE_PASSWORD_RES:
            handler.onUserUpdatePasswordRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.USER_GETBACK_PASSWORD_RES:
            handler.onUserGetbackPasswordRes(in.readUTF(), in.readUTF());
            break;
        case MessageCodes.USER_GET_PASSWORD_PROTECT_INFO_RES:
            handler.onUserGetPasswordProtectInfoRes(in.readUTF(), in.readInt(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.USER_SET_PASSWORD_PROTECT_INFO_RES:
            handler.onUserSetPasswordProtectInfoRes(in.readUTF());
            break;
        case MessageCodes.CREATE_PLAYER_RES:
            handler.onCreatePlayerRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.QUERY_PLAYER_RES:
            handler.onQueryPlayerRes((Pursuit[]) readStructs(T_PURSUIT));
            break;
        case MessageCodes.REMOVE_PLAYER_RES:
            handler.onRemovePlayerRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.PLAYER_ENTER_RES:
            handler.onPlayerEnterRes(in.readByte(), in.readUTF(), (TimedRecord2[]) readStructs(T_TIMEDRECORD2), in.readInt(),
                    in.readInt(), readShorts());
            break;
        case MessageCodes.GET_GAMEDATA_RES:
            handler.onGetGamedataRes(in.readUTF(), in.readByte(), in.readUTF(), in.readInt(), in.readInt());
            break;
        case MessageCodes.GAME_DATA_REQ:
            handler.onGameDataReq(in.readUTF(), in.readInt(), readBytes());
            break;
        case MessageCodes.FUNCTION_NPC_RES:
            handler.onFunctionNpcRes((ItemData[]) readStructs(T_ITEMDATA));
            break;
        case MessageCodes.QUERY_AVAILABLE_TASKS_RES:
            handler.onQueryAvailableTasksRes((ItemStats[]) readStructs(T_ITEMSTATS));
            break;
        case MessageCodes.NONTARGET_SKILL_BROADCAST_REQ:
            handler.onNontargetSkillBroadcastReq(in.readByte(), in.readLong(), in.readShort(), in.readShort(), in.readInt(),
                    in.readByte());
            break;
        case MessageCodes.TARGET_SKILL_BROADCAST_REQ:
            handler.onTargetSkillBroadcastReq(in.readByte(), in.readLong(), in.readByte(), in.readLong(), in.readInt(),
                    in.readByte());
            break;
        case MessageCodes.ENTER_GAME_RES:
            handler.onEnterGameRes(in.readByte(), in.readUTF(), in.readInt(), in.readInt(), in.readShort(), in.readShort());
            break;
        case MessageCodes.CHANGE_GAME_REQ:
            handler.onChangeGameReq(in.readUTF(), in.readInt(), readShorts());
            break;
        case MessageCodes.PLAYER_RECONN_RES:
            handler.onPlayerReconnRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.SET_POSITION_REQ:
            handler.onSetPositionReq(in.readByte(), in.readLong(), in.readShort(), in.readShort());
            break;
        case MessageCodes.AROUND_CHANGE_REQ:
            handler.onAroundChangeReq((Pursuit[]) readStructs(T_PURSUIT), (SoundEntry[]) readStructs(T_SOUNDENTRY),
                    (PassiveAction[]) readStructs(T_PASSIVEACTION), (Pursuit[]) readStructs(T_PURSUIT),
                    (SoundEntry[]) readStructs(T_SOUNDENTRY), (PassiveAction[]) readStructs(T_PASSIVEACTION),
                    (Projectile2[]) readStructs(T_PROJECTILE2), (StateChange[]) readStructs(T_STATECHANGE));
            break;
        case MessageCodes.NOTIFY_EVENT_REQ:
            handler.onNotifyEventReq(in.readByte(), in.readLong(), in.readByte(), in.readInt());
            break;
        case MessageCodes.NOTIFY_BUFF_REQ:
            handler.onNotifyBuffReq(in.readByte(), in.readLong(), (TimedRecord2) readStruct(T_TIMEDRECORD2));
            break;
        case MessageCodes.NOTIFY_SELFCHANGE_REQ:
            handler.onNotifySelfchangeReq((StateChange[]) readStructs(T_STATECHANGE));
            break;
        case MessageCodes.NOTIFY_BUFF_REMOVED_REQ:
            handler.onNotifyBuffRemovedReq(in.readByte(), in.readLong(), in.readInt());
            break;
        case MessageCodes.NOTIFY_FLOPAVAILABLE_REQ:
            handler.onNotifyFlopavailableReq(readLongs(), readBooleans());
            break;
        case MessageCodes.QUERY_FLOPAVAILABLE_RES:
            handler.onQueryFlopavailableRes(in.readLong(), in.readInt(), (Item[]) readStructs(T_ITEM));
            break;
        case MessageCodes.OTHER_USER_REQ:
            handler.onOtherUserReq();
            break;
        case MessageCodes.QUERY_SKILLINFO_RES:
            handler.onQuerySkillinfoRes(in.readShort(), in.readByte(), in.readUTF());
            break;
        case MessageCodes.SEND_ACTIVESKILL_REQ:
            handler.onSendActiveskillReq(readInts(), (BasicAttack[]) readStructs(T_BASICATTACK),
                    (AiController[]) readStructs(T_AICONTROLLER), (AreaTargetingRule[]) readStructs(T_AREATARGETINGRULE),
                    (ParticleSpawner[]) readStructs(T_PARTICLESPAWNER), (PathCostRules[]) readStructs(T_PATHCOSTRULES),
                    (PushBehavior[]) readStructs(T_PUSHBEHAVIOR), (SkillTargeting[]) readStructs(T_SKILLTARGETING),
                    (BasicAttack[]) readStructs(T_BASICATTACK));
            break;
        case MessageCodes.QUERY_REPUTE_RES:
            handler.onQueryReputeRes((OptionEntry[]) readStructs(T_OPTIONENTRY));
            break;
        case MessageCodes.QUERY_CAREER_INFO_RES:
            handler.onQueryCareerInfoRes((IntArrayPair) readStruct(T_INTARRAYPAIR), (ItemGroup[]) readStructs(T_ITEMGROUP),
                    (Ability[]) readStructs(T_ABILITY), in.readByte());
            break;
        case MessageCodes.QUERY_OTHER_PLAYER_RES:
            handler.onQueryOtherPlayerRes(in.readLong(), readLongs(), (Pursuit) readStruct(T_PURSUIT));
            break;
        case MessageCodes.QUERY_ARTICLE_RES:
            handler.onQueryArticleRes((Item[]) readStructs(T_ITEM), (MenuEntry[]) readStructs(T_MENUENTRY),
                    (RestrictedItem[]) readStructs(T_RESTRICTEDITEM));
            break;
        case MessageCodes.QUERY_EQUIPMENT_TABLE_RES:
            handler.onQueryEquipmentTableRes(in.readByte(), readLongs(), readLongs());
            break;
        case MessageCodes.QUERY_KNAPSACK_RES:
            handler.onQueryKnapsackRes(readLongs(), readShorts(), (Item[]) readStructs(T_ITEM));
            break;
        case MessageCodes.NOTIFY_KNAPSACKCHANGE_REQ:
            handler.onNotifyKnapsackchangeReq(in.readShort(), in.readShort(), in.readLong());
            break;
        case MessageCodes.NOTIFY_EQUIPMENT_TABLECHANGE_REQ:
            handler.onNotifyEquipmentTablechangeReq(in.readByte(), in.readShort(), in.readLong());
            break;
        case MessageCodes.NOTIFY_DURABILITY_CHANGE_REQ:
            handler.onNotifyDurabilityChangeReq(readLongs(), readBytes());
            break;
        case MessageCodes.NOTIFY_EQUIPMENT_CHANGE_REQ:
            handler.onNotifyEquipmentChangeReq((RestrictedItem[]) readStructs(T_RESTRICTEDITEM));
            break;
        case MessageCodes.QUERY_ARTICLE_INFO_RES:
            handler.onQueryArticleInfoRes(in.readLong(), in.readUTF());
            break;
        case MessageCodes.EQUIPMENT_RESET_RES:
            handler.onEquipmentResetRes(in.readInt(), in.readLong(), in.readUTF(), in.readUTF());
            break;
        case MessageCodes.TEAM_QUERY_RES:
            handler.onTeamQueryRes(in.readInt(), in.readLong(), readLongs(), in.readByte(), in.readByte());
            break;
        case MessageCodes.TEAM_INVITE_NOTIFY_REQ:
            handler.onTeamInviteNotifyReq(in.readLong(), in.readUTF());
            break;
        case MessageCodes.TEAM_DISSOLVE_REQ:
            handler.onTeamDissolveReq();
            break;
        case MessageCodes.TEAM_APPLY_NOTIFY_REQ:
            handler.onTeamApplyNotifyReq(in.readLong(), in.readUTF());
            break;
        case MessageCodes.TEAM_CHANGE_CAPTAIN_REQ:
            handler.onTeamChangeCaptainReq(in.readLong());
            break;
        case MessageCodes.TEAM_SET_ASSIGN_RULE_REQ:
            handler.onTeamSetAssignRuleReq(in.readByte(), in.readByte());
            break;
        case MessageCodes.TEAM_MEMBER_JOIN_REQ:
            handler.onTeamMemberJoinReq(in.readInt(), in.readLong(), in.readUTF());
            break;
        case MessageCodes.TEAM_MEMBER_LEAVE_REQ:
            handler.onTeamMemberLeaveReq(in.readLong());
            break;
        case MessageCodes.TEAM_QUERY_PLAYER_RES:
            handler.onTeamQueryPlayerRes((Pursuit[]) readStructs(T_PURSUIT));
            break;
        case MessageCodes.IMAGE_SERVER_REQ:
            handler.onImageServerReq(in.readByte(), in.readShort(), readBytes());
            break;
        case MessageCodes.VERSION_CHECK_RES:
            handler.onVersionCheckRes(in.readByte(), in.readUTF(), readStrings(), in.readUTF(), in.readUTF(), in.readUTF(),
                    in.readUTF());
            break;
        case MessageCodes.PATCH_CLIENT_RES:
            handler.onPatchClientRes(in.readByte(), in.readInt(), in.readInt(), in.readByte());
            break;
        case MessageCodes.PATCH_SERVER_REQ:
            handler.onPatchServerReq(in.readInt(), in.readInt(), readBytes());
            break;
        case MessageCodes.QUERY_SHORTCUT_RES:
            handler.onQueryShortcutRes(readBytes());
            break;
        case MessageCodes.CHAT_MESSAGE_REQ:
            handler.onChatMessageReq((Message) readStruct(T_MESSAGE), (TimedRecord) readStruct(T_TIMEDRECORD),
                    (SaveSlot) readStruct(T_SAVESLOT));
            break;
        case MessageCodes.FEE_CHAT_ALLOW_REQ:
            handler.onFeeChatAllowReq(in.readByte(), in.readBoolean(), in.readUTF());
            break;
        case MessageCodes.CHAT_FAILED_REQ:
            handler.onChatFailedReq(in.readUTF());
            break;
        case MessageCodes.CHAT_CHANNEL_STATUS_RES:
            handler.onChatChannelStatusRes(readBytes());
            break;
        case MessageCodes.CHAT_CHANNEL_SET_RES:
            handler.onChatChannelSetRes(readBytes());
            break;
        case MessageCodes.TASK_QUERY_TASK_RES:
            handler.onTaskQueryTaskRes((UnitInfo) readStruct(T_UNITINFO), (ItemInfo[]) readStructs(T_ITEMINFO));
            break;
        case MessageCodes.TASK_QUERY_ENTITIES_RES:
            handler.onTaskQueryEntitiesRes((TaskEntity[]) readStructs(T_TASKENTITY), readStrings(), readInts());
            break;
        case MessageCodes.TASK_SEND_ENTITY_REQ:
            handler.onTaskSendEntityReq(in.readByte(), (TaskEntity) readStruct(T_TASKENTITY));
            break;
        case MessageCodes.TASK_SEND_ACTION_RES:
            handler.onTaskSendActionRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.OPEN_ACCEPT_TASK_WINDOW_REQ:
            handler.onOpenAcceptTaskWindowReq(in.readInt());
            break;
        case MessageCodes.PASSPORT_REGISTER_RES:
            handler.onPassportRegisterRes(in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readByte());
            break;
        case MessageCodes.CREATE_DEAL_REQ:
            handler.onCreateDealReq(in.readLong());
            break;
        case MessageCodes.DEAL_CREATED_REQ:
            handler.onDealCreatedReq(in.readLong());
            break;
        case MessageCodes.DEAL_UPDATE_REQ:
            handler.onDealUpdateReq(readLongs(), readInts(), in.readInt(), readInts(), in.readBoolean(), readLongs(), readInts(),
                    in.readInt(), in.readBoolean());
            break;
        case MessageCodes.DEAL_CANCEL_REQ:
            handler.onDealCancelReq();
            break;
        case MessageCodes.DEAL_MAKED_REQ:
            handler.onDealMakedReq();
            break;
        case MessageCodes.WAREHOUSE_GET_RES:
            handler.onWarehouseGetRes(readLongs(), readInts());
            break;
        case MessageCodes.WAREHOUSE_PUT_ARTICLE_RES:
            handler.onWarehousePutArticleRes(in.readUTF());
            break;
        case MessageCodes.WAREHOUSE_GETOUT_ARTICLE_RES:
            handler.onWarehouseGetoutArticleRes(in.readUTF());
            break;
        case MessageCodes.WAREHOUSE_CHANGE_REQ:
            handler.onWarehouseChangeReq(readLongs(), readInts());
            break;
        case MessageCodes.MAIL_LIST_RES:
            handler.onMailListRes(readLongs(), readBytes(), readBytes(), readStrings(), readStrings(), readLongs(), in.readInt(),
                    in.readInt(), readInts());
            break;
        case MessageCodes.MAIL_GET_RES:
            handler.onMailGetRes(in.readByte(), in.readUTF(), in.readUTF(), in.readLong(), in.readUTF(), readLongs(), readInts(),
                    in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readInt());
            break;
        case MessageCodes.MAIL_GETOUT_ARTICLE_RES:
            handler.onMailGetoutArticleRes(in.readUTF());
            break;
        case MessageCodes.MAIL_DELETE_RES:
            handler.onMailDeleteRes(in.readUTF());
            break;
        case MessageCodes.AUCTION_LIST_RES:
            handler.onAuctionListRes(readLongs(), readLongs(), readInts(), readInts(), readInts(), readInts(), readStrings(),
                    readInts(), readInts(), readInts(), readLongs(), readStrings(), in.readInt(), in.readInt(), in.readInt());
            break;
        case MessageCodes.AUCTION_TYPE_GET_RES:
            handler.onAuctionTypeGetRes(readInts(), readStrings(), readStrings(), readStrings(), readInts(), readStrings(),
                    readInts(), readStrings(), readInts(), readStrings());
            break;
        case MessageCodes.SHOP_GET_RES:
            handler.onShopGetRes(in.readUTF(), (ListTile[]) readStructs(T_LISTTILE));
            break;
        case MessageCodes.SHOP_BUY_RES:
            handler.onShopBuyRes(in.readUTF(), in.readInt(), in.readUTF());
            break;
        case MessageCodes.GET_TYPEPLAYER_RES:
            handler.onGetTypeplayerRes(in.readByte(), readLongs(), readStrings(), readBooleans(), readInts(), readBytes(),
                    readLongs());
            break;
        case MessageCodes.PLAYER_DEAD_REQ:
            handler.onPlayerDeadReq(in.readInt());
            break;
        case MessageCodes.PLAYER_REVIVED_RES:
            handler.onPlayerRevivedRes(in.readByte(), in.readUTF(), in.readInt(), in.readInt());
            break;
        case MessageCodes.QUERY_WINDOW_RES:
            handler.onQueryWindowRes((SessionInfo) readStruct(T_SESSIONINFO), (ItemRecord[]) readStructs(T_ITEMRECORD));
            break;
        case MessageCodes.CONFIRM_WINDOW_REQ:
            handler.onConfirmWindowReq(in.readInt(), in.readUTF(), readStrings());
            break;
        case MessageCodes.INPUT_WINDOW_REQ:
            handler.onInputWindowReq(in.readInt(), in.readUTF(), in.readUTF(), in.readByte(), in.readByte(), in.readUTF(),
                    in.readUTF(), readBytes());
            break;
        case MessageCodes.NPC_REPAIR_QUERY_RES:
            handler.onNpcRepairQueryRes(readLongs(), readInts());
            break;
        case MessageCodes.QUERY_EQUIPMENT_INLAY_RES:
            handler.onQueryEquipmentInlayRes(in.readLong(), in.readByte(), readLongs(), readStrings());
            break;
        case MessageCodes.QUERY_EQUIPMENT_UPGRADE_RES:
            handler.onQueryEquipmentUpgradeRes(in.readByte(), in.readUTF(), in.readLong(), in.readInt(), in.readInt(),
                    in.readUTF(), in.readInt(), in.readInt(), readStrings());
            break;
        case MessageCodes.EQUIPMENT_UPGRADE_RES:
            handler.onEquipmentUpgradeRes(in.readByte(), in.readUTF(), in.readLong(), in.readInt());
            break;
        case MessageCodes.EQUIPMENT_COMPOUND_PREPARE_REQ:
            handler.onEquipmentCompoundPrepareReq(in.readLong(), in.readUTF(), readLongs(), readInts(), readInts(), in.readInt(),
                    in.readBoolean());
            break;
        case MessageCodes.EQUIPMENT_COMPOUND_RES:
            handler.onEquipmentCompoundRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.EQUIPMENT_DRILL_RES:
            handler.onEquipmentDrillRes(in.readByte(), in.readByte(), in.readUTF(), in.readLong(), readLongs(), in.readInt(),
                    in.readInt(), in.readUTF(), in.readInt(), readStrings(), in.readInt(), in.readInt());
            break;
        case MessageCodes.QIECUO_INVITE_RES:
            handler.onQiecuoInviteRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.QIECUO_BE_INVITED_REQ:
            handler.onQiecuoBeInvitedReq(in.readLong(), in.readUTF());
            break;
        case MessageCodes.QIECUO_INVITE_RESPONSE_REQ:
            handler.onQiecuoInviteResponseReq(in.readByte(), in.readUTF());
            break;
        case MessageCodes.QIECUO_START_REQ:
            handler.onQiecuoStartReq(in.readLong());
            break;
        case MessageCodes.QIECUO_END_REQ:
            handler.onQiecuoEndReq(in.readBoolean(), in.readUTF());
            break;
        case MessageCodes.TRANSIENTENEMY_CHANGE_REQ:
            handler.onTransientenemyChangeReq(in.readByte(), in.readByte(), in.readLong());
            break;
        case MessageCodes.HINT_REQ:
            handler.onHintReq(in.readByte(), in.readUTF());
            break;
        case MessageCodes.EXCHANGE_QUERY_MARKET_RES:
            handler.onExchangeQueryMarketRes(in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readInt(),
                    readLongs(), readLongs());
            break;
        case MessageCodes.EXCHANGE_PLACE_ORDER_RES:
            handler.onExchangePlaceOrderRes(in.readLong(), in.readLong(), in.readLong(), in.readLong());
            break;
        case MessageCodes.EXCHANGE_TAKE_MONEY_RES:
            handler.onExchangeTakeMoneyRes(in.readLong(), in.readLong(), in.readLong(), in.readLong());
            break;
        case MessageCodes.EXCHANGE_QUERY_ORDER_RES:
            handler.onExchangeQueryOrderRes(in.readInt(), in.readInt(), in.readInt(), readLongs(), readInts(), readInts(),
                    readInts(), readBytes(), readBytes(), readStrings());
            break;
        case MessageCodes.EXCHANGE_CANCEL_ORDER_RES:
            handler.onExchangeCancelOrderRes(in.readLong(), in.readLong(), in.readLong(), in.readLong());
            break;
        case MessageCodes.QUERY_TOPO_DIAGRAM_RES:
            handler.onQueryTopoDiagramRes(readStrings(), readBytes(), readShorts());
            break;
        case MessageCodes.GANG_CREATE_RES:
            handler.onGangCreateRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.GANG_INVITE_REQ:
            handler.onGangInviteReq(in.readUTF(), in.readUTF());
            break;
        case MessageCodes.GANG_DETAIL_RES:
            handler.onGangDetailRes(in.readUTF(), in.readUTF(), in.readInt(), in.readInt(), in.readUTF(), in.readUTF(),
                    in.readInt(), in.readInt());
            break;
        case MessageCodes.GANG_NOTICE_SET_RES:
            handler.onGangNoticeSetRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.GANG_TITLE_SET_RES:
            handler.onGangTitleSetRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.GANG_KICKOUT_RES:
            handler.onGangKickoutRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.GANG_FORBID_RES:
            handler.onGangForbidRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.GANG_INVITE_AGREE_REQ:
            handler.onGangInviteAgreeReq(in.readBoolean(), in.readUTF());
            break;
        case MessageCodes.GANG_LEAVE_RES:
            handler.onGangLeaveRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.GANG_LIST_MEMBER_RES:
            handler.onGangListMemberRes(readStrings(), readLongs(), readInts(), readInts(), readBooleans(), readInts(),
                    readInts(), readLongs(), in.readInt());
            break;
        case MessageCodes.GANG_DISMISS_REQ:
            handler.onGangDismissReq();
            break;
        case MessageCodes.GANG_CONFIRM_CREATE_REQ:
            handler.onGangConfirmCreateReq(in.readUTF(), in.readUTF());
            break;
        case MessageCodes.CARD_SAVING_RES:
            handler.onCardSavingRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.SAVING_HISTORY_RES:
            handler.onSavingHistoryRes(readStrings(), in.readInt(), in.readInt());
            break;
        case MessageCodes.GANGWAREHOUSE_GET_RES:
            handler.onGangwarehouseGetRes(readLongs(), readLongs(), readLongs(), readInts(), readInts(), readInts(),
                    in.readLong(), in.readInt(), in.readInt());
            break;
        case MessageCodes.GANG_WARE_HOUSE_JOURNAL_RES:
            handler.onGangWareHouseJournalRes(in.readInt(), readStrings());
            break;
        case MessageCodes.MAP_POLYGON_MODIFY_REQ:
            handler.onMapPolygonModifyReq(in.readByte(), readShorts(), readShorts());
            break;
        case MessageCodes.SKILL_CD_MODIFY_REQ:
            handler.onSkillCdModifyReq(in.readLong(), in.readShort(), in.readByte(), in.readLong());
            break;
        case MessageCodes.PROPS_CD_MODIFY_REQ:
            handler.onPropsCdModifyReq(in.readUTF(), in.readLong(), in.readByte());
            break;
        case MessageCodes.GET_BILLBOARD_MENU_RES:
            handler.onGetBillboardMenuRes(readStrings(), readStrings(), readBytes());
            break;
        case MessageCodes.GET_BILLBOARD_RES:
            handler.onGetBillboardRes(readStrings(), readStrings(), readLongs(), readStrings(), readLongs(), readInts(),
                    in.readInt());
            break;
        case MessageCodes.GET_CARD_CHARGE_INFO_RES:
            handler.onGetCardChargeInfoRes(readStrings(), readBytes(), readStrings(), readStrings(), readStrings());
            break;
        case MessageCodes.GET_SMS_CHARGE_INFO_RES:
            handler.onGetSmsChargeInfoRes(readStrings(), readStrings(), readInts(), readStrings(), readStrings(), readStrings(),
                    readInts(), in.readInt(), in.readInt(), in.readInt(), readStrings(), readStrings());
            break;
        case MessageCodes.AUCTION_HINT_RES:
            handler.onAuctionHintRes(in.readByte(), in.readUTF());
            break;
        case MessageCodes.SMS_BIND_RES:
            handler.onSmsBindRes(in.readUTF(), in.readByte());
            break;
        case MessageCodes.NEW_RECOMMEND_RES:
            handler.onNewRecommendRes(in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(),
                    in.readByte());
            break;
        case MessageCodes.QUERY_ACTIVITIES_INFO_RES:
            handler.onQueryActivitiesInfoRes((SettingsData[]) readStructs(T_SETTINGSDATA),
                    (SettingsData[]) readStructs(T_SETTINGSDATA), (SettingsData[]) readStructs(T_SETTINGSDATA),
                    (SettingsData[]) readStructs(T_SETTINGSDATA), (SettingsData[]) readStructs(T_SETTINGSDATA),
                    (SettingsData[]) readStructs(T_SETTINGSDATA), (SettingsData[]) readStructs(T_SETTINGSDATA));
            break;
        case MessageCodes.QUERY_ACTIVITIES_DETAIL_RES:
            handler.onQueryActivitiesDetailRes(in.readLong(), in.readUTF());
            break;
        case MessageCodes.QUERY_HONOR_RES:
            handler.onQueryHonorRes((NameEntry[]) readStructs(T_NAMEENTRY));
            break;
        case MessageCodes.QUERY_HONOR_INFO_RES:
            handler.onQueryHonorInfoRes(in.readInt(), in.readUTF());
            break;
        case MessageCodes.QUERY_HONOR_INFO_BY_NAME_RES:
            handler.onQueryHonorInfoByNameRes();
            break;
        case MessageCodes.QUERY_MASTERS_AND_PRENTICES_RES:
            handler.onQueryMastersAndPrenticesRes();
            break;
        case MessageCodes.QUERY_MASTERS_INFO_RES:
            handler.onQueryMastersInfoRes(in.readLong(), in.readUTF(), in.readByte(), in.readUTF(), in.readByte());
            break;
        case MessageCodes.QUERY_PRENTICES_INFO_RES:
            handler.onQueryPrenticesInfoRes(readStrings(), readLongs(), readBytes(), readStrings(), readBooleans(), in.readInt(),
                    in.readInt());
            break;
        case MessageCodes.QUERY_BATTLEFIELDLIST_RES:
            handler.onQueryBattlefieldlistRes((BookInfo[]) readStructs(T_BOOKINFO));
            break;
        case MessageCodes.QUERY_BATTLEFIELD_INFO_RES:
            handler.onQueryBattlefieldInfoRes(in.readUTF(), in.readBoolean(), in.readUTF(),
                    (FrameEntry[]) readStructs(T_FRAMEENTRY));
            break;
        case MessageCodes.DISPLAY_INFO_ON_SCREEN:
            handler.onDisplayInfoOnScreen(readStrings(), readInts(), in.readBoolean());
            break;
        case MessageCodes.GET_BIND_PHONE_RES:
            handler.onGetBindPhoneRes(in.readUTF());
            break;
        case MessageCodes.OPEN_ARTICLE_COMPOSE_RES:
            handler.onOpenArticleComposeRes(readBytes());
            break;
        case MessageCodes.INSERT_ARTICLE_COMPOSE_RES:
            handler.onInsertArticleComposeRes(in.readLong(), in.readInt(), in.readInt(), readStrings());
            break;
        case MessageCodes.MAGIC_WEAPON_SKILL_CAST_REQ:
            handler.onMagicWeaponSkillCastReq(in.readLong(), readShorts());
            break;
        case MessageCodes.QUERY_MAGIC_WEAPON_RES:
            handler.onQueryMagicWeaponRes((Hero) readStruct(T_HERO), (Ability[]) readStructs(T_ABILITY), readStrings());
            break;
        case MessageCodes.QUERY_MAGIC_WEAPON_UPGRADE_RES:
            handler.onQueryMagicWeaponUpgradeRes(in.readLong(), in.readUTF(), in.readInt(), readStrings(), readInts(), readInts());
            break;
        case MessageCodes.QUERY_MAGIC_TALISMAN_COMPOUND_RES:
            handler.onQueryMagicTalismanCompoundRes(readStrings(), readInts());
            break;
        case MessageCodes.MAGIC_TALISMAN_INSERT_RES:
            handler.onMagicTalismanInsertRes(in.readLong(), in.readInt(), in.readInt(), in.readUTF());
            break;
        case MessageCodes.MAGIC_WEAPON_MIX_RES:
            handler.onMagicWeaponMixRes(in.readByte());
            break;
        case MessageCodes.QUERY_MAGIC_WEAPON_RECAST_RES:
            handler.onQueryMagicWeaponRecastRes(in.readUTF(), in.readUTF());
            break;
        case MessageCodes.NONTARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ:
            handler.onNontargetMagicWeaponSkillBroadcastReq(in.readLong(), in.readShort(), in.readShort(), in.readInt(),
                    in.readByte());
            break;
        case MessageCodes.TARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ:
            handler.onTargetMagicWeaponSkillBroadcastReq(in.readLong(), in.readByte(), in.readLong(), in.readInt(), in.readByte());
            break;
        case MessageCodes.ANCILLARY_MAGIC_WEAPON_INSERT_RES:
            handler.onAncillaryMagicWeaponInsertRes(in.readLong(), in.readUTF());
            break;
        case MessageCodes.RELEASE_MAGIC_WEAPON_RES:
            handler.onReleaseMagicWeaponRes(in.readInt());
            break;
        case MessageCodes.QUERY_ALL_ACHIEVEMENT_SERIES_RES:
            handler.onQueryAllAchievementSeriesRes(readInts(), readStrings(), readInts(), in.readInt(), in.readInt());
            break;
        case MessageCodes.QUERY_ACHIEVEMENT_SERIES_RES:
            handler.onQueryAchievementSeriesRes(in.readInt(), readInts(), readStrings(), readInts(), in.readInt(), in.readInt());
            break;
        case MessageCodes.QUERY_ACHIEVEMENT_RES:
            handler.onQueryAchievementRes(in.readInt(), in.readUTF(), readLongs(), in.readUTF(), in.readInt());
            break;
        case MessageCodes.MASTER_AND_PRENTICE_RELATIONSHIP_CHANGED_REQ:
            handler.onMasterAndPrenticeRelationshipChangedReq(in.readByte());
            break;
        }
    }

    private byte[] readBytes() throws IOException {
        byte[] values = new byte[this.in.readUnsignedShort()];
        this.in.readFully(values);
        return values;
    }

    private short[] readShorts() throws IOException {
        short[] values = new short[this.in.readUnsignedShort()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = this.in.readShort();
        }
        return values;
    }

    private int[] readInts() throws IOException {
        int[] values = new int[this.in.readUnsignedShort()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = this.in.readInt();
        }
        return values;
    }

    private long[] readLongs() throws IOException {
        long[] values = new long[this.in.readUnsignedShort()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = this.in.readLong();
        }
        return values;
    }

    private boolean[] readBooleans() throws IOException {
        boolean[] values = new boolean[this.in.readUnsignedShort()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = this.in.readBoolean();
        }
        return values;
    }

    private String[] readStrings() throws IOException {
        String[] values = new String[this.in.readUnsignedShort()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = this.in.readUTF();
        }
        return values;
    }

    private Object readValue() throws IOException {
        byte tag = this.in.readByte();
        switch (tag) {
        case 1:
            return new Byte(this.in.readByte());
        case 2:
            return new Short(this.in.readShort());
        case 3:
            return new Integer(this.in.readInt());
        case 4:
            return new Long(this.in.readLong());
        case 5:
            return this.in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        case 6:
            return this.in.readUTF();
        case 7:
            return this.readBytes();
        }
        throw new IOException("bad value tag " + tag);
    }

    private Object[] readStructs(int type) throws IOException {
        Object[] values = newArray(type, this.in.readUnsignedShort());
        for (int i = 0; i < values.length; ++i) {
            values[i] = this.readStruct(type);
        }
        return values;
    }

    private static Object[] newArray(int type, int count) {
        switch (type) {
        case T_PURSUIT:
            return new Pursuit[count];
        case T_SOUNDENTRY:
            return new SoundEntry[count];
        case T_PASSIVEACTION:
            return new PassiveAction[count];
        case T_STATECHANGE:
            return new StateChange[count];
        case T_PROJECTILE2:
            return new Projectile2[count];
        case T_TIMEDRECORD2:
            return new TimedRecord2[count];
        case T_ITEM:
            return new Item[count];
        case T_MENUENTRY:
            return new MenuEntry[count];
        case T_RESTRICTEDITEM:
            return new RestrictedItem[count];
        case T_ITEMDATA:
            return new ItemData[count];
        case T_ITEMSTATS:
            return new ItemStats[count];
        case T_ITEMRECORD:
            return new ItemRecord[count];
        case T_ITEMINFO:
            return new ItemInfo[count];
        case T_BOOKINFO:
            return new BookInfo[count];
        case T_UNITINFO:
            return new UnitInfo[count];
        case T_INTARRAYPAIR:
            return new IntArrayPair[count];
        case T_ITEMGROUP:
            return new ItemGroup[count];
        case T_ABILITY:
            return new Ability[count];
        case T_MESSAGE:
            return new Message[count];
        case T_TIMEDRECORD:
            return new TimedRecord[count];
        case T_SAVESLOT:
            return new SaveSlot[count];
        case T_BASICATTACK:
            return new BasicAttack[count];
        case T_AICONTROLLER:
            return new AiController[count];
        case T_AREATARGETINGRULE:
            return new AreaTargetingRule[count];
        case T_PARTICLESPAWNER:
            return new ParticleSpawner[count];
        case T_PATHCOSTRULES:
            return new PathCostRules[count];
        case T_PUSHBEHAVIOR:
            return new PushBehavior[count];
        case T_SKILLTARGETING:
            return new SkillTargeting[count];
        case T_SETTINGSDATA:
            return new SettingsData[count];
        case T_OPTIONENTRY:
            return new OptionEntry[count];
        case T_FRAMEENTRY:
            return new FrameEntry[count];
        case T_LISTTILE:
            return new ListTile[count];
        case T_NAMEENTRY:
            return new NameEntry[count];
        case T_SESSIONINFO:
            return new SessionInfo[count];
        case T_TASKENTITY:
            return new TaskEntity[count];
        case T_HERO:
            return new Hero[count];
        }
        throw new IllegalArgumentException("type " + type);
    }

    private Object readStruct(int type) throws IOException {
        DataInputStream in = this.in;
        switch (type) {
        case T_PURSUIT: {
            Pursuit player = new Pursuit();
            player.setId(in.readLong());
            player.setName(in.readUTF());
            player.setMapId(in.readUTF());
            player.setGuildName(in.readUTF());
            player.setPosition(in.readShort(), in.readShort());
            player.setGender(in.readByte());
            player.setLevel(in.readByte());
            player.setType(in.readByte());
            for (int n = in.readUnsignedShort(); n > 0; --n) {
                player.setProperty(in.readByte(), this.readValue());
            }
            for (int n = in.readUnsignedShort(); n > 0; --n) {
                player.setAltFieldValue(in.readByte(), this.readValue());
            }
            return player;
        }
        case T_SOUNDENTRY: {
            SoundEntry monster = new SoundEntry();
            monster.setId(in.readLong());
            monster.setPosition(in.readShort(), in.readShort());
            monster.setName(in.readUTF());
            monster.setLabel(in.readUTF());
            monster.setLevel(in.readByte());
            monster.setType(in.readByte());
            monster.setSubtype(in.readByte());
            monster.setMaxHp(in.readInt());
            monster.setCellX(in.readByte());
            monster.setRange(in.readByte());
            for (int n = in.readUnsignedShort(); n > 0; --n) {
                monster.setProperty(in.readByte(), this.readValue());
            }
            return monster;
        }
        case T_PASSIVEACTION: {
            PassiveAction npc = new PassiveAction();
            npc.setId(in.readLong());
            npc.setPosition(in.readShort(), in.readShort());
            npc.setValue(in.readByte());
            npc.setState(in.readByte());
            npc.setDirection(in.readByte());
            return npc;
        }
        case T_STATECHANGE:
            return new StateChange(in.readByte(), in.readLong(), in.readInt(), this.readValue());
        case T_PROJECTILE2: {
            byte kind = in.readByte();
            long targetId = in.readLong();
            long startTime = in.readLong();
            Projectile2 move = new Projectile2(in.readLong(), in.readShort(), this.readShorts(), this.readShorts(), this.readShorts());
            move.setKind(kind);
            move.setTargetId(targetId);
            move.setStartTime(startTime);
            return move;
        }
        case T_TIMEDRECORD2: {
            TimedRecord2 buff = new TimedRecord2();
            buff.setPositive(in.readBoolean());
            buff.setPermanent(in.readBoolean());
            buff.setTitle(in.readUTF());
            buff.setDescription(in.readUTF());
            buff.setStock(in.readInt());
            buff.setPriority(in.readInt());
            buff.setIconId(in.readInt());
            buff.setStartTime(in.readLong());
            buff.setEndTime(in.readLong());
            return buff;
        }
        case T_ITEM:
            return this.readItem(new Item());
        case T_MENUENTRY: {
            MenuEntry item = (MenuEntry) this.readItem(new MenuEntry());
            item.setKind2(in.readByte());
            item.setLabel(in.readUTF());
            item.setSelected(in.readBoolean());
            item.setValue(in.readInt());
            return item;
        }
        case T_RESTRICTEDITEM: {
            RestrictedItem item = (RestrictedItem) this.readItem(new RestrictedItem());
            item.setListMode(in.readByte());
            item.setModeValue(in.readByte());
            item.setMinLevel(in.readInt());
            item.setStat(in.readByte());
            item.setRequiredTag(in.readByte());
            item.setRequiredItem(in.readByte());
            item.count = in.readInt();
            return item;
        }
        case T_ITEMDATA: {
            ItemData npc = new ItemData();
            npc.setId(in.readLong());
            npc.setSlots(this.readInts());
            npc.setData(this.readBytes());
            npc.setCosts(this.readInts());
            npc.setName(in.readUTF());
            npc.setDescription(in.readUTF());
            npc.setKind(in.readByte());
            npc.setLevel(in.readInt());
            npc.setStock(in.readInt());
            return npc;
        }
        case T_ITEMSTATS: {
            ItemStats task = new ItemStats();
            task.setName(in.readUTF());
            task.setMoney(in.readInt());
            task.setIds(this.readShorts());
            task.setData(in.readUTF());
            task.setValue(in.readInt());
            task.setLevel(in.readInt());
            task.setType(in.readByte());
            return task;
        }
        case T_ITEMRECORD: {
            ItemRecord option = new ItemRecord();
            option.setLevel(in.readInt());
            option.setName(in.readUTF());
            option.setPrice(in.readInt());
            option.setType(in.readByte());
            option.setWeight(in.readInt());
            return option;
        }
        case T_ITEMINFO: {
            ItemInfo goal = new ItemInfo();
            goal.setCategory(in.readByte());
            goal.setTitle(in.readUTF());
            goal.setWeight(in.readShort());
            goal.setDescription(in.readUTF());
            goal.setPrice(in.readInt());
            goal.setCount(in.readInt());
            goal.setText(in.readUTF());
            goal.setTags(this.readStrings());
            return goal;
        }
        case T_BOOKINFO: {
            BookInfo field = new BookInfo();
            field.setTitle(in.readUTF());
            field.setAuthor(in.readUTF());
            field.setUrl(in.readUTF());
            field.setCount(in.readInt());
            field.setNotes(in.readUTF());
            return field;
        }
        case T_UNITINFO: {
            UnitInfo task = new UnitInfo();
            task.setIndex(in.readInt());
            task.setName(in.readUTF());
            task.setRank(in.readInt());
            task.setThresholds(this.readShorts());
            task.setDescription(in.readUTF());
            task.setElement(in.readByte());
            task.setPortrait(in.readUTF());
            task.setSprite(in.readUTF());
            task.setHp(in.readInt());
            task.setAttack(in.readInt());
            task.setFlavor(in.readUTF());
            task.setQuote(in.readUTF());
            task.setFaction(in.readUTF());
            task.setOrigin(in.readUTF());
            task.setRarity(in.readUTF());
            task.setSerial(in.readLong());
            task.setMaxCount(in.readInt());
            task.setMinCount(in.readInt());
            task.setLongValues(this.readLongs());
            task.setFlagData(this.readBytes());
            task.setTags(this.readStrings());
            task.setCounts(this.readInts());
            task.setUnlocked(in.readBoolean());
            task.setSpeed(in.readInt());
            task.setRange(in.readInt());
            task.setDefense(in.readInt());
            task.setCooldown(in.readInt());
            task.setLabel(in.readUTF());
            task.setCount(in.readInt());
            task.setAmmo(in.readInt());
            return task;
        }
        case T_INTARRAYPAIR: {
            IntArrayPair career = new IntArrayPair();
            career.setValues(this.readInts());
            career.setIndices(this.readInts());
            return career;
        }
        case T_ITEMGROUP: {
            ItemGroup group = new ItemGroup();
            group.setName(in.readUTF());
            return group;
        }
        case T_ABILITY: {
            Ability skill = new Ability();
            skill.setName(in.readUTF());
            skill.setLevel(in.readInt());
            skill.setKind(in.readByte());
            skill.setPower(in.readInt());
            skill.slot = in.readInt();
            skill.setCount(in.readInt());
            skill.setRange(in.readInt());
            skill.setCooldown(in.readInt());
            skill.setMode(in.readByte());
            return skill;
        }
        case T_MESSAGE: {
            Message msg = new Message();
            msg.setType(in.readInt());
            msg.setSender(in.readInt());
            msg.setText(in.readUTF());
            msg.setSequence(in.readLong());
            msg.setRecipient(in.readUTF());
            msg.setTimestamp(in.readLong());
            msg.setChannel(in.readInt());
            msg.setBody(in.readUTF());
            msg.setExpiry(in.readLong());
            return msg;
        }
        case T_TIMEDRECORD: {
            TimedRecord speaker = new TimedRecord();
            speaker.setKind(in.readInt());
            speaker.setLabel(in.readUTF());
            speaker.setTime(in.readLong());
            return speaker;
        }
        case T_SAVESLOT: {
            SaveSlot sentence = new SaveSlot();
            sentence.setName(in.readUTF());
            sentence.setTimestamp(in.readLong());
            return sentence;
        }
        case T_BASICATTACK: {
            BasicAttack skill = (BasicAttack) this.readEquipment(new BasicAttack());
            skill.setRange(in.readInt());
            skill.setDamageType(in.readByte());
            skill.setDamage(in.readInt());
            skill.setDuration(in.readInt());
            return skill;
        }
        case T_AICONTROLLER: {
            AiController skill = (AiController) this.readEquipment(new AiController());
            skill.setEffectId(in.readInt());
            skill.setMode(in.readByte());
            skill.setDirectionIndices(this.readBytes());
            skill.setSpeed(in.readByte());
            skill.setTargetType(in.readByte());
            skill.setRange(in.readInt());
            skill.setSightRange(in.readInt());
            skill.setMaxDistance(in.readInt());
            skill.setBurstCount(in.readInt());
            skill.setExtraData(this.readShorts());
            skill.setSize(in.readInt());
            skill.setOffsetX(this.readInts());
            skill.setOffsetY(this.readInts());
            return skill;
        }
        case T_AREATARGETINGRULE: {
            AreaTargetingRule skill = (AreaTargetingRule) this.readEquipment(new AreaTargetingRule());
            skill.setMode(in.readByte());
            skill.setViewWidth(in.readInt());
            skill.setViewHeight(in.readInt());
            skill.setMaxTargets(in.readInt());
            skill.setSpeedLevel(in.readByte());
            skill.setDelay(in.readInt());
            skill.setDuration(in.readInt());
            skill.setPoints(this.readShorts());
            return skill;
        }
        case T_PARTICLESPAWNER: {
            ParticleSpawner skill = (ParticleSpawner) this.readEquipment(new ParticleSpawner());
            skill.setRange(in.readInt());
            skill.setMode(in.readByte());
            skill.setSpacingX(in.readInt());
            skill.setSpacingY(in.readInt());
            skill.setCount(in.readInt());
            skill.setStyle(in.readByte());
            skill.setLifetime(in.readInt());
            skill.setInterval(in.readInt());
            skill.setPath(this.readShorts());
            return skill;
        }
        case T_PATHCOSTRULES: {
            PathCostRules skill = (PathCostRules) this.readEquipment(new PathCostRules());
            skill.setRange(in.readInt());
            skill.setMode(in.readByte());
            skill.setWidth(in.readInt());
            skill.setHeight(in.readInt());
            skill.setCells(this.readShorts());
            return skill;
        }
        case T_PUSHBEHAVIOR: {
            PushBehavior skill = (PushBehavior) this.readEquipment(new PushBehavior());
            skill.setThreshold(in.readInt());
            skill.setRange(in.readInt());
            skill.setPath(this.readShorts());
            skill.setDirection(in.readByte());
            return skill;
        }
        case T_SKILLTARGETING: {
            SkillTargeting skill = (SkillTargeting) this.readEquipment(new SkillTargeting());
            skill.setMoveSpeed(in.readInt());
            skill.setMoveTime(in.readInt());
            skill.setTargets(this.readShorts());
            skill.setMode(in.readByte());
            skill.setEffectType(in.readByte());
            skill.setRangeWidth(in.readInt());
            skill.setRangeHeight(in.readInt());
            return skill;
        }
        case T_SETTINGSDATA:
            return new SettingsData(in.readLong(), in.readUTF(), in.readUTF(), in.readInt(), in.readBoolean(), in.readInt(), in.readInt(), in.readUTF());
        case T_OPTIONENTRY:
            return new OptionEntry(in.readUTF(), in.readUTF(), in.readInt(), in.readInt());
        case T_FRAMEENTRY:
            return new FrameEntry(in.readLong(), in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readUTF());
        case T_LISTTILE:
            return new ListTile(in.readLong(), in.readByte(), in.readInt(), in.readInt(), in.readInt(), in.readUTF(), in.readBoolean(), in.readUTF(), in.readUTF(),
                    in.readUTF(), in.readBoolean());
        case T_NAMEENTRY:
            return new NameEntry(in.readInt(), in.readUTF(), in.readUTF(), in.readInt());
        case T_SESSIONINFO:
            return new SessionInfo(in.readLong(), in.readUTF(), in.readUTF(), this.readBytes(), in.readInt(), in.readInt(), in.readInt(), in.readBoolean(),
                    in.readBoolean());
        case T_TASKENTITY:
            return new TaskEntity(in.readInt(), in.readByte(), this.readShorts(), in.readLong(), in.readInt());
        case T_HERO:
            return new Hero(in.readLong(), in.readLong(), in.readLong(), in.readUTF(), in.readInt(), in.readLong(), in.readLong(), in.readByte(), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }
        throw new IllegalArgumentException("type " + type);
    }

    private Item readItem(Item item) throws IOException {
        DataInputStream in = this.in;
        item.setId(in.readLong());
        item.setName(in.readUTF());
        item.setLevel(in.readInt());
        item.setRarity(in.readByte());
        item.setKind(in.readByte());
        item.setLinked(in.readBoolean());
        item.setQuality(in.readInt());
        item.setSlot(in.readByte());
        item.setTier(in.readByte());
        item.setBound(in.readBoolean());
        item.setAmount(in.readInt());
        item.setStack(in.readByte());
        return item;
    }

    private Equipment readEquipment(Equipment skill) throws IOException {
        DataInputStream in = this.in;
        skill.setTier(in.readInt());
        skill.setMinRange(in.readInt());
        skill.setMaxRange(in.readInt());
        skill.setPower(in.readInt());
        skill.setSpeed(in.readInt());
        skill.setAccuracy(in.readInt());
        skill.setBonuses(this.readInts());
        skill.setKind(in.readByte());
        skill.setVariant(in.readByte());
        skill.setCategory(in.readByte());
        skill.setRanged(in.readBoolean());
        return skill;
    }
}
