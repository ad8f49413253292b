/*
 * Turns a closed suggest session's SessionStatistics into one request to CLCK_URI and sends it
 * without reading a reply. Every value is packed into key=value path segments. sendStatistics
 * queues a task on the injected Executor; the task calls buildRequest and passes the result to the
 * HttpRequestExecutor made in the constructor. Any exception is logged, not rethrown. The
 * statistics object is read only when the task runs, so time-based values such as total_input_time
 * are measured then, not when sendStatistics is called.
 */
package com.yandex.suggest.statistics;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.yandex.searchlib.network2.HttpRequestExecutor;
import com.yandex.searchlib.network2.HttpRequestExecutorFactory;
import com.yandex.searchlib.network2.Request;
import com.yandex.searchlib.network2.RequestStat;
import com.yandex.suggest.CommonSuggestRequestParameters;
import com.yandex.suggest.NoResponse;
import com.yandex.suggest.NoResponseRequest;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.experiments.ExperimentConfig;
import com.yandex.suggest.helpers.SuggestStatisticsHelper;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.utils.Log;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Package-private; ClckSuggestSessionStatisticsSenderFactory creates it and passes in the shared
 * executor.
 */
class ClckSuggestSessionStatisticsSender implements SessionStatisticsSender {

    // The system property "suggest.clck.url" points the counter at another server (the local stand-in).
    static final Uri CLCK_URI = Uri.parse(System.getProperty("suggest.clck.url", "https://stats.example/clck/jclck"));

    private final Executor executor;
    /**
     * Created once per sender and reused for every session this sender sends; the background task
     * reaches it through the outer instance.
     */
    final HttpRequestExecutor requestExecutor;
    private final SuggestProviderInternal.Parameters parameters;
    /**
     * Experiment values joined with commas for the exprt segment. The constructor builds it from
     * an empty list, so it is the empty string and buildRequest leaves that segment out.
     */
    private final String experiments;

    ClckSuggestSessionStatisticsSender(
            Executor executor,
            SuggestProviderInternal.Parameters parameters) {
        this.executor = executor;
        this.parameters = parameters;
        // The cast requires the factory in parameters to be an HttpRequestExecutorFactory; any
        // other type throws ClassCastException when the sender is built.
        requestExecutor = ((HttpRequestExecutorFactory) parameters.requestExecutorFactory).createExecutor();
        // Конфигурация экспериментов по умолчанию не даёт параметров экспериментов
        ExperimentConfig.DefaultExperimentConfig experimentConfig =
                (ExperimentConfig.DefaultExperimentConfig) parameters.experimentProvider.get();
        List<String> experimentParam = Collections.emptyList();
        experiments = experimentParam.isEmpty() ? "" : TextUtils.join(",", experimentParam);
    }

