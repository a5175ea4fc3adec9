/*
 * Builds the left sliding menu for a hosting activity, fills its profile header (name, number,
 * friend count, avatar) from stored profile data, and colours the header and menu body. The
 * colours come from the "theme_menu" preference and the concrete type of the activity. The
 * constructor creates and attaches the menu. initMenu must run next, because it finds the menu's
 * views through the activity and wires every row's click handler. updateTheme can be called later
 * to recolour. themeColor, set by both colouring passes, tints the overlay and the settings and
 * help dialogs opened from onClick. When built for a Chat, the class also wires a ChatSearchMenu's
 * search panel.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.Customize;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Games;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.Preview;
import com.sms.social.weezy.R;
import com.sms.social.weezy.RecentActivities;
import com.sms.social.weezy.TicTacToe;
import com.sms.social.weezy.Tools;
import com.sms.social.weezy.WeezyService;

import java.io.File;

/**
 * Registered as the click listener on all seven menu rows in initMenu, so onClick receives every
 * row tap.
 */
public final class SideMenuHelper implements View.OnClickListener
{
  Activity activity;
  public SlidingMenu menu;
  /**
   * Only the Chat constructor sets this; initMenu and updateTheme test it for null before touching
   * the search panel.
   */
  public ChatSearchMenu chatMenu = null;
  private boolean showMargins;
  private LinearLayout profileLayout;
  TextView nameView;
  TextView numberView;
  TextView friendsView;
  private ScrollView scrollMenu;
  public ImageView overlay;
  /**
   * Holds the menu body colour from the most recent colouring pass, and starts at 0 until one
   * runs. It tints the overlay in updateTheme and the settings and help dialogs in onClick.
   */
  int themeColor;
  /**
   * Friend count read in initMenu; it is only set when a profile is considered present.
   */
  int friendCount;
  /**
   * When true, updateTheme re-runs OverlayBitmapTask so the overlay picks up the new themeColor.
   */
  boolean overlayPending;
  /**
   * Set either from the PNG avatar's file length or from the value returned by
   * Main.saveAvatarFile.
   */
  long avatarSize;
  
  /**
   * Main and FriendPage get touch mode 0 and no shadow; every other activity gets touch mode 1 and
   * a shadow only when margins is true. For example, Tools with margins true calls setupMenu(1,
   * 1), while Main with margins true calls setupMenu(0, 0).
   */
  public SideMenuHelper (Activity a, boolean margins)
  {
    activity = a;
    boolean shadow = (margins && !(a instanceof Main) && !(a instanceof FriendPage));
    showMargins = margins;
    if (a instanceof Main || a instanceof FriendPage)
      setupMenu (0, shadow ? 1 : 0);
    else
      setupMenu (1, shadow ? 1 : 0);
  }
  
  /**
   * Unlike the general constructor, a Chat always uses touch mode 0, and its shadow follows
   * margins directly. setupMenu must run before ChatSearchMenu is built, because that object
   * receives the freshly created menu.
   */
  public SideMenuHelper (Chat chatLive, boolean margins) 
  {
    activity = chatLive;
    showMargins = margins;
    setupMenu (0, margins ? 1 : 0);
    chatMenu = new ChatSearchMenu (chatLive, menu);
  }
  
