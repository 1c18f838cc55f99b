/*
 * Fills a list with one row per media folder, showing the folder's name and its media file count.
 * Tapping a row starts TikVideoListActivityTik for a result, passing the folder's name, its path
 * and the video list at the same index in the per-folder list given to the constructor.
 */
package com.melvaren.popupvideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.activities.TikVideoListActivityTik;
import com.melvaren.popupvideo.common.PlaybackConstants;
import com.melvaren.popupvideo.model.MediaFolder;
import com.melvaren.popupvideo.model.VideoItem;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter<MediaFolder> {
    /**
     * Kept in step with the folder list: entry i holds the videos of folder i, which the click
     * handler relies on.
     */
    ArrayList<ArrayList<VideoItem>> videosByFolder = new ArrayList<>();
    Activity activity;
    String mediaLabel;

    public FolderListAdapter(Activity context, int resource, ArrayList<MediaFolder> folders, String mediaLabel,
    ArrayList<ArrayList<VideoItem>> videos) {
        super(context, resource, folders);
        this.mediaLabel = mediaLabel;
        this.activity = context;
        this.videosByFolder = videos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.tikfolder_list_itemvideotik, parent, false);
        FolderViewHolder holder = new FolderViewHolder(v);
        final MediaFolder folder = getItem(position);
        holder.folderName.setText(folder.getDisplayName());
        String label = " " + mediaLabel;
        // With a label of Video, 3 files show "3 Videos", while 1 or 0 files show "1 Video" and "0
        // Video".
        label = folder.getNumberOfMediaFiles() > 1 ? label + "s" : label;
        holder.videoCount.setText(folder.getNumberOfMediaFiles() + label);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(activity, TikVideoListActivityTik.class);
                in.putExtra(PlaybackConstants.INTENT_FOLDER_NAME, folder.getDisplayName());
                in.putExtra(PlaybackConstants.INTENT_FOLDER_PATH, folder.getPath());
                // position is the row index captured when this row was built, so the extra is the
                // list at that index.
                in.putExtra(PlaybackConstants.INTENT_FOLDER_VIDEOS, videosByFolder.get(position));
                // Request code 1002 lets the activity recognize this launch's result when the list
                // screen finishes.
                activity.startActivityForResult(in, 1002);

            }
        });
        return v;
    }

    static class FolderViewHolder {
        TextView folderName;
        TextView videoCount;

        public FolderViewHolder(View v) {
            folderName = (TextView) v.findViewById(R.id.folder_name);
            videoCount = (TextView) v.findViewById(R.id.no_of_videos);
        }
    }

}
