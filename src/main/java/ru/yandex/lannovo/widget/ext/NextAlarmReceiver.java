/*
 * Sends the UPDATE_TIME widget action whenever the system reports that the next alarm clock
 * changed, and ignores every other action. The next-alarm broadcast exists from API 21 onward,
 * which is the target level declared here.
 */
package ru.yandex.lannovo.widget.ext;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lannovo.widget.actions.WidgetActionStarters;

import ru.yandex.searchlib.LannoVoFacade;

@TargetApi(21)
public class NextAlarmReceiver extends BroadcastReceiver {

    public static final int DEFAULT_ID = 0;

    @Override
    public final void onReceive(Context c, Intent intent) {
        LannoVoFacade.handleIntent(intent);

        if (intent == null) {
            return;
        }

        if (AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED.equals(intent.getAction())) {
            WidgetActionStarters.send(c, "ru.yandex.lannovo.widget.UPDATE_TIME");
        }
    }

}
