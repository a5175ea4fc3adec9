/*
 * Keeps a profile and its posts in one XML file, profile.xml in the Profile folder of the social
 * directory, and reads that file back into in-memory feed objects. Each static edit method runs
 * the same cycle. openDocument parses the whole file into a DOM, and the method finds a post,
 * usually the first element child of the root whose date attribute matches. It then changes that
 * post or a comm inside it, and saveDocument writes the whole DOM back. Reading uses SAX:
 * loadPostData and loadProfileData install an instance as content handler, and its callbacks fill
 * the static postData and profileData caches, which the edit methods do not touch.
 */
package unnamed;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Serves two roles: static helpers that edit profile.xml through DOM, and a SAX handler whose
 * instance fields hold parse state for one post and one comment at a time while the file is read.
 */
public final class XmlStore extends DefaultHandler {
	
	/**
	 * Set by addCommentForUser: true when the commented post has an empty userID, which marks the
	 * profile owner's own post, and false otherwise. It is static, so it holds only the result of
	 * the latest call.
	 */
	public static boolean ownCommentFlag = false;
	/**
	 * Feed cache shared by every caller; a non-null value makes loadPostData return it without
	 * reading the file again.
	 */
	private static PostFeed postData = null;
	/**
	 * Profile cache; full loads fill it through the adapter of postData, and profile-only loads
	 * fill it from a separate PostFeed.
	 */
	private static ConversationSlot profileData = null;
	/**
	 * Id of the last media entry parsed while loading; parseMedia also raises postData.pageId to
	 * it when it is larger.
	 */
	private static int lastPostIndex = 0;
	
	/**
	 * Attributes of the post being parsed, overwritten at each post start and handed to a new
	 * AttachmentItem when the post closes.
	 */
	private String userId;
	private String text;
	private String date;
	private String userName;
	private String infos;
	private String forTarget;
	private String likes;
	/**
	 * Null when the post's media attribute is empty; otherwise the list built by parseMedia.
	 */
	private ArrayList media;
	/**
	 * A fresh list is created at each post start, so every comm is added to the post that encloses
	 * it.
	 */
	private ArrayList comments;
	
	private String commentUserId;
	private String commentDate;
	private String commentFor;
	private String commentBody;
	/**
	 * Collects raw character chunks of the current post's text until endPostText decodes them.
	 */
	private String buffer = "";
	
	/**
	 * Collects comm text across character chunks; endElement decodes it and then clears it.
	 */
	private String commentText = "";
	private Boolean expectingText = false;
	private Boolean inComment = false;
	/**
	 * When true, startElement stops the parse after reading the profile element.
	 */
	private Boolean profileOnly = false;
	
	/**
	 * Friends used to turn a post's userID into a display name; it is loaded only in full mode.
	 */
	private List users;

	
	/**
	 * Full mode loads the friend list and replaces both static caches, with profileData taken from
	 * the new feed's adapter. Profile-only mode replaces only profileData and leaves users null.
	 * Post parsing, which reads users, is not reached in that mode because startElement ends the
	 * parse at the profile element.
	 */
	public XmlStore(boolean profileOnly)
	{
		if(!profileOnly) {
			users = FriendStore.getAllFriends();
			postData = new PostFeed(false);
			profileData = postData.createAdapter();
		} else {
			this.profileOnly = true;
			profileData = new PostFeed(true).createAdapter();
		}
	}
	
