/*
 * Turns one fact-style suggest record, read by position from a JsonReader, into a
 * TranslationSuggest, a StocksSuggest or a plain FactSuggest. readFactSuggest first lets
 * JsonFactContainer pull the text, the subtext, an optional extra string and an optional meta from
 * the stream. It then works out the display text, title and target URL from which of those values
 * are present, and finally branches on the meta type. The reader must already sit inside the
 * record's array, because the container neither opens nor closes it.
 */
package com.yandex.suggest.json;

import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.StocksSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TranslationSuggest;
import com.yandex.suggest.model.fact.ChartData;
import com.yandex.suggest.model.fact.FactSuggestMeta;
import com.yandex.suggest.model.fact.StockDiff;
import com.yandex.suggest.model.fact.StocksSuggestMeta;
import com.yandex.suggest.model.fact.TranslationSuggestMeta;
import com.yandex.suggest.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

public class SuggestJsonReaderFact {

    /**
     * Picks the result class by meta type: "mt" gives a translation suggest, "stocks" gives a
     * stocks suggest, and any other type, or a missing meta, gives a FactSuggest. All three get
     * weight 0 and the source of the given factory.
     */
    public static FactSuggest readFactSuggest(JsonReader reader, SuggestFactoryImpl suggestFactory, String suggestType) throws IOException {
        JsonFactContainer container = new JsonFactContainer(reader);
        FactSuggest factSuggest;
        final FactMetaContainer meta = container.getMeta();

        final String type = meta == null ? null : meta.getType();
        final String suggest;

        // When an extra string is present it becomes the suggest text and the text moves to the
        // title; for ["a","b","c"] the suggest is "c" and the title is "a", while for ["a","b"]
        // the suggest is "a" and the title is "b".
        if (container.getExtra() == null ) {
            suggest = container.getText();
        } else {
            suggest = container.getExtra();
        }

        final String factUrl;

        // For "entity" the URL comes from the subtext and falls back to the text; for other types
        // extra wins over text, so ["a","b","c"] yields "b" for an entity and "c" for any other
        // type.
        if ("entity".equals(type)) {
            if (container.getSubtext() != null) {
                factUrl = container.getSubtext();
            } else {
                factUrl = container.getText();
            }
        } else if (container.getExtra() != null) {
            factUrl = container.getExtra();
        } else {
            factUrl = container.getText();
        }

        final String suggestTitle;
        if (container.getExtra() == null) {
            suggestTitle = container.getSubtext();
        } else {
            suggestTitle = container.getText();
        }

        final String suggestSubtitle;
        // A null title becomes an empty subtitle.
        if (suggestTitle == null) {
            suggestSubtitle = "";
        } else {
            suggestSubtitle = suggestTitle;
        }

        // An explicit suggestType overrides the meta type; normalize receives null only when both
        // are null.
        final String typeOrDef = StringUtils.normalize(suggestType != null ? suggestType : (meta != null ? meta.getType() : null));

        if (container.getMeta() != null && "mt".equals(container.getMeta().getType())) {
            FactMetaContainer f = container.getMeta();

            // Translation suggests open the factUrl derived above, and their normalized-text field
            // reuses the subtitle.
            Uri uri = SuggestHelper.toUri(factUrl);
            LinkedHashMap queryParams = container.meta != null ? container.meta.getQueryParams() : null;
            String source = suggestFactory.getSource();

            final String translationSuggestType = f.getType();
            final SuggestImageNetwork translationSuggestImageUrl = f.getImage();
            final String translationSuggestNormalizedText = suggestSubtitle;
            final TranslationDataContainer translationData = f.getTranslation();
            final String translationSuggestTranslatedText = translationData.getTranslation();
            final String translationSuggestTranscription = translationData.getTranscription();
            final String translationSuggestLanguage = translationData.getTargetLanguage();
            final boolean translationSuggestWithReverseOrder = translationData.isReverseOrder();

            TranslationSuggestMeta translationMeta = new TranslationSuggestMeta(
                    translationSuggestType, translationSuggestImageUrl, translationSuggestNormalizedText,
                    translationSuggestTranslatedText, translationSuggestTranscription, translationSuggestLanguage,
                    translationSuggestWithReverseOrder);
            factSuggest = new TranslationSuggest(suggest, suggestSubtitle, 0, uri, null, queryParams, source, typeOrDef,
                    false, false, translationMeta);
        } else if (container.getMeta() != null && "stocks".equals(container.getMeta().getType())) {
            // Stocks suggests take their URI from the meta's search query rather than from
            // factUrl, and also pass that query to StocksSuggest.
            String query = container.getMeta().getSearchQuery();

            Uri uri = SuggestHelper.toUri(query);
            LinkedHashMap queryParams = container.meta != null ? container.meta.getQueryParams() : null;
            String source = suggestFactory.getSource();

            FactMetaContainer f = container.getMeta();
            final StocksDataContainer stocksDataContainer = f.getStocks();

            final String type2 = f.getType();
            final SuggestImageNetwork imageUrl = f.getImage();
            final String stocksSuggestPrice = stocksDataContainer.getPrice();
            final String stocksSuggestDiffText;
            final StockDiff stocksSuggestDiff;
            final ChartData stocksSuggestChartData;

            // The diff list is positional: index 0 holds the state, index 1 the text and index 2 a
            // further string for StockDiff. A null list throws NullPointerException and any state
            // other than "fall" or "growth" throws IllegalArgumentException, which aborts the
            // parse; ["growth","+1.2%","x"] gives StockDiff("+1.2%", 1, "x").
            ArrayList<String> diffStrings = stocksDataContainer.getDiff();
            Objects.requireNonNull(diffStrings);
            // 1 marks a growth, 0 a fall
            switch (diffStrings.get(0)) {
                case "fall":
                    stocksSuggestDiffText = diffStrings.get(1);
                    stocksSuggestDiff = new StockDiff(stocksSuggestDiffText, 0, diffStrings.get(2));
                    break;
                case "growth":
                    stocksSuggestDiffText = diffStrings.get(1);
                    stocksSuggestDiff = new StockDiff(stocksSuggestDiffText, 1, diffStrings.get(2));
                    break;
                default:
                    throw new IllegalArgumentException("State for diff value must have growth or fall value but is " + diffStrings.get(0));
            }

            ArrayList chartDataArray = stocksDataContainer.getPoints();

            // Chart data is optional: without points the meta carries null, and the legends and Y
            // bounds are not read.
            if (chartDataArray != null) {
                ArrayList horizontalLegends = stocksDataContainer.getDateLegend();
                ArrayList verticalLegends = stocksDataContainer.getPriceLegend();

                final double yMin = stocksDataContainer.getMinY();
                final double yMax = stocksDataContainer.getMaxY();

                stocksSuggestChartData = new ChartData(chartDataArray, horizontalLegends, verticalLegends, yMin, yMax);
            } else {
                stocksSuggestChartData = null;
            }

            StocksSuggestMeta stocksMeta = new StocksSuggestMeta(type2, imageUrl, stocksSuggestPrice, stocksSuggestDiff, stocksSuggestChartData);
            factSuggest = new StocksSuggest(suggest, suggestSubtitle, query, 0, uri, null, queryParams, source, typeOrDef,
                    false, false, stocksMeta);

        } else {
            FactSuggestMeta meta2 = null;
            FactMetaContainer f = container.getMeta();
            if (f != null) {
                FactSuggestMeta.Builder factMetaBuilder = new FactSuggestMeta.Builder();
                factMetaBuilder.setColor(f.getColor());
                factMetaBuilder.setType(f.getType());
                factMetaBuilder.setNetworkImage(f.getImage());
                meta2 = (FactSuggestMeta) factMetaBuilder.build();
            }

            Uri uri = SuggestHelper.toUri(factUrl);
            LinkedHashMap queryParams = container.meta != null ? container.meta.getQueryParams() : null;
            String source = suggestFactory.getSource();
            factSuggest = new FactSuggest(suggest, suggestSubtitle, factUrl, 0, meta2, uri, null, queryParams, source, typeOrDef, false, false);
        }

        return factSuggest;
    }

