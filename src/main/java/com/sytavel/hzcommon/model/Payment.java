/*
 * Carries one in-game purchase as a Serializable bean that the game fills through public fields or
 * the matching setters and that payment code reads back through the getters. Every getter and
 * setter works on the same public field, so either style of access sees the same value. No field
 * is checked or given a default, so unset strings stay null and numbers stay zero. toString prints
 * only the order-identifying fields, for logging.
 */
package com.sytavel.hzcommon.model;

import java.io.Serializable;

public class Payment implements Serializable {
    public String token;               //用户令牌
    public long level;                 //等级
    public String server;              //游戏中的服务器名
    public String rolename;            //游戏中的角色名
    public long roleId;                //游戏中的角色ID
    public String outOrderNo;          //游戏中订单号
    /**
     * Held as an int, unlike level, roleId and points, which are longs.
     */
    public int amount;                 //充值金额
    public String productId;           //商品ID
    public long points;                //游戏虚拟币发放
    public String discount;            //折扣
    public String mode;                //模式


    public Payment() {

    }

    public int getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public long getLevel() {
        return level;
    }

    public String getMode() {
        return mode;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public long getPoints() {
        return points;
    }

    public String getProductId() {
        return productId;
    }

    public long getRoleId() {
        return roleId;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServer() {
        return server;
    }

    public String getToken() {
        return token;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Leaves out token, points, discount and mode, so printing a Payment never shows the user
     * token; unset strings print as "null".
     */
    @Override
    public String toString() {
        return "Payment{" +
                "level=" + level +
                ", server='" + server + '\'' +
                ", rolename='" + rolename + '\'' +
                ", roleId=" + roleId +
                ", outOrderNo='" + outOrderNo + '\'' +
                ", amount=" + amount +
                ", productId='" + productId + '\'' +
                '}';
    }
}
