/*
 * Contract for a component that is initialized with the application, updates keyed data on demand
 * or on a schedule, and can be refreshed or reset.
 */
package lannovo.trends;

import android.app.Application;
import android.content.Context;

import app.prefs.ReadyListener;

import java.util.HashSet;
import java.util.Map;

public interface LannoVoSettings {

	Map get();

	void init(Application app);

	void update(Context context, HashSet keys, boolean force);

	void refresh();

	void reset(Context context);

	void scheduleUpdate(Context context, long minInterval);

	void setTrigger(ReadyListener listener);

}
