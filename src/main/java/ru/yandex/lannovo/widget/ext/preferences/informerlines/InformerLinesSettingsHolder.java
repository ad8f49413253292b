/*
 * Lets fragments read and reset the shared informer lines preview settings.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

interface InformerLinesSettingsHolder {
    InformerLinesPreviewSettings getInformerLinesPreviewSettings();

    void resetInformerLinesPreviewSettings();
}
