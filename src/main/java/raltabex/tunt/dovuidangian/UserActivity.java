/*
 * The activity lets a user register a username, email and password with a server, checking them
 * locally first. onCreate loads the saved UserInfo through LocalParameters, fills the three fields
 * with it and wires the buttons. A Yes click checks connectivity, copies the fields into
 * vUsername, vEmail and vPassword, and validates them. If they pass, it starts ExecuteRegister,
 * whose result selects an error dialog or a success dialog. The isProcessing flag is set when a
 * request starts and cleared by either dialog's close button, and it blocks the back key in
 * between. The banner ad view is created once and then follows the pause, resume and destroy
 * callbacks.
 */
package raltabex.tunt.dovuidangian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import raltabex.tunt.ads.AdsManagement;
import raltabex.tunt.network.ManageNetwork;

import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONObject;

/**
 * 
 * 	class UserActivity
 * 		-User complete to register username, password, email with the server
 * 	
 */

public class UserActivity extends Activity {
	// List of Local variables
	Context 		vContext = this;
	/**
	 * These hold the values captured on the last Yes click; the success dialog saves these, not
	 * the current field contents.
	 */
	String			vUsername = "";
	String			vEmail = "";
	String			vPassword = "";
	
	// List of variables check for sounds
	int 			vSound = ConstantDefinition.DEFAULT_SETTING_SOUND;
	/**
	 * Derived from userinfo.Sound in onCreate: 0 gives false and any other value gives true; every
	 * click sound start receives it.
	 */
	boolean 		vSound_flag = true;
	MediaPlayer 	mpclick;
	/**
	 * Wraps mpclick so click sounds honour vSound_flag; it is released in onDestroy.
	 */
	MediaPlayerHandle mpHandle_mpclick;
	
	// List of view objects
	EditText 		edUserName;
	EditText 		edEmail;
	EditText 		edPassword;
	Button 			btnNo;
	Button 			btnYes;
	
	// Set while a registration request is running
    boolean			isProcessing = false;
		
	// Network Connection Handle
	ManageNetwork 	mngNetwork;
	
	
	 // Load local setting parameters
	LocalParameters	lcParas;
	/**
	 * Loaded once in onCreate; this activity reads only its Sound, Username, Email and Password.
	 */
	UserInfo 		userinfo;
	
