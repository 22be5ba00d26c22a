/*
 * Builds the loading screen entirely in code on top of the loading layout: two radar images, a
 * title, five text blocks and a start label. Each is sized and placed as a fraction of the
 * screen's pixel size. Texts come from XML.getString by key and share one custom font. Any tap, on
 * the start label or the body, opens GhostObserver with the forward transition animation.
 */
package com.et.vt.ghostobserver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.et.vt.ghostobserver.R;
import com.et.vt.ghostobserver.help.XML;

public class LoadingActivity extends DefaultActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
  		setContentView(R.layout.loading);
  		
  		//Custom font object
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Kingthings_Trypewriter_2.ttf");
		
  		//Get screen size in pixels
  	    Display display = this.getWindowManager().getDefaultDisplay();
  	    // Screen size in pixels drives every position below, so the layout scales with the
  	    // display; for a 1080 x 1920 screen the radars are 336 px square.
  	    Point size = new Point();
  	    display.getSize(size);
		float screenHeight = size.y;
		float screenWidth = size.x;
  		
  		/////////////
  		//The body///
  		/////////////
  		RelativeLayout loading_layout_body = findViewById(R.id.loading_layout_body);
  		// The body also listens, so tapping anywhere on the screen starts, not only the start
  		// label.
  		loading_layout_body.setOnClickListener(this);
  		
  		/////////////////
  		//Radar objects//
  		/////////////////
  		
  		ImageView imageview_radar1 = new ImageView(this);
  		ImageView imageview_radar2 = new ImageView(this);
  		loading_layout_body.addView(imageview_radar1);
  		loading_layout_body.addView(imageview_radar2);
  		
  		// This cast only works because addView already ran: the RelativeLayout gave the image
  		// default RelativeLayout params, which are then resized. Before addView, getLayoutParams
  		// would return null.
  		RelativeLayout.LayoutParams paramsRadar = (RelativeLayout.LayoutParams) imageview_radar1.getLayoutParams();
  		// Width uses screenHeight too, keeping the radar square; 0.175 of 1920 gives 336 px.
  		paramsRadar.height = (int) (screenHeight * 0.175F);
  		paramsRadar.width = (int) (screenHeight * 0.175F);
		imageview_radar1.setLayoutParams(paramsRadar);
  		imageview_radar1.setAdjustViewBounds(true);
  		imageview_radar1.setX((float) (screenWidth * 0.05));
  		imageview_radar1.setY((float) (screenHeight * 0.18));
  		
  		// Both radars share one params object, so changing its size later resizes both.
  		imageview_radar2.setLayoutParams(paramsRadar);
  		imageview_radar2.setAdjustViewBounds(true);
  		imageview_radar2.setX((float) (screenWidth * 0.05));
  		// Same X as the first radar, lower on the screen: at 1920 px tall the first sits at y
  		// 345.6 and this one at 892.8.
  		imageview_radar2.setY((float) (screenHeight * 0.465));
  		
  		imageview_radar1.setBackgroundColor(Color.TRANSPARENT);
  		// setBackgroundResource replaces the transparent colour set just before, so the drawable
  		// is what shows.
  		imageview_radar1.setBackgroundResource(R.drawable.radar1);
  		imageview_radar2.setBackgroundColor(Color.TRANSPARENT);
  		imageview_radar2.setBackgroundResource(R.drawable.radar2);
  		
  		/////////////////////
  		//Title of the body//
  		/////////////////////
  		
  		TextView txTitle = new TextView(this);
  		loading_layout_body.addView(txTitle);
  		txTitle.setTypeface(custom_font);
  		// Full-width with centred gravity, so the title is horizontally centred and only Y needs
  		// setting.
  		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  		txTitle.setLayoutParams(paramsTitle);
  		txTitle.setText(XML.getString("loading_title"));
  		txTitle.setGravity(Gravity.CENTER);
  		txTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
  		txTitle.setBackgroundColor(Color.TRANSPARENT);
  		txTitle.setY((float) (screenHeight * 0.065));
  		
  		////////////////////
  		//Regular banners//
  		////////////////////
  		
  		//Set framLayout params
  		RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams((int)(screenWidth * 0.575F), LayoutParams.WRAP_CONTENT);
  		
  		// The four body texts share one params object 0.575 of the screen wide, 621 px on a 1080
  		// px screen. All start at x 0.4 and differ only in Y.
  		TextView tx1 = new TextView(this);
  		loading_layout_body.addView(tx1);
  		tx1.setLayoutParams(paramsTxt);
  		tx1.setTypeface(custom_font);
  		tx1.setText(XML.getString("loading_text_1"));
  		tx1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
  		tx1.setBackgroundColor(Color.TRANSPARENT);
  		tx1.setX((float) (screenWidth * 0.4));
  		tx1.setY((float) (screenHeight * 0.19));
  		
  		TextView tx2 = new TextView(this);
  		loading_layout_body.addView(tx2);
  		tx2.setLayoutParams(paramsTxt);
  		tx2.setTypeface(custom_font);
  		tx2.setText(XML.getString("loading_text_2"));
  		tx2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
  		tx2.setBackgroundColor(Color.TRANSPARENT);
  		tx2.setX((float) (screenWidth * 0.4));
  		tx2.setY((float) (screenHeight * 0.305));
  		
  		TextView tx3 = new TextView(this);
  		loading_layout_body.addView(tx3);
  		tx3.setLayoutParams(paramsTxt);
  		tx3.setTypeface(custom_font);
  		tx3.setText(XML.getString("loading_text_3"));
  		tx3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
  		tx3.setBackgroundColor(Color.TRANSPARENT);
  		tx3.setX((float) (screenWidth * 0.4));
  		tx3.setY((float) (screenHeight * 0.5));
  		
  		TextView tx4 = new TextView(this);
  		loading_layout_body.addView(tx4);
  		tx4.setLayoutParams(paramsTxt);
  		tx4.setTypeface(custom_font);
  		tx4.setText(XML.getString("loading_text_4"));
  		tx4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
  		tx4.setBackgroundColor(Color.TRANSPARENT);
  		tx4.setX((float) (screenWidth * 0.4));
  		tx4.setY((float) (screenHeight * 0.73));

  		//Set framLayout params
  		RelativeLayout.LayoutParams paramsTxt5 = new RelativeLayout.LayoutParams((int)(screenWidth * 0.565F), LayoutParams.WRAP_CONTENT);
  		// The last text is slightly narrower, starts further left at 0.35 and uses a larger size,
  		// 18 sp instead of 15.
  		TextView tx5 = new TextView(this);
  	  		loading_layout_body.addView(tx5);
  	  		tx5.setLayoutParams(paramsTxt5);
  	  		tx5.setTypeface(custom_font);
  	  		tx5.setText(XML.getString("loading_text_5"));
  	  		tx5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  	  		tx5.setBackgroundColor(Color.TRANSPARENT);
  	  		tx5.setX((float) (screenWidth * 0.35));
  	  		tx5.setY((float) (screenHeight * 0.85));
	  		
  		//Start button>>

  		//Adjust position of the text
  		RelativeLayout.LayoutParams paramsTxtStart = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  		// Aligned to the parent's right edge with a right margin of 0.14 of the width, 151 px on a
  		// 1080 px screen; Y is set separately near the bottom.
  		paramsTxtStart.setMargins(0,0,(int)(screenWidth * 0.14),0);
  		paramsTxtStart.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  		
		TextView txStart = new TextView(this);
		loading_layout_body.addView(txStart);
		txStart.setLayoutParams(paramsTxtStart);
		txStart.setTypeface(custom_font, Typeface.BOLD);
		txStart.setText(XML.getString("loading_start_button_text"));
		txStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
  		txStart.setBackgroundColor(Color.TRANSPARENT);
  		txStart.setY((float) (screenHeight * 0.925));
  		// The tag is what onClick compares against to recognise the start label.
  		txStart.setTag("START_ACTIVITY");
  		txStart.setOnClickListener(this);
  		//<<start button
		
	}
	
	public void onClick(View v) {
		
		// A tagged start label and a body tap both lead to onClickStartButton.
		if("START_ACTIVITY".equals(v.getTag())) {
			onClickStartButton();
		} else {
			onClickStartButton();
		}
	}
	
	public void onClickStartButton() {
		// The loading screen stays on the back stack because it is not finished here.
		Intent intent = new Intent(LoadingActivity.this, GhostObserver.class);
		startActivity(intent);
		
		overridePendingTransition(R.anim.animation_enter_enter, R.anim.animation_enter_leave);
	}
	
}
