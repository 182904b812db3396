/*
 * Runs one round of a word puzzle: it shows a question, builds letter buttons from the question's
 * hint and empty slots for its answer, and lets the player fill the slots while a 60-second
 * CountDownTimer runs. Questions arrive as a parcelable list in the starting Intent; when the last
 * one is answered or skipped, ExecuteGetQuestionList fetches a new list over the network and
 * downloads its pictures. The grade is kept in LocalParameters: buying a letter or skipping a
 * question subtracts from it, a right answer adds the answer length, and a rewarded video can
 * refill it. A right answer waits three seconds, then opens AnswerActivity for result, and its
 * return moves on to the next question.
 */
package raltabex.tunt.dovuidangian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import raltabex.tunt.ads.ManageBannerAds;
import raltabex.tunt.image.ManagementImage;
import raltabex.tunt.mediaplayer.Cruisety;
import raltabex.tunt.network.ManageNetwork;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click and touch listener for the fixed buttons; the hint and slot buttons built
 * for each question get anonymous listeners instead. Most state lives in fields shared by the
 * question builders, the slot and hint listeners and the timer, so ShowQuestion, ShowHint and
 * CreateAnswer reset that state together whenever the question changes.
 */
public class CaudoActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener {

    // network
    ManageNetwork mngNetwork;
    /**
     * Alias for this activity, used wherever a Context is needed and, in ShowRewardedVideo, cast
     * back to Activity.
     */
    Context vContext = this;
    ManageBannerAds mngBannerAds;
    /**
     * Holds a loaded rewarded ad, or null while none is ready; it is cleared after the ad is
     * dismissed or fails to show, so each loaded ad is shown at most once.
     */
    RewardedAd mRewardedVideoAd;
    /**
     * Set only by CloseActivity and cleared by onResume; onDestroy releases the media players and
     * dismisses the progress dialog only while it is true.
     */
    boolean isDestroy = false;

    // main controls
    ImageView btGiupdo, btHelp, btNext, btSound, btGamezop;
    ImageView imgSea, imgSea1, imgTimer;
    TextView tvCaudo, tvGrade, tvTimer;
    /**
     * Hint rows and answer rows each hold up to six buttons, so index 0-5 goes to row 1, 6-11 to
     * row 2 and 12 onward to row 3.
     */
    LinearLayout ll_Hint1, ll_Hint2, ll_Hint3, ll_Ans1, ll_Ans2, ll_Ans3;
    /**
     * One entry per distinct hint letter, matched ignoring case, with the number of copies not yet
     * placed; after the shuffle an entry's id equals the view id of its hint button.
     */
    ArrayList<Hints> arrHintChar;
    /**
     * For each answer slot, the hint entry whose letter was placed there, or null when the slot is
     * empty or its letter was not found among the hints.
     */
    Hints[] arrAnswerChar;
    Animation hoathinh_result, hoathinh_error, hoathinh_help, hoathinh_btHelp;
    Animation hoathinh_Sea, hoathinh_Sea1;
    /**
     * flag_ghinhandiem decides whether a right answer earns points; it is set for each question
     * and cleared when the timer runs out. isDownGrade decides whether Next charges the grade: it
     * is false after an offline load failure and true again once a list loads.
     */
    boolean flag_ghinhandiem = true, isDownGrade = true;
    float density, tvCaudoSize;
    CountDownTimer mCountDownTimer;

    // data
    int vSoluongCau = 0;
    /**
     * The current question list, replaced by the Intent's list in InitialIntentData and by an
     * empty list in ExecuteGetQuestionList.onPreExecute before a download fills it; vSoluongCau
     * above holds its last index, which is size minus one.
     */
    ArrayList<Questions> lstQuestions;
    Questions curQuestion;
    /**
     * curQuestionAnswer is the expected answer, left empty when CreateAnswer fails. userAnswer has
     * one entry per answer letter: null until first filled, a letter once filled, and an empty
     * string after the player clears that slot.
     */
    String curQuestionAnswer = "", userAnswer[];
    Quanlycauhoi qlCauhoi;
    boolean vShowInterstitial = false;
    /**
     * curQuestion_index is the position in lstQuestions; indAns is the slot the next hint tap
     * fills; vUserCorrectAns counts right answers toward vAds_Maximum and restarts from zero when
     * it reaches it.
     */
    int curQuestion_index = 0, indAns = 0, vUserCorrectAns = 0;
    int vUserGrade = 0;
    /**
     * Grade cost of skipping a question and of one bought letter; ShowControls also uses them as
     * the thresholds for showing the Next and help buttons.
     */
    final int vMinusGrade_Quest_Default = ConstantDefinition.DEFAULT_MINUSGRADE_QUESTION;
    final int vMinusGrade_Char_Default = ConstantDefinition.DEFAULT_MINUSGRADE_CHAR;
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on the answer code.
     */
    final int vHelp_requestcode = ConstantDefinition.INTENT_REQUESTCODE_HELP,
            vAnswer_requestcode = ConstantDefinition.INTENT_REQUESTCODE_ANSWER;
    /**
     * vHelp_Times_Used counts letters bought for the current question and is reset by ShowQuestion
     * and by a help-time reward; SetHelpTimes recomputes the maximum on each help tap.
     */
    int vHelp_Times_Used = 0, vHelp_Times_Maximum = 3;
    /**
     * Buttons per row for hints and for slots; vAds_Maximum is how many right answers it takes to
     * set vShowInterstitial.
     */
    final int vButton_Maximum_Hint = 6, vButton_Maximum_Ans = 6,
            vAds_Maximum = 2;
    /**
     * Pixel sizes of the hint and slot buttons, taken from their background drawables and scaled
     * in GetMainControls_Size; they must be set before ShowHint and CreateAnswer build buttons.
     */
    int imgHint_Height, imgHint_Width, imgAnswer_Height, imgAnswer_Width;
    /**
     * False while a right answer is being shown, which silences the ten-second countdown cue and
     * the time-up sound; InitTimer sets it back to true.
     */
    boolean flag_Timer = true;

    // sounds
    MediaPlayer mp, mpclick, mp_mistakes, mpTimeup, mpCountdown;
    /**
     * Wrappers through which every start, pause, stop and release of the matching players goes;
     * MediaPlayer_Start is passed vSound_flag.
     */
    MediaPlayerHandle mpHandle_mp, mpHandle_mpclick, mpHandle_mpmistakes,
            mpHandle_Timeup, mpHandle_Countdown;
    /**
     * vSound_flag mirrors the saved sound setting. flag_newquestion is true from the return of
     * AnswerActivity until the next question is shown, so onResume does not restart the old
     * question's timer while a new list is loading.
     */
    boolean vSound_flag = true, vAns = true, flag_newquestion = false;
    // Set once a right answer has queued the answer screen, so a later check neither counts nor
    // queues it again; a new question clears it.
    boolean flag_answered = false;
    /**
     * Saved sound setting: 0 means off, any other value on.
     */
    int vSound;

    // params info and device
    LocalParameters lcParas;
    UserInfo userinfo;

    // Image management
    LinearLayout container;
    FlakeView flakeView;

