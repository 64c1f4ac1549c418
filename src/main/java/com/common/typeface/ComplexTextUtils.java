/*
 * Finds the first character cluster of text written in one of the scripts the is*Char ranges
 * cover. getFirstCluster takes the first char and hands it to extractCluster, which locates it
 * with indexOfCluster, measures per-char advances by calling Paint.getTextRunAdvances through
 * reflection, and widens the match backward and forward over virama-joined and zero-advance chars.
 * Null comes back when the first char lies outside those ranges, when no matching letter or digit
 * is found, or when the reflective call fails.
 */
package com.common.typeface;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ComplexTextUtils {
	/**
	 * text must be non-null and non-empty, since substring(0, 1) is taken before any length check.
	 */
	public static String getFirstCluster(String text) {
		TextPaint paint = new TextPaint();
		char[] firstCluster = ComplexTextUtils.extractCluster(paint, text,
				text.substring(0, 1).toCharArray());
		return firstCluster != null && firstCluster.length > 0 ? String
				.valueOf(firstCluster) : null;
	}

	/**
	 * Case-insensitive search that, before each attempt, skips chars that are not letters or
	 * digits. Example: chars " ab", cluster {'B'}: i skips to 1, 'A' differs from 'B', then i=2
	 * matches and 2 is returned. An empty cluster or one longer than chars gives -1.
	 */
	private static int indexOfCluster(CharSequence chars, char[] cluster) {
		if (cluster.length == 0 || chars.length() < cluster.length)
			return -1;
		for (int i = 0, e_i = chars.length(), e_j = cluster.length; i < e_i; i++) {
			// skip non alphanumeric chars
			while (i < e_i && !Character.isLetterOrDigit(chars.charAt(i))) {
				i++;
			}
			// Stop once the rest cannot hold the cluster, which also keeps i + j inside chars.
			if ((i + e_j) > e_i)
				return -1;
			int j;
			for (j = 0; j < e_j; j++) {
				if (Character.toUpperCase(chars.charAt(i + j)) != Character
						.toUpperCase(cluster[j])) {
					break;
				}
			}
			if (j == e_j)
				return i;
		}
		return -1;
	}

	// Finds the cluster in the text and widens it to whole glyph runs using the measured advances
	private static char[] extractCluster(Paint paint, CharSequence chars,
			char[] cluster) {
		int count = chars.length();
		if (count == 0 || cluster == null)
			return null;
		int sz = count;
		float advs[] = new float[sz];
		char chs[] = new char[sz];
		int i;
        // i is left at the first cluster char inside one of the listed ranges and later picks the
        // backward rule; if none is found, null is returned.
        for (i = 0; i < cluster.length; i++) {
            if (isIndicChar(cluster[i]) || isThaiChar(cluster[i]) 
               || isKhmerChar(cluster[i]) || isLaoChar(cluster[i])) break;
        }
        if (i == cluster.length) return null;
		int index = indexOfCluster(chars, cluster);
		if (index < 0 || index >= count)
			return null;
		TextUtils.getChars(chars, 0, count, chs, 0);
		Class<?> paintclass = null;
		try {
			paintclass = Class.forName("android.graphics.Paint");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (paintclass == null)
			return null;
		Method mm = null;
		try {
			// Up to KitKat the sixth parameter is looked up as an int, afterwards as a boolean; a
			// missing method leaves mm null and the result null.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
				mm = paintclass.getMethod("getTextRunAdvances", chs.getClass(), Integer.TYPE,
								Integer.TYPE, Integer.TYPE, Integer.TYPE,
								Integer.TYPE, advs.getClass(), Integer.TYPE);
			else
				mm = paintclass.getMethod("getTextRunAdvances", chs.getClass(), Integer.TYPE,
								Integer.TYPE, Integer.TYPE, Integer.TYPE,
								Boolean.TYPE, advs.getClass(), Integer.TYPE);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (mm == null)
			return null;
		try {
			// Advances are measured on a fresh Paint over the whole text, filling advs with one
			// value per char from offset 0.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
				mm.invoke(paintclass.newInstance(), chs, 0, count, 0, count, 0, advs,
						0);
			else
				mm.invoke(paintclass.newInstance(), chs, 0, count, 0, count, false, advs,
						0);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		}
        
		int start;
        if (isIndicChar(cluster[i])) {
			// take back preceding consonant + virama pairs
			for (start = index; start > 0; start -= 2) {
				if (!isVirama(chs[start - 1]))
					break; // not virama, done
			}

			if (start < 0) {
    			return null; // broken
    		}
		} else {
			// take back any preceding empties
			while (index > 0 && advs[index] == 0) {
				--index;
			}
			start = index;
		}

		// take forward over empties and chars that follow a virama
		int limit = count;
		// Moves forward while a char has zero advance or follows a virama. Example: chars C V D E
		// with index 0, V a virama with zero advance and E with non-zero advance: next passes 1
		// and 2 and stops at 3, so C V D is returned.
		int next = index + cluster.length;
		for (; next < limit; ++next) {
			if (advs[next] != 0 && !isVirama(chs[next - 1]))
				break;
		}

		// The result is a copy of chs from start up to but not including next.
		char[] result = new char[next - start];
		for (int j = 0; j < result.length; j++) {
            result[j] = chs[start + j];
		}
		
		return result;
	}
	private static boolean isVirama(char x) {
	  if(x == (char)0x94D
		|| x == (char)0x9CD
	    || x == (char)0xA4D
	    || x == (char)0xACD
	    || x == (char)0xBCD
	    || x == (char)0xC4D
	    || x == (char)0xCCD
	    || x == (char)0xD4D
	    || x == (char)0xDDF
	    || x == (char)0xB4D) {
	    return true;
	  } else {
	    return false;
	  }
	}
    private static boolean isIndicChar(char ch) {
      if ((ch >= (char)0x0900) && (ch < (char) 0xDFF)) {
	return true;
      } else {
	return false;
      }
    }

    private static boolean isThaiChar(char ch) {
      if ((ch >= (char)0x0E01) && (ch < (char) 0xE5B)) {
	return true;
      } else {
	return false;
      }
    }

    private static boolean isKhmerChar(char ch) {
      if ((ch >= (char)0x1780) && (ch <= (char) 0x17F9)) {
	return true;
      } else {
	return false;
      }
    }

    private static boolean isLaoChar(char ch) {
      if (((ch >= (char)0x0E81) && (ch <= (char) 0x0EDD))
		|| ((ch >= (char)0xE001) && (ch <= (char) 0xE018))) {
	return true;
      } else {
	return false;
      }
    }

}
