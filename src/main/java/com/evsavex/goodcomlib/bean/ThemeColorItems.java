/*
 * Serializable holder for a theme's colours, a selection index and two line strings. Setting the
 * action bar colour also recomputes isNeedChange from that colour.
 */
package com.evsavex.goodcomlib.bean;

import android.graphics.Color;

import java.io.Serializable;

public class ThemeColorItems implements Serializable {
	private int selectIndex;
	private int actionBarColor ;
	private int tabFgColor ;
	
	private int tabBgColor ;
	private String darkLine;
	private String lightLine;
	/**
	 * Has no setter of its own. Only setActionBarColor assigns it, so it stays false until that
	 * setter runs.
	 */
	private boolean isNeedChange ;
	
	
	public int getActionBarColor() {
		return actionBarColor;
	}
	public String getDarkLine() {
		return darkLine;
	}
	
	public String getLightLine() {
		return lightLine;
	}
	public int getSelectIndex() {
		return selectIndex;
	}
	
	public int getTabBgColor() {
		return tabBgColor;
	}
	public int getTabFgColor() {
		return tabFgColor;
	}
	public boolean isNeedChange() {
		return isNeedChange;
	}
	/**
	 * Stores the colour, then sets isNeedChange to whether its weighted RGB distance from pure red
	 * (255, 0, 0) is at most 270. Since rm never exceeds 255, both integer divisions by 256 give
	 * 0, so the weights are 2, 4 and 2. Pure red gives 0 (true); pure blue gives sqrt(2·255² +
	 * 2·255²) = 510 (false).
	 */
	public void setActionBarColor(int actionBarColor) {
		this.actionBarColor = actionBarColor;
		
		final int myRed = Color.red(actionBarColor) ;
		final int myGreen = Color.green(actionBarColor) ;
		final int myBlue = Color.blue(actionBarColor) ;
		
		
		final int rd = 255 ;
		
		
		
		   //色调
		  final  int  rm=   (rd + myRed) / 2;  
		  //距离
		  final  int rt=   myRed - rd;  
		  
		  
		  //判断颜色的过度性
		  if(Math.sqrt((2+ rm/256)*(rt*rt) + 4*myGreen*myGreen + (2+(255-rm)/256)*(myBlue*myBlue)) <= 270){  
		    isNeedChange = true ;
		  }else{
			  isNeedChange = false ;
		  }
		  
		  
		  
		  
		} 
	public void setDarkLine(String darkLine) {
		this.darkLine = darkLine;
	}
	public void setLightLine(String lightLine) {
		this.lightLine = lightLine;
	}
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	public void setTabBgColor(int tabBgColor) {
		this.tabBgColor = tabBgColor;
	}
	public void setTabFgColor(int tabFgColor) {
		this.tabFgColor = tabFgColor;
	}
	
	
	
}
