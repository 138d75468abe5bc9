/*
 * Stand-in for the publishing SDK (sign-in, billing and analytics services), which is not part of
 * this project: only the members the project calls.
 */
package com.wan160.international.sdk.impl;

/** The role report types given to WanGame.setRoleInfo. */
public class RoleImpl {
    public static final String TYPE_ROLE_CREATE = "create";
    public static final String TYPE_ROLE_ENTER = "enter";
    public static final String TYPE_ROLE_LEVEL_UP = "levelUp";
}
