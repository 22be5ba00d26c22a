/*
 * Runs a camera-backed radar screen that shows a simulated ghost. onCreate checks permissions,
 * builds the overlay views with sizes derived from the display, and starts repeating tasks on the
 * single Timer t. setPosition moves the radar dot and updates the visibility and side flags that
 * other code reads from the public fields. The flag timerIsCancel decides whether tasks are
 * scheduled at all. A granted permission restarts the activity, so the interface is built again
 * and the tasks are scheduled. Purchase results and the translate button go through the in-app
 * billing helpers.
 */
package com.et.vt.ghostobserver.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.R;
import com.et.vt.ghostobserver.ghost.Ghost;
import com.et.vt.ghostobserver.help.Alert;
import com.et.vt.ghostobserver.help.XML;
import com.et.vt.ghostobserver.manager.ManagerCamera;
import com.et.vt.ghostobserver.manager.ManagerSensor;
import com.et.vt.ghostobserver.manager.ManagerSound;
import com.et.vt.ghostobserver.timer.TimerAnimate;
import com.et.vt.ghostobserver.timer.TimerChart;
import com.et.vt.ghostobserver.timer.TimerNewGhost;
import com.et.vt.ghostobserver.timer.TimerPlayTexte;
import com.et.vt.ghostobserver.timer.TimerSound;
import com.et.vt.inapp.DialogInapp;
import com.et.vt.inapp.Inapp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * Its public views, flags and timers are fields so that the timer tasks built with this activity
 * can reach them; the tasks run on t's background thread, so any change to a view has to be posted
 * to the main thread.
 */
public class GhostObserver extends DefaultActivity implements View.OnClickListener
{

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult;
     * each permission is requested separately with its own code.
     */
    static final int PERMISSION_CAMERA = 0x64;
    static final int PERMISSION_STORAGE = 0x65;

    private static final String tag = "nativeC";

    /**
     * Static and assigned anew in each onCreate, so code elsewhere can reach the sensor manager
     * through the class instead of through an instance.
     */
    public static ManagerSensor managerSensor;

    public ImageView            imageview_needle, imageview_radar,  imageview_radar_needle, imageview_ghostPoint,
                                imageview_left_arrow, imageview_right_arrow, imageview_communicationDetected,
                                imageview_spiritism, imageview_settings;
    public RelativeLayout       relativelayout_spritInfo, relativelayout_communicationDetected, relativelayout_body,
                                relativelayout_traduction, relativelayout_ghostPoint;
    public FrameLayout 		    framelayout_body;
    private FrameLayout 		mainLayout;
    public TextView             textview_Type, textview_Age, textview_frequenceInfo, textview_traductionCurrentWord;
    private Animation           zoomin, zoomin_communication, zoomout, zoomout_communication;
    public GraphicalView        graphHistogrammeTop;

    public CategorySeries cat_ghostObserverGraph;
    public XYMultipleSeriesDataset  seriesGhostObserverGraph;

    public ManagerCamera      managerCamera;
    public ManagerSound       managerSound;
    public Ghost              currentGhost;

    /**
     * ghostIsVisible and ghostIsRight are written only by setPosition here, and timerIsCancel
     * blocks all scheduling on t while it is true.
     */
    public boolean 			  ghostIsCreate     = false,
                              ghostIsVisible    = false,
                              ghostIsRight = false,
                              timerIsCancel = false;

    private double            currentAngle, currentDist;

    public TimerChart         timerChart;
    public Timer              t;
    public TimerAnimate       timerAnimate;
    public TimerNewGhost      timerNewGhost;
    public TimerSound         timerSound;
    public TimerPlayTexte     timerPlayTexte;

    /**
     * GTG_POP_MIN and GTG_POP_MAX are the millisecond bounds for the random delay before
     * TimerNewGhost runs, for example 10000 to 15000 gives a first ghost 10 to 15 seconds after
     * the interface is built.
     */
    public double             GT_SOUND_INT_MIN = 15000, GT_SOUND_INT_MAX = 20000,
                              GTG_POP_MIN = 10000, GTG_POP_MAX = 15000;