    /**
     * Holds the positional fields of one fact record, consumed in a fixed order by the
     * constructor.
     */
    static class JsonFactContainer {
        private final String text;
        private final String subtext;
        private final String extra;
        private final FactMetaContainer meta;

        /**
         * Reads text and subtext unconditionally, then a third value that is kept only if it is a
         * string, then skips a fourth value, and reads a fifth value, if present, as meta. For
         * ["a","b",5,"x",{...}] extra is null and the object becomes the meta.
         */
        JsonFactContainer(JsonReader reader) throws IOException {
            text = reader.nextString();
            subtext = reader.nextString();

            if (reader.hasNext()) {
                final JsonToken jsonToken = reader.peek();
                extra = jsonToken == JsonToken.STRING ? reader.nextString() : skipValue(reader);
            } else {
                extra = null;
            }

            if (reader.hasNext()) {
                skipValue(reader);
            }

            meta = reader.hasNext() ? new FactMetaContainer(reader) : null;
        }

        /**
         * Returns null so it can stand in for nextString in the conditional that sets extra.
         */
        @Nullable
        private String skipValue(JsonReader reader) throws IOException {
            reader.skipValue();
            return null;
        }

        public final FactMetaContainer getMeta() {
            return meta;
        }

        public final String getExtra() {
            return extra;
        }

        public final String getSubtext() {
            return subtext;
        }

        public final String getText() {
            return text;
        }
    }
}
