/*
 * Source of informers in one of two modes: 0 builds a CurrencyInformer, and any other mode builds
 * a ResolvedWeatherData. map casts a network response to InformerResult and wraps it in a new
 * factory. createInformer then attaches the region that this result describes, if there is one.
 */
package app.rates;

import com.yandex.searchlib.network2.Response;

import region.model.Region;
import lannovo.trends.CacheMarker;
import lannovo.trends.ExpiringValue;

public final class InformerTypeFactory extends AbstractInformerSource {
    public final int mode;

    @Override
    public final CacheMarker createInformer(ExpiringValue expiringValue) {
        Region region = null;
        // The ExpiringValue must match the mode (CurrencyRates for 0, WeatherInfo otherwise), or
        // the cast throws. The region stays null when there is no result or when buildInfo returns
        // null.
        switch (this.mode) {
            case 0:
                CurrencyRates currencyRates = (CurrencyRates) expiringValue;
                InformerResult informerResult = this.result;
                if (informerResult != null) {
                    region = informerResult.buildInfo();
                }
                return new CurrencyInformer(currencyRates, region);
            default:
                WeatherInfo weatherInfo = (WeatherInfo) expiringValue;
                InformerResult informerResult2 = this.result;
                if (informerResult2 != null) {
                    region = informerResult2.buildInfo();
                }
                return new ResolvedWeatherData(weatherInfo, region);
        }
    }

    public InformerTypeFactory(int i2) {
        this.mode = i2;
    }

    public InformerTypeFactory(InformerResult informerResult, int i2) {
        super(informerResult);
        this.mode = i2;
    }

    @Override
    public final AbstractInformerSource map(Response response) {
        switch (this.mode) {
            case 0:
                return new InformerTypeFactory((InformerResult) response, 0);
            // Any mode other than 0 collapses to 1; for example, mode 5 maps to 1.
            default:
                return new InformerTypeFactory((InformerResult) response, 1);
        }
    }
}
