/*
 * Supplies a default for every incoming protocol callback of the client. Each method ignores its
 * arguments and prints one console line: the prefix 警告：客户端没有实现协议 ("Warning: the client has not
 * implemented protocol"), then the protocol tag, then the suffix 处理函数 ("handler function"). The
 * class is abstract, so it is used through a subclass that overrides the callbacks it cares about.
 * Callbacks left alone fall back to these bodies and only log. There are no fields and no shared
 * state, and the calls can come in any order.
 */
package unnamed;

/**
 * No abstract methods are declared here, so a subclass may override nothing and still compile. In
 * that case every message it receives just produces a warning line.
 */
public abstract class DefaultMessageHandler {

    /**
     * Instance callbacks like this one can be overridden. A subclass body replaces the warning
     * completely, so an override that wants the log line must call super or print it itself.
     */
    public void onTimeSyncReq(int code, long timestamp) {
        // Output goes to standard output with println, one line per call. Nothing is thrown or
        // returned, so the dispatch that reached this method carries on normally.
        System.out.println("警告：客户端没有实现协议TIME_SYNC_REQ处理函数");
    }

    /**
     * Both long arguments are discarded here. Any meaning they carry is up to the overriding
     * subclass.
     */
    public void onTimeSettingReq(long time1, long time2) {
        System.out.println("警告：客户端没有实现协议TIME_SETTING_REQ处理函数");
    }

    /**
     * The code argument is unused. A null or zero value makes no difference to this default.
     */
    public void onActiveTestReq(int code) {
        System.out.println("警告：客户端没有实现协议ACTIVE_TEST_REQ处理函数");
    }

    /**
     * The short value is accepted but never read. An override gets it exactly as the caller passed
     * it.
     */
    public void onHeartbeatCheckRes(long time1, short val) {
        System.out.println("警告：客户端没有实现协议HEARTBEAT_CHECK_RES处理函数");
    }

    /**
     * Static, so Java binds this call by the compile-time type, not the runtime object. A
     * subclass's static method with the same name hides it rather than overriding it. A call
     * through a DefaultMessageHandler reference therefore always reaches this body.
     */
    public static void onGetPlayerByIdRes() {
        System.out.println("警告：客户端没有实现协议GET_PLAYER_BY_ID_RES处理函数");
    }

    /**
     * Static and parameterless, like onGetPlayerByIdRes. A subclass cannot override it; it can
     * only declare a hiding method of its own.
     */
    public static void onUserRegisterRes() {
        System.out.println("警告：客户端没有实现协议USER_REGISTER_RES处理函数");
    }

    public static void onUserUpdateRes() {
        System.out.println("警告：客户端没有实现协议USER_UPDATE_RES处理函数");
    }

    /**
     * The six arrays are not read. Null arrays or arrays of different lengths cause no error in
     * this default. An override that indexes them together has to check their lengths itself.
     */
    public void onGetServerRes(String[] serverName, int[] serverId, byte[] status, String[] address, byte[] port, byte[] flag) {
        System.out.println("警告：客户端没有实现协议GET_SERVER_RES处理函数");
    }

    /**
     * The credentials and token passed in are dropped here and are not echoed into the warning
     * line. Only the fixed tag is printed.
     */
    public void onUserLoginRes(byte result, String username, String password, String token) {
        System.out.println("警告：客户端没有实现协议USER_LOGIN_RES处理函数");
    }

    public static void onGetUserPlayerRes() {
        System.out.println("警告：客户端没有实现协议GET_USER_PLAYER_RES处理函数");
    }

    /**
     * The result byte and message string are both ignored. Any success or failure value yields the
     * same single warning.
     */
    public void onUserUpdatePasswordRes(byte result, String message) {
        System.out.println("警告：客户端没有实现协议USER_UPDATE_PASSWORD_RES处理函数");
    }

    /**
     * Neither string is read, so a null certificate or address cannot fail here.
     */
    public void onUserGetbackPasswordRes(String certificate, String address) {
        System.out.println("警告：客户端没有实现协议USER_GETBACK_PASSWORD_RES处理函数");
    }

    /**
     * The flag int sits between the question strings in the signature. An override must keep that
     * parameter order to match and override this method.
     */
    public void onUserGetPasswordProtectInfoRes(String question1, int flag, String question2, String question3) {
        System.out.println("警告：客户端没有实现协议USER_GET_PASSWORD_PROTECT_INFO_RES处理函数");
    }

    public void onUserSetPasswordProtectInfoRes(String message) {
        System.out.println("警告：客户端没有实现协议USER_SET_PASSWORD_PROTECT_INFO_RES处理函数");
    }

    public static void onUserBindMobileRes() {
        System.out.println("警告：客户端没有实现协议USER_BIND_MOBILE_RES处理函数");
    }

    public static void onGetPlayerYuanbaoRes() {
        System.out.println("警告：客户端没有实现协议GET_PLAYER_YUANBAO_RES处理函数");
    }

    public static void onPlayerYuanbaoChangedReq() {
        System.out.println("警告：客户端没有实现协议PLAYER_YUANBAO_CHANGED_REQ处理函数");
    }

    /**
     * The status byte is not inspected. Every status value produces the identical warning line.
     */
    public void onCreatePlayerRes(byte status, String name) {
        System.out.println("警告：客户端没有实现协议CREATE_PLAYER_RES处理函数");
    }

    /**
     * Takes an array of Pursuit. This default never dereferences it, so null or an empty array
     * behaves the same.
     */
    public void onQueryPlayerRes(Pursuit[] objectIdlist) {
        System.out.println("警告：客户端没有实现协议QUERY_PLAYER_RES处理函数");
    }

    public void onRemovePlayerRes(byte status, String userId) {
        System.out.println("警告：客户端没有实现协议REMOVE_PLAYER_RES处理函数");
    }

    /**
     * The signature wraps across two source lines, ending with the short[] extraData parameter.
     * All six arguments are ignored by this default.
     */
    public void onPlayerEnterRes(byte playerState, String playerName, TimedRecord2[] weaponBuffList, int weaponId, int playerId,
                                 short[] extraData) {
        System.out.println("警告：客户端没有实现协议PLAYER_ENTER_RES处理函数");
    }

