/*
 * Checks that Robolectric's application is the manifest's WidgetApplication. It then checks that,
 * once the main looper has run what start-up posted, LannoVoFacade serves the widget module, two
 * informers, a request factory builder, a device uuid and statistics.
 */
package ru.yandex.lannovo.widget.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.yandex.searchlib.LannoVoFacade;

/** The manifest's application starts, the deferred init builds the library and the facade serves its parts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetApplicationStartTest {

    @Test
    public void startBuildsTheLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WidgetApplication);
        // Runs the deferred init posted at start-up; the facade's parts are read only after it.
        ShadowLooper.idleMainLooper();

        assertNotNull(LannoVoFacade.getWidgetModule());
        // Exactly two informers are expected from the library this application builds.
        assertEquals(2, LannoVoFacade.getInformerList().size());
        assertNotNull(LannoVoFacade.getRequestFactoryBuilder());
        assertNotNull(LannoVoFacade.getClidProvider().getDeviceUuid());
        assertNotNull(LannoVoFacade.getStatistics());
    }
}
