/*
 * Loads a batch of questions from the server on a background thread, downloads their pictures, and
 * hands them to the quiz screen. The constructor gathers the request inputs on the creating
 * thread: the answered-question condition from Quanlycauhoi, the download limit, and a string read
 * from a raw resource. onPreExecute shows a non-cancellable spinner. doInBackground fills
 * lstQuestions and sets vResult and isFail. onPostExecute reads those fields on the UI thread and
 * either shows an error dialog or starts CaudoActivity, casting vContext to Activity to finish it.
 */
package raltabex.tunt.dovuidangian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import raltabex.tunt.image.ManagementImage;
import raltabex.tunt.mediaplayer.Cruisety;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExecuteQuestionList extends AsyncTask<Void, Void, Void> {

    ArrayList<Questions> lstQuestions;
    ProgressDialog mProgressDialog;
    QuestionHandle questionHandle;

    ManagementImage mngImage;
    boolean isFail;
    int i = 0;
    Context vContext = null;
    String vCondition = "";
    String vResult = "0";
    String vLimit = "";
    String vSck = "";

    Quanlycauhoi vQlch;
    String url_path;

    /**
     * Runs before execute(), so the answered-question query and the raw resource read happen on
     * the caller's thread before the spinner appears.
     */
    public ExecuteQuestionList(Context mContext) {
        vContext = mContext;
        vLimit = ConstantDefinition.NUMBER_OF_QUESTION_FORDOWNLOAD;
        vQlch = new Quanlycauhoi(vContext);
        vCondition = vQlch.GetAnsweredQuestionList();
        url_path = "http://app-server.example/vuido/IMGANS/";

        // The text read here is passed unchanged as the third argument to every picture download.
        InputStream vFile_sck = vContext.getResources().openRawResource(R.raw.sck);
        vSck = Cruisety.readNewTxt(vContext, vFile_sck);
    }

    @Override
    protected void onPreExecute() {
        // The list, image manager and failure flag are created here on the UI thread, before
        // doInBackground fills them.
        lstQuestions = new ArrayList<Questions>();
        mngImage = new ManagementImage(vContext);
        isFail = false;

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
    protected Void doInBackground(Void... voids) {
        // Reset so that a failed request or parse, swallowed below, leaves "0" or sets isFail and
        // onPostExecute shows the error dialog.
        vResult = "0";

        try {
            questionHandle = new QuestionHandle(vContext);
            JSONObject json = questionHandle.getQuestionList(vCondition, vLimit);
            // A success value of "1" (case-insensitive) is the only value kept as-is; any other
            // value is replaced with "0" below, so onPostExecute treats it as an error.
            vResult = json.getString("success");
            if (vResult.equalsIgnoreCase("1")) {
                JSONArray map = json.getJSONArray("questions");
                Questions mQuestions;
                if (map != null) {
                    mProgressDialog.setMax(map.length() - 1);
                    // The loop index is the field i. Each JSON item becomes one Questions with
                    // Answered and Level set to 0, so downloaded questions start unanswered.
                    for (i = 0; i < map.length(); i++) {
                        mQuestions = new Questions();
                        JSONObject c = map.getJSONObject(i);
                        mQuestions.id = c.getInt("_Id");

                        String tmp = c.getString("Question");
                        if (tmp == null) {
                            mQuestions.Question = "";
                        } else {
                            mQuestions.Question = c.getString("Question");
                        }

                        mQuestions.Answer = c.getString("Answer");

                        String tmp1 = c.getString("Answer1");
                        if (tmp1 == null) {
                            mQuestions.Answer1 = "";
                        } else {
                            mQuestions.Answer1 = c.getString("Answer1");
                        }

                        mQuestions.Hint = c.getString("Hint");
                        mQuestions.Pictureid = c.getInt("PictureId");
                        mQuestions.PictureName = c.getString("PictureName");
                        mQuestions.Answered = 0;
                        mQuestions.Level = 0;
                        lstQuestions.add(mQuestions);
                    }
                }
            } else {
                vResult = "0";
            }

            // Download each question's picture; stop at the first failure
            for (Questions item : lstQuestions) {
                // A picture is fetched only when Pictureid is above 1 and PictureName is not
                // empty; for example, an item with Pictureid 1, or with an empty name, is skipped.
                if (item.Pictureid > 1 && !item.PictureName.isEmpty()) {
                    // When DownloadImages returns false the load is marked failed. Questions
                    // already added stay in the list, but onPostExecute will not pass them on.
                    if (!mngImage.DownloadImages(url_path, item.PictureName, vSck)) {
                        isFail = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // A broken item or download after the server's success fails the whole load.
            isFail = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // The spinner is dismissed first in both outcomes, before the error dialog or the next
            // activity is shown.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // This is the error path when the server reported anything but "1", or when an
            // exception or a picture failure set isFail. lstQuestions is assigned in onPreExecute.
            if (vResult.equalsIgnoreCase("0") || lstQuestions == null || isFail) {
                Dialog_Error_Loadingdata();
            } else {
                Intent in = new Intent(vContext, CaudoActivity.class);

                // The list travels as a parcelable extra under the key "Questions", so Questions
                // must implement Parcelable.
                in.putParcelableArrayListExtra("Questions", lstQuestions);
                System.gc();
                vContext.startActivity(in);
                // The calling Activity is finished after the quiz starts, and the custom in/out
                // animations are applied to this switch.
                Activity tmpActivity = (Activity) vContext;
                tmpActivity.finish();
                tmpActivity.overridePendingTransition(R.anim.in, R.anim.out);
            }
        } catch (Exception ex) {
            // Any failure here, such as the Activity cast, is only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Non-cancellable warning whose single button just closes it. The user stays on the current
     * screen and no retry is started.
     */
    private void Dialog_Error_Loadingdata() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(vContext);
        builder2.setTitle(vContext.getString(R.string.Dialog_Warning_Title));
        builder2.setMessage(vContext.getString(R.string.Error_Load_question_network))
                .setCancelable(false)
                .setIcon(R.drawable.icon_dialog)
                .setPositiveButton(vContext.getString(R.string.Dialog_Help_btnClose),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert2 = builder2.create();
        alert2.show();
    }

}