    /**
     * The five arguments, including the String type and the byte code, are discarded. Only the
     * fixed GET_GAMEDATA_REQ-style tag reaches the log.
     */
    public void onGetGamedataRes(String type, byte code, String currentMap, int battleData, int skillData) {
        System.out.println("警告：客户端没有实现协议GET_GAMEDATA_RES处理函数");
    }

    /**
     * The raw byte array is accepted but never parsed or copied here.
     */
    public void onGameDataReq(String currentMap, int gMapId, byte[] bytes) {
        System.out.println("警告：客户端没有实现协议GAME_DATA_REQ处理函数");
    }

    /**
     * An array of ItemData is accepted and left untouched.
     */
    public void onFunctionNpcRes(ItemData[] functionNpcList) {
        System.out.println("警告：客户端没有实现协议FUNCTION_NPC_RES处理函数");
    }

    public void onQueryAvailableTasksRes(ItemStats[] partyTaskList) {
        System.out.println("警告：客户端没有实现协议QUERY_AVAILABLE_TASKS_RES处理函数");
    }

    /**
     * skillId is a short here, while the target variant below takes a byte. An override must match
     * each exact parameter list, or it becomes an overload that this default still answers.
     */
    public void onNontargetSkillBroadcastReq(byte objectType, long objectId, short skillId, short objectId1,
                                             int weaponDmgMagAtk, byte direction) {
        System.out.println("警告：客户端没有实现协议NONTARGET_SKILL_BROADCAST_REQ处理函数");
    }

    /**
     * The second object id is a long in this signature, unlike the short in the non-target
     * variant.
     */
    public void onTargetSkillBroadcastReq(byte objectType, long objectId, byte skillId, long objectId1, int weaponDmgMagAtk,
                                          byte direction) {
        System.out.println("警告：客户端没有实现协议TARGET_SKILL_BROADCAST_REQ处理函数");
    }

    /**
     * Another static, parameterless default. Its behaviour is fixed at compile time for callers
     * that use the base type.
     */
    public static void onPlayerUpdateRes() {
        System.out.println("警告：客户端没有实现协议PLAYER_UPDATE_RES处理函数");
    }

    /**
     * The last two parameters are shorts, mapId and x. None of the six values is read.
     */
    public void onEnterGameRes(byte status, String userId, int iconId, int kartId, short mapId, short x) {
        System.out.println("警告：客户端没有实现协议ENTER_GAME_RES处理函数");
    }

    /**
     * The z array of shorts is not used. A null array is harmless here.
     */
    public void onChangeGameReq(String currentMap, int gMapId, short[] z) {
        System.out.println("警告：客户端没有实现协议CHANGE_GAME_REQ处理函数");
    }

    public void onPlayerReconnRes(byte reconnResult, String userId) {
        System.out.println("警告：客户端没有实现协议PLAYER_RECONN_RES处理函数");
    }

    /**
     * The moveOption byte and both coordinates are ignored.
     */
    public void onSetPositionReq(byte moveOption, long objectId, short x, short z) {
        System.out.println("警告：客户端没有实现协议SET_POSITION_REQ处理函数");
    }

    /**
     * Eight array parameters describe sight changes. None of them is touched, so any may be null
     * without error here.
     */
    public void onAroundChangeReq(Pursuit[] playerIdInSight, SoundEntry[] gItemIdInSight, PassiveAction[] monsterIdInSight,
                                  Pursuit[] playerIdOutSight, SoundEntry[] gItemIdOutSight, PassiveAction[] monsterIdOutSight, Projectile2[] dynamicObstacleInSight,
                                  StateChange[] attrList) {
        System.out.println("警告：客户端没有实现协议AROUND_CHANGE_REQ处理函数");
    }

    public void onNotifyEventReq(byte objectType, long objectId, byte stateFlag, int attrFlag) {
        System.out.println("警告：客户端没有实现协议NOTIFY_EVENT_REQ处理函数");
    }

    /**
     * Takes a single TimedRecord2, not an array as in onPlayerEnterRes.
     */
    public void onNotifyBuffReq(byte objectType, long objectId, TimedRecord2 attrList) {
        System.out.println("警告：客户端没有实现协议NOTIFY_BUFF_REQ处理函数");
    }

    public void onNotifySelfchangeReq(StateChange[] attrList) {
        System.out.println("警告：客户端没有实现协议NOTIFY_SELFCHANGE_REQ处理函数");
    }

    /**
     * The int hash argument is not interpreted by this default.
     */
    public void onNotifyBuffRemovedReq(byte targetObjectType, long targetObjectId, int aBuffSrcHash) {
        System.out.println("警告：客户端没有实现协议NOTIFY_BUFF_REMOVED_REQ处理函数");
    }

    /**
     * The long and boolean arrays are not compared or checked for equal length here.
     */
    public void onNotifyFlopavailableReq(long[] monsterIdList, boolean[] availableList) {
        System.out.println("警告：客户端没有实现协议NOTIFY_FLOPAVAILABLE_REQ处理函数");
    }

    /**
     * The Item array and both scalar ids are discarded.
     */
    public void onQueryFlopavailableRes(long objectId, int imageId, Item[] flopavailableList) {
        System.out.println("警告：客户端没有实现协议QUERY_FLOPAVAILABLE_RES处理函数");
    }

    public static void onQueryFlopSimpleRes() {
        System.out.println("警告：客户端没有实现协议QUERY_FLOP_SIMPLE_RES处理函数");
    }

    /**
     * An instance method with no parameters, unlike the static parameterless defaults around it,
     * so a subclass can override this one.
     */
    public void onOtherUserReq() {
        System.out.println("警告：客户端没有实现协议OTHER_USER_REQ处理函数");
    }

    public void onQuerySkillinfoRes(short skillId, byte skillType, String unitDesName) {
        System.out.println("警告：客户端没有实现协议QUERY_SKILLINFO_RES处理函数");
    }

