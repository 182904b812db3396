/*
 * Posts a reminder notification on a fixed period while the app is not open. onCreate creates the
 * Timer, and each onStartCommand schedules a ReminderTimerTask on it. Each tick moves to the main
 * thread through mHandler, creates lcParas if needed and calls Notify when IsAppOpening returns 0.
 * mFirstTime, shared by all ticks, skips the first tick, which fires immediately at scheduling.
 * onDestroy cancels the timer.
 */
package raltabex.tunt.dovuidangian;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class DvdgRemService extends Service
{
	// posts timer work to the main thread
	private Handler mHandler = new Handler();
	// timer handling
	private Timer mTimer = null; 
	public final static long NOTIFY_INTERVAL = 3600000; // milliseconds in Hour

	/*Lưu cấu hình*/
	private LocalParameters lcParas;
	
	/**
	 * The period is NOTIFY_INTERVAL times this value: 3,600,000 × 168 = 604,800,000 ms, or seven
	 * days.
	 */
	private final int updateFreq = 168;// in hour

	private boolean mFirstTime = true;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// cancel if already existed
		if(mTimer != null) 
		{
			mTimer.cancel();
		} else {
			// recreate new
			mTimer = new Timer(); 
		}
	}

	@Override
	public void onDestroy()
	{
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Needs lcParas set, which the timer task does before calling. The title ends with the
	 * upper-cased username, or a fixed word when the name equals DEFAULT_SETTING_USERNAME ignoring
	 * case. A tap opens MainActivity with its parent stack, and the fixed id 0 makes each reminder
	 * replace the previous one.
	 */
	public void Notify()
	{
		Context context = this.getApplicationContext();
		
		UserInfo userinfo = lcParas.getParasPreference();
		
		String vTitle = this.getString(R.string.Notification_Title) + " " + userinfo.Username.toUpperCase();
		if (userinfo.Username.compareToIgnoreCase(ConstantDefinition.DEFAULT_SETTING_USERNAME) == 0) {
			vTitle = this.getString(R.string.Notification_Title) + " Bạn";
		}
		
		
		NotificationCompat.Builder 
			builder = new NotificationCompat.Builder(context)
		   .setSmallIcon(R.drawable.icon_dvdg)
		   .setContentTitle(vTitle)
		   .setAutoCancel(true)
		   .setDefaults(Notification.DEFAULT_VIBRATE) 
		   .setTicker(getString(R.string.app_name))  
		   .setContentText(this.getString(R.string.Notification_Content))		  
		   ;
		
		//Tạo dữ liệu
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		String[] events = new String[2];
		events[0] = new String(this.getString(R.string.Notification_Content));
		events[1] = new String(this.getString(R.string.Notification_Content1));
		
		inboxStyle.setBigContentTitle(vTitle);
		inboxStyle.addLine(events[0]);
		inboxStyle.addLine(events[1]);
		
		builder.setStyle(inboxStyle);
		
		Intent intent = new Intent(context, MainActivity.class); 

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MainActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		builder.setContentIntent(resultPendingIntent);
		NotificationManager nm = 
				(NotificationManager) context.getSystemService
				(Context.NOTIFICATION_SERVICE);
		Notification mNotification = builder.build();
		nm.notify(0, mNotification);
	}

	/**
	 * Scans the services the ActivityManager reports as running and returns true at the first one
	 * whose class name equals cls.
	 */
	public static boolean isServiceRunning(Context cxt, Class<?> cls) 
	{
		boolean working = false;

		ActivityManager am = (ActivityManager)cxt.getSystemService(ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) 
		{
			if (cls.getName().equals(service.service.getClassName())) 
			{
				working = true;
				break;
			}
		}
		return working;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		
		// Each call adds another fixed-rate task to the same timer with zero initial delay.
		if(mTimer != null) mTimer.scheduleAtFixedRate(new ReminderTimerTask(), 0,  NOTIFY_INTERVAL * updateFreq); 
		// If the process is killed, the system restarts the service and redelivers the intent, so
		// onStartCommand schedules again on the new instance.
		return START_REDELIVER_INTENT;
	}

	private class ReminderTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// run on the main thread
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					
					Context context = DvdgRemService.this.getApplicationContext();
					int vAppOpening;
					
					if (lcParas == null) {
						lcParas = new LocalParameters(context);
					}
					vAppOpening = lcParas.IsAppOpening();
		
					// skip the first run right after scheduling
					if (mFirstTime) {
						mFirstTime = !mFirstTime;
					} else if (vAppOpening == 0) {
						Notify();
					}
				}
			});
		}

	}

}
