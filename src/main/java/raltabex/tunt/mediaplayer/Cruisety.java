package raltabex.tunt.mediaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Cruisety {

    /**
     * Reads a raw text resource as it stands, as UTF-8, and closes the stream. An unreadable
     * stream gives what was read before the failure.
     */
    public static String readNewTxt(Context context, InputStream input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return output.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