    /**
     * Nine array parameters, of eight element types, make this the widest callback in the class. A
     * subclass override must repeat the exact type order; BasicAttack[] appears both first-but-one
     * and last.
     */
    public void onSendActiveskillReq(int[] attrListHash, BasicAttack[] weaponDmgMagAtk,
                                     AiController[] weaponDmgMagAtk1, AreaTargetingRule[] conditionalDmg, ParticleSpawner[] skillEffectType,
                                     PathCostRules[] anIslandThundererRecipeIdHashList, PushBehavior[] battleEffectList,
                                     SkillTargeting[] skillResultList, BasicAttack[] targetObjectIdHashList) {
        System.out.println("警告：客户端没有实现协议SEND_ACTIVESKILL_REQ处理函数");
    }

    public void onQueryReputeRes(OptionEntry[] reputeInfoList) {
        System.out.println("警告：客户端没有实现协议QUERY_REPUTE_RES处理函数");
    }

    public static void onAllocateSkillRes() {
        System.out.println("警告：客户端没有实现协议ALLOCATE_SKILL_RES处理函数");
    }

    /**
     * Mixes a single IntArrayPair, two arrays and a trailing state byte. None of them is read.
     */
    public void onQueryCareerInfoRes(IntArrayPair playerCommonInfo,
                                     ItemGroup[] playerOutwardInfo, Ability[] playerInjuryList, byte state) {
        System.out.println("警告：客户端没有实现协议QUERY_CAREER_INFO_RES处理函数");
    }

    /**
     * The single Pursuit here is not an array, unlike onQueryPlayerRes.
     */
    public void onQueryOtherPlayerRes(long objectId, long[] objectId1, Pursuit playerOutwardInfoList) {
        System.out.println("警告：客户端没有实现协议QUERY_OTHER_PLAYER_RES处理函数");
    }

    /**
     * Three arrays of different element types are accepted and ignored.
     */
    public void onQueryArticleRes(Item[] articleList,
                                  MenuEntry[] fromNpc, RestrictedItem[] articleListofTarget) {
        System.out.println("警告：客户端没有实现协议QUERY_ARTICLE_RES处理函数");
    }

    public void onQueryEquipmentTableRes(byte articleTable, long[] attrList, long[] articleInfoList) {
        System.out.println("警告：客户端没有实现协议QUERY_EQUIPMENT_TABLE_RES处理函数");
    }

    /**
     * Receives long[], short[] and Item[] arrays. This default neither iterates nor cross-checks
     * them.
     */
    public void onQueryKnapsackRes(long[] articleInfoList, short[] articleTable, Item[] articleList) {
        System.out.println("警告：客户端没有实现协议QUERY_KNAPSACK_RES处理函数");
    }

    /**
     * The slot number and article id are dropped. Any short or long value gives the same log line.
     */
    public void onNotifyKnapsackchangeReq(short articleTable2, short slotNum, long articleId) {
        System.out.println("警告：客户端没有实现协议NOTIFY_KNAPSACKCHANGE_REQ处理函数");
    }

    public void onNotifyEquipmentTablechangeReq(byte articleTable2, short slotNum, long articleId) {
        System.out.println("警告：客户端没有实现协议NOTIFY_EQUIPMENT_TABLECHANGE_REQ处理函数");
    }

    /**
     * Two arrays are accepted. No length relationship between them is enforced here.
     */
    public void onNotifyDurabilityChangeReq(long[] articleId, byte[] articleTable2) {
        System.out.println("警告：客户端没有实现协议NOTIFY_DURABILITY_CHANGE_REQ处理函数");
    }

    public void onNotifyEquipmentChangeReq(RestrictedItem[] articleList) {
        System.out.println("警告：客户端没有实现协议NOTIFY_EQUIPMENT_CHANGE_REQ处理函数");
    }

    public void onQueryArticleInfoRes(long articleId, String playerNmae) {
        System.out.println("警告：客户端没有实现协议QUERY_ARTICLE_INFO_RES处理函数");
    }

