/*
 * Holds color settings in one of two layouts. Model 0 uses six values (red, green, blue, alpha,
 * bright, contrast). Model 1 uses eleven, with hue after green and tint, shade, saturation and
 * gloss before bright. getChannel and toChannels follow the six-value order, while getValue and
 * toValues follow the eleven-value order, so each pair matches its constructor model.
 */
package unnamed;

import android.graphics.Color;

public final class ThemeColors {
	public static final int TRANSPARENT = Color.argb(0, 0, 0, 0);
	public int red, green, blue, alpha, bright, contrast, hue, tint, shade, saturation, gloss;
	public FontSetting palette;

	public ThemeColors() {
	}

	public ThemeColors(int model, int[] values) {
		// Model 0 needs at least six values; a shorter array leaves every field at zero rather
		// than failing.
		if (model == 0) {
			if (values.length > 5) {
				red = values[0];
				green = values[1];
				blue = values[2];
				alpha = values[3];
				bright = values[4];
				contrast = values[5];
			}
		} else if (model == 1) {
			// Model 1 has no length check, so fewer than eleven values throws
			// ArrayIndexOutOfBoundsException. Any other model value leaves all fields zero.
			red = values[0];
			green = values[1];
			hue = values[2];
			blue = values[3];
			alpha = values[4];
			tint = values[5];
			shade = values[6];
			saturation = values[7];
			gloss = values[8];
			bright = values[9];
			contrast = values[10];
		}
	}

	public final int getChannel(int i) {
		// Indexes outside 0-5 fall back to red.
		int channel = red;
		switch (i) {
		case 0:
			channel = red;
			break;
		case 1:
			channel = green;
			break;
		case 2:
			channel = blue;
			break;
		case 3:
			channel = alpha;
			break;
		case 4:
			channel = bright;
			break;
		case 5:
			channel = contrast;
			break;
		}
		return channel;
	}

	public final int[] toChannels(){
		int[] channels = new int[]{red,green,blue,alpha,bright,contrast};
		return channels;
	}
	
	public final int getValue(int i) {
		// Indexes outside 0-10 fall back to red.
		int value = red;
		switch (i) {
		case 0:
			value = red;
			break;
		case 1:
			value = green;
			break;
		case 2:
			value = hue;
			break;
		case 3:
			value = blue;
			break;
		case 4:
			value = alpha;
			break;
		case 5:
			value = tint;
			break;
		case 6:
			value = shade;
			break;
		case 7:
			value = saturation;
			break;
		case 8:
			value = gloss;
			break;
		case 9:
			value = bright;
			break;
		case 10:
			value = contrast;
			break;
		}
		return value;
	}
	
	public final int[] toValues(){
		int[] values = new int[]{red,green,hue,blue,alpha,tint,shade,saturation,gloss,bright,contrast};
		return values;
	}
}
