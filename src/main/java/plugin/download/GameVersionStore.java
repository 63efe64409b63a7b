package plugin.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.app.AppConfig;
import com.game.app.global.GlobalContext;

/**
 * The versions of the installed game code, one entry per game id. A game with nothing installed
 * runs the built-in code, AppConfig.BUILD_CODE.
 */
public class GameVersionStore {
    private static final String PREFS_NAME = "game_version_store";
    private static final String LAST_VERSION_SUFFIX = "_last_version";
    private static final String INDEX_PATH_SUFFIX = "_index_path";

    private static final GameVersionStore INSTANCE = new GameVersionStore();

    public static GameVersionStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GlobalContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Object getValue(String id) {
        Object value = prefs().getAll().get(id);
        return value != null ? value : AppConfig.BUILD_CODE;
    }

    public int getVersion(String id) {
        return prefs().getInt(id, AppConfig.BUILD_CODE);
    }

    public String getInstalledVersion(String id) {
        return String.valueOf(getVersion(id));
    }

    /**
     * Keeps the version that was installed before, under its own key.
     */
    public void saveVersion(String id, String lastVersion) {
        prefs().edit().putString(id + LAST_VERSION_SUFFIX, lastVersion).apply();
    }

    public void saveVersion(String id, int version) {
        prefs().edit().putInt(id, version).apply();
    }

    /**
     * Where the installed code's index.html is.
     */
    public void saveIndexPath(String id, String path) {
        prefs().edit().putString(id + INDEX_PATH_SUFFIX, path).apply();
    }
}
