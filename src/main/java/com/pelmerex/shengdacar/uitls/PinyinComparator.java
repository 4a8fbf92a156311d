/*
 * Orders CitiyInfo items by String.compareTo on their sort letters, which must not be null.
 */
package com.pelmerex.shengdacar.uitls;

import com.pelmerex.shengdacar.bean.CitiyInfo;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在字母前
 */
public class PinyinComparator implements Comparator<CitiyInfo> {

	public int compare(CitiyInfo o1, CitiyInfo o2) {
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
