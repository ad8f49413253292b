/*
 * Tests PinAppWidgetStrategy against Robolectric's AppWidgetManager shadow, switching launcher pin
 * support on or off. With support, isSupported and requestPin both return true and one widget id
 * exists for the provider. Without support, both return false and no id exists.
 */
package app.widget.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** On a launcher that supports pinning, the platform strategy asks it to place the widget. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinAppWidgetStrategyTest {
    /**
     * A class name in this package; new ComponentName(context, PROVIDER) builds the component from
     * it for the id lookup.
     */
    private static final String PROVIDER = "ru.yandex.lannovo.widget.ext.WidgetExt";

    @Test
    public void asksTheLauncherToPinTheWidget() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The shadow flag is set before the strategy is created or asked.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        PinAppWidgetStrategy strategy = new PinAppWidgetStrategy();

        assertTrue(strategy.isSupported(context));
        assertTrue(strategy.requestPin(context, context.getPackageName(), PROVIDER, 4, 2, 250, 110));
        // One id shows that the pin request reached the manager and a widget was bound for this
        // provider.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(context, PROVIDER)).length);
    }

    @Test
    public void launcherWithoutPinningIsNotAsked() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setRequestPinAppWidgetSupported(false);
        PinAppWidgetStrategy strategy = new PinAppWidgetStrategy();

        assertFalse(strategy.isSupported(context));
        assertFalse(strategy.requestPin(context, context.getPackageName(), PROVIDER, 4, 2, 250, 110));
        // Zero ids shows that no widget was bound when pinning is unsupported.
        assertEquals(0, manager.getAppWidgetIds(new ComponentName(context, PROVIDER)).length);
    }
}
