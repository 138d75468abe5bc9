/*
 * Stand-in for the publishing SDK (sign-in, billing and analytics services), which is not part of
 * this project: only the members the project calls.
 */
package com.wan160.international.sdk.bean;

public class PayInfo {
    private String extraInfo;
    private String money;
    private String productId;
    private String productName;
    private String desc;
    private RoleInfo roleInfo;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        return "PayInfo{extraInfo=" + extraInfo + ", money=" + money + ", productId=" + productId
                + ", productName=" + productName + ", desc=" + desc + ", roleInfo=" + roleInfo + "}";
    }
}
