/*
 * Answers queries and deletes on the video table straight from the files on disk, rebuilding the
 * list on each call instead of keeping any index.
 */
package standins;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store (authority "media"), registered by the start and the tests
 * with Robolectric.setupContentProvider: its video table is the video files under the external
 * storage directory, in path order. A query answers the projection's columns, with the duration
 * read by MediaMetadataRetriever; a delete with "_data=?" deletes that file. So a rename or a
 * delete on disk shows in the next query.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov", "m4v", "flv", "wmv", "ts");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any selection throws and sortOrder is ignored here, unlike the real media store, which
        // filters and sorts rows by them.
        if (selection != null) {
            throw new UnsupportedOperationException("selection " + selection);
        }
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "_size", "duration"};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> videos = videoFiles(uri);
        for (int i = 0; i < videos.size(); i++) {
            File video = videos.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // The _id is the file's 1-based position in path order, so it shifts when files
                // are added or removed, unlike the real media store's stable row ids.
                row[c] = column(columns[c], i + 1, video);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!"_data=?".equals(selection)) {
            throw new UnsupportedOperationException("selection " + selection);
        }
        File file = new File(selectionArgs[0]);
        return videoFiles(uri).contains(file) && file.delete() ? 1 : 0;
    }

    private static Object column(String column, int id, File video) {
        switch (column) {
            case "_id":
                return id;
            case "_data":
                return video.getPath();
            case "_display_name":
                return video.getName();
            case "_size":
                return video.length();
            case "duration":
                return duration(video);
            default:
                throw new IllegalArgumentException("no column " + column);
        }
    }

    private static long duration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException unreadable) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    private static List<File> videoFiles(Uri uri) {
        if (!uri.getPathSegments().contains("video")) {
            throw new IllegalArgumentException("only the video table is served: " + uri);
        }
        List<File> videos = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), videos);
        return videos;
    }

    private static void collect(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, videos);
            } else if (VIDEO_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1))) {
                videos.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The real media store accepts inserts and updates; this stub refuses both.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
