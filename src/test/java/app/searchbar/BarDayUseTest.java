package app.searchbar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import events.DeviceIds;
import ru.yandex.searchlib.LannoVoFacade;

/**
 * The bar's day-use report (BarStatsCollector, through the state refresh the bar runs) goes out once a day,
 * with this device's uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class BarDayUseTest {

    @Test
    public void dayUseIsReportedOncePerDay() {
        ShadowLooper.idleMainLooper();
        LannoVoFacade.refreshState();
        LannoVoFacade.refreshState();

        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) {
            reports += item.msg.startsWith("event lannovo_dayuse ")
                    && item.msg.contains("lannovo_uuid=" + DeviceIds.getUuid(RuntimeEnvironment.getApplication())) ? 1 : 0;
        }
        assertEquals(1, reports);
    }
}
