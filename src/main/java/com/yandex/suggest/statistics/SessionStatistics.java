/*
 * Records one suggest input session for ClckSuggestSessionStatisticsSender, which reads it through
 * the package-private getters. It keeps text edits, shown suggest lists, clicks, picks and
 * per-request timings as counters, state strings and an action log capped at 200 entries.
 * onQueryChanged works out add, del and clear actions by comparing the new query with lastText.
 * Clicks and picks record typed actions and move suggestState, and onSessionEnd sets endReason.
 * Once endReason is non-empty, shown lists and request-stat updates are ignored, onRequestStarted
 * throws, and further onSessionEnd calls do nothing. Query and result counting is handed to a
 * SessionRequestsStat.
 */
package com.yandex.suggest.statistics;

import android.text.TextUtils;
import android.util.SparseArray;

import com.yandex.searchlib.network2.RequestStat;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.helpers.SuggestsContainerHelper;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.DivSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.ObjectSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.model.base.BaseSuggestMeta;
import com.yandex.suggest.utils.Log;

import debug.DebugFlags;

import java.util.ArrayDeque;
import java.util.HashMap;

public class SessionStatistics {
    public static final int DEFAULT_POSITION;
    /**
     * Type codes mapped to the names written into the action log; several codes share one name.
     * onSuggestClicked overrides type 3 and uses "phrase" for any code not listed here.
     */
    private static final SparseArray<String> TYPE_NAMES;

    static {
        DEFAULT_POSITION = 0;
        TYPE_NAMES = new SparseArray<>(6);
        TYPE_NAMES.put(0, "word");
        TYPE_NAMES.put(1, "nav");
        TYPE_NAMES.put(14, "turboapp");
        TYPE_NAMES.put(13, "turboapp");
        TYPE_NAMES.put(15, "div");
        TYPE_NAMES.put(2, "fact");
        TYPE_NAMES.put(20, "fact");
        TYPE_NAMES.put(18, "fact");
        TYPE_NAMES.put(16, "fact");
        TYPE_NAMES.put(17, "fact");
        TYPE_NAMES.put(3, "phrase");
        TYPE_NAMES.put(6, "app");
        TYPE_NAMES.put(4, "urlwhatyoutype");
    }

    /**
     * Set by any click or pick; until then the first ratio number is reported as 0.
     */
    private boolean interacted = false;
    /**
     * Holds Action entries; recordAction drops the oldest first, so it never holds more than 200.
     */
    private final ArrayDeque actions;
    private final SessionRequestsStat requestsStat = new SessionRequestsStat();
    private SuggestsContainer lastContainer;
    private String suggestState;
    private String lastText;
    /**
     * Empty while the session is open; every handler checks this emptiness to decide whether the
     * session is still open.
     */
    private String endReason;
    /**
     * Both change times stay 0 until the first add, del, clear or word action.
     */
    private long lastChangeTime;
    private long firstChangeTime;
    /**
     * Stays -1 until an action with a position of 0 or more is recorded, other than "word".
     */
    private int lastPosition;
    private final String path;
    private String query;
    private int queryPosition;
    private int inputCount;
    /**
     * Maps request id to its stat. The value is null until onRequestStatUpdated fills it, and the
     * map holds at most 200 entries.
     */
    private final SparseArray<RequestStat> requestStats;
    /**
     * Goes from nah_not_shown to nah_not_used when a shown list has a history-sourced suggest, and
     * to nah_used when a history phrase is clicked.
     */
    private String nahStatus;
    private final int pid;
    private final String prevQuery;
    private final int region;
    /**
     * A live map returned to callers to fill; the sender writes every entry as its own key=value
     * segment.
     */
    private HashMap extraParams;
    private final int cid;
    private final String reqId;
    private final long startTime;

    /**
     * One log entry. time is epoch milliseconds, position is -1 for actions without one, and
     * subtype is null when the action has none.
     */
    static class Action {
        final long time;
        final String type;
        final int position;
        final String subtype;

