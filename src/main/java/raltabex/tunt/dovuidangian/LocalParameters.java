/*
 * Wraps the app's private SharedPreferences file for user and app settings. Each save method opens
 * an editor, puts one or a few values and calls commit, which writes synchronously before
 * returning. getParasPreference reads every stored value into a new UserInfo and fills in a
 * default for each key never written, so callers always get a complete object.
 */
package raltabex.tunt.dovuidangian;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LocalParameters {
	
	Context vContext;
	SharedPreferences vPrefs;
	
	
	static final String vSharedPrefName_DBVersion="Databaseversion";//Version of question database
	static final String vSharedPrefName_Grade="Grade";// Grade of User
	static final String vSharedPrefName_NumofQuest="NumofQuest";//Number of Question be PLay
	static final String vSharedPrefName_Rank="Rank";//Rank of User
	static final String vSharedPrefName_Reminder="Reminder";//Is opened this application after close
	static final String vSharedPrefName_Username="Username";
	static final String vSharedPrefName_Email="Email";
	static final String vSharedPrefName_Password="Password";
	static final String vSharedPrefName_Register="Register";//Whether the user is registered
	static final String vSharedPrefName_Sound="Sound";//Config Sound for mediaplayer
	
	static final String vSharedPrefName="dovuiPrefs";
	
	/**
	 * Holds only the value read by the last IsAppOpening call.
	 */
	private int vAppOpenStatus=0;
	public LocalParameters(Context vContext)
	{
		this.vContext=vContext;
		vPrefs=this.vContext.getSharedPreferences(vSharedPrefName, Context.MODE_PRIVATE);
	}
	
	public void saveAppOpenstatus(int Reminder)
	{
		Editor vEditor=vPrefs.edit();
		vEditor.putInt(vSharedPrefName_Reminder, Reminder);
		vEditor.commit();
	}
	
	public int IsAppOpening()
	{
		// Returns 0 until saveAppOpenstatus has stored a value.
		vAppOpenStatus=vPrefs.getInt(vSharedPrefName_Reminder, 0);
		return vAppOpenStatus;
	}
	
	public void saveGradePreference(int Grade)
	{
		Editor vEditor=vPrefs.edit();
		vEditor.putInt(vSharedPrefName_Grade, Grade);
		vEditor.commit();
	}
	
	public void saveGradePreference(int Grade,int NumofQuest)
	{
		Editor vEditor=vPrefs.edit();
		vEditor.putInt(vSharedPrefName_Grade, Grade);
		// Both keys go in one commit, so grade and question count change together.
		vEditor.putInt(vSharedPrefName_NumofQuest, NumofQuest);
		vEditor.commit();
	}
	
	public void saveRankPreference(int Rank)
	{
		Editor vEditor=vPrefs.edit();
		vEditor.putInt(vSharedPrefName_Rank, Rank);
		vEditor.commit();
	}
	
	public void saveSoundPreference(int  Sound)
	{
		Editor vEditor=vPrefs.edit();
		vEditor.putInt(vSharedPrefName_Sound, Sound);
		vEditor.commit();
	}
	
	public void saveDatabaseversion(int Databaseversion)
	{
		Editor vEditor=vPrefs.edit();
		vEditor.putInt(vSharedPrefName_DBVersion, Databaseversion);
		vEditor.commit();
	}
	
	public void saveUser(String Username,String Email,String Password,boolean register)
	{
		Editor vEditor=vPrefs.edit();
		vEditor.putString(vSharedPrefName_Username, Username);
		vEditor.putString(vSharedPrefName_Email, Email);
		vEditor.putString(vSharedPrefName_Password, Password);
		// All four values are written in one commit. The Register flag decides whether
		// HighgradeActivity shows the rank panel or the register panel.
		vEditor.putBoolean(vSharedPrefName_Register, register);
		vEditor.commit();
	}
	
	public UserInfo getParasPreference()
	{
		UserInfo userInfo=new UserInfo();
		userInfo.Username=vPrefs.getString(vSharedPrefName_Username, "Guest");
		userInfo.Email=vPrefs.getString(vSharedPrefName_Email, "Guest@gmail.com");
		// The password default is the username just read, so with nothing stored it equals
		// "Guest".
		userInfo.Password=vPrefs.getString(vSharedPrefName_Password, userInfo.Username);
		userInfo.Grade=vPrefs.getInt(vSharedPrefName_Grade, ConstantDefinition.DEFAULT_SETTING_GRADE);
		userInfo.NumOfQuest=vPrefs.getInt(vSharedPrefName_NumofQuest, 0);
		// Rank defaults to 0, which HighgradeActivity shows with an empty congratulation message.
		userInfo.Rank=vPrefs.getInt(vSharedPrefName_Rank, 0);
		userInfo.Sound=vPrefs.getInt(vSharedPrefName_Sound, ConstantDefinition.DEFAULT_SETTING_SOUND);
		userInfo.Databaseversion=vPrefs.getInt(vSharedPrefName_DBVersion, 0);
		// Stays false until saveUser stores true.
		userInfo.flag_Register=vPrefs.getBoolean(vSharedPrefName_Register, false);
		return userInfo;
		
	}

}
