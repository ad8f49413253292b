package inappupdate;

/**
 * Stand-in for the Play in-app update library: what the store says about an update of this app
 * (availability 1 = none, 2 = available).
 */
public final class UpdateInfo {

    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private final int availability;
    private final boolean allowed;
    private boolean released;

    public UpdateInfo(int availability, boolean allowed) {
        this.availability = availability;
        this.allowed = allowed;
    }

    public int updateAvailability() {
        return availability;
    }

    public boolean isUpdateAllowed() {
        return allowed && !released;
    }

    /**
     * The info may not start an update flow after this.
     */
    public void release() {
        released = true;
    }
}
