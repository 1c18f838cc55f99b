/*
 * Caches the views of one list row (a name label, an icon, an ll_adl linear layout and the card
 * container) so an adapter can bind rows without searching the view tree again.
 */
package com.melvaren.popupvideo.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaren.popupvideo.R;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public TextView Apple_Appname;
    public ImageView Apple_Appicon;
    public LinearLayout Apple_LinearL_adl;
    public RelativeLayout Apple_Relative_List;

    /**
     * Each lookup runs once per inflated row; an id absent from the row's layout leaves its field
     * null, and the casts assume the layout uses these view types.
     */
    public AppViewHolder(View view) {
        super(view);
        Apple_Appname = (TextView) view.findViewById(R.id.appname);
        Apple_Appicon = (ImageView) view.findViewById(R.id.appicon);
        Apple_LinearL_adl = (LinearLayout) view.findViewById(R.id.ll_adl);
        Apple_Relative_List = (RelativeLayout) view.findViewById(R.id.rel_cardList);
    }
}
