package net.vallara.goldeneye.config;

import android.content.Context;

import net.vallara.ads.cache.FileUtils;
import net.vallara.ads.common.AdLog;

import java.io.InputStream;
import java.util.Map;

/**
 * Loads a JSON config bundled as a raw resource.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    /**
     * Null when the resource can't be read as a JSON object.
     */
    public static Map<String, ?> load(Context context, String name, int rawRes, String version, ConfigSource source) {
        InputStream stream = context.getResources().openRawResource(rawRes);
        String text = FileUtils.readStreamToString(stream);
        AdLog.logConfig("load config " + source.name + " for app version " + version);
        return FileUtils.parseJsonMap(text, "config " + name);
    }
}