	/**
	 * Appends a post by the friend whose number is id and returns that friend, or null when no
	 * friend matches and nothing is written. The friend's internal id goes into userID, and for
	 * and like start empty.
	 */
	public static Friend addPost(String id, String date, String postInfos, String text, boolean pending) 
	{
		Friend friend = null;
		try {
			friend = FriendStore.getFriendByNumero(id);
			if(friend != null) {
				Document doc = openDocument();
				Element element = doc.getDocumentElement();
				Element elem = doc.createElement("post");
				elem.setAttribute("userID",friend.id);
				// When the third comma field is "0", the second field is replaced by the friend's
				// name. For example, "a,x,0,b" becomes "a,<name>,0,b". split drops trailing empty
				// fields, so "a,x,0," is written back as "a,<name>,0".
				String[] infosarr = postInfos.split(",");
				String infos = "";
				if(infosarr.length > 2 && infosarr[2].equals("0")) {
					infosarr[1] = friend.name;
					for(int i = 0; i < infosarr.length; i++) {
						if(i != infosarr.length - 1) {
							infos = infos + infosarr[i] + ",";
						} else {
							infos = infos + infosarr[i];
						}
					}
					elem.setAttribute("infos", infos);
				} else {
					elem.setAttribute("infos",postInfos);
				}
				elem.setAttribute("for", "");
				elem.setAttribute("date",date);
				elem.setAttribute("like","");
				// A pending post stores the literal media value "pending", which parseMedia turns
				// into a single placeholder attachment.
				if(pending) {
					elem.setAttribute("media", "pending");
				} else {
					elem.setAttribute("media","");
				}
				// Empty text is replaced by a single space before encoding, so the element always
				// gets text content; the reader trims the text before decoding it.
				if(text.equals("")) { text = " ";}
				elem.setTextContent(AppUtils.urlEncode(text));
				element.appendChild(elem);
				saveDocument(doc);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}

	/**
	 * Turns a media attribute into a list of attachments. "pending" gives one pending placeholder.
	 * A value containing "|" gives one attachment per entry. Any other value is a single
	 * "id,mime[,pos,dur]" entry. The id of the last entry parsed is what setLastPostIndex records.
	 */
	private static ArrayList parseMedia(String media, boolean setLastPostIndex)
	{
		int id = 0;
		ArrayList atts = new ArrayList();
		if(media.equals("pending")) {
			atts.add(new MediaAttachment(0,"pending",0,0));
		}
		else if(media.contains("|")) {
			// For "fail|5,image/jpeg,10,20", the split gives ["fail","5,image/jpeg,10,20"]. The
			// "fail" marker becomes attachment 0. The next entry then has four fields after a fail
			// marker, so it is read as MediaAttachment(5,"image/jpeg",10,20), and id ends at 5.
			String[] mediaArrays = media.split("\\|");
			boolean retryAppended = false;
			for(String mediaStr : mediaArrays)
			{
				if(mediaStr.equals("fail")) {
					// The fail marker is always inserted at the front of the list, whatever its
					// position in the string.
					atts.add(0,new MediaAttachment(0, "fail", 0, 0));
					retryAppended = true;
				} else {
					String[] parts = mediaStr.split(",");
					id = Integer.parseInt(parts[0]);
					int pos = 0;
					int dur = 0;
					// Position and duration are read from a multi-entry string only after a fail
					// marker. Without one, as in "3,image/jpeg|4,video/mp4", every entry gets 0
					// and 0.
					if(retryAppended && parts.length > 3) {
						pos = Integer.parseInt(parts[2]);
						dur = Integer.parseInt(parts[3]);
					}
					atts.add(new MediaAttachment(id,parts[1],pos,dur));
				}
			}
		}
		else {
			String[] parts = media.split(",");
			id = Integer.parseInt(parts[0]);
			// A single entry with four fields, such as "7,image/jpeg,2,9", keeps position 2 and
			// duration 9; a two-field entry such as "7,video/mp4" gets 0 and 0.
			if(parts.length > 3) {
				atts.add(new MediaAttachment(id,parts[1],Integer.parseInt(parts[2]),Integer.parseInt(parts[3])));
			}
			else {
				atts.add(new MediaAttachment(id,parts[1],0,0));
			}
		}
		// Only the load path passes true. postData must already exist here, which the full-mode
		// constructor guarantees before any post is parsed.
		if(setLastPostIndex) {
			lastPostIndex = id;
			if(lastPostIndex > postData.pageId) {
				postData.pageId = lastPostIndex;
			}
		}
		return atts;
	}
	
	/**
	 * Returns the cache as it stands, so the result is null until a full load has run.
	 */
	public static PostFeed getPostData()
	{
		return postData;
	}
	
	/**
	 * id is 1-based: id 1 selects the first post element in document order, counting post elements
	 * at any depth.
	 */
	public static void setPostText(int id, String text) {
		try {
			Document doc = openDocument();
			Node post = doc.getElementsByTagName("post").item(id - 1);
			post.setTextContent(AppUtils.urlEncode(text));
			saveDocument(doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike setPostText, postId is a 0-based index into all post elements. Media files are
	 * deleted only after the shortened document has been saved.
	 */
	public static void removePost(int postId, List mediaToDelete, List keepSafeIds) {
		try	{
			Document doc = openDocument();
			Element post = (Element)doc.getElementsByTagName("post").item(postId);
			post.getParentNode().removeChild(post);
			saveDocument(doc);
			deleteMediaFiles(mediaToDelete, keepSafeIds);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prefixes the media attribute of the first post with a matching date with "fail|". For
	 * example, "5,image/jpeg,10,20" becomes "fail|5,image/jpeg,10,20", which parseMedia reads as a
	 * failed post with its media intact.
	 */
	public static void markMediaFailed(String date) {
		try {
			Document doc = openDocument();
			NodeList nodeList = doc.getDocumentElement().getChildNodes();
			int len = nodeList.getLength();
			boolean modified = false;
			for(int i = 0; i < len; i++) {
				if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element curElem = (Element)nodeList.item(i);
					String curDate = curElem.getAttribute("date");
					if(curDate.equals(date)) {
						String existingContent = curElem.getAttribute("media");
						// Media that already starts with "fail" is left as it is; that case sets
						// modified, and the file is then not rewritten.
						if(existingContent.length() > 3 && existingContent.substring(0, 4).equals("fail")) {
							modified = true;
							break;
						} else {
							existingContent = "fail|" + existingContent;
							curElem.setAttribute("media", existingContent);
							break;
						}
					}
				}
			}
			// The file is written when no matching post was found or when the fail prefix was just
			// added.
			if(!modified) {
				saveDocument(doc);
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets one attribute on the root profile element, adding it if it is missing; other attributes
	 * are kept.
	 */
	public static void setRootAttribute(String attribute, String value) {
		try {
			Document doc = openDocument();
			Element e = doc.getDocumentElement();
			e.setAttribute(attribute, value);
			saveDocument(doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the root's children from last to first, so when several posts share the date and user,
	 * the one nearest the end of the file is updated. The file is saved even when no post matched.
	 */
	public static void setPostMedia(String userId, String media, String date) {
		try {
			Document doc = openDocument();
			NodeList nodeList = doc.getDocumentElement().getChildNodes();
			int len = nodeList.getLength() - 1;
			for(int i = len; i >= 0; i--) {
				if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element curElem = (Element)nodeList.item(i);
					String curDate = curElem.getAttribute("date");
					if(curDate.equals(date)) {
						String curUserId = curElem.getAttribute("userID");
						if(curUserId.equals(userId)) {
							curElem.setAttribute("media",media);
							break;
						}
					}
				}
			}
			saveDocument(doc);
			
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a comm with an empty userID, marking the profile owner as author, to the first post
	 * with a matching date. The file is saved even when no post matched.
	 */
	public static void addComment(String date, String forTarget, String body, String commItemDate) {
		try {
			Document doc = openDocument();
			NodeList nodeList = doc.getDocumentElement().getChildNodes();
			int len = nodeList.getLength();
			for(int i = 0; i < len; i++) {
				if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element curElem = (Element)nodeList.item(i);
					String curDate = curElem.getAttribute("date");
					if(curDate.equals(date)) {
						// found the target post of the new comment
						Element comm = doc.createElement("comm");
						comm.setAttribute("userID", "");
						comm.setAttribute("date", commItemDate);
						comm.setAttribute("for",forTarget);
						comm.setTextContent(AppUtils.urlEncode(body));
						curElem.appendChild(comm);
						break;
					}
				}
			}
			saveDocument(doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends a post by the profile owner, marked by an empty userID. The media string is built in
	 * the format parseMedia reads back.
	 */
	public static void savePost(String infos, String forTarget, String date, String text, ArrayList med) 
	{
		try {
			Document doc = openDocument();
			Element element = doc.getDocumentElement();
			Element elem = doc.createElement("post");
			elem.setAttribute("userID","");
			elem.setAttribute("infos",infos);
			elem.setAttribute("for", forTarget);
			elem.setAttribute("date",date);
			elem.setAttribute("like","");
			if(med != null) {
				// Only a single JPEG stores position and duration, as "id,mime,pos,dur"; any other
				// single attachment stores "id,mime".
				if(med.size() == 1) {
					if(((MediaAttachment)med.get(0)).mimeType.equals("image/jpeg")) {
						elem.setAttribute("media", ((MediaAttachment)med.get(0)).mediaId 
								+ "," + ((MediaAttachment)med.get(0)).mimeType
								+ "," + ((MediaAttachment)med.get(0)).position
								+ "," + ((MediaAttachment)med.get(0)).duration);
					} else {
						elem.setAttribute("media", ((MediaAttachment)med.get(0)).mediaId + "," + ((MediaAttachment)med.get(0)).mimeType);
					}
				} else {
					// Multiple attachments are joined by "|" without position or duration. For
					// example, [3 image/jpeg, 4 video/mp4] gives "3,image/jpeg|4,video/mp4". An
					// empty list leaves the string empty, the same result as a null list.
					String mediaString = "";
					for(int i = 0; i < med.size(); i++) {
						if(i != 0) {
							mediaString = mediaString 
								+ "|" + ((MediaAttachment)med.get(i)).mediaId
								+ "," + ((MediaAttachment)med.get(i)).mimeType;
						}
						else {
							mediaString = mediaString 
							+ ((MediaAttachment)med.get(i)).mediaId
							+ "," + ((MediaAttachment)med.get(i)).mimeType;
						}
					}
					elem.setAttribute("media", mediaString);
				}
			} else {
				elem.setAttribute("media", "");
			}
			if(text.equals("")) { text = " ";}
			elem.setTextContent(AppUtils.urlEncode(text));
			element.appendChild(elem);
			saveDocument(doc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the files of each attachment in rem unless its id occurs at least twice in ids. For
	 * example, with ids [5,5,7] and rem [5,7], the files of 5 are kept and those of 7 are removed.
	 * A null list on either side deletes nothing.
	 */
	private static void deleteMediaFiles(List rem, List ids) {
		if(rem == null || ids == null) { return; }
		
		for(int i = 0; i < rem.size(); i++) {
			// a file is kept only when its id appears at least twice in ids
			boolean seen = false;
			boolean safe = false;
			for(int j = 0; j < ids.size(); j++) {
				if(((MediaAttachment)rem.get(i)).mediaId == ((Integer)ids.get(j)).intValue()) {
					if(seen) {
						safe = true;
						break;
					}
					seen = true;
				}
			}
			if(!safe) {
				// Two files may exist per attachment: the name from getFileName(null) and a ".png"
				// file named by the media id. Each is deleted only if present.
				File file = new File(WeezyService.getSocialDir() + "/Profile/" + ((MediaAttachment)rem.get(i)).getFileName(null));
				if(file.exists()) {
					file.delete();
				}
				file = new File(WeezyService.getSocialDir() + "/Profile/" + ((MediaAttachment)rem.get(i)).mediaId + ".png");
				if(file.exists()) {
					file.delete();
				}
			} 
		}
	}
	
	/**
	 * Overwrites profile.xml with the whole document as UTF-8, standalone and indented by two
	 * spaces. The indentation adds whitespace around elements, which the SAX reader later trims
	 * from post text.
	 */
	private static void saveDocument(Document doc) throws TransformerException
	{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		
		transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		
		StreamResult result = new StreamResult(new File(WeezyService.getSocialDir() + "/Profile/", "profile.xml"));
		transformer.transform(source, result);
	}
	
	/**
	 * keys and values are read in parallel, so values needs at least keys.length entries. All
	 * attributes are written in a single save.
	 */
	public static void setRootAttributes(String[] keys, String[] values) {
		try {
			Document doc = openDocument();
			Element e = doc.getDocumentElement();
			for(int i = 0; i < keys.length; i++) {
				e.setAttribute(keys[i], values[i]);
			}
			saveDocument(doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the text of the first post that has the matching date and belongs to the numbered
	 * friend. It returns null when the friend is unknown or no such post exists, and only a found
	 * post causes a save.
	 */
	public static Friend editOwnPost(String numero, String date, String editedBody) {
		Friend friend = null;
		try {
			friend = FriendStore.getFriendByNumero(numero);
			if(friend != null) {
				Document doc = openDocument();
				NodeList nodeList = doc.getDocumentElement().getChildNodes();
				int len = nodeList.getLength();
				boolean targetFound = false;
				for(int i = 0; i < len; i++) {
					if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element curElem = (Element)nodeList.item(i);
						String curDate = curElem.getAttribute("date");
						if(curDate.equals(date)) {
							if(curElem.getAttribute("userID").equals(friend.id)) {
								targetFound = true;
								curElem.setTextContent(AppUtils.urlEncode(editedBody));
								break;
							}
						}
					}
				}
				if(targetFound) {
					saveDocument(doc);
				} else {
					friend = null;
				}
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}
	
	/**
	 * Adds a comm by the numbered friend to the first post with the matching date and returns the
	 * friend, or null if the number is unknown. The file is saved even when no post matched, and
	 * ownCommentFlag then keeps its previous value.
	 */
	public static Friend addCommentForUser(String numero, String date, String targetDate, String body) 
	{
		Friend friend = null;
		try {
			friend = FriendStore.getFriendByNumero(numero);
			if(friend != null) {
				Document doc = openDocument();
				NodeList nodeList = doc.getDocumentElement().getChildNodes();
				int len = nodeList.getLength();
				for(int i = 0; i < len; i++) {
					if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element curElem = (Element)nodeList.item(i);
						String curDate = curElem.getAttribute("date");
						if(curDate.equals(targetDate)) {
							// found the target post of the new comment
							Element comm = doc.createElement("comm");
							comm.setAttribute("userID", friend.id);
							comm.setAttribute("date", date);
							comm.setAttribute("for","");
							comm.setTextContent(AppUtils.urlEncode(body));
							curElem.appendChild(comm);
							if(curElem.getAttribute("userID").equals("")) {
								ownCommentFlag = true; } else { ownCommentFlag = false; }
							break;
						}
					}
				}
				saveDocument(doc);
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}
	
	/**
	 * Returns the cached feed when present. Otherwise it parses the whole file through a full-mode
	 * handler, which fills postData as each post closes.
	 */
	public static PostFeed loadPostData() 
	{
		if(postData != null) {
			return postData;
		}
		else {
			long start = System.currentTimeMillis();
			try {
				// The friend count is stored before parsing starts, so it is set even if the parse
				// fails.
				AppDataStore.setNbFriends(FriendStore.countFriends());
				SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// Namespace processing is turned on so that SAX fills localName, which the handler
				// compares against element names.
				reader.setFeature("http://xml.org/sax/features/namespaces", true);
				FileInputStream fis = new FileInputStream(new File(WeezyService.getSocialDir() + "/Profile/profile.xml"));
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				try {
					reader.setContentHandler(new XmlStore(false));
					InputSource is = new InputSource(isr);
					is.setEncoding("UTF-8");
					reader.parse(is);
				} finally {
					// The reader is closed whether or not parsing succeeds; a parse that stops
					// early keeps the posts added so far in postData.
					isr.close();
				}
			} catch(XmlParseException ex) {
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			AppUtils.logMessage("XML.getData() - LOADING: " + String.valueOf(System.currentTimeMillis() - start) + " ms");
		}
		
		return postData;
	}
	
	/**
	 * id is 1-based, as in setPostText; the existing infos attribute node gets its value replaced.
	 */
	public static void setPostInfos(int id, String s) {
		try {
			Document doc = openDocument();
			Node post = doc.getElementsByTagName("post").item(id - 1);
			post.getAttributes().getNamedItem("infos").setTextContent(s);
			saveDocument(doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reverses markMediaFailed for the first post with a matching date. For example,
	 * "fail|5,image/jpeg,10,20" becomes "5,image/jpeg,10,20". Media without the "fail|" prefix is
	 * left as it is and the file is not saved.
	 */
	public static void unmarkMediaFailed(String date) {
		try {
			Document doc = openDocument();
			NodeList nodeList = doc.getDocumentElement().getChildNodes();
			int len = nodeList.getLength();
			boolean modified = false;
			for(int i = 0; i < len; i++) {
				if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element curElem = (Element)nodeList.item(i);
					String curDate = curElem.getAttribute("date");
					if(curDate.equals(date)) {
						String existingContent = curElem.getAttribute("media");
						if(existingContent.length() > 4 && existingContent.substring(0, 5).equals("fail|")) {
							String newString = existingContent.substring(5, existingContent.length());
							modified = true;
							curElem.setAttribute("media",newString);
						}
						break;
					}
				}
			}
			if(modified) {
				saveDocument(doc);
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first comm with a matching date from the first post with a matching date, with
	 * no author check. The file is saved even when nothing matched.
	 */
	public static void removeComment(String postDate, String commentDate) {
		try {
			Document doc = openDocument();
			NodeList commList = doc.getDocumentElement().getChildNodes();
			int len = commList.getLength();
			Element post = null;
			for(int i = 0; i < len; i++) {
				Node n = commList.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE) {
					Element curElem = (Element)n;
					String curDate = curElem.getAttribute("date");
					// Logs the date of each post examined, up to and including the match.
					AppUtils.logMessage("COMM - element - date: " + curDate);
					if(curDate.equals(postDate)) {
						post = curElem;
						break;
					}
				}
			}
			if(post != null) {
				NodeList comments = post.getChildNodes();
				for(int j = 0; j < comments.getLength(); j++) {
					Node n = comments.item(j);
					if(n.getNodeType() == Node.ELEMENT_NODE) {
						Element elem = (Element)n;
						if(elem.getAttribute("date").equals(commentDate)) {
							elem.getParentNode().removeChild(elem);
							break;
						}
					}
				}
			}
			saveDocument(doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the cached profile when present, which may also come from a full load. Otherwise a
	 * profile-only handler reads just the root element; the parse then stops by exception, which
	 * the empty catch absorbs.
	 */
	public static ConversationSlot loadProfileData()
	{
		if(profileData != null) {
			return profileData;
		} else {
				long start = System.currentTimeMillis();
				try {
					SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
					XMLReader reader = parser.getXMLReader();
					reader.setFeature("http://xml.org/sax/features/namespaces", true);
					FileInputStream fis = new FileInputStream(new File(WeezyService.getSocialDir() + "/Profile/profile.xml"));
					InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
					try {
						reader.setContentHandler(new XmlStore(true));
						InputSource is = new InputSource(isr);
						is.setEncoding("UTF-8");
						reader.parse(is);
					} finally {
						isr.close();
					}
				} catch(XmlParseException ex) {
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				AppUtils.logMessage("XML.getProfileData() - LOADING: " + String.valueOf(System.currentTimeMillis() - start) + " ms");
				return profileData;
			}
	}

	/**
	 * id is 1-based; the whole like list, a comma-separated list of friend ids, is replaced by s.
	 */
	public static void setPostLikes(int id, String s) {
		try {
			Document doc = openDocument();
			Node post = doc.getElementsByTagName("post").item(id - 1);
			post.getAttributes().getNamedItem("like").setTextContent(s);
			saveDocument(doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first post with the matching date that belongs to the numbered friend, and
	 * returns the friend, or null if the friend or post is not found.
	 */
	public static Friend deletePost(String numero, String date) {
		Friend friend = null;
		try{
			friend = FriendStore.getFriendByNumero(numero);
			if(friend != null) {
				Document doc = openDocument();
				NodeList nodeList = doc.getDocumentElement().getChildNodes();
				int len = nodeList.getLength();
				boolean targetFound = false;
				for(int i = 0; i < len; i++) {
					if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element curElem = (Element)nodeList.item(i);
						String curDate = curElem.getAttribute("date");
						if(curDate.equals(date)) {
							if(curElem.getAttribute("userID").equals(friend.id)) {
								targetFound = true;
								try {
									if(!curElem.getAttribute("media").equals("")) {
										// false keeps this parse from changing lastPostIndex or
										// pageId. A media failure is only printed, and the post is
										// removed anyway.
										ArrayList rem = parseMedia(curElem.getAttribute("media"),false);
										// Each attachment's files survive only if its id occurs at
										// least twice in the ids collected from the loaded feed.
										deleteMediaFiles(rem, loadPostData().collectPostIds());
									}
								}catch(Exception e) { e.printStackTrace(); }
								curElem.getParentNode().removeChild(curElem);
								break;
							}
						}
					}
				}
				if(targetFound) {
					saveDocument(doc);
				} else {
					friend = null;
				}
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}

	public static Friend editPostInfos(String numero, String date, String newInfos) {
		Friend friend = null;
		try {
			friend = FriendStore.getFriendByNumero(numero);
			if(friend != null) {
				Document doc = openDocument();
				NodeList nodeList = doc.getDocumentElement().getChildNodes();
				int len = nodeList.getLength();
				boolean targetFound = false;
				for(int i = 0; i < len; i++) {
					if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element curElem = (Element)nodeList.item(i);
						String curDate = curElem.getAttribute("date");
						if(curDate.equals(date)) {
							if(curElem.getAttribute("userID").equals(friend.id)) {
								// Replaces the caption field with the encoded new infos, or
								// appends it when a share has none: "sharing,a,b,c,old" and
								// "sharing,a,b,c" both become "sharing,a,b,c,<encoded>". With
								// fewer than two fields nothing is saved and null is returned.
								String fullString = curElem.getAttribute("infos");
								String[] infosArr = fullString.split(",");
								if(infosArr.length > 1) {
									String newContent = "";
									for(int j = 0; j < infosArr.length; j++) {
										if(j != infosArr.length - 1) {
											newContent = newContent + infosArr[j] + ",";
										} else {
											newContent = newContent + (AppUtils.hasShareCaption(infosArr) ? "" : infosArr[j] + ",") + AppUtils.urlEncode(newInfos);
										}
									}
									curElem.setAttribute("infos",newContent);
									targetFound = true;
								}
								// The search stops at the first owned post with the date even when
								// its infos has too few fields, so no later post is tried.
								break;
							}
						}
					}
				}
				if(targetFound) {
					saveDocument(doc);
				} else {
					friend = null;
				}
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}

	/**
	 * Writes a new profile.xml holding only an empty profile root and overwrites any existing
	 * file. The color attributes come from the Main fields. anim is empty, which splits to one
	 * field, so animation loads as disabled.
	 */
	public static void createDefaultProfile() {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		try {
			dBuilder = dbFactory.newDocumentBuilder();		
			Document doc = dBuilder.newDocument();
			
			Element profile = doc.createElement("profile");
			profile.setAttribute("name", "");
			profile.setAttribute("numero", "");
			profile.setAttribute("barColor", String.valueOf(Main.accentBlue));
			profile.setAttribute("headerColor",String.valueOf(Main.backgroundLight));
			profile.setAttribute("postColor",String.valueOf(Main.surfaceLight));
			profile.setAttribute("footerPostColor", String.valueOf(Main.dividerLight));
			profile.setAttribute("textColor", String.valueOf(Main.textMuted));
			profile.setAttribute("bgColor",String.valueOf(Main.whiteColor));
			profile.setAttribute("anim", "");
			
			doc.appendChild(profile);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			// The app directories are created before the file is opened for writing, so the
			// Profile folder exists.
			AppUtils.createAppDirectories();
			File file = new File(WeezyService.getSocialDir() + "/Profile/", "profile.xml");
			StreamResult result = new StreamResult(file);
			transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(source,result);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns one more than the largest number found before the first dot of a file name in the
	 * Profile folder. For example, 3.jpg, 12.png and profile.xml give 13, because "profile" fails
	 * to parse and is skipped. A folder with no numbered files gives 1.
	 */
	public static int nextPostId() 
	{
		File dir = new File(WeezyService.getSocialDir() + "/Profile/");
		File[] dirContents = dir.listFiles();
		int index = 0;
		
		for(int i = 0; i < dirContents.length; i++) {
			File file = dirContents[i];
			String[] nameParts = file.getName().split("/");
			String[] parts = nameParts[nameParts.length - 1].split("\\.");
			try {
				int id = Integer.parseInt(parts[0]);
				if(id > index) {
					index = id;
				}
			} catch(NumberFormatException nfe) {}				
		}
		return index + 1;
	}
	
	/**
	 * Adds the friend's id to the like list of the first post with the matching date that the
	 * friend does not own. It returns null when nothing changed, meaning an own post, an existing
	 * like or an unknown friend. For example, "" becomes "A", and "A" becomes "A,B".
	 */
	public static Friend likePost(String likersId, String postDate) {
		Friend friend = null;
		try {
			friend = FriendStore.getFriendByNumero(likersId);
			if(friend != null) {
				Document doc = openDocument();
				NodeList nodeList = doc.getDocumentElement().getChildNodes();
				int len = nodeList.getLength();
				boolean targetFound = false;
				for(int i = 0; i < len; i++) {
					if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element curElem = (Element)nodeList.item(i);
						String curDate = curElem.getAttribute("date");
						if(curDate.equals(postDate)) {
							// Posts with the date that the liker owns are skipped and the search
							// continues; the first one not owned ends it, whether or not a like
							// was added.
							if(!curElem.getAttribute("userID").equals(friend.id)) {
								if(curElem.getAttribute("like").equals("")) {
									curElem.setAttribute("like", friend.id);
									targetFound = true;
								} else if(!containsId(curElem.getAttribute("like"), friend.id)) {
									curElem.setAttribute("like", curElem.getAttribute("like") + "," + friend.id);
									targetFound = true;
								}
								break;
							}
						}
					}
				}
				if(targetFound) {
					saveDocument(doc);
				} else {
					friend = null;
				}
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}
	
	/**
	 * Removes the numbered friend's comm with the matching date from the first post with postDate.
	 * It returns null, without saving, when the friend is unknown or owns no such comment.
	 */
	public static Friend deleteOwnComment(String numero, String commen_date, String postDate) {
		Friend friend = null;
		try {
			friend = FriendStore.getFriendByNumero(numero);
			if(friend != null) {
				Document doc = openDocument();
				NodeList nodeList = doc.getDocumentElement().getChildNodes();
				int len = nodeList.getLength();
				boolean targetFound = false;
				for(int i = 0; i < len; i++) {
					if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element curElem = (Element)nodeList.item(i);
						String curDate = curElem.getAttribute("date");
						if(curDate.equals(postDate)) {
							NodeList childNodes = curElem.getChildNodes();
							int len2 = childNodes.getLength();
							for(int j = 0; j < len2; j++) {
								if(childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
									Element comment = (Element)childNodes.item(j);
									if(comment.getAttribute("date").equals(commen_date)) {
										if(friend.id.equals(comment.getAttribute("userID"))) {
											// own comment found
											targetFound = true;
											comment.getParentNode().removeChild(comment);
											break;
										}
									}
								}
							}
							// Only the first post with postDate is searched; a comment in a later
							// post with the same date is not reached.
							break;
						}
					}
				}
				if(targetFound) {
					saveDocument(doc);
				} else {
					friend = null;
				}
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}

	/**
	 * Removes the friend's id from the like list of the first post with the date that the friend
	 * does not own. It returns null when there was no like to remove.
	 */
	public static Friend unlikePost(String unLikersId, String postDate) {
		Friend friend = null;
		try {
			friend = FriendStore.getFriendByNumero(unLikersId);
			if(friend != null) {
				Document doc = openDocument();
				NodeList nodeList = doc.getDocumentElement().getChildNodes();
				int len = nodeList.getLength();
				boolean targetFound = false;
				for(int i = 0; i < len; i++) {
					if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element curElem = (Element)nodeList.item(i);
						String curDate = curElem.getAttribute("date");
						if(curDate.equals(postDate)) {
							if(!curElem.getAttribute("userID").equals(friend.id)) {
								if(containsId(curElem.getAttribute("like"), friend.id)) {
									targetFound = true;
									String newLikersString = removeFromList(curElem.getAttribute("like"), friend.id);
									curElem.setAttribute("like", newLikersString);
								}
								break;
							}
						}
					}
				}
				if(targetFound) {
					saveDocument(doc);
				} else {
					friend = null;
				}
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return friend;
	}
	
	/**
	 * Builds a fresh DOM from profile.xml on every call; each edit method's changes reach the file
	 * only through its own saveDocument call.
	 */
	private static Document openDocument() throws IOException, ParserConfigurationException, SAXException
	{
		File xmlFile = new File(WeezyService.getSocialDir() + "/Profile/", "profile.xml");
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = builderFactory.newDocumentBuilder();
		return parser.parse(xmlFile.toURI().toString());
	}
	
	/**
	 * Compares whole comma-separated fields, so "12" is not found in "112,3". An empty base splits
	 * to one empty field, so only an empty id matches it.
	 */
	public static boolean containsId(String base, String id) {
		boolean found = false;
		String[] parse1 = base.split(",");
		for(String haystack:parse1) {
			if(haystack.equals(id)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Removes only the first field equal to key, and also drops any empty field. For example,
	 * "A,B,,A" with key A gives "B,A": one A is nulled, "B,A," is built, then the trailing comma
	 * is cut.
	 */
	public static String removeFromList(String base, String key) {
		String[] parse = base.split(",");
		for(int i = 0; i < parse.length; i++) {
			if(parse[i].equals(key)) {
				parse[i] = null;
				break;
			}
		}
		String newString = "";
		for(int j = 0; j < parse.length; j++) {
			if(!(parse[j] == null) && !parse[j].equals("")) {
				newString += parse[j] + ",";
			}
		}
		if(newString.length() > 0) {
			newString = newString.substring(0, newString.length() - 1);
		}
		return newString;
	}
	
	/** The post text collected so far ends at a tag, and is decoded there. */
	private void endPostText()
	{
		if(expectingText) {
			// The trim removes whitespace around the encoded text, such as the indentation
			// saveDocument adds, before decoding.
			text = AppUtils.urlDecode(buffer.trim());
			buffer = "";
			expectingText = false;
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length)
	{
		// Character chunks after a post start are collected as post text until the next tag; the
		// encoded text is written before any comm child, so it comes ahead of comment text.
		if(expectingText) {
			buffer += new String(ch, start, length);
		}
		// Comment text is not trimmed; it is decoded as collected.
		if(inComment) {
			commentText += new String(ch, start, length);
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName)
	{
		// Any closing tag ends pending post text, so a post without comments gets its text at
		// </post>.
		endPostText();
		expectingText = false;
		// The reset happens before the comm branch, so whitespace after a closed comm is not added
		// to the next comment.
		inComment = false;
		if (localName.equals("post"))
		{
			// Each post is inserted at the front, so the feed lists posts in reverse file order.
			// Since savePost and addPost append at the end of the file, the newest post comes
			// first.
			postData.items.add(0, new AttachmentItem(userId, text, date, userName, infos, forTarget, likes, media, comments));
		}
		else if(localName.equals("comm"))
		{
			// The decoded body goes to the comments list of the post that encloses this comm, and
			// the buffer is cleared for the next one.
			commentBody = AppUtils.urlDecode(commentText);
			this.comments.add(new Comment(commentUserId, commentBody, commentDate, commentFor));
			commentText = "";
			inComment = false;
		}
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes atts) throws XmlParseException
	{
		// Any opening tag ends pending text, so the text written before the first comm becomes the
		// post body.
		endPostText();
		if(localName.equals("profile")) {
			expectingText = true;
			// Only fields 1 to 3 of anim are read, so field 0 is ignored. The empty anim written
			// by createDefaultProfile splits to one field and disables animation.
			String[] animInfos = atts.getValue("anim").split(",");
			XmlStore.profileData.label = atts.getValue("name");
			// The six color attributes fill ids[0] to ids[5] in this fixed order, and each must
			// parse as an int.
			XmlStore.profileData.ids[0] = Integer.parseInt(atts.getValue("barColor"));
			XmlStore.profileData.ids[1] = Integer.parseInt(atts.getValue("headerColor"));
			XmlStore.profileData.ids[2] = Integer.parseInt(atts.getValue("postColor"));
			XmlStore.profileData.ids[3] = Integer.parseInt(atts.getValue("footerPostColor"));
			XmlStore.profileData.ids[4] = Integer.parseInt(atts.getValue("textColor"));
			XmlStore.profileData.ids[5] = Integer.parseInt(atts.getValue("bgColor"));
			
			// Fewer than four comma fields in anim disable animation.
			if(animInfos.length < 4) {
				XmlStore.profileData.enabled = false;
			} else {
				XmlStore.profileData.enabled = true;
				XmlStore.profileData.counts[0] = Integer.parseInt(animInfos[1]);
				XmlStore.profileData.counts[1] = Integer.parseInt(animInfos[2]);
				XmlStore.profileData.counts[2] = Integer.parseInt(animInfos[3]);
			}
			
			if(profileOnly) {
				AppUtils.logMessage("PROFILE ONLY");
				// Throwing here ends the SAX parse at the profile element. In files from
				// createDefaultProfile that element is the root, so no posts are read in
				// profile-only mode.
				throw new XmlParseException();
			}
		}
		else if (localName.equals("post"))
		{
			expectingText = true;
			media = null;
			comments = null;
			// The comment list is recreated per post; the previous list now belongs to the
			// AttachmentItem already built.
			comments = new ArrayList();
			userId = atts.getValue("userID");
			// set correct username based on crosschecking uid with array of friends
			if(userId.equals("")) {
				userName = XmlStore.profileData.label;
			}  else {
				userName = "";
				// The search does not stop at a match, so the last friend with the id wins; an id
				// with no friend gives an empty name.
				for(int i = 0; i < users.size(); i++)
				{
					if(userId.equals(((Friend)users.get(i)).id)) {
						userName = ((Friend)users.get(i)).name;
					}
				} 
			}
			// end of name checking crosscheck
			infos = atts.getValue("infos");
			forTarget = atts.getValue("for");
			date = atts.getValue("date");
			likes = atts.getValue("like");
			String attMedia = atts.getValue("media");
			// An empty media attribute leaves media null. Otherwise parsing also advances
			// lastPostIndex and, when larger, pageId.
			if(!attMedia.equals("")) {
				media = parseMedia(attMedia, true); 
			}
		} 
		else if(localName.equals("comm"))
		{
			// From here, characters collects into commentText until the next closing tag.
			inComment = true;
			commentUserId = atts.getValue("userID");
			commentDate = atts.getValue("date");
			commentFor = atts.getValue("for");
		}
	}
	
}
