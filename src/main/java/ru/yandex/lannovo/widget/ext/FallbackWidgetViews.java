/*
 * A base renderer whose dependencies are all null. reloadViews checks for this type to set its
 * isFallback flag.
 */
package ru.yandex.lannovo.widget.ext;

public final class FallbackWidgetViews extends BaseWidgetViews {

    protected FallbackWidgetViews() {
        super(null, null, null, null, null, null, null);
    }

}
