// Stand-in for Firebase Remote Config, whose server can't be had here: defaults come from the app's XML
// resource, and a fetch activates only the values that a test has put on the stand-in's server side.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> server = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the {@code <defaultsMap>} of entries with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Robolectric creates no content providers, so the Context comes from the running application.
        try (XmlResourceParser parser =
                     ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) tag = parser.getName();
                else if (event == XmlPullParser.END_TAG) tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag)) key = parser.getText().trim();
                else if (event == XmlPullParser.TEXT && "value".equals(tag)) defaults.put(key, parser.getText().trim());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The server side of this stand-in, for tests: the value the next fetch brings; null takes it away. */
    public void setServerValue(String key, String value) {
        if (value == null) server.remove(key);
        else server.put(key, value);
    }

    public Task<Boolean> fetchAndActivate() {
        boolean changed = !server.equals(active);
        active.clear();
        active.putAll(server);
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, counts as true here. Firebase also takes values such as "1"
        // and "yes".
        return Boolean.parseBoolean(active.containsKey(key) ? active.get(key) : defaults.get(key));
    }
}
