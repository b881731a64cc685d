package com.wellevel.seabattle.platform.android;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.wellevel.chat.render.UsageLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plays the short sounds of the app, each a raw resource named by its key: removeKey preloads
 * one, logValue plays it at the given volume (0 to 1) and clear releases them all. A sound that
 * was not preloaded is loaded on its first play and played once it is ready.
 */
public class UsageLoggerImpl extends UsageLogger {

	private final Context context;
	private SoundPool pool;
	private final Map<String, Integer> sounds = new HashMap<String, Integer>();
	private final Map<Integer, Float> pending = new HashMap<Integer, Float>();
	private final Set<Integer> loaded = new HashSet<Integer>();

	public UsageLoggerImpl(PlatformBridge host, Context context) {
		super(host);
		this.context = context;
	}

	private synchronized SoundPool getPool() {
		if (pool == null) {
			// Built on first use, and again after clear. At most 4 sounds play at once.
			pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					Float volume;
					synchronized (UsageLoggerImpl.this) {
						// Status 0 means loaded. A failed load never enters loaded, so later plays
						// of it keep waiting in pending.
						if (status == 0)
							loaded.add(sampleId);
						// Only the latest requested volume is kept, so several plays before the
						// load ends give one play.
						volume = pending.remove(sampleId);
					}
					// Plays outside the lock.
					if (volume != null && status == 0)
						soundPool.play(sampleId, volume, volume, 1, 0, 1f);
				}
			});
		}
		return pool;
	}

	/**
	 * Returns the sound id of the key, loading it first; null when there is no such raw resource.
	 */
	private synchronized Integer load(String key) {
		Integer soundId = sounds.get(key);
		if (soundId == null) {
			int resId = context.getResources().getIdentifier(key, "raw", context.getPackageName());
			// getIdentifier gives 0 when no raw resource has that name. Nothing is cached then, so
			// the lookup repeats on every call.
			if (resId == 0)
				return null;
			soundId = getPool().load(context, resId, 1);
			sounds.put(key, soundId);
		}
		return soundId;
	}

	@Override
	public void removeKey(String key) {
		load(key);
	}

	@Override
	public void logValue(String key, double amt) {
		Integer soundId = load(key);
		if (soundId == null)
			return;
		// Clamped: 1.5 plays at 1, and -0.2 plays silent.
		float volume = (float) Math.max(0d, Math.min(1d, amt));
		synchronized (this) {
			if (!loaded.contains(soundId)) {
				pending.put(soundId, volume);
				return;
			}
		}
		getPool().play(soundId, volume, volume, 1, 0, 1f);
	}

	@Override
	public synchronized void clear() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
		sounds.clear();
		pending.clear();
		loaded.clear();
	}
}
