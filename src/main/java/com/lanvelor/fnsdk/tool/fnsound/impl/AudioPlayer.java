/*
 * Plays one audio file at a time through a MediaPlayer held in static fields behind a single
 * shared instance. play stops any current playback, prepares the file synchronously and starts it.
 * Completion, an explicit stop or a failure clears the playing flag and the file name and reports
 * to the one registered AudioPlayerListener.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.media.MediaPlayer;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;

public class AudioPlayer {

	private static AudioPlayer mAudioPlayer = new AudioPlayer();
	private AudioPlayerListener dataListener = null;

	private static MediaPlayer mPlayer = null;
	/**
	 * volatile so that reads from other threads see the latest value.
	 */
	private static volatile boolean mIsPlaying = false;
	private static String filename = null;

	private AudioPlayer() {
		mPlayer = null;
		filename = null;
	}

	public static AudioPlayer getInstance() {
		return mAudioPlayer;
	}

	public String getAudioFile() {
		return filename;
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}

	public boolean isSameAudioFile(String file) {
		return filename != null && filename.equals(file);
	}

	// 语音播放
	public void play(String file) {
		if (file == null || file.trim().length() == 0) {
			LogUtil.i("play cancel: file is empty");
			if (dataListener != null)
				dataListener.onFail();
			return;
		}

		// Passing true reports onStop for the previous file only if it was still playing.
		stop(true);
		try {
			mIsPlaying = true;
			LogUtil.i("file is exists: " + new File(file).exists());
			filename = file;
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(file);
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					mIsPlaying = false;
					if (mPlayer != null) {
						try {
							mPlayer.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mPlayer = null;
					filename = null;
					if (dataListener != null) {
						try {
							dataListener.onCompletion();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			mPlayer.start();
			if (dataListener != null) {
				dataListener.onStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIsPlaying = false;
			filename = null;
			if (mPlayer != null) {
				try {
					mPlayer.release();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				mPlayer = null;
			}
			if (dataListener != null)
				dataListener.onFail();
		}
	}

	/**
	 * With noticeIfInPlaying false, as from the public stop, onStop is sent even when nothing was
	 * playing.
	 */
	private void stop(boolean noticeIfInPlaying) {
		boolean state = mIsPlaying;
		mIsPlaying = false;
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dataListener != null) {
			if (!noticeIfInPlaying)
				dataListener.onStop();
			else if (state)
				dataListener.onStop();
		}
		filename = null;
	}

	public void stop() {
		stop(false);
	}

	public void setListener(AudioPlayerListener listener) {
		// A different outgoing listener is sent onStop before it is replaced; setting the same
		// listener again sends nothing.
		if (this.dataListener != null && this.dataListener != listener) {
			try {
				this.dataListener.onStop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.dataListener = listener;
	}

	public interface AudioPlayerListener {
		void onStart();

		void onCompletion();

		void onStop();

		void onFail();
	}

}
