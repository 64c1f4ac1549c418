/*
 * Maps a style code to a Typeface: 0 to 2 give the built-in normal, bold and italic faces, 3 to 9
 * load a font file named by getFontFileName from the font directory and cache it in the static
 * typefaces array, and any other code gives the default face.
 */
package com.common.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.BaseAdapter;

import com.common.tool.music.utils.AudioFileUtils;

import java.io.File;

public abstract class TypefaceProvider extends BaseAdapter{
	/**
	 * Indexed by style code, so slots 0 to 2 stay null; shared by all callers and filled lazily.
	 */
	public static Typeface[] typefaces = new Typeface[10];
	public static Typeface getTypeface(Context context, int style) {
		switch(style){
		case Typeface.NORMAL:
			return Typeface.DEFAULT;
		case Typeface.BOLD:
			return Typeface.DEFAULT_BOLD;
		case Typeface.ITALIC:
			return Typeface.defaultFromStyle(Typeface.ITALIC);
		// Typeface.BOLD_ITALIC equals 3, so a bold-italic request loads the font file for 3
		// instead.
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			try {
				if(typefaces[style] != null)
					return typefaces[style];
				String path = AudioFileUtils.getFontDir() + getFontFileName(style);
				File f = new File(path);
				// A missing file is not cached, so each later call checks the disk again until the
				// file appears.
				if(f.exists()){
					typefaces[style] = Typeface.createFromFile(path);
					return typefaces[style];
				}else
					return Typeface.DEFAULT;
			} catch (Exception e) {
				e.printStackTrace();
				return Typeface.DEFAULT;
			}
		default:
			return Typeface.DEFAULT;
		}
	}
	public static String getFontFileName(int style) {
		switch(style){
		case 3:
			return "grinched.ttf";//Grinched
		case 4:
			return "waltograph.ttf";//waltograph
		case 5:
			return "some_time_later.otf";//Some Time Later
		case 6:
			return "black_chancery.ttf";//Black Chancery
		case 7:
			return "bristol.otf";//bristol
		case 8:
			return "porkys.ttf";//porkys
		case 9:
			return "quickhand.ttf";//quickhand
		default:
			return "";
		}
	}
}
