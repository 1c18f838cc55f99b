/*
 * Shows a video's properties: title without extension, full name, location, duration, size and
 * resolution. The constructor calls show(), so creating an instance displays it at once; onCreate
 * then inflates the layout, fills the fields from the given VideoDetails and sizes the window. The
 * OK button is the only view given the click listener, and a click dismisses the dialog.
 */
package com.melvaren.popupvideo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvaren.popupvideo.R;
import com.melvaren.popupvideo.model.VideoDetails;

public class FilePropertiesDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    
    VideoDetails video;
    public FilePropertiesDialog(Activity a, VideoDetails video) {
        super(a);
        this.activity = a;
        this.video = video;
        // activity and video must be set before this, because show runs onCreate, which reads
        // both.
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
        // Every click closes the dialog, whatever the view id.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tikmedia_file_properties_dialogvideotik);
        findViewById(R.id.ok_button).setOnClickListener(this);
        setView(video);
        setDialogPosition();
        setCancelable(true);
    }

    // Centers the dialog and makes it 92% of the screen width.
    public void setDialogPosition(){
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();  
        // Integer math: on a 1080-pixel-wide screen, 1080*8/100 is 86, so the width is 994.
        int width = activity.getResources().getDisplayMetrics().widthPixels - ((activity.getResources().getDisplayMetrics().widthPixels *8/100));
        lp.width = width;
        window.setAttributes(lp);    
    }
    public void setView(VideoDetails video){
        // For "clip.mp4" the title is "clip"; a name with no dot is shown whole.
        int extensionStart = video.getFileName().lastIndexOf(".");
        ((TextView)findViewById(R.id.dialog_title)).setText(extensionStart >= 0 ? video.getFileName().substring(0, extensionStart) : video.getFileName());
        ((TextView)findViewById(R.id.file_name)).setText(video.getFileName());
        ((TextView)findViewById(R.id.file_location)).setText(video.getLocation());
        ((TextView)findViewById(R.id.file_duration)).setText(video.getDuration());
        ((TextView)findViewById(R.id.file_size)).setText(video.getSize());
        ((TextView)findViewById(R.id.file_resolution)).setText(video.getResolution());
    }
}
