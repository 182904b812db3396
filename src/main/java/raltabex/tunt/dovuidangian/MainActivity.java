/*
 * Runs the game's main menu: it binds four animated buttons, plays a click sound, and routes each
 * tap to starting a game, opening the high-score screen, quitting, or opening a web link in a
 * custom tab. onCreate maps the controls and starts their animations first. It then loads the
 * network helper, saved preferences and sound, records the app as open, and sets up a banner and
 * an interstitial ad. Start and Award both need a network connection, and Start also rebuilds the
 * local question database before running ExecuteQuestionList. Both quit paths write the app-closed
 * status before ending the process, and onDestroy releases the ad view and click player and clears
 * the cache.
 */
package raltabex.tunt.dovuidangian;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import raltabex.tunt.ads.AdsManagement;
import raltabex.tunt.ads.ManageInterstitialAds;
import raltabex.tunt.network.ManageNetwork;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
    private LinearLayout adContainerView;
    private AdView adView;
    ManageNetwork mngNetwork;
    ManageInterstitialAds mngInterAds;
    Animation animHelp;
    Animation animGamezop;
    Animation animFinish;
    Animation animStart;
    Animation animMainAwardbg;
    LocalParameters lcParas;
    MediaPlayer mpclick;
    MediaPlayerHandle mpHandle_mpclick;
    UserInfo userinfo;
    /**
     * The activity itself, used as the Context for helpers, dialogs, services and intents.
     */
    Context vContext = this;
    /**
     * Starting sound setting; SetSoundMusic overwrites it from the saved UserInfo when there is
     * one, and 0 means muted.
     */
    int vSound = ConstantDefinition.DEFAULT_SETTING_SOUND;

    /**
     * Derived from vSound and passed to the click player on every tap: true plays the sound, false
     * only pauses it.
     */
    boolean vSound_flag = true;
    private Handler adHandler = new Handler();
    private TimerTask adTimetask;
    private Timer adTimer;

    AdsManagement adsManagement;

    ImageView btAward;
    ImageView btAwardbg;
    ImageView btBd;
    ImageView btKt;
    ImageView btGamezop;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Controls are mapped before InitialIntentData, so the animations and the random Gamezop
        // image are in place before preferences and sound are loaded.
        mappingControls();
        InitialIntentData();
        if (lcParas == null) {
            lcParas = new LocalParameters(vContext);
        }
        // Marks the app as open; both quit dialogs write 0 here before ending the process.
        lcParas.saveAppOpenstatus(1);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
        });
        InitialAds();
        InitialInterstitialAds();
    }

    private void InitialAds() {
        adContainerView = findViewById(R.id.ad_view_container);
        // The banner view is built in code with its unit id from resources, placed in the layout
        // container, and then handed to AdsManagement.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_Banner_id));
        adContainerView.addView(adView);
        adsManagement = new AdsManagement(vContext, adView);

    }

    private void InitialInterstitialAds() {
        try {
            final String AD_UNIT_ID;
            AD_UNIT_ID = this.getResources().getString(R.string.interstitial_ad_unit_id);
            mngInterAds = new ManageInterstitialAds(vContext,AD_UNIT_ID);
            if (mngInterAds != null) {
                // Asks for an interstitial up front so that Dialog_Confirm_Quit has one to show;
                // any failure while setting this up is printed and ignored.
                mngInterAds.LoadAdIfNone();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void InitialIntentData() {

        mngNetwork = new ManageNetwork(
                vContext,
                vContext.getString(R.string.Dialog_Network_Title)
                , vContext.getString(R.string.Dialog_Network_Message)
                , vContext.getString(R.string.Dialog_Network_btnClose)
                , R.drawable.icon_dialog);

        //Parameters
        lcParas = new LocalParameters(vContext);
        // Saved preferences; if this yields null, SetSoundMusic keeps the default sound setting.
        userinfo = lcParas.getParasPreference();
        SetSoundMusic();
    }

    private void SetSoundMusic() {
        mpclick = MediaPlayer.create(this, R.raw.l1);
        mpHandle_mpclick = new MediaPlayerHandle(mpclick);
        vSound = ConstantDefinition.DEFAULT_SETTING_SOUND;
        if (userinfo != null) {
            vSound = userinfo.Sound;
        }

        // Any non-zero setting turns sound on; for example, a saved Sound of 2 still sets the flag
        // to true.
        if (vSound == 0) {
            vSound_flag = false;
        } else {
            vSound_flag = true;
        }
    }

    private void mappingControls() {
        btBd = findViewById(R.id.bt_Batdau);
        btAward = findViewById(R.id.btnmain_Award);
        btAwardbg = findViewById(R.id.btnmain_Awardbg);
        btKt = findViewById(R.id.bt_Ketthuc);
        btGamezop = findViewById(R.id.btnmain_gamezop);

        // The touch listeners add the press animation and return false, so the click listeners
        // below still receive the tap.
        btBd.setOnTouchListener(this);
        btAward.setOnTouchListener(this);
        btKt.setOnTouchListener(this);
        btGamezop.setOnTouchListener(this);

        btBd.setOnClickListener(this);
        btAward.setOnClickListener(this);
        btKt.setOnClickListener(this);
        btGamezop.setOnClickListener(this);

        ApplyAnimation();
        UpdateImage_Gamezop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (mpHandle_mpclick != null) {
            // Frees the click player created in SetSoundMusic; the handle must not be used after
            // this.
            mpHandle_mpclick.MediaPlayer_Release();
        }
        // Deletes the cache directory and asks for garbage collection before the activity goes
        // away.
        freeMemory();
        super.onDestroy();
    }

    /*Apply Animation*/
    protected void ApplyAnimation() {
        animFinish = AnimationUtils.loadAnimation(vContext, R.anim.main_btnkt_alpha);
        animStart = AnimationUtils.loadAnimation(vContext, R.anim.main_btnbd_alpha);
        animGamezop = AnimationUtils.loadAnimation(vContext, R.anim.main_btngamezop_alpha);
        animMainAwardbg = AnimationUtils.loadAnimation(vContext, R.anim.main_awardbg_scale);

        // Each animation is loaded from its own resource and started once; btAwardbg only animates
        // and has no listeners.
        btAwardbg.startAnimation(animMainAwardbg);
        btKt.startAnimation(animFinish);
        btBd.startAnimation(animStart);
        btGamezop.startAnimation(animGamezop);
    }

    //region Dialogs
    /*Confirm Dialog*/
    public void Dialog_Confirm_Quit() {
        // An interstitial is shown, if one is loaded, before the quit confirmation appears.
        if(mngInterAds != null)
        {
            mngInterAds.ShowInterstitial();
        }
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(vContext);
        alert.setTitle(getString(R.string.Dialog_Quit_Title));
        alert
                .setMessage(getString(R.string.Dialog_Quit_Message))
                .setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Quit_btnYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (lcParas == null) {
                                    lcParas = new LocalParameters(vContext);
                                }
                                // The closed status is written before finish and killProcess,
                                // because nothing after killProcess can be relied on to run.
                                lcParas.saveAppOpenstatus(0);
                                dialog.cancel();
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                                System.gc();
                            }
                        })
                .setNegativeButton(getString(R.string.Dialog_Quit_btnNo),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
        ;
        // show it
        android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed, so the user can leave this screen only through the quit or
        // navigation buttons.
        return;
    }

    /*Error Data Quit*/
    private void Dialog_Error_DataQuit(String MessageError) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(vContext);
        alert.setTitle(getString(R.string.Dialog_Warning_Title));
        alert
                .setMessage(MessageError)
                .setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnClose),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (lcParas == null) {
                                    lcParas = new LocalParameters(vContext);
                                }
                                // Same ending as the quit dialog: a data error records the app as
                                // closed and terminates the process, and the non-cancelable dialog
                                // offers no other way out.
                                lcParas.saveAppOpenstatus(0);
                                dialog.cancel();
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                                System.gc();
                            }
                        })

        ;
        // show it
        android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
        return;
    }
    //endregion

    @Override
    public void onClick(View v) {
        // The click sound runs for every tap before dispatch and follows the sound flag.
        mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
        int vid = v.getId();
        switch (vid) {

            case R.id.bt_Batdau:
                Perform_Start();
                break;
            case R.id.btnmain_Award:
                Perform_Award();
                break;
            case R.id.bt_Ketthuc:
                Perform_Quit();
                break;
            case R.id.btnmain_gamezop:
                Perform_OpenGameZop();
                break;

        }
    }

    private void Perform_Start() {
        // Without a connection, only the reminder dialog is shown and nothing else runs.
        if (!mngNetwork.isOnline()) {
            mngNetwork.ShowDialogRemindNetwork();
            return;
        }

        try {

            //Prepare Data
            DataManagement dataManagement = new DataManagement(vContext);
            // The local question database must be recreated before questions are fetched; if that
            // fails, the error dialog ends the app.
            if (dataManagement.CreateLocalData() == false) {
                Dialog_Error_DataQuit(getString(R.string.Error_Create_database));
                return;
            }

            // Question loading continues in ExecuteQuestionList; any exception from the steps
            // above is printed and swallowed.
            new ExecuteQuestionList(vContext).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void Perform_Award() {
        if (!mngNetwork.isOnline()) {
            mngNetwork.ShowDialogRemindNetwork();

            return;
        }

        Intent intent = new Intent(vContext, HighgradeActivity.class);
        // Passes Parent = 0 to HighgradeActivity; this activity then finishes and the in/out
        // transition is applied.
        intent.putExtra("Parent", 0);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in, R.anim.out);
    }

    private void Perform_Quit() {
        // The service is stopped if it is already running and then started again, so each quit
        // begins it anew before the confirmation dialog.
        if (DvdgRemService.isServiceRunning(vContext, DvdgRemService.class) == true) {
            vContext.stopService(new Intent(vContext, DvdgRemService.class));
        }
        vContext.startService(new Intent(vContext, DvdgRemService.class));
        Dialog_Confirm_Quit();
        return;
    }

    private void Perform_OpenGameZop() {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        final CustomTabsIntent customTabsIntent = builder.build();
        // The link comes from a string resource and opens in a Custom Tab rather than inside this
        // activity; no network check is made first.
        customTabsIntent.launchUrl(this, Uri.parse(vContext.getString(R.string.gamezop_id_link)));
    }

    private void UpdateImage_Gamezop() {
        // nextInt(5) returns 0 to 4, so one of the button images is picked at random each time the
        // controls are mapped.
        int vran = new Random().nextInt(5);
        switch (vran) {
            case 0:
                btGamezop.setImageResource(R.drawable.gamezop_btn_00);
                break;
            case 1:
                btGamezop.setImageResource(R.drawable.gamezop_btn_01);
                break;
            case 2:
                btGamezop.setImageResource(R.drawable.gamezop_btn_02);
                break;
            case 3:
                btGamezop.setImageResource(R.drawable.gamezop_btn_03);
                break;
            case 4:
                btGamezop.setImageResource(R.drawable.gamezop_btn_04);
                break;
            default:
                btGamezop.setImageResource(R.drawable.gamezop_btn_05);
                break;
        }
    }


    /**
     * Specified events are applied for each button
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int vid = v.getId();
        boolean actionflag = false;
        // Only ACTION_DOWN animates: a 100 ms pop from scale 1.0 to 1.2 and back, run on both axes
        // at once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (vid) {
                case R.id.bt_Batdau:
                case R.id.btnmain_Award:
                case R.id.bt_Ketthuc:
                case R.id.btnmain_gamezop:
                    actionflag = true;
                    break;
            }

            if (actionflag) {
                ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f, 1.0f).setDuration(100).start();
                ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f, 1.0f).setDuration(100).start();
            }
        }
        // Returning false leaves the event unconsumed, so normal click handling still fires.
        return false;

    }

    /**
     * Any exception while clearing the cache is ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: for a cache holding file a and folder b with file c, it removes a, then
     * c, then b, then the cache folder itself. The first failed deletion stops the walk and
     * returns false, and a null path or one that is neither file nor folder returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void freeMemory() {
        deleteCache(vContext);
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