    /**
     * The radar needle code uses AIGUILLE_MIN together with the constant 60.0 (MAX minus MIN) to
     * draw its swing bound.
     */
    public final double       AIGUILLE_MAX = 30.0, AIGUILLE_MIN = -30.0;

    public long               GT_TEXT_TIME_DISPLAY = 6000, GT_TEXT_TIME_HIDE = 6000;

    private ImageView                imageview_camera      = null;
    private List<Camera.Size> mResolutionList;


    public void setCurrentDist(double dist){

    }

    public void setCurrentAngle(double angle){

    }

    public void currentStateGhost(double stateGhost){


    }

    /**
     * Maps a polar position to the dot's on-screen offset from the centre of
     * relativelayout_ghostPoint. Only a state of exactly 1 counts as visible. The x step takes
     * -sin(angle) and the y step takes -cos(angle), so angle 0 puts the dot straight above the
     * centre and a positive angle puts it on the left. Example: with a 400 px layer and distance
     * 12, 400*12*2.5/60 = 200 px, which is half the layer and reaches its rim.
     */
    public void setPosition(double currentDist, double currentAngle, double _stateGhost){

        if(_stateGhost == 1){

            ghostIsVisible = true;

        }else{

            ghostIsVisible = false;

        }

        // The layer is created in initInterface, so calls made before that only update
        // ghostIsVisible.
        if(relativelayout_ghostPoint != null) {

            float centerWidth = ((float)relativelayout_ghostPoint.getWidth()  / 2);
            float centerHeight = ((float)relativelayout_ghostPoint.getHeight() / 2);

            // The half-icon subtraction centres the image on the computed point and does not leave
            // its top-left corner there.
            imageview_ghostPoint.setX((float) (( relativelayout_ghostPoint.getWidth() * currentDist * 2.5 / 60 * Math.cos(-currentAngle-Math.PI/2) ))  +  centerWidth  - ((float)imageview_ghostPoint.getWidth() / 2));
            imageview_ghostPoint.setY((float) (( relativelayout_ghostPoint.getHeight() * currentDist * 2.5 / 60 * Math.sin(-currentAngle-Math.PI/2) ))  +  centerHeight - ((float)imageview_ghostPoint.getHeight() / 2));

            // An angle of exactly 0 counts as right.
            if(currentAngle > 0){

                ghostIsRight = false;

            }else{

                ghostIsRight = true;

            }

        }

    }

    /**
     * Widens the camera image to 105% of the screen width and shifts it left by half of the extra
     * width so it stays centred. Example: a 1080 px screen gives 1134 px and x = -27.
     */
    public void setPreviewSize(final Camera.Size previewSize) {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float newWidth = size.x * 1.05f;
        float positionXImage = (newWidth - size.x) / 2;
        imageview_camera.getLayoutParams().width = (int) newWidth;

        imageview_camera.setX(-positionXImage);

        // The tap listener on the camera image is added only while the translation feature is
        // inactive. The image has no tag, so onClick matches neither branch for it.
        if(!Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF) {

            imageview_camera.setOnClickListener(this);

        }

    }

    /**
     * The code re-reads the live permission state and ignores grantResults. On a grant it clears
     * timerIsCancel and restarts the activity with its own intent, and the new instance builds the
     * views again and schedules the timers. On a denial it only logs, so the tasks that
     * checkAllPermissions blocked are never scheduled in this instance.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA: {
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {

                    Log.d("Permission", "GhostObserver : permission CAMERA was granted");
                    timerIsCancel = false;
                    finish();
                    startActivity(getIntent());

                } else {

                    Log.d("Permission", "GhostObserver : permission CAMERA was denied");

                }
                break;
            }case PERMISSION_STORAGE: {
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {


                    Log.d("Permission", "GhostObserver : permission WRITE_EXTERNAL_STORAGE was granted");
                    timerIsCancel = false;
                    finish();
                    startActivity(getIntent());

                } else {

                    Log.d("Permission", "GhostObserver : permission WRITE_EXTERNAL_STORAGE was denied");

                }
            break;
            }
        }
    }


    /**
     * These native methods have no Java body and are bound through JNI.
     */
    public native void setAngleGhost(double angle);

