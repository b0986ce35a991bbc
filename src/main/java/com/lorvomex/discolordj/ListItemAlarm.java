/*
 * Mutable row model: index, title flag, icon, two texts, and a switch's state and visibility.
 */
package com.lorvomex.discolordj;

public class ListItemAlarm {
	int index=0;
	boolean isTitle=false;
	int icon=0;
	String text1="";
	String text2="12:00";
	boolean switchOn=false;
	boolean switchShow=false;
}
