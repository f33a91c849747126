/*
 * Wraps a Context to open private SharedPreferences files. "gov_wifi_pref" is the default file,
 * and it is the one putInt writes to.
 */
package torvania.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

  private Context context;

  public PreferenceStore(Context context) {
    this.context = context;
  }

  public SharedPreferences getDefaultPrefs() {
    return getPrefs("gov_wifi_pref");
  }

  public SharedPreferences getPrefs(String prefName) {
    return this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
  }

  public void putInt(String key, int value) {
    SharedPreferences.Editor editor = getDefaultPrefs().edit();
    editor.putInt(key, value);
    // commit writes synchronously, so the value is on disk when putInt returns.
    editor.commit();
  }
}
