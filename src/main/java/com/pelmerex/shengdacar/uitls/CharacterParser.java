/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, using one shared instance
 * whose output format is set up once in the private constructor.
 */
package com.pelmerex.shengdacar.uitls;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写，不带声调)，非汉字原样保留
 */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the vowel ü as the letter v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				L.d("CharacterParser", e.getMessage());
			}
			// For a character with several readings only the first is used; characters with no
			// pinyin, such as letters or digits, give null and are copied unchanged, so "北京A1"
			// becomes "beijingA1".
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
