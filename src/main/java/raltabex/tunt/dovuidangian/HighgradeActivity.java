/*
 * Shows a leaderboard screen with the player's own rank above a list of top players that grows
 * page by page. onCreate first binds the views, then reads stored preferences, starts
 * ExecuteGetHighGradePagingList (which fetches the list in the background and splits it into
 * buckets of ten) and ExecuteGetUserRank (which refreshes the rank), and then sets up sounds and a
 * banner ad. When the fetch finishes, its onPostExecute attaches MyPagingAdapter and a paging
 * listener. That listener runs GradeListAsyncTask to hand over one bucket per request, tracked by
 * the shared pager field. The same step starts the blinking award timer and the music.
 */
package raltabex.tunt.dovuidangian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import raltabex.tunt.ads.AdsManagement;

import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.paging.listview.PagingBaseAdapter;
import com.paging.listview.PagingListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighgradeActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	/**
	 * The activity itself, used as the Context everywhere, including the inner classes;
	 * MyPagingAdapter casts it back to Activity to get a LayoutInflater.
	 */
	Context vContext = HighgradeActivity.this;
	/**
	 * Buckets of ten rows each, filled by position in the server array: indices 0–9 go to
	 * resultList0, 10–19 to resultList1, and so on, with index 50 and above going to resultList5.
	 */
	ArrayList<UserGrade> resultList0, resultList1, resultList2,
			resultList3, resultList4, resultList5;	
	private PagingListView listView;
	private MyPagingAdapter adapter;
	/**
	 * Count of buckets already handed to the list. It is reset to 0 in onPostExecute and clearData
	 * and advanced in GradeListAsyncTask.onSuccess, and onLoadMoreItems stops asking for more once
	 * it reaches 5.
	 */
	private int pager = 0;

	TextView tvListTitle;
	ImageView imAward, imAwardbg,imRegister,btHelp;
	FrameLayout frmRegister,frmRank;
	TextView tvUser, tvRank, tvCongra;

	Animation animAwardbg, animTitle;

	Handler handler, handler1;
	Timer timer;
	TimerTask tmTask;
	/**
	 * Toggles between 0 and 1 to choose which award image the next timer tick shows.
	 */
	int imgIndex = 0;

	private AdView adView;
	private LinearLayout adContainerView;
	
	UserInfo userinfo;
	LocalParameters lcParas;
	/**
	 * The "Parent" extra; when it is 0, CloseActivity opens MainActivity before finishing.
	 */
	int vParent = 0;
	
	MediaPlayerHandle mpHandle_Highgrade;
	MediaPlayer mpHighgrade;
	MediaPlayerHandle mpHandle_mpclick;
	MediaPlayer mpclick;
	/**
	 * Stored sound setting; InitialIntentData turns it into vSound_flag, which every
	 * MediaPlayer_Start call receives.
	 */
	int vSound;
	boolean vSound_flag = true;
	
	AdsManagement adsManagement;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_highgrade);
		
		// mappingControls must come first, because ShowUserRank, called inside InitialIntentData,
		// writes to the views. The players from SetSoundMusic are used by the fetch task's
		// onPostExecute, which runs on the main thread only after onCreate returns, so they exist
		// by then.
		mappingControls();
		InitialIntentData();
		SetSoundMusic();
		InitialAds();
	}
	
	private void InitialAds()
	{
		adContainerView = findViewById(R.id.ad_view_container);
	    // The AdView is built in code, given the banner unit id from resources, added to the
	    // container and passed to AdsManagement.
	    adView=new AdView(this);
	    adView.setAdUnitId(getString(R.string.ad_Banner_id));
	    adContainerView.addView(adView);
	    adsManagement=new AdsManagement(vContext,adView);
	}
	
	private void SetSoundMusic() {
		mpclick = MediaPlayer.create(this, R.raw.l1);
		mpHandle_mpclick = new MediaPlayerHandle(mpclick);
		mpHighgrade=MediaPlayer.create(this, R.raw.highgrade);
		mpHandle_Highgrade = new MediaPlayerHandle(mpHighgrade);
	}

	private void InitialAnimation() 
	{
		animAwardbg = AnimationUtils.loadAnimation(this, R.anim.grade_awardbg_scale);
		imAwardbg.startAnimation(animAwardbg);
		animTitle = AnimationUtils.loadAnimation(this, R.anim.grade_title_alpha);
		tvListTitle.startAnimation(animTitle);
	}

	private void InitialIntentData() 
	{
		// The Handler is created on the main thread, so runnables the timer thread posts to it run
		// on the UI thread.
		handler=new Handler();

		lcParas=new LocalParameters(vContext);
		userinfo=lcParas.getParasPreference();
		
		vSound=userinfo.Sound;
		// Any nonzero stored value turns sound on; only 0 turns it off.
		if(vSound==0)vSound_flag=false;else vSound_flag=true;
		try {
			// getExtras() is null when the intent has no extras, and the resulting exception lands
			// in the catch, which leaves the screen; a missing "Parent" key just reads as 0.
			vParent=getIntent().getExtras().getInt("Parent");
			resultList0 = new ArrayList<>();
			resultList1 = new ArrayList<>();
			resultList2 = new ArrayList<>();
			resultList3 = new ArrayList<>();
			resultList4 = new ArrayList<>();
			resultList5 = new ArrayList<>();
			
			// The list loads in the background, while ShowUserRank shows the stored rank right
			// away.
			new ExecuteGetHighGradePagingList().execute();
			ShowUserRank();
		} catch (Exception e) {
			CloseActivity();
		}
	}

	private void mappingControls() {
		btHelp=findViewById(R.id.imghelp_highgrade);
		frmRegister=findViewById(R.id.frmRegister);
		frmRank=findViewById(R.id.frmRank);
		imRegister=findViewById(R.id.imgRegister);
		imAward = findViewById(R.id.imgAward);
		imAwardbg = findViewById(R.id.imgAwardbg);

		tvListTitle = findViewById(R.id.tvhistestlist_title);
		tvUser = findViewById(R.id.tvUser);
		tvRank = findViewById(R.id.tvGrade_Rank);
		tvCongra = findViewById(R.id.tvGrade_Congra);
		listView = findViewById(R.id.paging_list_view);
		
		// onTouch plays the scale effect and returns false, so the click listener still fires for
		// the same tap.
		imRegister.setOnTouchListener(this);
		btHelp.setOnTouchListener(this);
		imRegister.setOnClickListener(this);
		btHelp.setOnClickListener(this);

		InitialAnimation();
	}

	private void ShowUserRank() 
	{
		// Registered users see the rank panel; anyone else sees the register panel with the rank
		// texts cleared.
		if (userinfo.flag_Register) 
		{
			frmRank.setVisibility(View.VISIBLE);
			frmRegister.setVisibility(View.GONE);
			frmRank.invalidate();
			frmRegister.invalidate();
			tvUser.setText(userinfo.Username.toUpperCase());
			tvRank.setText(userinfo.Rank + "");
			// Message by rank: 1 gives congratulation2, 2 to 5 gives congratulation1, above 5
			// gives congratulation0, and 0 or below (0 is the default when nothing is stored)
			// gives an empty text. For example, Rank 3 shows congratulation1.
			if (userinfo.Rank == 1) {
				tvCongra.setText(getString(R.string.grade_histestlist_congratulation2));
			} else if (userinfo.Rank > 1 && userinfo.Rank <= 5) {
				tvCongra.setText(getString(R.string.grade_histestlist_congratulation1));
			} else if (userinfo.Rank > 5) {
				tvCongra
						.setText(getString(R.string.grade_histestlist_congratulation0));
			} else {
				tvCongra.setText("");
			}
			
			try
			{
				// Asks the server for a fresh rank; its onPostExecute repeats the same message
				// choice with the new value.
				new ExecuteGetUserRank().execute();
			}catch (Exception e) {
			}
		} else {
			frmRank.setVisibility(View.GONE);
			tvUser.setText("");
			tvRank.setText("");
			tvCongra.setText("");
			frmRegister.setVisibility(View.VISIBLE);
			frmRank.invalidate();
			frmRegister.invalidate();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// INTENT_REQUESTCODE_USER is the request code of PerformClickRegister; preferences are
		// re-read so the header reflects what was saved meanwhile.
		if (requestCode == ConstantDefinition.INTENT_REQUESTCODE_USER) 
		{
			userinfo = lcParas.getParasPreference();
			ShowUserRank();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) 
	    {
			adView.resume();
	    }
	}

	@Override
	protected void onPause() {
		if (adView != null) 
		{
			adView.pause();
		}
		// Music is paused when the screen goes to the background; onResume resumes only the ad.
		mpHandle_Highgrade.MediaPlayer_Pause();
		super.onPause();
	}
	
	@Override
	public void onBackPressed() 
	{
		mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
		CloseActivity();
    }

	@Override
	protected void onDestroy() {
		// The music player is stopped and then released, while the click player is only released.
		if (mpHandle_Highgrade != null) {
			mpHandle_Highgrade.MediaPlayer_Stop();
			mpHandle_Highgrade.MediaPlayer_Release();
		}
		if (mpHandle_mpclick != null) {
			mpHandle_mpclick.MediaPlayer_Release();
		}
		// Stopping the timer ends new ticks, and clearing the handler drops runnables already
		// posted, so nothing touches the views after destroy.
		StopTimer();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (handler1 != null)
			handler1.removeCallbacksAndMessages(null);

		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
		
		System.gc();
	}

	private void StartTimer() {
		// Cancelling any earlier timer first keeps two timers from toggling the image at once. A
		// fresh TimerTask is built each time because java.util.Timer refuses a task that was
		// already scheduled.
		StopTimer();
		timer = new Timer();
		InitialTask();
		// No delay and a 300 ms period, so the award image switches every 300 ms.
		timer.schedule(tmTask, 0, 300);
	}

	private void StopTimer() {
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer can't schedule again, so the field is cleared and StartTimer
			// creates a new one.
			timer = null;
		}
	}

	// Alternates the award image on the UI thread each timer tick
	private void InitialTask() 
	{
		// run() executes on the Timer's own thread, so the image change is posted through handler
		// to the UI thread.
		tmTask = new TimerTask() 
		{
			public void run() 
			{
				Runnable runnable = new Runnable() {
					public void run() 
					{
						
						// State 1 shows grade_award1 and moves to 0; any other state shows
						// grade_award0 and moves to 1, so each tick alternates the two images.
						if (imgIndex == 1) {
		                       imAward.setImageResource(R.drawable.grade_award1);
		                       imgIndex = 0;
		                    } 
		                    else 
		                    {
		                       imAward.setImageResource(R.drawable.grade_award0);
		                       imgIndex = 1;
		                    }
		                    imAward.invalidate();
					}
				};
				handler.post(runnable);
			}
		};
	}
	
	private void CloseActivity()
	{
		
		// With a parent of 0 the main screen is opened; otherwise finishing alone returns to the
		// caller. The transition override after finish() sets the exit animation.
		if(vParent==0)
		 {
			Intent returnIntent = new Intent(vContext, MainActivity.class);
			startActivity(returnIntent);
		 } 
		finish();
		overridePendingTransition(R.anim.in, R.anim.out);
	}
	
	private void clearData() 
	{
		pager = 0;
		// adapter exists only after the fetch task's onPostExecute, so clearData must not run
		// before that.
		adapter.removeAllItems();
		listView.setHasMoreItems(true);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every click before the action is chosen by id.
		mpHandle_mpclick.MediaPlayer_Start(vSound_flag);
		switch (v.getId()) 
		{
		case R.id.imghelp_highgrade:PerformClickHelp();
			break;
		case R.id.imgRegister:PerformClickRegister();
			break;
		default:
			break;
		}
	}
	
	private void PerformClickHelp() 
	{
		 Intent intent = new Intent(vContext,HelpActivity.class);
		 intent.putExtra("RequestCode", 3);
		 // onActivityResult acts only on INTENT_REQUESTCODE_USER, so returning from help changes
		 // nothing here.
		 startActivityForResult(intent , ConstantDefinition.INTENT_REQUESTCODE_HELP);
	}
	private void PerformClickRegister()
	{
		Intent intent = new Intent(vContext, UserActivity.class);
		// The result comes back to onActivityResult, which reloads preferences and redraws the
		// rank header.
		startActivityForResult(intent , ConstantDefinition.INTENT_REQUESTCODE_USER);
		overridePendingTransition(R.anim.in, R.anim.out);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		int id = v.getId();
	    // Only the press starts the effect: each axis scales 1.0 to 1.2 and back over 100 ms.
	    if (event.getAction() == MotionEvent.ACTION_DOWN) 
	    {
	        boolean flag1 = id==R.id.imgRegister || id == R.id.imghelp_highgrade;
	        if (flag1) 
	        {
	            	ObjectAnimator.ofFloat(v, "scaleX", new float[] { 1.0F,1.2F,1.0F }).setDuration(100).start();
	            	ObjectAnimator.ofFloat(v, "scaleY", new float[] { 1.0F,1.2F,1.0F}).setDuration(100).start();
	        }
	    }
		return false;
	}

	/**
	 * Serves pages from lists already filled by ExecuteGetHighGradePagingList; each page arrives
	 * after a one-second delay.
	 */
	@SuppressLint("UseValueOf")
	private class GradeListAsyncTask extends SafeAsyncTask<ArrayList<UserGrade>> {

		@Override
		public ArrayList<UserGrade> call() throws Exception {
			ArrayList<UserGrade> newItems = null;
			
			// Picks the bucket that matches the current pager: 0 gives resultList0, up to 5 giving
			// resultList5; any other value gives null.
			switch (pager) {
			case 0:
				newItems = resultList0;
				break;
			case 1:
				newItems = resultList1;
				break;
			case 2:
				newItems = resultList2;
				break;
			case 3:
				newItems = resultList3;
				break;
			case 4:
				newItems = resultList4;
				break;
			case 5:
				newItems = resultList5;
				break;
			default:
				break;
			}

			Thread.sleep(1000);

			return newItems;
		}

		@Override
		protected void onSuccess(final ArrayList<UserGrade> newItems) throws Exception {
			super.onSuccess(newItems);
			// pager advances only after a page is delivered, and the bucket goes to the list with
			// the has-more flag still set.
			pager++;
			listView.onFinishLoading(true, newItems);

		}
	}

	/**
	 * Serves the inherited items list; the item id is simply the position.
	 */
	public class MyPagingAdapter extends PagingBaseAdapter<UserGrade> 
	{
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public UserGrade getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{

			View result = null;
			ViewCell cell = null;

			LayoutInflater layoutInflater = ((Activity) vContext).getLayoutInflater();
			// A recycled row keeps its ViewCell in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) 
			{
				cell = new ViewCell();
				result = layoutInflater.inflate(R.layout.listcell, null);

				cell.tvUsername = result.findViewById(R.id.tvUsername);
				cell.tvGrade = result.findViewById(R.id.tvGrade);
				cell.tvNumofQuest = result.findViewById(R.id.tvNumofQuest);
				
				result.setTag(cell);
			} 
			else 
			{
				result = convertView;
				cell = (ViewCell) result.getTag();
			}

			UserGrade item = getItem(position);
			
			
			cell.tvUsername.setText( item.Username );
			// The ints are joined with "" so setText receives a string; setText(int) would treat
			// the number as a resource id.
			cell.tvGrade.setText(item.Grade+ "");
			cell.tvNumofQuest.setText(item.NumofQuest+ "");

			return result;
		}
	}

	public class ViewCell {
		public TextView tvUsername;
		public TextView tvGrade;
		public TextView tvNumofQuest;
	}

	
	public class ExecuteGetHighGradePagingList extends
			AsyncTask<Void, Void, String> {
		

		/**
		 * Stays "0" when there is no response. If parsing fails after "success" was read, the
		 * returned value is whatever was read, and rows parsed before the failure stay in the
		 * buckets.
		 */
		String result = "0";
		UserAccountHandle accountHandle;

		@Override
		protected String doInBackground(Void... params) 
		{
			
			try
			{
				accountHandle=new UserAccountHandle(vContext);
				 
				JSONObject json = accountHandle.getHighGradeList1121(0,50);
				
				if (json == null) return result;
				
				// getString throws if "success" is missing, and the catch then returns the current
				// result; only "1", compared without case, counts as success.
				result = json.getString("success");
				if (!result.equalsIgnoreCase("1")) return "0";
				
				JSONArray vArray = json.getJSONArray("user");

				
					if (vArray != null) 
					{
		                for (int i = 0; i < vArray.length(); i++) 
		                {
		                	UserGrade item=new UserGrade();
		                    JSONObject c;
		                    
							c = vArray.getJSONObject(i);
						
							item.Username = c.getString("Username");
							item.Grade = c.getInt("Grade");
							item.NumofQuest = c.getInt("NumofQuest");
		                    // Ten entries per page
		                    if (i < 10) resultList0.add(item);
		        			else if (i < 20) resultList1.add(item);
		        			else if (i < 30) resultList2.add(item);
		        			else if (i < 40) resultList3.add(item);
		        			else if (i < 50) resultList4.add(item);
		        			else resultList5.add(item);
		                }
					}
					
			} 
			catch (Exception e) 
			{
			}
			

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
					
					// The result string is not checked, so after a failed fetch the list is still
					// set up, the timer and music still start, and every page delivered is empty.
					adapter = new MyPagingAdapter();
					listView.setAdapter(adapter);
					listView.setHasMoreItems(true);
					pager = 0;
					listView.setPagingableListener(new PagingListView.Pagingable() {
						@Override
						public void onLoadMoreItems() 
						{
							// Buckets are requested in order while pager is below 5. Once it
							// reaches 5, the list is told no more items follow.
							if (pager < 5) 
							{
								new GradeListAsyncTask().execute();
							} else 
							{
								listView.onFinishLoading(false, null);
							}
						}

					});
				
					StartTimer();
					mpHandle_Highgrade.MediaPlayer_Start(vSound_flag);
					
			} catch (Exception e) 
			{
			}
			super.onPostExecute(result);
		}

	}
	
	
	public class ExecuteGetUserRank extends AsyncTask<Void, Void, String> {
		
		String result = "0";
		UserAccountHandle accountHandle;
		/**
		 * Starts as the stored rank, captured on the main thread when the task is created, so any
		 * failed request keeps that value.
		 */
		int vRank=userinfo.Rank;
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				accountHandle=new UserAccountHandle(vContext);
				// The rank is looked up by the stored email.
				JSONObject json_rank= accountHandle.GetRank(userinfo.Email);
				
				if (json_rank == null) return result;
				
				result = json_rank.getString("success");
				if (!result.equalsIgnoreCase("1")) return "0";
				
				String rank= json_rank.getString("rank");
				try 
				{
					// A rank that isn't an integer falls back to the stored value.
					vRank=Integer.parseInt(rank);
				}
				catch (Exception e) 
				{
					vRank=userinfo.Rank;
				}
			} 
			catch (Exception e) 
			{
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Always saves and shows vRank, whatever the result string; on failure this writes the
			// old rank back unchanged. The message thresholds match ShowUserRank.
			userinfo.Rank=vRank;
			lcParas.saveRankPreference(userinfo.Rank);
			tvRank.setText(userinfo.Rank+"");
			if (userinfo.Rank == 1) {
				tvCongra.setText(getString(R.string.grade_histestlist_congratulation2));
			} else if (userinfo.Rank > 1 && userinfo.Rank <= 5) {
				tvCongra.setText(getString(R.string.grade_histestlist_congratulation1));
			} else if (userinfo.Rank > 5) {
				tvCongra
						.setText(getString(R.string.grade_histestlist_congratulation0));
			} else {
				tvCongra.setText("");
			}
			super.onPostExecute(result);
		}

	}

	
}
