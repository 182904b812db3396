/*
 * Holds the app's shared constants: server endpoints, activity request codes, default user
 * settings, screen-density names, and the local SQLite database's location, version and column
 * names. All are static final, so the int and String values are inlined at compile time wherever
 * they are used.
 */
package raltabex.tunt.dovuidangian;

public class ConstantDefinition {
	//URL
	public static final String URL_QUESTION_GETLIST = "http://www.gamehost.example/dovui/dvgetQuestionList22.php";
	public static final String URL_USER_LOGIN = "http://www.gamehost.example/dovui/dvlogin.php";
	public static final String URL_USER_REGISTER = "http://www.gamehost.example/dovui/dvregistry.php";
	public static final String URL_USER_GETRANK = "http://gamehost.example/dovui/dvgetUserRank.php";
	public static final String URL_USER_GETHIGHGRADE = "http://www.gamehost.example/dovui/dvgetHighGradeList.php";
	public static final String URL_USER_GETHIGHGRADE1121 = "http://www.gamehost.example/dovui/dvgetHighGradeList1121.php";
	public static final String URL_USER_UPDATEGRADE = "http://www.gamehost.example/dovui/dvupdategrade.php";
	public static final String URL_IMAGEANSWER = "http://gamehost.example/vuido/IMGANS/";

	//constants Intent
	public static final String INTENT_MAIN_QUESTION_QUESTIONS = "Questions";
	/**
	 * These request codes are distinct so an onActivityResult switch can tell which screen
	 * returned. AnswerActivity handles 997 and 999.
	 */
	public static final int INTENT_REQUESTCODE_HIGHGRADE = 996;
	public static final int INTENT_REQUESTCODE_USER = 997;
	public static final int INTENT_REQUESTCODE_ANSWER = 998;
	public static final int INTENT_REQUESTCODE_HELP = 999;

	public static final String NUMBER_OF_QUESTION_FORDOWNLOAD = "50";

	//SaveParameters
	public static final String DEFAULT_SETTING_EMAIL = "Guest@gmail.com";
	public static final String DEFAULT_SETTING_USERNAME = "Guest";
	public static final int DEFAULT_SETTING_GRADE = 50;

	//User Setting
	public static final int DEFAULT_SETTING_GRADE_PLUS = 2;
	public static final int DEFAULT_SETTING_GRADE_MINUS = 2;
	/**
	 * AnswerActivity treats any Sound value other than 0 as sound on.
	 */
	public static final int DEFAULT_SETTING_SOUND = 1;

	public static final int DEFAULT_MINUSGRADE_QUESTION = 10;
	public static final int DEFAULT_MINUSGRADE_CHAR = 3;

	public static final String SCREEN_DENSITY_MDPI="mdpi";

	public static final String SCREEN_DENSITY_HDPI ="hdpi";
	public static final String SCREEN_DENSITY_LDPI="ldpi";
	public static final String SCREEN_DENSITY_XHDPI="xhdpi";
	public static final String SCREEN_DENSITY_XXHDPI="xxhdpi";
	public static final String SCREEN_DENSITY_XXXHDPI="xxxhdpi";

	//Database
	public static final String DB_PATH = "/data/data/raltabex.tunt.dovuidangian/databases/";
	public static final String DB_NAME = "dbdovui.sqlite";
	public static final String TABLE_NAME_DVQUESTION = "tbDVQuestion";
	/**
	 * DataManagement rebuilds the local question data when the stored Databaseversion is below
	 * this value and then stores this value. Raising it forces one rebuild on each install.
	 */
	public static final int DB_VERSION = 17;
	public static final String COL_KEY = "_Id";
	/**
	 * QuestionId and PictureId also serve as the Intent extra keys that AnswerActivity reads.
	 */
	public static final String COL_QUESTION_ID = "QuestionId";
	public static final String COL_QUESTION = "Question";
	public static final String COL_ANSWER = "Answer";
	public static final String COL_ANSWER1 = "answer1";
	public static final String COL_HINT = "Hint";
	public static final String COL_PICTURE_ID = "PictureId";
}
