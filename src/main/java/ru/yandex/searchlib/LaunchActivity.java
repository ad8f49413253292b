/*
 * Passes the launching intent's data URI to the UriHandler that the reporter has registered for
 * it, adding the source bounds to the extras, then finishes without showing anything.
 */
package ru.yandex.searchlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import app.deeplink.UriHandler;

public class LaunchActivity extends Activity {

    @Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		finish();
	}

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch is handled here without calling finish again.
        handleIntent(intent);
    }

    private void handleIntent(Intent mIntent) {
		Uri uri = mIntent.getData();
        if (uri != null) {
            // The handler lookup needs LannoVoHolder.getInstance() to be available. If no handler
            // is found, nothing is launched.
            UriHandler handler = LannoVoHolder.getInstance().getReporter().getWidgetForUri(uri);
            if (handler != null) {
                Bundle extras = mIntent.getExtras();
                Rect sourceBounds = mIntent.getSourceBounds();
                // The bounds go under "intent_source_bounds", and a new Bundle is made when the
                // intent has no extras. Without bounds, the extras pass through unchanged and may
                // be null.
                if (extras != null && sourceBounds!= null) {
                    extras.putParcelable("intent_source_bounds", sourceBounds);
                } else if(sourceBounds!= null) {
                    extras = new Bundle();
                    extras.putParcelable("intent_source_bounds", sourceBounds );
                }
                handler.handle(this, uri, extras);
            } else {
                uri.toString();
            }
        }
	}
    
}
