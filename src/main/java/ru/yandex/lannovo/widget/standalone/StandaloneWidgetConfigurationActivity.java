/*
 * Adds an about entry to the informer-lines configuration screen: the menu is inflated before the
 * parent adds its items, and choosing the eula item opens AboutActivity while every other item
 * goes to the parent.
 */
package ru.yandex.lannovo.widget.standalone;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.yandex.widget.R;

import ru.yandex.lannovo.widget.ext.preferences.informerlines.InformerLinesActivity;

public class StandaloneWidgetConfigurationActivity extends InformerLinesActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.configuration_activity_menu, menu);
        super.onCreateOptionsMenu(menu);
        // true is returned whatever the parent returns, so the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.eula) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
