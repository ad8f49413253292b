package install;

/**
 * Stand-in for the Play in-app update library (not available here): the state of an update
 * install, as InAppUpdateManager reads it (2 downloading, 4 installed, 5 failed, 6 cancelled).
 */
public final class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getInstallStatus() {
        return installStatus;
    }
}