        Action(long time, String type, int position, String subtype) {
            this.type = type;
            this.position = position;
            this.time = time;
            this.subtype = subtype;
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Action{");
            sb.append("ActionType='").append(type).append('\'');
            sb.append(", Position=").append(position);
            sb.append(", Time=").append(time);
            sb.append(", ActionSubtype='").append(subtype).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    private final UserIdentity userIdentity;

    /**
     * startTime, taken here, is the base for total_input_time.
     */
    SessionStatistics(String path, String reqId, UserIdentity userIdentity, int region, String prevQuery) {
        endReason = "";
        lastChangeTime = 0;
        firstChangeTime = 0;
        lastPosition = -1;
        queryPosition = -1;
        requestStats = new SparseArray<>();
        actions = new ArrayDeque<>(200);
        suggestState = "not_shown";
        nahStatus = "nah_not_shown";
        extraParams = new HashMap();
        pid = 0;
        cid = 2873;
        this.path = path;
        this.reqId = reqId;
        this.userIdentity = userIdentity;
        this.region = region;
        this.prevQuery = prevQuery;
        startTime = System.currentTimeMillis();
    }

    /**
     * Removes old entries before adding, so the log stays at 200 or fewer. Only add, del, clear
     * and word move the change times, and firstChangeTime is set once.
     */
    private void recordAction(String type, int position, String subtype) {
        long currentTimeMillis = System.currentTimeMillis();
        while (actions.size() >= 200) {
            actions.removeFirst();
        }
        boolean isTextChange = false;
        switch (type) {
            case "add":
            case "del":
            case "clear":
            case "word":
                isTextChange = true;
                break;
            default:
                break;
        }
        if (isTextChange) {
            lastChangeTime = currentTimeMillis;
            if (firstChangeTime == 0) {
                firstChangeTime = currentTimeMillis;
            }
        }
        actions.addLast(new Action(currentTimeMillis, type, position, subtype));
        // Picking a word suggest at position 4 logs p5 but keeps lastPosition. A phrase at
        // position 4 sets lastPosition to 4, which the path segment reports as p5.
        if (position >= 0 && !"word".equals(type)) {
            lastPosition = position;
        }
    }

    /**
     * Counts a pick for clks; type 0 logs "word" and sets the state to "tpah", and every other
     * type logs "phrase" and sets "suggest". The session stays open.
     */
    public final void onSuggestPicked(BaseSuggest suggest, String text, int position) {
        interacted = true;
        inputCount++;
        lastText = text;
        String suggestState;
        if (suggest.getType() == 0) {
            recordAction("word", position, null);
            suggestState = "tpah";
        } else {
            recordAction("phrase", position, null);
            suggestState = "suggest";
        }
        updateSuggestState(suggestState);
    }

    private void updateSuggestState(String suggestState) {
        // "not_used" может заменить только "not_shown"
        if (!"not_used".equals(suggestState) || "not_shown".equals(this.suggestState)) {
            this.suggestState = suggestState;
        }
    }

    public final void onSuggestsShown(SuggestsContainer container) {
        if ("".equals(endReason)) {
            // Sets the result type of the current query and keeps the container for the sender's
            // log segment.
            requestsStat.setResultType(container);
            lastContainer = container;
            // This only upgrades from nah_not_shown, so a later list never moves the status back.
            if (nahStatus == "nah_not_shown" && SuggestsContainerHelper.containsMatching(container,
                    suggest -> SuggestHelper.isHistorySource(suggest.getSourceType()))) {
                nahStatus = "nah_not_used";
            }
            if (!SuggestsContainerHelper.isEmpty(container)) {
                updateSuggestState("not_used");
            }
        }
    }

    /**
     * Counts a new query before anything else; the previous query's result is settled at that
     * moment.
     */
    public final void onQueryChanged(int queryPosition, String query) {
        if (DebugFlags.isEnabled()) {
            Log.debug("Statistics new query", "'" + query + "'");
        }
        requestsStat.onNewQuery();
        // When both the query and lastText are empty, only the counter moves; query, position and
        // lastText stay as they were.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(lastText)) {
            return;
        }
        if (TextUtils.isEmpty(query)) {
            addAction("clear");
        } else if (!TextUtils.isEmpty(lastText)) {
            // Examples: "ca" to "cat" logs add; "cab" to "xyzw" logs del, add; "cat" to "do" logs
            // add, del; "cat" to "cap" logs del, add.
            if (lastText.length() < query.length()) {
                if (!query.startsWith(lastText)) {
                    // Произошли стирания
                    addAction("del");
                }
                addAction("add");
            } else if (lastText.length() > query.length()) {
                if (!lastText.startsWith(query)) {
                    addAction("add");
                }
                addAction("del");
            } else if (!lastText.equals(query)) {
                // Словить момент замены
                addAction("del");
                addAction("add");
            }
        } else {
            // Ввели в пустое поле
            addAction("add");
        }
        // These are updated only after the comparison, because lastText is the baseline for the
        // next change.
        this.query = query;
        this.queryPosition = queryPosition;
        lastText = query;
    }

    /**
     * Navigation suggests report their meta suggestion as lastText when present. A subtype comes
     * from a div suggest's source type or an object suggest's meta type, and is otherwise "none".
     * Any click on a type other than 0 sets the state to "mouse" and ends the session with
     * "click_by_mouse"; a type 0 click leaves it open.
     */
    public final void onSuggestClicked(int position, BaseSuggest suggest) {
        interacted = true;
        if (suggest instanceof NavigationSuggest
                && ((NavigationSuggest) suggest).getMeta() != null
                && ((NavigationSuggest) suggest).getMeta().getSuggestion() != null) {
            lastText = ((NavigationSuggest) suggest).getMeta().getSuggestion();
        } else {
            lastText = suggest.getText();
        }
        String typeName = TYPE_NAMES.get(suggest.getType());

        if (suggest.getType() == 3) {
            TextSuggest textSuggest = (TextSuggest) suggest;

            if (SuggestHelper.isHistorySource(suggest.getSourceType())) {
                typeName = "history";
                nahStatus = "nah_used";
            } else {
                typeName = "phrase";
            }
        }
        if (typeName == null) {
            typeName = "phrase";
        }

        String subtype = null;
        if (suggest instanceof DivSuggest) {
            subtype = suggest.getSourceType();
        } else if (suggest instanceof ObjectSuggest) {
            final BaseSuggestMeta meta =
                    ((ObjectSuggest) suggest).getMeta();
            if (meta != null) {
                subtype = meta.getType();
            }
        }
        recordAction(typeName, position, subtype == null ? "none" : subtype);
        if (suggest.getType() != 0) {
            updateSuggestState("mouse");
        }
        if (suggest.getType() != 0) {
            onSessionEnd("click_by_mouse");
        }
    }

    /**
     * SparseArray keeps keys sorted, so removeAt(0) drops the lowest request ids once there are
     * more than 200.
     */
    public final void onRequestStarted(int requestId) {
        if (!"".equals(endReason)) {
            throw new IllegalStateException("Session is closed");
        }
        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:Statistics]", String.format("RequestStat id %s started", requestId));
        }
        requestStats.append(requestId, null);
        while (requestStats.size() > 200) {
            requestStats.removeAt(0);
        }
    }

