/*
 * Holds one message's fields and its media parts, and sums the parts up as an integer state code.
 * updateState computes the code at the end of each constructor and of parseParts, which rebuilds
 * the parts from a comma- and pipe-separated string. advanceState and revertState then switch
 * between the pairs 1/4 and 2/5 without touching the parts. getPartPaths turns the parts into
 * pairs of file path and MIME type under the social directory.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AttachmentItem
{
	/**
	 * 0 means no parts, 1 a single image/jpeg, 2 a single part of another type or several parts
	 * with no leading marker, and 3 a single "pending" part; 4 and 5 mean a leading "fail" marker
	 * followed by exactly one jpeg, or by anything else.
	 */
	public int state;
	public String name;
	public String subject;
	public String body;
	public String contentType;
	public String address;
	public String date;
	public String text;
	public ArrayList<MediaAttachment> parts;
	public ArrayList<Comment> extraParts;
	
	public AttachmentItem(final String name, final String subject, final String body, final String contentType, final String address, final String date, final String text, final ArrayList parts, final ArrayList list)
	{
		this.name = name;
		this.subject = subject;
		this.body = body;
		this.contentType = contentType;
		this.address = address;
		this.date = date;
		this.text = text;
		this.parts = parts;
		extraParts = new ArrayList();
		extraParts = list;
		this.updateState();
	}
	
	public AttachmentItem(final AttachmentItem attachmentItem)
	{
		name = attachmentItem.name;
		this.subject = attachmentItem.subject;
		body = attachmentItem.body;
		contentType = attachmentItem.contentType;
		address = attachmentItem.address;
		date = attachmentItem.date;
		text = attachmentItem.text;
		parts = new ArrayList();
		// Each part is rebuilt through new MediaAttachment(next), while extraParts below keeps the
		// very same list object as the source; getParts also replaces a null parts list on the
		// source with an empty one.
		final Iterator<MediaAttachment> iterator = attachmentItem.getParts().iterator();
		while (iterator.hasNext())
		{
			final MediaAttachment next = iterator.next();
			parts.add(new MediaAttachment(next));
		}
		extraParts = new ArrayList();
		extraParts = attachmentItem.extraParts;
		this.updateState();
	}
	
	private void updateState()
	{
		if (parts == null || parts.isEmpty())
		{
			state = 0;
		}
		else if (parts.size() == 1)
		{
			if (((MediaAttachment)parts.get(0)).mimeType.equals("pending"))
			{
				state = 3;
			}
			else if (((MediaAttachment)parts.get(0)).mimeType.equals("image/jpeg"))
			{
				state = 1;
			}
			else
			{
				state = 2;
			}
		}
		else if (((MediaAttachment)parts.get(0)).mimeType.equals("fail"))
		{
			// The marker is removed from the list, so updateState changes parts: [fail,
			// image/jpeg] becomes [image/jpeg] with state 4, and a second call would then give 1;
			// [fail, jpeg, jpeg] gives 5.
			parts.remove(0);
			if (parts.size() == 1 && ((MediaAttachment)parts.get(0)).mimeType.equals("image/jpeg"))
			{
				state = 4;
			}
			else
			{
				state = 5;
			}
		}
		else
		{
			state = 2;
		}
	}
	
	/**
	 * Lazily replaces a null list with an empty one, so callers never receive null.
	 */
	public final ArrayList<MediaAttachment> getParts()
	{
		if (parts == null)
		{
			parts = new ArrayList<MediaAttachment>();
		}
		return parts;
	}
	
	/**
	 * When s is null each path is socialDir/Profile/<mediaId><extension>, otherwise
	 * socialDir/<s>/<mediaId><extension>, and s is also passed to getExtension. Each entry is
	 * {path, mimeType}, and the list is empty when parts is null.
	 */
	public final List<String[]> getPartPaths(final String s)
	{
		final ArrayList<String[]> list = new ArrayList<String[]>();
		if (parts != null)
		{
			if (s == null)
			{
				for (int i = 0; i < parts.size(); ++i)
				{
					list.add(new String[] { new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").append(((MediaAttachment)parts.get(i)).mediaId).append(((MediaAttachment)parts.get(i)).getExtension(s)).toString(), ((MediaAttachment)parts.get(i)).mimeType });
				}
			}
			else
			{
				for (int j = 0; j < parts.size(); ++j)
				{
					list.add(new String[] { new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/").append(s).append("/").append(((MediaAttachment)parts.get(j)).mediaId).append(((MediaAttachment)parts.get(j)).getExtension(s)).toString(), ((MediaAttachment)parts.get(j)).mimeType });
				}
			}
		}
		return list;
	}
	
	/**
	 * Moves 1 to 4 and 2 to 5, and leaves any other state as it is; revertState does the reverse.
	 */
	public final void advanceState()
	{
		switch (state)
		{
			case 1:
			{
				state = 4;
				return;
			}
			case 2:
			{
				state = 5;
			}
		}
	}
	
	/**
	 * Without a pipe the string is a single part, either "id,mime" or "id,mime,a,b". For example,
	 * "12,image/jpeg,640,480" gives MediaAttachment(12, "image/jpeg", 640, 480). A non-numeric id
	 * throws NumberFormatException, and a string with fewer than two fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void parseParts(final String s)
	{
		parts = new ArrayList();
		if (!s.contains("|"))
		{
			final String[] split = s.split(",");
			if (split.length > 3)
			{
				parts.add(new MediaAttachment(Integer.parseInt(split[0]), split[1], Integer.parseInt(split[2]), Integer.parseInt(split[3])));
			}
			else
			{
				parts.add(new MediaAttachment(Integer.parseInt(split[0]), split[1], 0, 0));
			}
		}
		else
		{
			for (String s2 : s.split("\\|"))
			{
				if (s2.equals("fail"))
				{
					// "fail" is put at index 0 wherever it appears, so "5,image/jpeg|fail" gives
					// [fail, 5/image/jpeg], which updateState turns into state 4; segments after a
					// pipe always get 0, 0 for the numbers.
					parts.add(0, new MediaAttachment(0, "fail", 0, 0));
				}
				else
				{
					final String[] split2 = s2.split(",");
					parts.add(new MediaAttachment(Integer.parseInt(split2[0]), split2[1], 0, 0));
				}
			}
		}
		this.updateState();
	}
	
	public final void revertState()
	{
		switch (state)
		{
			case 4:
			{
				state = 1;
				return;
			}
			case 5:
			{
				state = 2;
			}
		}
	}
}
