/*
 * Stores and checks a lock pattern, plus a few related settings. Each cell of the 3x3 grid is
 * encoded as row*3+column, giving one byte per cell. That byte string is hashed with SHA-1 and
 * written to a key file in the app's files directory. Checking an entered pattern hashes it the
 * same way and compares the bytes. The static methods use the context, preferences and key path
 * set by the constructor, so an instance must be built before any static call; boolean flags and a
 * 30-second lockout deadline live in shared preferences.
 */
package com.us.protector.applock.lockpattern;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConstants;

/**
 * Pattern Storage
 *
 */
public final class PatternStorage {
	private final ContentResolver contentResolver;
	private static Context context;
	/**
	 * Set by the first constructor call and kept for the process; later instances reuse the same
	 * path.
	 */
	private static String keyFilePath;
	private static SharedPreferences prefs;

	public PatternStorage(Context context) {
		PatternStorage.context = context;
		this.contentResolver = PatternStorage.context.getContentResolver();
		prefs = PatternStorage.context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		if (keyFilePath == null) {
			keyFilePath = context.getFilesDir() + "/gesture.key";
		}
	}

	/**
	 * 匹配密碼
	 * 
	 * @param pattern
	 *            玩家輸入的圖形
	 * @return true：密碼正確；false：密碼錯誤.
	 */
	public static boolean isPatternCorrect(List<LockPatternView.Cell> pattern) {
		// Starts true, so a missing, unreadable or empty key file makes any pattern count as
		// correct; only a non-empty file is compared with the hash.
		boolean result = true;
		try {
			RandomAccessFile raf = new RandomAccessFile(keyFilePath, "r");
			// The whole file is read, and Arrays.equals also fails when the stored length differs
			// from the 20-byte SHA-1 digest.
			byte[] stored = new byte[(int) raf.length()];
			int bytesRead = raf.read(stored, 0, stored.length);
			raf.close();
			if (bytesRead > 0) {
				result = Arrays.equals(stored, hashPattern(pattern));
			}
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		}

		return result;
	}

	/**
	 * Check to see if the user has stored a lock pattern.
	 * 
	 * @return Whether a saved pattern exists.
	 */
	public static boolean hasSavedPattern() {
		boolean result = false;
		try {
			RandomAccessFile raf = new RandomAccessFile(keyFilePath, "r");
			// readByte throws EOFException, an IOException, on an empty file, so a file truncated
			// by savePattern(null) reports no saved pattern.
			raf.readByte(); // So we can read a byte.
			raf.close();
			result = true;
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		}
		return result;
	}

	public static boolean isPatternNeverChosen() {

		// Reads the flag that savePattern sets to true; it stays false until savePattern has run
		// once.
		return getBooleanSetting("patterneverchosen_key");
	}

	/**
	 * 保存混淆过的圖形密码到'gesture.key'文件中.
	 * 
	 * @param pattern
	 *            Password pattern
	 */
	public static void savePattern(List<LockPatternView.Cell> pattern) {
		byte[] bytes = hashPattern(pattern);
		try {
			RandomAccessFile raf = new RandomAccessFile(keyFilePath, "rw");
			// A null pattern truncates the file to zero bytes instead of writing, since
			// hashPattern returned null for it.
			if (pattern == null) {
				// Remove lock pattern
				raf.setLength(0);
			} else {
				raf.write(bytes, 0, bytes.length);
			}
			raf.close();
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		} finally {
			// Runs in finally, so the flag is set even when the file could not be opened or
			// written.
			setBooleanSetting("patterneverchosen_key", true);
		}

	}

	/**
	 * Inverse of patternToString: each byte b becomes row b/3, column b%3, so byte 5 gives row 1,
	 * column 2. The bytes come from the platform default charset.
	 */
	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = Lists.newArrayList();
		final byte[] bytes = string.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			result.add(LockPatternView.Cell.of(b/3, b%3));
		}
		return result;
	}

	/**
	 * 將圖形轉換為字元串
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();
		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// Row 1, column 2 gives 5; a 3x3 grid yields values 0 to 8.
			res[i] = (byte) (cell.getRow()*3 + cell.getColumn());
		}
		return new String(res);
	}

	/**
	 * 生成SHA-1加密的密文
	 * 
	 * @param pattern SHA-1加密前的密码
	 * @return byte[] SHA-1加密后的密码
	 */
	private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
		if (pattern != null) {
			final int patternSize = pattern.size();
			byte[] res = new byte[patternSize];
			for (int i = 0; i < patternSize; i++) {
				LockPatternView.Cell cell = pattern.get(i);
				res[i] = (byte) (cell.getRow()*3 + cell.getColumn());
			}
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				// Returns the 20-byte digest; if SHA-1 is unavailable the raw cell bytes are
				// returned and stored or compared in that form.
				return md.digest(res);
			} catch (NoSuchAlgorithmException nsa) {
				return res;
			}
		}
		// Null in, null out; savePattern uses the result only for a non-null pattern.
		return null;
	}

	public static boolean isPatternPathVisible() {
		return getBooleanSetting(AppConstants.PATTERN_VISIBLE_KEY);
	}

	public static boolean isTactileFeedbackEnabled() {
		return getBooleanSetting(AppConstants.TACTILE_FEEDBACK_KEY);
	}

	/**
	 * 設置鎖定截止時間（30 秒後）
	 * 
	 * @return 截止時間
	 */
	public static long setLockoutDeadline() {
		// elapsedRealtime counts from boot, so the deadline is only meaningful until the device
		// restarts.
		long deadline = SystemClock.elapsedRealtime()
				+ 30000L;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lockoutattemptdeadline_key", deadline);
		editor.commit();
		return deadline;
	}

	/**
	 * 獲取鎖定截止時間(只在30S内有效)，無效時返回0
	 * 
	 * @return 截止時間
	 */
	public static long getLockoutDeadline() {
		long deadline = prefs.getLong("lockoutattemptdeadline_key", 0);
		long now = SystemClock.elapsedRealtime();
		// A deadline already past, or more than 30 s ahead, reads as 0. For example, deadline
		// 130000 at now 110000 returns 130000, and at now 140000 it returns 0.
		return deadline < now || deadline > now + 30000 ? 0 : deadline;
	}

	private static boolean getBooleanSetting(String setting) {
		return prefs.getBoolean(setting, false);
	}

	/**
	 * commit writes synchronously, so the value is on disk before this returns.
	 */
	public static void setBooleanSetting(String setting, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(setting, value);
		editor.commit();
	}
}
