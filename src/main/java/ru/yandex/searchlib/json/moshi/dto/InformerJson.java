/*
 * Holds one informer card in public fields: a type string and an id, plus optional sections for
 * images, rates, temperature, weather condition and traffic. InformerJsonAdapter fills or reads
 * only the sections that match the card type: images, temperature and weather condition for
 * weather, rates for rates, and the traffic section for traffic.
 */
package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.i;

import java.util.List;

public class InformerJson {

    @i(a = "@type")
    public String Type;

    @i(a = "@id")
    public String Id;

    @i(a = "images")
    public Images Images;

    @i(a = "rates")
    public Rates Rates;

    @i(a = "temperature")
    public Temperature Temperature;

    @i(a = "weatherCondition")
    public WeatherCondition WeatherCondition;

    /**
     * The annotation key here is "point", not a traffic-named one; InformerJsonAdapter reads and
     * fills this field only for traffic cards.
     */
    @i(a = "point")
    public TrafficInfo TrafficInfo;

    public static class Images {

        @i(a = "items")
        public List<Image> Images;
    }

    public static class Image {

        @i(a = "url")
        public String Url;
    }

    public static class Rates {

        @i(a = "items")
        public List<RatesItem> Items;
    }

    public static class RatesItem {

        @i(a = "currency")
        public String Currency;

        @i(a = "value")
        public float Value;

        @i(a = "format")
        public String Format;

        @i(a = "trend")
        public String Trend;

        @i(a = "@role")
        public String Url;
    }

    public static class Temperature {

        @i(a = "unit")
        public String Unit;

        @i(a = "temperature")
        public int Temperature;
    }

    public static class WeatherCondition {

        @i(a = "@role")
        public String Url;

        @i(a = "description")
        public String Description;
    }

    public static class TrafficInfo {

        @i(a = "semaphore")
        public String Color;

        /**
         * Value is a primitive int paired with the semaphore Color; the adapter passes it to aa as
         * the third constructor argument.
         */
        @i(a = "value")
        public int Value;

        @i(a = "description")
        public String Description;

        @i(a = "@role")
        public String Url;
    }


}
