package com.fendatro;

/**
 * Role data the game reports (dataType 1..6); H5 games send it as JSON (Gson), so field names are the JSON keys.
 */
public class UserExtraData {
    private int dataType;
    private String event_type;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String moneyNum;
    private long roleCreateTime;
    private long power;
    private String occupationId;
    private String occupationName;
    private String sex;
    private int vip;
    private String additionalParameters;
    private String balance;
    private String guildId;
    private String guildName;
    private String experience;
    private String totalPayAmount;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getEvent_type() { return event_type; }
    public void setEvent_type(String event_type) { this.event_type = event_type; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getMoneyNum() { return moneyNum; }
    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public long getPower() { return power; }
    public void setPower(long power) { this.power = power; }
    public String getOccupationId() { return occupationId; }
    public void setOccupationId(String occupationId) { this.occupationId = occupationId; }
    public String getOccupationName() { return occupationName; }
    public void setOccupationName(String occupationName) { this.occupationName = occupationName; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public int getVip() { return vip; }
    public void setVip(int vip) { this.vip = vip; }
    public String getAdditionalParameters() { return additionalParameters; }
    public void setAdditionalParameters(String additionalParameters) { this.additionalParameters = additionalParameters; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getGuildId() { return guildId; }
    public void setGuildId(String guildId) { this.guildId = guildId; }
    public String getGuildName() { return guildName; }
    public void setGuildName(String guildName) { this.guildName = guildName; }
    public String getExperience() { return experience; }
    public void setExperience(String experience) { this.experience = experience; }
    public String getTotalPayAmount() { return totalPayAmount; }
    public void setTotalPayAmount(String totalPayAmount) { this.totalPayAmount = totalPayAmount; }
}
