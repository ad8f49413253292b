package install;

/**
 * Stand-in for the Play in-app update library: told of each install state (an InstallState).
 */
public interface InstallStateCallback {
    void onStateUpdate(Object state);
}
