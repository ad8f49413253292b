/*
 * Stores the last trend query in preferences and reports an event whenever it changes. Both
 * collaborators are held as Object and cast at use. reportTrend needs the reporter to be an
 * EventReporter and the preferences to be a PreferencesMigrator. isEnabled needs both to be
 * Switchable and is true when either is enabled. A collaborator of the wrong type throws
 * ClassCastException.
 */
package app.prefs;

import android.text.TextUtils;

import app.pkginfo.ArrayUtils;
import lannovo.settings.PreferencesMigrator;
import lannovo.settings.LannoVoPreferences;
import caltavik.TrendQueryState;
import caltavik.TrendUtils;
import widget.events.EventParams;
import widget.events.EventReporter;

public final class TrendChangeReporter implements Switchable {

   private Object reporter;
   private Object preferences;

   public final void reportTrend(TrendQueryState trendWidget, int drawResult) {
      LannoVoPreferences pref = ((PreferencesMigrator) this.preferences).getPreferences();
      String last = pref.getStringPreference("trend_last_string");
      pref.getStringPreference("trend_last_meta");
      String trend;
      if(trendWidget == null) {
         trend = null;
      } else {
         trend = trendWidget.getQuery();
         trendWidget.getMeta();
      }

      // The current query is null when there is no widget; the event is sent only when
      // ArrayUtils.areEqual finds the stored and current strings not equal.
      if(!ArrayUtils.areEqual(last, trend)) {
         pref.setStringPreference("trend_last_string", trend);
         pref.setStringPreference("trend_last_meta", null);
         EventReporter reporter = (EventReporter) this.reporter;
         reporter.getClass();
         EventParams params = EventReporter.createParams(4);
         params.put("kind", "bar");
         params.put("trend", trend);
         params.put("meta", null);
         String text = "unknown";
         boolean selected;
         // empty_data is true with no widget, or when the widget's query is null or empty by
         // TextUtils.isEmpty.
         if(trendWidget != null) {
            int trendCode = TrendUtils.DEFAULT_STATE;
            selected = TextUtils.isEmpty(trendWidget.getQuery());
         } else {
            selected = true;
         }

         params.put("empty_data", selected);
         selected = trendWidget != null && TrendUtils.isFresh(trendWidget);
         params.put("fresh", selected);
         // age stays -1 with no widget, and becomes 0 after load() when there is one.
         long age = -1L;
         if(trendWidget != null) {
            trendWidget.load();
            age = 0L;
         }

         params.put("age", age);
         // Maps drawResult 0 to 3 onto a label, so 2 gives not_fresh; any other value keeps
         // unknown.
         switch(drawResult) {
         case 0:
            text = "success";
            break;
         case 1:
            text = "no_data";
            break;
         case 2:
            text = "not_fresh";
            break;
         case 3:
            text = "trend_empty";
         }

         params.put("draw_result", text);
         reporter.report("lannovo_trend_changed", params);
      }

   }

   public TrendChangeReporter(Object reporter, Object preferences) {
      this.reporter = reporter;
      this.preferences = preferences;
   }

   @Override
   public final boolean isEnabled() {
      return ((Switchable) this.reporter).isEnabled() || ((Switchable) this.preferences).isEnabled();
   }
}
