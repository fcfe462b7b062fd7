package com.ixlaren.memobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PUSH_CONFIG = "[{\"name\":\"xinge\",\"config\":{\"id\":\"XINGE_ACCESS_ID\",\"key\":\"XINGE_ACCESS_KEY\",\"secret\":\"null\"}},{\"name\":\"huawei\",\"config\":{\"id\":\"HUAWEI_APP_ID\",\"key\":\"null\",\"secret\":\"HUAWEI_APP_SECRET\"}},{\"name\":\"xiaomi\",\"config\":{\"id\":\"XIAOMI_APP_ID\",\"key\":\"XIAOMI_APP_KEY\",\"secret\":\"XIAOMI_APP_SECRET\"}},{\"name\":\"meizu\",\"config\":{\"id\":\"MEIZU_APP_ID\",\"key\":\"MEIZU_APP_KEY\",\"secret\":\"MEIZU_APP_SECRET\"}},{\"name\":\"vivo\",\"config\":{\"id\":\"VIVO_APP_ID\",\"key\":\"VIVO_APP_KEY\",\"secret\":\"VIVO_APP_SECRET\"}},{\"name\":\"oppo\",\"config\":{\"id\":\"OPPO_APP_ID\",\"key\":\"OPPO_APP_KEY\",\"secret\":\"OPPO_APP_SECRET\"}}]";
  public static final String APPLICATION_ID = "com.ixlaren.memobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "memrelease";
  public static final int VERSION_CODE = 127;
  public static final String VERSION_NAME = "2.9.0";
  public static final boolean TINKER_ENABLE = true;
  public static final boolean DEBUG_LOCAL_LOG = false;
}
