package app.deeplink;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in a view intent, with the link first passed through the given transformer (the
 * widget's query parameters, for instance).
 */
class WidgetAction extends IntentAction {
    WidgetAction(Uri uri) {
        this(uri, UriTransformer.IDENTITY);
    }

    WidgetAction(Uri uri, UriTransformer transformer) {
        // A null link gives no intent, and the chain skips this action.
        super(uri != null ? new Intent(Intent.ACTION_VIEW, transformer.transform(uri)) : null);
    }
}
