/*
 * Builds the four pages of the Assistant activity: a welcome page with a fading logo, a profile
 * page for name, number, birth date and gender, a page for avatar, header image and sending
 * protocol, and a theme page. newInstance stores the page index in the arguments, onCreate reads
 * it, and onCreateView inflates the matching layout into a margined FrameLayout. Each page fills
 * its widgets from static fields of Assistant and attaches listener objects for later edits. The
 * image page also hands its views to fields of the hosting activity. The two static helpers open
 * dialogs for a given fragment.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AssistantPageFragment extends Fragment {
   /**
    * Kept so onDestroyView can drop the bitmaps of the welcome logo and the help icon; each stays
    * null unless its page was built by this instance.
    */
   private ImageView logoView;
   private ImageView helpView;
   /**
    * Set on the first build of the welcome page so the logo fades in once per fragment instance,
    * not again when the view is recreated.
    */
   private boolean animationStarted;

   /**
    * Page index from the arguments, compared with the PAGE_ constants in onCreateView; any other
    * value yields an empty frame.
    */
   private int position;
   private static final int PAGE_WELCOME = 0;
   private static final int PAGE_PROFILE = 1;
   private static final int PAGE_HEADER = 2;
   private static final int PAGE_THEME = 3;

   /**
    * Passes the page index through the arguments bundle rather than a constructor, because the
    * framework recreates fragments with the no-argument constructor and restores only their
    * arguments.
    */
   public static AssistantPageFragment newInstance(int position) {
      AssistantPageFragment pf = new AssistantPageFragment();
      Bundle args = new Bundle();
      args.putInt("position", position);
      pf.setArguments(args);
      return pf;
   }

   /**
    * Offers a one-entry list whose label is R.string.space, titled with the select-animation
    * string and tinted with ChatList.accentColor; a tap on the entry goes to
    * StarfieldItemClickListener3.
    */
   static void showAnimationDialog(AssistantPageFragment fragment) {
      String[] items = {fragment.getString(R.string.space)};
      CustomDialogBuilder dialog = new CustomDialogBuilder(fragment.getActivity(), fragment.getString(R.string.select_animation), null,
            ChatList.accentColor);
      dialog.setListItems(items, new StarfieldItemClickListener3(fragment));
      dialog.showDialog();
   }

   /**
    * Opens a DatePickerDialog seeded from Assistant.birthDate; the picked date goes to a
    * DatePickerListener bound to the given button.
    */
   static void showBirthDatePicker(AssistantPageFragment fragment, Button button) {
      int day = 1;
      int month = 0;
      DatePickerListener listener = new DatePickerListener(fragment, button);
      // stored birth date has the form year/month/day
      String[] parts = Assistant.birthDate.split("/");
      int year = 1980;
      // Fewer than three parts, as with an empty stored date, keep the default of 1 January 1980.
      // DatePickerDialog months start at 0, hence the minus one: "1990/07/15" gives year 1990,
      // month 6, day 15. A non-numeric part makes Integer.parseInt throw NumberFormatException out
      // of this method.
      if (parts.length > 2) {
         year = Integer.parseInt(parts[0]);
         month = Integer.parseInt(parts[1]) - 1;
         day = Integer.parseInt(parts[2]);
      }
      DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), listener, year, month, day);
      dialog.setTitle(fragment.getString(R.string.birth_date));
      dialog.show();
   }

    /** {@inheritDoc} */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Relies on the bundle set by newInstance; a fragment built any other way has no arguments,
      // and getArguments returns null here.
      position = getArguments().getInt("position");
   }

   /** {@inheritDoc} */
   @Override
   public final View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      FrameLayout rootView = new FrameLayout(getActivity());
      rootView.setLayoutParams(params);

      // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts 8 dp to pixels, e.g. 16 px at a
      // density of 2.0. The margins go on the same params object that the root frame already holds
      // and that each page view reuses.
      int mBufferPx = (int) TypedValue.applyDimension(1, 8, getResources().getDisplayMetrics());
      params.setMargins(mBufferPx, mBufferPx, mBufferPx, mBufferPx);
      
      // Every page is inflated with attachToRoot false and then added to the new FrameLayout,
      // which is what the caller receives.
      switch (position) {
         case PAGE_WELCOME: {
            View view = inflater.inflate(R.layout.assistant_welcome, container, false);
            view.setLayoutParams(params);
            if (!animationStarted) {
               animationStarted = true;
               logoView = (ImageView) view.findViewById(R.id.img_logo);
               Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
               logoView.startAnimation(fade_in);
            }
            rootView.addView(view);
            return rootView;
         }
         case PAGE_PROFILE: {
            View view = inflater.inflate(R.layout.assistant_profile, container, false);
            view.setLayoutParams(params);
            EditText firstText = (EditText) view.findViewById(R.id.edit_firstName);
            EditText lastText = (EditText) view.findViewById(R.id.edit_lastName);
            EditText numberText = (EditText) view.findViewById(R.id.edit_numero);
            Button birthdayButton = (Button) view.findViewById(R.id.btn_birthday);
            RelativeLayout genderLayout = (RelativeLayout) view.findViewById(R.id.layout_gender);
            genderLayout.setBackgroundColor(Color.argb(64, Color.red(ChatList.accentColor), Color.green(ChatList.accentColor), Color.blue(ChatList.accentColor)));
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_gender);
            RadioButton noneRadio = (RadioButton) view.findViewById(R.id.radio_none);
            RadioButton maleRadio = (RadioButton) view.findViewById(R.id.radio_male);
            RadioButton femaleRadio = (RadioButton) view.findViewById(R.id.radio_female);
            // The watchers are attached before the stored values are written below, so those
            // setText calls reach them as well.
            firstText.addTextChangedListener(new EditTextSyncE(this, firstText));
            lastText.addTextChangedListener(new EditTextSyncF(this, lastText));
            numberText.addTextChangedListener(new EditTextSyncG(this, numberText));
            birthdayButton.setOnClickListener(new ButtonActionListener(this, birthdayButton));
            firstText.setText(Assistant.firstName);
            lastText.setText(Assistant.lastName);
            // An empty Assistant.phoneNumber falls back to the value stored under "numero", or to
            // an empty string when none is stored.
            if (Assistant.phoneNumber.equals("")) {
               numberText.setText(AppDataStore.getString("numero", ""));
            } else {
               numberText.setText(Assistant.phoneNumber);
            }
            // The stored year/month/day string is reparsed for display; on a ParseException the
            // raw stored string is shown unchanged.
            if (!Assistant.birthDate.equals("")) {
               String dateString = Assistant.birthDate;
               String newDate = dateString;
               SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
               try {
                  newDate = AppUtils.formatDateLocalized(sdfOld.parse(dateString).getTime());
               } catch (final ParseException e) {
                  e.printStackTrace();
               }
               birthdayButton.setText(newDate);
            } // setting birth date to button text after converting to local format
            // Gender is checked before the change listener is set, so restoring it does not fire
            // GenderRadioListener; a value other than male or female leaves the radios as the
            // layout defines them.
            if (Assistant.gender.equals("male")) {
               maleRadio.setChecked(true);
            } else if (Assistant.gender.equals("female")) {
               femaleRadio.setChecked(true);
            }
            radioGroup.setOnCheckedChangeListener(new GenderRadioListener(this, noneRadio, maleRadio, femaleRadio));
            rootView.addView(view);
            return rootView;
         }
         case PAGE_HEADER: {
            View view = inflater.inflate(R.layout.assistant_images, container, false);
            // The next lines store the scroll view, both images and the WebView in fields of the
            // hosting activity, so it must be an Assistant or the casts throw ClassCastException.
            // The WebView gets a cleared cache, no scroll bars and a fully transparent background.
            view.setLayoutParams(params);
            ((Assistant) getActivity()).scrollView = (ScrollView) view.findViewById(R.id.root_scroll);
            ((Assistant) getActivity()).avatarImage = (ImageView) view.findViewById(R.id.img_overlay);
            ((Assistant) getActivity()).headerImage = (ImageView) view.findViewById(R.id.img_header);
            helpView = (ImageView) view.findViewById(R.id.img_help);
            ((Assistant) getActivity()).headerWebView = (WebView) view.findViewById(R.id.webView);
            ((Assistant) getActivity()).headerWebView.clearCache(true);
            ((Assistant) getActivity()).headerWebView.setVerticalScrollBarEnabled(false);
            ((Assistant) getActivity()).headerWebView.setHorizontalScrollBarEnabled(false);
            ((Assistant) getActivity()).headerWebView.setBackgroundColor(0x00000000);
            RelativeLayout protocolLayout = (RelativeLayout) view.findViewById(R.id.layout_protocol);
            protocolLayout.setBackgroundColor(Color.argb(64, Color.red(ChatList.accentColor), Color.green(ChatList.accentColor), Color.blue(ChatList.accentColor)));
            RadioGroup netOptions = (RadioGroup) view.findViewById(R.id.radioGroup_protocol);
            RadioButton mmsOption = (RadioButton) view.findViewById(R.id.radio_mms);
            RadioButton weezynetOption = (RadioButton) view.findViewById(R.id.radio_weezysms);
            helpView.setOnClickListener(new SendingProtocolClickListener(this));
            // The protocol is checked before NetworkRadioListener is attached, so restoring it
            // fires no callback; a value other than MMS or WeezySMS leaves both options as the
            // layout defines them.
            if (Assistant.sendingProtocol.equals("MMS")) {
               mmsOption.setChecked(true);
            } else if (Assistant.sendingProtocol.equals("WeezySMS")) {
               weezynetOption.setChecked(true);
            }
            netOptions.setOnCheckedChangeListener(new NetworkRadioListener(this, mmsOption, weezynetOption));
            Button overlayButton = (Button) view.findViewById(R.id.btn_overlay);
            Button headerButton = (Button) view.findViewById(R.id.btn_header);
            overlayButton.setOnClickListener(new PictureChooserClickListener(this));
            headerButton.setOnClickListener(new PictureOptionsClickListener(this));
            // When a temporary avatar exists, the Universal Image Loader shows it with exact
            // scaling; otherwise ResourceBitmapTask decodes the bundled overlay drawable into the
            // avatar view.
            if (new File(WeezyService.getSocialDir() + "/Profile/temp_avatar.jpg").exists()) {
               ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/temp_avatar.png", ((Assistant) getActivity()).avatarImage, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
            } else {
               new ResourceBitmapTask(getActivity(),((Assistant) getActivity()).avatarImage, R.drawable.overlay, true).execute();
            }
            // Without gifSelected the header comes from, in order, the temporary header JPEG, a
            // saved header.gif together with header.html (shown by the activity's refreshHeader),
            // or the bundled header drawable.
            if (!Assistant.gifSelected) {
               if (new File(WeezyService.getSocialDir() + "/Profile/temp_header.jpg").exists()) {
                  // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the
                  // memory of a large header bitmap.
                  ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/temp_header.jpg",
                        ((Assistant) getActivity()).headerImage, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
               } else if (new File(WeezyService.getSocialDir() + "/Profile/header.gif").exists() && new File(WeezyService.getSocialDir() + "/Profile/header.html").exists()) {
                  ((Assistant) getActivity()).refreshHeader();
               } else {
                  new ResourceBitmapTask(getActivity(),((Assistant) getActivity()).headerImage, R.drawable.header, false).execute();
               }
            } else {
               // With gifSelected, a nonzero cropSizes[0] becomes the header's background colour
               // and a ThumbnailLoadTask gets the stars drawable and cropSizes[1]; a zero first
               // entry hands the work to BackgroundHeaderLoader on a new thread.
               if (Assistant.cropSizes[0] != 0) {
                  ((Assistant) getActivity()).headerImage.setBackgroundColor(Assistant.cropSizes[0]);
                  new ThumbnailLoadTask(getActivity(), ((Assistant) getActivity()).headerImage, R.drawable.stars, Assistant.cropSizes[1]).execute();
               } else {
                  new Thread(new BackgroundHeaderLoader(this)).start();
               }
            }
            rootView.addView(view);
            return rootView;
         }
         case PAGE_THEME: {
            View view = inflater.inflate(R.layout.assistant_theme, container, false);
            view.setLayoutParams(params);
            RadioButton lightButton = (RadioButton) view.findViewById(R.id.radio_light);
            RadioButton darkButton = (RadioButton) view.findViewById(R.id.radio_dark);
            RadioButton customButton = (RadioButton) view.findViewById(R.id.radio_custom);
            // previewMode 0, 1 and 2 select light, dark and custom; any other value leaves the
            // three buttons as the layout defines them.
            switch (Assistant.previewMode) {
               case 0:
                  lightButton.setChecked(true);
                  break;
               case 1:
                  darkButton.setChecked(true);
                  break;
               case 2:
                  customButton.setChecked(true);
                  break;
            }
            // Click listeners rather than a checked-change listener, so the restore above triggers
            // none of them, while a tap on the option already checked still reaches its listener.
            lightButton.setOnClickListener(new PreviewLightClickListener(this));
            darkButton.setOnClickListener(new PreviewDarkClickListener(this));
            customButton.setOnClickListener(new CustomizeClickListener(this));
            // This case has no return of its own and reaches the shared return below.
            rootView.addView(view);
         }
      }

      // Reached by the theme page and by any position outside 0 to 3, which gets an empty frame.
      return rootView;
   }

   /** {@inheritDoc} */
   @Override
   public final void onDestroyView() {
      // The view is destroyed while the fragment and these fields live on, so the bitmaps are
      // released here; each null check skips a page this instance never built.
      if (logoView != null) {
         logoView.setImageBitmap(null);
      }
      if (helpView != null) {
         helpView.setImageBitmap(null);
      }
      super.onDestroyView();
   }
}
