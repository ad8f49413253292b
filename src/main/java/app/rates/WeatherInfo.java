/*
 * Raw weather reading stored under the "weather" key. It holds a value label, icon code,
 * description, link and temperature, plus an icon URL derived from the icon code.
 */
package app.rates;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class WeatherInfo extends AbstractTimedData {

    @NonNull
    private final ValueLabel valueLabel;
    @Nullable
    private final String iconCode;
    @Nullable
    private final String description;
    @Nullable
    private final String link;
    @Nullable
    private final Integer temperature;
    @Nullable
    private final String iconUrl;

    public WeatherInfo(@NonNull final ValueLabel valueLabel,
                       @Nullable final String iconCode,
                       @Nullable final String description,
                       @Nullable final String link,
                       @Nullable final Integer temperature,
                       long expiry, long endTime) {
        super(expiry, endTime);

        this.valueLabel = valueLabel;
        this.iconCode = iconCode;
        this.description = description;
        this.link = link;
        this.temperature = temperature;
        // A null or empty icon code leaves the URL null. Otherwise it is the 128x128 light PNG
        // path with the code as the file name, so code "abc" ends in "/light/abc.png". Locale.US
        // keeps the formatting independent of the device locale.
        this.iconUrl = TextUtils.isEmpty(iconCode) ? null :
                String.format(Locale.US,"https://yastatic.net/weather/i/icons/portal/png/128x128/%s/%s.png",
                        "light", iconCode);
    }

    @Nullable
    public final String getLink() {
        return this.link;
    }

    @Override
    public final String getKey() {
        return "weather";
    }

    @Nullable
    public final Integer getTemperature() {
        return this.temperature;
    }

    @Nullable
    public final String getIconUrl() {
        return this.iconUrl;
    }

    @NonNull
    public final ValueLabel getRawData() {
        return this.valueLabel;
    }

    @Nullable
    public final String getIconCode() {
        return this.iconCode;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Override
    public final boolean isValid() {
        // Valid when the value label's label is not the empty string and an icon URL exists, so a
        // missing icon code always makes the reading invalid. A null label passes this check.
        return !"".equals(this.valueLabel.getLabel()) && this.iconUrl != null;
    }

}
