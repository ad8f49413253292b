/*
 * Supplies platform details in two ways. The static *Internal getters read each value from the
 * platform info currently held by the SpeechKit singleton, so they reflect whatever that instance
 * returns at call time. The instance getters override PlatformInfo by forwarding every call to a
 * wrapped delegate. That delegate starts as a plain PlatformInfo and can be replaced with
 * setPlatformInfo.
 */
package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.PlatformInfo;
import ru.yandex.speechkit.SpeechKit;

public final class PlatformInfoImpl extends PlatformInfo {
    /**
     * Delegate for every overridden getter; replacing it changes every answer this object gives
     * from then on.
     */
    private PlatformInfo platformInfo = new PlatformInfo();

    /**
     * Each static getter looks up SpeechKit.getInstance() afresh on every call, so no value is
     * cached between calls.
     */
    private static String getAppDirectoryInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getAppDirectory();
    }

    private static String getAppIdInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getAppId();
    }

    private static String getAppNameInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getAppName();
    }

    private static String getAppTypeInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getAppType();
    }

    private static String getAppVersionInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getAppVersion();
    }

    private static String getBluetoothDeviceClassInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getBluetoothDeviceClass();
    }

    private static String getBluetoothDeviceNameInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getBluetoothDeviceName();
    }

    private static String getDeviceManufacturerInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getDeviceManufacturer();
    }

    private static String getDeviceModelInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getDeviceModel();
    }

    private static String getDeviceRevisionInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getDeviceRevision();
    }

    private static String getFirmwareVersionInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getFirmwareVersion();
    }

    private static String getLocaleInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getLocale();
    }

    private static String getOSVersionInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getOSVersion();
    }

    private static String getOlsonDbTimezoneNameInternal() {
        return SpeechKit.getInstance().getPlatformInfo().getOlsonDbTimezoneName();
    }

    /**
     * The only non-string value; it reports the Bluetooth SCO connection state as the singleton's
     * current platform info sees it.
     */
    private static boolean isBluetoothScoConnectedInternal() {
        return SpeechKit.getInstance().getPlatformInfo().isBluetoothScoConnected();
    }

    /**
     * Each override returns the delegate's answer as is, with no defaults or checks added.
     */
    @Override
    public String getAppDirectory() {
        return platformInfo.getAppDirectory();
    }

    @Override
    public String getAppId() {
        return platformInfo.getAppId();
    }

    @Override
    public String getAppName() {
        return platformInfo.getAppName();
    }

    @Override
    public String getAppType() {
        return platformInfo.getAppType();
    }

    @Override
    public String getAppVersion() {
        return platformInfo.getAppVersion();
    }

    @Override
    public String getBluetoothDeviceClass() {
        return platformInfo.getBluetoothDeviceClass();
    }

    @Override
    public String getBluetoothDeviceName() {
        return platformInfo.getBluetoothDeviceName();
    }

    @Override
    public String getDeviceManufacturer() {
        return platformInfo.getDeviceManufacturer();
    }

    @Override
    public String getDeviceModel() {
        return platformInfo.getDeviceModel();
    }

    @Override
    public String getDeviceRevision() {
        return platformInfo.getDeviceRevision();
    }

    @Override
    public String getFirmwareVersion() {
        return platformInfo.getFirmwareVersion();
    }

    @Override
    public String getLocale() {
        return platformInfo.getLocale();
    }

    @Override
    public String getOSVersion() {
        return platformInfo.getOSVersion();
    }

    @Override
    public String getOlsonDbTimezoneName() {
        return platformInfo.getOlsonDbTimezoneName();
    }

    @Override
    public boolean isBluetoothScoConnected() {
        return platformInfo.isBluetoothScoConnected();
    }

    /**
     * Passing null is accepted here, but every getter after that dereferences the delegate and
     * throws NullPointerException. The field is neither volatile nor synchronized, so another
     * thread may keep seeing the previous delegate.
     */
    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }
}
