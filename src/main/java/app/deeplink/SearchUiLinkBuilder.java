package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.searchlib.LaunchActivity;

public final class SearchUiLinkBuilder extends LinkBuilder {
    @NonNull
    private final Uri.Builder builder;
    @Nullable
    private Map<String, String> params;
    @Nullable
    private AppEntryPoint entryPoint;
    @Nullable
    private String widgetType;

    /**
     * Package-private; outside callers go through the static factories.
     */
    SearchUiLinkBuilder(@NonNull Uri.Builder uri) {
        builder = uri;
    }

    @NonNull
    private static Uri.Builder baseBuilder() {
        return new Uri.Builder().scheme("lannovo").authority("searchui");
    }

    public static SearchUiLinkBuilder homepage(@NonNull String initiator) {
        Uri.Builder builder = baseBuilder()
                .path("homepage")
                .appendQueryParameter("initiator", initiator);

        return new SearchUiLinkBuilder(builder);
    }

    public static SearchUiLinkBuilder app(@NonNull String initiator, @NonNull String packageName) {
        Uri.Builder builder = baseBuilder()
                .path("app")
                .appendQueryParameter("initiator", initiator)
                .appendQueryParameter("package", packageName);

        return new SearchUiLinkBuilder(builder);
    }

    public static SearchUiLinkBuilder nav(@NonNull Uri uri, @NonNull String initiator) {
        // The whole target URI becomes the "url" parameter, and its own clid parameter is the clid
        // DeepLinkHandler uses.
        Uri.Builder builder = baseBuilder()
                .path("nav")
                .appendQueryParameter("initiator", initiator)
                .appendQueryParameter("url", uri.toString());

        return new SearchUiLinkBuilder(builder);
    }

    public static SearchUiLinkBuilder search(@NonNull String initiator, @Nullable String query) {
        Uri.Builder builder = baseBuilder()
                .path("search")
                .appendQueryParameter("initiator", initiator);

        return new SearchUiLinkBuilder(builder).withQuery(query);
    }

    public void withFrom(@NonNull String from) {
        // DeepLinkHandler's search path uses this as the search type, defaulting to "input" when
        // absent.
        builder.appendQueryParameter("from", from);
    }

    public SearchUiLinkBuilder withQuery(@Nullable String query) {
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        return this;
    }

    public void setParams(@Nullable Map<String, String> params) {
        this.params = params;
    }


    public SearchUiLinkBuilder withClid(@Nullable String clid) {
        // An empty clid is dropped, so DeepLinkHandler falls back to ClidManager.
        if (!TextUtils.isEmpty(clid)) {
            builder.appendQueryParameter("clid", clid);
        }
        return this;
    }

    public void setEntryPoint(@Nullable AppEntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    public void setWidgetType(@Nullable String type) {
        widgetType = type;
    }

    @Override
    @NonNull
    public Intent buildIntent(@NonNull Context context) {
        // Extras are added only for non-null fields; the widget type under "lannovo_widget_type"
        // makes DeepLinkHandler wrap its chain with WidgetTypeDecorator.
        Intent intent = new Intent(context, LaunchActivity.class).setData(builder.build());
        if (params != null) {
            intent.putExtra("additional_search_params", new ParcelableParams(params));
        }
        if (entryPoint != null) {
            entryPoint.saveToIntent(intent);
        }
        if (widgetType != null) {
            intent.putExtra("lannovo_widget_type", widgetType);
        }
        return intent;
    }
}
