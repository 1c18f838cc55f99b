/*
 * Runs the real launcher end to end for a manual look and asserts nothing. It starts a local ads
 * server, points the ads URL at it and storage at the given folder, and grants read permission. It
 * then lets the app run for three seconds of wall time, draws the window and prints the folder
 * rows.
 */
package com.melvaren.popupvideo;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.popupvideo.activities.TikFolderListActivityTik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standins.AdsServer;

/**
 * Starts the app: mvn -q test -Dtest=Start -Dvideos=/some/folder. The launcher runs over the
 * videos of that folder, with the ads service stand-in on loopback; a screenshot goes to
 * target/start.png, and each folder row's two texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        // Fails at once when the property is missing or names something that is not a directory.
        if (videos == null || !new File(videos).isDirectory()) {
            throw new IllegalArgumentException("name a folder of videos: -Dvideos=/some/folder");
        }
        AdsServer ads = new AdsServer();
        // Set before Device.storage, which only writes its default ads URL while the property is
        // unset, so the local server's address wins.
        System.setProperty("ads.service.url", ads.baseUrl());
        Device.storage(new File(videos));
        Device.grant(Manifest.permission.READ_EXTERNAL_STORAGE);

        TikFolderListActivityTik launcher = Robolectric.buildActivity(TikFolderListActivityTik.class).setup().visible().get();
        long until = System.currentTimeMillis() + 3000;
        // The condition only checks the clock, so settleUntil keeps pumping the main looper for
        // the full three seconds whatever the app is doing.
        Device.settleUntil(() -> System.currentTimeMillis() > until);
        View decor = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is why the activity is made
        // visible first. Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File screenshot = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot);
        ListView folders = launcher.findViewById(R.id.folderListView);
        // Only rows currently attached as ListView children are printed, not every folder the
        // adapter holds.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            System.out.println("\"" + ((TextView) row.findViewById(R.id.folder_name)).getText() + "\" \""
                    + ((TextView) row.findViewById(R.id.no_of_videos)).getText() + "\"");
        }
        ads.stop();
    }
}
