package com.sytavel.sdk;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String EMAIL_CENTER_URL = "https://sdk.vendor.example/sdk/userCenter/user";
  public static final String FLAVOR = "";
  public static final String KF_URL = "https://sdk.vendor.example/sdk/payCenter/pay";
  public static final String TEST_KF_URL = "http://test2.vendor.example:8083/sdk/payCenter/pay";
  public static final String FORGET_PASSWORD_URL = "https://sdk.vendor.example/sdk/userCenter/user/forgot";
  public static final String TEST_FORGET_PASSWORD_URL = "http://test2.vendor.example:8083/sdk/userCenter/user/forgot";
  public static final String TEST_USER_CENTER_URL = "http://test2.vendor.example:8083/sdk/userCenter/user";
  public static final String USER_CENTER_URL = "https://sdk.vendor.example/sdk/userCenter/user";
  public static final String PROTOCOL_URL = "https://www.vendor.example/site/privacy/index.html";
  public static final String HOST_URL = "https://www.vendor.example/api/";
  public static final String TEST_HOST_URL = "http://test.vendor.example/api/";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.3";
  @Deprecated
  public static final String APPLICATION_ID = "com.sytavel.sdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.sytavel.sdk";
}