    public final void onRequestStatUpdated(int requestId, RequestStat requestStat) {
        if ("".equals(endReason)) {
            // Ids that were never started, or were already dropped, are ignored.
            int indexOfKey = requestStats.indexOfKey(requestId);
            if (indexOfKey >= 0) {
                if (DebugFlags.isEnabled()) {
                    Log.debug("[SSDK:Statistics]", String.format("RequestStat id %s put %s", requestId, requestStat));
                }
                requestStats.setValueAt(indexOfKey, requestStat);
            }
        }
    }

    /**
     * Settles the last query's result once. "keyboard" and "button_by_mouse" also log a "submit"
     * action. reason must not be null.
     */
    public final void onSessionEnd(String reason) {
        if ("".equals(endReason)) {
            requestsStat.onResponse();
            endReason = reason;
            if (reason.equals("keyboard") || reason.equals("button_by_mouse")) {
                addAction("submit");
            }
        }
    }

    final String getEndReason() {
        return endReason;
    }

    final String getPath() {
        return path;
    }

    final int getLastPosition() {
        return lastPosition;
    }

    final String getReqId() {
        return reqId;
    }

    final long getStartTime() {
        return startTime;
    }

    final UserIdentity getUserIdentity() {
        return userIdentity;
    }

    final String getQuery() {
        return query;
    }

    /**
     * Null without a user identity, so the sender leaves out the uuid segment; the same holds for
     * getDeviceId.
     */
    final String getUuid() {
        return userIdentity != null ? userIdentity.uuid : null;
    }

    final boolean isInteracted() {
        return interacted;
    }

    /**
     * Position -1, so the sender logs it as p0; it does not change lastPosition.
     */
    final void addAction(String type) {
        recordAction(type, -1, null);
    }

    /**
     * Returns the live deque that recordAction keeps adding to.
     */
    final ArrayDeque getActions() {
        return actions;
    }

    public final HashMap getExtraParams() {
        return extraParams;
    }

    final String getSuggestState() {
        return suggestState;
    }

    final int getCid() {
        return cid;
    }

    public final SparseArray<RequestStat> getRequestStats() {
        return requestStats;
    }

    public final int getInputCount() {
        return inputCount;
    }

    final int getQueryPosition() {
        return queryPosition;
    }

    final String getDeviceId() {
        return userIdentity != null ? userIdentity.deviceId : null;
    }

    public final int getTpahCount() {
        return requestsStat.getTpahCount();
    }

    final long getFirstChangeTime() {
        return firstChangeTime;
    }

    final String getNahStatus() {
        return nahStatus;
    }

    final long getLastChangeTime() {
        return lastChangeTime;
    }

    final SuggestsContainer getLastContainer() {
        return lastContainer;
    }

    public final int getUnknownCount() {
        return requestsStat.getUnknownCount();
    }

    final int getPid() {
        return pid;
    }

    final String getPrevQuery() {
        return prevQuery;
    }

    final int getRegion() {
        return region;
    }

    public final int getSuggestCount() {
        return requestsStat.getSuggestCount();
    }

    final String getLastText() {
        return lastText;
    }

    public final int getQueryCount() {
        return requestsStat.getQueryCount();
    }

    public final int getTotalCount() {
        return requestsStat.getTotalCount();
    }
}
