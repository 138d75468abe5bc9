/*
 * Stand-in for the publishing SDK (sign-in, billing and analytics services), which is not part of
 * this project: only the members the project calls.
 */
package com.wan160.international.sdk.bean;

public class RoleInfo {
    private String balance;
    private String partyName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String vip;
    private String zoneId;
    private String zoneName;
    private String createTime;
    private String levelTime;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLevelTime(String levelTime) {
        this.levelTime = levelTime;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vip=" + vip + ", balance=" + balance + ", partyName=" + partyName
                + ", zoneId=" + zoneId + ", zoneName=" + zoneName
                + ", createTime=" + createTime + ", levelTime=" + levelTime + "}";
    }
}
