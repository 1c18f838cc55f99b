package com.melvaren.popupvideo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.model.VideoItem;
import com.melvaren.popupvideo.util.FileFormatter;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<VideoItem> {
    LayoutInflater inflater;
    Activity activity;

    public VideoListAdapter(Activity context, int resource, ArrayList<VideoItem> videos) {
        super(context, resource, videos);
        this.activity = context;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoViewHolder holder;
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tikvideo_list_itemvideotik, parent, false);
            holder = new VideoViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
            // Recycled holders must get the new position, because the same view now shows a
            // different item.
            holder.position = position;
        }

        VideoItem data = getItem(position);
        // A thumbnail is only loaded when the item has no bitmap; otherwise the item's own bitmap
        // replaces whatever the recycled icon showed.
        if (data.getThumbnailBitmap() == null) {
            // Load the thumbnail from the video file path.
            Glide.with(activity).load(data.getPath()).into(holder.icon);
        } else {
            // A load still pending for the row's previous item would overwrite it.
            Glide.clear(holder.icon);
            holder.icon.setImageBitmap(data.getThumbnailBitmap());
        }

        holder.title.setText(data.getFileName());
        // Selecting the title lets a marquee ellipsize setting scroll long names.
        holder.title.setSelected(true);
        holder.size.setText(" Size: " + FileFormatter.getFileSize(data.getSize()));
        holder.duration.setText(FileFormatter.getFileDurationFormated(data.getDuration()));
        return convertView;
    }

}
