/*
 * Contract for a popup that shows a ListView and can be shown, dismissed and queried.
 */
package popup;

import android.widget.ListView;

import androidx.annotation.NonNull;

public interface ListPopup {

    @NonNull
    ListView getListView();

    void show();

    void dismiss();

    boolean isShowing();
}
