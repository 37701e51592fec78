package com.evmero.applock2020.utility;

import android.util.Base64;
import android.view.View;

import com.evmero.applock2020.view.PatternViewTheme;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts PatternViewTheme cells to bytes, Base64 strings or SHA-1 hashes. Overloads without
 * gridSize assume a 3x3 grid.
 */
public class PatternThemeUtils {
  private PatternThemeUtils() {}

  /**
   * @return Base-64 representation of the bytes.
   */
  private static String bytesToString(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  /**
   * @return The bytes decoded from the Base-64 string.
   */
  private static byte[] stringToBytes(String string) {
    // Base64.DEFAULT also decodes the unwrapped output of bytesToString.
    return Base64.decode(string, Base64.DEFAULT);
  }

  /**
   * @param pattern The pattern.
   * @param gridSize The height/width of the pattern, so a 3x3 pattern has a gridSize of 3.
   * @return The pattern in byte array form. For each integer in the array, the following equation
   * applies: {@code byte = (byte) (row * gridSize + column)}
   */
  public static byte[] patternToBytes(List<PatternViewTheme.Cell> pattern, int gridSize) {
    int patternSize = pattern.size();
    byte[] res = new byte[patternSize];
    for (int i = 0; i < patternSize; i++) {
      PatternViewTheme.Cell cell = pattern.get(i);
      // Example on a 3x3 grid: row 2, column 1 gives 2*3+1 = 7. Above gridSize 11 the top index
      // exceeds 127 (12*12-1 = 143) and no longer fits a byte.
      res[i] = (byte) (cell.getRow() * gridSize + cell.getColumn());
    }
    return res;
  }

  /**
   * @return The pattern in byte array form. For each integer in the array, the following equation
   * applies: {@code byte = (byte) (row * 3 + column)}
   */
  public static byte[] patternToBytes(List<PatternViewTheme.Cell> pattern) {
    return patternToBytes(pattern, 3);
  }

  /**
   * @param bytes The pattern serialized with {@link #patternToBytes(List)}
   * @param gridSize The height/width of the pattern, so a 3x3 pattern has a gridSize of 3.
   * @return The pattern.
   */
  public static List<PatternViewTheme.Cell> bytesToPattern(byte[] bytes, int gridSize) {
    List<PatternViewTheme.Cell> pattern = new ArrayList<>();
    for (byte b : bytes) {
      // Inverse of patternToBytes: byte 7 with gridSize 3 gives row 7/3 = 2, column 7%3 = 1.
      // gridSize must match the one used to encode, and zero throws ArithmeticException.
      pattern.add(PatternViewTheme.Cell.of(b / gridSize, b % gridSize));
    }
    return pattern;
  }

  /**
   * @param bytes The pattern serialized with {@link #patternToBytes(List)}
   * @return The pattern.
   */
  public static List<PatternViewTheme.Cell> bytesToPattern(byte[] bytes) {
    return bytesToPattern(bytes, 3);
  }

  /**
   * @param pattern The pattern.
   * @param gridSize The height/width of the pattern, so a 3x3 pattern has a gridSize of 3.
   * @return The pattern in string form.
   */
  public static String patternToString(List<PatternViewTheme.Cell> pattern, int gridSize) {
    return bytesToString(patternToBytes(pattern, gridSize));
  }

  /**
   * @return The pattern in string form.
   */
  public static String patternToString(List<PatternViewTheme.Cell> pattern) {
    return patternToString(pattern, 3);
  }

  /**
   * @param pattern The pattern in string form.
   * @param gridSize The height/width of the pattern, so a 3x3 pattern has a gridSize of 3.
   * @return The pattern.
   */
  public static List<PatternViewTheme.Cell> stringToPattern(String pattern, int gridSize) {
    return bytesToPattern(stringToBytes(pattern), gridSize);
  }

  /**
   * @param pattern The pattern in string form.
   * @return The pattern.
   */
  public static List<PatternViewTheme.Cell> stringToPattern(String pattern) {
    return stringToPattern(pattern, 3);
  }

  /**
   * @return The SHA-1 representation of the bytes.
   */
  private static byte[] sha1(byte[] value) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      return md.digest(value);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * @param gridSize The height/width of the pattern, so a 3x3 pattern has a gridSize of 3.
   * @return The SHA-1 hash representation of the pattern.
   */
  public static byte[] patternToSha1(List<PatternViewTheme.Cell> pattern, int gridSize) {
    // The hash covers cell order, so the same cells drawn in another order give a different hash.
    return sha1(patternToBytes(pattern, gridSize));
  }

  /**
   * @return The SHA-1 hash representation of the pattern.
   */
  public static byte[] patternToSha1(List<PatternViewTheme.Cell> pattern) {
    return patternToSha1(pattern, 3);
  }

  /**
   * @return Base-64 representation of the SHA-1 hash representation of the pattern.
   */
  public static String patternToSha1String(List<PatternViewTheme.Cell> pattern, int gridSize) {
    return bytesToString(patternToSha1(pattern, gridSize));
  }

  /**
   * @return Base-64 representation of the SHA-1 hash representation of the pattern.
   */
  public static String patternToSha1String(List<PatternViewTheme.Cell> pattern) {
    return patternToSha1String(pattern, 3);
  }

  /**
   * Helper method to support announcing the pattern for accessibility purposes.
   */
  public static void announceForAccessibility(View view, CharSequence text) {
    view.announceForAccessibility(text);
  }

  /**
   * Maps each cell of a 3x3 grid to a digit 1 to 9, reading row by row, so row 1, column 2 becomes
   * 6 (row*3+column+1). Matching relies on Cell.toString producing the "(row=r,clmn=c)" form.
   * Cells that match no entry add nothing, and an empty pattern returns "".
   */
  public static String convertPattern(List<PatternViewTheme.Cell> pattern){

    String patternArray = "";
    for (PatternViewTheme.Cell dot : pattern) {

      if (dot.toString().equalsIgnoreCase("(row=0,clmn=0)")) {
        patternArray = patternArray + "1";
      }
      if (dot.toString().equalsIgnoreCase("(row=0,clmn=1)")) {
        patternArray = patternArray + "2";

      }
      if (dot.toString().equalsIgnoreCase("(row=0,clmn=2)")) {
        patternArray = patternArray + "3";

      }
      if (dot.toString().equalsIgnoreCase("(row=1,clmn=0)")) {
        patternArray = patternArray + "4";

      }
      if (dot.toString().equalsIgnoreCase("(row=1,clmn=1)")) {
        patternArray = patternArray + "5";

      }
      if (dot.toString().equalsIgnoreCase("(row=1,clmn=2)")) {
        patternArray = patternArray + "6";

      }
      if (dot.toString().equalsIgnoreCase("(row=2,clmn=0)")) {
        patternArray = patternArray + "7";

      }
      if (dot.toString().equalsIgnoreCase("(row=2,clmn=1)")) {
        patternArray = patternArray + "8";

      }
      if (dot.toString().equalsIgnoreCase("(row=2,clmn=2)")) {
        patternArray = patternArray + "9";

      }

    }
        return patternArray;
  }
}
