package com.melvaren.popupvideo.activities;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.popupvideo.Device;
import com.melvaren.popupvideo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TikFolderListActivityTikTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private TikFolderListActivityTik launch(File storage) {
        Device.storage(storage);
        Device.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(TikFolderListActivityTik.class).setup().visible().get();
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachFolderWithItsVideoCount() throws Exception {
        File storage = temp.getRoot();
        Device.video(storage, "Trip/a.mp4", 10);
        Device.video(storage, "Trip/b.mp4", 10);
        Device.video(storage, "Clips/c.mkv", 10);

        TikFolderListActivityTik launcher = launch(storage);

        ListView folders = launcher.findViewById(R.id.folderListView);
        assertEquals(2, folders.getChildCount());
        assertEquals("Clips", rowText(folders, 0, R.id.folder_name));
        assertEquals("1 Video", rowText(folders, 0, R.id.no_of_videos));
        assertEquals("Trip", rowText(folders, 1, R.id.folder_name));
        assertEquals("2 Videos", rowText(folders, 1, R.id.no_of_videos));
    }
}
