package org.egret.android_template;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hero.war.idle.rpg.warrior.threekingdoms.pvp.legend.clash.games";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 5;
  // Field from default config.
  public static final String VERSION_NAME = "5.0";
}
