/*
 * Preview callbacks: redraw in place, or rebuild the preview layout.
 */
package ru.yandex.lannovo.widget.ext.preferences;

public interface PreviewHost {
    void invalidatePreview();
    void requestPreviewLayout();
}
