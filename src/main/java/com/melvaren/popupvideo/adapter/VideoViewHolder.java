/*
 * Caches a row's title, size, duration and icon views, looked up once by id, plus the row index;
 * VideoListAdapter keeps it as the row's tag and updates position on reuse.
 */
package com.melvaren.popupvideo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaren.popupvideo.R;

public class VideoViewHolder {
    TextView title;
    TextView size;
    TextView duration;
    ImageView icon;
    int position;

    VideoViewHolder(View v, int position) {
        title = (TextView) v.findViewById(R.id.txtTitle);
        size = (TextView) v.findViewById(R.id.txtSize);
        duration = (TextView) v.findViewById(R.id.txtduration);
        icon = (ImageView) v.findViewById(R.id.imgIcon);
        this.position = position;
    }
}
