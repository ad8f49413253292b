/*
 * Maps between InformerJson cards and the informer types ak, t and aa, choosing the branch by the
 * card's type string. fromJson dispatches on Type to one create...Informer method per kind, and
 * each of those reads only its own section. The create...Json methods go the other way and share
 * fillCommonJsonParams, which sets Id and derives Type from the object's class. An unrecognised
 * type yields null rather than an error, while a rates or traffic card missing its section throws
 * g.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.h;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.searchlib.informers.aa;
import ru.yandex.searchlib.informers.ak;
import ru.yandex.searchlib.informers.g;
import ru.yandex.searchlib.informers.t;

public class InformerJsonAdapter {

    /**
     * These three strings are both the switch labels in fromJson and the values written by
     * getInformerType, so changing one changes both parsing and output.
     */
    private static final String WEATHER_INFORMER_TYPE = "ru.yandex.se.viewport.cards.WeatherCard";
    private static final String TRAFFIC_INFORMER_TYPE = "ru.yandex.se.viewport.cards.TrafficJamCard";
    private static final String RATES_INFORMER_TYPE = "ru.yandex.se.viewport.cards.RatesOfExchangeCard";


    @h
    g fromJson(InformerJson informerJson) throws ru.yandex.searchlib.json.g {
        g informer = null;

        // A card with no type is skipped with null here; a switch on a null String would otherwise
        // throw NullPointerException.
        if (informerJson.Type == null) {
            return null;
        }

        // Any other type string matches no case and leaves informer null, and
        // InformersResponseJsonAdapter then drops that card.
        switch (informerJson.Type) {
            case WEATHER_INFORMER_TYPE:
                informer = createWeatherInformer(informerJson);
                break;
            case TRAFFIC_INFORMER_TYPE:
                informer = createTrafficInformer(informerJson);
                break;
            case RATES_INFORMER_TYPE:
                informer = createRatesInformer(informerJson);
                break;
        }

        return informer;
    }

    InformerJson createWeatherJson(ak weatherInformer) {
        final InformerJson informerJson = new InformerJson();

        fillCommonJsonParams(informerJson, weatherInformer);

        final InformerJson.Images images = new InformerJson.Images();
        // Each image URL becomes one Image in the same order; a null URL is kept as an Image whose
        // Url is null.
        images.Images = new ArrayList<InformerJson.Image>(weatherInformer.d.size());
        for (String imageUrl : weatherInformer.d) {
            final InformerJson.Image image = new InformerJson.Image();
            image.Url = imageUrl;
            images.Images.add(image);
        }
        informerJson.Images = images;

        final InformerJson.Temperature temperature = new InformerJson.Temperature();
        temperature.Temperature = weatherInformer.b.a;
        temperature.Unit = weatherInformer.b.a();
        informerJson.Temperature = temperature;

        final InformerJson.WeatherCondition weatherCondition = new InformerJson.WeatherCondition();
        weatherCondition.Description = weatherInformer.c;
        weatherCondition.Url = weatherInformer.e;
        informerJson.WeatherCondition = weatherCondition;

        return informerJson;
    }

    InformerJson createRatesJson(t ratesInformer) {
        final InformerJson informerJson = new InformerJson();

        fillCommonJsonParams(informerJson, ratesInformer);

        final InformerJson.Rates rates = new InformerJson.Rates();
        rates.Items = new ArrayList<InformerJson.RatesItem>(ratesInformer.b.size());
        // createRatesInformer passes Currency, Value, Trend, Format and Url to t.a_2 in that
        // order, while this loop reads members a, c, b, d and e, so any change on either side must
        // keep the two in step.
        for (t.a_2 rate : ratesInformer.b) {
            final InformerJson.RatesItem item = new InformerJson.RatesItem();
            item.Currency = rate.a;
            item.Format = rate.c;
            item.Trend = rate.b;
            item.Value = rate.d;
            item.Url = rate.e;
            rates.Items.add(item);
        }

        informerJson.Rates = rates;
        return informerJson;
    }

    InformerJson createTrafficJson(aa trafficInformer) {
        final InformerJson informerJson = new InformerJson();

        fillCommonJsonParams(informerJson, trafficInformer);

        final InformerJson.TrafficInfo trafficInfo = new InformerJson.TrafficInfo();
        trafficInfo.Color = trafficInformer.b;
        trafficInfo.Description = trafficInformer.d;
        trafficInfo.Value = trafficInformer.c;
        trafficInfo.Url = trafficInformer.e;
        informerJson.TrafficInfo = trafficInfo;

        return informerJson;
    }

    /**
     * Shared by all three create...Json methods; Type ends up null if informer is none of aa, t or
     * ak.
     */
    private void fillCommonJsonParams(InformerJson informerJson, g informer) {
        informerJson.Id = informer.a;
        informerJson.Type = getInformerType(informer);
    }

    /**
     * The checks run aa, then t, then ak, so if one of these types extends another, the earlier
     * check decides the type string.
     */
    private String getInformerType(g informer) {
        if (informer instanceof aa) {
            return TRAFFIC_INFORMER_TYPE;
        } else if (informer instanceof t) {
            return RATES_INFORMER_TYPE;
        } else if (informer instanceof ak) {
            return WEATHER_INFORMER_TYPE;
        }
        return null;
    }

    private ak createWeatherInformer(InformerJson informerJson) throws ru.yandex.searchlib.json.g {
        final InformerJson.Temperature temperature = informerJson.Temperature;
        final InformerJson.WeatherCondition weatherCondition = informerJson.WeatherCondition;
        final InformerJson.Images images = informerJson.Images;

        // Unlike rates and traffic, an incomplete weather card returns null instead of throwing,
        // so InformersResponseJsonAdapter skips it silently; only the three sections are checked
        // here, not Id.
        if (temperature == null || weatherCondition == null
                || images == null || images.Images == null) {
            return null;
        }

        final List<String> imageList = new ArrayList<String>(images.Images.size());
        // A null image URL is passed on as a null list entry.
        for (InformerJson.Image imageJson : images.Images) {
            imageList.add(imageJson.Url);
        }

        return new ak(
                informerJson.Id,
                new ak.a_2(temperature.Temperature, temperature.Unit),
                imageList,
                weatherCondition.Description,
                weatherCondition.Url);
    }

    private t createRatesInformer(InformerJson informerJson) throws ru.yandex.searchlib.json.g {
        final InformerJson.Rates rates = informerJson.Rates;
        // An empty Items list passes this check and yields a t with no rates.
        if (rates == null || rates.Items == null) {
            throw new ru.yandex.searchlib.json.g("Invalid rates informer");
        }

        final List<t.a_2> rateList = new ArrayList<t.a_2>(rates.Items.size());
        for (InformerJson.RatesItem rateItemJson : rates.Items) {
            // Value is a primitive float field and cannot be null, while the four string fields
            // may each be null.
            rateList.add(new t.a_2(rateItemJson.Currency, rateItemJson.Value, rateItemJson.Trend,
                    rateItemJson.Format, rateItemJson.Url));
        }

        return new t(informerJson.Id, rateList);
    }

    private aa createTrafficInformer(InformerJson informerJson) throws ru.yandex.searchlib.json.g {
        // Only the presence of the section is checked; Color, Description and Url may each be
        // null.
        if (informerJson.TrafficInfo == null) {
            throw new ru.yandex.searchlib.json.g("Invalid traffic informer");
        }

        final InformerJson.TrafficInfo trafficInfo = informerJson.TrafficInfo;

        return new aa(informerJson.Id, trafficInfo.Color, trafficInfo.Value,
                trafficInfo.Description, trafficInfo.Url);
    }
}
