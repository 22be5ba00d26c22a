/*
 * Shows a saved picture with a banner ad and lets the user send it to another app. onCreate reads
 * the picture path from the intent extras and displays it through the shared image loader. On
 * first creation only, it also rewrites the file as a JPEG at quality 90. The share button then
 * offers that file through the system chooser.
 */
package com.et.vt.ghostobserver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.et.vt.ghostobserver.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends DefaultActivity{
	
	private RelativeLayout relativelayout_body, relativelayout_share;
	private ImageView picture;
	private String pathPicture = null;
	private final String tag = getClass().getSimpleName();
	private File mediaFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
	    // Load an ad into the AdMob banner view.
	    MobileAds.initialize(getApplicationContext(), getString(R.string.ad_unit_id_init));
	    AdView mAdView = findViewById(R.id.ad_view_share_banner);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

		//Typeface
	    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Kingthings_Trypewriter_2.ttf");
		
	    //The text
	    TextView share_textview = findViewById(R.id.share_textview);
	    share_textview.setTypeface(custom_font);
	    
		//The picture to share
		picture = findViewById(R.id.activity_share_imageView_picture);
		
		//Relative layout body
	    relativelayout_body = findViewById(R.id.relativelayout_body);
	    relativelayout_body.setOnClickListener(this);
	    
	    // Without extras, or without a pathPicture entry, the path stays null: no picture is shown
	    // and share does nothing.
	    Bundle bundle = getIntent().getExtras();
	    if(bundle!=null) {
	    	pathPicture = bundle.getString("pathPicture");
	    }
	    
	    //The share button
	    relativelayout_share = findViewById(R.id.relativelayout_share);
	    relativelayout_share.setOnClickListener(this);
	    
        if (pathPicture != null) {

            File file = new File(pathPicture);
            ImageLoader.getInstance().displayImage("file://" + pathPicture, picture);
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            
            mediaFile = file;
            // Created again (after a rotation, say), the file was already rewritten: rewriting
            // it once more would only lose quality.
            if (savedInstanceState != null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Decoded and re-encoded as JPEG at quality 90 so the file matches the image/jpeg type
            // used when sharing.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

            //Rewrite the picture as JPEG
            FileOutputStream fo;
			try {
				// Writing to the same path truncates the original before the new bytes go in; an
				// IOException is only printed.
				fo = new FileOutputStream(file);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

        }
	}
	
	/**
	 * Open menu of share app
	 */
	public void share() {
		// mediaFile is only set when a path arrived, so without one the share button is inert.
		if(mediaFile!=null) {
		    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    sharingIntent.setType("image/jpeg");
		    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_popup_message));
		    // The stream extra carries a file URI to the picked app.
		    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaFile));
		    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_popup)));
		}
	}

	@Override
	public void onClick(View view_) {
		// Only the share layout acts; taps on the body fall through the switch and do nothing
		// here.
		switch(view_.getId()) {
			case R.id.relativelayout_share:
				share();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if(finishApplicationWhenBack) {
			closeAllActivities();
		} else {
			if (_autorisationBack) {
				super.onBackPressed();
				overridePendingTransition(R.anim.animation_leave_enter, R.anim.animation_leave_leave);
			} else {
				// When back is not allowed, the first press re-enables it, so a second press
				// leaves the screen.
				this._autorisationBack = true;
			}
		}
	}
}
