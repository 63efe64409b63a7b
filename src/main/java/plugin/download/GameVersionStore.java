/*
 * Process-wide preferences store, game_version_store, holding per game id the installed version as
 * an int under the bare id, the previous version string under id + "_last_version", and the index
 * path under id + "_index_path". Int reads fall back to AppConfig.BUILD_CODE.
 */
package plugin.download;

import com.game.app.AppConfig;

import common.PreferenceHelper;

/**
 * The versions of the installed game code, one entry per game id. A game with nothing installed
 * runs the built-in code, AppConfig.BUILD_CODE.
 */
public class GameVersionStore extends PreferenceHelper {
    private static final String PREFS_NAME = "game_version_store";
    private static final String LAST_VERSION_SUFFIX = "_last_version";
    private static final String INDEX_PATH_SUFFIX = "_index_path";

    private static final GameVersionStore INSTANCE = new GameVersionStore();

    public static GameVersionStore getInstance() {
        return INSTANCE;
    }

    private GameVersionStore() {
        super(PREFS_NAME);
    }

    /**
     * The version under its other name: only an int is stored under a game id.
     */
    public Object getValue(String id) {
        return getVersion(id);
    }

    public int getVersion(String id) {
        return getInt(id, AppConfig.BUILD_CODE);
    }

    public String getInstalledVersion(String id) {
        // Decimal text of getVersion: a stored 12 gives "12", and an unknown id gives BUILD_CODE
        // as text.
        return String.valueOf(getVersion(id));
    }

    /**
     * Keeps the version that was installed before, under its own key.
     */
    public void saveVersion(String id, String lastVersion) {
        // The suffixed key keeps this string apart from the int under the bare id, so the two
        // saveVersion overloads never overwrite each other.
        putString(id + LAST_VERSION_SUFFIX, lastVersion);
    }

    public void saveVersion(String id, int version) {
        putInt(id, version);
    }

    /**
     * Where the installed code's index.html is.
     */
    public void saveIndexPath(String id, String path) {
        putString(id + INDEX_PATH_SUFFIX, path);
    }
}
