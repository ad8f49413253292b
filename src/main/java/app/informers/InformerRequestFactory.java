/*
 * Builds the POST request for informer data and answers the enabled checks by delegating to the
 * WidgetElementType store. createRequest puts Wi-Fi parameters into the form body. It builds the
 * URL from the base URI or a string resource, then adds fixed app and locale parameters and a
 * block list derived from the requested keys. Last come parameters from the identity, location,
 * geo, extra and cell providers. The returned SearchRequest carries the adapter that will parse
 * the response.
 */
package app.informers;

import app.deeplink.GeoParamsProvider;
import app.deeplink.IdentityParamsProvider;
import app.deeplink.LocationAgeHelper;
import app.deeplink.LocationParamsProvider;
import app.prefs.BaseInfo;
import app.rates.Informer;
import app.util2.AppUtils;
import app.util2.LocationSource;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.yandex.searchlib.network2.Request;
import com.yandex.widget.R;

import region.model.InformerSource;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ru.yandex.lannovo.json.JsonAdapter;
import ru.yandex.lannovo.json.StreamJsonConverter;

import lannovo.trends.JsonSerializer;
import lannovo.trends.LannoVoAdapter;
import lannovo.trends.WidgetElementType;
import lannovo.trends.WrappingAdapter;

import searchpopup.NetworkInfoProvider;

public final class InformerRequestFactory implements Informer {
    private final Context context;
    private final BaseInfo paramsProvider;
    private final LocationSource localeProvider;
    private final InformerSource clidProvider;
    private final WidgetElementType informerStore;
    private final Uri baseUrl;

    public final Request createRequest(
            HashSet informers, StreamJsonConverter adapter) {
        byte[] body;
        Context ctx = context;
        NetworkInfoProvider info = new NetworkInfoProvider(ctx);
        // Wi-Fi parameters go into a separate builder so that they end up in the body, while cell
        // parameters are added to the URL later.
        Uri.Builder wifiParams = new Uri.Builder();
        info.addWifiParams(wifiParams);
        String encodedQuery = wifiParams.build().getEncodedQuery();
        // An empty Wi-Fi query leaves body null, and so does the encoding failure branch, so
        // getBody of the request then returns null.
        if (!TextUtils.isEmpty(encodedQuery)) {
            try {
                body = encodedQuery.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                body = null;
            }
        } else {
            body = null;
        }

        IdentityParamsProvider identity = new IdentityParamsProvider(paramsProvider, true);
        LocationParamsProvider location = new LocationParamsProvider(
                localeProvider, LocationAgeHelper.getInstance());
        GeoParamsProvider geo = new GeoParamsProvider(clidProvider);
        ExtraParamsProvider extra = new ExtraParamsProvider();

        // baseUrl is the possibly null settings URI from LannoVoFacade; the string resource is
        // used only when it is null.
        Uri requestUrl = this.baseUrl;
        if (requestUrl == null) {
            requestUrl = Uri.parse(ctx.getString(R.string.lannovo_informers_url));
        }

        // Query parameters keep their append order: these fixed values come first, then lang, then
        // block and the provider parameters; app_version is a fixed string, not read from the
        // package.
        Uri.Builder builder = requestUrl.buildUpon()
                .appendQueryParameter("os_version", Build.VERSION.RELEASE)
                .appendQueryParameter("app_platform", "android")
                .appendQueryParameter("app_id", ctx.getPackageName())
                .appendQueryParameter("app_version", "6033000")
                .build().buildUpon()
                .appendQueryParameter("lang", AppUtils.getLocaleTag(ctx));

        // Unwraps one level of WrappingAdapter to reach the adapter that owns the serializers.
        JsonAdapter innermost = adapter instanceof WrappingAdapter
                ? ((WrappingAdapter) adapter).getWrappedAdapter()
                : adapter;
        // Maps each informer key to the block name the server expects
        HashMap keyToBlockName = null;
        // Inverts the serializers map, whose entries run from block name to serializer, into
        // serializer key to block name. If two serializers share a key, the entry iterated later
        // wins.
        if (innermost instanceof LannoVoAdapter) {
            Map serializers = ((LannoVoAdapter) innermost).getSerializers();
            keyToBlockName = new HashMap(serializers.size());
            for (Map.Entry e : (Set<Map.Entry>) serializers.entrySet()) {
                keyToBlockName.put(((JsonSerializer) e.getValue()).getKey(), e.getKey());
            }
        }

        String blocks = null;
        if (keyToBlockName != null) {
            // Unmapped keys are skipped, and names stays null until a match, so no match means no
            // block parameter. For example, informers {a, b} with only a mapped to A gives
            // block=A; order follows HashSet iteration.
            Collection names = null;
            Iterator iter = informers.iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                Object name = keyToBlockName.get(key);
                if (name != null) {
                    if (names == null) {
                        // Each distinct requested key matches at most one map entry, so neither
                        // size can be exceeded.
                        names = new ArrayList(Math.min(keyToBlockName.size(), informers.size()));
                    }
                    names.add(name);
                }
            }
            if (names != null) {
                blocks = TextUtils.join(",", names);
            }
        }

        // isEmpty also covers null, which happens when the adapter is not a LannoVoAdapter or no
        // key matched.
        if (!TextUtils.isEmpty(blocks)) {
            builder.appendQueryParameter("block", blocks);
        }

        // Each provider appends its own parameters to the same builder, after block.
        identity.appendParams(builder);
        location.appendParams(builder);
        geo.appendParams(builder);
        extra.appendParams(builder);
        info.addCellParams(builder);

        return new SearchRequest(builder.build(), body, adapter);
    }

    public InformerRequestFactory(Context ctx, BaseInfo paramsProvider,
                           LocationSource localeProvider, InformerSource clidProvider,
                           WidgetElementType informerStore, Uri baseUrl) {
        // Keeps the application context, so the factory does not hold on to the shorter-lived
        // context it was given.
        context = ctx.getApplicationContext();
        this.paramsProvider = paramsProvider;
        this.localeProvider = localeProvider;
        this.clidProvider = clidProvider;
        this.informerStore = informerStore;
        this.baseUrl = baseUrl;
    }

    @Override
    public final boolean isEnabled() {
        // Both enabled checks delegate straight to informerStore.
        return informerStore.isEnabled();
    }

    @Override
    public final boolean isEnabledFor(String key) {
        return informerStore.isEnabledFor(key);
    }
}
