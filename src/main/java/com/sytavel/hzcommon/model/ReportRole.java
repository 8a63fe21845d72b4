/*
 * Player report data: the reporter's server, role id and name, the report text, and the name of
 * the reported role. There are getters only, so the public fields are set directly.
 */
package com.sytavel.hzcommon.model;

/**
 * 举报角色信息
 */
public class ReportRole {
    public String serverId;            //游戏中的服务器
    public long gameRoleId;            //举报人角色ID
    public String rolename;            //举报人角色名
    public String content;             //举报内容
    public String reportRoleName;      //被举报的角色名

    public String getServerId() {
        return serverId;
    }

    public long getGameRoleId() {
        return gameRoleId;
    }

    public String getRolename() {
        return rolename;
    }

    public String getContent() {
        return content;
    }

    public String getReportRoleName() {
        return reportRoleName;
    }
}
