/*
 * Plain holder of device and SIM details, all kept as strings, including sdk, so any value can be
 * stored as read without conversion. Each field has a getter and setter with no checks, and every
 * field stays null until its setter runs. Nothing here reads the device itself.
 */
package com.android.miracle.app.bean;

/**
 * 设备信息
 */
public class DeviceInfoBean {

    private String imei;
    private String imsi;
    private String phoneNumber;
    private String model;
    private String release;
    /**
     * Stored as a string, so a caller that needs a number must parse it.
     */
    private String sdk;
    private String manufacturer;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
