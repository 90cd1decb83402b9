/*
 * Holds kana lookup tables and a helper that keeps the tail of a string. KATAKANA_CHARS,
 * HIRAGANA_CHARS and HALFWIDTH_KATAKANA line up index by index, so one index links the forms of a
 * character. The static block copies each char table's first and last entry into constants.
 */
package com.evrofen.lib.base;

/**
 * 仮名(ひらがな・カタカナ)で使用するユーティリティ
 */
public class KanaText {

	/**
	 * Returns the last number characters, or text itself when it is no longer than number; number
	 * must not be negative, or substring throws.
	 */
	public static String takeLastChars(String text, int number) {
		int textLength = text.length();
		if (textLength > number) {
			return text.substring(textLength - number, textLength);
		}
		return text;
	}

	/** カタカナのキャラクタ */
	private static final char[] KATAKANA_CHARS = { 'ァ', 'ア', 'ィ', 'イ', 'ゥ', 'ウ', 'ェ', 'エ', 'ォ', 'オ', 'カ', 'ガ', 'キ', 'ギ', 'ク', 'グ',
			'ケ', 'ゲ', 'コ', 'ゴ', 'サ', 'ザ', 'シ', 'ジ', 'ス', 'ズ', 'セ', 'ゼ', 'ソ', 'ゾ', 'タ', 'ダ', 'チ', 'ヂ', 'ッ', 'ツ', 'ヅ', 'テ', 'デ',
			'ト', 'ド', 'ナ', 'ニ', 'ヌ', 'ネ', 'ノ', 'ハ', 'バ', 'パ', 'ヒ', 'ビ', 'ピ', 'フ', 'ブ', 'プ', 'ヘ', 'ベ', 'ペ', 'ホ', 'ボ', 'ポ',
			'マ', 'ミ', 'ム', 'メ', 'モ', 'ャ', 'ヤ', 'ュ', 'ユ', 'ョ', 'ヨ', 'ラ', 'リ', 'ル', 'レ', 'ロ', 'ヮ', 'ワ', 'ヰ', 'ヱ', 'ヲ', 'ン',
			'ヴ', 'ヵ', 'ヶ' };

	/** ひらがなのキャラクタ */
	private static final char[] HIRAGANA_CHARS = { 'ぁ', 'あ', 'ぃ', 'い', 'ぅ', 'う', 'ぇ', 'え', 'ぉ', 'お', 'か', 'が', 'き', 'ぎ', 'く', 'ぐ',
			'け', 'げ', 'こ', 'ご', 'さ', 'ざ', 'し', 'じ', 'す', 'ず', 'せ', 'ぜ', 'そ', 'ぞ', 'た', 'だ', 'ち', 'ぢ', 'っ', 'つ', 'づ', 'て', 'で',
			'と', 'ど', 'な', 'に', 'ぬ', 'ね', 'の', 'は', 'ば', 'ぱ', 'ひ', 'び', 'ぴ', 'ふ', 'ぶ', 'ぷ', 'へ', 'べ', 'ぺ', 'ほ', 'ぼ', 'ぽ',
			'ま', 'み', 'む', 'め', 'も', 'ゃ', 'や', 'ゅ', 'ゆ', 'ょ', 'よ', 'ら', 'り', 'る', 'れ', 'ろ', 'ゎ', 'わ', 'ゐ', 'ゑ', 'を', 'ん',
			'ヴ', 'ヵ', 'ヶ' };

	/**
	 * Entries match KATAKANA_CHARS by index, with voiced sounds as two-character strings: index 11
	 * 'ガ' maps to "ｶﾞ". Several kana share an entry, such as 'ヮ' and 'ワ' with "ﾜ".
	 */
	private static final String[] HALFWIDTH_KATAKANA = { "ｧ", "ｱ", "ｨ", "ｲ", "ｩ", "ｳ", "ｪ", "ｴ", "ｫ", "ｵ", "ｶ", "ｶﾞ", "ｷ", "ｷﾞ", "ｸ", "ｸﾞ",
			"ｹ", "ｹﾞ", "ｺ", "ｺﾞ", "ｻ", "ｻﾞ", "ｼ", "ｼﾞ", "ｽ", "ｽﾞ", "ｾ", "ｾﾞ", "ｿ", "ｿﾞ", "ﾀ", "ﾀﾞ", "ﾁ", "ﾁﾞ", "ｯ", "ﾂ", "ﾂﾞ",
			"ﾃ", "ﾃﾞ", "ﾄ", "ﾄﾞ", "ﾅ", "ﾆ", "ﾇ", "ﾈ", "ﾉ", "ﾊ", "ﾊﾞ", "ﾊﾟ", "ﾋ", "ﾋﾞ", "ﾋﾟ", "ﾌ", "ﾌﾞ", "ﾌﾟ", "ﾍ", "ﾍﾞ",
			"ﾍﾟ", "ﾎ", "ﾎﾞ", "ﾎﾟ", "ﾏ", "ﾐ", "ﾑ", "ﾒ", "ﾓ", "ｬ", "ﾔ", "ｭ", "ﾕ", "ｮ", "ﾖ", "ﾗ", "ﾘ", "ﾙ", "ﾚ", "ﾛ", "ﾜ", "ﾜ", "ｲ", "ｴ",
			"ｦ", "ﾝ", "ｳﾞ", "ｶ", "ｹ" };

	/** KatakanaCharの先頭キャラクタ */
	private static final char FIRST_KATAKANA;

	/** KatakanaCharの末尾キャラクタ */
	private static final char LAST_KATAKANA;

	/** HiraganaCharの先頭キャラクタ */
	private static final char FIRST_HIRAGANA;

	/** HiraganaCharの末尾キャラクタ */
	private static final char LAST_HIRAGANA;

	static {
		// The block runs after the array initializers above, in textual order, so the arrays are
		// already filled. LAST_HIRAGANA is 'ヶ' because HIRAGANA_CHARS ends with that entry.
		FIRST_KATAKANA = KATAKANA_CHARS[0];
		LAST_KATAKANA = KATAKANA_CHARS[KATAKANA_CHARS.length - 1];
		FIRST_HIRAGANA = HIRAGANA_CHARS[0];
		LAST_HIRAGANA = HIRAGANA_CHARS[HIRAGANA_CHARS.length - 1];
	}
}
