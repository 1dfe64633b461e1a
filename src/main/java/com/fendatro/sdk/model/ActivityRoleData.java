/*
 * A mutable holder for one role record: a numeric data type plus nine string fields, each with its
 * own getter and setter. No setter validates or converts its value. Fields keep whatever was set
 * last, and an unset field reads back as its default. toString gives a one-line dump of every
 * field for logging or debugging.
 */
package com.fendatro.sdk.model;

public class ActivityRoleData {
    /**
     * dataType is a primitive int, so it reads 0 until setDataType is called. Every String field
     * starts as null instead.
     */
    private int dataType;
    private String gameId;
    private String roleId;
    /**
     * The field and its accessors are spelled roldName. A caller or mapper that looks this
     * property up by name must use that exact spelling.
     */
    private String roldName;
    private String serverId;
    private String serverName;
    private String token;
    private String roleTime;
    private String agentId;
    private String siteId;

    public String getAgentId() {
        return agentId;
    }

    public int getDataType() {
        return dataType;
    }

    public String getGameId() {
        return gameId;
    }

    public String getRoldName() {
        return roldName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getToken() {
        return token;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setRoldName(String roldName) {
        this.roldName = roldName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, and each string value is wrapped in single quotes. A
        // null field therefore prints as 'null', and an unset dataType prints as 0.
        return "ActivityRoleData{" +
                "dataType=" + dataType +
                ", gameId='" + gameId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roldName='" + roldName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", token='" + token + '\'' +
                ", roleTime='" + roleTime + '\'' +
                ", agentId='" + agentId + '\'' +
                ", siteId='" + siteId + '\'' +
                '}';
    }
}
