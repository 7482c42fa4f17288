/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.privetix.lovedating;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.privetix.lovedating.permission.JPUSH_MESSAGE";
  }
}
