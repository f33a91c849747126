/*
 * Persists a data version as an int under one key in the default preferences. getVersion yields -1
 * until setVersion has run once.
 */
package torvania.util;

public class WifiDataVersionStore {
    private static final String DATA_VERSION_KEY = "WIFI_DATA_VERSION";

    private PreferenceStore preferenceStore;
    public WifiDataVersionStore(PreferenceStore preferenceStore){
        this.preferenceStore = preferenceStore;
    }

    public int getVersion(){
        return this.preferenceStore.getDefaultPrefs().getInt(DATA_VERSION_KEY, -1);
    }

    public void setVersion(int version){
        preferenceStore.putInt(DATA_VERSION_KEY, version);
    }
}
