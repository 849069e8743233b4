package pl.cysator.deepandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "eu.dllab.directlanguagelab";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "1.8.4";
  public static final boolean FULL_VERSION = true;
}
