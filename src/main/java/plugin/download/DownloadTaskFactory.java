/*
 * Builds a PluginDownloadItem from a game's extra data, and gives the folder under the app's files
 * directory where game packages are kept.
 */
package plugin.download;

import android.content.Context;

import java.io.File;

import com.game.app.model.GameExtraData;

import downloader.DownloadTask;

/**
 * Makes the download task for a game code package, and says where packages are kept.
 */
public class DownloadTaskFactory {
    private static final String ROOT_DIR_NAME = "game_plugin";

    /**
     * The game's name is the plugin id: GameVersionStore records the installed versions under it.
     */
    public static DownloadTask create(int type, GameExtraData data, Object extra) {
        // The game's name serves as both builder key and item name; type and extra pass through
        // unchanged.
        return new PluginDownloadItem.Builder(data.getName())
                .setType(type)
                .setName(data.getName())
                .setVersion(data.getVersion())
                .setUrl(data.getUrl())
                .setMd5(data.getMd5())
                .setExtra(extra)
                .build();
    }

    public static File getRootDir(Context context) {
        // Only makes the path filesDir/game_plugin; the folder is not created here.
        return new File(context.getFilesDir(), ROOT_DIR_NAME);
    }
}
