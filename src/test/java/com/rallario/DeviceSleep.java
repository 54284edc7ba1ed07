package com.rallario;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep blocks the calling thread as on a device. Robolectric's own shadow only moves its
 * clock on, so MainActivity's once-a-minute token thread would loop without pause.
 */
@Implements(SystemClock.class)
public class DeviceSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
