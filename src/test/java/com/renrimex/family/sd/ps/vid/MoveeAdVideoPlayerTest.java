/*
 * Plays an ad video in MoveeAdVideoPlayer over Robolectric's ShadowMediaPlayer, which serves the
 * media registered for the ad URL. The shadow fires scheduled buffering, errors and completion as
 * the main looper is advanced with idleFor. The listener appends each callback to events, so each
 * test checks the exact order of start, pause and error together with the cover image, countdown,
 * mute button and release.
 */
package com.renrimex.family.sd.ps.vid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;

import com.renrimex.family.ads.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoveeAdVideoPlayerTest {
    static final String URL = "http://127.0.0.1/ad.mp4";
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();

    MoveeAdVideoPlayer player(ShadowMediaPlayer.MediaInfo media) {
        // Registered before the player sets its data source, because the shadow looks the media up
        // by that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL), null), media);
        MoveeAdVideoPlayer player = new MoveeAdVideoPlayer(app);
        // Callbacks are recorded as strings, so one list assertion checks both their count and
        // their order.
        player.videoListener = new MoveeAdVideoPlayer.VideoListener() {
            public void onVideoStart() { events.add("start"); }
            public void onVideoPause() { events.add("pause"); }
            public void onVideoError() { events.add("error"); }
        };
        return player;
    }

    @Test
    public void adVideoPlaysMutesAndCompletes() {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // A streamed video: buffering ends shortly after it starts.
        media.scheduleBufferUnderrunAtOffset(10, 100);
        MoveeAdVideoPlayer player = player(media);

        player.moveePlayer.setDataSource(Uri.parse(URL));
        player.moveePlayer.start();
        // 1000 ms of main-looper time: prepared, started and past the buffering, still before the
        // end at 3000 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("start"), events);
        assertTrue(player.started);
        assertEquals(View.GONE, player.coverImage.getVisibility());
        // The countdown takes its 3000 ms duration from the media, and its position is above 0
        // after 1 s of play.
        assertEquals(3000, player.countdown.duration);
        assertTrue(player.countdown.currentPosition > 0);

        player.muteButton.performClick();
        // The cast reaches the wrapped MediaPlayer, so the shadow reports the volume actually set:
        // 0 when muted, 1 after the second click.
        ShadowMediaPlayer shadow = shadowOf(((VideoPlayer) player.moveePlayer).mediaPlayer);
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        assertSame(player.muteDrawable, player.muteButton.getDrawable());
        player.muteButton.performClick();
        assertEquals(1f, shadow.getLeftVolume(), 0f);
        assertSame(player.unmuteDrawable, player.muteButton.getDrawable());

        // Another 3000 ms runs past the end of the media, so completion fires.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Completed: stopped and released, with no second start and no error.
        assertTrue(player.moveePlayer.isReleased());
        // Completion reports pause, not a second start or an error.
        assertEquals(Arrays.asList("start", "pause"), events);
    }

    @Test
    public void failedVideoShowsTheCoverAndReportsOneError() {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        media.scheduleBufferUnderrunAtOffset(10, 100);
        // An error scheduled 500 ms into playback, after the start has already been reported.
        media.scheduleErrorAtOffset(500, 1, 0);
        MoveeAdVideoPlayer player = player(media);

        player.moveePlayer.setDataSource(Uri.parse(URL));
        player.moveePlayer.start();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // The error is reported once, after start; the cover shows again and the player is
        // released.
        assertEquals(Arrays.asList("start", "error"), events);
        assertEquals(View.VISIBLE, player.coverImage.getVisibility());
        assertTrue(player.moveePlayer.isReleased());
    }

    @Test
    public void unreachableVideoReportsAnError() {
        MoveeAdVideoPlayer player = player(new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Setting this data source throws IOException, so the player never starts and only error
        // is recorded.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(URL), null),
                new IOException("unreachable"));
        player.moveePlayer.setDataSource(Uri.parse(URL));
        player.moveePlayer.start();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("error"), events);
        assertEquals(View.VISIBLE, player.coverImage.getVisibility());
        assertTrue(player.moveePlayer.isReleased());
    }
}
