/*
 * Persists a contact list and one profile page per contact as XML files under
 * WeezyService.getSocialDir(). Profile/friends.xml holds one friend element per contact, and
 * <id>/profile.xml holds a page's colours, totals, posts and the comments nested in those posts.
 * Each static helper parses the file it needs into a fresh DOM, edits it in place and writes the
 * whole file back through setVersion or setUserVersion; parse, I/O and transform errors are
 * printed and swallowed. An instance acts as a SAX handler that rebuilds the shared static profile
 * from a page file, or reads only its colours for getProfileColors. currentPageId and profile are
 * static state shared by both halves, and several writers refresh profile when they change the
 * page it was built from.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extends DefaultHandler so that an instance, built with a page id and an owner name, can be
 * handed to an XMLReader as its content handler. The file helpers are all static and need no
 * instance.
 */
public final class FriendStore extends DefaultHandler
{
    /**
     * Id of the page whose profile.xml was last parsed. The constructor sets it, and writers
     * compare it with their page id to decide whether the in-memory profile mirrors the file they
     * just changed.
     */
    public static String currentPageId;
    /**
     * Result flag of addCommentToPost. It is true when the post commented on has an empty userID
     * and false for any other matched post; it keeps its old value when no post matched.
     */
    public static boolean commentOnOwnerPost;
    /**
     * Six colours that startElement fills during a colours-only parse and that getProfileColors
     * returns.
     */
    private static int[] onlyColors;
    // Prefix of a numero that is stored in encrypted form
    private static String encryptedNumeroPrefix = "AVRCOFZrrZj2uf8%2BAKNOeA%3D%3D%0A";
    /**
     * Page model built by the last full SAX parse of a profile.xml, or null before any parse. Its
     * counts array holds the six colours and timeStamps holds the post, like and friend totals.
     */
    public static MessageStore profile = null;
    /**
     * Last media id seen while parsing with recording on. It is also copied into
     * profile.lastMediaId when it is larger.
     */
    private static int lastMediaId = 0;
    // When set, the parser only reads the profile colors and then stops
    private static boolean onlyColorsFlag = false;
    /**
     * Per-post fields gathered between a post start tag and its end tag, then bundled into one
     * AttachmentItem.
     */
    private String postUserId;
    private String postText;
    private String postDate;
    private String postAuthor;
    private String postInfos;
    private String postLike;
    private ArrayList postMedia;
    private ArrayList postComments;
    /**
     * Per-comment fields read from a comm start tag and paired with commentBuffer at the comm end
     * tag.
     */
    private String commUserId;
    private String commDate;
    private String commFor;
    private String commText;
    /**
     * Text accumulators, and the flags that tell characters() which accumulator is active.
     */
    private String textBuffer = "";
    private String commentBuffer = "";
    private Boolean readingText = false;
    private Boolean readingComment = false;
    /**
     * Name given to the handler. startElement stores it as profile.carrier, which becomes the
     * author of posts whose userID equals the page id.
     */
    private String ownerName;
    
    /**
     * Because currentPageId is static, creating a handler changes the page that every static
     * helper treats as loaded. getProfileColors restores the old value for this reason.
     */
    public FriendStore(final String user, final String docUser) {
        currentPageId = user;
        this.ownerName = docUser;
    }
    
    /**
     * Returns the largest integer id attribute among the element children of root, or 0 when there
     * are none, so a new entry gets max + 1. Example: ids 1, 4 and 2 give 4, and the next entry is
     * 5. Every element child needs a numeric id.
     */
    private static int max(final Element root) {
        final NodeList children = root.getChildNodes();
        final int n = children.getLength();
        int max = 0;
        for (int i = 0; i < n; ++i) {
            // Node type 1 is an element node. The text nodes that hold indentation are skipped
            // here and in the other loops over children.
            if (children.item(i).getNodeType() == 1) {
                final int max2 = Integer.parseInt(((Element)children.item(i)).getAttribute("id"));
                if (max2 > max) {
                    max = max2;
                }
            }
        }
        return max;
    }
    
    /**
     * Finds the first friend whose date attribute equals s2, snapshots it into a Friend, then
     * replaces its numero with s. The returned snapshot carries the old number. Returns null when
     * no entry matches or parsing fails.
     */
    public static Friend replaceNumeroByDate(final String s, final String s2) {
        Friend result = null;
        try {
            final Document document = getOrCreateDoc();
            final NodeList children = document.getDocumentElement().getChildNodes();
            int n = 0;
            for (int size = children.getLength(); n < size; ++n) {
                if (children.item(n).getNodeType() == 1) {
                    final Element e = (Element)children.item(n);
                    if (e.getAttribute("date").equals(s2)) {
                        result = new Friend(e.getAttribute("id"), e.getAttribute("name"), e.getAttribute("numero"), Long.parseLong(e.getAttribute("date")), e.getAttribute("status"), e.getTextContent());
                        e.setAttribute("numero", s);
                        break;
                    }
                }
            }
            // The file is rewritten even when no entry matched.
            setVersion(document);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return result;
    }
    
    /**
     * Arguments: s is the sender's number, s2 the date of the post, s3 to s5 the posts, likes and
     * friends totals to store, and s6 the new text. Only a contact with status friend is accepted;
     * otherwise nothing is written and null is returned.
     */
    public static Friend updatePostTextByDate(final String s, final String s2, final String s3, final String s4, final String s5, final String s6) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend != null) {
                // The page edited is the sender's own page, found through the id of the Friend
                // returned for the number.
                final Document userDoc = userDoc(friend.id);
                final Element documentElement = userDoc.getDocumentElement();
                documentElement.setAttribute("posts", s3);
                documentElement.setAttribute("likes", s4);
                documentElement.setAttribute("friends", s5);
                final NodeList children = documentElement.getChildNodes();
                int n = 0;
                for (int size = children.getLength(); n < size; ++n) {
                    if (children.item(n).getNodeType() == 1) {
                        final Element e = (Element)children.item(n);
                        // Posts are identified by their date attribute, and only the first child
                        // with that date is changed.
                        if (e.getAttribute("date").equals(s2)) {
                            e.setTextContent(AppUtils.urlEncode(s6));
                            break;
                        }
                    }
                }
                setUserVersion(userDoc, friend.id);
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return friend;
    }
    
