/*
 * Pairs a widget action's numeric job id with its PersistableBundle extras.
 */
package lannovo.widget.actions;

import android.annotation.TargetApi;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

@TargetApi(21)
public interface ActionDescriptor {
    @NonNull
    PersistableBundle getExtras();

    int getJobId();
}
