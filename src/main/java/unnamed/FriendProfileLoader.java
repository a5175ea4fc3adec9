package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Loads a friend page on a background thread. Unless the page is the user's own,
 * the friend's profile.xml is parsed with SAX. The UI is updated afterwards
 * on the UI thread.
 */
public final class FriendProfileLoader extends Thread {
	
	FriendPage page;
	private final ProgressDialog dialog;
	
	public FriendProfileLoader(FriendPage f, ProgressDialog dialog) {
		super();
		this.page = f;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		// This runs on a background thread, so the dialog is shown through runOnUiThread.
		page.runOnUiThread(new LoadingDialogShower(this, dialog));
		
		new ArrayList<>();
		new ArrayList<>();
		
		// Only pages other than the user's own are read from profile.xml
		if (!page.pageId.equals(FriendStore.currentPageId)) {
			AppUtils.logDebug("XMLFriends load");
			
			try {
				// Use a SAX reader specifically for friend profile XML
				final SAXParser sCurrentUserId = SAXParserFactory.newInstance().newSAXParser();
				final XMLReader fr = sCurrentUserId.getXMLReader();
				try {
					fr.setFeature("http://xml.org/sax/features/namespaces", true);
					// Profile files hold other people's data; don't resolve external entities
					fr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					fr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (final SAXException ignored) {
					// The parser doesn't support these features
				}
				// Reads <socialDir>/<pageId>/profile.xml; a missing or unreadable file is logged
				// and the page still loads.
				final FileInputStream fGoogleAcctName = new FileInputStream(new File(WeezyService.getSocialDir() + "/" + page.pageId + "/profile.xml"));
				try {
					// The reader decodes the file as UTF-8 before the parser sees it.
					final InputStreamReader isr = new InputStreamReader(fGoogleAcctName, "UTF-8");
					// FriendStore receives the SAX events for this page id and friend name.
					final FriendStore gh = new FriendStore(page.pageId, page.friendName);
					fr.setContentHandler(gh);
					final InputSource is = new InputSource(isr);
					is.setEncoding("UTF-8");
					fr.parse(is);
				} finally {
					fGoogleAcctName.close();
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// These steps run for every page, including the user's own.
		FriendPage.setPendingName(page, XmlStore.loadProfileData().label);
		page.viewHelper = AppDataStore.getFontSetting();
		
		// The UI update goes back through runOnUiThread with the same dialog.
		page.runOnUiThread(new FriendPageLoader(this, dialog));
	}
}
