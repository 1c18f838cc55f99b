package com.melvaren.popupvideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standins.MediaStoreProvider;

/** Test helpers: the device's storage and media store, permissions, and the main looper. */
public final class Device {
    /** A loopback port that nothing listens on: the ads calls fail at once instead of going out. */
    public static final String NO_ADS_SERVICE = "http://127.0.0.1:9/";

    private Device() {
    }

    /** Points external storage at the folder and serves its videos through the media store stand-in. */
    public static void storage(File folder) {
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Only set when absent, so a URL a test set before calling this is kept.
        if (System.getProperty("ads.service.url") == null) {
            System.setProperty("ads.service.url", NO_ADS_SERVICE);
        }
    }

    public static File video(File root, String relativePath, int bytes) throws IOException {
        File file = new File(root, relativePath);
        // Creates the folder path under root; relativePath must name a file below at least one
        // folder.
        file.getParentFile().mkdirs();
        // The file is all zero bytes; only its size matters, e.g. 2048 bytes shows as "2 KB".
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Runs the main looper, letting background tasks post back, until the condition holds. */
    public static void settleUntil(BooleanSupplier condition) {
        // Ten seconds of real time at most, then the test fails with "timed out".
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper clock 50 ms, and the real 10 ms sleep lets background
            // threads get on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last round posted once the condition already holds.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
