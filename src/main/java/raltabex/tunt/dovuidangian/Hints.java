/*
 * Holds one hint: an id, its text and a character count; isEmpty needs CharHint non-null.
 */
package raltabex.tunt.dovuidangian;

public class Hints 
{
	public int id;
	public String CharHint;
	public int CharCount;
	
	public Hints()
	{
		
	}
	public Hints(int id,String CharHint,int CharCount)
	{
		this.id=id;
		this.CharHint=CharHint;
		this.CharCount=CharCount;
	}
	
	public boolean isEmpty() 
	{
		return CharHint.isEmpty();
	}
}
