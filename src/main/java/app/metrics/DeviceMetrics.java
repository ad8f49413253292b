/*
 * Gathers device facts from Android OS calls and Build fields: CPU architecture, a capped build
 * fingerprint, physical memory, processor count, page size, clock ticks and screen metrics. Each
 * fixed value sits in its own nested holder class, so its system call runs once, the first time
 * that holder is touched. The screen getters share one DisplayMetrics object cached in an
 * AtomicReference and filled on the first request.
 */
package app.metrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructUtsname;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicReference;

@SuppressLint({"ObsoleteSdkInt"})
public final class DeviceMetrics {
	public static final int DEFAULT_FLAG;
	private static final AtomicReference<DisplayMetrics> cachedMetrics;

	static final class Architecture {
		static final String architecture;

		static {
			String str;
			int flag = DEFAULT_FLAG;
			// Uses the kernel's uname machine field, and falls back to Build.CPU_ABI when uname
			// returns null.
			StructUtsname structUtsname = Os.uname();
			if (structUtsname != null) {
				str = structUtsname.machine;
			} else {
				str = Build.CPU_ABI;
			}
			architecture = str;
		}
	}

	static final class BuildFingerprint {
		static final String fingerprint;

		static {
			String str = Build.FINGERPRINT;
			// Caps the fingerprint at 128 characters; shorter strings pass through whole.
			fingerprint = str.substring(0, Math.min(str.length(), 128));
		}
	}

	static final class PhysicalMemory {
		static final long totalMemory;

		static {
			long total;
			int flag = DEFAULT_FLAG;
			long sysconf = Os.sysconf(OsConstants._SC_PHYS_PAGES);
			long sysconf2 = Os.sysconf(OsConstants._SC_PAGESIZE);
			// sysconf returns -1 on failure, so total memory is then reported as 0 rather than a
			// negative product; for example, 1,000,000 pages of 4096 bytes gives 4,096,000,000.
			if (sysconf == -1 || sysconf2 == -1) {
				total = 0;
			} else {
				total = sysconf * sysconf2;
			}
			totalMemory = total;
		}
	}

	static final class ProcessorCount {
		static final int processors = Runtime.getRuntime().availableProcessors();
	}

	private static final class PageSize {
		private static final long pageSize;

		static {
			int flag = DEFAULT_FLAG;
			long sysconf = Os.sysconf(OsConstants._SC_PAGESIZE);
			// A non-positive result falls back to 4096 bytes.
			if (sysconf <= 0) {
				sysconf = 4096;
			}
			pageSize = sysconf;
		}
	}

	private static final class ClockTicks {
		static final long clockTicks;

		static {
			int flag = DEFAULT_FLAG;
			long sysconf = Os.sysconf(OsConstants._SC_CLK_TCK);
			// A non-positive result falls back to 100 ticks per second.
			if (sysconf <= 0) {
				sysconf = 100;
			}
			clockTicks = sysconf;
		}
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		AtomicReference<DisplayMetrics> atomicReference = cachedMetrics;
		DisplayMetrics displayMetrics = atomicReference.get();
		// The unlocked read serves the common case, and the locked re-read stops two threads from
		// both querying the display; the first caller's context decides the metrics, and nothing
		// clears the cache, so later screen changes are not seen.
		if (displayMetrics == null) {
			synchronized (atomicReference) {
				displayMetrics = atomicReference.get();
				if (displayMetrics == null) {
					Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
					displayMetrics = new DisplayMetrics();
					defaultDisplay.getMetrics(displayMetrics);
					atomicReference.set(displayMetrics);
				}
			}
		}
		return displayMetrics;
	}

	public static long getPageSize() {
		return PageSize.pageSize;
	}

	static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	static float getDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static long getClockTicks() {
		return ClockTicks.clockTicks;
	}

	static {
		DEFAULT_FLAG = 0;
		cachedMetrics = new AtomicReference<>((DisplayMetrics) null);
	}
}