    /**
     * Appends a comm element under the post of the sender's page whose date equals dateAttr. The
     * comment carries the sender's id, its own date s2 and the forUser value. Its text is
     * URL-encoded here and decoded by endElement. Returns the sender as a Friend, or null when the
     * number does not belong to a friend.
     */
    public static Friend addCommentToPost(final String s, final String s2, final String s3, final String s4, final String s5, final String dateAttr, final String forUser, final String textBuffer) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend != null) {
                final Document userDoc = userDoc(friend.id);
                final Element documentElement = userDoc.getDocumentElement();
                documentElement.setAttribute("posts", s3);
                documentElement.setAttribute("likes", s4);
                documentElement.setAttribute("friends", s5);
                final NodeList children = documentElement.getChildNodes();
                int n = 0;
                for (int size = children.getLength(); n < size; ++n) {
                    if (children.item(n).getNodeType() == 1) {
                        final Element element = (Element)children.item(n);
                        if (element.getAttribute("date").equals(dateAttr)) {
                            final Element e = userDoc.createElement("comm");
                            e.setAttribute("userID", friend.id);
                            e.setAttribute("date", s2);
                            e.setAttribute("for", forUser);
                            e.setTextContent(AppUtils.urlEncode(textBuffer));
                            element.appendChild(e);
                            // An empty userID marks a post written by the local user, as
                            // addPostWithMedia and addCommentByDate write it. The flag tells the
                            // caller whether the comment landed on such a post.
                            if (element.getAttribute("userID").equals("")) {
                                FriendStore.commentOnOwnerPost = true;
                                break;
                            }
                            FriendStore.commentOnOwnerPost = false;
                            break;
                        }
                    }
                }
                setUserVersion(userDoc, friend.id);
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return friend;
    }
    
    /**
     * Adds a post from the sender to the sender's page. s is the number, s2 the date, s3 to s5 the
     * totals, s6 the infos list, s7 the text, and b tells whether media is still to come. When b
     * is true, media is marked "pending", a value setPostMedia can later replace.
     */
    public static Friend addPostToProfile(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7, final boolean b) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend != null) {
                final Document userDoc = userDoc(friend.id);
                final Element documentElement = userDoc.getDocumentElement();
                documentElement.setAttribute("posts", s3);
                documentElement.setAttribute("likes", s4);
                documentElement.setAttribute("friends", s5);
                final Element e = userDoc.createElement("post");
                e.setAttribute("userID", friend.id);
                // When infos has at least three fields and the third is "0", the second field is
                // overwritten with the sender's stored name. Example: "a,Bob,0,x" becomes
                // "a,<friend.name>,0,x". String.split drops trailing empty fields, so "a,b,0," is
                // rejoined as "a,<friend.name>,0".
                final String[] split = s6.split(",");
                if (split.length > 2 && split[2].equals("0")) {
                    split[1] = friend.name;
                    String string = "";
                    // Rejoins the fields with commas, without a trailing separator.
                    for (int i = 0; i < split.length; ++i) {
                        if (i != split.length - 1) {
                            string = String.valueOf(string) + split[i] + ",";
                        }
                        else {
                            string = String.valueOf(string) + split[i];
                        }
                    }
                    e.setAttribute("infos", string);
                }
                else {
                    e.setAttribute("infos", s6);
                }
                e.setAttribute("date", s2);
                e.setAttribute("like", "");
                if (b) {
                    e.setAttribute("media", "pending");
                }
                else {
                    e.setAttribute("media", "");
                }
                String s8;
                // An empty text becomes one space so the post element keeps text content.
                if (s7.equals("")) {
                    s8 = " ";
                }
                else {
                    s8 = s7;
                }
                e.setTextContent(AppUtils.urlEncode(s8));
                documentElement.appendChild(e);
                setUserVersion(userDoc, friend.id);
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return friend;
    }
    
    /**
     * Upserts a contact by number: s is the name, s2 the number, s3 the status and textBuffer the
     * stored text. An entry matched through AppUtils.isSameNumber keeps its id and numero and gets
     * the new name, status, text and the current time as date. Otherwise a new entry takes max + 1
     * as its id. Returns the id as a string.
     */
    public static String saveFriend(final String s, final String s2, final String s3, final String textBuffer) {
        // n starts at 1, so a parse failure before any match or insertion returns "1".
        int n = 1;
        try {
            final Document orCreateDoc = getOrCreateDoc();
            final Element documentElement = orCreateDoc.getDocumentElement();
            final NodeList children = documentElement.getChildNodes();
            final int size = children.getLength();
            int match = 0;
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    if (AppUtils.isSameNumber(e.getAttribute("numero"), s2)) {
                        e.setAttribute("name", s);
                        e.setAttribute("date", String.valueOf(System.currentTimeMillis()));
                        e.setAttribute("status", s3);
                        e.setTextContent(AppUtils.urlEncode(textBuffer));
                        n = Integer.parseInt(e.getAttribute("id"));
                        match = 1;
                        break;
                    }
                }
            }
            // No stored number matched, so a new entry is appended with an empty birthday.
            if (match == 0) {
                n = max(documentElement) + 1;
                final Element e2 = orCreateDoc.createElement("friend");
                e2.setAttribute("id", String.valueOf(n));
                e2.setAttribute("name", s);
                e2.setAttribute("numero", s2);
                e2.setAttribute("date", String.valueOf(System.currentTimeMillis()));
                e2.setAttribute("birthday", "");
                e2.setAttribute("status", s3);
                e2.setTextContent(AppUtils.urlEncode(textBuffer));
                documentElement.appendChild(e2);
            }
            setVersion(orCreateDoc);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return String.valueOf(n);
    }
    
    /**
     * Same upsert as saveFriend, but matching compares each stored numero with s3. A new entry
     * stores encryptedNumeroPrefix followed by s as its numero. An existing match keeps its numero
     * and only has its name s2, date, status s4 and text refreshed.
     */
    public static String saveEncryptedFriend(final String s, final String s2, final String s3, final String s4, final String textBuffer) {
        int n = 1;
        try {
            final Document orCreateDoc = getOrCreateDoc();
            final Element documentElement = orCreateDoc.getDocumentElement();
            final NodeList children = documentElement.getChildNodes();
            final int size = children.getLength();
            int match = 0;
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    if (AppUtils.isSameNumber(e.getAttribute("numero"), s3)) {
                        e.setAttribute("name", s2);
                        e.setAttribute("date", String.valueOf(System.currentTimeMillis()));
                        e.setAttribute("status", s4);
                        e.setTextContent(AppUtils.urlEncode(textBuffer));
                        n = Integer.parseInt(e.getAttribute("id"));
                        match = 1;
                        break;
                    }
                }
            }
            if (match == 0) {
                n = max(documentElement) + 1;
                final Element e2 = orCreateDoc.createElement("friend");
                e2.setAttribute("id", String.valueOf(n));
                e2.setAttribute("name", s2);
                // This prefix is what findFriendIdAndStatus, getFriendByDecryptedNumero and
                // removeFriend test for to recognise an encrypted number.
                e2.setAttribute("numero", String.valueOf(FriendStore.encryptedNumeroPrefix) + s);
                e2.setAttribute("date", String.valueOf(System.currentTimeMillis()));
                e2.setAttribute("birthday", "");
                e2.setAttribute("status", s4);
                e2.setTextContent(AppUtils.urlEncode(textBuffer));
                documentElement.appendChild(e2);
            }
            setVersion(orCreateDoc);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return String.valueOf(n);
    }
    
    /**
     * Builds a ";"-separated list of numbers for the given ids, in the order of the array. Only
     * entries with status friend whose page file exists are kept, and ids with no such entry are
     * skipped.
     */
    public static String getFriendNumerosByIds(final String[] array) {
        String s = "";
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < array.length; ++i) {
                AppUtils.logMessage("getNumeroForSocialSMS ID: " + array[i]);
                for (int n = 0; n < size; ++n) {
                    if (children.item(n).getNodeType() == 1) {
                        final Element e = (Element)children.item(n);
                        // The profile.xml check leaves out contacts whose page directory has no
                        // page file.
                        if (e.getAttribute("id").equals(array[i]) && e.getAttribute("status").equals("friend") && new File(String.valueOf(WeezyService.getSocialDir()) + "/" + array[i] + "/profile.xml").exists()) {
                            s = String.valueOf(s) + e.getAttribute("numero") + ";";
                            break;
                        }
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        // A single number loses its trailing separator, while two or more keep it. Example: "111;"
        // becomes "111", but "111;222;" is returned unchanged because split gives two parts.
        if (s.length() > 0 && s.split(";").length == 1 && s.contains(";")) {
            s = s.substring(0, s.length() - 1);
        }
        AppUtils.logMessage("getNumeroForSocialSMS: " + s);
        return s;
    }
    
    /**
     * Turns a media attribute into MediaAttachment entries. It accepts "pending", which gives one
     * placeholder; a "|"-separated list of "id,mime" entries, optionally with a "fail" entry; or a
     * single "id,mime" or "id,mime,a,b" value, whose third and fourth fields become the numeric
     * pair. When b is true, the last parsed id is recorded in lastMediaId and raised into
     * profile.lastMediaId, so profile must already be set.
     */
    private static ArrayList parseMediaList(final String s, final boolean b) {
        int id = 0;
        final ArrayList list = new ArrayList();
        if (s.equals("pending")) {
            list.add(new MediaAttachment(0, "pending", 0, 0));
        }
        else if (s.contains("|")) {
            final String[] split = s.split("\\|");
            boolean fail = false;
            id = 0;
            for (final String s2 : split) {
                // A fail marker always goes to the front of the list, wherever it appears in the
                // string.
                if (s2.equals("fail")) {
                    list.add(0, new MediaAttachment(0, "fail", 0, 0));
                    fail = true;
                }
                else {
                    final String[] split2 = s2.split(",");
                    id = Integer.parseInt(split2[0]);
                    int width;
                    int height;
                    // Numbers after the mime type are read only after a fail marker has been seen.
                    // markPostFailed turns a single sized value such as "12,image/jpeg,640,480"
                    // into "fail|12,image/jpeg,640,480", and this branch keeps its 640 and 480.
                    // Lists written by addPostWithMedia carry only id and mime.
                    if (fail && split2.length > 3) {
                        width = Integer.parseInt(split2[2]);
                        height = Integer.parseInt(split2[3]);
                    }
                    else {
                        height = 0;
                        width = 0;
                    }
                    list.add(new MediaAttachment(id, split2[1], width, height));
                }
            }
        }
        else {
            final String[] split3 = s.split(",");
            id = Integer.parseInt(split3[0]);
            if (split3.length > 3) {
                list.add(new MediaAttachment(id, split3[1], Integer.parseInt(split3[2]), Integer.parseInt(split3[3])));
            }
            else {
                list.add(new MediaAttachment(id, split3[1], 0, 0));
            }
        }
        // In the list form, id ends as the last non-fail entry's id. For "pending" it stays 0.
        if (b) {
            FriendStore.lastMediaId = id;
            if (id > FriendStore.profile.lastMediaId) {
                FriendStore.profile.lastMediaId = FriendStore.lastMediaId;
            }
        }
        return list;
    }
    
    /**
     * Returns every contact with status friend. When b is false, a contact also needs an existing
     * profile.xml. On a parse failure the list collected so far is returned, which is empty if the
     * file could not be read.
     */
    public static List getFriendsList(final boolean b) {
        final List list = new ArrayList();
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    final String attribute = e.getAttribute("status");
                    final String attribute2 = e.getAttribute("id");
                    if (!b) {
                        if (attribute.equals("friend") && new File(String.valueOf(WeezyService.getSocialDir()) + "/" + attribute2 + "/profile.xml").exists()) {
                            list.add(new Friend(attribute2, e.getAttribute("name"), e.getAttribute("numero"), Long.parseLong(e.getAttribute("date")), attribute, e.getTextContent()));
                        }
                    }
                    else if (attribute.equals("friend")) {
                        list.add(new Friend(attribute2, e.getAttribute("name"), e.getAttribute("numero"), Long.parseLong(e.getAttribute("date")), attribute, e.getTextContent()));
                    }
                }
            }
            return list;
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return list;
    }
    
    /**
     * Creates the app directories, then writes a new friends.xml with an empty friends root,
     * replacing any file already there.
     */
    public static void createFriendsFile() {
        final DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
        try {
            final Document document = instance.newDocumentBuilder().newDocument();
            document.appendChild(document.createElement("friends"));
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            final DOMSource xmlSource = new DOMSource(document);
            AppUtils.createAppDirectories();
            final File file = new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/", "friends.xml");
            final StreamResult streamResult = new StreamResult(file);
            // Same output settings as setVersion: an XML 1.0 declaration, UTF-8, standalone, and
            // indentation of two spaces.
            transformer.setOutputProperty("version", "1.0");
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.setOutputProperty("standalone", "yes");
            transformer.setOutputProperty("indent", "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlSource, streamResult);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (TransformerConfigurationException ex2) {
            ex2.printStackTrace();
        }
        catch (TransformerException ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * Replaces the text of the n-th post of page s, counting from 1 in document order, and
     * URL-encodes the new text. n must be between 1 and the number of posts.
     */
    public static void setPostTextByIndex(final String s, final int n, final String textContent) {
        try {
            final Document userDoc = userDoc(s);
            userDoc.getElementsByTagName("post").item(n - 1).setTextContent(AppUtils.urlEncode(textContent));
            setUserVersion(userDoc, s);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Deletes the post at index n of page s and lowers the posts total by one. Here n counts from
     * 0, unlike in setPostTextByIndex, setPostInfosByIndex and setPostLike. list holds the deleted
     * post's MediaAttachment entries, and list2 the Integer media ids used by all posts, this one
     * included. Files of media not used by any other post are then removed.
     */
    public static void deletePostAndMedia(final String s, final int n, final List list, final List list2) {
        try {
            final Document userDoc = userDoc(s);
            final Element documentElement = userDoc.getDocumentElement();
            // The posts total is decremented from the stored value, so "5" becomes "4".
            final int int1 = Integer.parseInt(documentElement.getAttribute("posts"));
            documentElement.setAttribute("posts", String.valueOf(int1 - 1));
            final Element element = (Element)userDoc.getElementsByTagName("post").item(n);
            element.getParentNode().removeChild(element);
            // The XML is written first. The media clean-up below runs only when the write
            // succeeded, since a TransformerException jumps straight to the catches.
            setUserVersion(userDoc, s);
            if (list != null && list2 != null) {
                for (int i = 0; i < list.size(); ++i) {
                    // A media id found twice is still used by another post and is kept
                    boolean seen = false;
                    boolean shared = false;
                    // Example: with list2 [3, 5, 5] and post media 3 and 5, id 3 is counted once
                    // and its files are deleted, while id 5 is counted twice and kept.
                    for (int j = 0; j < list2.size(); ++j) {
                        if (((MediaAttachment)list.get(i)).mediaId == ((Integer)list2.get(j)).intValue()) {
                            if (seen) {
                                shared = true;
                                break;
                            }
                            seen = true;
                        }
                    }
                    if (!shared) {
                        // The file named by getFileName and a <mediaId>.png file in the page
                        // directory are both removed, each only if it exists.
                        final File file = new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/" + ((MediaAttachment)list.get(i)).getFileName(s));
                        if (file.exists()) {
                            file.delete();
                        }
                        final File file2 = new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/" + ((MediaAttachment)list.get(i)).mediaId + ".png");
                        if (file2.exists()) {
                            file2.delete();
                        }
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Sets one attribute on the contact with id s. The file is written back even if no contact
     * matched.
     */
    public static void setFriendAttribute(final String s, final String attribute, final String attribute2) {
        try {
            final Document orCreateDoc = getOrCreateDoc();
            final NodeList children = orCreateDoc.getDocumentElement().getChildNodes();
            int n = 0;
            for (int size = children.getLength(); n < size; ++n) {
                if (children.item(n).getNodeType() == 1) {
                    final Element e = (Element)children.item(n);
                    if (e.getAttribute("id").equals(s)) {
                        e.setAttribute(attribute, attribute2);
                        break;
                    }
                }
            }
            setVersion(orCreateDoc);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Creates page s as a profile root holding the totals s2 to s4, six colour attributes and
     * anim, with no posts. mkdir creates only the last directory level, so the social directory
     * must already exist. An existing profile.xml is replaced.
     */
    public static void createProfileFile(final String s, final String s2, final String s3, final String s4, final String attribute, final String attribute2, final String attribute3, final String attribute4, final String attribute5, final String attribute6, final String attribute7) {
        final DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
        try {
            final Document document = instance.newDocumentBuilder().newDocument();
            final Element element = document.createElement("profile");
            element.setAttribute("posts", s2);
            element.setAttribute("likes", s3);
            element.setAttribute("friends", s4);
            element.setAttribute("barColor", attribute);
            element.setAttribute("headerColor", attribute2);
            element.setAttribute("postColor", attribute3);
            element.setAttribute("footerPostColor", attribute4);
            element.setAttribute("textColor", attribute5);
            element.setAttribute("bgColor", attribute6);
            element.setAttribute("anim", attribute7);
            document.appendChild(element);
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            final DOMSource xmlSource = new DOMSource(document);
            final File dir = new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/");
            dir.mkdir();
            final StreamResult streamResult = new StreamResult(new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/", "profile.xml"));
            transformer.setOutputProperty("version", "1.0");
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.setOutputProperty("standalone", "yes");
            transformer.setOutputProperty("indent", "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlSource, streamResult);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (TransformerConfigurationException ex2) {
            ex2.printStackTrace();
        }
        catch (TransformerException ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * Adds a post by the local user to page s. The empty userID is what startElement and
     * addCommentToPost read as the local user. The posts total goes up by one, infos and date are
     * stored as given, and list, a list of MediaAttachment entries, is written into media.
     */
    public static void addPostWithMedia(final String s, final String attribute, final String attribute2, final String textBuffer, final ArrayList list) {
        try {
            final Document userDoc = userDoc(s);
            final Element documentElement = userDoc.getDocumentElement();
            final int int1 = Integer.parseInt(documentElement.getAttribute("posts"));
            documentElement.setAttribute("posts", String.valueOf(int1 + 1));
            final Element e = userDoc.createElement("post");
            e.setAttribute("userID", "");
            e.setAttribute("infos", attribute);
            e.setAttribute("date", attribute2);
            e.setAttribute("like", "");
            if (list != null) {
                // One JPEG is stored as "id,mime,position,duration", which gives parseMediaList
                // its numeric pair; any other single item is stored as "id,mime". Example: id 7
                // gives "7,image/jpeg,<position>,<duration>".
                if (list.size() == 1) {
                    if (((MediaAttachment)list.get(0)).mimeType.equals("image/jpeg")) {
                        e.setAttribute("media", String.valueOf(((MediaAttachment)list.get(0)).mediaId) + "," + ((MediaAttachment)list.get(0)).mimeType + "," + ((MediaAttachment)list.get(0)).position + "," + ((MediaAttachment)list.get(0)).duration);
                    }
                    else {
                        e.setAttribute("media", String.valueOf(((MediaAttachment)list.get(0)).mediaId) + "," + ((MediaAttachment)list.get(0)).mimeType);
                    }
                }
                else {
                    // Several items are joined with "|" and carry no numeric pair, e.g.
                    // "7,image/jpeg|8,image/jpeg". An empty list also lands here and gives an
                    // empty media value.
                    String string = "";
                    for (int i = 0; i < list.size(); ++i) {
                        if (i != 0) {
                            string = String.valueOf(string) + "|" + ((MediaAttachment)list.get(i)).mediaId + "," + ((MediaAttachment)list.get(i)).mimeType;
                        }
                        else {
                            string = String.valueOf(string) + ((MediaAttachment)list.get(i)).mediaId + "," + ((MediaAttachment)list.get(i)).mimeType;
                        }
                    }
                    e.setAttribute("media", string);
                }
            }
            else {
                e.setAttribute("media", "");
            }
            String s2;
            // As in addPostToProfile, empty text is stored as one encoded space.
            if (textBuffer.equals("")) {
                s2 = " ";
            }
            else {
                s2 = textBuffer;
            }
            e.setTextContent(AppUtils.urlEncode(s2));
            documentElement.appendChild(e);
            setUserVersion(userDoc, s);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Writes the totals s2 to s4 and the six colours in array to page s, in the order bar, header,
     * post, footer, text, background.
     */
    public static void updateProfileColors(final String s, final String s2, final String s3, final String s4, final String[] array) {
        try {
            final Document userDoc = userDoc(s);
            final Element documentElement = userDoc.getDocumentElement();
            documentElement.setAttribute("posts", s2);
            documentElement.setAttribute("likes", s3);
            documentElement.setAttribute("friends", s4);
            documentElement.setAttribute("barColor", array[0]);
            documentElement.setAttribute("headerColor", array[1]);
            documentElement.setAttribute("postColor", array[2]);
            documentElement.setAttribute("footerPostColor", array[3]);
            documentElement.setAttribute("textColor", array[4]);
            documentElement.setAttribute("bgColor", array[5]);
            setUserVersion(userDoc, s);
            // The in-memory profile is refreshed only when it was built from page s and no post
            // selection is active on FriendPage. The file is updated either way.
            if (FriendStore.currentPageId != null && FriendStore.profile != null && !FriendPage.selectPostActive && FriendStore.currentPageId.equals(s)) {
                // Colours are parsed as ints and totals as longs, matching how startElement fills
                // the same arrays.
                FriendStore.profile.counts = new int[] { Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]), Integer.parseInt(array[4]), Integer.parseInt(array[5]) };
                FriendStore.profile.timeStamps = new long[] { Long.valueOf(s2), Long.valueOf(s3), Long.valueOf(s4) };
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Same rule as the media loop of deletePostAndMedia. Each entry of list is looked up in list2,
     * the Integer ids used across the page, and its files are deleted unless the id occurs there
     * at least twice.
     */
    private static void deleteUnusedMediaFiles(final String s, final List list, final List list2) {
        if (list != null && list2 != null) {
            for (int i = 0; i < list.size(); ++i) {
                // A media id found twice is still used by another post and is kept
                boolean seen = false;
                boolean shared = false;
                for (int j = 0; j < list2.size(); ++j) {
                    if (((MediaAttachment)list.get(i)).mediaId == ((Integer)list2.get(j)).intValue()) {
                        if (seen) {
                            shared = true;
                            break;
                        }
                        seen = true;
                    }
                }
                if (!shared) {
                    final File file = new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/" + ((MediaAttachment)list.get(i)).getFileName(s));
                    if (file.exists()) {
                        file.delete();
                    }
                    final File file2 = new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/" + ((MediaAttachment)list.get(i)).mediaId + ".png");
                    if (file2.exists()) {
                        file2.delete();
                    }
                }
            }
        }
    }
    
    /**
     * Applies pairs of attribute names and values to the contact with id s. array2 must be at
     * least as long as array.
     */
    public static void setFriendAttributes(final String s, final String[] array, final String[] array2) {
        try {
            final Document orCreateDoc = getOrCreateDoc();
            final NodeList children = orCreateDoc.getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (element.getAttribute("id").equals(s)) {
                        for (int j = 0; j < array.length; ++j) {
                            AppUtils.logDebug("TEST", "attribute: " + array[j]);
                            AppUtils.logDebug("TEST", "data: " + array2[j]);
                            element.setAttribute(array[j], array2[j]);
                        }
                        break;
                    }
                }
            }
            setVersion(orCreateDoc);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Serialises document over friends.xml, replacing the whole file. Every helper that changes
     * friends.xml writes through here.
     */
    private static void setVersion(final Document document) throws TransformerException {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        final DOMSource xmlSource = new DOMSource(document);
        transformer.setOutputProperty("version", "1.0");
        transformer.setOutputProperty("encoding", "UTF-8");
        transformer.setOutputProperty("standalone", "yes");
        transformer.setOutputProperty("indent", "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(xmlSource, new StreamResult(new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/", "friends.xml")));
    }
    
    /**
     * Same as setVersion, but writes the profile.xml of page s.
     */
    private static void setUserVersion(final Document document, final String s) throws TransformerException {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        final DOMSource xmlSource = new DOMSource(document);
        transformer.setOutputProperty("version", "1.0");
        transformer.setOutputProperty("encoding", "UTF-8");
        transformer.setOutputProperty("standalone", "yes");
        transformer.setOutputProperty("indent", "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(xmlSource, new StreamResult(new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/", "profile.xml")));
    }
    
    /**
     * Returns the six colours of page s. If s is the page held in profile, the live profile.counts
     * array is returned, not a copy. Otherwise a SAX parse reads just the profile element's
     * attributes.
     */
    public static int[] getProfileColors(final String s) {
        int[] colors;
        if (FriendStore.profile != null && FriendStore.currentPageId != null && FriendStore.currentPageId.equals(s)) {
            colors = FriendStore.profile.counts;
        }
        else {
            final long currentTimeMillis = System.currentTimeMillis();
            // onlyColorsFlag is cleared inside startElement when the profile element is reached,
            // and again once the parse ends. The XmlParseException thrown there is the normal end
            // of a successful colours-only parse, and the first catch below ignores it.
            FriendStore.onlyColorsFlag = true;
            FileInputStream stream = null;
            try {
                final XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                // With namespace processing on, SAX passes the element's local name as the second
                // startElement and endElement argument, which is the name the handler compares.
                xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
                stream = new FileInputStream(new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/profile.xml"));
                final InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                // getFriendById returns an empty Friend rather than null when s is unknown, so
                // friend.name is then an empty string.
                final Friend friend = getFriendById(s);
                // Constructing the handler sets the static currentPageId to s, while profile still
                // holds the page last fully parsed: the page id is put back once the colours are read.
                final String pageId = FriendStore.currentPageId;
                xmlReader.setContentHandler(new FriendStore(s, friend.name));
                FriendStore.currentPageId = pageId;
                final InputSource inputSource = new InputSource(reader);
                inputSource.setEncoding("UTF-8");
                xmlReader.parse(inputSource);
            }
            catch (XmlParseException ex) {
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            finally {
                FriendStore.onlyColorsFlag = false;
                if (stream != null) {
                    try {
                        stream.close();
                    }
                    catch (IOException ex3) {
                    }
                }
            }
            AppUtils.logMessage("XMLFriends.getColorsOnly - LOADING: " + String.valueOf(System.currentTimeMillis() - currentTimeMillis) + " ms");
            // If the parse failed before reaching the profile element, onlyColors keeps whatever
            // an earlier call stored, or null if none did.
            colors = FriendStore.onlyColors;
        }
        return colors;
    }
    
    /**
     * Looks up id and status by number, decrypting stored numbers that start with
     * encryptedNumeroPrefix before comparing. Returns {id, status} for the first match, or {"",
     * ""} when none matches or the file cannot be read.
     */
    public static String[] findFriendIdAndStatus(final Context context, final String s) {
        final String[] array = new String[2];
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    String s2 = element.getAttribute("numero");
                    // The prefix is 33 characters long. The remainder after it is URL-decoded and
                    // passed to the app's decryption before the comparison.
                    if (s2.length() > 32 && s2.substring(0, 33).equals(FriendStore.encryptedNumeroPrefix)) {
                        s2 = AppUtils.getEncryption(context).decryptOrNull(AppUtils.urlDecode(s2.substring(33, s2.length())));
                    }
                    if (AppUtils.isSameNumber(s2, s)) {
                        AppUtils.logDebug("TEST", "ID trouv\u00e9: " + element.getAttribute("id"));
                        array[0] = element.getAttribute("id");
                        array[1] = element.getAttribute("status");
                        return array;
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        array[0] = "";
        array[1] = "";
        return array;
    }
    
    /**
     * Upserts several contacts with one status and one text. array holds the names and array2 the
     * numbers, index by index. Returns the resulting ids in array2 order: existing ids for matched
     * numbers, and new ids counting up from the current maximum.
     */
    public static String[] saveFriendsBatch(final String[] array, final String[] array2, final String s, final String textBuffer) {
        final List list = new ArrayList();
        try {
            final Document orCreateDoc = getOrCreateDoc();
            final Element documentElement = orCreateDoc.getDocumentElement();
            final NodeList children = documentElement.getChildNodes();
            // size is read before any append, so entries added earlier in this loop are not
            // searched. A number listed twice in array2 therefore yields two new entries.
            final int size = children.getLength();
            int max = max(documentElement);
            for (int i = 0; i < array2.length; ++i) {
                int n = 0;
                for (int j = 0; j < size; ++j) {
                    if (children.item(j).getNodeType() == 1) {
                        final Element e = (Element)children.item(j);
                        if (AppUtils.isSameNumber(e.getAttribute("numero"), array2[i])) {
                            e.setAttribute("name", array[i]);
                            e.setAttribute("date", String.valueOf(System.currentTimeMillis()));
                            e.setAttribute("status", s);
                            e.setTextContent(AppUtils.urlEncode(textBuffer));
                            list.add(e.getAttribute("id"));
                            n = 1;
                            break;
                        }
                    }
                }
                if (n == 0) {
                    final Element e2 = orCreateDoc.createElement("friend");
                    // max is bumped once per insertion, so with a current maximum of 4, two new
                    // numbers get ids 5 and 6.
                    ++max;
                    e2.setAttribute("id", String.valueOf(max));
                    e2.setAttribute("name", array[i]);
                    e2.setAttribute("numero", array2[i]);
                    e2.setAttribute("date", String.valueOf(System.currentTimeMillis()));
                    e2.setAttribute("birthday", "");
                    e2.setAttribute("status", s);
                    e2.setTextContent(AppUtils.urlEncode(textBuffer));
                    list.add(String.valueOf(max));
                    documentElement.appendChild(e2);
                }
            }
            setVersion(orCreateDoc);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return (String[])list.toArray(new String[list.size()]);
    }
    
    /**
     * Like findFriendIdAndStatus but returns a Friend, with the decrypted number in place of the
     * stored one, and any status is accepted. Returns an empty Friend with date 0 when nothing
     * matches.
     */
    public static Friend getFriendByDecryptedNumero(final Context context, final String s) {
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    String attribute = e.getAttribute("numero");
                    if (attribute.length() > 32 && attribute.substring(0, 33).equals(FriendStore.encryptedNumeroPrefix)) {
                        attribute = AppUtils.getEncryption(context).decryptOrNull(AppUtils.urlDecode(attribute.substring(33, attribute.length())));
                    }
                    if (AppUtils.isSameNumber(attribute, s)) {
                        return new Friend(e.getAttribute("id"), e.getAttribute("name"), attribute, Long.parseLong(e.getAttribute("date")), e.getAttribute("status"), e.getTextContent());
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return new Friend("", "", "", 0L, "", "");
    }
    
    /**
     * Removes the post dated s2 from the sender's page and deletes its media files unless another
     * post uses them. s is the sender's number and s3 to s5 the totals to store. Returns null if
     * the number does not belong to a friend.
     */
    public static Friend removePost(final String s, final String s2, final String s3, final String s4, final String s5) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend == null) {
                return friend;
            }
            final Document userDoc = userDoc(friend.id);
            final Element documentElement = userDoc.getDocumentElement();
            // The posts total comes from s3 rather than being decremented as in
            // deletePostAndMedia.
            documentElement.setAttribute("posts", s3);
            documentElement.setAttribute("likes", s4);
            documentElement.setAttribute("friends", s5);
            final NodeList children = documentElement.getChildNodes();
            final int length = children.getLength();
            final List list;
            // When the page is the one loaded in memory, its media ids come from
            // profile.collectIds. Otherwise they are gathered from the file.
            if (FriendStore.profile != null && friend.id.equals(FriendStore.currentPageId)) {
                list = FriendStore.profile.collectIds();
            }
            else {
                // Collect the media ids used by all posts of the page
                list = new ArrayList();
                for (int i = 0; i < length; ++i) {
                    try {
                        if (children.item(i).getNodeType() == 1) {
                            final Element e = (Element)children.item(i);
                            if (!e.getAttribute("media").equals("")) {
                                // false keeps this scan from touching lastMediaId and profile,
                                // which may belong to another page or be null.
                                final ArrayList list2 = parseMediaList(e.getAttribute("media"), false);
                                for (int j = 0; j < list2.size(); ++j) {
                                    list.add(Integer.valueOf(((MediaAttachment)list2.get(j)).mediaId));
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        // A media value that fails to parse stops the scan, leaving only the ids
                        // gathered before it.
                        break;
                    }
                }
            }
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                AppUtils.logMessage("friendRemovePublication mediaID: " + ((Integer)iterator.next()).intValue());
            }
            for (int k = 0; k < length; ++k) {
                if (children.item(k).getNodeType() == 1) {
                    final Element element = (Element)children.item(k);
                    // The id list still contains this post's own ids, which is what the
                    // count-twice rule in deleteUnusedMediaFiles expects.
                    if (element.getAttribute("date").equals(s2)) {
                        try {
                            if (!element.getAttribute("media").equals("")) {
                                deleteUnusedMediaFiles(friend.id, parseMediaList(element.getAttribute("media"), false), list);
                            }
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        // The post is removed even when deleting its files threw.
                        element.getParentNode().removeChild(element);
                        break;
                    }
                }
            }
            setUserVersion(userDoc, friend.id);
            return friend;
        }
        catch (ParserConfigurationException ex3) {
            ex3.printStackTrace();
        }
        catch (SAXException ex4) {
            ex4.printStackTrace();
        }
        catch (IOException ex5) {
            ex5.printStackTrace();
        }
        catch (TransformerException ex6) {
            ex6.printStackTrace();
        }
        return friend;
    }
    
    /**
     * The caption field of infos is replaced by the URL-encoded s6, or appended when a share has
     * none. Example: "sharing,a,b,c,old" becomes "sharing,a,b,c,<encoded s6>", and so does
     * "sharing,a,b,c". A value with fewer than two fields is left unchanged.
     */
    public static Friend updatePostInfos(final String s, final String s2, final String s3, final String s4, final String s5, final String s6) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend != null) {
                final Document userDoc = userDoc(friend.id);
                final Element documentElement = userDoc.getDocumentElement();
                documentElement.setAttribute("posts", s3);
                documentElement.setAttribute("likes", s4);
                documentElement.setAttribute("friends", s5);
                final NodeList children = documentElement.getChildNodes();
                int n = 0;
                for (int size = children.getLength(); n < size; ++n) {
                    if (children.item(n).getNodeType() == 1) {
                        final Element e = (Element)children.item(n);
                        if (e.getAttribute("date").equals(s2)) {
                            final String[] split = e.getAttribute("infos").split(",");
                            // Even when infos is left as it is, the totals set above are still
                            // saved.
                            if (split.length > 1) {
                                String urlEncode = "";
                                for (int i = 0; i < split.length; ++i) {
                                    if (i != split.length - 1) {
                                        urlEncode = String.valueOf(urlEncode) + split[i] + ",";
                                    }
                                    else {
                                        urlEncode = String.valueOf(urlEncode) + (AppUtils.hasShareCaption(split) ? "" : split[i] + ",") + AppUtils.urlEncode(s6);
                                    }
                                }
                                e.setAttribute("infos", urlEncode);
                            }
                            break;
                        }
                    }
                }
                setUserVersion(userDoc, friend.id);
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return friend;
    }
    
    /**
     * Returns every contact with a non-empty status, whatever its value. Entries cleared by
     * removeFriend have an empty status and are skipped.
     */
    public static List getFriendsWithStatus() {
        final List list = new ArrayList();
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    final String attribute = e.getAttribute("status");
                    if (!attribute.equals("")) {
                        list.add(new Friend(e.getAttribute("id"), e.getAttribute("name"), e.getAttribute("numero"), Long.parseLong(e.getAttribute("date")), attribute, e.getTextContent()));
                    }
                }
            }
            return list;
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return list;
    }
    
    /**
     * Sets the infos attribute of the n-th post, counting from 1, to nodeValue exactly as given,
     * without the URL-encoding that updatePostInfos applies to its caption. Setting an attribute
     * node's text content sets the attribute's value.
     */
    public static void setPostInfosByIndex(final String s, final int n, final String nodeValue) {
        try {
            final Document userDoc = userDoc(s);
            userDoc.getElementsByTagName("post").item(n - 1).getAttributes().getNamedItem("infos").setTextContent(nodeValue);
            setUserVersion(userDoc, s);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Prefixes the media value of the post dated s2 on page s with "fail|". Example:
     * "12,image/jpeg" becomes "fail|12,image/jpeg", and an empty value becomes "fail|", which
     * parseMediaList reads as a lone fail marker.
     */
    public static void markPostFailed(final String s, final String s2) {
        try {
            final Document userDoc = userDoc(s);
            final NodeList children = userDoc.getDocumentElement().getChildNodes();
            final int size = children.getLength();
            int n2 = 0;
            for (int n = 0; n < size; ++n) {
                if (children.item(n).getNodeType() == 1) {
                    final Element element = (Element)children.item(n);
                    if (element.getAttribute("date").equals(s2)) {
                        final String attribute = element.getAttribute("media");
                        // A value that already starts with "fail" is left alone and the file is
                        // not rewritten. If no post matches, n2 stays 0 and the unchanged page is
                        // still written.
                        if (attribute.length() > 3 && attribute.substring(0, 4).equals("fail")) {
                            n2 = 1;
                            break;
                        }
                        element.setAttribute("media", "fail|" + attribute);
                        n2 = 0;
                        break;
                    }
                }
            }
            if (n2 == 0) {
                setUserVersion(userDoc, s);
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Sets the media value of the post dated s2 whose author id equals the page id s. The search
     * runs from the last child backwards, so the match latest in the file wins. The file is
     * written even if nothing matched.
     */
    public static void setPostMedia(final String s, final String value, final String s2) {
        try {
            final Document userDoc = userDoc(s);
            final NodeList children = userDoc.getDocumentElement().getChildNodes();
            for (int i = children.getLength() - 1; i >= 0; --i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (element.getAttribute("date").equals(s2) && element.getAttribute("userID").equals(s)) {
                        element.setAttribute("media", value);
                        break;
                    }
                }
            }
            setUserVersion(userDoc, s);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Writes the three totals and, when page s is the one loaded, mirrors them into
     * profile.timeStamps. Unlike the colour and animation updates, this does not check
     * FriendPage.selectPostActive.
     */
    public static void updateProfileCounts(final String s, final String s2, final String s3, final String s4) {
        try {
            final Document userDoc = userDoc(s);
            final Element documentElement = userDoc.getDocumentElement();
            documentElement.setAttribute("posts", s2);
            documentElement.setAttribute("likes", s3);
            documentElement.setAttribute("friends", s4);
            setUserVersion(userDoc, s);
            if (s != null && FriendStore.currentPageId != null && FriendStore.profile != null && s.equals(FriendStore.currentPageId)) {
                FriendStore.profile.timeStamps = new long[] { Long.valueOf(s2), Long.valueOf(s3), Long.valueOf(s4) };
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Writes the totals and the anim attribute of page s. A null array clears anim; otherwise anim
     * becomes the four values joined by commas, e.g. {x,1,2,3} gives "x,1,2,3".
     */
    public static void updateProfileAnim(final String s, final String s2, final String s3, final String s4, final String[] array) {
        try {
            final Document userDoc = userDoc(s);
            final Element documentElement = userDoc.getDocumentElement();
            documentElement.setAttribute("posts", s2);
            documentElement.setAttribute("likes", s3);
            documentElement.setAttribute("friends", s4);
            if (array == null) {
                documentElement.setAttribute("anim", "");
            }
            else {
                documentElement.setAttribute("anim", String.valueOf(array[0]) + "," + array[1] + "," + array[2] + "," + array[3]);
            }
            // The page is saved before the in-memory model and the header files are touched.
            setUserVersion(userDoc, s);
            // As in updateProfileColors, the model is refreshed only for the loaded page and when
            // no post selection is active. A null array turns animEnabled off; otherwise elements
            // 1 to 3 become profile.sizes as ints.
            if (FriendStore.currentPageId != null && FriendStore.profile != null && !FriendPage.selectPostActive && FriendStore.currentPageId.equals(s)) {
                if (array == null) {
                    FriendStore.profile.animEnabled = false;
                }
                else {
                    FriendStore.profile.sizes = new int[] { Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]) };
                }
                FriendStore.profile.timeStamps = new long[] { Long.valueOf(s2), Long.valueOf(s3), Long.valueOf(s4) };
            }
            // When array[1] is not "0", any header.jpg and header.gif in the page directory are
            // deleted.
            if (array != null && !array[1].equals("0")) {
                if (new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/header.jpg").exists()) {
                    new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/header.jpg").delete();
                }
                if (new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/header.gif").exists()) {
                    new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/header.gif").delete();
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Same lookup as findFriendIdAndStatus but without decryption: each stored number is compared
     * as it is.
     */
    public static String[] getIdAndStatusByNumero(final String s) {
        final String[] array = new String[2];
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            for (int size = children.getLength(), i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (AppUtils.isSameNumber(element.getAttribute("numero"), s)) {
                        AppUtils.logDebug("TEST", "ID trouv\u00e9: " + element.getAttribute("id"));
                        array[0] = element.getAttribute("id");
                        array[1] = element.getAttribute("status");
                        return array;
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        array[0] = "";
        array[1] = "";
        return array;
    }
    
    /**
     * Fills an array sized by AppDataStore.getNbFriends with the ids of contacts that have status
     * friend and an existing page file, in file order. Slots beyond the matches stay null.
     */
    public static String[] getFriendIds(final boolean b) {
        final String[] array = new String[AppDataStore.getNbFriends()];
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            int n = 0;
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    final String attribute = element.getAttribute("id");
                    if (element.getAttribute("status").equals("friend") && new File(String.valueOf(WeezyService.getSocialDir()) + "/" + attribute + "/profile.xml").exists()) {
                        array[n] = attribute;
                        ++n;
                    }
                }
            }
            return array;
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return array;
    }
    
    /**
     * Records the sender as the like on the post dated s2 of the sender's page, but only if the
     * post has no like yet and was not written by the sender. Returns the sender when the like was
     * stored and the page written. Otherwise it returns null, and the totals set above are not
     * saved either.
     */
    public static Friend likePost(final String s, final String s2, final String s3, final String s4, final String s5) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend != null) {
                final Document userDoc = userDoc(friend.id);
                final Element documentElement = userDoc.getDocumentElement();
                documentElement.setAttribute("posts", s3);
                documentElement.setAttribute("likes", s4);
                documentElement.setAttribute("friends", s5);
                final NodeList children = documentElement.getChildNodes();
                final int length = children.getLength();
                int n2 = 0;
                for (int n = 0; n < length; ++n) {
                    if (children.item(n).getNodeType() == 1) {
                        final Element e = (Element)children.item(n);
                        // The owner of a post cannot like it
                        if (e.getAttribute("date").equals(s2) && !e.getAttribute("userID").equals(friend.id)) {
                            // like holds at most one id, so a post already liked by anyone is left
                            // unchanged.
                            if (e.getAttribute("like").equals("")) {
                                e.setAttribute("like", friend.id);
                                n2 = 1;
                            }
                            break;
                        }
                    }
                }
                if (n2 != 0) {
                    setUserVersion(userDoc, friend.id);
                    return friend;
                }
                return null;
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return friend;
    }
    
    /**
     * Removes the first comment dated s2 under the post dated s6 on the sender's page and stores
     * the totals s3 to s5. The page is written whether or not a comment was found.
     */
    public static Friend deleteComment(final String s, final String s2, final String s3, final String s4, final String s5, final String s6) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend != null) {
                final Document userDoc = userDoc(friend.id);
                final Element documentElement = userDoc.getDocumentElement();
                documentElement.setAttribute("posts", s3);
                documentElement.setAttribute("likes", s4);
                documentElement.setAttribute("friends", s5);
                final NodeList children = documentElement.getChildNodes();
                int length = 0;
                for (int length2 = children.getLength(); length < length2; ++length) {
                    if (children.item(length).getNodeType() == 1) {
                        final Element element = (Element)children.item(length);
                        if (element.getAttribute("date").equals(s6)) {
                            final NodeList childNodes = element.getChildNodes();
                            for (int length3 = 0; length3 < childNodes.getLength(); ++length3) {
                                if (childNodes.item(length3).getNodeType() == 1) {
                                    final Element e = (Element)childNodes.item(length3);
                                    if (e.getAttribute("date").equals(s2)) {
                                        e.getParentNode().removeChild(e);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                setUserVersion(userDoc, friend.id);
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return friend;
    }
    
    /**
     * Returns the name of the contact with id s, or an empty string when none matches or the file
     * cannot be read. startElement calls it once per post written by another contact, and each
     * call parses friends.xml again.
     */
    public static String getFriendName(final String s) {
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            for (int size = children.getLength(), i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (element.getAttribute("id").equals(s)) {
                        return element.getAttribute("name");
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return "";
    }
    
    /**
     * Returns every friend entry regardless of status, including the ones removeFriend cleared.
     */
    public static List getAllFriends() {
        final List list = new ArrayList();
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    list.add(new Friend(e.getAttribute("id"), e.getAttribute("name"), e.getAttribute("numero"), Long.parseLong(e.getAttribute("date")), e.getAttribute("status"), e.getTextContent()));
                }
            }
            return list;
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return list;
    }
    
    /**
     * Sets the like value of the n-th post of page s, counting from 1, and adjusts the likes
     * total: "0" adds one, "" removes one, and any other value leaves it unchanged. Example: likes
     * "4" with value "0" stores "5".
     */
    public static void setPostLike(final String s, final int n, final String nodeValue) {
        try {
            final Document userDoc = userDoc(s);
            final Element documentElement = userDoc.getDocumentElement();
            int int1 = Integer.parseInt(documentElement.getAttribute("likes"));
            if (nodeValue.equals("0")) {
                ++int1;
            }
            else if (nodeValue.equals("")) {
                --int1;
            }
            documentElement.setAttribute("likes", String.valueOf(int1));
            userDoc.getElementsByTagName("post").item(n - 1).getAttributes().getNamedItem("like").setTextContent(nodeValue);
            setUserVersion(userDoc, s);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Reverses markPostFailed, so "fail|12,image/jpeg" becomes "12,image/jpeg". The file is
     * written only when the prefix was present.
     */
    public static void unmarkPostFailed(final String s, final String s2) {
        try {
            final Document userDoc = userDoc(s);
            final NodeList children = userDoc.getDocumentElement().getChildNodes();
            final int size = children.getLength();
            int n2 = 0;
            for (int n = 0; n < size; ++n) {
                if (children.item(n).getNodeType() == 1) {
                    final Element element = (Element)children.item(n);
                    if (element.getAttribute("date").equals(s2)) {
                        final String attribute = element.getAttribute("media");
                        // Requiring more than four characters keeps substring(0, 5) within the
                        // string.
                        if (attribute.length() > 4 && attribute.substring(0, 5).equals("fail|")) {
                            element.setAttribute("media", attribute.substring(5, attribute.length()));
                            n2 = 1;
                        }
                        break;
                    }
                }
            }
            if (n2 != 0) {
                setUserVersion(userDoc, s);
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Removes the comment dated s3 from the post dated s2 on page s. The page is written even if
     * nothing was removed.
     */
    public static void deleteCommentByDates(final String s, final String s2, final String s3) {
        AppUtils.logMessage("COMM - pageID: " + s);
        AppUtils.logMessage("COMM - datePost: " + s2);
        AppUtils.logMessage("COMM - dateComm: " + s3);
        try {
            final Document userDoc = userDoc(s);
            final NodeList children = userDoc.getDocumentElement().getChildNodes();
            final int length = children.getLength();
            AppUtils.logMessage("COMM - nbRacineNoeuds: " + length);
            for (int i = 0; i < length; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    AppUtils.logMessage("COMM - element - date: " + e.getAttribute("date"));
                    if (e.getAttribute("date").equals(s2)) {
                        AppUtils.logMessage("element.getAttribute(\"date\").equals(datePost)");
                        final NodeList childNodes = e.getChildNodes();
                        for (int length2 = 0; length2 < childNodes.getLength(); ++length2) {
                            if (childNodes.item(length2).getNodeType() == 1) {
                                final Element e2 = (Element)childNodes.item(length2);
                                if (e2.getAttribute("date").equals(s3)) {
                                    AppUtils.logMessage("comment.getAttribute(\"date\").equals(dateComm)");
                                    e2.getParentNode().removeChild(e2);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            setUserVersion(userDoc, s);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Appends a comment by the local user, marked by an empty userID, to the post dated s2 on page
     * s, with s3 as its text and s4 as its date. Its for attribute is the page id.
     */
    public static void addCommentByDate(final String s, final String s2, final String s3, final String s4) {
        try {
            final Document userDoc = userDoc(s);
            final NodeList children = userDoc.getDocumentElement().getChildNodes();
            for (int length = children.getLength(), i = 0; i < length; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element e = (Element)children.item(i);
                    if (e.getAttribute("date").equals(s2)) {
                        final Element e2 = userDoc.createElement("comm");
                        e2.setAttribute("userID", "");
                        e2.setAttribute("date", s4);
                        e2.setAttribute("for", s);
                        e2.setTextContent(AppUtils.urlEncode(s3));
                        e.appendChild(e2);
                        break;
                    }
                }
            }
            setUserVersion(userDoc, s);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Counts contacts with status friend whose page file exists, the same filter that getFriendIds
     * and getAllFriendNumeros use.
     */
    public static int countFriends() {
        int n = 0;
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (element.getAttribute("status").equals("friend") && new File(String.valueOf(WeezyService.getSocialDir()) + "/" + element.getAttribute("id") + "/profile.xml").exists()) {
                        ++n;
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        AppUtils.logMessage("countFriends() LOADING TIME: " + String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        return n;
    }
    
    /**
     * Mirror of likePost: clears the like only when it holds the sender's id and the sender did
     * not write the post. Returns null and saves nothing when no change was made.
     */
    public static Friend unlikePost(final String s, final String s2, final String s3, final String s4, final String s5) {
        Friend friend = null;
        try {
            friend = getFriendByNumero(s);
            if (friend != null) {
                final Document userDoc = userDoc(friend.id);
                final Element documentElement = userDoc.getDocumentElement();
                documentElement.setAttribute("posts", s3);
                documentElement.setAttribute("likes", s4);
                documentElement.setAttribute("friends", s5);
                final NodeList children = documentElement.getChildNodes();
                final int length = children.getLength();
                int n2 = 0;
                for (int n = 0; n < length; ++n) {
                    if (children.item(n).getNodeType() == 1) {
                        final Element element = (Element)children.item(n);
                        // The owner of a post cannot unlike it
                        if (element.getAttribute("date").equals(s2) && !element.getAttribute("userID").equals(friend.id)) {
                            if (element.getAttribute("like").equals(friend.id)) {
                                element.setAttribute("like", "");
                                n2 = 1;
                            }
                            break;
                        }
                    }
                }
                if (n2 != 0) {
                    setUserVersion(userDoc, friend.id);
                    return friend;
                }
                return null;
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
        return friend;
    }
    
    /**
     * An empty id stands for the local user, whose number comes from AppDataStore under "numero".
     * Otherwise the stored numero of the matching contact is returned, or "" when none matches.
     */
    public static String getNumeroById(final String s) {
        String s2;
        if (s.equals("")) {
            s2 = AppDataStore.getString("numero", "");
        }
        else {
            try {
                final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
                for (int length = children.getLength(), i = 0; i < length; ++i) {
                    if (children.item(i).getNodeType() == 1) {
                        final Element element = (Element)children.item(i);
                        if (element.getAttribute("id").equals(s)) {
                            return element.getAttribute("numero");
                        }
                    }
                }
            }
            catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            }
            catch (SAXException ex2) {
                ex2.printStackTrace();
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
            }
            s2 = "";
        }
        return s2;
    }
    
    /**
     * Joins the numbers of all contacts with status friend and a page file with ";", applying the
     * same single-entry trim as getFriendNumerosByIds.
     */
    public static String getAllFriendNumeros() {
        String s = "";
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (element.getAttribute("status").equals("friend") && new File(String.valueOf(WeezyService.getSocialDir()) + "/" + element.getAttribute("id") + "/profile.xml").exists()) {
                        s = String.valueOf(s) + element.getAttribute("numero") + ";";
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        if (s.length() > 0 && s.split(";").length == 1 && s.contains(";")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
    
    /**
     * A contact stored with an encrypted number is removed outright. Any other contact is cleared
     * but keeps its id, name and numero, so a later saveFriend for the same number reuses the old
     * id and therefore the same page directory.
     */
    public static void removeFriend(final String s) {
        try {
            final Document orCreateDoc = getOrCreateDoc();
            final NodeList children = orCreateDoc.getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int n = 0; n < size; ++n) {
                if (children.item(n).getNodeType() == 1) {
                    final Element element = (Element)children.item(n);
                    if (element.getAttribute("id").equals(s)) {
                        final String s2 = element.getAttribute("numero");
                        if (s2.length() > 32 && s2.substring(0, 33).equals(FriendStore.encryptedNumeroPrefix)) {
                            element.getParentNode().removeChild(element);
                            break;
                        }
                        element.setAttribute("date", "0");
                        element.setAttribute("birthday", "");
                        element.setAttribute("status", "");
                        element.setTextContent("");
                        break;
                    }
                }
            }
            setVersion(orCreateDoc);
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        catch (TransformerException ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Returns the number of contact s only if it has status friend and a page file, else "".
     */
    public static String getFriendNumeroIfProfile(final String s) {
        String s2 = "";
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (element.getAttribute("id").equals(s) && element.getAttribute("status").equals("friend") && new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/profile.xml").exists()) {
                        s2 = element.getAttribute("numero");
                        break;
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        AppUtils.logMessage("getNumeroForSocialSMS: " + s2);
        return s2;
    }
    
    /**
     * Returns {id, birthday in milliseconds} pairs for contacts with a non-empty birthday, in file
     * order, in an array sized by AppDataStore.getNbFriends; unused rows hold two nulls. Birthdays
     * are read as yyyy/MM/dd in the default locale and time zone, so "1990/05/17" gives local
     * midnight of that day. A birthday that fails to parse is reported as 0.
     */
    public static String[][] getFriendBirthdays() {
        final String[][] array = new String[AppDataStore.getNbFriends()][2];
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int size = children.getLength();
            int n = 0;
            for (int i = 0; i < size; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (!element.getAttribute("birthday").equals("")) {
                        long time = 0L;
                        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        try {
                            time = simpleDateFormat.parse(element.getAttribute("birthday")).getTime();
                        }
                        catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        AppUtils.logMessage("Birthday: " + AppUtils.formatDateTime(time, true));
                        array[n][0] = element.getAttribute("id");
                        array[n][1] = String.valueOf(time);
                        ++n;
                    }
                }
            }
            return array;
        }
        catch (ParserConfigurationException ex2) {
            ex2.printStackTrace();
        }
        catch (SAXException ex3) {
            ex3.printStackTrace();
        }
        catch (IOException ex4) {
            ex4.printStackTrace();
        }
        return array;
    }
    
    /**
     * Returns the contact with id s, or an empty Friend with date 0 when none matches.
     */
    public static Friend getFriendById(final String s) {
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int length = children.getLength();
            for (int i = 0; i < length; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    if (element.getAttribute("id").equals(s)) {
                        return new Friend(element.getAttribute("id"), element.getAttribute("name"), element.getAttribute("numero"), Long.parseLong(element.getAttribute("date")), element.getAttribute("status"), element.getTextContent());
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return new Friend("", "", "", 0L, "", "");
    }
    
    /**
     * Parses friends.xml from disk on every call. Nothing is cached, so each caller edits its own
     * DOM and must write it back for a change to last. The file is not created here;
     * createFriendsFile does that.
     */
    private static Document getOrCreateDoc() throws IOException, ParserConfigurationException, SAXException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/", "friends.xml").toURI().toString());
    }
    
    /**
     * Returns the first contact whose number matches s and whose status is friend, or null. The
     * sender-based helpers use the null to skip their update.
     */
    public static Friend getFriendByNumero(final String s) {
        try {
            final NodeList children = getOrCreateDoc().getDocumentElement().getChildNodes();
            final int length = children.getLength();
            for (int i = 0; i < length; ++i) {
                if (children.item(i).getNodeType() == 1) {
                    final Element element = (Element)children.item(i);
                    final String attribute = element.getAttribute("numero");
                    if (AppUtils.isSameNumber(attribute, s) && element.getAttribute("status").equals("friend")) {
                        AppUtils.logMessage("getFriendByNumero - FOUND");
                        return new Friend(element.getAttribute("id"), element.getAttribute("name"), attribute, Long.parseLong(element.getAttribute("date")), element.getAttribute("status"), element.getTextContent());
                    }
                }
            }
        }
        catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        catch (SAXException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns one more than the largest numeric file name in the page directory, taking the part
     * before the first dot. When s is the loaded page, the result is also stored as
     * profile.lastMediaId. Example: 3.jpg, 3.png, 12.jpg and profile.xml give 13, and a missing or
     * empty directory gives 1.
     */
    public static int getNewMediaId(final String s) {
        AppUtils.logMessage("getNewMediaId - pageID: " + s);
        final File[] listFiles = new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/").listFiles();
        int n = 0;
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; ++i) {
                final String[] split = listFiles[i].getName().split("/");
                // getName holds no separator, so the split on "/" leaves the name whole. Names
                // whose stem is not an integer are ignored by the catch below.
                final String s2 = split[split.length - 1].split("\\.")[0];
                try {
                    final int int1 = Integer.parseInt(s2);
                    if (int1 > n) {
                        n = int1;
                    }
                }
                catch (NumberFormatException ex) {
                }
            }
        }
        final int n2 = n + 1;
        if (FriendStore.currentPageId != null && FriendStore.profile != null && FriendStore.currentPageId.equals(s)) {
            FriendStore.profile.lastMediaId = n2;
        }
        return n2;
    }
    
    /**
     * Parses the profile.xml of page s fresh on each call, as getOrCreateDoc does for friends.xml.
     */
    private static Document userDoc(final String s) throws IOException, ParserConfigurationException, SAXException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(String.valueOf(WeezyService.getSocialDir()) + "/" + s + "/", "profile.xml").toURI().toString());
    }
    
    /** The post text collected so far ends at a tag, and is decoded there. */
    private void endPostText() {
        // trim drops the indentation around the text before it is decoded.
        if (this.readingText) {
            this.postText = AppUtils.urlDecode(this.textBuffer.trim());
            this.textBuffer = "";
            this.readingText = false;
        }
    }
    
    /**
     * Post text is collected from every characters() call after a profile or post start until the
     * next tag, and decoded there. Comment text is appended across every call until the comm end
     * tag.
     */
    @Override
    public final void characters(final char[] array, final int n, final int n2) {
        if (this.readingText) {
            this.textBuffer = String.valueOf(this.textBuffer) + new String(array, n, n2);
        }
        if (this.readingComment) {
            this.commentBuffer = String.valueOf(this.commentBuffer) + new String(array, n, n2);
        }
    }
    
    /**
     * Every end tag stops text collection. A post end tag adds the assembled AttachmentItem at
     * index 0 of profile.messages, so the last post in the file comes first. A comm end tag
     * decodes its text and adds it to the current post's comment list, so comm elements must sit
     * inside a post.
     */
    @Override
    public final void endElement(final String s, final String s2, final String s3) {
        this.endPostText();
        this.readingText = false;
        this.readingComment = false;
        if (s2.equals("post")) {
            FriendStore.profile.messages.add(0, new AttachmentItem(this.postUserId, this.postText, this.postDate, this.postAuthor, this.postInfos, null, this.postLike, this.postMedia, this.postComments));
        }
        else if (s2.equals("comm")) {
            // The comment text was URL-encoded when stored, and is decoded here as one string
            // after all character chunks have been joined.
            this.commText = AppUtils.urlDecode(this.commentBuffer);
            this.postComments.add(new Comment(this.commUserId, this.commText, this.commDate, this.commFor));
            this.commentBuffer = "";
            this.readingComment = false;
        }
    }
    
    /**
     * Handles three element names: profile starts a new page model, post resets the per-post
     * fields, and comm starts a comment. Every start tag first closes any pending post text, so a
     * post's text is only what comes before its first comm.
     */
    @Override
    public final void startElement(final String s, final String s2, final String s3, final Attributes attributes) throws XmlParseException {
        this.endPostText();
        if (s2.equals("profile")) {
            // readingText is set here too, so whitespace before the first post is gathered and
            // then flushed by endPostText at the next tag.
            this.readingText = true;
            if (FriendStore.onlyColorsFlag) {
                FriendStore.onlyColors = new int[6];
                // Colours are read in the same six-slot order used for profile.counts, and the
                // flag is cleared before the parse is stopped.
                FriendStore.onlyColors[0] = Integer.parseInt(attributes.getValue("barColor"));
                FriendStore.onlyColors[1] = Integer.parseInt(attributes.getValue("headerColor"));
                FriendStore.onlyColors[2] = Integer.parseInt(attributes.getValue("postColor"));
                FriendStore.onlyColors[3] = Integer.parseInt(attributes.getValue("footerPostColor"));
                FriendStore.onlyColors[4] = Integer.parseInt(attributes.getValue("textColor"));
                FriendStore.onlyColors[5] = Integer.parseInt(attributes.getValue("bgColor"));
                FriendStore.onlyColorsFlag = false;
                AppUtils.logMessage("COLORS ONLY");
                // Stops the parse once the colors are read
                throw new XmlParseException();
            }
            // A full parse replaces the static profile, so any earlier page model is dropped.
            FriendStore.profile = new MessageStore();
            FriendStore.profile.carrier = this.ownerName;
            // anim needs four comma-separated fields, and fewer turn animation off. Example: ""
            // splits into one field and disables it, while "x,1,2,3" enables it with sizes 1, 2
            // and 3.
            final String[] split = attributes.getValue("anim").split(",");
            final long[] timeStamps = { Long.parseLong(attributes.getValue("posts")), Long.parseLong(attributes.getValue("likes")), Long.parseLong(attributes.getValue("friends")) };
            FriendStore.profile.counts[0] = Integer.parseInt(attributes.getValue("barColor"));
            FriendStore.profile.counts[1] = Integer.parseInt(attributes.getValue("headerColor"));
            FriendStore.profile.counts[2] = Integer.parseInt(attributes.getValue("postColor"));
            FriendStore.profile.counts[3] = Integer.parseInt(attributes.getValue("footerPostColor"));
            FriendStore.profile.counts[4] = Integer.parseInt(attributes.getValue("textColor"));
            FriendStore.profile.counts[5] = Integer.parseInt(attributes.getValue("bgColor"));
            FriendStore.profile.timeStamps = timeStamps;
            if (split.length < 4) {
                FriendStore.profile.animEnabled = false;
            }
            else {
                FriendStore.profile.animEnabled = true;
                FriendStore.profile.sizes[0] = Integer.parseInt(split[1]);
                FriendStore.profile.sizes[1] = Integer.parseInt(split[2]);
                FriendStore.profile.sizes[2] = Integer.parseInt(split[3]);
            }
        }
        else if (s2.equals("post")) {
            this.readingText = true;
            this.postMedia = null;
            this.postComments = new ArrayList();
            this.postUserId = attributes.getValue("userID");
            // The author is the page owner when userID is the page id, the local user's label when
            // userID is empty, and otherwise the contact's name from friends.xml.
            if (this.postUserId.equals(FriendStore.currentPageId)) {
                this.postAuthor = FriendStore.profile.carrier;
            }
            else if (this.postUserId.equals("")) {
                this.postAuthor = XmlStore.loadProfileData().label;
            }
            else {
                this.postAuthor = getFriendName(this.postUserId);
            }
            this.postInfos = attributes.getValue("infos");
            this.postDate = attributes.getValue("date");
            this.postLike = attributes.getValue("like");
            final String value = attributes.getValue("media");
            if (!value.equals("")) {
                // true records media ids, so profile.lastMediaId ends at least as high as the last
                // media id of every post parsed.
                this.postMedia = parseMediaList(value, true);
            }
        }
        else if (s2.equals("comm")) {
            // readingText was cleared by endPostText above, so comment text goes only to
            // commentBuffer.
            this.readingComment = true;
            this.commUserId = attributes.getValue("userID");
            this.commDate = attributes.getValue("date");
            this.commFor = attributes.getValue("for");
        }
    }
}
