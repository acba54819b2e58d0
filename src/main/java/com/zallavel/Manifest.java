/*
 * Holds the app's custom and system permission names as string constants in the nested permission
 * class, for use in code instead of repeated literals.
 */
package com.zallavel;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG="com.zallavel.permission.RECEIVE_MSG";
    public static final String SET_PROCESS_LIMIT="android.permission.SET_PROCESS_LIMIT";
    public static final String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
    public static final String WRITE_SETTINGS="android.permission.WRITE_SETTINGS";
    public static final String zallavel="getui.permission.GetuiService.com.zallavel";
  }
}
