/*
 * Adds widget or bar tracking parameters to uris. The factory methods fix the utm_content value,
 * and params() builds utm_campaign, utm_content and, for the weather widget, utm_term. transform
 * appends these parameters, except on paths containing "turbo", where they go into the uri held in
 * the text parameter. weatherUri resolves a fallback against the default weather url from
 * resources and then transforms it.
 */
package app.deeplink;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.yandex.widget.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lannovo.trends.UriFactory;

public final class WidgetUriTransformer extends ParamUriTransformer {
    private final Context context;
    private final boolean weather;
    private final String content;

    static WidgetUriTransformer forBar(Context context) {
        return new WidgetUriTransformer(context, "sl_bar");
    }

    static WidgetUriTransformer forWidget(Context context, Class widgetClass) {
        WidgetUriTransformer transformer;
        // Only a class whose simple name is exactly WidgetExtWeather gets the weather content;
        // null or any other class falls back to sl_widget_main.
        if (widgetClass != null && "WidgetExtWeather".equals(widgetClass.getSimpleName())) {
                transformer = new WidgetUriTransformer(context, "sl_widget_weather");
        } else {
            transformer = new WidgetUriTransformer(context, "sl_widget_main");
        }
        return transformer;
    }

    private WidgetUriTransformer(Context context, String content) {
        this.context = context;
        this.content = content;
        // weather is false in every instance, so a weather widget uri always gets utm_term=hl_off.
        weather = false;
    }

    // For turbo pages the parameters go onto the nested "text" uri instead of the outer one.
    @Override 
    public final Uri transform(@Nullable Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            boolean containsTurbo = path != null && path.contains("turbo");

            if (containsTurbo) {
         
                String textParam = uri.getQueryParameter("text");
                if (textParam != null) {
                    Uri parsedUriParam = Uri.parse(textParam);
                    String encodedUri = super.transform(parsedUriParam).toString();
                    Map<String, String> nestedParams = new HashMap<>(1);
                    nestedParams.put("text", encodedUri);

                    if (!nestedParams.isEmpty()) {
                        Uri.Builder builder = uri.buildUpon().clearQuery();
                    
                        // Every other key is copied back with all its repeated values, and text is
                        // appended last, so it follows the original parameters.
                        Set<String> keys = uri.getQueryParameterNames();
                        for (String key : keys) {
                            if (!nestedParams.containsKey(key)) {
                                List<String> paramValues = uri.getQueryParameters(key);
                                 for (String value : paramValues) {
                              
                                    builder.appendQueryParameter(key, value);
                                }
                            }
                        }
                        
                        for (Map.Entry<String, String> entry : nestedParams.entrySet()) {
                            builder.appendQueryParameter(entry.getKey(), entry.getValue());
                        }
                         
                        uri = builder.build();
                    }
                }
             
                // A turbo uri without a text parameter is returned unchanged, with no tracking
                // added.
                return uri;
            }
        }
    
        return super.transform(uri);
    }

  
    @Override 
    protected final Map<String, String> params() {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("utm_campaign", "lannovo");
        params.put("utm_content", content);

        if ("sl_widget_weather".equals(content)) {
            String term;
        
            if (weather) {
                term = "hl_on";
            } else {
                term = "hl_off";
            }
            params.put("utm_term", term);
        }
        return params;
    }

    public final Uri weatherUri(String fallback) {
        String defaultUrl = context.getString(R.string.lannovo_informer_weather_default_url);
        Uri resolvedUri = UriFactory.resolveUri(fallback, defaultUrl);
        return transform(resolvedUri);
    }
}
