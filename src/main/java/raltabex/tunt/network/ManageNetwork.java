/*
 * Checks whether the device has a connected active network, and shows a dialog telling the user
 * that network access is needed to continue. The title, message, button text and icon given to the
 * constructor are kept for that dialog.
 */
package raltabex.tunt.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ManageNetwork {
	
	/*-------------Global vars for message-----------*/
	Context vContext;
	String vTitle;
	String vMessage;
	String vOKText;
	int vIcon;

	public ManageNetwork(Context iContext, String iTitle, String iMessage, String iOKText, int iIcon)
	{
		vTitle = iTitle;
		vMessage = iMessage;
		vOKText = iOKText;
		vIcon = iIcon;
		vContext = iContext;
	}
	
	public boolean isOnline() 
	{
		// The cast means the context given to the constructor must be an Activity, or this throws
		// ClassCastException.
		ConnectivityManager connMgr = (ConnectivityManager) ((Activity) vContext).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, so the null check must come
		// first.
		if (networkInfo != null && networkInfo.isConnected()) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	/*-------------- Function to show a dialog to remind user that 
	 * they need to access network to continue----------*/
	@SuppressWarnings("deprecation")
	public void ShowDialogRemindNetwork()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(vContext,AlertDialog.THEME_HOLO_DARK);
		builder.setTitle(vTitle);
		// Because the dialog is not cancelable, back does not dismiss it, and only the OK button
		// closes it.
		builder.setMessage(vMessage)
		       .setCancelable(false)
		       .setIcon(vIcon)
		       .setPositiveButton(vOKText, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) 
		           {
		                dialog.cancel();
		           }
		       });
		final AlertDialog alert = builder.create();
		alert.show();
	}

	
}
