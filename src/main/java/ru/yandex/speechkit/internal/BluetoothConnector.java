/*
 * Singleton that routes audio through a connected Bluetooth headset over SCO. startBluetooth
 * registers a receiver for headset connection and audio-state broadcasts and asks for the headset
 * profile proxy. startSCO and stopSCO switch SCO through AudioManager, and tryWaitBluetooth polls
 * until SCO audio connects or about two seconds pass. State-changing work runs as tasks on a
 * private HandlerThread, while broadcasts update volatile flags, switch the AudioManager mode and
 * notify listeners when SCO audio connects. startBluetooth must run first, because
 * tryWaitBluetooth returns at once unless bluetoothConnected was set.
 */
package ru.yandex.speechkit.internal;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.yandex.speechkit.SpeechKit;

/*
* This class tries to connect to a Bluetooth headset, waiting up to 2 seconds
* for the SCO audio connection.
* */

public class BluetoothConnector {


    /**
     * Poll step in milliseconds for tryWaitBluetooth.
     */
    private static final int BLUETOOTH_CHECK_INTERVAL = 100;
    /**
     * Upper bound in milliseconds for tryWaitBluetooth; with a 100 ms step this means at most 20
     * sleeps.
     */
    private static final int BLUETOOTH_WAIT_TIMEOUT = 2000;

    private static final String TAG = "BluetoothConnector";

    /**
     * Class and name of the first connected headset, set only when the profile proxy reports a
     * device; the name stays null before that.
     */
    private int bluetoothDeviceClass;
    private String bluetoothDeviceName;

    /**
     * True once the receiver is registered and the proxy requested, so startBluetooth does this
     * once and stopBluetooth undoes it once.
     */
    private volatile boolean bluetoothStarted = false;
    /**
     * Mirrors the last headset connection state, written from the profile callback task and the
     * receiver.
     */
    private volatile boolean bluetoothConnected = false;
    /**
     * True after startBluetoothSco and setBluetoothScoOn(true) both returned, so SCO is neither
     * started twice nor stopped when never started.
     */
    private volatile boolean scoStarted = false;
    /**
     * Mirrors the last SCO audio state, read by tryWaitBluetooth on the caller's thread while the
     * receiver writes it, hence volatile.
     */
    private volatile boolean scoConnected = false;

    /**
     * Copy-on-write, so the broadcast thread can iterate it while subscribe and unsubscribe change
     * it from tasks posted to the working thread.
     */
    private final List<BluetoothListener> listeners = new CopyOnWriteArrayList<BluetoothListener>();

