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
}
