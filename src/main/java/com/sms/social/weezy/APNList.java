/*
 * Screen that lists the MMS carriers found in the bundled raw APN XML resource and hands the
 * chosen carrier's MMS settings back to its caller. On creation it builds the list adapter, fills
 * the adapter's full list from the XML, and wires a text watcher on the search field. Each search
 * re-reads the XML into the adapter's filtered list and flips the adapter's useAlternate flag,
 * which decides which list a tap indexes. A tap looks the carrier up in the XML again and returns
 * its mmsc, proxy and port as the "apn" extra.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.AppDataStore;
import unnamed.ApnListAdapter2;
import unnamed.AppUtils;
import unnamed.ApnSearchWatcher;
import unnamed.SearchBackgroundClickListener;

/**
 * The adapter field is shared state: filterMmsCarriers writes its filtered list and flag, and
 * onItemClick reads them to map a position to a carrier name.
 */
public class APNList extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ApnListAdapter2 adapter;

    /**
     * Only direct children of the root element are scanned, and only those whose type attribute is
     * exactly "mms"; nested elements are not visited.
     */
    private void loadMmsCarriers() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(getResources().openRawResource(R.raw.apns));
            Element rootElement = doc.getDocumentElement();
            // A HashSet collapses carriers that appear in several mms entries, so each name is
            // listed once; an entry without a carrier attribute yields "" per the DOM getAttribute
            // contract.
            Set<String> carriers = new HashSet<>();
            NodeList rootNodeList = rootElement.getChildNodes();
            int rootNodeCount = rootNodeList.getLength();
            for (int i = 0; i < rootNodeCount; i++) {
                Node node = rootNodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element thisElement = (Element) node;
                    if (thisElement.getAttribute("type").equals("mms")) {
                        carriers.add(thisElement.getAttribute("carrier"));
                    }
                }
            }
            // The names are appended rather than replacing the list, and then sorted ignoring
            // case, so "abc" and "Abd" sort together before "B".
            adapter.apns.addAll(carriers);
            Collections.sort(adapter.apns, String.CASE_INSENSITIVE_ORDER);
            adapter.notifyDataSetChanged();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so an outside listener can drive the filter on a given screen; characters must not be
     * null, since the equals call would then throw.
     */
    public static void filterMmsCarriers(APNList ape, String characters) {
        // An empty query leaves filter mode and shows the full list again, handled in the else
        // branch.
        if (!characters.equals("")) {
            try {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(ape.getResources().openRawResource(R.raw.apns));
                Element rootElement = doc.getDocumentElement();
                Set<String> carriers = new HashSet<>();
                NodeList rootNodeList = rootElement.getChildNodes();
                int rootNodeCount = rootNodeList.getLength();
                for (int i = 0; i < rootNodeCount; i++) {
                    Node node = rootNodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element thisElement = (Element) node;
                        if (thisElement.getAttribute("type").equals("mms")) {
                            // Matching is a case-insensitive substring test, so the query "ab"
                            // keeps a carrier named "Xabc" and one named "AB1".
                            if (StringUtils.containsIgnoreCase(thisElement.getAttribute("carrier"), characters)) {
                                carriers.add(thisElement.getAttribute("carrier"));
                            }
                        }
                    }
                }
                // The filtered list is cleared before refilling, so each query replaces the
                // previous results instead of adding to them.
                ape.adapter.filtered.clear();
                ape.adapter.filtered.addAll(carriers);
                Collections.sort(ape.adapter.filtered, String.CASE_INSENSITIVE_ORDER);
                // Setting useAlternate tells the adapter and onItemClick to use the filtered list
                // from now on.
                ape.adapter.useAlternate = true;
                ape.adapter.notifyDataSetChanged();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ape.adapter.filtered.clear();
            ape.adapter.useAlternate = false;
            ape.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns {mmsc, mmsproxy, mmsport} for the first mms entry whose carrier matches exactly
     * (case-sensitive), or null when none matches or the XML cannot be read.
     */
    private String[] findApnSettings(String carrier) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(getResources().openRawResource(R.raw.apns));
            Element rootElement = doc.getDocumentElement();
            NodeList rootNodeList = rootElement.getChildNodes();
            int rootNodeCount = rootNodeList.getLength();
            for (int i = 0; i < rootNodeCount; i++) {
                Node node = rootNodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element thisElement = (Element) node;
                    if (thisElement.getAttribute("type").equals("mms")) {
                        // If the XML holds several mms entries with the same carrier, only the
                        // first one in document order is ever returned, even though the list shows
                        // the name once.
                        if (thisElement.getAttribute("carrier").equals(carrier)) {
                            // Attributes missing from the element come back as empty strings, so a
                            // carrier without a proxy yields "" at index 1 rather than null.
                            return new String[]{
                                    thisElement.getAttribute("mmsc"),
                                    thisElement.getAttribute("mmsproxy"),
                                    thisElement.getAttribute("mmsport")
                            };
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night theme is set before super.onCreate and setContentView so the inflated views
        // pick it up.
        if (AppDataStore.isNightMode(this)) {
            setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.apn_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ChatList.accentColor));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        AppUtils.setSystemBarsColor(this, ChatList.accentColor);

        ListView listView = (ListView)findViewById(R.id.list_apn);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        // The adapter must exist before loadMmsCarriers runs, because that method writes straight
        // into its apns list.
        adapter = new ApnListAdapter2(this, ChatList.accentColor);
        listView.setAdapter(adapter);

        loadMmsCarriers();

        // The footer uses the accent color's RGB with alpha 128, roughly half transparent.
        findViewById(R.id.layout_footer).setBackgroundColor(Color.argb(128,
                Color.red(ChatList.accentColor),
                Color.green(ChatList.accentColor),
                Color.blue(ChatList.accentColor)));

        ImageView icon = (ImageView)findViewById(R.id.img_search);
        icon.setImageBitmap(AppUtils.loadTintedBitmap(this,
                R.drawable.ic_search,
                ChatList.accentColor));

        EditText editText = (EditText)findViewById(R.id.edit_carrier);
        findViewById(R.id.layout_searchBackground).setOnClickListener(new SearchBackgroundClickListener(this, editText));
        // Every edit of the carrier field goes to the watcher, which is given this screen so it
        // can filter the lists above.
        editText.addTextChangedListener(new ApnSearchWatcher(this));
    }

    @Override
    protected void onDestroy() {
        // Recycles the adapter's overlay, when one was created, before the screen is torn down.
        if (adapter.overlay != null) {
            adapter.overlay.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView arg0, View v, int position, long arg3) {
        String[] settings;
        // The tapped position refers to the filtered list while a search is active and to the full
        // list otherwise, so the same flag picks the list here.
        if (adapter.useAlternate) {
            settings = findApnSettings(adapter.filtered.get(position));
        } else {
            settings = findApnSettings(adapter.apns.get(position));
        }
        // When no settings were found no result is set, so the caller receives the default
        // cancelled result with no data.
        if (settings != null) {
            setResult(RESULT_OK, new Intent().putExtra("apn", settings));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the screen and then falls through to the default break, so super is
            // still called.
            case android.R.id.home:
                this.finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