    public native void setDistanceGhost(double distance);

    public native void ghostIsCreate();

    public native void ghostIsDead();

    public native void setTypeGhost(int type, int mode);

    public native void setCurrentTime(double currentTime);

    public native void generateFrameGhost();

    public native void setBornDate(double bornDate);

    public native void setDeathDate(double deathDate);

    public native void setMatFrameCamera(long matFrame);

    public native void setMatSize(int width, int height);

    /**
     * Sets timerIsCancel before each request so that initInterface, which runs later in the same
     * onCreate, schedules nothing while a permission dialog is pending. When both permissions are
     * missing, two separate requests are issued, each with its own code.
     */
    public void checkAllPermissions(){

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

            timerIsCancel = true;
            ActivityCompat.requestPermissions (this, new String[]{android.Manifest.permission.CAMERA}, PERMISSION_CAMERA);

        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            timerIsCancel = true;
            ActivityCompat.requestPermissions (this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);

        }

    }
    /**
     * The order matters here: the permission check must run before initInterface reads
     * timerIsCancel, and initInterface must come last because it needs imageview_radar and the
     * Timer t set up above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        checkAllPermissions();


        setContentView(R.layout.ghostobserver);

        framelayout_body = findViewById(R.id.framelayout_body);
        relativelayout_body = findViewById(R.id.relativelayout_body);
        imageview_camera = findViewById(R.id.imageview_camera);

        // 1x1 surface that carries the camera callbacks
        SurfaceView camView = new SurfaceView(this);
        SurfaceHolder camHolder = camView.getHolder();
        // Registered as the holder callback, so the camera manager follows the surface's create,
        // change and destroy events.
        managerCamera = new ManagerCamera(this.imageview_camera, this);
        camHolder.addCallback(managerCamera);
        camHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        this.framelayout_body.addView(camView, new RelativeLayout.LayoutParams(1, 1));

        super.onCreate(savedInstanceState);
        finishApplicationWhenBack = true;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A single Timer means every scheduled task runs one after another on one background
        // thread.
        t = new Timer();

        managerSound = new ManagerSound();
        managerSensor = new ManagerSensor();

        imageview_radar = findViewById(R.id.imageview_radar);

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_unit_id_init));
        AdView mAdView = findViewById(R.id.ad_view_main_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        initInterface();

    }

    /**
     * The null check guards onPause against running before onCreate has built the camera manager.
     * Sensors are closed after super.onPause and reopened in onResume.
     */
    @Override
    public void onPause() {

        if(managerCamera != null) {

            managerCamera.onPause();

        }

        super.onPause();

        // The flag is application-wide, so other components can tell whether this screen is in the
        // background.
        MyApplication.appIsHide = true;

        managerSensor.closeSensor();

    }

    @Override
    public void onResume() {

        super.onResume();

        MyApplication.appIsHide = false;

        managerSensor.initSensor();

        // Clears any pending capture request, so a photo never fires right after the screen
        // returns.
        managerCamera.activeTakePicture(false);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // No task may schedule again once the Timer is cancelled, or schedule would throw.
        timerIsCancel = true;
        t.cancel();

    }

    /**
     * Dispatches on the tag strings set in initInterface. A view with no tag or another tag does
     * nothing, because equals on a null tag returns false.
     */
    @Override
    public void onClick(View v) {

        if("Traduction".equals(v.getTag())){

            // The purchase dialog opens only while the translation feature has not been bought.
            if(!Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF ){

                new DialogInapp(this, true).show();

            }

        }else if("TakePicture".equals(v.getTag())){

            managerCamera.activeTakePicture(true);

        }

    }

    /**
     * Every size and position comes from the display size and the 800 by 463 proportions of the
     * radar artwork. Example on a 1080 by 1920 screen: heightImg is 1080*463/800 + 2 = 627.05, and
     * the square needle layer is 370/463 * 627.05 = 501 px.
     */
    public void initInterface(){

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float measuredHeight = size.y;
        float measuredWidth = size.x;
        float widthDefaultRadar = 800.0f;
        float heightDefaultRadar = 463.0f;
        float proportionRadar = 370.0f / heightDefaultRadar;
        float proportionRadarMarginTop = 61.0f / heightDefaultRadar;
        float ratioImg = heightDefaultRadar / widthDefaultRadar;
        // The extra 2 px, together with setY(1) below, keeps a gap from showing at the radar's top
        // edge.
        float heightImg = measuredWidth*ratioImg+2.0f;

        RelativeLayout.LayoutParams paramsRadar = (RelativeLayout.LayoutParams)imageview_radar.getLayoutParams();
        paramsRadar.height = (int)heightImg;
        paramsRadar.width = (int)measuredWidth;
        paramsRadar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageview_radar.setLayoutParams(paramsRadar);
        imageview_radar.setAdjustViewBounds(true);
        imageview_radar.setX(0);
        imageview_radar.setY(1);

        RelativeLayout rl_radar_needle = new RelativeLayout(this);
        rl_radar_needle.setBackgroundColor(Color.TRANSPARENT);

        imageview_radar_needle = new ImageView(this);
        imageview_radar_needle.setBackgroundColor(Color.TRANSPARENT);
        imageview_radar_needle.setBackgroundResource(R.drawable.radar_needle);
        this.framelayout_body.addView(rl_radar_needle);

        float widthImgRadarNeedle = proportionRadar*heightImg;
        rl_radar_needle.getLayoutParams().height = (int)widthImgRadarNeedle;
        rl_radar_needle.getLayoutParams().width = (int)widthImgRadarNeedle;
        // Centres the layer horizontally and sets its top to the radar's top plus 61/463 of its
        // height. For a 627 px radar the offset is about 82.6 px, which matches the sweep area in
        // the artwork.
        rl_radar_needle.setX((measuredWidth / 2) - (widthImgRadarNeedle/2));
        rl_radar_needle.setY((measuredHeight - heightImg)+(proportionRadarMarginTop*heightImg));

        rl_radar_needle.addView(imageview_radar_needle);
        imageview_radar_needle.getLayoutParams().height =(int)widthImgRadarNeedle;
        imageview_radar_needle.getLayoutParams().width = (int)widthImgRadarNeedle;
        // Pivots on the layer's centre and turns once every 6000 ms. The linear interpolator keeps
        // the sweep speed constant, and the animation never stops.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, widthImgRadarNeedle/2, widthImgRadarNeedle/2);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(6000);
        imageview_radar_needle.startAnimation(anim);

        // Uses the same size and position as the needle layer, so the centre that setPosition uses
        // is the radar's centre.
        relativelayout_ghostPoint = new RelativeLayout(this);
        relativelayout_ghostPoint.setBackgroundColor(Color.TRANSPARENT);
        this.framelayout_body.addView(relativelayout_ghostPoint);
        relativelayout_ghostPoint.getLayoutParams().height = (int)widthImgRadarNeedle;
        relativelayout_ghostPoint.getLayoutParams().width = (int)widthImgRadarNeedle;
        relativelayout_ghostPoint.setX((measuredWidth/2)-(widthImgRadarNeedle/2));
        relativelayout_ghostPoint.setY((measuredHeight - heightImg)+(proportionRadarMarginTop*heightImg));

        imageview_ghostPoint = new ImageView(this);
        imageview_ghostPoint.setImageResource(R.drawable.ghost_point);
        imageview_ghostPoint.setBackgroundColor(Color.TRANSPARENT);
        relativelayout_ghostPoint.addView(imageview_ghostPoint);
        // The dot is 1/2.5 of the layer, about 200 px for a 501 px layer.
        imageview_ghostPoint.getLayoutParams().height = (int)(widthImgRadarNeedle/2.5f);
        imageview_ghostPoint.getLayoutParams().width = (int)(widthImgRadarNeedle/2.5f);

        float proportionLeftAiguille = 120.0f / widthDefaultRadar;
        float proportionTopAiguille = 142.0f / heightDefaultRadar;
        imageview_needle = new ImageView(this);
        imageview_needle.setBackgroundColor(Color.TRANSPARENT);
        imageview_needle.setImageResource(R.drawable.needle);
        this.framelayout_body.addView(imageview_needle);
        // The needle is H/24 wide and 6.5 times that tall. For H = 1920 that gives 80 by 520 px,
        // with x = 0.15*1080 - 40 = 122 and y = 1920 - 142/463*627.05 ≈ 1728.
        float sizeAiguille = measuredHeight/24;
        imageview_needle.getLayoutParams().height = (int)(sizeAiguille * 6.5f);
        imageview_needle.getLayoutParams().width = (int)sizeAiguille;
        imageview_needle.setX((proportionLeftAiguille*measuredWidth) - (sizeAiguille/2));
        imageview_needle.setY(measuredHeight - (proportionTopAiguille*heightImg ));

        imageview_left_arrow = new ImageView(this);
        imageview_left_arrow.setBackgroundColor(Color.TRANSPARENT);
        imageview_left_arrow.setImageResource(R.drawable.left_arrow);
        this.framelayout_body.addView(imageview_left_arrow);
        // The arrows are a quarter of the width with a fixed aspect ratio, centred vertically. The
        // left arrow starts at 3% of the width and the right arrow ends at 97%. For 1080 by 1920
        // each is 270 by 169 px, at x = 32.4 and x = 777.6.
        float ratioArrow = 0.6269841f;
        float widthArrow = measuredWidth/4;
        float arrowMarginTop = (measuredHeight / 2) - (((widthArrow*ratioArrow)/2));
        float arrowLeftMarginLeft = (measuredWidth * 0.03f);
        float arrowLeftMarginRight = (measuredWidth * 0.97f) - widthArrow;
        imageview_left_arrow.getLayoutParams().height = (int)(widthArrow*ratioArrow);
        imageview_left_arrow.getLayoutParams().width = (int)widthArrow;
        imageview_left_arrow.setX(arrowLeftMarginLeft);
        imageview_left_arrow.setY(arrowMarginTop);
        imageview_right_arrow = new ImageView(this);
        imageview_right_arrow.setBackgroundColor(Color.TRANSPARENT);
        imageview_right_arrow.setImageResource(R.drawable.right_arrow);
        this.framelayout_body.addView(imageview_right_arrow);
        imageview_right_arrow.getLayoutParams().height = (int)(widthArrow*ratioArrow);
        imageview_right_arrow.getLayoutParams().width = (int)widthArrow;
        imageview_right_arrow.setX(arrowLeftMarginRight);
        imageview_right_arrow.setY(arrowMarginTop);

        // The capture button exists only if storage permission is held when the view is built.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {

            // A square one fifth of the width, centred at 90% of the height, with a right margin
            // of W/25. For W = 1080 it is 216 px at x = 820.8.
            ImageView imageview_take_picture = new ImageView(this);
            imageview_take_picture.setBackgroundColor(Color.TRANSPARENT);
            imageview_take_picture.setImageResource(R.drawable.camera);
            imageview_take_picture.setOnClickListener(this);
            imageview_take_picture.setTag("TakePicture");
            this.framelayout_body.addView(imageview_take_picture);
            float widthTakePicture = measuredWidth/5;
            float heightTakePicture = widthTakePicture;
            float marginTopTakePicture 	= (measuredHeight * 0.90f) - (heightTakePicture/2);
            float marginLeftTakePicture = (measuredWidth) - widthTakePicture - (measuredWidth / 25);
            imageview_take_picture.getLayoutParams().height = (int)heightTakePicture;
            imageview_take_picture.getLayoutParams().width = (int)(widthTakePicture);
            imageview_take_picture.setX(marginLeftTakePicture);
            imageview_take_picture.setY(marginTopTakePicture);

        }

        // The tag "Traduction" routes taps to onClick. The button is half the screen width, about
        // 0.287 of that tall, centred horizontally, and placed at 55% of the height.
        relativelayout_traduction = new RelativeLayout(this);
        relativelayout_traduction.setTag("Traduction");
        relativelayout_traduction.setOnClickListener(this);
        this.framelayout_body.addView(relativelayout_traduction);
        float ratioTraduction = 0.28668943f;
        float widthTraduction = measuredWidth/2;
        float heightTraduction = widthTraduction * ratioTraduction;
        float marginTopTraduction = measuredHeight * 0.55f;
        float marginLeftTraduction = (measuredWidth - widthTraduction)/2;
        relativelayout_traduction.getLayoutParams().height = (int)heightTraduction;
        relativelayout_traduction.getLayoutParams().width = (int)(widthTraduction);
        relativelayout_traduction.setX(marginLeftTraduction);
        relativelayout_traduction.setY(marginTopTraduction);
        relativelayout_traduction.setBackgroundColor(Color.TRANSPARENT);

        ImageView imageview_traduction = new ImageView(this);
        imageview_traduction.setImageResource(R.drawable.bouton_translate);
        imageview_traduction.setBackgroundColor(Color.TRANSPARENT);
        relativelayout_traduction.addView(imageview_traduction);
        RelativeLayout.LayoutParams params_traduction = (RelativeLayout.LayoutParams) imageview_traduction.getLayoutParams();
        params_traduction.addRule(RelativeLayout.CENTER_IN_PARENT);
        params_traduction.height = (int)heightTraduction;
        params_traduction.width = (int)(widthTraduction);
        imageview_traduction.setLayoutParams(params_traduction);

        // Fills the button container, so the centred label sits over the button image.
        RelativeLayout.LayoutParams params_text_traduction = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView textview_traduction = new TextView(this);
        textview_traduction.setText(XML.getString("ghostobserver_translate"));
        textview_traduction.setLayoutParams(params_text_traduction);
        textview_traduction.setGravity(Gravity.CENTER);
        textview_traduction.setBackgroundColor(Color.TRANSPARENT);
        textview_traduction.setTextColor(Color.GREEN);
        textview_traduction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        relativelayout_traduction.addView(textview_traduction);

        relativelayout_spritInfo = new RelativeLayout(this);
        relativelayout_spritInfo.setBackgroundColor(Color.TRANSPARENT);
        this.framelayout_body.addView(relativelayout_spritInfo);
        // A full-width panel with the 110/750 ratio of its artwork, 158 px tall on a 1080 px
        // screen. It sits at a fixed y of 150 px, not at a proportion of the screen.
        float ratioInfoGhost = (float)110/750;
        float widthInfoGhost = measuredWidth;
        float heightInfoGhost = widthInfoGhost * ratioInfoGhost;
        relativelayout_spritInfo.getLayoutParams().height = (int)heightInfoGhost;
        relativelayout_spritInfo.getLayoutParams().width = (int)(widthInfoGhost);
        relativelayout_spritInfo.setX(0);
        relativelayout_spritInfo.setY(150);

        ImageView imageview_spritInfo1 = new ImageView(this);
        imageview_spritInfo1.setBackgroundColor(Color.TRANSPARENT);
        imageview_spritInfo1.setImageResource(R.drawable.spirit_info_new);
        imageview_spritInfo1.setAdjustViewBounds(true);
        relativelayout_spritInfo.addView(imageview_spritInfo1);
        imageview_spritInfo1.getLayoutParams().height = (int)heightInfoGhost;
        imageview_spritInfo1.getLayoutParams().width = (int)(widthInfoGhost);

        LinearLayout linearlayout_ghostInfo = new LinearLayout(this);
        linearlayout_ghostInfo.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout_ghostInfo.setBackgroundColor(Color.TRANSPARENT);

        // All three text views share this one params object, each with weight 1, so they split the
        // row equally. Any change to it affects all three.
        LinearLayout.LayoutParams param_textview = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param_textview.weight = 1;
        // The top margin of one eighth of the panel height pushes the text below the panel's top
        // edge.
        param_textview.setMargins(15, (int)(heightInfoGhost/8), 10, 0);

        textview_Type = new TextView(this);
        textview_Type.setTypeface(Typeface.MONOSPACE);
        textview_Type.setBackgroundColor(Color.TRANSPARENT);
        textview_Type.setTextColor(ContextCompat.getColor(this, R.color.color_info_ghost));
        textview_Type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textview_Type.setLayoutParams(param_textview);

        textview_Age = new TextView(this);
        textview_Age.setTypeface(Typeface.MONOSPACE);
        textview_Age.setBackgroundColor(Color.TRANSPARENT);
        textview_Age.setTextColor(ContextCompat.getColor(this, R.color.color_info_ghost));
        textview_Age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textview_Age.setLayoutParams(param_textview);

        textview_frequenceInfo = new TextView(this);
        textview_frequenceInfo.setTypeface(Typeface.MONOSPACE);
        textview_frequenceInfo.setBackgroundColor(Color.TRANSPARENT);
        textview_frequenceInfo.setTextColor(ContextCompat.getColor(this, R.color.color_info_ghost));
        textview_frequenceInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textview_frequenceInfo.setLayoutParams(param_textview);

        linearlayout_ghostInfo.addView(textview_Type);
        linearlayout_ghostInfo.addView(textview_Age);
        linearlayout_ghostInfo.addView(textview_frequenceInfo);
        relativelayout_spritInfo.addView(linearlayout_ghostInfo);
        linearlayout_ghostInfo.getLayoutParams().height = (int)(heightInfoGhost*0.7f);
        linearlayout_ghostInfo.getLayoutParams().width = (int)(widthInfoGhost);

        // Uses the same top and height as the translate button but spans the full width. It starts
        // hidden.
        textview_traductionCurrentWord = new TextView(this);
        textview_traductionCurrentWord.setTextColor(getResources().getColor(R.color.button_inapp));
        textview_traductionCurrentWord.setBackgroundColor(Color.TRANSPARENT);
        textview_traductionCurrentWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        textview_traductionCurrentWord.setGravity(Gravity.CENTER);
        this.framelayout_body.addView(textview_traductionCurrentWord);
        float marginTopTraductionCurrentWord 	= measuredHeight * 0.55f;
        textview_traductionCurrentWord.getLayoutParams().height = (int)heightTraduction;
        textview_traductionCurrentWord.getLayoutParams().width = (int)measuredWidth;
        textview_traductionCurrentWord.setX(0);
        textview_traductionCurrentWord.setY(marginTopTraductionCurrentWord);
        textview_traductionCurrentWord.setVisibility(View.GONE);

        // The histogram along the top, moved by TimerChart.
        cat_ghostObserverGraph = new CategorySeries("GhostObserver");
        // Twenty zero-valued categories give the chart a fixed bar count before TimerChart writes
        // any data.
        for (int i = 0; i < 20; i++) {
            cat_ghostObserverGraph.add("GhostObserver", 0);
        }
        seriesGhostObserverGraph = new XYMultipleSeriesDataset();
        seriesGhostObserverGraph.addSeries(cat_ghostObserverGraph.toXYSeries());
        graphHistogrammeTop = new GraphicalView(this, seriesGhostObserverGraph);
        this.framelayout_body.addView(graphHistogrammeTop);
        graphHistogrammeTop.getLayoutParams().height = (int)(measuredHeight * 0.08f);
        graphHistogrammeTop.getLayoutParams().width = (int)measuredWidth;

        // These views start hidden and are shown later by other code.
        relativelayout_traduction.setVisibility(View.GONE);
        imageview_ghostPoint.setVisibility(View.GONE);
        imageview_right_arrow.setVisibility(View.GONE);
        imageview_left_arrow.setVisibility(View.GONE);
        relativelayout_spritInfo.setVisibility(View.GONE);


        // A uniform random delay between GTG_POP_MIN and GTG_POP_MAX. A random value of 0.4 gives
        // 10000 + 0.4*5000 = 12000 ms.
        long time_pop_ghost = (long)(Math.random() * (GTG_POP_MAX - GTG_POP_MIN) + GTG_POP_MIN);
        // Each schedule is guarded separately. While a permission request is pending none of them
        // runs, and after a grant the restarted activity schedules them all.
        if(!timerIsCancel) {

            // A one-shot task. The field keeps the task so other code can reach it.
            t.schedule(timerNewGhost = new TimerNewGhost(this), time_pop_ghost);

        }
        if(!timerIsCancel) {

            t.schedule(timerSound = new TimerSound(this), 0);

        }
        if(!timerIsCancel) {

            // Steps the needle every 50 ms. The task is created here on the main thread, so its
            // Handler posts the rotation back to the main thread.
            t.schedule(new timerRadarNeedle(), 0, 50);

        }
        if(!timerIsCancel) {

            // The chart task repeats every 200 ms.
            t.schedule(timerChart = new TimerChart(this), 0, 200);

        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Billing results are forwarded to the in-app helper before the superclass handles them.
        MyApplication.inapp.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPurchaseFinishedListener(final boolean inappAlreadyBuy, final boolean inappBuyOk){

        super.onPurchaseFinishedListener(inappAlreadyBuy, inappBuyOk);
        // The already-bought check comes first, so it wins if both flags are true. When neither is
        // true, the purchase is reported as failed.
        if(inappAlreadyBuy ){

            new Alert(this, XML.getString("inapp_DejaBuyTitle"),  XML.getString("inapp_DejaBuy") ).show();

        }else if(inappBuyOk){

            new Alert(this, XML.getString("inapp_buyCompletTitle"),  XML.getString("inapp_buyComplet") ).show();

        }else{

            new Alert(this, XML.getString("inapp_errorBuyTitle"),  XML.getString("inapp_errorBuy") ).show();

        }

    }

    @Override
    public void buyInapp() {


        super.buyInapp();
        // The purchase starts only when billing is supported. Otherwise a warning alert is shown.
        if(MyApplication.inapp.billingSupported)
        {

            MyApplication.inapp.buyInapp("ghostdetector_traduction_ghost");

        }else{

            new Alert(this, XML.getString("inapp_warnPurchasesDisTitle"), XML.getString("inapp_warnPurchasesDis")).show();

        }

    }

    /**
     * Swings the fuel needle from minus a random bound up to plus that bound, one degree per tick,
     * then draws a new bound.
     */
    class timerRadarNeedle extends TimerTask{

        int angleAiguille;
        int angleAiguilleMax;
        int angleAiguilleMin;
        Handler handle = new Handler();

        timerRadarNeedle(){

            // The inner term lies in [-30, 30), and multiplying by another random value then
            // truncating toward zero gives an integer in -29..29. A bound of 20 makes a swing from
            // -20 to 20 that lasts 40 ticks, or 2 s at 50 ms per tick.
            angleAiguilleMax = (int)(Math.random()*(Math.random() * (60.0) + (AIGUILLE_MIN)));
            angleAiguilleMin = -angleAiguilleMax;
            angleAiguille = -angleAiguilleMax;

        }

        @Override
        public void run() {

            // When the drawn bound is zero or negative, the start value already meets it, so the
            // next tick draws a new bound.
            if(angleAiguille >= angleAiguilleMax){

                angleAiguilleMax = (int)(Math.random()*(Math.random() * (60.0) + (AIGUILLE_MIN)));
                angleAiguilleMin = -angleAiguilleMax;
                angleAiguille = -angleAiguilleMax;

            }
            angleAiguille++;

            // The view is rotated on the main thread. The post reads angleAiguille when it runs,
            // so it can show a later value than the one that was current when the post was made.
            handle.post(new Runnable(){
                @Override
                public void run() {

                    imageview_needle.setRotation(angleAiguille);

                }
            });

        }

    }
}