    /**
     * Runs on the main thread, as Android delivers broadcasts to a receiver registered without a
     * handler.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // An intent without an action matches neither branch and is ignored.
            if (action == null) {
                return;
            }
            int newState;
            if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                // A missing extra counts as audio disconnected.
                newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                SKLog.d(TAG, "BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED: newState=" + scoBluetoothState(newState));
                if (newState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    // Clears scoStarted through a posted task, so a later startSCO issues
                    // startBluetoothSco again instead of being skipped.
                    stopSCO();
                }
                scoConnected = newState == BluetoothHeadset.STATE_AUDIO_CONNECTED;
                // While SCO audio is connected the mode is MODE_IN_COMMUNICATION, otherwise
                // MODE_NORMAL; setMode is called only when the mode differs.
                int audioMode = AudioManager.MODE_NORMAL;
                if (scoConnected) {
                    audioMode = AudioManager.MODE_IN_COMMUNICATION;
                }
                if (audioManager.getMode() != audioMode) {
                    audioManager.setMode(audioMode);
                    SKLog.d(TAG, "audioManager.mode set to " + audioManagerModeToString(audioMode));
                }
                // Listeners hear only about SCO audio connecting, never about it dropping.
                if (scoConnected) {
                    for (BluetoothListener l : listeners) {
                        l.onBluetoothConnected(BluetoothConnector.this);
                    }
                }
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                newState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                SKLog.d(TAG, "BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: newState=" + bluetoothState(newState));
                // Losing the headset also stops SCO so scoStarted does not outlive the connection.
                if (newState == BluetoothHeadset.STATE_DISCONNECTED) {
                    stopSCO();
                }
                bluetoothConnected = newState == BluetoothHeadset.STATE_CONNECTED;

            }
        }
    };

    /**
     * Kept so stopBluetooth can close the proxy. It is set in the profile callback and read on the
     * working thread.
     */
    private volatile BluetoothProfile headsetProxy;

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, final BluetoothProfile proxy) {
            SKLog.logMethod();
            headsetProxy = proxy;
            workingThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<BluetoothDevice> devices = proxy.getConnectedDevices();
                    if (devices.isEmpty()) {
                        return;
                    }
                    bluetoothConnected = true;
                    // Only the first connected device is recorded.
                    BluetoothDevice device = devices.get(0);
                    bluetoothDeviceClass = device.getBluetoothClass().getDeviceClass();
                    bluetoothDeviceName = device.getName();
                    SKLog.d(TAG, "Headset bluetooth profile connected: class: "
                            + getBluetoothDeviceClass() + " name: " + getBluetoothDeviceName());
                }
            });
        }

        @Override
        public void onServiceDisconnected(int profile) {
            SKLog.logMethod();
        }
    };

    /**
     * Taken once from the SpeechKit context when the singleton is built; a null result makes
     * checkAudioManagerRequirements fail.
     */
    private final AudioManager audioManager = (AudioManager) SpeechKit.getInstance()
            .getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Serialises all posted start, stop and subscribe tasks in the order they were posted.
     */
    private final HandlerThread workingThread = new HandlerThread("BluetoothConnector.WorkingHandlerThread");
    private final Handler workingThreadHandler;

    /**
     * Used only for log text; unlisted modes appear as "UNKNOWN: " plus the number.
     */
    private static String audioManagerModeToString(int mode) {
        switch (mode) {
            case AudioManager.MODE_CURRENT:
                return "MODE_CURRENT";
            case AudioManager.MODE_INVALID:
                return "MODE_INVALID";
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "MODE_IN_COMMUNICATION";
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            default:
                return "UNKNOWN: " + mode;
        }
    }

    private String bluetoothState(int newState) {
        String stateString;
        switch (newState) {
            case BluetoothHeadset.STATE_CONNECTED:
                stateString = "STATE_CONNECTED";
                break;
            case BluetoothHeadset.STATE_CONNECTING:
                stateString = "STATE_CONNECTING";
                break;
            case BluetoothHeadset.STATE_DISCONNECTED:
                stateString = "STATE_DISCONNECTED";
                break;
            case BluetoothHeadset.STATE_DISCONNECTING:
                stateString = "STATE_DISCONNECTING";
                break;
            default:
                stateString = "UNKNOWN " + newState;
        }
        return stateString;
    }

    /**
     * Gives getBluetoothDeviceClass its readable name; codes not listed come out as "UNKNOWN: "
     * plus the number.
     */
    private static String deviceClassToString(int classCode) {

        String s;
        switch (classCode) {
            case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
                s = "AUDIO_VIDEO_CAMCORDER";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
                s = "AUDIO_VIDEO_CAR_AUDIO";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
                s = "AUDIO_VIDEO_HANDSFREE";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
                s = "AUDIO_VIDEO_HEADPHONES";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
                s = "AUDIO_VIDEO_HIFI_AUDIO";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
                s = "AUDIO_VIDEO_LOUDSPEAKER";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
                s = "AUDIO_VIDEO_MICROPHONE";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                s = "AUDIO_VIDEO_PORTABLE_AUDIO";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
                s = "AUDIO_VIDEO_SET_TOP_BOX";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
                s = "AUDIO_VIDEO_UNCATEGORIZED";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VCR:
                s = "AUDIO_VIDEO_VCR";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
                s = "AUDIO_VIDEO_VIDEO_CAMERA";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
                s = "AUDIO_VIDEO_VIDEO_CONFERENCING";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                s = "AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
                s = "AUDIO_VIDEO_VIDEO_GAMING_TOY";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
                s = "AUDIO_VIDEO_VIDEO_MONITOR";
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                s = "AUDIO_VIDEO_WEARABLE_HEADSET";
                break;
            case BluetoothClass.Device.COMPUTER_DESKTOP:
                s = "COMPUTER_DESKTOP";
                break;
            case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
                s = "COMPUTER_HANDHELD_PC_PDA";
                break;
            case BluetoothClass.Device.COMPUTER_LAPTOP:
                s = "COMPUTER_LAPTOP";
                break;
            case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
                s = "COMPUTER_PALM_SIZE_PC_PDA";
                break;
            case BluetoothClass.Device.COMPUTER_SERVER:
                s = "COMPUTER_SERVER";
                break;
            case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
                s = "COMPUTER_UNCATEGORIZED";
                break;
            case BluetoothClass.Device.COMPUTER_WEARABLE:
                s = "COMPUTER_WEARABLE";
                break;
            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
                s = "HEALTH_BLOOD_PRESSURE";
                break;
            case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
                s = "HEALTH_DATA_DISPLAY";
                break;
            case BluetoothClass.Device.HEALTH_GLUCOSE:
                s = "HEALTH_GLUCOSE";
                break;
            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
                s = "HEALTH_PULSE_OXIMETER";
                break;
            case BluetoothClass.Device.HEALTH_PULSE_RATE:
                s = "HEALTH_PULSE_RATE";
                break;
            case BluetoothClass.Device.HEALTH_THERMOMETER:
                s = "HEALTH_THERMOMETER";
                break;
            case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
                s = "HEALTH_UNCATEGORIZED";
                break;
            case BluetoothClass.Device.HEALTH_WEIGHING:
                s = "HEALTH_WEIGHING";
                break;
            case BluetoothClass.Device.PHONE_CELLULAR:
                s = "PHONE_CELLULAR";
                break;
            case BluetoothClass.Device.PHONE_CORDLESS:
                s = "PHONE_CORDLESS";
                break;
            case BluetoothClass.Device.PHONE_ISDN:
                s = "PHONE_ISDN";
                break;
            case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
                s = "PHONE_MODEM_OR_GATEWAY";
                break;
            case BluetoothClass.Device.PHONE_SMART:
                s = "PHONE_SMART";
                break;
            case BluetoothClass.Device.PHONE_UNCATEGORIZED:
                s = "PHONE_UNCATEGORIZED";
                break;
            case BluetoothClass.Device.TOY_CONTROLLER:
                s = "TOY_CONTROLLER";
                break;
            case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
                s = "TOY_DOLL_ACTION_FIGURE";
                break;
            case BluetoothClass.Device.TOY_GAME:
                s = "TOY_GAME";
                break;
            case BluetoothClass.Device.TOY_ROBOT:
                s = "TOY_ROBOT";
                break;
            case BluetoothClass.Device.TOY_UNCATEGORIZED:
                s = "TOY_UNCATEGORIZED";
                break;
            case BluetoothClass.Device.TOY_VEHICLE:
                s = "TOY_VEHICLE";
                break;
            case BluetoothClass.Device.WEARABLE_GLASSES:
                s = "WEARABLE_GLASSES";
                break;
            case BluetoothClass.Device.WEARABLE_HELMET:
                s = "WEARABLE_HELMET";
                break;
            case BluetoothClass.Device.WEARABLE_JACKET:
                s = "WEARABLE_JACKET";
                break;
            case BluetoothClass.Device.WEARABLE_PAGER:
                s = "WEARABLE_PAGER";
                break;
            case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
                s = "WEARABLE_UNCATEGORIZED";
                break;
            case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
                s = "WEARABLE_WRIST_WATCH";
                break;
            default:
                s = "UNKNOWN: " + classCode;
        }
        return s;
    }

    private String scoBluetoothState(int newState) {
        String stateString;
        switch (newState) {
            case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                stateString = "STATE_AUDIO_CONNECTED";
                break;
            case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                stateString = "STATE_AUDIO_CONNECTING";
                break;
            case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                stateString = "STATE_AUDIO_DISCONNECTED";
                break;
            default:
                stateString = "UNKNOWN " + newState;
        }
        return stateString;
    }

    /**
     * The thread is started before its looper is requested, because getLooper returns a looper
     * only for a started thread.
     */
    private BluetoothConnector() {
        workingThread.start();
        workingThreadHandler = new Handler(workingThread.getLooper());
    }

    /**
     * Fails on the first unmet condition in order (AudioManager present, SCO usable off call,
     * permission) and logs only that one.
     */
    private boolean checkAudioManagerRequirements() {
        String errorString = null;
        if (audioManager == null) {
            errorString = "AudioManager is not supported by device";
        } else if (!audioManager.isBluetoothScoAvailableOffCall()) {
            errorString = "bluetoothScoAvailableOffCall() returns false";
        } else if (!hasModifyAudioSettingsPermission()) {
            errorString = "Modify audio settings permission not granted";
        }

        if (errorString != null) {
            SKLog.e(TAG, errorString);
            return false;
        }
        return true;
    }

    /**
     * Permission is checked before the adapter state, and only the first failure is logged.
     */
    private boolean checkBluetoothRequirements() {
        String errorString = null;
        if (!hasBluetoothPermission()) {
            errorString = "Bluetooth permission not granted";
        } else if (!isBluetoothEnabled()) {
            errorString = "Bluetooth is not enabled";
        }

        if (errorString != null) {
            SKLog.e(TAG, errorString);
            return false;
        }
        return true;
    }

    private boolean checkRequirements() {
        // Short-circuits, so the AudioManager checks are skipped and not logged when Bluetooth is
        // missing.
        return checkBluetoothRequirements() && checkAudioManagerRequirements();
    }

    public static BluetoothConnector getInstance() {
        // The holder class is loaded on the first call, so the connector and its thread are
        // created lazily and once.
        return InstanceHolder.INSTANCE;
    }

    private boolean hasBluetoothPermission() {
        return hasPermission(Manifest.permission.BLUETOOTH);
    }

    private boolean hasModifyAudioSettingsPermission() {
        return hasPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    private boolean hasPermission(String permission) {
        // Counts as granted if either the calling process or this app holds the permission.
        return SpeechKit.getInstance().getContext().checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isBluetoothEnabled() {
        // A null default adapter means the device has no Bluetooth and counts as disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public String getBluetoothDeviceClass() {
        return deviceClassToString(bluetoothDeviceClass);
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    public boolean isBluetoothConnected() {
        return bluetoothConnected;
    }

    public boolean isScoConnected() {
        return scoConnected;
    }

    public void startBluetooth() {
        SKLog.logMethod();
        workingThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Requirements are checked on the working thread just before registering, so a
                // disabled adapter here means nothing is registered and bluetoothStarted stays
                // false.
                if (!checkRequirements()) {
                    return;
                }
                if (!bluetoothStarted) {
                    bluetoothStarted = true;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                    intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
                    SpeechKit.getInstance().getContext().registerReceiver(receiver, intentFilter);
                    // The proxy arrives asynchronously through profileListener, so
                    // bluetoothConnected may still be false for a while after this returns.
                    BluetoothAdapter.getDefaultAdapter()
                        .getProfileProxy(SpeechKit.getInstance().getContext(), profileListener, BluetoothProfile.HEADSET);
                }
            }
        });
    }

    public void startSCO() {
        SKLog.logMethod();
        // Checked on the caller's thread before posting, so a failed check posts no task at all.
        if (!checkRequirements()) {
            return;
        }
        workingThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scoStarted) {
                    try {
                        audioManager.startBluetoothSco();
                        audioManager.setBluetoothScoOn(true);
                        // Set only after both calls return. If a NullPointerException is caught,
                        // the flag stays false and a later call retries.
                        scoStarted = true;
                        SKLog.d(TAG, "startBluetoothSco() called");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void stopBluetooth() {
        SKLog.logMethod();
        // The stopSCO task is posted before the unregister task, and the handler runs tasks in
        // order, so SCO is stopped first.
        if (checkRequirements()) {
            stopSCO();
        }
        workingThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bluetoothStarted) {
                    bluetoothStarted = false;
                    // Guarded by bluetoothStarted so the receiver is unregistered only if this
                    // connector registered it.
                    SpeechKit.getInstance().getContext().unregisterReceiver(receiver);
                    if (headsetProxy != null) {
                        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, headsetProxy);
                        headsetProxy = null;
                    }
                }
            }
        });
    }

    /**
     * Also called from the receiver on the main thread; posting keeps the AudioManager calls and
     * scoStarted changes on the working thread.
     */
    public void stopSCO() {
        SKLog.logMethod();
        if (!checkRequirements()) {
            return;
        }
        workingThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scoStarted) {
                    try {
                        audioManager.stopBluetoothSco();
                        audioManager.setBluetoothScoOn(false);
                        scoStarted = false;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void subscribe(final BluetoothListener listener) {
        SKLog.logMethod();
        // Added asynchronously, so an SCO connection broadcast that arrives before this task runs
        // is not delivered to the new listener; duplicates are logged and not added.
        workingThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    SKLog.e("Trying to subscribe already subscribed listener");
                } else {
                    listeners.add(listener);
                }
            }
        });
    }

    // must be called in thread other than UI
    public void tryWaitBluetooth() throws InterruptedException {
        // Blocks the caller for up to about 2 s. It returns at once if requirements fail or no
        // headset is connected, and it returns without error on timeout, so callers must check
        // isScoConnected. Trace: duration 0, 100, …, 2000 gives 21 checks and 20 sleeps of 100 ms.
        // An interrupt during a sleep ends the wait with InterruptedException.
        SKLog.logMethod();
        if (!checkRequirements()) {
            return;
        }
        if (!isBluetoothConnected()) {
            return;
        }
        if (!isScoConnected()) {
            // startSCO only posts a task, so SCO is still starting while the loop below polls.
            startSCO();
        }
        int duration = 0;
        while (duration <= BLUETOOTH_WAIT_TIMEOUT) {
            SKLog.d(TAG, "duration=" + duration);
            if (isScoConnected()) {
                break;
            }
            duration += BLUETOOTH_CHECK_INTERVAL;
            // Skips the sleep after the last check, so the loop exits without a useless wait once
            // duration passes the timeout.
            if (duration <= BLUETOOTH_WAIT_TIMEOUT) {
                Thread.sleep(BLUETOOTH_CHECK_INTERVAL);
            }
        }
    }

    public void unsubscribe(final BluetoothListener listener) {
        SKLog.logMethod();
        // Removal is also posted, so an event already being delivered may still reach the
        // listener; removing an unknown listener has no effect.
        workingThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    /**
     * Lazy-holder singleton; class initialisation guarantees a single instance across threads.
     */
    private static final class InstanceHolder {
        static final BluetoothConnector INSTANCE = new BluetoothConnector();
    }

}
