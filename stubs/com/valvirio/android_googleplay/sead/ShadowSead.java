package com.valvirio.android_googleplay.sead;

import android.content.res.AssetManager;
import android.os.SystemClock;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native sound library "sead" (the sound device, not rebuilt), for tests under
 * Robolectric. It answers Sead's native methods and only keeps state: the device suspended or not,
 * and each handle loaded, playing, paused, volume. Nothing is heard. A played sound counts as
 * playing until it is stopped or until PLAY_SPAN ms of Robolectric's clock have passed.
 * The key bytes decode nothing.
 */
@Implements(value = Sead.class, isInAndroidSdk = false)
public class ShadowSead {
	public static final long PLAY_SPAN = 10000;

	public static class Handle {
		public boolean loaded;
		public boolean playing;
		public boolean paused;
		public float volume;
		public String path;
		long start;
	}

	private static final HashMap<Long, Handle> handles = new HashMap<>();
	private static long next = 1;
	public static boolean suspended;	// the device, between seadSuspend and seadResume

	public static Handle get(long handle) {
		return handles.get(handle);
	}

	@Resetter
	public static void reset() {
		handles.clear();
		next = 1;
		suspended = false;
	}

	private static boolean isPlaying(Handle h) {
		return h != null && h.playing && SystemClock.uptimeMillis() - h.start < PLAY_SPAN;
	}

	@Implementation
	protected static long seadAlloc(int target) {
		handles.put(next, new Handle());
		return next++;
	}

	@Implementation
	protected static void seadInit() {
		suspended = false;
	}

	@Implementation
	protected static void seadTerminate() {
	}

	@Implementation
	protected static void seadSuspend() {
		suspended = true;
	}

	@Implementation
	protected static void seadResume() {
		suspended = false;
	}

	@Implementation
	protected static int seadIsExist(long handle) {
		return isPlaying(handles.get(handle)) ? 1 : 0;
	}

	@Implementation
	protected static int seadIsPaused(long handle) {
		Handle h = handles.get(handle);
		return (h != null && h.paused) ? 1 : 0;
	}

	@Implementation
	protected static void seadLoad(long handle, AssetManager asset, String path, byte[] key, boolean force) {
		Handle h = handles.get(handle);
		if (h == null) return;
		h.loaded = true;
		h.path = path;
	}

	@Implementation
	protected static void seadPause(long handle, int pause) {
		Handle h = handles.get(handle);
		if (h != null) h.paused = (pause != 0);
	}

	@Implementation
	protected static void seadPlay(long handle, float volume) {
		Handle h = handles.get(handle);
		if (h == null) return;
		h.playing = true;
		h.paused = false;
		h.volume = volume;
		h.start = SystemClock.uptimeMillis();
	}

	@Implementation
	protected static void seadRelease(long handle, boolean force) {
		handles.remove(handle);
	}

	@Implementation
	protected static void seadSetVolume(long handle, float volume, int fadeTime) {
		Handle h = handles.get(handle);
		if (h != null) h.volume = volume;
	}

	@Implementation
	protected static void seadStop(long handle) {
		Handle h = handles.get(handle);
		if (h == null) return;
		h.playing = false;
		h.paused = false;
	}
}
