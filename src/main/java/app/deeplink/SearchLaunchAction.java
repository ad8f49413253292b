/*
 * Value provider that opens a search UI through the given launcher and reports which kind it
 * opened. resolve picks the UI from type, builds the extras bundle with the initiator, starts the
 * search and returns a label such as "TextSearchUi" as its value.
 */
package app.deeplink;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.yandex.common.clid.AppEntryPoint;
import searchpopup.PopupSearchUi;
import searchpopup.SearchUi;

public class SearchLaunchAction implements ResultHandler.ValueProvider {
    private final String query;
    private final SearchUi launcher;
    private final int type;
    private final String initiator;
    private final Bundle extras;
    private final AppEntryPoint entryPoint;

    public SearchLaunchAction(
            @NonNull SearchUi launcher,
            @NonNull AppEntryPoint entryPoint,
            @Nullable String query,
            int type
    ) {
        // The short form uses the initiator "bar" and no extras.
        this(launcher, entryPoint, query, type, "bar", null);
    }

    public SearchLaunchAction(
            @NonNull SearchUi launcher,
            @NonNull AppEntryPoint entryPoint,
            @Nullable String query,
            int type,
            String initiator,
            Bundle extras
    ) {
        this.launcher = launcher;
        this.entryPoint = entryPoint;
        this.query = query;
        this.type = type;
        this.initiator = initiator;
        this.extras = extras;
    }

    // type 1 is voice search, type 2 image search, anything else text search.
    @Override
    public final String resolve(Context context) {
        String name;
        switch (type) {
            case 1:
                // Type 1 and the default branch cast the launcher to PopupSearchUi, so any other
                // SearchUi in those branches throws ClassCastException.
                Bundle bundle = buildBundle();
                ((PopupSearchUi) launcher).startVoiceSearch(context, entryPoint, query, bundle);
                name = "VoiceSearchUi";
                break;
            case 2:
                buildBundle();
                launcher.getClass();
                name = "ImageSearchUi";
                break;
            default:
                Bundle bundle2 = buildBundle();
                ((PopupSearchUi) launcher).startPopupSearch(context, entryPoint, query, bundle2);
                name = "TextSearchUi";
                break;
        }

        return name;
    }

    protected Bundle buildBundle() {
        // A supplied extras bundle is used directly, not copied, so the initiator is written into
        // the caller's bundle; with null extras a new bundle is made on each call.
        Bundle bundle = extras;

        if (extras == null) {
            bundle = new Bundle();
        }
    
        bundle.putString("initiator", initiator);
        return bundle;
    }
}
