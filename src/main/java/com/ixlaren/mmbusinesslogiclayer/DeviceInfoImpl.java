package com.ixlaren.mmbusinesslogiclayer;

import com.ixlaren.mmbusinesslogiclayer.statuscache.PermanentStatus;
import com.ixlaren.mmutilitylayer.app.AppInfo;
import com.ixlaren.settings.DeviceInfo;

/**
 * Reports a fixed mobile Android device. Name, IP and OS version come from the utility-layer
 * DeviceInfo, not com.ixlaren.settings.DeviceInfo.
 */
public class DeviceInfoImpl implements DeviceInfo {

  @Override
  public String version() {
    return AppInfo.getAppVersion(MMClient.get().app());
  }

  @Override
  public String name() {
    return com.ixlaren.mmutilitylayer.device.DeviceInfo.getDeviceModel();
  }

  @Override
  public String mac() {
    // The MAC is read from the PermanentStatus cache, not from the device.
    return PermanentStatus.get().getMac();
  }

  @Override
  public String ip() {
    return com.ixlaren.mmutilitylayer.device.DeviceInfo.getLocalIpAddress();
  }

  @Override
  public String osName() {
    return osVersion();
  }

  @Override
  public String osVersion() {
    return com.ixlaren.mmutilitylayer.device.DeviceInfo.getOsVersion();
  }

  @Override
  public boolean isMobile() {
    return true;
  }

  @Override
  public String type() {
    return "android";
  }

  @Override
  public String ci() {
    return "";
  }

  /**
   * How the app names itself to web pages, e.g. "android/1.0 (Pixel; Android 14)".
   */
  public String userAgent() {
    return type() + "/" + version() + " (" + name() + "; Android " + osVersion() + ")";
  }
}