    public void onEquipmentResetRes(int opstate, long articleId, String username, String articleName) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_RESET_RES处理函数");
    }

    /**
     * leaderName is declared as a byte and is ignored like every other argument.
     */
    public void onTeamQueryRes(int teamId, long flag, long[] rowInfoList, byte leaderName, byte bev) {
        System.out.println("警告：客户端没有实现协议TEAM_QUERY_RES处理函数");
    }

    public void onTeamInviteNotifyReq(long objectId, String playerName) {
        System.out.println("警告：客户端没有实现协议TEAM_INVITE_NOTIFY_REQ处理函数");
    }

    /**
     * No arguments at all. The default's only effect is the warning line.
     */
    public void onTeamDissolveReq() {
        System.out.println("警告：客户端没有实现协议TEAM_DISSOLVE_REQ处理函数");
    }

    public void onTeamApplyNotifyReq(long objectId, String playerNmae) {
        System.out.println("警告：客户端没有实现协议TEAM_APPLY_NOTIFY_REQ处理函数");
    }

    public void onTeamChangeCaptainReq(long oldCaptainObjectId) {
        System.out.println("警告：客户端没有实现协议TEAM_CHANGE_CAPTAIN_REQ处理函数");
    }

    public void onTeamSetAssignRuleReq(byte goodsAllotMethon, byte restrictCapLevel) {
        System.out.println("警告：客户端没有实现协议TEAM_SET_ASSIGN_RULE_REQ处理函数");
    }

    public void onTeamMemberJoinReq(int memberIndex, long objectId, String playerName) {
        System.out.println("警告：客户端没有实现协议TEAM_MEMBER_JOIN_REQ处理函数");
    }

    public void onTeamMemberLeaveReq(long flag) {
        System.out.println("警告：客户端没有实现协议TEAM_MEMBER_LEAVE_REQ处理函数");
    }

    public void onTeamQueryPlayerRes(Pursuit[] rowInfoList) {
        System.out.println("警告：客户端没有实现协议TEAM_QUERY_PLAYER_RES处理函数");
    }

    /**
     * The totalLength short is not checked against the context array's length.
     */
    public void onImageServerReq(byte result, short totalLength, byte[] context) {
        System.out.println("警告：客户端没有实现协议IMAGE_SERVER_REQ处理函数");
    }

    /**
     * Seven arguments, five of them strings and one a string array, are all dropped. The warning
     * does not show any of the server addresses passed in.
     */
    public void onVersionCheckRes(byte result, String resultDescription, String[] tempServerList, String webServer, String accountServer,
                                  String talkServer, String txtUrl) {
        System.out.println("警告：客户端没有实现协议VERSION_CHECK_RES处理函数");
    }

    public void onPatchClientRes(byte result, int patchVersion, int clientVersion, byte isServerReadyForNextVersion) {
        System.out.println("警告：客户端没有实现协议PATCH_CLIENT_RES处理函数");
    }

    /**
     * The byte array of context is neither applied nor stored.
     */
    public void onPatchServerReq(int patchVersion, int clientVersion, byte[] context) {
        System.out.println("警告：客户端没有实现协议PATCH_SERVER_REQ处理函数");
    }

    public void onQueryShortcutRes(byte[] shortKey) {
        System.out.println("警告：客户端没有实现协议QUERY_SHORTCUT_RES处理函数");
    }

    /**
     * The signature takes three single objects of types Message, TimedRecord and SaveSlot, not
     * arrays.
     */
    public void onChatMessageReq(Message chanelIdSpeaker, TimedRecord nameSpeaker,
                                 SaveSlot eachSentence) {
        System.out.println("警告：客户端没有实现协议CHAT_MESSAGE_REQ处理函数");
    }

    /**
     * Static with no parameters. A subclass only hides it; it cannot override it.
     */
    public static void onChatMessageRes() {
        System.out.println("警告：客户端没有实现协议CHAT_MESSAGE_RES处理函数");
    }

    /**
     * The first parameter is named zero. Its value, like the boolean and the id, is ignored.
     */
    public void onFeeChatAllowReq(byte zero, boolean isAllow, String userId) {
        System.out.println("警告：客户端没有实现协议FEE_CHAT_ALLOW_REQ处理函数");
    }

    public void onChatFailedReq(String str) {
        System.out.println("警告：客户端没有实现协议CHAT_FAILED_REQ处理函数");
    }

    public void onChatChannelStatusRes(byte[] chatChannelStatusList) {
        System.out.println("警告：客户端没有实现协议CHAT_CHANNEL_STATUS_RES处理函数");
    }

    public void onChatChannelSetRes(byte[] chatChannelStatusList) {
        System.out.println("警告：客户端没有实现协议CHAT_CHANNEL_SET_RES处理函数");
    }

    public void onTaskQueryTaskRes(UnitInfo taskLongList, ItemInfo[] taskEntryList) {
        System.out.println("警告：客户端没有实现协议TASK_QUERY_TASK_RES处理函数");
    }

    /**
     * The entity array and the two parallel-looking arrays are not validated against each other
     * here.
     */
    public void onTaskQueryEntitiesRes(TaskEntity[] queTaskEntityResList, String[] longname, int[] typename) {
        System.out.println("警告：客户端没有实现协议TASK_QUERY_ENTITIES_RES处理函数");
    }

    public void onTaskSendEntityReq(byte actionNum, TaskEntity qteResList) {
        System.out.println("警告：客户端没有实现协议TASK_SEND_ENTITY_REQ处理函数");
    }

    public void onTaskSendActionRes(byte actionDone, String srvTime) {
        System.out.println("警告：客户端没有实现协议TASK_SEND_ACTION_RES处理函数");
    }

    public void onOpenAcceptTaskWindowReq(int taskId) {
        System.out.println("警告：客户端没有实现协议OPEN_ACCEPT_TASK_WINDOW_REQ处理函数");
    }

    public static void onPassportRandomRes() {
        System.out.println("警告：客户端没有实现协议PASSPORT_RANDOM_RES处理函数");
    }

    /**
     * The port arrives as a String, not a number, and is not parsed here.
     */
    public void onPassportRegisterRes(String url, String authcode, String hostname, String port, byte result) {
        System.out.println("警告：客户端没有实现协议PASSPORT_REGISTER_RES处理函数");
    }

    public static void onPassportUpdateRes() {
        System.out.println("警告：客户端没有实现协议PASSPORT_UPDATE_RES处理函数");
    }

    public void onCreateDealReq(long objectId) {
        System.out.println("警告：客户端没有实现协议CREATE_DEAL_REQ处理函数");
    }

    public void onDealCreatedReq(long objectId) {
        System.out.println("警告：客户端没有实现协议DEAL_CREATED_REQ处理函数");
    }

    public static void onDealAddArticleRes() {
        System.out.println("警告：客户端没有实现协议DEAL_ADD_ARTICLE_RES处理函数");
    }

    /**
     * Nine parameters of mixed arrays and scalars. Locked is capitalised as declared and must be
     * matched by position, not name, in an override.
     */
    public void onDealUpdateReq(long[] articleId, int[] flag, int itemCount, int[] articleId1, boolean articleId2, long[] articleId3,
                                int[] money, int Locked, boolean flag1) {
        System.out.println("警告：客户端没有实现协议DEAL_UPDATE_REQ处理函数");
    }

    public void onDealCancelReq() {
        System.out.println("警告：客户端没有实现协议DEAL_CANCEL_REQ处理函数");
    }

    public void onDealMakedReq() {
        System.out.println("警告：客户端没有实现协议DEAL_MAKED_REQ处理函数");
    }

    /**
     * Both arrays are left untouched. Their lengths need not agree for this default.
     */
    public void onWarehouseGetRes(long[] info, int[] serverTime) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_GET_RES处理函数");
    }

    public void onWarehousePutArticleRes(String info) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_PUT_ARTICLE_RES处理函数");
    }

    public void onWarehouseGetoutArticleRes(String info) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_GETOUT_ARTICLE_RES处理函数");
    }

    public void onWarehouseChangeReq(long[] articleList, int[] lastTime) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_CHANGE_REQ处理函数");
    }

    /**
     * Nine arguments, including six arrays and two int counters, are all ignored.
     */
    public void onMailListRes(long[] status, byte[] is_locked, byte[] senderId, String[] senderName, String[] message,
                              long[] time, int index, int items, int[] mailId) {
        System.out.println("警告：客户端没有实现协议MAIL_LIST_RES处理函数");
    }

    /**
     * Twelve parameters mixing strings, arrays and scalars. An override must match every type in
     * this order to replace the warning.
     */
    public void onMailGetRes(byte status, String senderName, String sendName, long time, String message,
                             long[] playerId, int[] money, int yuanbao, int itemCount, long index, long mail_id, int itemId) {
        System.out.println("警告：客户端没有实现协议MAIL_GET_RES处理函数");
    }

    public void onMailGetoutArticleRes(String context) {
        System.out.println("警告：客户端没有实现协议MAIL_GETOUT_ARTICLE_RES处理函数");
    }

    public void onMailDeleteRes(String info) {
        System.out.println("警告：客户端没有实现协议MAIL_DELETE_RES处理函数");
    }

    /**
     * Fifteen parameters, the longest list in the class; twelve are arrays and the last three are
     * int totals. Nothing here relates the totals to the array lengths.
     */
    public void onAuctionListRes(long[] order, long[] type, int[] paper_style, int[] item_counts, int[] module_index,
                                 int[] items_id, String[] player_name, int[] level, int[] won_id, int[] costs_urn, long[] time, String[] ip,
                                 int total_page, int total_item_counts, int items_status) {
        System.out.println("警告：客户端没有实现协议AUCTION_LIST_RES处理函数");
    }

    /**
     * Ten arrays, several of them string arrays, are accepted and never read.
     */
    public void onAuctionTypeGetRes(int[] items_status, String[] player_name, String[] items_price, String[] items_counts,
                                    int[] items_capacity, String[] need_time, int[] store_type, String[] start_time, int[] level, String[] play_ways) {
        System.out.println("警告：客户端没有实现协议AUCTION_TYPE_GET_RES处理函数");
    }

    public void onShopGetRes(String info, ListTile[] itemInfoList) {
        System.out.println("警告：客户端没有实现协议SHOP_GET_RES处理函数");
    }

    public void onShopBuyRes(String itemId, int itemId1, String itemNum) {
        System.out.println("警告：客户端没有实现协议SHOP_BUY_RES处理函数");
    }

    /**
     * The byte array for country is spelled coutry in the declaration. It is unused, like the
     * rest.
     */
    public void onGetTypeplayerRes(byte result, long[] playerId, String[] playerName, boolean[] vipState, int[] level, byte[] coutry,
                                   long[] taskId) {
        System.out.println("警告：客户端没有实现协议GET_TYPEPLAYER_RES处理函数");
    }

    public void onPlayerDeadReq(int killerId) {
        System.out.println("警告：客户端没有实现协议PLAYER_DEAD_REQ处理函数");
    }

    public void onPlayerRevivedRes(byte reviveOption, String userId, int event, int iconId) {
        System.out.println("警告：客户端没有实现协议PLAYER_REVIVED_RES处理函数");
    }

    /**
     * A SessionInfo and an ItemRecord array are accepted and discarded.
     */
    public void onQueryWindowRes(SessionInfo num, ItemRecord[] menuItems) {
        System.out.println("警告：客户端没有实现协议QUERY_WINDOW_RES处理函数");
    }

    public void onConfirmWindowReq(int npcId, String npcName, String[] npc_view) {
        System.out.println("警告：客户端没有实现协议CONFIRM_WINDOW_REQ处理函数");
    }

    /**
     * The minimum and maximum input lengths are bytes. This default does not check that the
     * minimum is at most the maximum.
     */
    public void onInputWindowReq(int npcId, String npcName, String npc_view, byte input_len_min, byte input_len_max,
                                 String default_text, String dialog, byte[] pad) {
        System.out.println("警告：客户端没有实现协议INPUT_WINDOW_REQ处理函数");
    }

    public void onNpcRepairQueryRes(long[] articleId, int[] flag) {
        System.out.println("警告：客户端没有实现协议NPC_REPAIR_QUERY_RES处理函数");
    }

    public static void onNpcRepairRepairRes() {
        System.out.println("警告：客户端没有实现协议NPC_REPAIR_REPAIR_RES处理函数");
    }

    public void onQueryEquipmentInlayRes(long articleId, byte inlayId, long[] unityTreeNode, String[] npc) {
        System.out.println("警告：客户端没有实现协议QUERY_EQUIPMENT_INLAY_RES处理函数");
    }

    public void onQueryEquipmentUpgradeRes(byte opState, String message, long articleId, int money,
                                           int yuanbao, String npc_view, int consume, int time, String[] npc) {
        System.out.println("警告：客户端没有实现协议QUERY_EQUIPMENT_UPGRADE_RES处理函数");
    }

    public void onEquipmentUpgradeRes(byte opState, String message, long articleId, int articleId1) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_UPGRADE_RES处理函数");
    }

    /**
     * Seven parameters of mixed types are ignored. input_len_min is an int array while
     * input_len_max is a single int.
     */
    public void onEquipmentCompoundPrepareReq(long success, String articleId, long[] choice, int[] words, int[] input_len_min,
                                              int input_len_max, boolean gem_complexity) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_COMPOUND_PREPARE_REQ处理函数");
    }

    public void onEquipmentCompoundRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_COMPOUND_RES处理函数");
    }

    /**
     * Twelve parameters are all dropped. Only the EQUIPMENT_DRILL_RES tag is printed.
     */
    public void onEquipmentDrillRes(byte word_A, byte help_docking_info_B, String error_defined, long title, long[] message,
                                    int input_len_min, int input_len_max, String npc_view, int menu_styles, String[] npc, int is_opened,
                                    int complexity) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_DRILL_RES处理函数");
    }

    public void onQiecuoInviteRes(byte type, String playerName) {
        System.out.println("警告：客户端没有实现协议QIECUO_INVITE_RES处理函数");
    }

    public void onQiecuoBeInvitedReq(long ID, String playerName) {
        System.out.println("警告：客户端没有实现协议QIECUO_BE_INVITED_REQ处理函数");
    }

    public void onQiecuoInviteResponseReq(byte response, String playerName) {
        System.out.println("警告：客户端没有实现协议QIECUO_INVITE_RESPONSE_REQ处理函数");
    }

    public void onQiecuoStartReq(long flag) {
        System.out.println("警告：客户端没有实现协议QIECUO_START_REQ处理函数");
    }

    public void onQiecuoEndReq(boolean flag, String playerId) {
        System.out.println("警告：客户端没有实现协议QIECUO_END_REQ处理函数");
    }

    public void onTransientenemyChangeReq(byte type, byte num, long ID) {
        System.out.println("警告：客户端没有实现协议TRANSIENTENEMY_CHANGE_REQ处理函数");
    }

    public void onHintReq(byte level, String txtinfo) {
        System.out.println("警告：客户端没有实现协议HINT_REQ处理函数");
    }

    /**
     * Five longs/ints followed by two long arrays. Nothing is summed or compared here.
     */
    public void onExchangeQueryMarketRes(long articleInfoList, long objectId, long money, long cost_moneys, int costs_urn,
                                         long[] width, long[] type) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_QUERY_MARKET_RES处理函数");
    }

    public void onExchangePlaceOrderRes(long markState, long buyID, long availabled_number, long supply_gifts_info_id) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_PLACE_ORDER_RES处理函数");
    }

    public void onExchangeTakeMoneyRes(long takeMoney, long availabled_number, long gtob_species, long husk_textid) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_TAKE_MONEY_RES处理函数");
    }

    /**
     * Ten arguments, seven of them arrays, are not read.
     */
    public void onExchangeQueryOrderRes(int day_types, int verify_string, int history_limit, long[] items_id, int[] costs_urn,
                                        int[] min_significance, int[] type_key, byte[] days_count, byte[] countert, String[] transaction_name) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_QUERY_ORDER_RES处理函数");
    }

    public void onExchangeCancelOrderRes(long returnResources, long satColumn, long singleSystem, long detailTextId) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_CANCEL_ORDER_RES处理函数");
    }

    public void onQueryTopoDiagramRes(String[] mapName, byte[] topoDiagram, short[] startX) {
        System.out.println("警告：客户端没有实现协议QUERY_TOPO_DIAGRAM_RES处理函数");
    }

    /**
     * Static and parameterless, so the message reaches this body only through a static call.
     */
    public static void onChangeServerRes() {
        System.out.println("警告：客户端没有实现协议CHANGE_SERVER_RES处理函数");
    }

    /**
     * Static as well. A subclass defining the same method hides it for calls made through the
     * subclass type only.
     */
    public static void onConnectFailedReq() {
        System.out.println("警告：客户端没有实现协议CONNECT_FAILED_REQ处理函数");
    }

    public void onGangCreateRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议GANG_CREATE_RES处理函数");
    }

    public static void onGangListRes() {
        System.out.println("警告：客户端没有实现协议GANG_LIST_RES处理函数");
    }

    public void onGangInviteReq(String playerId, String playerName) {
        System.out.println("警告：客户端没有实现协议GANG_INVITE_REQ处理函数");
    }

    /**
     * Eight scalar arguments, mostly strings and ints, are ignored.
     */
    public void onGangDetailRes(String playerId, String date, int number_copy, int duel_discipline_code, String status, String discipline_name, int money, int stage_id) {
        System.out.println("警告：客户端没有实现协议GANG_DETAIL_RES处理函数");
    }

    public void onGangNoticeSetRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议GANG_NOTICE_SET_RES处理函数");
    }

    public void onGangTitleSetRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议GANG_TITLE_SET_RES处理函数");
    }

    public void onGangKickoutRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议GANG_KICKOUT_RES处理函数");
    }

    public void onGangForbidRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议GANG_FORBID_RES处理函数");
    }

    public void onGangInviteAgreeReq(boolean flag, String playerId) {
        System.out.println("警告：客户端没有实现协议GANG_INVITE_AGREE_REQ处理函数");
    }

    public void onGangLeaveRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议GANG_LEAVE_RES处理函数");
    }

    /**
     * Nine parameters ending with a single int scroll. The eight arrays are neither read nor
     * length-checked.
     */
    public void onGangListMemberRes(String[] playerinfo, long[] info, int[] job, int[] exploit_value, boolean[] exp_degree, int[] online,
                                    int[] name, long[] guildmanagelog, int scroll) {
        System.out.println("警告：客户端没有实现协议GANG_LIST_MEMBER_RES处理函数");
    }

    public void onGangDismissReq() {
        System.out.println("警告：客户端没有实现协议GANG_DISMISS_REQ处理函数");
    }

    public void onGangConfirmCreateReq(String playerId, String playerName) {
        System.out.println("警告：客户端没有实现协议GANG_CONFIRM_CREATE_REQ处理函数");
    }

    public void onCardSavingRes(byte opState, String message) {
        System.out.println("警告：客户端没有实现协议CARD_SAVING_RES处理函数");
    }

    public void onSavingHistoryRes(String[] playerId, int proids, int forsale) {
        System.out.println("警告：客户端没有实现协议SAVING_HISTORY_RES处理函数");
    }

    /**
     * Six arrays followed by three scalars, all discarded by this default.
     */
    public void onGangwarehouseGetRes(long[] number_copy, long[] flag, long[] handle, int[] price_move, int[] assist_id, int[] dates, long status, int monster_id, int caplevel) {
        System.out.println("警告：客户端没有实现协议GANGWAREHOUSE_GET_RES处理函数");
    }

    public void onGangWareHouseJournalRes(int players, String[] used) {
        System.out.println("警告：客户端没有实现协议GANG_WARE_HOUSE_JOURNAL_RES处理函数");
    }

    public void onMapPolygonModifyReq(byte mode, short[] mapID, short[] playerNmae) {
        System.out.println("警告：客户端没有实现协议MAP_POLYGON_MODIFY_REQ处理函数");
    }

    /**
     * The coolDown long and poolState byte are not applied to anything here.
     */
    public void onSkillCdModifyReq(long objectId, short skillId, byte poolState, long coolDown) {
        System.out.println("警告：客户端没有实现协议SKILL_CD_MODIFY_REQ处理函数");
    }

    public void onPropsCdModifyReq(String playerNmae, long coolDown, byte poolState) {
        System.out.println("警告：客户端没有实现协议PROPS_CD_MODIFY_REQ处理函数");
    }

    /**
     * Static, no parameters. It cannot be overridden, unlike onSkillCdModifyReq above.
     */
    public static void onMagicWeaponSkillCdModifyReq() {
        System.out.println("警告：客户端没有实现协议MAGIC_WEAPON_SKILL_CD_MODIFY_REQ处理函数");
    }

    public void onGetBillboardMenuRes(String[] language, String[] menuId, byte[] menuitemid_count) {
        System.out.println("警告：客户端没有实现协议GET_BILLBOARD_MENU_RES处理函数");
    }

    public void onGetBillboardRes(String[] user1, String[] value, long[] usercount, String[] param2, long[] param1,
                                  int[] items_id, int flag_group) {
        System.out.println("警告：客户端没有实现协议GET_BILLBOARD_RES处理函数");
    }

    public void onGetCardChargeInfoRes(String[] info, byte[] type, String[] messageType, String[] player,
                                       String[] result) {
        System.out.println("警告：客户端没有实现协议GET_CARD_CHARGE_INFO_RES处理函数");
    }

    /**
     * Twelve parameters. savelist_start_index is an int array while savelist_end_index is a single
     * int; none of them is used.
     */
    public void onGetSmsChargeInfoRes(String[] price_list, String[] tableName, int[] service_msg, String[] service_paymentlist, String[] service_confirm,
                                      String[] service_lottery_type, int[] savelist_start_index, int savelist_end_index, int  service_lottery_time,
                                      int pageCount, String[] service_jackpot, String[] service_docking_info) {
        System.out.println("警告：客户端没有实现协议GET_SMS_CHARGE_INFO_RES处理函数");
    }

    public void onAuctionHintRes(byte noticeID, String info) {
        System.out.println("警告：客户端没有实现协议AUCTION_HINT_RES处理函数");
    }

    /**
     * Static. The SMS_BIND_RES counterpart below is an instance method and so can be overridden.
     */
    public static void onSmsBindReq() {
        System.out.println("警告：客户端没有实现协议SMS_BIND_REQ处理函数");
    }

    public void onSmsBindRes(String cellphone, byte good_goods) {
        System.out.println("警告：客户端没有实现协议SMS_BIND_RES处理函数");
    }

    public void onNewRecommendRes(String info, String info1, String opName, String txtId, String languageIndex,
                                  String detailtextid, byte errorLevel) {
        System.out.println("警告：客户端没有实现协议NEW_RECOMMEND_RES处理函数");
    }

    /**
     * Seven SettingsData arrays are ignored. Any of them may be null without effect here.
     */
    public void onQueryActivitiesInfoRes(SettingsData[] day,
                                         SettingsData[] week, SettingsData[] moth, SettingsData[] resetDay, SettingsData[] resetWeek, SettingsData[] resetMoth, SettingsData[] resetWorld) {
        System.out.println("警告：客户端没有实现协议QUERY_ACTIVITIES_INFO_RES处理函数");
    }

    public void onQueryActivitiesDetailRes(long statsId, String description) {
        System.out.println("警告：客户端没有实现协议QUERY_ACTIVITIES_DETAIL_RES处理函数");
    }

    /**
     * One of six static, parameterless defaults for the QUERY_CMCC_ group. Each prints only its
     * own tag.
     */
    public static void onQueryCmccAuthorizedRes() {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_AUTHORIZED_RES处理函数");
    }

    public static void onQueryCmccChargeUpRes() {
        // The printed tag keeps mixed case (ChargeUp). A case-sensitive log search for an
        // all-uppercase tag will not find this line.
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_ChargeUp_RES处理函数");
    }

    public static void onQueryCmccBalanceRes() {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_Balance_RES处理函数");
    }

    public static void onQueryCmccChargeUpRecordRes() {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_ChargeUpRecord_RES处理函数");
    }

    /**
     * The tag here is fully uppercase, unlike the ChargeUp, Balance and ChargeUpRecord defaults
     * just above.
     */
    public static void onQueryCmccKeeploginRes() {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_KEEPLOGIN_RES处理函数");
    }

    public static void onQueryCmccUserLoginRes() {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_USER_LOGIN_RES处理函数");
    }

    /**
     * The NameEntry array is accepted and ignored.
     */
    public void onQueryHonorRes(NameEntry[] nameInfoList) {
        System.out.println("警告：客户端没有实现协议QUERY_HONOR_RES处理函数");
    }

    public void onQueryHonorInfoRes(int flag, String playerId) {
        System.out.println("警告：客户端没有实现协议QUERY_HONOR_INFO_RES处理函数");
    }

    /**
     * An instance method with no parameters, so a subclass can override it despite the empty
     * signature.
     */
    public void onQueryHonorInfoByNameRes() {
        System.out.println("警告：客户端没有实现协议QUERY_HONOR_INFO_BY_NAME_RES处理函数");
    }

    public void onQueryMastersAndPrenticesRes() {
        System.out.println("警告：客户端没有实现协议QUERY_MASTERS_AND_PRENTICES_RES处理函数");
    }

    public void onQueryMastersInfoRes(long player_id, String player_name, byte level, String info, byte layer_id) {
        System.out.println("警告：客户端没有实现协议QUERY_MASTERS_INFO_RES处理函数");
    }

    public void onQueryPrenticesInfoRes(String[] player_id, long[] style_id, byte[] stunt_id, String[] player_name, boolean[] stunt_level,
                                        int other_id, int stunt_code) {
        System.out.println("警告：客户端没有实现协议QUERY_PRENTICES_INFO_RES处理函数");
    }

    public void onQueryBattlefieldlistRes(BookInfo[] battleFieldList) {
        System.out.println("警告：客户端没有实现协议QUERY_BATTLEFIELDLIST_RES处理函数");
    }

    public void onQueryBattlefieldInfoRes(String playerRankList, boolean fieldId, String powerFlag, FrameEntry[] batFieldAppearanceList) {
        System.out.println("警告：客户端没有实现协议QUERY_BATTLEFIELD_INFO_RES处理函数");
    }

    /**
     * The printed tag has no _REQ or _RES ending, unlike every other tag in this class. The
     * boolean flag and both arrays are unused.
     */
    public void onDisplayInfoOnScreen(String[] arrayOfString, int[] paramSizeList, boolean isDisplayInFloatWin) {
        System.out.println("警告：客户端没有实现协议DISPLAY_INFO_ON_SCREEN处理函数");
    }

    public void onGetBindPhoneRes(String phoneNmuber) {
        System.out.println("警告：客户端没有实现协议GET_BIND_PHONE_RES处理函数");
    }

    /**
     * Static and parameterless. The related OPEN_ and INSERT_ defaults below are instance methods.
     */
    public static void onArticleComposeRes() {
        System.out.println("警告：客户端没有实现协议ARTICLE_COMPOSE_RES处理函数");
    }

    public void onOpenArticleComposeRes(byte[] isOpened) {
        System.out.println("警告：客户端没有实现协议OPEN_ARTICLE_COMPOSE_RES处理函数");
    }

    public void onInsertArticleComposeRes(long articleId, int articleCount, int money, String[] moneyType) {
        System.out.println("警告：客户端没有实现协议INSERT_ARTICLE_COMPOSE_RES处理函数");
    }

    public static void onPlayerEnterCrossserverRes() {
        System.out.println("警告：客户端没有实现协议PLAYER_ENTER_CROSSSERVER_RES处理函数");
    }

    public static void onPlayerEnterDuelbattleMoniRes() {
        System.out.println("警告：客户端没有实现协议PLAYER_ENTER_DUELBATTLE_MONI_RES处理函数");
    }

    /**
     * The short array z is dropped, as in onChangeGameReq.
     */
    public void onMagicWeaponSkillCastReq(long objectId, short[] z) {
        System.out.println("警告：客户端没有实现协议MAGIC_WEAPON_SKILL_CAST_REQ处理函数");
    }

    public void onQueryMagicWeaponRes(Hero baseInfo, Ability[] injuryInfoList, String[] name) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_WEAPON_RES处理函数");
    }

    /**
     * Mixes scalars with string and int arrays. Nothing is cross-checked here.
     */
    public void onQueryMagicWeaponUpgradeRes(long articleId, String articleTable, int proids, String[] status, int[] damage, int[] articleId1) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_WEAPON_UPGRADE_RES处理函数");
    }

    public void onQueryMagicTalismanCompoundRes(String[] describe, int[] desLength) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_TALISMAN_COMPOUND_RES处理函数");
    }

    public void onMagicTalismanInsertRes(long articleId, int articleCount, int money, String type) {
        System.out.println("警告：客户端没有实现协议MAGIC_TALISMAN_INSERT_RES处理函数");
    }

    public void onMagicWeaponMixRes(byte opState) {
        System.out.println("警告：客户端没有实现协议MAGIC_WEAPON_MIX_RES处理函数");
    }

    public void onQueryMagicWeaponRecastRes(String hp_used, String articleList) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_WEAPON_RECAST_RES处理函数");
    }

    /**
     * Both attrList parameters are shorts, not lists, and both are ignored.
     */
    public void onNontargetMagicWeaponSkillBroadcastReq(long objectId, short attrList, short attrList1, int weaponDmgMagAtk, byte direction) {
        System.out.println("警告：客户端没有实现协议NONTARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ处理函数");
    }

    public void onTargetMagicWeaponSkillBroadcastReq(long objectId, byte anIslandThundererRecipeIdHashNum, long objectId1, int weaponDmgMagAtk, byte direction) {
        System.out.println("警告：客户端没有实现协议TARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ处理函数");
    }

    public void onAncillaryMagicWeaponInsertRes(long articleId, String hp_used) {
        System.out.println("警告：客户端没有实现协议ANCILLARY_MAGIC_WEAPON_INSERT_RES处理函数");
    }

    /**
     * The int result is not inspected. Every value yields the same warning.
     */
    public void onReleaseMagicWeaponRes(int result) {
        System.out.println("警告：客户端没有实现协议RELEASE_MAGIC_WEAPON_RES处理函数");
    }

    /**
     * The count and total ints are not compared with the array lengths.
     */
    public void onQueryAllAchievementSeriesRes(int[] srIDList, String[] nameList, int[] completeRateList, int count, int total) {
        System.out.println("警告：客户端没有实现协议QUERY_ALL_ACHIEVEMENT_SERIES_RES处理函数");
    }

    public void onQueryAchievementSeriesRes(int player_id, int[] srIDList, String[] nameList, int[] completeRateList, int count, int total) {
        System.out.println("警告：客户端没有实现协议QUERY_ACHIEVEMENT_SERIES_RES处理函数");
    }

    /**
     * nameList is a single String here. price is a long array; neither is read.
     */
    public void onQueryAchievementRes(int aID, String nameList, long[] price, String desc, int achievementPoint) {
        System.out.println("警告：客户端没有实现协议QUERY_ACHIEVEMENT_RES处理函数");
    }

    /**
     * The flag byte is ignored. This is the last default, and like the rest it only prints its
     * tag.
     */
    public void onMasterAndPrenticeRelationshipChangedReq(byte flag) {
        System.out.println("警告：客户端没有实现协议MASTER_AND_PRENTICE_RELATIONSHIP_CHANGED_REQ处理函数");
    }
}
