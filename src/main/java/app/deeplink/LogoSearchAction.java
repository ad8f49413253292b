/*
 * Handles the bar's logo entries. openHomepage marks the bar entry point on the clid store, reads
 * that entry point's clid and queues three handlers on a new chain tagged "logo": a view action
 * for the homepage uri carrying the clid, then a browser handler and a widget action, both for the
 * default logo uri.
 */
package app.deeplink;

import android.content.Context;
import android.net.Uri;

import widget.events.EventReporter;
import logo.LogoUriProvider;
import app.prefs.SearchEntryPoint;
import ru.yandex.common.clid.AppEntryPoint;
import lannovo.trends.CombinedFlags;
import lannovo.trends.UriFactory;

public final class LogoSearchAction extends BarUriHandler {
    private final SearchEntryPoint refresher;
    private final ru.yandex.common.clid.ClidManager clidStore;
    private final LogoUriProvider resolver;

    public LogoSearchAction(
            LogoUriProvider resolver,
            CombinedFlags flags,
            ru.yandex.common.clid.ClidManager clidStore,
            EventReporter statsReporter,
            SearchEntryPoint refresher,
            InformerActions informerActions,
            appstate.ViewState settings,
            BarUriHandler.BarRequestFactory.BarRequestFactoryImpl requestFactory
    ) {
        super(clidStore, statsReporter, flags, informerActions, settings, requestFactory);
        this.resolver = resolver;
        // The clid store is passed to the superclass and also kept here for setEntryPoint.
        this.clidStore = clidStore;
        this.refresher = refresher;
    }

    @Override 
    protected final void openHomepage(Context context) {
        AppEntryPoint entryPoint = AppEntryPoint.BAR;
        // The bar entry point is registered before its clid is read.
        clidStore.setEntryPoint(entryPoint);
        String clid = getClid(entryPoint);
        HandlerChain chain = newChain("logo");
        Uri homepage = UriFactory.mordaUri();
        // The handlers are appended in this order and handed to chain.handle together; the
        // homepage view action is the only one given the clid.
        chain.append(new ViewUriAction(homepage, entryPoint, clid));
        Uri logoUrl = resolver.defaultLogoUri(context);
        chain.append(new BrowserUriHandler(logoUrl));
        chain.append(new WidgetAction(logoUrl));
        chain.handle(context);
    }

    @Override 
    protected final void openSettings(Context context) {
        // The settings entry dismisses the search entry point and opens its settings screen.
        refresher.dismiss();
        context.startActivity(refresher.createIntent(context));
    }
}
