/*
 * Holds one file's name, number within its folder and folder index; equals and hashCode use the
 * same three fields, so equal entries hash alike in sets and maps.
 */
package com.lorvomex.discolordj;

/**
 * 存储文件信息
 */

class TfFileInfo
{

	String name = "";
	int numInFolder = 0;
	int FoldeIndex = 1;  //TF card folder index

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof TfFileInfo))
			return false;
		TfFileInfo f = (TfFileInfo) o;
		return FoldeIndex == f.FoldeIndex && numInFolder == f.numInFolder && java.util.Objects.equals(name, f.name);
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hash(FoldeIndex, numInFolder, name);
	}
}
