/*
 * Background loader for the main screen. It shows the progress dialog on the UI thread, makes sure
 * the profile files exist, and parses profile.xml with SAX into an XmlStore handler when no post
 * data is loaded yet. It then sets the page title and font setting and posts
 * ProfileUiUpdateRunnable, which applies the result to the views and dismisses the dialog; that
 * runnable and its helpers reach the activity through the activity field.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class ProfileLoadThread extends Thread
{

    Main activity;
    private final ProgressDialog progressDialog;

    public ProfileLoadThread(Main mainactivity, ProgressDialog progressdialog)
    {
        activity = mainactivity;
        progressDialog = progressdialog;
    }

    @Override
    public final void run()
    {
        // Posted to the UI thread because dialog calls must run there; the rest of run stays on
        // this worker thread.
        activity.runOnUiThread(new ProgressShowRunnable(this, progressDialog));
        // Missing profile.xml or friends.xml files are created before anything below reads them.
        if(!(new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "profile.xml")).exists())
            XmlStore.createDefaultProfile();
        if(!(new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "friends.xml")).exists())
            FriendStore.createFriendsFile();
        activity.pendingIntent = activity.getIntent();
        Main.setVisibility("");
        // The parse runs only when XmlStore has no post data, so a later run keeps the data
        // already loaded.
        if(XmlStore.getPostData() == null)
        {
            AppDataStore.setNbFriends(FriendStore.countFriends());
            long l = System.currentTimeMillis();
            FileInputStream fileinputstream = null;
            InputStreamReader inputstreamreader = null;
            try
            {
                SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();
                XMLReader xmlreader = saxparser.getXMLReader();
                // Namespace support is on and external entities are off, so the parser does not
                // fetch outside content named in the file.
                xmlreader.setFeature("http://xml.org/sax/features/namespaces", true);
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                fileinputstream = new FileInputStream(new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/profile.xml").toString()));
                inputstreamreader = new InputStreamReader(fileinputstream, "UTF-8");
                xmlreader.setContentHandler(new XmlStore(false));
                InputSource inputsource = new InputSource(inputstreamreader);
                inputsource.setEncoding("UTF-8");
                // An XmlParseException from the handler ends the parse silently; other failures
                // are printed and loading goes on with whatever was read.
                xmlreader.parse(inputsource);
                inputstreamreader.close();
            }
            catch(XmlParseException _ex) { }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                try
                {
                    if(inputstreamreader != null)
                        inputstreamreader.close();
                    if(fileinputstream != null)
                        fileinputstream.close();
                }
                catch(Exception _ex) { }
            }
            // Logs the parse time in milliseconds, e.g. a start of 1000 and an end of 1250 gives
            // 250 ms.
            AppUtils.logMessage((new StringBuilder()).append("XML.getData() - LOADING: ").append(String.valueOf(System.currentTimeMillis() - l)).append(" ms").toString());
        }
        // A page title already set is kept; otherwise the profile label becomes the title.
        if(Main.getPageTitle(activity) == null)
            Main.setPageTitle(activity, XmlStore.loadProfileData().label);
        activity.friendAdapter = AppDataStore.getFontSetting();
        activity.runOnUiThread(new ProfileUiUpdateRunnable(this, progressDialog));
    }

}