    //threads
    ProgressDialog mProgressDialog;
    /**
     * Handler for the 3-second delays after a checked answer; a new one is made on each check, and
     * onDestroy clears its pending callbacks.
     */
    Handler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_caudo);

        // Views, sizes and animations must exist before InitialIntentData, because it may show the
        // first question at once and build its buttons from imgHint_Width and the other sizes.
        mappingControls();
        InitialIntentData();
        InitialSounds();
        // Starts loading a rewarded ad early so one may be ready when a reject dialog offers it.
        LoadRewardedVideoAd();
    }

    // initialize flake view, network, parameters and questions from intent
    private void InitialIntentData() {

        // initialize flakeView
        try {
            // The FlakeView is added to splash_container; a failure here is only logged and the
            // game goes on without it.
            flakeView = new FlakeView(this);
            if (flakeView != null) {
                container.addView(flakeView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // get parameters from intent
        try {
            // create manage network
            mngNetwork = new ManageNetwork(this,
                    vContext.getString(R.string.Dialog_Network_Title),
                    vContext.getString(R.string.Dialog_Network_Message),
                    vContext.getString(R.string.Dialog_Network_btnClose),
                    R.drawable.icon_dialog);

            // get default parameters
            lcParas = new LocalParameters(vContext);
            // Saved settings holding grade, sound and number of answered questions; ShowUserGrade
            // and HandleSounds fall back to defaults when this is null.
            userinfo = lcParas.getParasPreference();
            qlCauhoi = new Quanlycauhoi(this);
            lstQuestions = new ArrayList<>();

            // The starting Intent must carry a parcelable list under the key Questions. With no
            // extras at all the activity closes; with extras but no list, no question is shown.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                lstQuestions = bundle.getParcelableArrayList("Questions");
                if (lstQuestions != null) {
                    ShowQuestionFirstTime();
                }
            } else {
                CloseActivity();
            }
        } catch (Exception ex) {
            // Any failure during setup sends the player back to MainActivity.
            ex.printStackTrace();
            CloseActivity();
        }
    }

    private void InitialSounds() {
        try {
            // nextInt(2) gives 0 or 1, so each tune has an even chance before the month rule below
            // overrides it.
            int rd = new Random().nextInt(2);

            int main_sound = R.raw.lycaybong;
            if (rd < 1) { // 50% randomly choose Lycaybong
                main_sound = R.raw.lycaybong;
            } else { // 50% randomly choose Nhacxuan
                main_sound = R.raw.nhacxuan;
            }

            // January, February and December always play Nhacxuan
            Time now = new Time(Time.getCurrentTimezone());
            now.setToNow();
            if (now.month == 0 || now.month == 1 || now.month == 11) {
                main_sound = R.raw.nhacxuan;
            }

            // MediaPlayer.create returns null when it fails, which makes the next call throw and
            // closes the activity through the catch below.
            mp = MediaPlayer.create(this, main_sound);
            mp.setLooping(true);
            mp.setVolume(0.1f, 0.5f);
            mpHandle_mp = new MediaPlayerHandle(mp);

            mpclick = MediaPlayer.create(this, R.raw.l1); // Click
            mpHandle_mpclick = new MediaPlayerHandle(mpclick);

            mp_mistakes = MediaPlayer.create(this, R.raw.mistake); // mistake
            mpHandle_mpmistakes = new MediaPlayerHandle(mp_mistakes);

            mpTimeup = MediaPlayer.create(this, R.raw.gameover); // Gameover
            mpHandle_Timeup = new MediaPlayerHandle(mpTimeup);

            mpCountdown = MediaPlayer.create(this, R.raw.coundown10s); // Countdown
            mpHandle_Countdown = new MediaPlayerHandle(mpCountdown);

            // handle mp sound
            HandleSounds();
        } catch (Exception ex) {
            ex.printStackTrace();
            CloseActivity();
        }
    }

    /**
     * Loads the animations; btHelp and the two sea images start animating now, while the result,
     * error and help animations are kept for CheckUserAnswer and ShowHelp.
     */
    private void InitialAnimation() {
        // load animations
        hoathinh_result = AnimationUtils.loadAnimation(vContext,
                R.anim.rotate_result);
        hoathinh_error = AnimationUtils
                .loadAnimation(vContext, R.anim.rotate_error);
        hoathinh_help = AnimationUtils
                .loadAnimation(vContext, R.anim.rotate_help);
        hoathinh_btHelp = AnimationUtils.loadAnimation(vContext,
                R.anim.main_help_rotate);
        btHelp.startAnimation(hoathinh_btHelp);

        hoathinh_Sea = AnimationUtils.loadAnimation(vContext,
                R.anim.caudo_see_scale);
        imgSea.startAnimation(hoathinh_Sea);

        hoathinh_Sea1 = AnimationUtils.loadAnimation(vContext,
                R.anim.caudo_see_scale1);
        imgSea1.startAnimation(hoathinh_Sea1);
    }

    // map all controls of activity_caudo activity
    private void mappingControls() {
        imgSea = findViewById(R.id.imgsea);
        imgSea1 = findViewById(R.id.imgsea1);
        imgTimer = findViewById(R.id.imgTimer);
        tvTimer = findViewById(R.id.timer);
        tvCaudo = findViewById(R.id.tvQuestion);
        tvGrade = findViewById(R.id.tvDiem);
        btGiupdo = findViewById(R.id.imgHelp_Question);
        btHelp = findViewById(R.id.btHelp);
        btSound = findViewById(R.id.btSound);
        btNext = findViewById(R.id.btNext);
        btGamezop = findViewById(R.id.btn_gamezop);
        ll_Hint1 = findViewById(R.id.llHint1);
        ll_Hint2 = findViewById(R.id.llHint2);
        ll_Hint3 = findViewById(R.id.llHint3);
        ll_Ans1 = findViewById(R.id.llAnswer1);
        ll_Ans2 = findViewById(R.id.llAnswer2);
        ll_Ans3 = findViewById(R.id.llAnswer3);
        container = findViewById(R.id.splash_container);

        // assign event
        btGiupdo.setOnTouchListener(this);
        // A touch gives each button a pulse in onTouch, which returns false so the click listeners
        // below still fire.
        btNext.setOnTouchListener(this);
        btSound.setOnTouchListener(this);
        btHelp.setOnTouchListener(this);
        btGamezop.setOnTouchListener(this);

        btSound.setOnClickListener(this);
        btGiupdo.setOnClickListener(this);
        btNext.setOnClickListener(this);
        btHelp.setOnClickListener(this);
        btGamezop.setOnClickListener(this);

        // Picks a banner image for btGamezop at random each time the screen is built.
        UpdateImage_Gamezop();

        // load font
        Typeface mTypefaceEvent = Typeface.createFromAsset(getAssets(),
                "fonts/amazone.ttf");
        tvCaudo.setTypeface(mTypefaceEvent);

        // Must run after tvCaudo is found and its font is set, since it reads and enlarges
        // tvCaudo's text size.
        GetMainControls_Size();
        InitialAnimation();
    }

    private void UpdateImage_Gamezop() {
        Random rd = new Random();
        // nextInt(5) yields 0 to 4, and 0 falls to the default image.
        int ranInd = rd.nextInt(5);
        switch (ranInd) {
            case 1:
                btGamezop.setImageResource(R.drawable.gamezop_banner_01);
                break;
            case 2:
                btGamezop.setImageResource(R.drawable.gamezop_banner_02);
                break;
            case 3:
                btGamezop.setImageResource(R.drawable.gamezop_banner_03);
                break;
            case 4:
                btGamezop.setImageResource(R.drawable.gamezop_banner_04);
                break;
            case 5:
                btGamezop.setImageResource(R.drawable.gamezop_banner_05);
                break;
            default:
                btGamezop.setImageResource(R.drawable.gamezop_banner_00);
                break;
        }
    }

    private void StartGame() {
        if (mRewardedVideoAd != null) {
            LoadRewardedVideoAd();
        }
    }

    private void LoadRewardedVideoAd() {
        String Reward_ID = getResources().getString(R.string.ad_Reward_id);

        // Requests a new ad only while none is held, so calls made while one is loaded do nothing.
        if (mRewardedVideoAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(vContext, Reward_ID, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            Log.d("Ads", loadAdError.getMessage());
                            mRewardedVideoAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mRewardedVideoAd = rewardedAd;
                            Log.d("Ads", "onAdLoaded");
                        }
                    });
        }
    }

    /**
     * Shows the loaded ad, or only logs when none is ready; in that case the mode flags set by the
     * calling dialog stay set until the next reward clears them.
     */
    private void ShowRewardedVideo() {
        if (mRewardedVideoAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }

        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("Ads", "onAdShowedFullScreenContent");
                Toast.makeText(vContext, "onAdShowedFullScreenContent", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d("Ads", "onAdFailedToShowFullScreenContent");
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mRewardedVideoAd = null;
                Toast.makeText(vContext, "onAdFailedToShowFullScreenContent", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mRewardedVideoAd = null;
                Log.d("Ads", "onAdDismissedFullScreenContent");
                Toast.makeText(vContext, "onAdDismissedFullScreenContent", Toast.LENGTH_SHORT).show();

                // Preload the next video ad.
                LoadRewardedVideoAd();
            }
        });

        // The reward listener is what credits the player; closing the ad without earning leaves
        // the grade and the mode flags unchanged.
        mRewardedVideoAd.show((Activity) vContext, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                AddCoinsonRewarded(rewardItem);
            }
        });
    }

    /**
     * Entry point for each new list: refreshes the grade display and buttons, then shows index 0.
     * An empty list makes vSoluongCau -1, and ShowQuestion(0) then fails and leads to the quit
     * dialog.
     */
    private void ShowQuestionFirstTime() {
        ShowUserGrade();

        vSoluongCau = lstQuestions.size() - 1;
        curQuestion_index = 0;
        // A new list's first question is new too, so onResume restarts its timer again.
        flag_newquestion = false;
        boolean flag = ShowQuestion(curQuestion_index);
        if (flag == false) {
            Dialog_Error_DataQuit(getString(R.string.Error_Load_question));
        }
    }

    // handle activity for result after Answer activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the answer screen's return is handled here; it arrives before onResume, so
        // flag_newquestion is already settled when onResume checks it.
        if (requestCode == vAnswer_requestcode) {
            ProcessActivityResult_Answer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks a new question as pending, reloads the grade saved by ShowAnswer and advances. If the
     * list is used up this starts a download and flag_newquestion stays true, which keeps onResume
     * from restarting the finished question's timer.
     */
    private void ProcessActivityResult_Answer() {
        flag_newquestion = true;
        ShowUserGrade();
        ProcessNextQuestion();
    }

    // assign process for resume
    @Override
    protected void onResume() {
        // A screen that comes back to the front is not closing, so the release in onDestroy is
        // disarmed again.
        isDestroy = false;
        super.onResume();
        if (flakeView != null) {
            flakeView.resume();
        }
        if (mpHandle_mp != null) {
            mpHandle_mp.MediaPlayer_Start(vSound_flag);
        }
        // CountDownTimer.start begins the full 60 seconds again, so coming back from another
        // screen gives the current question a fresh minute instead of resuming the old count.
        if (flag_newquestion == false) {
            if (mCountDownTimer != null) {
                mCountDownTimer.start();
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the timer and the sounds while the screen is hidden; onResume starts the timer and
        // the tune again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (mpHandle_Countdown != null) {
            mpHandle_Countdown.MediaPlayer_Pause();
        }

        if (mpHandle_mp != null) {
            mpHandle_mp.MediaPlayer_Pause();
        }

        super.onPause();
        if (flakeView != null) {
            flakeView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled on every destroy so no tick or finish runs afterwards.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Players are released and the progress dialog is dismissed only when the activity closed
        // itself through CloseActivity.
        if (isDestroy) {
            if (mpHandle_mp != null) {
                mpHandle_mp.MediaPlayer_Stop();
                mpHandle_mp.MediaPlayer_Release();
            }

            if (mpHandle_Countdown != null) {
                mpHandle_Countdown.MediaPlayer_Stop();
                mpHandle_Countdown.MediaPlayer_Release();
            }

            if (mpHandle_mpclick != null) {
                mpHandle_mpclick.MediaPlayer_Release();
            }
            if (mpHandle_mpmistakes != null) {
                mpHandle_mpmistakes.MediaPlayer_Release();
            }

            if (mpHandle_Timeup != null) {
                mpHandle_Timeup.MediaPlayer_Stop();
                mpHandle_Timeup.MediaPlayer_Release();
            }
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        }

        if (flakeView != null) {
            flakeView.destroyDrawingCache();
            flakeView = null;
        }

        // Drops runnables still pending on the current handlers, such as a delayed ShowAnswer
        // posted by the last answer check.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }

        if (mRunnable != null) {
            mRunnable = null;
        }

        super.onDestroy();
        System.gc();

    }

    @Override
    public void onBackPressed() {
        // Back plays the click and leaves through CloseActivity, which reopens MainActivity.
        mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
        CloseActivity();
    }

    /**
     * Every exit goes through here: it arms isDestroy, opens MainActivity, finishes this screen,
     * and sets the transition after finish so it applies to this close.
     */
    private void CloseActivity() {
        isDestroy = true;
        startActivity(new Intent(vContext, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.in, R.anim.out);
    }

    // show current Grade on screen
    private void ShowUserGrade() {
        // Reads the grade back from preferences, or uses the default when nothing is saved, so
        // vUserGrade always ends equal to the value shown.
        if (lcParas == null) {
            lcParas = new LocalParameters(vContext);
        }
        userinfo = lcParas.getParasPreference();

        if (userinfo != null) {
            vUserGrade = userinfo.Grade;
            tvGrade.setText(vUserGrade + "");
        } else {
            vUserGrade = ConstantDefinition.DEFAULT_SETTING_GRADE;
            tvGrade.setText(vUserGrade + "");
        }

        // The help and Next buttons follow the new grade, but only upward: ShowControls(true)
        // never hides them.
        ShowControls(true);
    }

    // update current Grade on screen
    private void UpdateUserGrade(int aUserGrade) {
        // Saves first, then ShowUserGrade reloads from preferences, so the shown and in-memory
        // grade are the saved value.
        if (lcParas == null) {
            lcParas = new LocalParameters(vContext);
        }
        vUserGrade = aUserGrade;
        lcParas.saveGradePreference(vUserGrade);

        ShowUserGrade();
    }

    /**
     * Button sizes are the intrinsic sizes of the bhint and banswer backgrounds times the screen
     * density clamped to 1.0-1.75. For density 3.0 the scale is 1.75, so a 40 px drawable becomes
     * 70 px; density 0.75 keeps scale 1.0.
     */
    private void GetMainControls_Size() {
        // hint button
        Drawable drawHint = getResources().getDrawable(R.drawable.bhint);
        imgHint_Width = drawHint.getIntrinsicWidth();
        imgHint_Height = drawHint.getIntrinsicHeight();

        // answer button
        Drawable drawAnswer = getResources().getDrawable(R.drawable.banswer);
        imgAnswer_Width = drawAnswer.getIntrinsicWidth();
        imgAnswer_Height = drawAnswer.getIntrinsicHeight();

        // tvCaudo
        float density = getResources().getDisplayMetrics().density;
        // getTextSize is in pixels; dividing by density gives the value in the unit
        // setTextSize(float) takes, so adding 4 enlarges the text by 4 without scaling it by
        // density a second time.
        tvCaudoSize = tvCaudo.getTextSize() / density;
        tvCaudoSize = tvCaudoSize + 4;
        tvCaudo.setTextSize(tvCaudoSize);
        float mscale = 1.0f;
        if (density <= 1.0f) {
            mscale = 1.0f;
        } else if (density >= 1.75) {
            mscale = 1.75f;
        } else {
            mscale = density;
        }

        imgHint_Width = (int) (imgHint_Width * mscale);
        imgHint_Height = (int) (imgHint_Height * mscale);
        imgAnswer_Width = (int) (imgAnswer_Width * mscale);
        imgAnswer_Height = (int) (imgAnswer_Height * mscale);
    }

    /**
     * Shows the question at temp_index and resets per-question state, then builds hints, slots and
     * timer in that order, each only if the step before succeeded. Returns false on any exception,
     * including an index outside the list, and both callers then quit through an error dialog.
     */
    public boolean ShowQuestion(int temp_index) {
        boolean flag = false;
        curQuestion = new Questions();

        try {
            curQuestion = lstQuestions.get(temp_index);
            if (curQuestion != null) {
                tvCaudo.setText(curQuestion.Question);
                vHelp_Times_Used = 0;
                flag_ghinhandiem = true;
                flag_answered = false;

                flag = ShowHint();
                if (flag) {
                    flag = CreateAnswer();
                    if (flag) {
                        InitTimer();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return flag;
    }

    // find hint char in hint list and update char
    public Hints UpdateHintCharCount(String temp_hint) {
        Hints oldHint = null;
        for (Hints item : arrHintChar) {
            if (item.CharHint.equalsIgnoreCase(temp_hint)) {
                item.CharCount++;
                oldHint = item;
                break;
            }
        }

        return oldHint;
    }

    // find hint char in hint list and update char
    public Hints UpdateCharCount(String temp_hint) {
        Hints oldHint = null;
        for (Hints item : arrHintChar) {
            if (item.CharHint.equalsIgnoreCase(temp_hint)) {
                item.CharCount--;
                if (item.CharCount < 0) {
                    item.CharCount = 0;
                }
                oldHint = item;
                break;
            }
        }

        return oldHint;
    }

    // show input hint to screen
    public boolean ShowHint() {
        try {
            char[] arr_hint = curQuestion.Hint.toCharArray();
            // Sorting puts equal letters next to each other; uppercase sorts before lowercase, so
            // when both cases occur the button shows the uppercase letter.
            Arrays.sort(arr_hint, 0, arr_hint.length);

            arrHintChar = new ArrayList<>();
            for (Hints item : arrHintChar) {
                arrHintChar.remove(item);
            }

            boolean isNewChar = false;
            int nextId = 0;
            for (int i = 0; i < arr_hint.length; i++) {
                String charHint = Character.toString(arr_hint[i]);
                isNewChar = true;
                for (Hints item : arrHintChar) {
                    if (item.CharHint.equalsIgnoreCase(charHint)) {
                        isNewChar = false;
                        item.CharCount++;
                    }
                }
                if (isNewChar) {
                    Hints item = new Hints();
                    item.id = nextId;
                    item.CharHint = Character.toString(arr_hint[i]);
                    item.CharCount = 1;
                    arrHintChar.add(item);
                    nextId++;
                }
            }

            // After the shuffle, ids are renumbered to list positions so each entry's id matches
            // its button's view id and row, which ShowHelp and the slot listener use to find the
            // button.
            Collections.shuffle(arrHintChar, new Random());
            for (int i = 0; i < arrHintChar.size(); i++) {
                arrHintChar.get(i).id = i;
            }

            // Rows start hidden and are shown only when a button is added to them;
            // ResetLayout_Hint_Answer has emptied them when moving on from an earlier question.
            ll_Hint1.setVisibility(View.GONE);
            ll_Hint2.setVisibility(View.GONE);
            ll_Hint3.setVisibility(View.GONE);

            for (int i = 0; i < arrHintChar.size(); i++) {
                TextView btnHint = new TextView(vContext);
                String hintChar = arrHintChar.get(i).CharHint;
                btnHint.setLayoutParams(new LinearLayout.LayoutParams(
                        imgHint_Width, imgHint_Height));
                btnHint.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.CENTER_HORIZONTAL);
                // Hint and slot buttons both use ids 0, 1, 2 and so on, so lookups must search
                // inside the right row group and never the whole window.
                btnHint.setId(i);
                btnHint.setText(hintChar);
                btnHint.setTextAppearance(vContext,
                        android.R.style.TextAppearance_Medium);
                btnHint.setTypeface(null, Typeface.BOLD);
                btnHint.setBackground(getResources().getDrawable(
                        R.drawable.bhint));
                // Pulse on press; returning false lets the click listener run.
                btnHint.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ObjectAnimator scaleDown = ObjectAnimator
                                        .ofFloat(
                                                view,
                                                "scaleX",
                                                new float[]{1.0f, 1.2f, 1.0f});
                                scaleDown.setDuration(100);
                                scaleDown.start();
                                ObjectAnimator scaleDownY = ObjectAnimator
                                        .ofFloat(
                                                view,
                                                "scaleY",
                                                new float[]{1.0f, 1.2f, 1.0f});
                                scaleDownY.setDuration(100);
                                scaleDownY.start();
                                break;
                        }
                        return false;
                    }
                });

                btnHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
                        TextView tv = (TextView) v;
                        // When indAns is at or past the answer length, as with an empty answer,
                        // the tap only shows the help-action dialog.
                        if (indAns >= curQuestionAnswer.length()) {
                            Dialog_Help_ActionRequest();
                        } else {
                            String hintChar = tv.getText().toString();
                            TextView txtCur;

                            ViewGroup vgAns1 = findViewById(R.id.llAnswer1);
                            ViewGroup vgAns2 = findViewById(R.id.llAnswer2);
                            ViewGroup vgAns3 = findViewById(R.id.llAnswer3);

                            // indAns picks the row the same way the buttons were placed: 0-5 in
                            // row 1, 6-11 (6 << 1 is 12) in row 2, the rest in row 3.
                            if (indAns < vButton_Maximum_Ans) {
                                vgAns1.setVisibility(View.VISIBLE);
                                txtCur = vgAns1.findViewById(indAns);
                            } else if (indAns < (vButton_Maximum_Ans << 1)) {
                                vgAns2.setVisibility(View.VISIBLE);
                                txtCur = vgAns2.findViewById(indAns);
                            } else {
                                vgAns3.setVisibility(View.VISIBLE);
                                txtCur = vgAns3.findViewById(indAns);
                            }

                            // if the answer slot is empty, fill it
                            if (txtCur.getText().toString()
                                    .equalsIgnoreCase("")) {
                                // Only an empty slot is filled. When every slot is full,
                                // FindNextPosition leaves indAns on the last slot filled, so
                                // further taps find it occupied and do nothing.
                                txtCur.setText(hintChar);
                                txtCur.setTextColor(Color.BLACK);
                                userAnswer[indAns] = hintChar;
                                Hints item = UpdateCharCount(hintChar);
                                arrAnswerChar[indAns] = item;

                                FindNextPosition();
                                // The hint button hides once its letter has no copies left, and it
                                // reappears when a slot holding that letter is cleared.
                                if (item.CharCount == 0) {
                                    tv.setVisibility(View.INVISIBLE);
                                }
                                // The answer is checked after every placement, so a full wrong
                                // answer marks its wrong slots at once.
                                CheckUserAnswer();

                            }
                        }

                    }
                });

                if (i < vButton_Maximum_Hint) {
                    ll_Hint1.setVisibility(View.VISIBLE);
                    ll_Hint1.addView(btnHint);
                } else {
                    if (i < (vButton_Maximum_Hint << 1)) {
                        ll_Hint2.setVisibility(View.VISIBLE);
                        ll_Hint2.addView(btnHint);
                    } else {
                        ll_Hint3.setVisibility(View.VISIBLE);
                        ll_Hint3.addView(btnHint);
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Buys one letter: finds the first empty slot whose correct letter still has a copy in the
     * pool, places that letter, charges vMinusGrade_Char_Default and checks the answer. Example:
     * answer CAT with C in slot 0 and one A left puts A in slot 1. A slot whose letter is used up,
     * for instance by a wrong placement elsewhere, is skipped.
     */
    public void ShowHelp() {

        String tempAnswer = curQuestionAnswer;

        // With no answer set up, falls back to the question's own answer.
        if (tempAnswer.compareToIgnoreCase("") == 0) {
            try {
                tempAnswer = curQuestion.Answer;
            } catch (Exception ex) {
                tempAnswer = curQuestionAnswer;
            }
        }

        char[] arr_ans = tempAnswer.toCharArray();

        int nSize = 0;
        String temp_char = "";
        if (userAnswer != null) {
            // nSize is the last slot index; with no slots the loop below does not run.
            nSize = userAnswer.length - 1;
        }

        // flag: an empty slot whose char is still available was found
        // flagfind: the last checked slot was filled or its char is used up
        boolean flag = false, flagfind = false;
        for (int i = 0; i <= nSize; i++) {
            if (flag) {
                break;
            }
            // An empty slot stays chosen unless the pool shows its letter at zero copies; then
            // flag drops and the search moves on. A letter missing from the pool keeps the slot
            // chosen, and UpdateCharCount then returns null.
            if (userAnswer[i] == null
                    || userAnswer[i].equalsIgnoreCase("")) {
                flag = true;
                indAns = i;
                temp_char = Character.toString(arr_ans[i]);
                flagfind = false;
                for (Hints item : arrHintChar) {
                    if (item.CharHint.equalsIgnoreCase(temp_char)
                            && item.CharCount <= 0) {
                        flag = false;
                        flagfind = true;
                    }
                }
            } else {
                flagfind = true;
            }
        }

        if (flag) {
            ViewGroup vgAns1 = findViewById(R.id.llAnswer1);
            ViewGroup vgAns2 = findViewById(R.id.llAnswer2);
            ViewGroup vgAns3 = findViewById(R.id.llAnswer3);

            TextView txtCur;
            if (indAns < vButton_Maximum_Ans) {
                txtCur = vgAns1.findViewById(indAns);
            } else if (indAns < (vButton_Maximum_Ans << 1)) {
                txtCur = vgAns2.findViewById(indAns);
            } else {
                txtCur = vgAns3.findViewById(indAns);
            }

            txtCur.startAnimation(hoathinh_help);
            txtCur.setText(temp_char);
            txtCur.setTextColor(Color.BLACK);
            userAnswer[indAns] = temp_char;
            Hints currentHint = UpdateCharCount(temp_char);
            arrAnswerChar[indAns] = currentHint;
            FindNextPosition();

            // The hint button is looked up by entry id inside the row that id falls in, then shown
            // or hidden by its remaining count.
            if (currentHint != null) {
                ViewGroup hvgAns1 = findViewById(R.id.llHint1);
                ViewGroup hvgAns2 = findViewById(R.id.llHint2);
                ViewGroup hvgAns3 = findViewById(R.id.llHint3);
                TextView txtHint;
                if (currentHint.id < vButton_Maximum_Hint) {
                    txtHint = hvgAns1.findViewById(currentHint.id);
                } else if (currentHint.id < (vButton_Maximum_Hint << 1)) {
                    txtHint = hvgAns2.findViewById(currentHint.id);
                } else {
                    txtHint = hvgAns3.findViewById(currentHint.id);
                }
                if (currentHint.CharCount > 0) {
                    txtHint.setVisibility(View.VISIBLE);
                } else {
                    txtHint.setVisibility(View.INVISIBLE);
                }
            }

            // Each bought letter counts toward vHelp_Times_Maximum and costs grade, saved at once
            // through UpdateUserGrade.
            vHelp_Times_Used++;
            vUserGrade = vUserGrade - vMinusGrade_Char_Default;
            UpdateUserGrade(vUserGrade);

            CheckUserAnswer();

        } else {
            // No slot could take a letter: if the last slot checked was full or its letter used
            // up, the action-request dialog shows and the answer is checked; the no-data dialog
            // shows only when there were no slots to check.
            if (flagfind) {
                Dialog_Help_ActionRequest();
                CheckUserAnswer();
            } else {
                Dialog_Help_Nodata();
            }
        }
    }

    /**
     * Moves indAns to the first slot that is null or empty; when every slot is filled, indAns
     * keeps its current value.
     */
    public void FindNextPosition() {
        boolean flag = false;
        for (int i = 0; i < userAnswer.length; i++) {
            if (flag) {
                break;
            }

            if (userAnswer[i] == null) {
                flag = true;
                indAns = i;
            } else if (userAnswer[i].equalsIgnoreCase("")) {
                flag = true;
                indAns = i;
            }
        }
    }

    /**
     * Builds one empty slot button per answer letter and new userAnswer and arrAnswerChar arrays
     * of the same length, then sets indAns to slot 0. On failure, such as a null answer,
     * curQuestionAnswer becomes empty, the help button is hidden and false is returned.
     */
    public boolean CreateAnswer() {
        boolean flagOk = false;
        curQuestionAnswer = "";
        ll_Ans1.setVisibility(View.GONE);
        ll_Ans1.setVisibility(View.GONE);
        ll_Ans1.setVisibility(View.GONE);
        try {
            curQuestionAnswer = curQuestion.Answer;
            char[] arr_Ans = curQuestionAnswer.toCharArray();
            userAnswer = new String[arr_Ans.length];
            arrAnswerChar = new Hints[arr_Ans.length];
            for (int i = 0; i < arr_Ans.length; i++) {
                TextView btn = new TextView(vContext);
                btn.setLayoutParams(new LinearLayout.LayoutParams(
                        imgAnswer_Width, imgAnswer_Height));
                btn.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.CENTER_HORIZONTAL);
                // A slot's view id equals its index in userAnswer, and its row is chosen from that
                // index the same way as for hint buttons.
                btn.setId(i);
                btn.setTextColor(Color.BLACK);
                btn.setTextAppearance(vContext,
                        android.R.style.TextAppearance_Medium);
                btn.setTypeface(null, Typeface.BOLD);
                btn.setText("");
                btn.setBackground(getResources().getDrawable(R.drawable.banswer));
                btn.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ObjectAnimator scaleDown = ObjectAnimator
                                        .ofFloat(
                                                view,
                                                "scaleX",
                                                new float[]{1.0f, 1.2f, 1.0f});
                                scaleDown.setDuration(100);
                                scaleDown.start();
                                ObjectAnimator scaleDownY = ObjectAnimator
                                        .ofFloat(
                                                view,
                                                "scaleY",
                                                new float[]{1.0f, 1.2f, 1.0f});
                                scaleDownY.setDuration(100);
                                scaleDownY.start();
                                break;
                        }
                        return false;
                    }
                });
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
                        // Tapping any slot, even an empty one, moves the cursor there, so the next
                        // hint tap fills this slot.
                        indAns = v.getId();

                        TextView tv = (TextView) v;

                        String setHintChar = tv.getText().toString();
                        try {
                            // Clearing a filled slot stores an empty string rather than null and
                            // gives the letter back to the pool so its hint button can show again.
                            if (!setHintChar.equalsIgnoreCase("")) {
                                tv.setText("");
                                userAnswer[indAns] = "";
                                arrAnswerChar[indAns] = null;
                                Hints item = UpdateHintCharCount(setHintChar);

                                if (item != null) {
                                    ViewGroup vgAns1 = findViewById(R.id.llHint1);
                                    ViewGroup vgAns2 = findViewById(R.id.llHint2);
                                    ViewGroup vgAns3 = findViewById(R.id.llHint3);
                                    TextView txtCur;
                                    // vButton_Maximum_Ans equals vButton_Maximum_Hint, both 6, so
                                    // this finds the same hint row ShowHint placed the button in.
                                    if (item.id < vButton_Maximum_Ans) {
                                        txtCur = vgAns1.findViewById(item.id);
                                    } else if (item.id < (vButton_Maximum_Ans << 1)) {
                                        txtCur = vgAns2.findViewById(item.id);
                                    } else {
                                        txtCur = vgAns3.findViewById(item.id);
                                    }

                                    if (txtCur != null) {
                                        if (item.CharCount > 0) {
                                            txtCur.setVisibility(View.VISIBLE);
                                        } else {
                                            txtCur.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                if (i < vButton_Maximum_Ans) {
                    ll_Ans1.setVisibility(View.VISIBLE);
                    ll_Ans1.addView(btn);
                } else {
                    if (i < (vButton_Maximum_Ans << 1)) {
                        ll_Ans2.setVisibility(View.VISIBLE);
                        ll_Ans2.addView(btn);
                    } else {
                        ll_Ans3.setVisibility(View.VISIBLE);
                        ll_Ans3.addView(btn);
                    }

                }
            }
            flagOk = true;
        } catch (Exception ex) {
            curQuestionAnswer = "";
            // With no answer there is nothing to buy letters for, so the help button and its
            // animation are removed.
            btHelp.setVisibility(View.GONE);
            btHelp.setAnimation(null);
            btHelp.invalidate();
            indAns = 0;
            return false;
        }

        indAns = 0;
        return flagOk;
    }

    /**
     * Joins the slots and compares them with the answer ignoring case. On the first match for a
     * question it counts toward vUserCorrectAns, animates every slot and runs ShowAnswer 3 seconds
     * later; later calls just return true. When the joined text has the answer's length but
     * differs, each wrong slot turns red and plays the mistake sound.
     */
    public boolean CheckUserAnswer() {
        ViewGroup vgAns1 = findViewById(R.id.llAnswer1);
        ViewGroup vgAns2 = findViewById(R.id.llAnswer2);
        ViewGroup vgAns3 = findViewById(R.id.llAnswer3);
        String tempAnswer = curQuestionAnswer;

        if (tempAnswer.compareToIgnoreCase("") == 0) {
            try {
                tempAnswer = curQuestion.Answer;
            } catch (Exception ex) {
                tempAnswer = curQuestionAnswer;
            }
        }

        char[] arr_ans = tempAnswer.toCharArray();
        boolean flag = false;

        String tempAns = "";
        try {
            // A slot never filled adds the text null and a cleared slot adds nothing, and the
            // match and length checks below see that joined text.
            for (int i = 0; i < userAnswer.length; i++) {
                tempAns = tempAns + userAnswer[i];
            }

            if (tempAns.compareToIgnoreCase(curQuestionAnswer) == 0) {
                flag = true;
                if (flag_answered) {
                    return flag;
                }
                flag_answered = true;
                vUserCorrectAns++;
            }

            if (flag) {
                // animate the correct answer, then show it
                try {
                    TextView mtxtview;
                    for (int i = 0; i < userAnswer.length; i++) {

                        if (i < vButton_Maximum_Ans) {
                            mtxtview = vgAns1.findViewById(i);
                        } else {
                            if (i < (vButton_Maximum_Ans << 1)) {
                                mtxtview = vgAns2.findViewById(i);
                            } else {
                                mtxtview = vgAns3.findViewById(i);
                            }
                        }
                        mtxtview.startAnimation(hoathinh_result);
                    }

                    // ShowAnswer runs 3000 ms later, after the result animation has started on
                    // every slot; onDestroy clears this handler's pending call.
                    myHandler = new Handler();
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Actions to do after 3 seconds
                            ShowAnswer();
                        }
                    }, 3000);
                } catch (Exception ex) {

                }

            } else {
                // Example: answer CAT filled as CTA has the same length, so slots 1 and 2 turn red
                // and play the mistake sound while slot 0 stays black.
                if (tempAns.length() == arr_ans.length) {

                    // show animation for error answer
                    TextView mtxtview;
                    for (int i = 0; i < userAnswer.length; i++) {
                        if (i < vButton_Maximum_Ans) {
                            mtxtview = vgAns1.findViewById(i);
                        } else {
                            if (i < (vButton_Maximum_Ans << 1)) {
                                mtxtview = vgAns2.findViewById(i);
                            } else {
                                mtxtview = vgAns3.findViewById(i);
                            }
                        }

                        String tempValue = mtxtview.getText().toString();
                        if (!tempValue
                                .equalsIgnoreCase(Character.toString(arr_ans[i]))) {
                            mtxtview.setTextColor(Color.RED);
                            mtxtview.startAnimation(hoathinh_error);
                            mpHandle_mpmistakes.MediaPlayer_Start(vSound_flag);
                        }
                    }

                    // Three seconds later the background tune is started again.
                    myHandler = new Handler();
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mpHandle_mp != null) {
                                mpHandle_mp.MediaPlayer_Start(vSound_flag);
                            }
                        }
                    }, 3000);
                }
            }
        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * Offline, it reminds the player to connect, shows the loading text and turns isDownGrade off
     * so Next retries without a charge. Online, it starts ExecuteGetQuestionList, whose
     * onPostExecute shows the first new question.
     */
    private void LoadNextQuestionList() {
        if (!mngNetwork.isOnline()) {
            mngNetwork.ShowDialogRemindNetwork();
            tvCaudo.setText(getString(R.string.question_loading));
            isDownGrade = false;
            btHelp.setVisibility(View.GONE);
            btHelp.setAnimation(null);
            btHelp.invalidate();
        } else { // connected to network
            try {
                ExecuteGetQuestionList asyn = new ExecuteGetQuestionList();
                asyn.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                Dialog_Error_DataQuit(getString(R.string.Error_Load_question));
            }
        }
    }

    /**
     * Removes every hint and slot button so the next question starts with empty rows; ids restart
     * at 0 for each question, so old buttons would clash with the new ones.
     */
    private void ResetLayout_Hint_Answer() {
        ViewGroup vgHint = findViewById(R.id.llHint1);
        vgHint.removeAllViews();
        vgHint.setVisibility(View.GONE);

        vgHint = findViewById(R.id.llHint2);
        vgHint.removeAllViews();
        vgHint.setVisibility(View.GONE);

        vgHint = findViewById(R.id.llHint3);
        vgHint.removeAllViews();
        vgHint.setVisibility(View.GONE);

        vgHint = findViewById(R.id.llAnswer1);
        vgHint.removeAllViews();
        vgHint.setVisibility(View.GONE);
        vgHint = findViewById(R.id.llAnswer2);
        vgHint.removeAllViews();
        vgHint.setVisibility(View.GONE);
        vgHint = findViewById(R.id.llAnswer3);
        vgHint.removeAllViews();
        vgHint.setVisibility(View.GONE);
    }

    /**
     * At the last index the list is used up and a new one is fetched; otherwise the index advances
     * and that question is shown, with flag_newquestion cleared so onResume restarts its timer.
     */
    public void ProcessNextQuestion() {
        ResetLayout_Hint_Answer();
        boolean flagOk = false;
        if (curQuestion_index == vSoluongCau) {
            LoadNextQuestionList();
        } else {
            curQuestion_index++;
            if (curQuestion_index <= vSoluongCau) {
                flagOk = ShowQuestion(curQuestion_index);
                if (!flagOk) {
                    Dialog_Error_DataQuit(getString(R.string.Error_Load_question));
                }
                flag_newquestion = false;
            }
        }
    }

    /**
     * Charges vMinusGrade_Quest_Default when the grade covers it and returns true; otherwise
     * offers a rewarded video and returns false. A grade equal to the cost drops to 0; a grade one
     * less is refused.
     */
    private boolean ExecuteMinusGradeQuestion() {
        boolean flagExecute = false;
        if (vUserGrade > 0) {
            if (vUserGrade >= vMinusGrade_Quest_Default) {
                flagExecute = true;
                vUserGrade = vUserGrade - vMinusGrade_Quest_Default;
                UpdateUserGrade(vUserGrade);
            } else {
                Dialog_Next_Reject_Grade();
            }
        } else {
            Dialog_Next_Reject_Grade();
        }
        return flagExecute;
    }

    /**
     * Shown by ShowHelp when there was no slot to check.
     */
    private void Dialog_Help_Nodata() {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Help_Title));
        builder.setMessage(getString(R.string.Dialog_Help_Nodata))
                .setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnClose),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when a hint tap or ShowHelp finds no slot it can fill.
     */
    private void Dialog_Help_ActionRequest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Help_Title));
        builder.setMessage(getString(R.string.Dialog_Help_ActionRequest))
                .setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnClose),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers a rewarded video when the grade is too low for a letter; yes sets the isHelp mode
     * that AddCoinsonRewarded reads.
     */
    private void Dialog_Help_Reject_Grade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Help_Title));
        builder.setMessage(getString(R.string.Dialog_Help_RejectGrade))
                .setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                isHelp = true;
                                isHelpTime = false;
                                isNewQuestion = false;
                                ShowRewardedVideo();
                                dialog.cancel();
                            }
                        })

                .setNegativeButton(getString(R.string.Dialog_Help_btnNo),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers a video when this question's letter limit is used up; yes sets isHelpTime, whose
     * reward resets vHelp_Times_Used.
     */
    private void Dialog_Help_Reject_Times() {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Help_Title));
        String vTemp = getString(R.string.Dialog_Help_RejectTimes1) + " "
                + vHelp_Times_Maximum + " "
                + getString(R.string.Dialog_Help_RejectTimes2);
        builder.setMessage(vTemp).setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                isHelp = false;
                                isHelpTime = true;
                                isNewQuestion = false;
                                ShowRewardedVideo();
                                dialog.cancel();
                            }
                        })

                .setNegativeButton(getString(R.string.Dialog_Help_btnNo),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers a video when the grade is too low to skip a question; yes sets isNewQuestion.
     */
    private void Dialog_Next_Reject_Grade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Help_Title));
        builder.setMessage(getString(R.string.Dialog_Help_RejectGradeNext))
                .setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                isHelp = false;
                                isHelpTime = false;
                                isNewQuestion = true;
                                ShowRewardedVideo();
                                dialog.cancel();
                            }
                        })

                .setNegativeButton(getString(R.string.Dialog_Help_btnNo),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The message states the letter limit and the cost of a letter; yes buys one letter through
     * ShowHelp.
     */
    private void Dialog_Help_Confirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Help_Title));
        String vTemp = getString(R.string.Dialog_Help_Confirm1)
                + " "
                + vHelp_Times_Maximum
                + " "
                + getString(R.string.Dialog_Help_Confirm2)
                + " "
                + vMinusGrade_Char_Default
                + " "
                + getString(R.string.Dialog_Help_Confirm3);
        builder.setMessage(vTemp).setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                ShowHelp();
                            }
                        })

                .setNegativeButton(getString(R.string.Dialog_Help_btnNo),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Yes moves on only when the skip charge succeeded; otherwise ExecuteMinusGradeQuestion has
     * already opened the video offer.
     */
    private void Dialog_ChangeQuestion_Confirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Help_Title));
        String vTemp = getString(R.string.Dialog_Help_ChangeQuestion_Confirm);
        builder.setMessage(vTemp).setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                boolean flag = ExecuteMinusGradeQuestion();
                                if (flag) {
                                    ProcessNextQuestion();
                                }
                            }
                        })

                .setNegativeButton(getString(R.string.Dialog_Help_btnNo),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Cannot be cancelled; its only button leaves through CloseActivity.
     */
    private void Dialog_Error_DataQuit(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(vContext);
        builder.setTitle(getString(R.string.Dialog_Warning_Title));
        builder.setMessage(message).setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(getString(R.string.Dialog_Help_btnClose),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                CloseActivity();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Awards points only while flag_ghinhandiem holds, that is, the timer had not run out: the
     * grade grows by the answer length, and vCurrentGrade, sent to AnswerActivity, is that gain.
     * Example: grade 20 and answer CAT give 23 and a gain of 3, or a gain of 0 after time-up. The
     * question count is saved with the grade and the question is recorded as answered before the
     * answer screen opens.
     */
    private void ShowAnswer() {
        // Clearing flag_Timer keeps the countdown and time-up sounds quiet while the answer is
        // shown.
        flag_Timer = false;
        int oldGrade = vUserGrade;

        if (flag_ghinhandiem) {
            vUserGrade = oldGrade + userAnswer.length;
        }
        int vCurrentGrade = vUserGrade - oldGrade;

        // userinfo is the copy loaded by the last ShowUserGrade or HandleSounds.
        userinfo.NumOfQuest = userinfo.NumOfQuest + 1;
        lcParas.saveGradePreference(vUserGrade, userinfo.NumOfQuest);

        // Every vAds_Maximum right answers set vShowInterstitial and restart the count.
        if (vUserCorrectAns == vAds_Maximum) {
            vShowInterstitial = true;
            vUserCorrectAns = 0;
        }

        // update question Answered
        qlCauhoi.InsertAnsweredQuestion(curQuestion);

        // Ids and picture data go to AnswerActivity; its return runs ProcessActivityResult_Answer.
        Intent intent = new Intent(vContext, AnswerActivity.class);
        intent.putExtra("QuestionId", curQuestion.id);
        intent.putExtra("Answer1", curQuestion.Answer1);
        intent.putExtra("PictureId", curQuestion.Pictureid);
        intent.putExtra("PictureName", curQuestion.PictureName);
        intent.putExtra("CurrentGrade", vCurrentGrade);
        startActivityForResult(intent, vAnswer_requestcode);
    }

    /**
     * Handler and runnable created when the timer finishes; onDestroy clears both.
     */
    private Handler mHandler = null;
    private Runnable mRunnable = null;

    /**
     * Starts a new 60-second countdown that ticks each second, cancelling any earlier one first so
     * only one timer drives tvTimer.
     */
    private void InitTimer() {
        flag_Timer = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 10999 ms shows 10s; the ten-second cue
                // fires on the tick that shows 10.
                int vGameTime = (int) (millisUntilFinished / 1000);
                tvTimer.setText(vGameTime + "s");

                if (flag_Timer) {
                    if (vGameTime == 10) {
                        mpHandle_Countdown.MediaPlayer_Start(vSound_flag);
                        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(
                                imgTimer, "rotationY", 0.0f, 30.0f, 0.0f);
                        scaleDown.setDuration(500);
                        // 20 repeats in REVERSE mode give 21 half-second swings, roughly the
                        // remaining ten seconds.
                        scaleDown.setRepeatCount(20);
                        scaleDown.setRepeatMode(ValueAnimator.REVERSE);
                        scaleDown.start();
                    }
                }
            }

            public void onFinish() {
                tvTimer.setText("0s");
                // After time-up the question can still be answered, but ShowAnswer then adds no
                // points.
                flag_ghinhandiem = false;
                if (flag_Timer) {
                    mpHandle_Timeup.MediaPlayer_Start(vSound_flag);
                }

                if(mHandler != null){
                    mHandler.removeCallbacksAndMessages(null);
                }
                mHandler = new Handler();
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                // The runnable posted here runs 60 seconds later, and its body is empty.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 60000);
            }
        };

        mCountDownTimer.start();
    }

    /**
     * true shows help and Next when the grade covers their costs but never hides them; false hides
     * both, as happens while a new list downloads.
     */
    private void ShowControls(boolean temp_flag) {
        if (temp_flag) {
            // show help button only if user grade covers one hint
            if (vUserGrade >= vMinusGrade_Char_Default) {
                btHelp.setVisibility(View.VISIBLE);
                btHelp.startAnimation(hoathinh_btHelp);
            }

            if (vUserGrade >= vMinusGrade_Quest_Default) {
                btNext.setVisibility(View.VISIBLE);
            }
        } else {
            btHelp.setVisibility(View.GONE);
            btHelp.setAnimation(null);
            btNext.setVisibility(View.GONE);
        }

        btHelp.invalidate();
        btNext.invalidate();
    }

    /**
     * Reloads the sound setting from preferences, or the default if none, into vSound and
     * vSound_flag and sets the matching icon; PerformClickSound relies on it to refresh the icon
     * after saving.
     */
    private void HandleSounds() {
        vSound = ConstantDefinition.DEFAULT_SETTING_SOUND;

        if (lcParas != null) {
            userinfo = lcParas.getParasPreference();
        }

        if (userinfo != null) {
            vSound = userinfo.Sound;
        }

        if (vSound == 0) {
            vSound_flag = false;
            btSound.setImageResource(R.drawable.caudo_sound_no);
        } else {
            vSound_flag = true;
            btSound.setImageResource(R.drawable.caudo_sound_yes);
        }
        btSound.invalidate();
    }

    /**
     * Allows fewer bought letters per question as the player answers more: 500 or more answered
     * give 1, 400 to 499 give 2, fewer give 3. Example: 450 answered allow 2.
     */
    private void SetHelpTimes() {
        int vOneHelp_FromQuestions = 500;
        int vTwoHelps_FromQuestions = 400;
        if (userinfo.NumOfQuest >= vOneHelp_FromQuestions) {
            vHelp_Times_Maximum = 1;
        } else if (userinfo.NumOfQuest >= vTwoHelps_FromQuestions) {
            vHelp_Times_Maximum = 2;
        } else {
            vHelp_Times_Maximum = 3;
        }
    }

    /**
     * Each offering dialog sets exactly one of these true and the other two false, telling
     * AddCoinsonRewarded which reward to give; all three are cleared after a reward.
     */
    boolean isHelp = false, isHelpTime = false, isNewQuestion = false;

    /**
     * Reward amounts outside 1 to 3 count as 3. The grade is set, not added, to the amount times
     * the matching cost, so an amount of 2 after the letter offer leaves exactly enough grade for
     * two letters; the help-time reward only resets vHelp_Times_Used.
     */
    public void AddCoinsonRewarded(RewardItem mReward) {
        int vAdd = mReward.getAmount();

        if (vAdd <= 0 || vAdd > 3) {
            vAdd = 3;
        }

        if (isHelp) {
            Toast.makeText(this,
                    getString(R.string.Dialog_Help_Info1) + vAdd
                            + getString(R.string.Dialog_Help_Info2),
                    Toast.LENGTH_SHORT).show();

            vUserGrade = vAdd * vMinusGrade_Char_Default;
            UpdateUserGrade(vUserGrade);
        } else if (isHelpTime) {

            Toast.makeText(this,
                    getString(R.string.Dialog_Help_Info1) + vAdd
                            + getString(R.string.Dialog_Help_Info2),
                    Toast.LENGTH_SHORT).show();

            vHelp_Times_Used = 0;
        } else if (isNewQuestion) {
            Toast.makeText(this,
                    getString(R.string.Dialog_Help_Info1) + vAdd
                            + getString(R.string.Dialog_Help_Info3),
                    Toast.LENGTH_SHORT).show();

            vUserGrade = vAdd * vMinusGrade_Quest_Default;
            UpdateUserGrade(vUserGrade);
        }

        isHelp = false;
        isHelpTime = false;
        isNewQuestion = false;
    }

    /**
     * Pulses the five fixed buttons on press and returns false so their click still reaches
     * onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int vControlId = v.getId();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (vControlId) {
                case R.id.btHelp:
                case R.id.btNext:
                case R.id.btSound:
                case R.id.btn_gamezop:
                case R.id.imgHelp_Question:
                    ObjectAnimator scaleDown = ObjectAnimator.ofFloat(v, "scaleX", new float[]{1.0f, 1.2f, 1.0f});
                    scaleDown.setDuration(100);
                    scaleDown.start();
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", new float[]{1.0f, 1.2f, 1.0f});
                    scaleDownY.setDuration(100);
                    scaleDownY.start();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Every click plays the click sound first, whatever the button.
     */
    @Override
    public void onClick(View v) {
        mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
        switch (v.getId()) {
            case R.id.btn_gamezop:
                Perform_OpenGameZop();
                break;

            case R.id.imgHelp_Question:
                PerformClickGiupdo();
                break;

            case R.id.btHelp:
                PerformClickHelp();
                break;

            case R.id.btNext:
                PerformClickNext();
                break;

            case R.id.btSound:
                PerformClickSound();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the link from the gamezop_id_link string in a Custom Tab.
     */
    private void Perform_OpenGameZop() {
        String GameZOPId = vContext.getString(R.string.gamezop_id_link);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(GameZOPId));
    }

    /**
     * Pauses the countdown and time-up sounds and cancels the timer before opening HelpActivity.
     * onActivityResult acts only on the answer code, so coming back passes only through onResume,
     * which starts the timer again from a full minute.
     */
    private void PerformClickGiupdo() {
        // pause sound
        mpHandle_Countdown.MediaPlayer_Pause();
        mpHandle_Timeup.MediaPlayer_Pause();

        // cancel timing
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        Intent intent = new Intent(vContext, HelpActivity.class);
        intent.putExtra("RequestCode", 1);
        startActivityForResult(intent, vHelp_requestcode);
    }

    /**
     * The per-question letter limit is checked before the grade, so a player at the limit sees the
     * limit offer even with enough grade.
     */
    private void PerformClickHelp() {
        SetHelpTimes();

        if (vHelp_Times_Used >= vHelp_Times_Maximum) {
            Dialog_Help_Reject_Times();
        } else if (vUserGrade < vMinusGrade_Char_Default) {
            Dialog_Help_Reject_Grade();
        } else {
            Dialog_Help_Confirm();
        }
    }

    /**
     * Checking first means a right answer is never charged for: Next just returns, and ShowAnswer
     * is queued by the first match. After an offline failure isDownGrade is false, so Next skips
     * the charge and ProcessNextQuestion tries the download again, since the index is still at the
     * last question.
     */
    private void PerformClickNext() {
        boolean flagOk = CheckUserAnswer();
        if (flagOk) {
            return;
        } else {
            if (isDownGrade) {
                // show dialog to confirm and execute stuffs
                if (curQuestion_index <= vSoluongCau) {
                    Dialog_ChangeQuestion_Confirm();
                }
            } else {
                ProcessNextQuestion();
            }
        }
    }

    /**
     * Toggles sound, pauses or restarts the tune, saves the setting, and lets HandleSounds reload
     * it and update the icon.
     */
    private void PerformClickSound() {
        if (vSound_flag) {
            vSound_flag = false;
            vSound = 0;
            if (mpHandle_mp != null) {
                mpHandle_mp.MediaPlayer_Pause();
            }
        } else {
            vSound_flag = true;
            vSound = 1;
            if (mpHandle_mp != null) {
                mpHandle_mp.MediaPlayer_Start(vSound_flag);
            }
        }
        lcParas.saveSoundPreference(vSound);
        HandleSounds();
    }

    //region Load question list in background with showing processing
    public class ExecuteGetQuestionList extends AsyncTask<Void, Void, Void> {
        ManagementImage mngImage;
        /**
         * vCondition, built from the answered-question records, is passed with vLimit to
         * getQuestionList; vResult holds the server's success tag and stays 0 unless it reads 1.
         */
        String vCondition = "", vResult = "0",
                vLimit = ConstantDefinition.NUMBER_OF_QUESTION_FORDOWNLOAD, vSck = "", url_path;
        int index = 0;
        boolean isFail;
        QuestionHandle questionHandle;

        /**
         * Runs on the thread that creates the task, before execute: it reads the answered-question
         * list, hides help and Next during the download, and reads the raw sck resource through
         * Cruisety for the image downloads.
         */
        public ExecuteGetQuestionList() {
            if (qlCauhoi == null) {
                qlCauhoi = new Quanlycauhoi(vContext);
            }

            vCondition = qlCauhoi.GetAnsweredQuestionList();
            ShowControls(false);

            url_path = "http://images.example/IMGANS/";
            InputStream vFile_sck;
            vFile_sck = vContext.getResources().openRawResource(R.raw.sck);
            vSck = Cruisety.readNewTxt(vContext, vFile_sck);
        }

        @Override
        protected void onPreExecute() {
            // Resets the failure flag, replaces lstQuestions with an empty list for the download
            // to fill, and shows a spinner that cannot be cancelled.
            isFail = false;
            lstQuestions = new ArrayList<>();
            mngImage = new ManagementImage(vContext);

            mProgressDialog = new ProgressDialog(vContext);
            mProgressDialog.setTitle(vContext.getString(R.string.loading_dialog_title));
            mProgressDialog.setMessage(vContext.getString(R.string.loading_dialog_question_message));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            vResult = "0";
            String tag_value;
            try {
                // get question list from server
                questionHandle = new QuestionHandle(vContext);
                // A success tag other than 1 leaves vResult at 0, which onPostExecute reports as a
                // network error.
                JSONObject json = questionHandle.getQuestionList(vCondition, vLimit);

                // check json success tag
                vResult = json.getString("success");
                if (vResult.equalsIgnoreCase("1")) {
                    final JSONArray sets = json
                            .getJSONArray("questions");
                    if (sets != null) {
                        mProgressDialog.setMax(sets.length() - 1);
                        // Each entry is parsed into a Questions item, with Answered and Level
                        // starting at 0.
                        for (index = 0; index < sets.length(); index++) {

                            Questions item = new Questions();
                            final JSONObject set = sets.getJSONObject(index);

                            tag_value = "_Id";
                            item.id = set.getInt(tag_value);

                            tag_value = "Question";
                            if (set.getString(tag_value) == null) {
                                item.Question = "";
                            } else {
                                item.Question = set.getString(tag_value);
                            }

                            tag_value = "Answer";
                            item.Answer = set.getString(tag_value);

                            tag_value = "Answer1";
                            if (set.getString(tag_value) == null) {
                                item.Answer1 = "";
                            } else {
                                item.Answer1 = set.getString(tag_value);
                            }

                            tag_value = "Hint";
                            item.Hint = set.getString(tag_value);

                            tag_value = "PictureId";
                            item.Pictureid = set.getInt(tag_value);

                            tag_value = "PictureName";
                            item.PictureName = set.getString(tag_value);

                            item.Answered = 0;
                            item.Level = 0;
                            lstQuestions.add(item);
                        }
                    }
                } else {
                    vResult = "0";
                }

                // download pictures; stop at the first failed download
                for (Questions item : lstQuestions) {
                    // Entries with a PictureId of 1 or less, or with no picture name, are skipped.
                    if (item.Pictureid <= 1) {
                        continue;
                    }

                    if (item.PictureName.isEmpty()) {
                        continue;
                    }

                    boolean flag = mngImage.DownloadImages(url_path, item.PictureName, vSck);
                    if (!flag) {
                        isFail = true;
                        break;
                    }
                }
            } catch (Exception e) {
                // A broken entry or download after the success tag fails the load too.
                isFail = true;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The spinner is dismissed before any outcome dialog appears.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            } catch (Exception ex) {

            }

            // vResult 0 means no success tag of 1 was read, or the request threw before it; each
            // failure branch closes the activity through Dialog_Error_DataQuit.
            if (vResult.equalsIgnoreCase("0")) {
                Dialog_Error_DataQuit(getString(R.string.Error_Load_question_network));
            } else {
                if (lstQuestions != null && !isFail) {
                    // A loaded list restores the charged Next button and shows its first question;
                    // an empty list fails there and quits.
                    isDownGrade = true;
                    ShowQuestionFirstTime();
                    super.onPostExecute(result);
                } else {
                    Dialog_Error_DataQuit(getString(R.string.Error_Load_question));
                }
            }
        }
    }
    //endregion
}
