/*
 * Handles the positive button of the expand-help dialog. It reads the help URL from the owner's
 * string resources, puts a browser handler and a browsable-intent handler for it into a
 * HandlerChain, and lets the chain handle it with the owner's context.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.content.DialogInterface;
import android.net.Uri;

import com.yandex.widget.R;

import app.deeplink.BrowsableUriIntent;
import app.deeplink.BrowserUriHandler;
import app.deeplink.HandlerChain;

final class ExpandHelpClickListener implements DialogInterface.OnClickListener {
    final InformerLinesFragment.HelpDialogFragment owner;

    ExpandHelpClickListener(final InformerLinesFragment.HelpDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final InformerLinesFragment.HelpDialogFragment owner = this.owner;
        // Both getString and requireContext need the owner fragment to still be attached to a
        // context.
        final Uri parse = Uri.parse(owner.getString(R.string.lannovo_widget_expand_help_url));

        HandlerChain handlerChain = new HandlerChain();
        // Handlers are added in this order: the browser handler first, then the browsable intent.
        handlerChain.add(new BrowserUriHandler(parse));
        handlerChain.add(new BrowsableUriIntent(parse));
        handlerChain.handle(owner.requireContext());
    }
}
