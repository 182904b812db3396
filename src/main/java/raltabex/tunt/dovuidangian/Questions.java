/*
 * Plain holder for one quiz question's text, answers, hint, level, answered state and picture
 * data, extending GlobalParcelable; Quanlycauhoi.InsertAnsweredQuestion reads its id, text,
 * answers, hint and picture id.
 */
package raltabex.tunt.dovuidangian;

import raltabex.tunt.Parcelable.GlobalParcelable;

// class to store questions information
public class Questions extends GlobalParcelable {
    public int id = 0;
    public String Question = "";
    public String Answer = "";
    public String Hint = "";
    public int Level = 1;
    public String Answer1 = "";
    public int Answered = 0;
    public int Pictureid = 1;
    public String PictureName = "";
    public Questions() {
    }
    //constructor to set up questions info
    public Questions(int qid,String qquestion, String qanswer,String qhint,int qlevel,String qanswer1,int qanswered) {
        this.id = qid;
        this.Question = qquestion;
        this.Answer = qanswer;
        this.Hint = qhint;
        this.Level = qlevel;
        this.Answer1 = qanswer1;
        this.Answered = qanswered;
        // Pictureid and PictureName are reset no matter what the caller has, so picture data must
        // be set on the fields after construction.
        this.Pictureid = 1;
        this.PictureName = "";
    }

}
