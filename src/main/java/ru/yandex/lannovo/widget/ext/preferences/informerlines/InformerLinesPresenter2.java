/*
 * Gives tab fragments access to the activity's preview settings, preview host and context. The
 * fields are set by attach and nulled by clear, and each getter checks the field it needs first,
 * throwing IllegalStateException when that field is null. Settings are fetched from the holder on
 * each call, so every read sees the holder's current settings object.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.content.Context;

import ru.yandex.lannovo.widget.ext.preferences.PreviewHost;

final class InformerLinesPresenter2 {
    private PreviewHost host;

    private InformerLinesSettingsHolder holder;

    private Context context;

    InformerLinesPresenter2() {
    }

    /**
     * All three roles are filled by the same activity instance.
     */
    InformerLinesPresenter2(InformerLinesActivity context, InformerLinesActivity host, InformerLinesActivity holder) {
        attach(context, host, holder);
    }

    private static void requireAttached(Object arg) {
        if (arg == null) {
            throw new IllegalStateException("Called before onAttach or after onDetach");
        }
    }

    /**
     * The context is kept, so the context check in a getter such as isTrendEnabled still passes
     * after clear; the holder check inside getSettings then throws.
     */
    final void clear() {
        host = null;
        holder = null;
    }

    final InformerLinesPreviewSettings getSettings() {
        requireAttached(holder);
        return holder.getInformerLinesPreviewSettings();
    }

    final int getTransparency() {
        requireAttached(context);
        // Two checks run here: the context now, and the holder inside getSettings.
        return getSettings().getThemeId(context);
    }

    final PreviewHost getHost() {
        requireAttached(host);
        return host;
    }

    public final void attach(Context context, InformerLinesActivity host, InformerLinesActivity holder) {
        this.context = context;
        this.host = host;
        this.holder = holder;
    }

    final boolean isPersonalCollectionsEnabled() {
        requireAttached(context);
        return getSettings().isPersonalCollectionsEnabled(context);
    }

    final boolean isSearchLineEnabled() {
        requireAttached(context);
        return getSettings().isSearchLineShown(context);
    }

    final boolean isRegionSupported() {
        requireAttached(context);
        return getSettings().isRegionSupported(context);
    }

    final boolean isTrendEnabled() {
        requireAttached(context);
        return getSettings().isEnabledFor(context);
    }

    final void resetSettings() {
        requireAttached(holder);
        holder.resetInformerLinesPreviewSettings();
    }
}
