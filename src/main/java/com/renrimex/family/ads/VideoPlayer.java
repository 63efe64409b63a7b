/*
 * MediaPlayer wrapper driven by numeric states through changeState. start() asks for state 3,
 * which builds the player on first use. initPlayer wires the listener classes and runs through
 * states 0 and 1, where setDataSource and prepareAsync run and the state becomes 5. The listener
 * classes call back into changeState with later states, and release() moves to 9, which saves the
 * position and frees the player. Surface, volume and data source can be set before the player
 * exists; they are applied when it is built.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

public class VideoPlayer implements VideoPlayerControl {
	public Context context;
	public VideoCallback listener;
	public DimensionListener callback;
	public Uri dataSourceUri;
	public boolean muted = false;
	public MediaPlayer mediaPlayer;
	public Surface surface;
	public SurfaceTexture surfaceTexture;
	/**
	 * Current numeric state, -1 until the first player is built; isPlaying checks for 3 and
	 * isReleased for 9.
	 */
	public int state = -1;
	/**
	 * Only changeState(11) writes it, always as 11; getTargetState exposes it.
	 */
	public int targetState = -1;
	// 缓冲进度
	public int bufferPercent = -1;
	// 上次播放位置
	public int savedPosition = 0;
	// 是否正在拖动
	public boolean seeking = false;

	public static int getTargetState(VideoPlayer player) {
		return player.targetState;
	}

	public static DimensionListener getCallback(VideoPlayer player) {
		return player.callback;
	}

	public static VideoCallback getListener(VideoPlayer player) {
		return player.listener;
	}

	private void initPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setScreenOnWhilePlaying(true);
			state = 0;
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			applyVolume();
			// 设置播放信息变化监听
			mediaPlayer.setOnInfoListener(new MediaInfoListener(this));
			// 设置缓冲进度更新监听
			mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
			// 设置播放视频大小变化监听
			mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
			// 设置播放完成后监听
			mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
			// 设置缓冲完成监听
			mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
			// 设置播放器拖动完成监听
			mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
			// 设置播放器错误监听
			mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
			// 设置表面
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			// Creating the player also starts loading the data source, because state 0 cascades
			// into 1.
			changeState(0);
		}
	}

	// 播放器是否已释放
	@Override
	public boolean isReleased() {
		return state == 9;
	}

	@Override
	public int getCurrentPosition() {
		// Reads return 0 before a player exists and after release nulls it.
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	// 播放是否已开始
	@Override
	public boolean isPlaying() {
		return state == 3;
	}

	@Override
	public void onSurfaceTextureDestroyed(SurfaceTexture texture) {
		surfaceTexture = texture;
	}

	// 开始播放
	@Override
	public void start() {
		// Without a data source, start does nothing.
		if (dataSourceUri != null) {
			changeState(3);
		}
	}

	public static int setBufferPercent(VideoPlayer player, int percent) {
		player.bufferPercent = percent;
		return percent;
	}

	@Override
	public int getRemainingTime() {
		// Duration minus position in milliseconds, e.g. 30000 - 12000 = 18000.
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration()
				- mediaPlayer.getCurrentPosition();
	}

	// 播放器当前状态
	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setMuted(boolean mute) {
		this.muted = mute;
		applyVolume();
	}

	private void applyVolume() {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
		}
	}

	@Override
	public void setListener(VideoCallback listener) {
		this.listener = listener;
	}

	// 设置播放地址
	@Override
	public void setDataSource(Uri uri) {
		// A new URI is used only the next time the player reaches state 1.
		if (dataSourceUri == null || !dataSourceUri.equals(uri)) {
			this.dataSourceUri = uri;
		}
	}

	// 释放播放器
	@Override
	public void release() {
		changeState(9);
	}

	@Override
	public void setCallback(DimensionListener listener) {
		this.callback = listener;
	}

	@Override
	public void setSurfaceTexture(SurfaceTexture texture) {
		surfaceTexture = texture;
		// Each call wraps the texture in a new Surface, releasing the previous one, and attaches it
		// at once to an existing player.
		if (surface != null) {
			surface.release();
		}
		surface = new Surface(texture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	public void changeState(int state) {
		ImageLog.error("moveeplayer", "media player operation=====================================>" + state + " status===>" + this.state + " isSeeking==>" + seeking);
		switch (state) {
			case 0:
				this.state = 0;
				// State 0 moves straight on to 1 within the same call.
				changeState(1);
				break;
			case 1:
				this.state = 1;
				ImageLog.error("moveeplayer", "media player INITIALZED=============================================>" + savedPosition);
				try {
					// State 5 marks prepare as pending. If setDataSource or prepareAsync throws,
					// the player goes to the error state and the listener is told.
					mediaPlayer.setDataSource(context, dataSourceUri);
					mediaPlayer.prepareAsync();
					this.state = 5;
				} catch (Exception e) {
					e.printStackTrace();
					changeState(8);
				}
				break;
			case 2:
				this.state = 2;
				ImageLog.error("moveeplayer", "media player PREPARED=============================================>");
				try {
					// A start failure is only printed; the state still becomes 3.
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.state = 3;
				break;
			case 3:
				if (mediaPlayer == null) {
					initPlayer();
				}
				// When the player is already playing or still loading (1 or 5), state 3 changes
				// nothing. After an error (8), it moves to 10 and rebuilds the player.
				if (!isPlaying()
						&& this.state != 1
						&& this.state != 5) {
					ImageLog.error("moveeplayer", "media player STARTED=============================================>");
					if (this.state == 8) {
						changeState(10);
					}
				}
				break;
			case 4:
				this.state = 4;
				ImageLog.error("moveeplayer", "media player COMPLETED=============================================>");
				if (listener != null) {
					// On completion the listener is told, then the player is released.
					listener.onComplete();
				}
				changeState(9);
				break;
			case 8:
				ImageLog.error("moveeplayer", "media player ERROR=============================================>");
				this.state = 8;
				if (listener != null) {
					listener.onError();
				}
				break;
			case 9:
				// A player in the error state has no position or duration to read; reading them throws.
				boolean readable = mediaPlayer != null && this.state != 8;
				if (readable) {
					savedPosition = mediaPlayer.getCurrentPosition();
					// A position within the last second counts as finished and is reset. For
					// example, 29500 of a 30000 ms video saves 0, while 20000 is kept for the seek
					// in state 11.
					if (savedPosition >= mediaPlayer.getDuration() - 1000) {
						savedPosition = 0;
					}
				}
				this.state = 9;
				ImageLog.error("moveeplayer", "media player RELEASE=============================================>" + (readable ? mediaPlayer.getCurrentPosition() : "null") + " duration==>" + (readable ? mediaPlayer.getDuration() : "null"));
				try {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						// Nulling the field makes the next start() build a new player through
						// initPlayer.
						mediaPlayer = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10:
				ImageLog.error("moveeplayer", "media player RESET=============================================>");
				try {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						mediaPlayer = null;
					}
					// Reset rebuilds the player at once, so loading restarts from state 1 with the
					// current data source.
					initPlayer();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 11:
				targetState = 11;
				// Needs a live player when savedPosition is nonzero. No seek is made while the
				// user is dragging; with no saved position playback has started.
				if (savedPosition != 0) {
					if (!seeking) {
						mediaPlayer.seekTo(savedPosition);
					}
				} else {
					if (listener != null) {
						listener.onStart();
					}
				}
				break;
			case 12:
				if (listener != null) {
					// Passes the last stored buffer percent, or -1 if none has been stored yet.
					listener.onProgress(bufferPercent);
				}
				break;
			default:
				break;
		}
	}

}
