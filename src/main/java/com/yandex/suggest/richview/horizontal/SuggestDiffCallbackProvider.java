/*
 * Reports whether diff-based list updates are enabled and supplies the DiffUtil callback for them.
 */
package com.yandex.suggest.richview.horizontal;

import androidx.recyclerview.widget.DiffUtil;

public interface SuggestDiffCallbackProvider {

    boolean isDiffEnabled();

    DiffUtil.Callback getDiffCallback();
}
