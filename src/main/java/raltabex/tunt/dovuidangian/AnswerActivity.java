/*
 * Shows the result screen for one question: it reads the question data from the launching Intent,
 * shows the answer text, the saved grade, an optional stored picture and a person image, and
 * offers either Register or Share depending on the saved flag_Register. onCreate must call
 * mappingControls first, because InitialIntentData adds the FlakeView to container and ShowResult
 * writes to the mapped views. Share checks the network and then runs ExecuteUpdateGrade in the
 * background. On success it saves the returned rank and opens HighgradeActivity. The isDestroy
 * flag tells onDestroy whether to release the looping player and the answer bitmap. It is set on
 * explicit exits and cleared in onResume.
 */
package raltabex.tunt.dovuidangian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import raltabex.tunt.ads.AdsManagement;
import raltabex.tunt.ads.ManageInterstitialAds;
import raltabex.tunt.image.ManagementImage;
import raltabex.tunt.network.ManageNetwork;

import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONObject;

public class AnswerActivity extends Activity
implements View.OnTouchListener, View.OnClickListener {
	
	Context vContext = this;
	boolean isDestroy = false;
	boolean vShowInterstitial = false;
	
	TextView tvAnswer1, tvGrade;
	FrameLayout frmNen, frmRegister, frmShare;
	
	ManageInterstitialAds mngInterAds;
	ManageNetwork mngNetwork;
	
	UserInfo userinfo;
	LocalParameters lcParas;
	Questions curQuestion;
	ImageView btHelp, imRegister, imPicture, imShare, imPerson;
	Animation animShare;
	Bitmap bmAnswer;
	
    LinearLayout container;
    FlakeView flakeView;
	
	
	
	/*Make Sound*/
	MediaPlayer mpclick, mp_votay;
	MediaPlayerHandle mpHandle_mpclick, mpHandle_mpvotay;
	/**
	 * Passed to every MediaPlayer_Start call. It is false only when the saved Sound setting is 0.
	 */
	boolean vSound_flag = true;
	int vSound = ConstantDefinition.DEFAULT_SETTING_SOUND;
	
	/**
	 * Comes from the "CurrentGrade" extra and defaults to 0 when that extra is missing. ShowResult
	 * uses it only to pick the person image.
	 */
	int vCurrentGrade = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_answer);
		
		// The order matters: views must exist before InitialIntentData fills them, and
		// InitialSounds reuses the preferences that InitialIntentData loaded.
		mappingControls();
		InitialIntentData();
		InitialSounds();
		InitialAds();
	}

	/**
	 * Normally reuses the lcParas and userinfo set by InitialIntentData. The null checks reload
	 * the preferences when that method failed before setting them. The looping player starts at
	 * once, subject to the sound flag.
	 */
	private void InitialSounds() {        
		mpclick = MediaPlayer.create(this,R. raw.l1); //click
		mpHandle_mpclick = new MediaPlayerHandle(mpclick);
		
		mp_votay = MediaPlayer.create(this,R. raw.votay);
		mp_votay.setLooping(true);
		mpHandle_mpvotay = new MediaPlayerHandle(mp_votay);
		
		if (lcParas == null) {
			lcParas = new LocalParameters(vContext);
		}
		if (userinfo == null) {
			userinfo = lcParas.getParasPreference();
		}
		vSound = userinfo.Sound;
        // Any nonzero value, for example the default 1, turns sound on.
        if (vSound == 0) {
        	vSound_flag = false;
        } else {
        	vSound_flag = true;
        }
		mpHandle_mpvotay.MediaPlayer_Start(vSound_flag);
	}
	/**
     * InitialIntentData
     */
	private void InitialIntentData() {
        // A failure to create FlakeView is only logged, so the screen still opens without the
        // falling-flake view.
        try {
            flakeView = new FlakeView(this);
            if (flakeView != null) {
                container.addView(flakeView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        try {
			
			mngNetwork = new ManageNetwork(vContext, 
			vContext.getString(R.string.Dialog_Network_Title), 
			vContext.getString(R.string.Dialog_Network_Message),
			vContext.getString(R.string.Dialog_Network_btnClose), R.drawable.icon_dialog);
			
			lcParas = new LocalParameters(vContext);
			userinfo = lcParas.getParasPreference();
			curQuestion = new Questions();
			
		    // With no extras this line throws. The catch below then sets isDestroy and finishes
		    // the activity. A missing PictureId gives 1, so no picture is loaded; a missing
		    // CurrentGrade gives 0.
		    Bundle extras = getIntent().getExtras();
		    curQuestion.id = extras.getInt(ConstantDefinition.COL_QUESTION_ID);
		    curQuestion.Answer1 = extras.getString("Answer1");
		    curQuestion.Pictureid = extras.getInt(ConstantDefinition.COL_PICTURE_ID, 1);
		    curQuestion.PictureName = extras.getString("PictureName");
		    
		    vCurrentGrade = extras.getInt("CurrentGrade", 0);
		    
		    ShowResult();
		    
			
		} catch (Exception ex) {
			ex.printStackTrace();
			isDestroy = true;
        	finish();
		}

	}
	
	/**
     * Mapping Controls
     */
	private void mappingControls() {        
        // The three buttons get both a touch listener for the pulse animation and a click
        // listener. frmNen only gets a click listener.
        btHelp = findViewById(R.id.imghelp_answer);
        frmNen = findViewById(R.id.frmNen);
        frmRegister = findViewById(R.id.frmAnswer_Register);
        frmShare = findViewById(R.id.frmAnswer_Share);

        tvAnswer1 = findViewById(R.id.tvAns1);
        tvGrade = findViewById(R.id.tvGrade);
        
		imRegister = findViewById(R.id.btRegister);
		imPicture = findViewById(R.id.imgPicture);
		imPerson = findViewById(R.id.imgPerson);
		
		container = findViewById(R.id.splash_container);
		
		imShare = findViewById(R.id.btShare);
		// One animation instance is shared by both buttons. ShowResult attaches it only to
		// whichever of Register or Share is visible.
		animShare = AnimationUtils.loadAnimation(this, R.anim.answer_share_register_rotate);		

        btHelp.setOnTouchListener(this);
        imRegister.setOnTouchListener(this);
        imShare.setOnTouchListener(this);
        frmNen.setOnClickListener(this);
        
        btHelp.setOnClickListener(this);
        imRegister.setOnClickListener(this);
        imShare.setOnClickListener(this);

    }

    /**
     * Mapping AdverView
     */
	private LinearLayout adContainerView;

    AdsManagement adsManagement;
    /** The adView. */
    private AdView adView;
    /**
     * The banner AdView is built in code, given the unit id from resources, added to
     * ad_view_container and handed to AdsManagement together with the context.
     */
    private void InitialAds(){
    	adContainerView = findViewById(R.id.ad_view_container);

    	// Create an AdView and set the AdUnitId.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_Banner_id));
        adContainerView.addView(adView);

       
        adsManagement = new AdsManagement(vContext, adView);
    }

	/**
	 * Runs on every Help tap, replacing mngInterAds with a new instance and asking it to load. Any
	 * exception is only logged.
	 */
	private void InitialInterstitialAds() {
			try {
				String adUnitId = this.getResources().getString(R.string.interstitial_ad_unit_id);
	            mngInterAds = new ManageInterstitialAds(vContext,adUnitId);
	            if(mngInterAds != null)
	            {
	            	mngInterAds.LoadAdIfNone();
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {            
		case ConstantDefinition.INTENT_REQUESTCODE_HELP:
			if(mngInterAds != null)
            {
				mngInterAds.ShowInterstitial();
            }
			break;
		case ConstantDefinition.INTENT_REQUESTCODE_USER: //Back from UserScreen
			userinfo = lcParas.getParasPreference();
			ShowResult();
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		// Clears any earlier exit flag and restarts the looping sound with the current sound flag
		// before the banner and flakes resume.
		isDestroy = false;
		if(mpHandle_mpvotay != null)
		{
			mpHandle_mpvotay.MediaPlayer_Start(vSound_flag);
		}
		    	
		super.onResume();
		 if(adView != null)
    	 	adView.resume();
		 if(flakeView != null)
			 flakeView.resume();
	}
	
	@Override
	protected void onPause() {
		if(adView != null)
	   	 adView.pause();
		 if(mpHandle_mpvotay != null)
		 {
			 mpHandle_mpvotay.MediaPlayer_Pause();
		 }		    	
		super.onPause();
		if(flakeView != null)
			 flakeView.pause();
	} 

	@Override
	protected void onDestroy() {
		if(mpHandle_mpclick != null)
			mpHandle_mpclick.MediaPlayer_Release();
		if(isDestroy)
		{
            if(mpHandle_mpvotay != null)
            {
                mpHandle_mpvotay.MediaPlayer_Stop();
                mpHandle_mpvotay.MediaPlayer_Release();
            }
		}
		
		if(isDestroy)
		{
			if(bmAnswer != null)
			{
				bmAnswer.recycle();
				bmAnswer = null;		        
			}
		}
		
		if(flakeView != null)
		{
			flakeView.destroyDrawingCache();
			flakeView = null;
		}
		
		if(adView != null)
		{
			adView.destroy();
		}
		
		super.onDestroy();
		System.gc(); 
	}
	
	/**
	 * Shows a modal warning that cannot be cancelled and has one close button. It is used for the
	 * registration prompt and for grade update errors.
	 */
	private void Dialog_User_Request(String vMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Dialog_Warning_Title));
		builder.setMessage(vMessage)
				.setCancelable(false)
				.setIcon(R.drawable.icon_dialog)
				.setPositiveButton(
						getString(R.string.Dialog_Help_btnClose),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Runs from InitialIntentData and again after returning from UserActivity. Both button
	 * animations are cleared before one is reattached, so only the visible button rotates. The
	 * grade text comes from the saved userinfo.Grade, not from vCurrentGrade.
	 */
	public void ShowResult()
	{
		if (userinfo.flag_Register == true) { //Đã đăng ký
			frmShare.setVisibility(View.VISIBLE);
			frmRegister.setVisibility(View.GONE);
			frmShare.invalidate();
			frmRegister.invalidate();
			
			imRegister.setAnimation(null);
			imShare.setAnimation(null);
			
			imShare.setAnimation(animShare);	
		} else {
			frmShare.setVisibility(View.GONE);
			frmRegister.setVisibility(View.VISIBLE);
			frmShare.invalidate();
			frmRegister.invalidate();
			
			imRegister.setAnimation(null);
			imShare.setAnimation(null);
			
			imRegister.setAnimation(animShare);	
		}
		
		tvAnswer1.setText(curQuestion.Answer1);
		tvGrade.setText(userinfo.Grade + "");
		
		// For example, PictureId 1 or a missing extra leaves imPicture untouched. A value of 5
		// loads PictureName from internal storage and hides the view if that returns null.
		if (curQuestion.Pictureid > 1) //ảnh được lưu trong bộ nhớ trong
		{
			imPicture.setVisibility(View.VISIBLE);
			ManagementImage image_management = new ManagementImage(vContext);
			bmAnswer = null;
			bmAnswer = image_management.getImageFromInternalStorage(curQuestion.PictureName);
			if (bmAnswer == null) {
				imPicture.setVisibility(View.GONE);
			}
			imPicture.setImageBitmap(bmAnswer);
			imPicture.invalidate();
		}
		
		// For example, 0 or a negative value shows answer_person_ng, and 3 shows answer_person.
		if (vCurrentGrade < 1) {
			imPerson.setImageResource(R.drawable.answer_person_ng);
		} else {
			imPerson.setImageResource(R.drawable.answer_person);
		}
		imPerson.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Every click on a handled view plays the click sound first.
		mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
		switch (v.getId()) {
		case R.id.btRegister:
			PerformClickRegister();
			break;

		case R.id.btShare:
			PerformClickShare();
			break;

		case R.id.frmNen:
			PerformClickFrmNen();
			break;

		case R.id.imghelp_answer:
			PerformClickHelp();
			break;
		}
	}
	
	/**
	 * Tapping the background is the only user-driven exit. Setting isDestroy lets onDestroy
	 * release the looping player and bitmap.
	 */
	private void PerformClickFrmNen() {
		isDestroy = true;
		finish();
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	/**
	 * The interstitial starts loading before Help opens, and onActivityResult shows it when Help
	 * returns. The extra "RequestCode" is passed as 2.
	 */
	private void PerformClickHelp() {
		InitialInterstitialAds();
		Intent intent = new Intent(AnswerActivity.this, HelpActivity.class);
		intent.putExtra("RequestCode", 2);
		startActivityForResult(intent, ConstantDefinition.INTENT_REQUESTCODE_HELP);
	}

	private void PerformClickRegister() {
		Intent intent = new Intent(this, UserActivity.class);
		startActivityForResult(intent, ConstantDefinition.INTENT_REQUESTCODE_USER);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	private void PerformClickShare() {
		// Offline shows only the network reminder. Online but unregistered shows the registration
		// prompt. Registered sends the email, grade and NumOfQuest in the background.
		if (!mngNetwork.isOnline()) {
			mngNetwork.ShowDialogRemindNetwork();
		} else {
		
			if (userinfo.flag_Register == true) { //Đã đăng ký
				ExecuteUpdateGrade vExecuteUpdateGrade = new ExecuteUpdateGrade(this, userinfo.Email,
						userinfo.Grade, userinfo.NumOfQuest);
				vExecuteUpdateGrade.execute();
			} else {
				Dialog_User_Request(getString(R.string.Error_User_Request_Register)); 
			}
		}
	}
	
	/**
	 * This inner task uses the outer activity's userinfo, lcParas and dialog. The defaults
	 * vSuccess "0" and vError "" mean that any exception in doInBackground ends in the generic
	 * network error message.
	 */
	class ExecuteUpdateGrade extends AsyncTask<Void, Void, Void> {
		 UserAccountHandle accountHandle;
		 String vGrade = "";
		 String vNumofQuest = "";
		 String vError = "";
		 String vSuccess = "0";
		 String vRank = "0";
		 Context vContext = null;
		 String vEmail;

		public ExecuteUpdateGrade(Context vContext, String vEmail, int vGrade, int vNumofQuest) {
        	this.vEmail = vEmail ;
            this.vGrade  = vGrade + "";
            this.vNumofQuest = vNumofQuest + "";
            this.vContext = vContext;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
            	accountHandle = new UserAccountHandle(vContext);
                JSONObject jsonResult = accountHandle.UpdateGrade(vEmail, vGrade, vNumofQuest);
               
                vSuccess = jsonResult.getString("success");
                vError = jsonResult.getString("error");
                // The rank is read only when the server reports success "1".
                if (vSuccess.equalsIgnoreCase("1")) {
                	vRank = jsonResult.getString("rank");
                }
          
             } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only "0" counts as failure; any other success value takes the success branch. Error
            // "40" shows the user-not-exist message, "41" shows the unknown-error message, and
            // anything else, including "", shows the network message.
            if(vSuccess.equalsIgnoreCase("0"))
			{
            	if(vError.equalsIgnoreCase("40"))
            		Dialog_User_Request(getString(R.string.Error_Answer_Update_Fail_UserNotExist));
            	else if(vError.equalsIgnoreCase("41"))
            		Dialog_User_Request(getString(R.string.Error_Answer_Update_Fail_Unknown));
            	else
            		Dialog_User_Request(getString(R.string.Error_Load_question_network));
            } else {
            	// If the rank cannot be parsed, the previous userinfo.Rank is kept and saved
            	// anyway.
            	try {
					userinfo.Rank = Integer.parseInt(vRank);
				} catch (Exception e) {
					
				}
            	lcParas.saveRankPreference(userinfo.Rank);
            	
            	// Sets isDestroy so this screen's resources are released. HighgradeActivity is
            	// opened with Parent set to 1.
            	isDestroy = true;
            	Intent intent = new Intent(vContext, HighgradeActivity.class);
            	intent.putExtra("Parent", 1);
            	startActivity(intent);
            	
				finish();
				overridePendingTransition(R.anim.in, R.anim.out);
            }
        }
    }
	 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		int int_flag = 0;
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			switch(id)
			{
			case R.id.btRegister:
			case R.id.btShare:
			case R.id.imghelp_answer:
				int_flag = 1; //1: nút có hiệu ứng phóng to
				break;
			}
			if(int_flag != 0)
			{
				ObjectAnimator.ofFloat(v, "scaleX", 1, 1.2f,1).setDuration(100).start();
				ObjectAnimator.ofFloat(v, "scaleY", 1, 1.2f,1).setDuration(100).start();
			}
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		//Back button is disabled
	}
	
}
