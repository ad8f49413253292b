/*
 * Holds a server-drawn row as a template id plus its JSON data, and hands the template id to the
 * base as its text, with zero weight, no server source, unique id -1 and neither deletable nor
 * insertable. The search text is the only mutable field and takes no part in equality or hashing.
 */
package com.yandex.suggest.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.Objects;

/**
 * A server-drawn row: a template id and the data that fills it.
 */
public class DivSuggest extends BaseSuggest {

    @NonNull
    private final String templateId;
    @NonNull
    private final JSONObject data;
    @Nullable
    private String searchText;

    public DivSuggest(@Nullable final String sourceType, @NonNull final String templateId,
                      @NonNull final JSONObject data) {
        super(templateId, 0.0d, sourceType, null, -1, false, false);
        this.templateId = templateId;
        this.data = data;
    }

    @Override
    public int getType() {
        return 21;
    }

    @NonNull
    public final String getTemplateId() {
        return templateId;
    }

    @NonNull
    public final JSONObject getData() {
        return data;
    }

    @Nullable
    public final String getSearchText() {
        return searchText;
    }

    /**
     * Because the search text stays out of equals and hashCode, changing it after construction
     * leaves the suggest equal to what it was.
     */
    public final void setSearchText(@Nullable final String searchText) {
        this.searchText = searchText;
    }

    @Override
    protected String describeFields() {
        return super.describeFields() + ", mTemplateId='" + templateId + "', mData=" + data;
    }

    @Override
    public boolean equals(final Object o) {
        // The JSON is compared through its toString output rather than as an object, and hashCode
        // uses the same string, so equal suggests also hash alike.
        return super.equals(o) && templateId.equals(((DivSuggest) o).templateId)
                && data.toString().equals(((DivSuggest) o).data.toString());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), templateId, data.toString());
    }
}