  /**
   * Vertical gradient from white at the top to the given colour at the bottom, with square
   * corners. The theme branches use it when the header value equals 1.
   */
  private static GradientDrawable makeGradientBackground (int bottom)
  {
    GradientDrawable grad = new GradientDrawable (GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE, bottom});
    grad.setCornerRadius (0f);
    return grad;
  }
  
  /**
   * Creates the menu, inflates R.layout.menu as its behind view and attaches it to the activity.
   * The image loader is initialised here so the later displayImage calls in initMenu have it
   * ready.
   */
  @SuppressLint("InlinedApi") 
  private void setupMenu (int touchMode, int shadow)
  {
    menu = new SlidingMenu (activity);
    menu.setMenu (R.layout.menu);
    menu.setMode (SlidingMenu.LEFT);
    menu.setTouchModeAbove (touchMode);
    menu.setShadowWidthRes (R.dimen.shadow_width);
    menu.setShadowDrawable (R.drawable.shadow);
    menu.setBehindOffsetRes (R.dimen.slidingmenu_offset);
    menu.setFadeDegree (0.35f);
    menu.attachToActivity (activity, shadow);
    AppUtils.initImageLoader (activity);
    // On API 21 and up, every activity except ChatList lays its content out as if the navigation
    // bar were hidden.
    if (Build.VERSION.SDK_INT >= 21 && !(activity instanceof ChatList))
      activity.getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }
  
  /**
   * The dialog appears only when AppUtils.isPermissionGranted(ctx, 5) returns true; otherwise the
   * call does nothing. The positive button hands control to StartAssistantListener, and the
   * negative button has no listener.
   */
  public static void showProfileAlert (Context ctx)
  {
    if (AppUtils.isPermissionGranted (ctx, 5))
    {
      CustomDialogBuilder alert = new CustomDialogBuilder (ctx, android.R.drawable.ic_dialog_alert, ctx.getString (R.string.missing_profile), ctx.getString (R.string.create_again_profile), ChatList.accentColor, (byte) 0);
      alert.setPositiveButton (ctx.getString (R.string.start_assistant), new StartAssistantListener (ctx))
           .setNegativeButton (ctx.getString (R.string.cancel), null);
      alert.showDialog();
    }
  }
  
  /**
   * Must be called after the constructor has inflated the menu, since every lookup here goes
   * through activity.findViewById.
   */
  public final void initMenu()
  {
    overlay = (ImageView) activity.findViewById (R.id.img_menu_overlay);
    profileLayout = (LinearLayout) activity.findViewById (R.id.layout_bg_menu_profile);
    ((LinearLayout) activity.findViewById (R.id.layout_menu_profile)).setOnClickListener (new ProfileClickListener (this));
    nameView = (TextView) activity.findViewById (R.id.txt_menu_name);
    numberView = (TextView) activity.findViewById (R.id.txt_menu_numero);
    friendsView = (TextView) activity.findViewById (R.id.txt_menu_nbFriends);
    // A profile counts as present if profile.xml exists or the profile_created flag is set.
    // Without either, the header shows a placeholder name and a create-profile prompt, and the
    // friend line is left untouched.
    if (new File (WeezyService.getSocialDir() + "/Profile/", "profile.xml").exists() || AppDataStore.getBoolean ("profile_created", false))
    {
      nameView.setText (AppDataStore.getProfileName());
      numberView.setText (AppDataStore.getString ("numero", ""));
      friendCount = AppDataStore.getNbFriends();
      // Only counts above 1 use the plural string, so 0 and 1 friends both use the singular form,
      // e.g. "0 " plus the singular word.
      if (friendCount > 1)
        friendsView.setText (String.valueOf (friendCount) + " " + activity.getString (R.string.friends));
      else
        friendsView.setText (String.valueOf (friendCount) + " " + activity.getString (R.string.friend));
    }
    else
    {
      nameView.setText ("Weezy");
      numberView.setText (activity.getString (R.string.create_your_profile));
    }
    scrollMenu = (ScrollView) activity.findViewById (R.id.layout_bg_menu);
    // With margins, only Main and FriendPage get a bottom margin of baseHeight + 2 * padding from
    // their action bar, e.g. 48 + 2 * 8 = 64. This keeps the scroll view clear of that bar; other
    // activities keep their layout as inflated.
    if (showMargins)
    {
      LinearLayout.LayoutParams params;
      if (activity instanceof Main)
      {
        params = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins (0, 0, 0, ((Main) activity).actionBarHelper.app.baseHeight + (2 * ((Main) activity).actionBarHelper.app.padding));
        scrollMenu.setLayoutParams (params);
        scrollMenu.requestLayout();
      }
      else if (activity instanceof FriendPage)
      {
        params = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins (0, 0, 0, ((FriendPage) activity).actionBarLayout.app.baseHeight + (2 * ((FriendPage) activity).actionBarLayout.app.padding));
        scrollMenu.setLayoutParams (params);
        scrollMenu.requestLayout();
      }
    }
    ((LinearLayout) activity.findViewById (R.id.layout_menu_recent)).setOnClickListener (this);
    ((LinearLayout) activity.findViewById (R.id.layout_menu_friends)).setOnClickListener (this);
    ((LinearLayout) activity.findViewById (R.id.layout_menu_chat)).setOnClickListener (this);
    ((LinearLayout) activity.findViewById (R.id.layout_menu_tools)).setOnClickListener (this);
    ((LinearLayout) activity.findViewById (R.id.layout_menu_game)).setOnClickListener (this);
    ((LinearLayout) activity.findViewById (R.id.layout_menu_settings)).setOnClickListener (this);
    ((LinearLayout) activity.findViewById (R.id.layout_menu_help)).setOnClickListener (this);
    // "themePage", also the default, follows the hosting screen's theme; "myTheme" uses profile
    // colours; "defaultTheme" uses fixed Main colours. Any other stored value leaves the views
    // uncoloured and themeColor unchanged.
    if (AppDataStore.getString ("theme_menu", "themePage").equals ("themePage"))
    {
      if (activity instanceof ChatList)
      {
        // The header rule shared by the four chat-style branches: a header value equal to
        // ThemeColors.TRANSPARENT gives black, a value of exactly 1 gives the white-to-body
        // gradient, and any other value is used as a solid colour.
        if (((ChatList) activity).adapter.theme.green == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((ChatList) activity).adapter.theme.green == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((ChatList) activity).adapter.theme.red));
        else
          profileLayout.setBackgroundColor (((ChatList) activity).adapter.theme.green);
        nameView.setTextColor (((ChatList) activity).adapter.theme.alpha);
        numberView.setTextColor (((ChatList) activity).adapter.theme.blue);
        friendsView.setTextColor (((ChatList) activity).adapter.theme.blue);
        scrollMenu.setBackgroundColor (((ChatList) activity).adapter.theme.red);
        themeColor = ((ChatList) activity).adapter.theme.red;
      }
      else if (activity instanceof Chat)
      {
        if (((Chat) activity).messageAdapter.theme.green == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((Chat) activity).messageAdapter.theme.green == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((Chat) activity).messageAdapter.theme.red));
        else
          profileLayout.setBackgroundColor (((Chat) activity).messageAdapter.theme.green);
        nameView.setTextColor (((Chat) activity).messageAdapter.theme.alpha);
        numberView.setTextColor (((Chat) activity).messageAdapter.theme.alpha);
        friendsView.setTextColor (((Chat) activity).messageAdapter.theme.blue);
        scrollMenu.setBackgroundColor (((Chat) activity).messageAdapter.theme.red);
        themeColor = ((Chat) activity).messageAdapter.theme.red;
      }
      else if (activity instanceof CustomizeChatList)
      {
        // Index layout for CustomizeChatList: [0] body and themeColor, [1] header, [3] name text,
        // [2] number and friend text.
        if (((CustomizeChatList) activity).themeColors[1] == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((CustomizeChatList) activity).themeColors[1] == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((CustomizeChatList) activity).themeColors[0]));
        else
          profileLayout.setBackgroundColor (((CustomizeChatList) activity).themeColors[1]);
        nameView.setTextColor (((CustomizeChatList) activity).themeColors[3]);
        numberView.setTextColor (((CustomizeChatList) activity).themeColors[2]);
        friendsView.setTextColor (((CustomizeChatList) activity).themeColors[2]);
        scrollMenu.setBackgroundColor (((CustomizeChatList) activity).themeColors[0]);
        themeColor = ((CustomizeChatList) activity).themeColors[0];
      }
      else if (activity instanceof CustomizeChat)
      {
        // CustomizeChat uses a different text layout from CustomizeChatList: [4] colours name and
        // number, [3] colours the friend line.
        if (((CustomizeChat) activity).themeColors[1] == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((CustomizeChat) activity).themeColors[1] == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((CustomizeChat) activity).themeColors[0]));
        else
          profileLayout.setBackgroundColor (((CustomizeChat) activity).themeColors[1]);
        nameView.setTextColor (((CustomizeChat) activity).themeColors[4]);
        numberView.setTextColor (((CustomizeChat) activity).themeColors[4]);
        friendsView.setTextColor (((CustomizeChat) activity).themeColors[3]);
        scrollMenu.setBackgroundColor (((CustomizeChat) activity).themeColors[0]);
        themeColor = ((CustomizeChat) activity).themeColors[0];
      }
      else if (activity instanceof Main || activity instanceof FriendList || activity instanceof Games || activity instanceof RecentActivities)
      {
        // Profile colour layout: ids[1] header, ids[4] all three texts, ids[0] body and
        // themeColor. loadProfileData is called once for each value read.
        profileLayout.setBackgroundColor (XmlStore.loadProfileData().ids[1]);
        nameView.setTextColor (XmlStore.loadProfileData().ids[4]);
        numberView.setTextColor (XmlStore.loadProfileData().ids[4]);
        friendsView.setTextColor (XmlStore.loadProfileData().ids[4]);
        scrollMenu.setBackgroundColor (XmlStore.loadProfileData().ids[0]);
        themeColor = XmlStore.loadProfileData().ids[0];
      }
      else if (activity instanceof FriendPage)
      {
        // FriendPage reads the same index layout from FriendStore.profile.counts instead of the
        // profile data.
        profileLayout.setBackgroundColor (FriendStore.profile.counts[1]);
        nameView.setTextColor (FriendStore.profile.counts[4]);
        numberView.setTextColor (FriendStore.profile.counts[4]);
        friendsView.setTextColor (FriendStore.profile.counts[4]);
        scrollMenu.setBackgroundColor (FriendStore.profile.counts[0]);
        themeColor = FriendStore.profile.counts[0];
      }
      else if (activity instanceof Preview)
      {
        // Preview shows the colours currently applied in Customize, so the menu matches the screen
        // being previewed.
        profileLayout.setBackgroundColor (Customize.appliedHeaderColor);
        nameView.setTextColor (Customize.appliedTextIconsColor);
        numberView.setTextColor (Customize.appliedTextIconsColor);
        friendsView.setTextColor (Customize.appliedTextIconsColor);
        scrollMenu.setBackgroundColor (Customize.appliedActionBarColor);
        themeColor = Customize.appliedActionBarColor;
      }
      else if (activity instanceof Tools)
      {
        profileLayout.setBackgroundColor (Main.backgroundLight);
        nameView.setTextColor (Main.textMuted);
        numberView.setTextColor (Main.textMuted);
        friendsView.setTextColor (Main.textMuted);
        // Tools takes the chat list background when one has been set, so its menu matches the chat
        // list. It falls back to the main background when ChatList.accentColor is
        // Color.TRANSPARENT.
        if (ChatList.accentColor != Color.TRANSPARENT)
        {
          scrollMenu.setBackgroundColor (ChatList.accentColor);
          themeColor = ChatList.accentColor;
        }
        else
        {
          scrollMenu.setBackgroundColor (Main.accentBlue);
          themeColor = Main.accentBlue;
        }
      }
      else if (activity instanceof TicTacToe)
      {
        // When the game uses social colours, it takes the profile colours; otherwise it gets a
        // fixed black, red, white and blue scheme.
        if (TicTacToe.useSocialColors)
        {
          profileLayout.setBackgroundColor (XmlStore.loadProfileData().ids[1]);
          nameView.setTextColor (XmlStore.loadProfileData().ids[4]);
          numberView.setTextColor (XmlStore.loadProfileData().ids[4]);
          friendsView.setTextColor (XmlStore.loadProfileData().ids[4]);
          scrollMenu.setBackgroundColor (XmlStore.loadProfileData().ids[0]);
          themeColor = XmlStore.loadProfileData().ids[0];
        }
        else
        {
          profileLayout.setBackgroundColor (Color.BLACK);
          nameView.setTextColor (Color.RED);
          numberView.setTextColor (Color.WHITE);
          friendsView.setTextColor (Color.WHITE);
          scrollMenu.setBackgroundColor (Color.BLUE);
          themeColor = Color.BLUE;
        }
      }
      else
      {
        // Any activity not matched above gets the fixed default scheme, the same as the
        // "defaultTheme" preference.
        profileLayout.setBackgroundColor (Main.backgroundLight);
        nameView.setTextColor (Main.textMuted);
        numberView.setTextColor (Main.textMuted);
        friendsView.setTextColor (Main.textMuted);
        scrollMenu.setBackgroundColor (Main.accentBlue);
        themeColor = Main.accentBlue;
      }
    }
    else if (AppDataStore.getString ("theme_menu", "themePage").equals ("myTheme"))
    {
      profileLayout.setBackgroundColor (XmlStore.loadProfileData().ids[1]);
      nameView.setTextColor (XmlStore.loadProfileData().ids[4]);
      numberView.setTextColor (XmlStore.loadProfileData().ids[4]);
      friendsView.setTextColor (XmlStore.loadProfileData().ids[4]);
      scrollMenu.setBackgroundColor (XmlStore.loadProfileData().ids[0]);
      themeColor = XmlStore.loadProfileData().ids[0];
    }
    else if (AppDataStore.getString ("theme_menu", "themePage").equals ("defaultTheme"))
    {
      profileLayout.setBackgroundColor (Main.backgroundLight);
      nameView.setTextColor (Main.textMuted);
      numberView.setTextColor (Main.textMuted);
      friendsView.setTextColor (Main.textMuted);
      scrollMenu.setBackgroundColor (Main.accentBlue);
      themeColor = Main.accentBlue;
    }
    // Avatar lookup order: an existing PNG is shown directly. Otherwise, a JPG is passed through
    // Main.saveAvatarFile. Otherwise, a created profile decodes its stored base64 string, or posts
    // AvatarPostTask if that string is empty. With no profile at all, AvatarDefaultTask is posted.
    File avatar = new File (WeezyService.getSocialDir() + "/Profile/", "avatar.png");
    if (avatar.exists())
    {
      avatarSize = avatar.length();
      ImageLoader.getInstance().displayImage ("file://" + WeezyService.getSocialDir() + "/Profile/avatar.png", overlay, new DisplayImageOptions.Builder().imageScaleType (ImageScaleType.EXACTLY).build());
    }
    else if (new File (WeezyService.getSocialDir() + "/Profile/avatar.jpg").exists())
    {
      // the png avatar is only shown if it exists after this call
      avatarSize = Main.saveAvatarFile();
      if (avatar.exists())
        ImageLoader.getInstance().displayImage ("file://" + WeezyService.getSocialDir() + "/Profile/avatar.png", overlay, new DisplayImageOptions.Builder().imageScaleType (ImageScaleType.EXACTLY).build());
    }
    else if (AppDataStore.getBoolean ("profile_created", false))
    {
      // Posting to the content view defers AvatarPostTask and AvatarDefaultTask until the view
      // hierarchy has been laid out.
      if (!AppDataStore.getString ("profile_avatar", "").equals (""))
        new Base64BitmapTask (overlay, true).execute (new String[] {AppDataStore.getString ("profile_avatar", "")});
      else
        activity.findViewById (android.R.id.content).post (new AvatarPostTask (this));
    }
    else
      activity.findViewById (android.R.id.content).post (new AvatarDefaultTask (this));
    // The opened listener receives the PNG File so it can check the avatar again each time the
    // menu opens.
    menu.setOnOpenListener (new MenuOpenListener (this));
    menu.setOnOpenedListener (new MenuOpenedListener2 (this, avatar));
    menu.setOnClosedListener (new MenuClosedListener2 (this));
    // Only reached for menus built through the Chat constructor. It gives the chat's search menu
    // its own open and close listeners and paints its panel with the chat's body colour.
    if (chatMenu != null)
    {
      chatMenu.sideMenu.setOnOpenedListener (new MenuOpenedListener (chatMenu));
      chatMenu.sideMenu.setOnClosedListener (new MenuClosedListener (chatMenu));
      chatMenu.searchLayout = (LinearLayout) chatMenu.chat.findViewById (R.id.root_chat_menu);
      chatMenu.searchLayout.setBackgroundColor (chatMenu.chat.messageAdapter.theme.red);
      // The handler and runnable are created once and shared with the text watcher, which receives
      // both along with the search icon.
      Handler h = new Handler();
      SearchTextRunnable r = new SearchTextRunnable (chatMenu);
      ImageView searchIcon = (ImageView) chatMenu.chat.findViewById (R.id.img_menu_ic_search);
      chatMenu.searchInput = (EditText) chatMenu.chat.findViewById (R.id.edit_search);
      searchIcon.setOnClickListener (new ClearSearchListener (chatMenu));
      chatMenu.searchInput.setOnClickListener (new ConfigRefreshClickListener (chatMenu));
      chatMenu.searchInput.setOnFocusChangeListener (new ConfigFocusListener (chatMenu));
      chatMenu.searchInput.addTextChangedListener (new SearchTextWatcher (chatMenu, searchIcon, h, r));
      // When the chat address contains no letter, the two right-panel rows are wired, and contact
      // search starts on a background thread only if the storage check passes and friends.xml
      // exists. Any letter in the address hides the whole right panel.
      if (!AppUtils.containsLetter (chatMenu.chat.address))
      {
        ((LinearLayout) chatMenu.chat.findViewById (R.id.layout_menu_notimessage)).setOnClickListener (chatMenu);
        ((LinearLayout) chatMenu.chat.findViewById (R.id.layout_menu_scheduled)).setOnClickListener (chatMenu);
        if (AppUtils.checkExternalStorage (chatMenu.chat, false) && new File (WeezyService.getSocialDir() + "/Profile/friends.xml").exists())
          new Thread (new ContactSearchRunnable (chatMenu)).start();
      }
      else
        ((ScrollView) chatMenu.chat.findViewById (R.id.layout_bg_menu_right)).setVisibility (View.GONE);
    }
  }
  
  /**
   * Recolours only when the preference is "themePage"; for other values, only the overlay step at
   * the end can run. It differs from initMenu: Chat also repaints the search panel, Customize
   * replaces Preview, and TicTacToe gets fixed colours only without social colours. Everything
   * else, including Tools, Main and FriendPage, falls through to the profile colours.
   */
  public final void updateTheme() 
  {
    if (AppDataStore.getString ("theme_menu", "themePage").equals ("themePage"))
    {
      if (activity instanceof ChatList)
      {
        if (((ChatList) activity).adapter.theme.green == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((ChatList) activity).adapter.theme.green == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((ChatList) activity).adapter.theme.red));
        else
          profileLayout.setBackgroundColor (((ChatList) activity).adapter.theme.green);
        nameView.setTextColor (((ChatList) activity).adapter.theme.alpha);
        numberView.setTextColor (((ChatList) activity).adapter.theme.blue);
        friendsView.setTextColor (((ChatList) activity).adapter.theme.blue);
        scrollMenu.setBackgroundColor (((ChatList) activity).adapter.theme.red);
        themeColor = ((ChatList) activity).adapter.theme.red;
      }
      else if (activity instanceof Chat)
      {
        if (((Chat) activity).messageAdapter.theme.green == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((Chat) activity).messageAdapter.theme.green == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((Chat) activity).messageAdapter.theme.red));
        else
          profileLayout.setBackgroundColor (((Chat) activity).messageAdapter.theme.green);
        nameView.setTextColor (((Chat) activity).messageAdapter.theme.alpha);
        numberView.setTextColor (((Chat) activity).messageAdapter.theme.alpha);
        friendsView.setTextColor (((Chat) activity).messageAdapter.theme.blue);
        scrollMenu.setBackgroundColor (((Chat) activity).messageAdapter.theme.red);
        themeColor = ((Chat) activity).messageAdapter.theme.red;
        // The search panel exists only after initMenu has wired it, hence both null checks.
        if (chatMenu != null && chatMenu.searchLayout != null)
          chatMenu.searchLayout.setBackgroundColor (((Chat) activity).messageAdapter.theme.red);
      }
      else if (activity instanceof CustomizeChatList)
      {
        if (((CustomizeChatList) activity).themeColors[1] == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((CustomizeChatList) activity).themeColors[1] == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((CustomizeChatList) activity).themeColors[0]));
        else
          profileLayout.setBackgroundColor (((CustomizeChatList) activity).themeColors[1]);
        nameView.setTextColor (((CustomizeChatList) activity).themeColors[3]);
        numberView.setTextColor (((CustomizeChatList) activity).themeColors[2]);
        friendsView.setTextColor (((CustomizeChatList) activity).themeColors[2]);
        scrollMenu.setBackgroundColor (((CustomizeChatList) activity).themeColors[0]);
        themeColor = ((CustomizeChatList) activity).themeColors[0];
      }
      else if (activity instanceof CustomizeChat)
      {
        if (((CustomizeChat) activity).themeColors[1] == ThemeColors.TRANSPARENT)
          profileLayout.setBackgroundColor (Color.BLACK);
        else if (((CustomizeChat) activity).themeColors[1] == 1)
          profileLayout.setBackgroundDrawable (makeGradientBackground (((CustomizeChat) activity).themeColors[0]));
        else
          profileLayout.setBackgroundColor (((CustomizeChat) activity).themeColors[1]);
        nameView.setTextColor (((CustomizeChat) activity).themeColors[4]);
        numberView.setTextColor (((CustomizeChat) activity).themeColors[4]);
        friendsView.setTextColor (((CustomizeChat) activity).themeColors[3]);
        scrollMenu.setBackgroundColor (((CustomizeChat) activity).themeColors[0]);
        themeColor = ((CustomizeChat) activity).themeColors[0];
      }
      else if (activity instanceof Customize)
      {
        profileLayout.setBackgroundColor (Customize.appliedHeaderColor);
        nameView.setTextColor (Customize.appliedTextIconsColor);
        numberView.setTextColor (Customize.appliedTextIconsColor);
        friendsView.setTextColor (Customize.appliedTextIconsColor);
        scrollMenu.setBackgroundColor (Customize.appliedActionBarColor);
        themeColor = Customize.appliedActionBarColor;
      }
      else if (activity instanceof TicTacToe && !TicTacToe.useSocialColors)
      {
        profileLayout.setBackgroundColor (Color.BLACK);
        nameView.setTextColor (Color.RED);
        numberView.setTextColor (Color.WHITE);
        friendsView.setTextColor (Color.WHITE);
        scrollMenu.setBackgroundColor (Color.BLUE);
        themeColor = Color.BLUE;
      }
      else
      {
        profileLayout.setBackgroundColor (XmlStore.loadProfileData().ids[1]);
        nameView.setTextColor (XmlStore.loadProfileData().ids[4]);
        numberView.setTextColor (XmlStore.loadProfileData().ids[4]);
        friendsView.setTextColor (XmlStore.loadProfileData().ids[4]);
        scrollMenu.setBackgroundColor (XmlStore.loadProfileData().ids[0]);
        themeColor = XmlStore.loadProfileData().ids[0];
      }
    }
    // Uses the themeColor set just above, or the previous value if no branch ran.
    if (overlayPending)
      new OverlayBitmapTask (activity, overlay, R.drawable.overlay_alpha, themeColor).execute ("");
  }
  
  /**
   * Toggles the menu: opens it when hidden, shows the content when it is open.
   */
  public final void toggleMenu()
  {
    if (!menu.isMenuShowing())
      menu.showMenu();
    else
      menu.showContent();
  }
  
  /**
   * Drops the seven row icon bitmaps; setIcons restores the same seven from resources, so the two
   * are used as a pair.
   */
  public final void clearIcons()
  {
    ((ImageView) activity.findViewById (R.id.img_menu_ic_recent)).setImageBitmap (null);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_friends)).setImageBitmap (null);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_chat)).setImageBitmap (null);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_tools)).setImageBitmap (null);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_game)).setImageBitmap (null);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_settings)).setImageBitmap (null);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_help)).setImageBitmap (null);
  }
  
  public final void setIcons()
  {
    ((ImageView) activity.findViewById (R.id.img_menu_ic_recent)).setImageResource (R.drawable.ic_recent);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_friends)).setImageResource (R.drawable.ic_friends);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_chat)).setImageResource (R.drawable.ic_chat);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_tools)).setImageResource (R.drawable.ic_tools);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_game)).setImageResource (R.drawable.ic_game);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_settings)).setImageResource (R.drawable.ic_settings);
    ((ImageView) activity.findViewById (R.id.img_menu_ic_help)).setImageResource (R.drawable.ic_help);
  }
  
  /**
   * Every tap first returns to the content, so the menu is closed whichever row was hit, including
   * unknown ids.
   */
  @Override
  public final void onClick (View v)
  {
    menu.showContent();
    Intent i;
    switch (v.getId())
    {
      case R.id.layout_menu_recent:
        // A tap on the current screen does nothing. Otherwise, after the storage check,
        // profile.xml opens the screen with CLEAR_TOP. The profile_created flag without
        // profile.xml shows the missing-profile alert, and neither brings the assistant to the
        // front.
        if (!(activity instanceof RecentActivities) && AppUtils.checkExternalStorage (activity, true))
        {
          if (new File (WeezyService.getSocialDir() + "/Profile/", "profile.xml").exists())
          {
            i = new Intent (activity, RecentActivities.class);
            i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity (i);
          }
          else if (AppDataStore.getBoolean ("profile_created", false))
            showProfileAlert (activity);
          else
            activity.startActivity (new Intent (activity, Assistant.class).setFlags (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        break;
      case R.id.layout_menu_friends:
        // Same flow as the recent row, with an extra AppUtils.hasPermission check that must also
        // pass.
        if (!(activity instanceof FriendList) && AppUtils.checkExternalStorage (activity, true) && AppUtils.hasPermission ((Context) activity, 5))
        {
          if (new File (WeezyService.getSocialDir() + "/Profile/", "profile.xml").exists())
          {
            i = new Intent (activity, FriendList.class);
            i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity (i);
          }
          else if (AppDataStore.getBoolean ("profile_created", false))
            showProfileAlert (activity);
          else
            activity.startActivity (new Intent (activity, Assistant.class).setFlags (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        break;
      case R.id.layout_menu_chat:
        if (!(activity instanceof ChatList))
        {
          i = new Intent (activity, ChatList.class);
          i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // A Chat finishes itself before the chat list starts; any other activity stays on the
          // back stack below it, subject to CLEAR_TOP.
          if (activity instanceof Chat)
            activity.finish();
          activity.startActivity (i);
        }
        break;
      case R.id.layout_menu_tools:
        if (!(activity instanceof Tools))
        {
          i = new Intent (activity, Tools.class);
          i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
          activity.startActivity (i);
        }
        break;
      case R.id.layout_menu_game:
        // Same profile gating as the friends row, with the permission check evaluated before the
        // storage check.
        if (!(activity instanceof Games))
        {
          if (AppUtils.hasPermission ((Context) activity, 5) && AppUtils.checkExternalStorage (activity, true))
          {
            if (new File (WeezyService.getSocialDir() + "/Profile/", "profile.xml").exists())
            {
              i = new Intent (activity, Games.class);
              i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
              activity.startActivity (i);
            }
            else if (AppDataStore.getBoolean ("profile_created", false))
              showProfileAlert (activity);
            else
              activity.startActivity (new Intent (activity, Assistant.class).setFlags (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
          }
        }
        break;
      case R.id.layout_menu_settings:
        // Builds a two-entry list inside a dialog tinted with themeColor. Night mode swaps in
        // SettingsListAdapter for the plain ArrayAdapter. The item listener receives the dialog,
        // and a touch outside cancels it.
        String[] items = new String[] {activity.getString (R.string.sms_mms_settings), activity.getString (R.string.social_network_options)};
        ListView listView = new ListView (activity);
        if (AppDataStore.isNightMode (activity))
          listView.setAdapter (new SettingsListAdapter (this, activity, android.R.layout.simple_list_item_1, items));
        else
          listView.setAdapter (new ArrayAdapter (activity, android.R.layout.simple_list_item_1, items));
        ThemedCustomDialog settingsDialog = new ThemedCustomDialog (activity, listView, R.drawable.ic_settings, activity.getString (R.string.options), themeColor);
        listView.setOnItemClickListener (new SettingsItemClickListener (this, settingsDialog));
        settingsDialog.setCanceledOnTouchOutside (true);
        settingsDialog.show();
        break;
      case R.id.layout_menu_help:
        // Mirrors the settings dialog, with two help entries and HelpItemClickListener handling
        // the choice.
        String[] items2 = new String[] {activity.getString (R.string.contact_developer), activity.getString (R.string.data)};
        ListView listView2 = new ListView (activity);
        if (AppDataStore.isNightMode (activity))
          listView2.setAdapter (new SettingsListAdapter (this, activity, android.R.layout.simple_list_item_1, items2));
        else
          listView2.setAdapter (new ArrayAdapter (activity, android.R.layout.simple_list_item_1, items2));
        ThemedCustomDialog helpDialog = new ThemedCustomDialog (activity, listView2, R.drawable.ic_help, activity.getString (R.string.help), themeColor);
        listView2.setOnItemClickListener (new HelpItemClickListener (this, helpDialog));
        helpDialog.setCanceledOnTouchOutside (true);
        helpDialog.show();
        break;
      default:
        break;
    }
  }
}
