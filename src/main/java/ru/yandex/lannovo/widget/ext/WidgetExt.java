/*
 * A concrete widget provider that only names itself, keeping all of the base behaviour.
 */
package ru.yandex.lannovo.widget.ext;

public class WidgetExt extends BaseWidgetProvider {

    @Override
    protected final String getProviderName() {
        return "[SL:WidgetExt]";
    }

}
