/*
 * Message callback that ignores the message content and, for every message delivered, calls
 * TotalScoreCalculator.a on the calculator given to its constructor.
 */
package scoring;

import android.os.Message;

import com.yandex.pulse.mvi.score.TotalScoreCalculator;

import common.MessageHandler;

public final class ScoreMessageHandler
implements MessageHandler.Callback {
    public final TotalScoreCalculator calculator;

    @Override
    public final void handleMessage(Message message) {
        TotalScoreCalculator.a(this.calculator);
    }

    public ScoreMessageHandler(TotalScoreCalculator totalScoreCalculator) {
        this.calculator = totalScoreCalculator;
    }
}
