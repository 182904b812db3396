/*
 * Full-screen, transparent help screen that shows one of three help panels, chosen by the integer
 * RequestCode extra, and closes when a panel or the back button is tapped. onCreate first wires
 * the three frames, then reads the extra and toggles their visibility, then sets up the click
 * sound and the sound preference from LocalParameters. Both close paths play the click through
 * MediaPlayerHandle, gated by vSound_flag. onDestroy releases that player.
 */
package raltabex.tunt.dovuidangian;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class HelpActivity extends Activity implements OnClickListener {

    FrameLayout frmHelp_Question;
    FrameLayout frmHelp_Answer;
    FrameLayout frmHelp_Highgrade;
    Context vContext = this;

    int vRequestCode = 1; //1: Question, 2: Answer, 3: Highgrade
    boolean vSound_flag = true;

    MediaPlayer mpclick;
    MediaPlayerHandle mpHandle_mpclick;

    LocalParameters lcParas;
    UserInfo userinfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Portrait is locked on every API level except 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // mappingControls must run before InitialIntentData, because ShowHelp dereferences the
        // three frames.
        mappingControls();
        InitialIntentData();
        SetSoundMusic();
    }

    private void InitialIntentData() {
        try {
            // A missing extras bundle throws here, and the activity finishes without showing a
            // panel. A missing key inside a present bundle returns 0, which falls to ShowHelp's
            // default case.
            vRequestCode = getIntent().getExtras().getInt("RequestCode");
        } catch (Exception e) {
            this.finish();
            return;
        }
        ShowHelp();
    }

    private void SetSoundMusic() {
        mpclick = MediaPlayer.create(this, R.raw.l1);
        mpHandle_mpclick = new MediaPlayerHandle(mpclick);

        lcParas = new LocalParameters(this);
        userinfo = lcParas.getParasPreference();
        // A stored Sound of 0 mutes the click; any other value enables it.
        if (userinfo.Sound == 0) {
            vSound_flag = false;
        } else {
            vSound_flag = true;
        }
    }

    private void mappingControls() {
        frmHelp_Question = findViewById(R.id.frmHelpQuestion);
        frmHelp_Answer = findViewById(R.id.frmHelpAnswer);
        frmHelp_Highgrade = findViewById(R.id.frmHelpHighgrade);

        frmHelp_Question.setOnClickListener(this);
        frmHelp_Answer.setOnClickListener(this);
        frmHelp_Highgrade.setOnClickListener(this);
    }

    protected void CloseActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the click player created in SetSoundMusic; the null check skips the release if
        // it was never created.
        if (mpHandle_mpclick != null) {
            mpHandle_mpclick.MediaPlayer_Release();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way tapping a panel does, with the same gated click.
        mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
        CloseActivity();
    }

    private void ShowHelp() {

        // Codes 1, 2 and 3 each show exactly one frame and hide the other two. Any other code
        // leaves the visibility as set by the layout.
        switch (vRequestCode) {
            case 1:
                frmHelp_Question.setVisibility(View.VISIBLE);
                frmHelp_Answer.setVisibility(View.GONE);
                frmHelp_Highgrade.setVisibility(View.GONE);
                break;
            case 2:
                frmHelp_Question.setVisibility(View.GONE);
                frmHelp_Answer.setVisibility(View.VISIBLE);
                frmHelp_Highgrade.setVisibility(View.GONE);
                break;
            case 3:
                frmHelp_Question.setVisibility(View.GONE);
                frmHelp_Answer.setVisibility(View.GONE);
                frmHelp_Highgrade.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        frmHelp_Question.invalidate();
        frmHelp_Answer.invalidate();
        frmHelp_Highgrade.invalidate();
    }

    @Override
    public void onClick(View view) {

        // The click plays on every tap, before the view id is checked; each of the three panels
        // then closes the screen.
        mpHandle_mpclick.MediaPlayer_Start(vSound_flag);

        switch (view.getId()) {
            case R.id.frmHelpQuestion:
                CloseActivity();

                break;
            case R.id.frmHelpAnswer:
                CloseActivity();
                break;
            case R.id.frmHelpHighgrade:
                CloseActivity();
                break;
        }
    }
}
