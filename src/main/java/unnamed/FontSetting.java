/*
 * Describes a text font choice and turns it into a Typeface plus a persistable spec string of the
 * form "family,style". One constructor builds the setting from radio-button ids and bold or italic
 * flags. The other rebuilds it by parsing a stored spec, so the two must agree on the family names
 * and the comma separator. Custom fonts are files under the Weezy folder of external storage. The
 * static applyTypeface styles a TextView directly from the radio group without creating a
 * FontSetting.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Environment;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sms.social.weezy.R;

import java.io.File;

public final class FontSetting
{
	/**
	 * 0 means a built-in family (default, serif, monospace), 1 a named sans-serif variant, and 2 a
	 * font file named by path.
	 */
	public int type;
	
	public String path;
	
	/**
	 * Starts empty and is only appended to, or set outright by the parsing constructor.
	 */
	public String spec = "";
	
	public Typeface typeface;
	
	/**
	 * Typeface style constant: 0 normal, 1 bold, 2 italic, 3 bold-italic.
	 */
	public int style;
	
	public FontSetting(int type, int id, boolean isBold, boolean isItalic, String path)
	{
		this.type = type;
		this.path = path;
		
		// An id the switch does not recognise falls back to DEFAULT. Type 1 has no monospace case,
		// so that id yields sans-serif-light.
		switch(type)
		{
			case 0:
			{
				switch(id)
				{
					case R.id.radio_normal: this.typeface = Typeface.DEFAULT; this.spec += "default";
						break;
					case R.id.radio_serif: this.typeface = Typeface.SERIF; this.spec += "serif";
						break;
					case R.id.radio_monospace: this.typeface = Typeface.MONOSPACE; this.spec += "monospace";
						break;
					default: this.typeface = Typeface.DEFAULT; this.spec += "default";
				}
				break;
			}
			case 1:
			{
				switch(id)
				{
					case R.id.radio_normal: this.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL); this.spec += "sans-serif-light";
						break;
					case R.id.radio_serif: this.typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL); this.spec += "sans-serif-condensed";
						break;
					default: this.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL); this.spec += "sans-serif-light";
				}
				break;
			}
			case 2:
				// The file is resolved under the Weezy folder; the spec stores only the bare path,
				// so it stays relative.
				this.typeface = Typeface.createFromFile(new File(getFilePath())); this.spec += path;
				break;
			default:
				this.typeface = Typeface.DEFAULT; this.spec += "default";
		}
		
		// Example: serif chosen with bold only gives style 1, and spec becomes "serif,1".
		if(isBold & !isItalic)
			this.style = 1;
		else if(isBold && isItalic)
			this.style = 3;
		else if(!isBold && isItalic)
			this.style = 2;
		else
			this.style = Typeface.NORMAL;
		this.spec += "," + this.style;
	}
	
	/**
	 * Inverse of the other constructor. For example "sans-serif-condensed,1" gives type 1 and
	 * style 1, and "myfont.ttf,2" gives type 2 only if that file exists under the Weezy folder.
	 */
	public FontSetting(String spec)
	{
		this.spec = spec;
		
		try
		{
			String[] specs = spec.split(",");
			
			if(!specs[0].equals("default"))
			{
				if(specs[0].equals("serif"))
				{
					typeface = Typeface.SERIF;
					type = 0;
				}
				else if(specs[0].equals("monospace"))
				{
					typeface = Typeface.MONOSPACE;
					type = 0;
				}
				else if(specs[0].equals("sans-serif-light"))
				{
					typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
					type = 1;
				}
				else if(specs[0].equals("sans-serif-condensed"))
				{
					typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
					type = 1;
				}
				else if(!specs[0].equals("") && new File(resolvePath(specs[0])).exists())
				{
					path = specs[0];
					typeface = Typeface.createFromFile(new File(getFilePath()));
					type = 2;
				}
				else
				{
					typeface = Typeface.DEFAULT;
					type = 0;
				}
			}
			else
			{
				typeface = Typeface.DEFAULT;
				type = 0;
			}
			// A spec without a comma makes specs[1] out of range, and a non-numeric style fails to
			// parse. Either case lands in the catch block.
			this.style = Integer.parseInt(specs[1]);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			// Any failure, including one from loading the font file, resets the setting to default
			// normal. spec keeps the original string.
			typeface = Typeface.DEFAULT;
			type = 0;
			style = Typeface.NORMAL;
		}
	}
	
	/**
	 * Static counterpart of getFilePath, used by applyTypeface with a name that is passed in.
	 */
	public static String resolvePath(String path)
	{
		return Environment.getExternalStorageDirectory() + "/Weezy/" + path;
	}
	
	public static void applyTypeface(TextView view, int type, RadioGroup group, boolean isBold, boolean isItalic, String path)
	{
		switch(type)
		{
			// For types 0 and 1, an unchecked or unknown radio id matches no case and leaves the
			// view's typeface unchanged.
			case 0:
			{
				switch(group.getCheckedRadioButtonId())
				{
					case R.id.radio_normal:
						if(isItalic && !isBold)
							view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
						else if(isItalic && isBold)
							view.setTypeface(Typeface.DEFAULT, 3);
						else if(!isItalic && isBold)
							view.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
						else view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
						break;
					case R.id.radio_serif:
						if(isItalic && !isBold)
							view.setTypeface(Typeface.SERIF, Typeface.BOLD);
						else if(isItalic && isBold)
							view.setTypeface(Typeface.SERIF, 3);
						else if(!isItalic && isBold)
							view.setTypeface(Typeface.SERIF, Typeface.ITALIC);
						else view.setTypeface(Typeface.SERIF, Typeface.NORMAL);
						break;
					case R.id.radio_monospace:
						if(isItalic && !isBold)
							view.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
						else if(isItalic && isBold)
							view.setTypeface(Typeface.MONOSPACE, 3);
						else if(!isItalic && isBold)
							view.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
						else view.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
						break;
				}
				break;
			}
		    case 1:
		    {
		    	switch(group.getCheckedRadioButtonId())
		    	{
		    	    // Type 1 builds the style into the family with Typeface.create rather than
		    	    // using the two-argument setTypeface.
		    	    case R.id.radio_normal:
		    	    	if(isItalic && !isBold)
		    	    		view.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
						else if(isItalic && isBold)
							view.setTypeface(Typeface.create("sans-serif-light", 3));
						else if(!isItalic && isBold)
							view.setTypeface(Typeface.create("sans-serif-light", Typeface.ITALIC));
						else
							view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		    	    	break;
		    	    case R.id.radio_serif:
		    	    	if(isItalic && !isBold)
		    	    		view.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
						else if(isItalic && isBold)
							view.setTypeface(Typeface.create("sans-serif-condensed", 3));
						else if(!isItalic && isBold)
							view.setTypeface(Typeface.create("sans-serif-condensed", Typeface.ITALIC));
						else view.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
		    	    	break;
		    	}
		    	break;
		    }
			// Each call loads the font file again.
			case 2:
				if(isItalic && !isBold)
					view.setTypeface(Typeface.createFromFile(new File(resolvePath(path))), Typeface.BOLD);
				else if(isItalic && isBold)
					view.setTypeface(Typeface.createFromFile(new File(resolvePath(path))), 3);
				else if(!isItalic && isBold)
					view.setTypeface(Typeface.createFromFile(new File(resolvePath(path))), Typeface.ITALIC);
				else view.setTypeface(Typeface.createFromFile(new File(resolvePath(path))), Typeface.NORMAL);
				break;
			default:
				break;
		}
	}
	
	private String getFilePath()
	{
		return Environment.getExternalStorageDirectory() + "/Weezy/" + path;
	}
	
	/**
	 * Returns 3 when style is 2, and 1 for every other value.
	 */
	public final int getStyleFlag()
	{
		if(style == 2)
			return 3;
		else
			return 1;
	}
}
