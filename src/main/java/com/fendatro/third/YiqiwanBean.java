/*
 * Holds the player and server snapshot that Tsdk.makeJsonStr fills from UserExtraData and hands to
 * JsonUtils.toJson for OutFace.outInGame. All fifteen fields are strings with plain getters and
 * setters and no checks on their values. A field that is never set stays null, as sceneValue does
 * for data types other than 2, 3 and 4.
 */
package com.fendatro.third;

public class YiqiwanBean {
    /**
     * makeJsonStr fills this from the same balance value as coin, so the two fields always match
     * when this bean is built there.
     */
    private String ingot; //元宝数量
    private String playerId;//玩家角色ID
    private String factionName;//帮派
    /**
     * Set from the numeric vip value by string concatenation, so vip 5 is stored as "5".
     */
    private String vipLevel;//vip等级
    private String serverName;//区服名称
    private String playerLevel;//角色等级
    private String serverId;//区服ID
    private String playerName;  //角色名
    private String campId;//阵营ID
    /**
     * Holds "0" when the source sex is "MALE" and "1" for any other value.
     */
    private String sex; //性别
    private String careerId;  //职业ID
    private String experience;//经验值
    private String coin; //游戏币数量
    private String payment;  //充值数量
    /**
     * Set to "0", "1" or "2" for data types 3, 2 and 4 respectively, and left null for any other
     * type.
     */
    private String sceneValue;//场景值

    public String getIngot() {
        return ingot;
    }

    public void setIngot(String ingot) {
        this.ingot = ingot;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getFactionName() {
        return factionName;
    }

    public void setFactionName(String factionName) {
        this.factionName = factionName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCareerId() {
        return careerId;
    }

    public void setCareerId(String careerId) {
        this.careerId = careerId;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getSceneValue() {
        return sceneValue;
    }

    public void setSceneValue(String sceneValue) {
        this.sceneValue = sceneValue;
    }

    /**
     * Lists every field in declaration order with its value in single quotes. An unset field shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "YiqiwanBean{" +
                "ingot='" + ingot + '\'' +
                ", playerId='" + playerId + '\'' +
                ", factionName='" + factionName + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverName='" + serverName + '\'' +
                ", playerLevel='" + playerLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", playerName='" + playerName + '\'' +
                ", campId='" + campId + '\'' +
                ", sex='" + sex + '\'' +
                ", careerId='" + careerId + '\'' +
                ", experience='" + experience + '\'' +
                ", coin='" + coin + '\'' +
                ", payment='" + payment + '\'' +
                ", sceneValue='" + sceneValue + '\'' +
                '}';
    }
}
