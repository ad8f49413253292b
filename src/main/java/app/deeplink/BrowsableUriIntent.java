package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Action for {@link Intent#ACTION_VIEW} with {@link Intent#CATEGORY_BROWSABLE}.
 */
public class BrowsableUriIntent extends IntentAction {

    public BrowsableUriIntent(Uri uri) {
        this(uri, UriTransformer.IDENTITY);
    }

    /**
     * Creates the action.
     * @param uri Uri will be transformed using transformer.
     * @param transformer Transformer to transform URI.
     */
    public BrowsableUriIntent(Uri uri, UriTransformer transformer) {
        super(new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(transformer.transform(uri)));
    }

    /**
     * Returns null without launching when there is no intent or no data, e.g. when the transformer
     * yielded none. Otherwise it marks the intent with EXTRA_FROM_LANNOVO.
     */
    @Override
    public String launch(final Context context, final Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        intent.putExtra("EXTRA_FROM_LANNOVO", true);
        return super.launch(context, intent);
    }
}
