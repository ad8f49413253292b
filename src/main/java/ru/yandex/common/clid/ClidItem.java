package ru.yandex.common.clid;

/**
 * One clid entry: which app (application) holds the clid value of a type for an identity, with the
 * app's version and the time the entry was made.
 */
public final class ClidItem {

    private final String identity;
    private final String type;
    private final String application;
    private final int version;
    private final long time;
    private final String clid;

    public ClidItem(String identity, String type, String application, int version, long time, String clid) {
        this.identity = identity;
        this.type = type;
        this.application = application;
        this.version = version;
        this.time = time;
        this.clid = clid;
    }

    public String getIdentity() {
        return identity;
    }

    public String getType() {
        return type;
    }

    public String getApplication() {
        return application;
    }

    public int getVersion() {
        return version;
    }

    public long getTime() {
        return time;
    }

    public String getClid() {
        return clid;
    }

    /** The entry as one log line. */
    public String toLog() {
        return "ClidItem{" + identity + ", " + type + ", " + application + ", " + version + ", " + time + ", " + clid + "}";
    }
}
