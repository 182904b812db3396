package raltabex.tunt.dovuidangian;

/**
 * 	Class User Information: store information of users
 * 		- Support for user register and load parameters
 */
public class UserInfo {
	public String   Username;
	public String	Email;
	public String	Password;
	public int 		Grade;
	public int		Sound;	// 1 is On, 0 is Off
	public int 		Databaseversion;
	public int 		Rank;
	
	public String	CurQuest_Answer;
	public int 		CurQuest_Grade;

	public boolean	flag_Register;
	public int 		NumOfQuest;
	
	public UserInfo()
	{
		Username   	= "Guest";
		Email		= "Guest@gmail.com";
		Password	= Username;
		Grade 		= ConstantDefinition.DEFAULT_SETTING_GRADE;
		Sound		= ConstantDefinition.DEFAULT_SETTING_SOUND;
		Databaseversion = 0;
		Rank 			= 0;
		
		CurQuest_Answer	= "";
		CurQuest_Grade	= 0;
	
		flag_Register= false;
		NumOfQuest	= 0;
	}
	
	public UserInfo(String username, String email, String password, int grade, int sound, int databaseversion, boolean flag_Register)
	{
		Username   	= username;
		Email		= email;
		Password	= password;
		Grade 		= grade;
		Sound		= sound;
		Databaseversion = databaseversion;
		
		CurQuest_Grade	= 0;
	
		this.flag_Register= flag_Register;
		NumOfQuest  = 0;
		Rank		= 0;
	}
	
	/*
	 * Set grade for current question
	 */
	public void UpdateCurrentQuestionGrade(int grade)
	{
		CurQuest_Grade = grade;
	}
	
	/*
	 * Set answer for current question
	 */
	public void UpdateCurrentQuestionAnswer(String answer)
	{
		CurQuest_Answer = answer;
	}
}
