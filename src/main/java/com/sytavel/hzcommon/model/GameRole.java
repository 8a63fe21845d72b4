/*
 * Role data a game reports: public fields with getters and setters, and getParams, which turns
 * them into the parameter map of the role report. Equality compares all five fields, so two
 * reports of the same role compare equal.
 */
package com.sytavel.hzcommon.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 游戏角色信息
 */
public class GameRole {
    public long roleId;                //游戏中的角色ID
    public String server;              //游戏中的服务器
    public String rolename;            //游戏中的角色名
    public int vip;                    //VIP等级
    public long level;                 //等级

    public long getRoleId() {
        return roleId;
    }

    public String getServer() {
        return server;
    }

    public String getRolename() {
        return rolename;
    }

    public int getVip() {
        return vip;
    }

    public long getLevel() {
        return level;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    /**
     * 上报角色接口的参数
     */
    public Map<String, Object> getParams() {
        // The numbers are stored boxed, roleId and level as Long and vip as Integer; a null server
        // or rolename is stored as a null value, which HashMap allows.
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("server", server);
        params.put("rolename", rolename);
        params.put("vip", vip);
        params.put("level", level);
        return params;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GameRole) {
            GameRole role = (GameRole) o;
            // Objects.equals lets a null server or rolename on both sides count as equal instead
            // of throwing.
            return roleId == role.roleId
                    && vip == role.vip
                    && level == role.level
                    && Objects.equals(server, role.server)
                    && Objects.equals(rolename, role.rolename);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal roles give equal hash codes,
        // as HashMap and HashSet require.
        return Objects.hash(roleId, server, rolename, vip, level);
    }
}
