/*
 * Activity that inflates the settings layout and sets up its toolbar through ToolbarSetup. It adds
 * no other behavior.
 */
package lannovo.settings2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.ToolbarSetup;

public class SettingsActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.yandex.widget.R.layout.lannovo_settings_main);
    ToolbarSetup.setupToolbar(this);

  }


}
