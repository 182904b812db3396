package raltabex.tunt.dovuidangian;

/**
 * 	Class UserGrade: Store username and its grade
 */
public class UserGrade {
	// Username, grade and number of questions of a user
	public	String 	Username;
	public  int 	Grade;
	public 	int 	NumofQuest;
	
	public UserGrade ()
	{
		Username 	= "Guest";
		Grade 		= 0;
		NumofQuest	= 0;
	}
	
	public UserGrade (String username, int grade, int numofquest)
	{
		Username 	= username;
		Grade 		= grade;
		NumofQuest	= numofquest;
	}
}
