/*
 * Loads the saved settings and a Quanlycauhoi on construction. CreateLocalData rebuilds the
 * question data only when the stored database version is below DB_VERSION, and returns false only
 * if that rebuild throws IOException.
 */
package raltabex.tunt.dovuidangian;

import android.content.Context;

import java.io.IOException;

public class DataManagement {
	Context vContext;

	LocalParameters lcParas;
	UserInfo userinfo;
	
	/*Quan ly cau hoi*/
	public Quanlycauhoi qlcauhoi;

	public DataManagement(Context context) { 
		this.vContext = context;

		lcParas = new LocalParameters(vContext);
		userinfo = lcParas.getParasPreference();
		qlcauhoi = new Quanlycauhoi(vContext);
	}

	public boolean CreateLocalData() {
		boolean flag = false;
		try {
			if (userinfo.Databaseversion < ConstantDefinition.DB_VERSION) { //tao lai database
				qlcauhoi.createData();
				lcParas.saveDatabaseversion(ConstantDefinition.DB_VERSION);
				userinfo = lcParas.getParasPreference();
			}
			flag = true;
		} catch (IOException e) { }
		return flag;
	}
	

}
