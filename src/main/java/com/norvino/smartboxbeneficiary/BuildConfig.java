package com.norvino.smartboxbeneficiary;

/** What Android's build generates for a debug build: DatabaseProvider opens an unencrypted database. */
public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
}
