/*
 * Static checks for values typed into login and account forms, plus helpers that mask, detect and
 * strip characters. Most check methods return a boolean and report the first failed rule through a
 * toast. checkPhoneNum can skip its toast through a flag. isNumric and isAllRepeat show no toast.
 * isNumric is the shared digit test behind the ID-number, phone and bank-card checks. filterText
 * wires stringFilter to an edit box so the box keeps only letters, digits and CJK ideographs.
 */
package com.taldano.sports.fragment.login;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.taldano.sports.R;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.view.EditTextWithClearButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class InputHelper {
	/**
	 * 是否输入的为数字，不为空
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isNumric(String s) {
		// Null or empty input returns false, so a match needs at least one ASCII digit; "0123"
		// passes, "12a" fails.
		boolean rs = false;
		if (!TextUtils.isEmpty(s)) {
			Pattern pat = Pattern.compile("[0-9]*");
			Matcher isNum = pat.matcher(s);
			if (isNum.matches()) {
				rs = true;
			}
		}
		return rs;
	}
	
	/**
	 * 验证身份证数字
	 * 
	 * @param id
	 * @return
	 */
	public static boolean checkIndentityNum(String id) {
		boolean rs = false;
		// Accepts length 15 or 18. For example, 17 digits followed by 'X' passes.
		if (TextUtils.isEmpty(id)||(id.length()!=15&&id.length()!=18)) {
			Methods.showToast("请输入正确的身份证号码");
			return rs;
		}
		// Read only after the length check, so the string has at least 15 characters here.
		char character = id.charAt(id.length()-1);
		// Either every character is a digit, or all but the last are digits and the last is X or
		// x; a 15-character value ending in X also passes.
		if(isNumric(id)||(isNumric(id.substring(0, id.length()-1))&&(character == 'X'||character == 'x'))){
			return true;
		}else{
			Methods.showToast("请输入正确的身份证号码");
		}
		return rs;
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phone
	 * @param showToast
	 * @return
	 */
	public static boolean checkPhoneNum(String phone, boolean showToast) {
		boolean rs = false;
		if (phone == null || phone.length() == 0) {
			if (showToast) {
				Methods.showToast("手机号码不能为空");
			}
		} else {
			// Only length and digits are checked: "13800000000" passes, while "1380000000" (ten
			// digits) fails.
			if (isNumric(phone) && phone.length() == 11) {
				rs = true;
			} else if (showToast) {
				Methods.showToast("请输入正确的手机号");
			}
		}
		return rs;
	}

	public static boolean checkPhoneNum(String phone) {
		return checkPhoneNum(phone, true);
	}

	/**
	 * 检测银行卡号
	 * 
	 * @param num
	 * @return
	 */
	public static boolean checkBankNum(String num) {
		boolean rs = false;
		// Null or empty fails through isNumric. Otherwise the number must have 16 to 19 digits.
		if (isNumric(num) && num.length() >= 16 && num.length() <= 19) {
			rs = true;
		} else {
			Methods.showToast("请检查你的银行卡号是否合法");
		}
		return rs;
	}

	/**
	 * 检查用户名
	 * 
	 * @param username
	 * @return
	 */
	public static boolean checkUsername(String username) {
		boolean rs = false;
		if (!TextUtils.isEmpty(username)) {
			rs = true;
		} else {
			Methods.showToast("请输入用户名");
		}

		return rs;
	}

	public static boolean checkPassword(String password) {
		return checkPassword(null, password);
	}
	/**
	 * 检查用户密码
	 * 
	 * @param password
	 * @return
	 */
	public static boolean checkPassword(EditTextWithClearButton edit,
			String password) {
		boolean rs = false;
		if (password == null || password.length() == 0) {
			Methods.showToast(R.string.password_null);
			
		} else {
			if (password.length() < 6) {
				Methods.showToast(R.string.passwrod_length_error_1);
			} else if (password.length() > 20) {
				Methods.showToast(R.string.passwrod_length_error_2);
			} else {
				char[] ch = password.toCharArray();
				for (int i = 0; i < ch.length; i++) {
					// Any character from U+4E00 to U+9FBB, the main CJK ideograph block, rejects
					// the password before the pattern test.
					if (ch[i] >= 0x4E00 && ch[i] <= 0x9FBB) {
						Methods.showToast(R.string.password_illegal);
						return rs;
					}
				}

				String regEx = "[a-zA-Z0-9]{5,19}$";

				Pattern pat = Pattern.compile(regEx);
				Matcher mat = pat.matcher(password);

				// find() only needs a run of at least five letters or digits at the end of the
				// string, so "ab#cdefg" passes and "abcdef#" fails.
				boolean rs1 = mat.find();
				if (!rs1) {
					Methods.showToast(R.string.password_illegal);
					return rs;
				}
				
				rs = true;
			}

		}
		return rs;
	}

	/**
	 * 判断字符串中是否都是相同数字
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isAllRepeat(String s) {
		boolean rs = false;
		if (s == null || s.length() == 0) {
			return rs;
		}
		// Once the loop finishes, count always equals length minus one, so a single character
		// returns true; "777" gives true and "778" false.
		int count = 0;
		char first = s.charAt(0);
		for (int i = 1; i < s.length(); i++) {
			count++;
			char p = s.charAt(i);
			if (first != p) {
				return rs;
			}
		}
		if (count == s.length() - 1) {
			rs = true;
		}
		return rs;
	}

	/**
	 * 检测验证码
	 * 
	 * @param verifyCode
	 * @return
	 */
	public static boolean checkVerifyCode(String verifyCode) {
		boolean rs = false;
		if (TextUtils.isEmpty(verifyCode)) {
			Methods.showToast(R.string.verify_code_is_null);
		} else if (verifyCode.length() < 4) {
			Methods.showToast(R.string.verify_code_length_error);
		} else {
			rs = true;
		}
		return rs;
	}

	/**
	 * 用*遮盖用户名的部分字符
	 * 
	 * @param username
	 * @return
	 */
	public static String packUsername(String username) {
		// Length 2 masks the first character ("ab" becomes "*b"); longer names keep only the ends
		// ("abcd" becomes "a**d"); length 0 or 1 gives end below begin, so replace returns null.
		if (username == null) {
			return null;
		}

		if (username.length() == 2) {
			return replace(username, 0, 0, "*");
		} else {
			return replace(username, 1, username.length() - 2, "*");
		}
	}

	/**
	 * <p>
	 * 作用：把字符串begin到end的每个字符,替换为replace
	 * </p>
	 * <p>
	 * 测试示例：replace("中国人", 0, 0, "AA")="AA国人"
	 * </p>
	 * 
	 * @param string
	 *            原字符串
	 * 
	 * @param begin
	 *            开始下标
	 * 
	 * @param end
	 *            结束下标
	 * 
	 * @param replace
	 *            待替换的字符
	 * @return 结果
	 */
	public static String replace(String string, int begin, int end,
			String replace) {
		// begin and end must be valid indexes with end inclusive; for example replace("abcde", 1,
		// 3, "*") keeps "a" and "e" and adds three stars, giving "a***e".
		if (string == null || replace == null || end - begin > string.length()
				|| end < begin) {
			return null;
		}

		String s1, s2;

		s1 = string.substring(0, begin);
		Log.d("zhikuan", "s1 = " + s1);
		s2 = string.substring(end + 1, string.length());
		Log.d("zhikuan", "s2 = " + s2);

		// Appends end - begin + 1 copies of replace, one for each replaced character.
		for (int i = 0; i <= end - begin; i++) {
			s1 = s1 + replace;
		}

		return s1 + s2;
	}

	/**
	 * 检测是否有emoji表情
	 * 
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		// Returns true as soon as one character falls outside the ranges accepted by
		// isEmojiCharacter; each half of a surrogate pair (0xD800 to 0xDFFF) falls outside, so any
		// character stored as a pair returns true.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
	/**
	 * 过滤emoji 或者 其他非文字类型的字符
	 * @param str
	 * @return
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {    
        // Removes everything except ASCII letters, digits and U+4E00 to U+9FA5; "a b!中" becomes
        // "ab中".
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]"; 
        Pattern pattern = Pattern.compile(regEx);    
        Matcher matcher = pattern.matcher(str);    
        return matcher.replaceAll("").trim();    
   } 
	
	/**
	 * 过滤带有表情字段的输入框
	 * @param editText
	 */
	public static void filterText(final EditTextWithClearButton editText) {
		// 限制输入长度
		editText.setFilters( new InputFilter[] { new InputFilter.LengthFilter(10) });
		
		// The edit box's text is trimmed and then filtered, and it is rewritten only when the two
		// differ; after a rewrite the filtered text matches, so a repeated call changes nothing.
		editText.setOnTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String editable = editText.getText().toString().trim();
				String str = stringFilter(editable.toString());
				if (!editable.equals(str)) {
					// The cursor moves to the end because replacing the whole text would otherwise
					// leave it at an unrelated position.
					editText.setText(str);
					// 设置新的光标所在位置
					editText.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
}