    /**
     * Each piece goes in through appendEncodedPath, so it becomes its own slash-separated segment
     * and is not escaped again. Values that may hold user text are escaped with Uri.encode first.
     * The order of segments is fixed and the last one is a lone '*'.
     */
    final Request<NoResponse> buildRequest(SessionStatistics statistics) {
        // Read once, so since_first_change, since_last_change and total_input_time are all
        // measured from the same instant.
        final long currentTime = System.currentTimeMillis();
        final Uri.Builder builder1 = CLCK_URI.buildUpon()
                .appendEncodedPath("dtype=stred")
                .appendEncodedPath("pid=" + statistics.getPid())
                .appendEncodedPath("cid=" + statistics.getCid());
        // Example: path "p", state "tpah", lastPosition 2, nahStatus "nah_not_shown", endReason
        // "keyboard" gives "path=p.tpah.p3.nah_not_shown.keyboard". A lastPosition of -1 (no
        // positioned action) gives p0.
        builder1.appendEncodedPath("path=" + statistics.getPath() + "."
                        + statistics.getSuggestState() + ".p" + (statistics.getLastPosition() + 1)
                        + "." + statistics.getNahStatus() + "." + statistics.getEndReason());
        final SparseArray<RequestStat> requestStats = statistics.getRequestStats();
        String str = null;
        // An empty SparseArray gives -1, so str stays null and no times segment is written.
        int lastIndex = requestStats.size() - 1;
        if (lastIndex >= 0) {
            final StringBuilder builder = new StringBuilder();
            int index = 0;
            // Joins one duration per started request with dots, in ascending request-id order. A
            // request that was started but never got a stat is written as 0. For example,
            // durations 120 and 85 with an empty middle entry give "120.0.85".
            while (true) {
                RequestStat requestStat = requestStats.valueAt(index);
                if (requestStat != null) {
                    builder.append(requestStat.endTime - requestStat.startTime);
                } else {
                    builder.append('0');
                }
                if (index == lastIndex) {
                    break;
                }
                builder.append('.');
                index++;
            }
            str = builder.toString();

        }
        if (!TextUtils.isEmpty(str)) {
            builder1.appendEncodedPath("times=" + str);
        }
        String prevQuery = statistics.getPrevQuery();
        if (!TextUtils.isEmpty(prevQuery)) {
            // Uri.encode leaves only letters, digits and _-!.~'()* unescaped, so spaces, slashes
            // and '=' in the text cannot break the segment.
            builder1.appendEncodedPath("prev_query=" + Uri.encode(prevQuery, "_-!.~'()*"));
        }
        // The last text the session saw: the latest query, or the text of the suggest last clicked
        // or picked.
        String textFromExternalEditor = statistics.getLastText();
        if (!TextUtils.isEmpty(textFromExternalEditor)) {
            builder1.appendEncodedPath("text=" + Uri.encode(textFromExternalEditor, "_-!.~'()*"));
        }
        String query = statistics.getQuery();
        if (!TextUtils.isEmpty(query)) {
            builder1.appendEncodedPath("user_input=" + Uri.encode(query, "_-!.~'()*"));
        }
        int queryPosition = statistics.getQueryPosition();
        // queryPosition stays -1 until the first non-empty query change, so pos is omitted before
        // that.
        if (queryPosition >= 0) {
            builder1.appendEncodedPath("pos=" + queryPosition);
        }
        ArrayDeque actions = statistics.getActions();
        // Query length (counted only after a click or pick), lastText length and number of logged
        // actions. Example: interacted, query "cat", lastText "cats", 4 actions gives
        // "ratio=3.4.4".
        builder1.appendEncodedPath("ratio=" + (query != null && statistics.isInteracted() ? query.length() : 0)
                + "." + (textFromExternalEditor != null ? textFromExternalEditor.length() : 0)
                + "." + actions.size());
        // A stored time of 0 means no text change was recorded; it is reported as 0 rather than as
        // the time since the epoch.
        long timeSinceFirstChange = statistics.getFirstChangeTime() != 0 ? currentTime - statistics
                .getFirstChangeTime() : 0;
        long timeSinceLastChange = statistics.getLastChangeTime() != 0 ? currentTime - statistics
                .getLastChangeTime() : 0;
        builder1.appendEncodedPath("since_first_change=" + timeSinceFirstChange)
                .appendEncodedPath("since_last_change=" + timeSinceLastChange)
                .appendEncodedPath("suggest_reqid=" + statistics.getReqId());
        String exprt = experiments;
        if (!TextUtils.isEmpty(exprt)) {
            builder1.appendEncodedPath("exprt=" + exprt);
        }
        builder1.appendEncodedPath("region=" + statistics.getRegion());
        final SuggestsContainer lastContainer = statistics.getLastContainer();
        // Joins the type string of each shown suggest after "sgtype:" and escapes the whole
        // string, so the colon goes out as %3A.
        if (lastContainer != null && !lastContainer.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("log=");
            List<BaseSuggest> suggests = lastContainer.getSuggests();
            StringBuilder sb = new StringBuilder("sgtype:");
            for (BaseSuggest suggest : suggests) {
                sb.append(SuggestStatisticsHelper.getSuggestType(suggest));
            }
            builder.append(Uri.encode(sb.toString()));
            builder1.appendEncodedPath(builder.toString());
        }
        String uuid = statistics.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            builder1.appendEncodedPath("uuid=" + Uri.encode(uuid));
        }
        String deviceId = statistics.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            builder1.appendEncodedPath("device_id=" + Uri.encode(deviceId));
        }
        // Keys are written as they are and only values are escaped. Segment order follows the
        // HashMap's iteration order, which is not defined.
        if (!statistics.getExtraParams().isEmpty()) {
            Set set = statistics.getExtraParams().entrySet();
            for (Object obj : set) {
                Map.Entry entry = (Map.Entry) obj;
                builder1.appendEncodedPath(((String) entry.getKey())
                        + "=" + Uri.encode((String) entry.getValue()));
            }
        }
        // Counters: rqs is queries, clks is suggest picks, rsp is counted results, ersp is results
        // classed as 0, lrsp is results with no type, rndr is non-empty results. cchd is always 0.
        builder1.appendEncodedPath("total_input_time="
                + (currentTime - statistics.getStartTime()))
                .appendEncodedPath("cchd=0")
                .appendEncodedPath("rqs=" + statistics.getQueryCount())
                .appendEncodedPath("clks=" + statistics.getInputCount())
                .appendEncodedPath("rsp=" + statistics.getTotalCount())
                .appendEncodedPath("ersp=" + statistics.getTpahCount())
                .appendEncodedPath("lrsp=" + statistics.getUnknownCount())
                .appendEncodedPath("rndr=" + statistics.getSuggestCount());

        // Builds a bracketed list with one [type,pN,ms,subtype] entry per action. Times are
        // counted from the first action and positions are shifted by one. Example: "add" at 1000
        // ms and a "phrase" at position 2 at 1500 ms with subtype "none" give
        // "[[add,p0,0],[phrase,p3,500,none]]". This value is not escaped.
        StringBuilder sb = new StringBuilder();
        sb.append("tpah_log=");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("[");
        SessionStatistics.Action firstAction = null;
        for (SessionStatistics.Action currentAction : (ArrayDeque<SessionStatistics.Action>) actions) {
            if (firstAction == null) {
                firstAction = currentAction;
            } else {
                sb2.append(",");
            }
            long time = currentAction.time - firstAction.time;
            sb2.append("[");
            sb2.append(currentAction.type);
            sb2.append(",p");
            sb2.append(currentAction.position + 1);
            sb2.append(",");
            if (time == 0L) {
                sb2.append("0");
            } else {
                sb2.append(time);
            }
            String subtype = currentAction.subtype;
            if(subtype != null) {
                sb2.append(",");
                sb2.append(subtype);
            }
            sb2.append("]");
        }
        sb2.append("]");

        sb.append(sb2.toString());
        builder1.appendEncodedPath(sb.toString())
                .appendEncodedPath("version=2.55.0")
                .appendEncodedPath("*");
        final Uri builtUri = builder1.build();


        // The request parameters are keyed by the session's request id and carry the session's
        // user identity.
        final CommonSuggestRequestParameters.Builder parametersBuilder =
                new CommonSuggestRequestParameters.Builder(parameters, statistics.getReqId());
        parametersBuilder.setUserIdentity(statistics.getUserIdentity());
        final CommonSuggestRequestParameters commonParameters = parametersBuilder.build();

        return new NoResponseRequest.RequestBuilder(commonParameters, builtUri).build();
    }

    @Override
    public final void sendStatistics(final SessionStatistics statistics) {
        // sendStatistics returns at once; both building and sending happen on the executor's
        // thread.
        final Runnable task = new Runnable() {
            @Override
            public final void run() {
                // Catching here keeps a failed build or network call from escaping into the
                // executor; the failure is only logged.
                try {
                    ClckSuggestSessionStatisticsSender.this.requestExecutor.execute(
                            buildRequest(statistics));
                } catch (Exception e) {
                    Log.error("[SSDK:ClckSuggestSessionStatisticsSender]", "Exception while request execution", e);
                }
            }
        };
        executor.execute(task);
    }
}
