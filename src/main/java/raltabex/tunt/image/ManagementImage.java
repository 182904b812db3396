package raltabex.tunt.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Caches images under the app-private folder. Methods share msFilename and fullFilePath, which
 * each call to CheckFileFromInternalStorage overwrites, so calls on one instance must not
 * interleave.
 */
public class ManagementImage {
	
	final String DEFAULT_IMAGE_FOLDER = "IMGANS";
	File msFolder = null;
	File msFilename = null;
	Context vContext;
	
	String fullFolderPath = "";
	String fullFilePath = "";
	
	public ManagementImage(Context iContext)
	{
		vContext = iContext;
		
		msFolder = vContext.getDir(DEFAULT_IMAGE_FOLDER, Context.MODE_PRIVATE);
	}
	
	/**
	 * The function to check if file exists at internal storage
	 * 
	 * @param isFilename: is name of file
	 */
	public boolean CheckFileFromInternalStorage(String isFilename)
	{
		// Sets msFilename and fullFilePath even when the file is absent; DownloadImages and
		// getImageFromInternalStorage rely on this.
		msFilename = new File(msFolder, isFilename);
        fullFilePath = msFilename.getPath();
		if(msFilename.exists())
		{ 
			// fullFilePath hold full path to file
			fullFilePath = msFilename.getPath();
			return true;
		}
		else return false;
	}
	
	/**
	 * The function to load an image from internet and then save it to local
	 * 
	 * @param isURLLocation: base URL the filename is appended to
	 * @param isFilename: filename to store the image
	 * @param iLocalRequest: value sent in the Authorization header
	 */
	public boolean DownloadImages(String isURLLocation, String isFilename, String iLocalRequest)
	{
		String loc_URL= isURLLocation + isFilename;
		boolean isSuccess = false;
		// An existing file counts as success without any request.
		if(CheckFileFromInternalStorage(isFilename) == true) return true;
		else
		{
			try {
				msFilename.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return isSuccess;
			}
			isSuccess = loadImageFromURL(loc_URL,isFilename,iLocalRequest);
			// A failed download leaves no empty file behind to pass for a cached picture.
			if (!isSuccess) msFilename.delete();
		}
		return isSuccess;
	}
	
	private boolean loadImageFromURL(String fileUrl, String isFilename, String iLocalRequest)
    {
        try{
            
	        URL myFileUrl = new URL (fileUrl);
	        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	        conn.setDoInput(true);
	        conn.setUseCaches(false);
	        conn.setRequestProperty("Authorization", iLocalRequest);
	        conn.connect();
	        
	        InputStream is = conn.getInputStream();
	        // Undecodable data yields null; the exception from compress is caught and reported as
	        // false.
	        Bitmap bmp = BitmapFactory.decodeStream(is);
	        
	        FileOutputStream msOut = new FileOutputStream(msFilename);
	        // Always re-encoded as PNG, which is lossless, so the quality value has no effect.
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, msOut);
	        
	        msOut.close();
	        is.close();
	
	        return true;
            
        }catch(Exception ex){
            return false;
        }
    }
	
	@SuppressWarnings("deprecation")
	public Bitmap getImageFromInternalStorage(String isFilename) 
	{
        if(CheckFileFromInternalStorage(isFilename) == false) return null;
        Bitmap loc_bitmap = null;
        try {
        	System.gc();
			BitmapFactory.Options outImage = new BitmapFactory.Options();
			outImage.inJustDecodeBounds = false;
			// Two bytes per pixel and no alpha, e.g. 1000x1000 takes 2 MB instead of 4 MB.
			outImage.inPreferredConfig = Bitmap.Config.RGB_565;
			outImage.inDither = true;
			outImage.inSampleSize=1;
			loc_bitmap = BitmapFactory.decodeFile(fullFilePath, outImage);
		} 
		catch (Exception ex) 
		{
			loc_bitmap = null;	
		}
		return loc_bitmap;
    }
}