	// Ads Handle
	AdsManagement adsManagement;
	private AdView adView;
	private LinearLayout adContainerView;	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen mode
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_user);

		
		// Build layout for activity
		btnNo = findViewById(R.id.btn_userno);
		btnYes = findViewById(R.id.btn_useryes);
		edUserName = findViewById(R.id.edUsername);
		edEmail = findViewById(R.id.edEmail);
		edPassword = findViewById(R.id.edPassword);
		
		// INITIALIZE SOUND - Prepare click sound
		mpclick = MediaPlayer.create(this, R.raw.l1);
		mpHandle_mpclick = new MediaPlayerHandle(mpclick);
		
		
		// Initialize Network handle
		mngNetwork = new ManageNetwork(vContext, vContext.getString(R.string.Dialog_Network_Title),
				vContext.getString(R.string.Dialog_Network_Message), vContext.getString(R.string.Dialog_Network_btnClose), R.drawable.icon_dialog);
		
		// Load saved user information to prepare for register
		lcParas = new LocalParameters(this);
		userinfo = lcParas.getParasPreference();
		
		//User Sound
		vSound = userinfo.Sound;
		if (vSound==0)
			vSound_flag = false;
		else
			vSound_flag = true;
		
		
		 // Set information of user and prepare for registering
		edUserName.setText(userinfo.Username);
		edEmail.setText(userinfo.Email);
		edPassword.setText(userinfo.Password);
		edUserName.setFocusable(true);
		
		//Initialize ads
		InitialAds();
		
		// Animation of buttons
		btnNo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch down, each axis scales 1.0 to 1.2 and back over 100 ms; returning false
				// leaves the event unconsumed, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f, 1.0f)
					.setDuration(100).start();
					ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f, 1.0f)
					.setDuration(100).start();
				}
				return false;
			}
		});
		
		// Click button NO, quit register
		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
				UserActivity.this.finish();
				// Called right after finish so the activity closes with these enter and exit
				// animations.
				UserActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
		
		// Animation button click
		btnYes.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f, 1.0f)
					.setDuration(100).start();
					ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f, 1.0f)
					.setDuration(100).start();
				}
				return false;
			}
		});
		
		// Click button Yes, we will begin register with server
		btnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
				// Connectivity is checked before any field is read, so an offline tap only shows
				// the network reminder.
				if (!mngNetwork.isOnline())
				{
					mngNetwork.ShowDialogRemindNetwork();
					return;
				}
				vUsername = edUserName.getText().toString();
				vEmail = edEmail.getText().toString();
				vPassword = edPassword.getText().toString();
				
				// Checks run in the order username, email, password, and the first failure
				// returns, so only one error dialog appears per tap.
				if (!CheckUsername(vUsername))
				{
					edUserName.setFocusable(true);
					return;
				}
				if (!CheckEmail(vEmail))
				{
					edEmail.setFocusable(true);
					return;
				}
				if (!CheckPassword(vPassword))
				{
					edPassword.setFocusable(true);
					return;
				}
					
				// Execute register information to server
				new ExecuteRegister(UserActivity.this, vUsername, vEmail, vPassword).execute();
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
		// While a request is pending, back only shows a toast; the click sound still plays first.
		if (isProcessing == true)
		{
			Toast.makeText(vContext, getString(R.string.Error_User_Waiting_Warning), Toast.LENGTH_SHORT).show();
			return;
		}
		UserActivity.this.finish();
		UserActivity.this.overridePendingTransition(R.anim.in, R.anim.out);		
	}
	
	private boolean CheckUsername(String username)
	{
		// TextUtils.isEmpty also treats null as empty; otherwise the length must be 4 to 15
		// inclusive, so "abc" (3) fails and "abcd" (4) passes.
		if (TextUtils.isEmpty(username) || username.length()==0 || username.isEmpty())
		{
			Dialog_Error_Request(getString(R.string.Error_User_Username_Empty));
			return false;
		}
		else if (username.length() < 4 || username.length() >15)
		{
			Dialog_Error_Request(getString(R.string.Error_User_Username_Lenght));
			return false;
		}
		
		// The reserved name is refused in any letter case, for example "GUEST".
		if (username.equalsIgnoreCase("Guest"))
		{
			Dialog_Error_Request(getString(R.string.Error_User_Username_Invalid));
			return false;
		}
		return true;		
	}
	
	private boolean CheckPassword(String password)
	{
		// Same 4 to 15 length rule as the username, with no reserved value.
		if (TextUtils.isEmpty(password) || password.length()==0 || password.isEmpty() )
		{
			Dialog_Error_Request(getString(R.string.Error_User_Password_Empty));
			return false;
		}
		else if (password.length() < 4 || password.length() > 15)
		{
			Dialog_Error_Request(getString(R.string.Error_User_Password_Lenght));
			return false;
		}
		
		return true;
	}
	
	private boolean CheckEmail(String email)
	{
		if (TextUtils.isEmpty(email) || email.length()==0 || email.isEmpty())
		{
			Dialog_Error_Request(getString(R.string.Error_User_Email_Empty));
			return false;
		}
		else
		{
			// The whole string must match Android's Patterns.EMAIL_ADDRESS; a reserved address
			// that passes is then refused case-insensitively with the same message.
			if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
			{
				Dialog_Error_Request(getString(R.string.Error_User_Email_Invalid));
				return false;
			}
		}
		
		if (email.equalsIgnoreCase("Guest@gmail.com"))
		{
			Dialog_Error_Request(getString(R.string.Error_User_Email_Invalid));
			return false;
		}
		
		return true;
	}
	
	// Dialog showing the error
	private void Dialog_Error_Request(String vMessage)
	{
		
		// The dialog cannot be cancelled, so the user must press close, which clears isProcessing
		// and re-enables the back key after a failed request.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Dialog_Warning_Title));
		builder.setMessage(vMessage)
				.setCancelable(false)
				.setIcon(R.drawable.icon_dialog)
				.setPositiveButton(getString(R.string.Dialog_Help_btnClose), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						isProcessing = false;
					}
				});
	
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	// Dialog showing the information if we success to register
	private void Dialog_Success_Info(String vMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Dialog_Warning_Title));
		builder.setMessage(vMessage)
				.setCancelable(false)
				.setIcon(R.drawable.icon_dialog)
				.setPositiveButton(getString(R.string.Dialog_Help_btnClose), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Stores the submitted values with the registered flag true, then closes
						// the activity.
						lcParas.saveUser(vUsername, vEmail, vPassword, true);
						isProcessing = false;
						UserActivity.this.finish();
						UserActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
					}
				});
	
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	
	/*
	 * Class To Execute and handle backgroundTast
	 */
	class ExecuteRegister extends AsyncTask<Void, Void, Void> {
		
		String name, email, password;
		Context 	vContext = null;
		String vError = "";
		/**
		 * The defaults make onPostExecute take the failure path with the generic network message
		 * when the request throws before "success" is read.
		 */
		String vSuccess= "0";
		UserAccountHandle accountHandle;
		public ExecuteRegister(Context vContext, String name, String email, String password)
		{
			this.name = name;
			this.email = email;
			this.password = password;
			this.vContext = vContext;
			// Set in the constructor on the UI thread, before execute runs, so the back key is
			// blocked from the moment the task is created.
			isProcessing = true;
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			
			try{				
				// Runs off the UI thread; any exception is swallowed, which leaves the fields as
				// they stood when it was thrown.
				accountHandle = new UserAccountHandle(vContext);
				JSONObject json = accountHandle.registerUser(name, email, password);
				
				vSuccess   			= json.getString("success");
				vError   			= json.getString("Error");

				
			}catch(Exception e){
			
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A success value of "0", in any case, means failure: Error "20" means the email
			// exists, "21" means the username exists, and anything else gets the network message.
			// Any other success value, such as "1", counts as registered.
			if (vSuccess.equalsIgnoreCase("0"))
			{
				// False to register, then show the error
				if (vError.equalsIgnoreCase("20"))
				{
					Dialog_Error_Request(getString(R.string.Error_User_Email_Existing));
				}
				else if (vError.equalsIgnoreCase("21"))
				{
					Dialog_Error_Request(getString(R.string.Error_User_Username_Existing));
				}
				else
					Dialog_Error_Request(getString(R.string.Error_Load_question_network));
			}
			else
			{
				// Success to register, then show the information
				Dialog_Success_Info(getString(R.string.Error_User_Success_Register));
			}
		}
		
	}

	
	/****
	 * Initialize Ads
	 */
	private void InitialAds()
	{		
		// Get the reference to the view container for the ad.
        adContainerView = findViewById(R.id.ad_view_container);
        
        // Create an ad.
        adView = new AdView(this);
        // The unit id comes from resources and is set before the view joins the container and is
        // handed to AdsManagement.
        adView.setAdUnitId(getString(R.string.ad_Banner_id));
        // Add the ad view to your activity layout.
        adContainerView.addView(adView);
        
		adsManagement = new AdsManagement(vContext, adView);
		
	}
	
	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		// The null check covers the case where onCreate failed before InitialAds created the view.
		if (adView != null) {
			adView.pause();
		}
	
		super.onPause();
	}
	
	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	
	/** Called before the activity is destroyed */
	@Override
	protected void onDestroy() {
		// Both the ad view and the click player are released here, before the superclass call.
		if (adView != null) {
			adView.destroy();
		}
		if (mpHandle_mpclick != null) {
			mpHandle_mpclick.MediaPlayer_Release();
		}
		super.onDestroy();
	}	
}
