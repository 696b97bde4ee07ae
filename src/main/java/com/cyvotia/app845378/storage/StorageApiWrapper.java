/*
 * Checks once, when the class initializes, whether Context itself declares
 * getExternalFilesDir(String), and keeps the answer in a static flag.
 */
package com.cyvotia.app845378.storage;

public class StorageApiWrapper {
	
	private static boolean isGetExternalFilesDirMethodAvailable = false;
	
	static
	{
		try 
		{
			Class<?> contextClass = Class.forName("android.content.Context");
			// Throws NoSuchMethodException when the method is absent, which leaves the flag false.
			contextClass.getDeclaredMethod("getExternalFilesDir", new Class[]{ String.class });
			isGetExternalFilesDirMethodAvailable = true;
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
		catch (NoSuchMethodException e)
		{
			isGetExternalFilesDirMethodAvailable = false;
		}
	}
	
	/**
	 * Calling any static method forces class initialization, so this runs the check above early.
	 */
	public static void prepare()
	{
		// nothing to do here
	}
	
	public static boolean isGetExternalFilesDirMethodAvailable()
	{
		return isGetExternalFilesDirMethodAvailable;
	}

}
