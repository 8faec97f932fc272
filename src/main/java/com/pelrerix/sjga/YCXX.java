/*
 * One listed file: its path and checkbox state.
 */
package com.pelrerix.sjga;

/**
 * 列表中的一个文件
 */
public class YCXX {
	public String YCLJ;// 文件路径
	public boolean isChecked;
}
