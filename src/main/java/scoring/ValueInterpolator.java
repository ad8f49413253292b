/*
 * Runnable that derives a score for targetTime from a list of ScorePoint and hands it to the
 * ScoreReceiver. Each run fetches the list from the provider and checks that times strictly
 * increase while values never increase. If the check passes it binary-searches with a probe point
 * at targetTime: an exact match returns that point's value, a target before the first or after the
 * last point returns that edge value, and one in between is interpolated linearly. An empty list
 * or a list failing the check yields -1.0.
 */
package scoring;

import common.Provider;

import java.util.Collections;
import java.util.List;

import app.metrics2.ComparatorByKind;

import results.ScoreReceiver;

public final class ValueInterpolator implements Runnable {
    private final long targetTime;
    private final Provider<List<ScorePoint>> pointsProvider;
    private final Callback callback;

    public interface Callback {
    }

    @Override
    public final void run() {
        double result = -1.0;
        List<ScorePoint> list = this.pointsProvider.get();
        if (!(list.isEmpty())) {
            boolean valid = true;
            // times must strictly grow while values never grow
            for (int i = 1; i < list.size(); ++i) {
                ScorePoint scorePoint = list.get(i - 1);
                ScorePoint scorePoint2 = list.get(i);
                if (scorePoint.time < scorePoint2.time && scorePoint.value >= scorePoint2.value) continue;
                valid = false;
                break;
            }
            if (valid) {
                int index = Collections.binarySearch(list, new ScorePoint(this.targetTime, 0.0), new ComparatorByKind(1));
                if (index < 0) {
                    int insertionPoint = -index - 1;
                    if (insertionPoint <= 0) {
                        result = list.get(0).value;
                    } else if (insertionPoint < list.size()) {
                        // linear interpolation between the neighbouring points
                        ScorePoint before = list.get(insertionPoint - 1);
                        ScorePoint after = list.get(insertionPoint);
                        // Points (100, 10) and (200, 4) with target 150 give fraction 0.5 and
                        // result (4 - 10) * 0.5 + 10 = 7.
                        double fraction = (double)(this.targetTime - before.time) / (after.time - before.time);
                        result = (after.value - before.value) * fraction + before.value;
                    } else {
                        result = list.get(list.size() - 1).value;
                    }
                } else {
                    result = list.get(index).value;
                }
            }
        }
        ((ScoreReceiver)this.callback).onScore(result);
    }

    public ValueInterpolator(long targetTime, Provider pointsProvider, ScoreReceiver callback) {
        this.targetTime = targetTime;
        this.pointsProvider = pointsProvider;
        this.callback = callback;
    }
}
