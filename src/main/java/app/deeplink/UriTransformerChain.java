/*
 * Applies a list of UriTransformers in order, each getting the previous transformer's result, and
 * skips null entries. The Builder collects transformers, nulls included. build passes them to the
 * chain, which keeps its own copy.
 */
package app.deeplink;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UriTransformerChain implements UriTransformer {
    private final List<UriTransformer> transformers;

    UriTransformerChain(@NonNull final List list) {
        // An empty list becomes the shared empty list; any other list is copied, so later
        // additions through the Builder do not reach a chain that is already built.
        this.transformers = (list.isEmpty() ? Collections.emptyList() : new ArrayList<UriTransformer>(list));
    }

    @Override
    public final Uri transform(Uri uri) {
        // With no transformers, or only null ones, the input URI is returned unchanged.
        for (final UriTransformer obj : this.transformers) {
            if (obj != null) {
                uri = obj.transform(uri);
            }
        }
        return uri;
    }

    public static final class Builder
    {
        @Nullable
        private ArrayList transformers;

        /**
         * The list is created on the first add, so a Builder that was never added to builds an
         * empty chain.
         */
        public final void add(@Nullable final UriTransformer uriTransformer) {
            if (this.transformers == null) {
                this.transformers = new ArrayList();
            }
            this.transformers.add(uriTransformer);
        }

        @NonNull
        public final UriTransformerChain build() {
            final ArrayList<UriTransformer> transformers = this.transformers;
            List list;
            if (transformers == null) {
                list = Collections.emptyList();
            }
            else {
                list = transformers;
            }
            return new UriTransformerChain(list);
        }
    }
}
