package com.sms.social.weezy;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.time.DateUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.AdManager;
import unnamed.ChatFocusListener;
import unnamed.ChatMenuClickListener;
import unnamed.SendClickListener;
import unnamed.MmsComingRunnable;
import unnamed.ChatStarfieldRunnable;
import unnamed.ChatSelectionRunnable;
import unnamed.ContactLookupRunnable;
import unnamed.ChatPopupRunnable;
import unnamed.BubbleAnimationClickListener;
import unnamed.ResetScrollRunnable;
import unnamed.ChatRadioListener;
import unnamed.InputFocusClickListener;
import unnamed.ThemeChoiceListener;
import unnamed.ThemeRemoveListener;
import unnamed.ChatConfigListener;
import unnamed.ChatInputFocusListener;
import unnamed.ChatHintUpdater;
import unnamed.DelayedTextWatcher;
import unnamed.ChatNameLabelWatcher;
import unnamed.ChatFocusListener2;
import unnamed.SmsStatusReceiver;
import unnamed.MmsReceiver2;
import unnamed.ChatClickListener;
import unnamed.MessageLengthWatcher;
import unnamed.PopupDismissListener;
import unnamed.AppDataStore;
import unnamed.InputFocusClickListener2;
import unnamed.AttachmentMenuListener;
import unnamed.ApnSettingsClickListener;
import unnamed.IncomingSmsResolver;
import unnamed.ReceivedSmsIdResolver;
import unnamed.SlideAnimationListener;
import unnamed.ActivityFinisher;
import unnamed.ContactPickerListener;
import unnamed.ChatClickListener2;
import unnamed.MmsCompressor;
import unnamed.ChatUpdateRunnable;
import unnamed.SendSoundLoadListener;
import unnamed.ReceiveSoundLoadListener;
import unnamed.AlertSoundLoadListener;
import unnamed.WallpaperSaveRunnable;
import unnamed.RecipientFocusListener;
import unnamed.RecipientClickListener;
import unnamed.AttachmentItemClickListener;
import unnamed.KeyboardLayoutListener;
import unnamed.Contact;
import unnamed.SmsItem;
import unnamed.CustomDialogBuilder;
import unnamed.EmojiPopupHelper;
import unnamed.ChatGroupItem;
import unnamed.FontSetting;
import unnamed.MmsMonitor;
import unnamed.SideMenuHelper;
import unnamed.ScheduledMessage;
import unnamed.ActionBarIconLoader;
import unnamed.ThemeColors;
import unnamed.Base64BitmapTask;
import unnamed.PreferenceListStore;
import unnamed.AppUtils;
import unnamed.MmsSmsSender;
import unnamed.ChatAdapter;
import unnamed.PhotoGridAdapter;
import unnamed.MmsPart;
import unnamed.DownloadListener;

/**
 * Conversation screen for an existing thread or a new message. Request codes in onActivityResult
 * are 0 theme editor, 1 contact picker, 2 photo, 3 camera, 4 video, 5 audio, 6 contact card, and
 * also 7 and 99. recipients holds String[2] {number, button id as text}, and attachments holds
 * String[2] {file path, MIME type}. created, resumed, messageCount and the sound ids are static
 * and shared by all instances.
 */
public class Chat extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	// Contact correspondant
	public String contactName, threadId, address = "", cameraFileName = "", contactId = "", photoUri = "";

	// Nouveau message
	public boolean newMessage;

	// Adresse avec groupe de contacts
	public boolean group;

	// Apparence (thème standard par défaut)
	public int themeIndex = 0;

	// Position des boutons de destinataires, taille restante du MMS et icônes
	public int rowIndex = 0, nextButtonId = 1, sizeLimit, firstVisiblePosition, emojiIconId, emojiHoverIconId;

	// Clics sur la liste des messages
	public int clickCount = 0;

	// Raccourci dynamique désactivé pour cette conversation
	public boolean shortcutDisabled = false;

	// Écouteur des échecs de téléchargement MMS
	public DownloadListener downloadListener;

	// Destinataires
	public List<String[]> recipients;

	// Pièces jointes
	public List<String[]> attachments;

	// Vues
	public TextView subjectPreview;

	// Adaptateur des messages
	public ChatAdapter messageAdapter;

	// Champs modifiables
	public EmojiconEditText emojiEdit;

	// Champs modifiables
	public EditText chatEdit, subjectEdit;

	// Adaptateurs
	public PhotoGridAdapter attachmentAdapter;

	// Surveillance des MMS en attente
	public MmsMonitor statusHelper;

	// Gestionnaire de barre d'action
	public ActionBar actionBar;

	// Fond étoilé
	public Starfield starfield;

	// Paramètres de disposition du fond étoilé
	public RelativeLayout.LayoutParams starfieldParams;

	// Menu emoji
	public EmojiPopupHelper attachMenu;

	// Menu latéral
	public SideMenuHelper drawer;

	// Éditer le texte, les vues et le groupe de vues
	public AutoCompleteTextView recipientEdit;

	// Liste des discussions
	public ListView messageList;

	// Vues
	public ImageView wallpaperView, emojiButton, sendButton;

	// Mises en page
	public RelativeLayout rootView, previewLayout, footerLayout, mmsFooterLayout;

	// Mises en page étoilée
	public RelativeLayout starfieldLayout;

	// Liste des destinataires
	public LinearLayout recipientRow, recipientButtons;

	// grille de photo pour MMS
	public GridView photoGrid;

	// Gestionnaires
	public MmsSmsSender smsSender;

	// Toolbar support ads
	public AdManager toolbarHelper;

	// Indicateurs
	private boolean MmsMode, pendingSend, useTablet;

	// Icônes
	private int sendIconId, attachIconId;

	// Localisation des vues
	private RelativeLayout headerLayout, sendLayout;

	// Afficher / masquer l'en-tête
	private boolean headerHidden;

	// Indicateurs
	private boolean starfieldVisible = true, sendEnabled = true, noEmojiMode = false, exitOnSent = false, specialAddress;

	// Vues de chargement
	public ProgressBar sendProgress;

	// Broadcast receivers
	private BroadcastReceiver smsStatusReceiver, mmsReceiver;

	// Icônes
	private ImageView attachmentButton, emojiHeaderButton, contactButton;

	// Limites
	public int smsLimit, charLimit, reserved;

	// Mode en cours
	public static boolean created, resumed;

	// Identifiant temporaire des messages envoyés
	public static int messageCount = 0;

	// ID de thread
	public static String currentThreadId;

	// sons
	public static int bubbleSoundId = 0;

	/**
	 * A sound id of 0 means not loaded; loadSounds only loads ids still at 0 and resets all three
	 * to 0 when sounds are turned off.
	 */
	public static int sentSoundId = 0;

	public static int failSoundId = 0;

	// Déterminer le type MIME d'un fichier audio d'après son extension
	public static String getAudioMimeType(String path)
	{
		// The extension is the text after the last dot of the last path segment, matched
		// case-sensitively. "/a/track.mp3" gives audio/mp3, while "TRACK.MP3" or a name without a
		// dot falls through to audio/amr. mp4 is also mapped to audio/mp3.
		String[] pathString = path.split("/");
		String[] nameString = pathString[pathString.length - 1].split("\\.");
		String extension = nameString[nameString.length - 1];
		AppUtils.logMessage("Extension trouv\u00e9e: " + extension);
		String mimeType;
		if (extension.equals("aac")) mimeType = "audio/aac";
		else if (!extension.equals("amr"))
		{
			if (extension.equals("imy")) mimeType = "audio/imelody";
			else if (extension.equals("mid")) mimeType = "audio/mid";
			else if (extension.equals("midi")) mimeType = "audio/midi";
			else if (extension.equals("mp3") || extension.equals("mp4")) mimeType = "audio/mp3";
			else if (extension.equals("3gp") || extension.equals("3gpp")) mimeType = "audio/3gpp";
			else if (extension.equals("wav")) mimeType = "audio/x-wav";
			else if (extension.equals("ogg")) mimeType = "application/ogg";
			else mimeType = "audio/amr";
		}
		else mimeType = "audio/amr";
		AppUtils.logMessage("Type choisi: " + mimeType);
		return mimeType;
	}

	// Déterminer le type MIME d'un fichier vidéo d'après son extension
	public static String getVideoMimeType(String path)
	{
		// Only "3gp" gives video/3gpp. Every other extension, including "3gpp" and "mp4", gives
		// video/h263.
		String[] pathString = path.split("/");
		String[] nameString = pathString[pathString.length - 1].split("\\.");
		String extension = nameString[nameString.length - 1];
		AppUtils.logMessage("Extension trouv\u00e9e: " + extension);
		String mimeType;
		if (extension.equals("3gp")) mimeType = "video/3gpp";
		else mimeType = "video/h263";
		AppUtils.logMessage("Type choisi: " + mimeType);
		return mimeType;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Each case checks resultCode itself; cases 6, 7 and 99 run whatever the result.
		switch (requestCode)
		{
		// Résultat de l'édition du thème
		case 0:

			if (resultCode == RESULT_OK)
			{
				// Recharger l'adaptateur
				messageAdapter = null;
				// The new adapter carries the new theme, and every color step below reads from it,
				// so this must come first.
				messageAdapter = new ChatAdapter(this);

				// Couleur d'arrière-plan de la liste
				messageList.setBackgroundColor(messageAdapter.theme.green);

				// Déterminer si le thème utilise un fond d'écran
				if (isWallpaperTheme(messageAdapter.theme.toValues()))
				{
					// Rendre la liste transparente pour laisser voir le fond d'écran
					messageList.setBackgroundColor(Color.argb(0, 0, 0, 0));

					// Fichier de fond d'écran
					String wallpaperFile = "file://" + WeezyService.getMessagingDir() + "/wallpaper_chat_" + threadId + ".jpg";
					// data may be null. The "all" extra selects the shared wallpaper file used for
					// every thread instead of this thread's own.
					String wallpaperAll = "file://" + WeezyService.getMessagingDir() + "/wallpaper_chat_all.jpg";
					if (data != null)
						if (data.getBooleanExtra("all", false))
							wallpaperFile = wallpaperAll;
					// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the
					// wallpaper's memory.
					ImageLoader.getInstance().displayImage(wallpaperFile, wallpaperView, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());

					// Modifier la couleur de la barre
					footerLayout.setBackgroundColor(Color.argb(192, Color.red(messageAdapter.theme.hue), Color.green(messageAdapter.theme.hue), Color.blue(messageAdapter.theme.hue)));
					// An alpha of 192 out of 255 is about 75 % opaque, letting the wallpaper show
					// through the footer and header.
					applyBackgroundColor(Color.argb(192, Color.red(messageAdapter.theme.hue), Color.green(messageAdapter.theme.hue), Color.blue(messageAdapter.theme.hue)));
				}
				else
				{
					// Modifier la couleur de la barre
					footerLayout.setBackgroundColor(messageAdapter.theme.hue);
					applyBackgroundColor(messageAdapter.theme.hue);
				}

				// Modifier la couleur de la barre d'action
				actionBar.setBackgroundDrawable(new ColorDrawable(messageAdapter.theme.red));

				// Colorer la barre d'état
				if (messageAdapter.theme.green != ThemeColors.TRANSPARENT) AppUtils.setSystemBarsColor(this, messageAdapter.theme.red);
				else AppUtils.setSystemBarsColor(this, Color.BLACK);

				// Modifier la police du texte
				applyFontTo(this);

				// Modifier la couleur du texte
				getInputEdit(this).setTextColor(messageAdapter.theme.tint);
				subjectEdit.setTextColor(messageAdapter.theme.tint);

				// Modifier les icônes
				setIconColors(this, messageAdapter.theme.gloss);
				toolbarHelper.setBackgroundTint(messageAdapter.theme.red);
				drawer.updateTheme();

				// Renvoyer un résultat si les couleurs assorties sont activées
				setAssortedResultOf(this);
			}
			break;

		// Résultat de sélection de contact
		case 1:

			if (resultCode == RESULT_OK)
			{
				// Obtenir le nom et numéro du contact de l'intent
				String contactName[] = data.getStringArrayExtra("name");
				// The name and numero arrays are parallel. The loop runs over the numbers, so the
				// names array must be at least as long.
				String contactNumber[] = data.getStringArrayExtra("numero");

				// Ajouter chaque contact qui n'est pas déjà destinataire
				for (int req_Code = 0; req_Code < contactNumber.length; req_Code++)
					if (!isDuplicateRecipient(this, contactNumber[req_Code], recipients))
					{
						// Buttons fill rows of three: rowIndex 0 starts a row, 1 adds the second
						// button, and 2 adds the third and resets to 0. Ids start at 1 and only
						// grow, so a removed recipient's id is never reused.
						if (rowIndex == 0)
						{
							// Créer une nouvelle liste linéaire
							recipientRow = new LinearLayout(this);
							recipientRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

							// Créer un nouveau bouton
							Button newButton = new Button(this);
							newButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							newButton.setText(contactName[req_Code]);
							newButton.setId(nextButtonId);
							recipientRow.addView(newButton);
							recipientButtons.addView(recipientRow);

							// Écouteur de clic sur le bouton
							((Button) findViewById(nextButtonId)).setOnClickListener(this);

							// Ajouter aux destinataires
							String[] newRecipient = { contactNumber[req_Code], String.valueOf(nextButtonId) };
							// The button id is stored as text next to the number; onClick parses
							// it back to find this entry.
							recipients.add(newRecipient);

							// Définir la ligne suivante
							rowIndex++;
							nextButtonId++;
						}
						else if (rowIndex > 0 && rowIndex < 2)
						{
							// Créer un nouveau bouton
							Button newButton = new Button(this);
							newButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							newButton.setText(contactName[req_Code]);
							newButton.setId(nextButtonId);
							recipientRow.addView(newButton);
							// Removing and re-adding the current row keeps it as the last child of
							// recipientButtons.
							recipientButtons.removeView(recipientRow);
							recipientButtons.addView(recipientRow);

							// Écouteur de clic sur le bouton
							((Button) findViewById(nextButtonId)).setOnClickListener(this);

							// Ajouter aux destinataires
							String[] newRecipient = { contactNumber[req_Code], String.valueOf(nextButtonId) };
							recipients.add(newRecipient);

							// Définir la ligne suivante
							rowIndex++;
							nextButtonId++;
						}
						else
						{
							// Créer un nouveau bouton
							Button newButton = new Button(this);
							newButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							newButton.setText(contactName[req_Code]);
							newButton.setId(nextButtonId);
							recipientRow.addView(newButton);
							recipientButtons.removeView(recipientRow);
							recipientButtons.addView(recipientRow);

							// Écouteur de clic sur le bouton
							((Button) findViewById(nextButtonId)).setOnClickListener(this);

							// Ajouter aux destinataires
							String[] newRecipient = { contactNumber[req_Code], String.valueOf(nextButtonId) };
							recipients.add(newRecipient);

							// Définir une nouvelle ligne
							rowIndex = 0;
							nextButtonId++;
						}

						// Valeurs du titre initial
						String buttonText = "";

						// Concaténer les noms des boutons visibles
						for (int x = nextButtonId - 1; x > 0; x--)
							if (((Button) findViewById(x)).getVisibility() == View.VISIBLE)
								if (buttonText.equals("")) buttonText = ((Button) findViewById(x)).getText().toString();
								else buttonText = buttonText + ", " + ((Button) findViewById(x)).getText().toString();

						// Définir le titre
						if (buttonText.equals("")) setTitle(getString(R.string.new_msg));
						else setTitle(buttonText);
						// The title and hint list the visible buttons from the newest id down to
						// 1, skipping hidden ones. With none visible, the title falls back to
						// new_msg.
						recipientEdit.setHint(getString(R.string.to) + buttonText);
					}
			}
			break;

		// Résultat de sélection de photo
		case 2:

			if (resultCode == RESULT_OK)
			{
				// Convertir l'URI en chemin absolu
				String selectedPath = AppUtils.getFilePathFromUri(this, data.getData());

				// Déterminer s'il s'agit d'une image ou d'un gif
				String[] pathString = selectedPath.split("/");
				// Anything whose extension is not exactly "gif", including "GIF" or "png", is
				// attached as image/jpeg.
				String[] nameString = pathString[pathString.length - 1].split("\\.");
				String extension = nameString[nameString.length - 1];

				// Vérifier le format de gif
				if (extension.equals("gif"))
				{
					// Vérifier la taille de fichier
					if (new File(selectedPath).length() < sizeLimit)
					{
						// Ajouter un fichier gif à l'aperçu
						attachmentAdapter.items.add("file://" + selectedPath);

						// Ajouter aux pièces jointes
						String[] newAttachment = { selectedPath, "image/gif" };
						// The check is strict, so with 614400 bytes left a gif of exactly 614400
						// bytes is refused.
						attachments.add(newAttachment);

						// Rendre visible la grille d'aperçu
						photoGrid.setVisibility(View.VISIBLE);

						// Mettre à jour les données
						attachmentAdapter.notifyDataSetChanged();

						// Réduire la taille restante du message
						sizeLimit -= (int) new File(selectedPath).length();
					}
					else Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Ajouter une photo à l'aperçu
					attachmentAdapter.items.add("file://" + selectedPath);

					// Ajouter aux pièces jointes
					String[] newAttachment = { selectedPath, "image/jpeg" };
					attachments.add(newAttachment);

					// Rendre visible la grille d'aperçu
					photoGrid.setVisibility(View.VISIBLE);

					// Mettre à jour les données
					attachmentAdapter.notifyDataSetChanged();
				}
			}
			break;

		// Résultat de l'appareil photo
		case 3:

			if (resultCode == RESULT_OK)
			{
				// Ajouter une image à l'aperçu
				attachmentAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + cameraFileName + ".jpg");

				// Ajouter aux pièces jointes
				String[] newAttachment = { WeezyService.getMessagingDir() + "/MMS/" + cameraFileName + ".jpg", "image/jpeg" };
				// The preview and the attachment both point at MMS/<cameraFileName>.jpg, so
				// cameraFileName must still hold the name used when the camera was started.
				attachments.add(newAttachment);

				// Rendre visible la grille d'aperçu
				photoGrid.setVisibility(View.VISIBLE);

				// Mettre à jour les données
				attachmentAdapter.notifyDataSetChanged();
			}
			break;

		// Résultat de sélection de vidéo
		case 4:

			if (resultCode == RESULT_OK)
			{
				// Convertir l'URI en chemin absolu
				String selectedPath = AppUtils.getFilePathFromUri(this, data.getData());

				// Obtenir le nom du fichier unique
				String outgoingFile = String.valueOf(System.currentTimeMillis());

				// Créer un dossier de vidéos / audio pour MMS s'il n'existe pas déjà
				File mmsPath = new File(WeezyService.getMessagingDir() + "/MMS/");
				// mkdir creates only the last directory, so the messaging directory must already
				// exist.
				if (!mmsPath.exists()) mmsPath.mkdir();

				// Vérifier la taille de fichier
				AppUtils.logMessage(new File(selectedPath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
				// The check is strict. On success the video's length, cast to int, is taken off
				// sizeLimit below.
				if (new File(selectedPath).length() < sizeLimit)
				{
					// Enregistrer la vignette de la vidéo
					Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(selectedPath, MediaStore.Video.Thumbnails.MICRO_KIND);
					if (thumbnail != null)
					{
						// Traiter l'image réduite
						ByteArrayOutputStream thumbnailBuffer = new ByteArrayOutputStream();
						thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, thumbnailBuffer);

						// Écrire sur disque
						AppUtils.writeStreamToFile(thumbnailBuffer, new File(WeezyService.getMessagingDir() + "/MMS/", outgoingFile + ".jpg"));

						// Recycler l'image
						thumbnail.recycle();
					}
					else
					{
						// Écrire l'image vide sur disque
						ByteArrayOutputStream thumbnailBuffer = new ByteArrayOutputStream();
						Bitmap blankPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.video_blank);
						blankPhoto.compress(Bitmap.CompressFormat.JPEG, 80, thumbnailBuffer);

						// Écrire sur disque
						AppUtils.writeStreamToFile(thumbnailBuffer, new File(WeezyService.getMessagingDir() + "/MMS/", outgoingFile + ".jpg"));

						// Recycler l'image
						blankPhoto.recycle();
					}

					// Ajouter l'aperçu de la vidéo
					attachmentAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + outgoingFile + ".jpg");

					// Ajouter aux pièces jointes
					String[] newAttachment = { selectedPath, getVideoMimeType(selectedPath) };
					// The preview shows the thumbnail in MMS/, while the attachment entry keeps
					// the source video and the type from getVideoMimeType.
					attachments.add(newAttachment);

					// Rendre visible la grille d'aperçu
					photoGrid.setVisibility(View.VISIBLE);

					// Mettre à jour les données
					attachmentAdapter.notifyDataSetChanged();

					// Réduire la taille restante du message
					sizeLimit -= (int) new File(selectedPath).length();
				}
				else Toast.makeText(this, getString(R.string.video_too_heavy), Toast.LENGTH_SHORT).show();
			}
			break;

		// Résultat de sélection audio
		case 5:

			if (resultCode == RESULT_OK)
			{
				// Convertir l'URI en chemin absolu
				String selectedPath = AppUtils.getFilePathFromUri(this, data.getData());

				// Obtenir le nom du fichier unique
				String outgoingFile = String.valueOf(System.currentTimeMillis());

				// Déboguer le fichier choisi
				AppUtils.logMessage("Path: " + selectedPath);

				// Créer un dossier de vidéos / audio pour MMS s'il n'existe pas déjà
				File mmsPath = new File(WeezyService.getMessagingDir() + "/MMS/");
				if (!mmsPath.exists()) mmsPath.mkdir();

				// Vérifier la taille de fichier
				AppUtils.logMessage(new File(selectedPath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
				if (new File(selectedPath).length() < sizeLimit)
				{
					// Écrire l'image vide sur disque
					ByteArrayOutputStream thumbnailBuffer = new ByteArrayOutputStream();
					Bitmap blankPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.music_blank);
					blankPhoto.compress(Bitmap.CompressFormat.JPEG, 80, thumbnailBuffer);

					// Écrire sur disque
					AppUtils.writeStreamToFile(thumbnailBuffer, new File(WeezyService.getMessagingDir() + "/MMS/", outgoingFile + ".jpg"));

					// Recycler l'image
					blankPhoto.recycle();

					// Ajouter l'aperçu audio
					attachmentAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + outgoingFile + ".jpg");

					// Ajouter aux pièces jointes
					String[] newAttachment = { selectedPath, getAudioMimeType(selectedPath) };
					// The preview shows the placeholder image in MMS/, while the attachment keeps
					// the source audio and the type from getAudioMimeType.
					attachments.add(newAttachment);

					// Rendre visible la grille d'aperçu
					photoGrid.setVisibility(View.VISIBLE);

					// Mettre à jour les données
					attachmentAdapter.notifyDataSetChanged();

					// Réduire la taille restante du message
					sizeLimit -= (int) new File(selectedPath).length();
				}
				else Toast.makeText(this, getString(R.string.audio_too_heavy), Toast.LENGTH_SHORT).show();
			}
			break;

		// Retour de la fiche du contact
		case 6:

			// This runs whatever resultCode is, refreshing contact details on a background thread
			// only when update_contact is set.
			if (AppDataStore.getBoolean("update_contact", false))
			{
				// Mettre à jour les informations du contact
				AppUtils.logMessage("update_contact = true");
				new Thread(new ContactLookupRunnable(this)).start();
			}
			AppUtils.logMessage("CONTACT_PROFILE OK");
			break;

		// Code 7 schedules the welcome message only if this app is now the default SMS app.
		case 7:

			// Si l'application est l'application SMS par défaut
			if (AppUtils.isDefaultSmsApp(this)) WeezyService.scheduleWelcomeMessage(getApplicationContext());
			break;

		case 99:

			// Recréer le menu emoji
			attachMenu = attachMenu.reopen();

			// reopen returns a new helper that replaces the old one. On KitKat the popup runnable
			// is posted 100 ms later on the content view.
			if (EmojiPopupHelper.isKitKat()) ((ViewGroup) findViewById(android.R.id.content)).postDelayed(new ChatPopupRunnable(this), 100);
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Fermer d'abord les menus, le menu emoji ou la sélection
		if (drawer.menu.isMenuShowing()) drawer.menu.showContent();
		else if (drawer.chatMenu.sideMenu.isMenuShowing()) drawer.chatMenu.sideMenu.showContent();
		else if (attachMenu.popup.isShowing()) attachMenu.popup.dismiss();
		else if (messageAdapter.selectionMode) clearSelection();
		else if (headerHidden)
		{
			// Définir l'indicateur pour afficher l'en-tête
			headerHidden = false;

			// Réafficher la publicité si elle est masquée
			if (toolbarHelper != null) toolbarHelper.reshowAd();
			actionBar.show();

			// Afficher à nouveau le pied de page, uniquement si nous pouvons envoyer des messages
			if (!specialAddress) footerLayout.setVisibility(View.VISIBLE);
		}
		else super.onBackPressed();
	}

	/**
	 * Only recipient buttons use this listener. The button is hidden, not removed, so its id stays
	 * taken and the title loop skips it by visibility. The loop breaks because removal shifts the
	 * indexes.
	 */
	@Override
	public void onClick(View view)
	{
		// Déterminer où l'utilisateur a cliqué (actuellement seulement utilisé pour les destinataires)
		for (int recipientCount = 0; recipientCount < recipients.size(); recipientCount++)
			if (view.getId() == Integer.parseInt(((String[]) recipients.get(recipientCount))[1]))
			{
				// Masquer le bouton
				((Button) findViewById(view.getId())).setVisibility(View.GONE);

				// Supprimer des destinataires
				recipients.remove(recipientCount);
				break;
			}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Adapter la publicité à l'orientation
		toolbarHelper.hideOnOrientation(newConfig, useTablet);

		if (useTablet) toolbarHelper.hideOnRotate(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Définir le thème avant de charger l'interface utilisateur
		if (AppDataStore.isNightMode(this)) setTheme(R.style.Theme_AppCompat);

		// Afficher l'activité à l'utilisateur
		super.onCreate(savedInstanceState);

		// Choisir la disposition selon les emojis et la taille des icônes
		if (AppDataStore.getBoolean("conversation_emojis", true) && !AppDataStore.getBoolean("conversation_big", false))
		{
			// Two preferences pick one of four layouts; the defaults give R.layout.chat. The
			// no-emoji layouts set noEmojiMode, which chooses the input field.
			setContentView(R.layout.chat);
			sendIconId = R.drawable.ic_send;
			emojiIconId = R.drawable.smiley;
			emojiHoverIconId = R.drawable.smiley_hover;
			attachIconId = R.drawable.ic_attachment;
		}
		else if (AppDataStore.getBoolean("conversation_emojis", true) && AppDataStore.getBoolean("conversation_big", false))
		{
			setContentView(R.layout.chat_big);
			sendIconId = R.drawable.ic_send_big;
			emojiIconId = R.drawable.smiley_big;
			emojiHoverIconId = R.drawable.smiley_hover_big;
			attachIconId = R.drawable.ic_attachment_big;
		}
		else if (!AppDataStore.getBoolean("conversation_emojis", true) && !AppDataStore.getBoolean("conversation_big", false))
		{
			setContentView(R.layout.chat_no_emoji);
			sendIconId = R.drawable.ic_send;
			emojiIconId = R.drawable.smiley;
			emojiHoverIconId = R.drawable.smiley_hover;
			attachIconId = R.drawable.ic_attachment;
			noEmojiMode = true;
		}
		else if (!AppDataStore.getBoolean("conversation_emojis", true) && AppDataStore.getBoolean("conversation_big", false))
		{
			setContentView(R.layout.chat_no_emoji_big);
			sendIconId = R.drawable.ic_send_big;
			emojiIconId = R.drawable.smiley_big;
			emojiHoverIconId = R.drawable.smiley_hover_big;
			attachIconId = R.drawable.ic_attachment_big;
			noEmojiMode = true;
		}

		// Charger l'auxiliaire de la barre d'action
		actionBar = getSupportActionBar();

		// Créer le gestionnaire de publicités
		if (!AppDataStore.getAdLocation(this).equals("top_action_bar")) toolbarHelper = new AdManager(this, false);
		else toolbarHelper = new AdManager(this, true);

		// Charger le menu latéral
		drawer = new SideMenuHelper(this, toolbarHelper.adsEnabled);

		// Créer le gestionnaire d'envoi
		smsSender = new MmsSmsSender(this);

		// Obtenir l'intention
		Intent newIntent = getIntent();
		// When true, the footer is hidden and the menu offers no send options.
		specialAddress = false;

		// Écouteurs d'événements
		ChatConfigListener configListener = new ChatConfigListener(this);
		ChatFocusListener focusListener = new ChatFocusListener(this);

		// Obtenir l'identifiant du fil de discussion et le nom de contact de l'intention
		if (newIntent.getBooleanExtra("new", false))
		{
			newMessage = true;
			// "newMsg" stands in as the thread id, so a new message's draft is stored under
			// "draftnewMsg".
			threadId = "newMsg";

			// Définir le titre
			setTitle(getString(R.string.new_msg));

			// Liste de tous les destinataires
			recipients = new ArrayList<String[]>();
			// recipients and recipientEdit exist only for a new message; onClick and request code
			// 1 rely on them.
			recipientButtons = (LinearLayout) findViewById(R.id.layout_headerBtnChat);

			// Obtenir une référence à la disposition de l'en-tête
			headerLayout = (RelativeLayout) findViewById(R.id.layout_headerChat);
			headerLayout.setVisibility(View.VISIBLE);

			// Icônes de l'en-tête
			contactButton = (ImageView) findViewById(R.id.img_contact);
			emojiHeaderButton = (ImageView) findViewById(R.id.img_emojiHeader);
			emojiHeaderButton.setImageResource(R.drawable.smiley);

			// En-tête de contact
			RelativeLayout layoutBackground = (RelativeLayout) findViewById(R.id.layout_contactBackground);

			// Champ de saisie des destinataires
			recipientEdit = (AutoCompleteTextView) findViewById(R.id.edit_recipient);
			recipientEdit.setOnClickListener(configListener);
			((RelativeLayout) findViewById(R.id.layout_editRecipientBackground)).setOnClickListener(new InputFocusClickListener(this));
			recipientEdit.setOnItemClickListener(new ContactPickerListener(this));

			// Créer la liste des contacts pour la fonction autocomplete
			List names = new ArrayList();
			List<Contact> contacts = AppDataStore.loadContacts(this);
			// Contact type "0" maps to office, "1" to home, "2" to mobile and anything else to
			// other. The map keys must match the SimpleAdapter from array.
			for (int count = 0; count < contacts.size(); count++)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("Name", contacts.get(count).name);
				map.put("Phone", contacts.get(count).number);

				// Type de téléphone
				String phoneType = contacts.get(count).type;
				if (phoneType.equals("0")) map.put("Type", getString(R.string.office));
				else if (phoneType.equals("1")) map.put("Type", getString(R.string.home));
				else if (phoneType.equals("2")) map.put("Type", getString(R.string.mobile));
				else map.put("Type", getString(R.string.other));

				names.add(map);
			}
			// from and to pair by position: Name to name, Phone to numero, Type to type.
			SimpleAdapter adapter = new SimpleAdapter(this, names, R.layout.list_recipients, new String[] { "Name", "Phone", "Type" }, new int[] { R.id.txt_recipient_name, R.id.txt_recipient_numero, R.id.txt_recipient_type });
			recipientEdit.setAdapter(adapter);

			// Écouteur de focus
			recipientEdit.setOnFocusChangeListener(new RecipientFocusListener(this));
			layoutBackground.setOnClickListener(new RecipientClickListener(this));
		}
		else
		{
			// Obtenir les informations de la conversation
			threadId = newIntent.getStringExtra("thread_id");
			contactName = newIntent.getStringExtra("name");
			address = newIntent.getStringExtra("address");
			group = newIntent.getBooleanExtra("isGroup", false);
			contactId = newIntent.getStringExtra("contact_id");
			photoUri = newIntent.getStringExtra("photo");
			// An address containing a letter makes the thread read-only.
			specialAddress = AppUtils.containsLetter(address);

			// Normaliser l'adresse si nous sommes aux États-Unis
			if (WeezyService.getCountryCode(this).equals("us")) address = AppUtils.formatPhoneNumber(address);

			// Définir le nom du contact et l'adresse
			updateTitle(contactName, address);

			// Seulement s'il s'agit d'un seul contact
			if (newIntent.getStringExtra("address").split(";").length == 1 && !specialAddress)
			{
				// Afficher le bouton de la barre d'action
				actionBar.setDisplayHomeAsUpEnabled(true);
				// The home button appears only for a single recipient without letters, judged on
				// the raw extra before US formatting. split drops a trailing empty part, so "123;"
				// counts as one.
				actionBar.setHomeButtonEnabled(true);

				// Définir l'image à côté du nom du contact
				updateHeader();
			}
		}

		// Créer une liste de threads si elle n'est pas déjà créée
		if (ChatList.threadIds == null) ChatList.buildThreadIds();

		// Charger le pied de page et l'arrière-plan
		wallpaperView = (ImageView) findViewById(R.id.wallpaper);
		footerLayout = (RelativeLayout) findViewById(R.id.layout_footer);
		mmsFooterLayout = (RelativeLayout) findViewById(R.id.layout_footerMms);
		sendProgress = (ProgressBar) findViewById(R.id.progress_sms);

		// Créer une liste de pièces jointes MMS
		attachments = new ArrayList<String[]>();
		// sizeLimit starts at size_mms, by default 614400 bytes (600 × 1024). Each gif, video or
		// audio attachment reduces it, and sendMmsParts resets it.
		sizeLimit = Integer.parseInt(AppDataStore.getString("size_mms", "614400"));

		// Grille d'aperçu des pièces jointes
		photoGrid = (GridView) findViewById(R.id.grid_photo);
		photoGrid.setOnItemClickListener(new AttachmentItemClickListener(this));

		// Conteneur du fond étoilé
		starfieldLayout = (RelativeLayout) findViewById(R.id.starfield);
		// The params are copied from the container so the starfield added later fills the same
		// area.
		starfieldParams = new RelativeLayout.LayoutParams(starfieldLayout.getLayoutParams());

		// Obtenir un objet ListView
		messageList = (ListView) findViewById(R.id.list);
		messageList.setFastScrollEnabled(true);
		messageList.setOnItemClickListener(this);
		messageList.setOnItemLongClickListener(this);

		// Root View de cette activité
		rootView = (RelativeLayout) findViewById(R.id.root_view);

		// Suivre les changements de disposition si les publicités sont activées
		if (toolbarHelper.adsEnabled) rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

		// Initialiser l'entrée de sujet du message
		subjectEdit = (EditText) findViewById(R.id.edit_subject);
		((RelativeLayout) findViewById(R.id.layout_editBackgroundMms)).setOnClickListener(new InputFocusClickListener2(this));
		subjectEdit.setOnClickListener(configListener);
		subjectEdit.setOnFocusChangeListener(focusListener);

		// Obtenir la référence texte modifiable
		if (noEmojiMode)
		{
			// In noEmojiMode emojiEdit stays null, otherwise chatEdit does, so always go through
			// getInputEdit.
			chatEdit = (EditText) findViewById(R.id.edit_chat);
			((RelativeLayout) findViewById(R.id.layout_editBackground)).setOnClickListener(new ChatInputFocusListener(this));
			chatEdit.setOnClickListener(configListener);
			chatEdit.setOnFocusChangeListener(focusListener);

			// Obtenir une référence à la disposition d'aperçu des messages
			previewLayout = (RelativeLayout) findViewById(R.id.layout_chat_preview);
			TextView chatPreview = (TextView) findViewById(R.id.txt_msg_preview);
			subjectPreview = (TextView) findViewById(R.id.txt_subject_preview);
			chatPreview.setMovementMethod(new ScrollingMovementMethod());

			// Charger l'aperçu du sujet et du message
			Handler mainHandler = new Handler();
			ChatHintUpdater chatHint = new ChatHintUpdater(this, chatPreview);
			chatEdit.addTextChangedListener(new DelayedTextWatcher(this, mainHandler, chatHint));
			subjectEdit.addTextChangedListener(new ChatNameLabelWatcher(this));
		}
		else
		{
			// Champ de saisie avec emojis
			emojiEdit = (EmojiconEditText) findViewById(R.id.edit_chat);
			((RelativeLayout) findViewById(R.id.layout_editBackground)).setOnClickListener(new ChatFocusListener2(this));
			emojiEdit.setOnClickListener(configListener);
			emojiEdit.setOnFocusChangeListener(focusListener);
		}

		// Définir la taille du texte de saisie
		getInputEdit(this).setTextSize(AppDataStore.getInt("conversation_editText_txt_size", 18));
		// setTextSize takes sp, defaulting to 18; the emoji size is converted from sp, defaulting
		// to 28, to pixels.
		if (emojiEdit != null) emojiEdit.setEmojiconSize(AppUtils.spToPixels(this, AppDataStore.getInt("conversation_editText_emoji_size", 28)));

		// Créer l'adaptateur des messages
		messageAdapter = new ChatAdapter(this);

		// Intent-filter pour déterminer le statut du message
		IntentFilter filter = new IntentFilter();
		// Own sent and delivered actions share one receiver with SMS_RECEIVED, so status and
		// incoming SMS arrive in the same place.
		filter.addAction(getString(R.string.sms_sent));
		filter.addAction(getString(R.string.sms_delivered));

		// Ajouter un intent pour les SMS entrants
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");

		// Enregistrer le récepteur des SMS
		registerReceiver(smsStatusReceiver = new SmsStatusReceiver(this), filter);

		// Intent-filter pour déterminer le statut du MMS
		IntentFilter mmsFilter = new IntentFilter();
		// Both receivers registered in onCreate are unregistered in onDestroy; keep the pairs
		// together.
		mmsFilter.addAction(getString(R.string.broadcast_mms));

		// Start pending database monitor if any messages
		if (WeezyService.pendingCount > 0)
		{
			// The monitor starts only with pending messages, and onDestroy stops it only if it
			// exists.
			statusHelper = new MmsMonitor(this);
			statusHelper.startMonitoring();
		}

		// Enregistrer le récepteur MMS
		registerReceiver(mmsReceiver = new MmsReceiver2(this), mmsFilter);

		// Indiquez que l'activité a été créée
		created = true;

		// Obtenir une référence aux boutons
		emojiButton = (ImageView) findViewById(R.id.img_emoji);
		sendButton = (ImageView) findViewById(R.id.img_send);
		attachmentButton = (ImageView) findViewById(R.id.img_attachment);

		// Définir l'apparence de l'en-tête et de l'écran
		if (messageAdapter != null)
		{
			// Thème avec fond étoilé
			if (messageAdapter.theme.green == ThemeColors.TRANSPARENT)
			{
				// Définir la barre du système noir
				AppUtils.setSystemBarsColor(this, Color.BLACK);

				// Here starfieldVisible false means a starfield view is attached. removeStarfield
				// and onResume test the flag with that meaning.
				starfieldVisible = false;

				// Obtenir les mesures de l'écran actuel
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// Crée un nouveau starfield
				starfield = new Starfield(this, metrics.widthPixels, metrics.heightPixels);
				// removeStarfield removes this runnable from the starfield handler.
				starfield.frameCallback = new ChatUpdateRunnable(this);

				// Ajouter l'affichage au conteneur
				starfieldLayout.addView(starfield, starfieldParams);

				// Définir l'apparence du thème
				footerLayout.setBackgroundColor(messageAdapter.theme.hue);
				applyBackgroundColor(messageAdapter.theme.hue);
			}
			// Fond d'écran
			else if (isWallpaperTheme(messageAdapter.theme.toValues()))
			{
				// Définir la barre du système
				AppUtils.setSystemBarsColor(this, messageAdapter.theme.red);

				// Choisir le fond d'écran
				messageList.setBackgroundColor(Color.argb(0, 0, 0, 0));
				// The per-thread wallpaper is used unless the background is 2, which switches to
				// the shared file. If the chosen file is missing, the image is decoded from the
				// chat_wallpaper preference instead.
				String wallpaperFile = WeezyService.getMessagingDir() + "/wallpaper_chat_" + threadId + ".jpg";
				if (messageAdapter.theme.green == 2) wallpaperFile = WeezyService.getMessagingDir() + "/wallpaper_chat_all.jpg";

				// Charger le fond d'écran
				if (new File(wallpaperFile).exists()) ImageLoader.getInstance().displayImage("file://" + wallpaperFile, wallpaperView, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
				else new Base64BitmapTask(wallpaperView, false).execute(AppDataStore.getString("chat_wallpaper", ""));

				// Couleur semi-transparente du pied de page
				footerLayout.setBackgroundColor(Color.argb(192, Color.red(messageAdapter.theme.hue), Color.green(messageAdapter.theme.hue), Color.blue(messageAdapter.theme.hue)));
				applyBackgroundColor(Color.argb(192, Color.red(messageAdapter.theme.hue), Color.green(messageAdapter.theme.hue), Color.blue(messageAdapter.theme.hue)));
			}
			// Thème basique sans fond
			else
			{
				// Définir la barre du système
				AppUtils.setSystemBarsColor(this, messageAdapter.theme.red);

				// Définir l'apparence du pied de page
				footerLayout.setBackgroundColor(messageAdapter.theme.hue);
				applyBackgroundColor(messageAdapter.theme.hue);
			}

			// Menu latéral et barre d'action à la couleur du thème
			drawer.initMenu();
			actionBar.setBackgroundDrawable(new ColorDrawable(messageAdapter.theme.red));

			// Couleur d'arrière-plan de la vue racine
			rootView.setBackgroundColor(messageAdapter.theme.green);

			// Définir la police appropriée
			applyFontTo(this);

			// Réinitialiser la couleur du texte
			getInputEdit(this).setTextColor(messageAdapter.theme.tint);
			subjectEdit.setTextColor(messageAdapter.theme.tint);

			// Réinitialise l'icône des boutons
			setIconColors(this, messageAdapter.theme.gloss);
			toolbarHelper.setBackgroundTint(messageAdapter.theme.red);
		}

		// Ne pas permettre d'envoyer de messages à une adresse spéciale
		if (specialAddress) footerLayout.setVisibility(View.GONE);

		// Bouton des pièces jointes
		((RelativeLayout) findViewById(R.id.layout_attachmentBackground)).setOnClickListener(new ChatClickListener(this));

		// Obtenir la mise en page du bouton "envoyer"
		sendLayout = (RelativeLayout) findViewById(R.id.layout_sendBackground);

		// Définir les limites de la longueur du texte
		smsLimit = AppDataStore.getInt("sms_limit", 20);
		// For example, 20 × 63 = 1260 characters. onResume recomputes both values from sms_limit.
		charLimit = smsLimit * 63;

		// Suivre la longueur du message
		getInputEdit(this).addTextChangedListener(new MessageLengthWatcher(this));

		// Menu emoji
		attachMenu = new EmojiPopupHelper(this, rootView, getInputEdit(this), new PopupDismissListener(this));
		emojiButton.setOnClickListener(new ChatMenuClickListener(this));

		// Bouton Envoyer
		sendLayout.setOnClickListener(new SendClickListener(this));

		// Préremplir le message si l'activité a été ouverte pour composer un SMS
		if (newIntent.getBooleanExtra("ComposeSmsActivity", false))
		{
			if (newIntent.getStringExtra("sms_body") != null) getInputEdit(this).setText(newIntent.getStringExtra("sms_body"));
			if (newIntent.getStringExtra("to") != null)
			{
				// recipientEdit exists only when the "new" extra was also true.
				recipientEdit.setText(newIntent.getStringExtra("to"));
				recipientEdit.requestFocus();
				getInputEdit(this).requestFocus();
			}
			if (newIntent.getStringExtra("subject") != null)
			{
				// A subject switches straight to MMS mode.
				subjectEdit.setText(newIntent.getStringExtra("subject"));

				// Passer en mode MMS s'il y a un sujet
				MmsMode = true;

				// Afficher la disposition en pied de page de MMS
				mmsFooterLayout.setVisibility(View.VISIBLE);

				// Afficher l'aperçu du sujet s'il n'est pas vide
				if (subjectPreview != null && subjectPreview.length() > 0) subjectPreview.setVisibility(View.VISIBLE);
			}

			// Quitter l'activité après l'envoi si demandé
			if (newIntent.getBooleanExtra("exit_on_sent", false)) exitOnSent = true;
		}
		else
		{
			// Restaurer le brouillon enregistré
			getInputEdit(this).setText(AppDataStore.getString("draft" + threadId, ""));

			// Placer le curseur à la fin du texte
			getInputEdit(this).setSelection(getInputEdit(this).getText().length());
		}

		AppUtils.hasPermission(this, 3);
	}

	@Override
	protected void onDestroy()
	{
		// Indiquer que l'activité a été détruite
		created = false;

		// Réinitialiser la conversation en cours
		WeezyService.currentAddress = null;
		ChatAdapter.listView = null;

		// This folder holds the thumbnails and camera photos written by onActivityResult.
		AppUtils.deleteFolderContentsByPath(WeezyService.getMessagingDir() + "/MMS/");

		// Libérer les images
		wallpaperView.setImageBitmap(null);
		// Icons set through applyIconColors are released here.
		emojiButton.setImageBitmap(null);
		sendButton.setImageBitmap(null);
		attachmentButton.setImageBitmap(null);
		if (contactButton != null) contactButton.setImageBitmap(null);
		if (emojiHeaderButton != null) emojiHeaderButton.setImageBitmap(null);
		((ImageView) findViewById(R.id.img_emojiMms)).setImageBitmap(null);

		// Réinitialise l'icône Home / Up
		actionBar.setHomeAsUpIndicator(null);
		if (drawer.chatMenu.menuIcon != null) drawer.chatMenu.menuIcon.setImageBitmap(null);

		// Désenregistrer les récepteurs
		unregisterReceiver(smsStatusReceiver);
		unregisterReceiver(mmsReceiver);

		// Terminer le moniteur de statut MMS s'il existe
		if (statusHelper != null) statusHelper.stopMonitoring();

		// Nettoyer les images en mémoire
		if (messageAdapter != null)
			if (messageAdapter.holder != null)
				if (messageAdapter.holder.imageView != null) messageAdapter.holder.imageView.setImageBitmap(null);

		Runtime.getRuntime().gc();

		super.onDestroy();
	}

	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView l, View v, int position, long id)
	{
		if (!messageAdapter.selectionMode)
		{
			// Compter les clics successifs
			clickCount++;

			// Minuterie pour réinitialiser le nombre de clics
			Handler handler = new Handler();
			// The first click posts ResetScrollRunnable 500 ms later. A second click toggles the
			// header, action bar, ad and footer and sets clickCount back to 0.
			ResetScrollRunnable resetRunnable = new ResetScrollRunnable(this);

			// Un double clic affiche ou masque l'en-tête et le pied de page
			if (clickCount == 1) handler.postDelayed(resetRunnable, 500);
			else if (clickCount == 2)
			{
				// Réinitialiser le nombre de clics
				clickCount = 0;

				if (!headerHidden)
				{
					// Définir l'indicateur de masquer l'en-tête
					headerHidden = true;

					// Masquer la publicité
					if (toolbarHelper != null) toolbarHelper.hideAd();
					actionBar.hide();

					// Cacher le pied-de-page
					footerLayout.setVisibility(View.GONE);
				}
				else
				{
					// Définir l'indicateur pour afficher l'en-tête
					headerHidden = false;

					// Réafficher la publicité si elle est masquée
					if (toolbarHelper != null) toolbarHelper.reshowAd();
					actionBar.show();

					// Afficher à nouveau le pied-de-page, uniquement si nous pouvons envoyer des messages
					if (!specialAddress) footerLayout.setVisibility(View.VISIBLE);
				}
			}

			// Ignorer les séparateurs de date
			if (messageAdapter.getItemViewType(position) != 0)
			{
				// Afficher l'heure, et la date si le message n'est pas d'aujourd'hui
				if (DateUtils.isSameDay(new Date(System.currentTimeMillis()), new Date(((ScheduledMessage) messageAdapter.getVisibleMessages().get(position)).timestamp)))
					Toast.makeText(this, getString(R.string.today_at) + AppUtils.formatShortTime(((ScheduledMessage) messageAdapter.getVisibleMessages().get(position)).timestamp), Toast.LENGTH_SHORT).show();
				else Toast.makeText(this, AppUtils.formatDateLocalized(((ScheduledMessage) messageAdapter.getVisibleMessages().get(position)).timestamp) + getString(R.string.at) + AppUtils.formatShortTime(((ScheduledMessage) messageAdapter.getVisibleMessages().get(position)).timestamp), Toast.LENGTH_SHORT).show();

				// S'il s'agit d'un lien MMS non téléchargé
				if (messageAdapter.getItemViewType(position) == 7) messageAdapter.confirmDownload(position);

				// ID du message dans les logs
				AppUtils.logMessage("ID du message: " + ((ScheduledMessage) messageAdapter.getVisibleMessages().get(position)).title);
				AppUtils.logMessage("Num\u00e9ro du message: " + ((ScheduledMessage) messageAdapter.getVisibleMessages().get(position)).subject);
			}
		}
		else
		{
			// Cocher ou décocher la ligne
			try
			{
				// checkedStates was sized when the selection started. A null array or a position
				// past its end throws, and the catch restarts the selection with only this row
				// checked.
				if (!messageAdapter.checkedStates[position]) messageAdapter.checkedStates[position] = true;
				else messageAdapter.checkedStates[position] = false;
			}
			catch (Exception e)
			{
				clearSelection();
				selectMessage(position, v);
			}

			// Notifier le changement des données
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(@SuppressWarnings("rawtypes") AdapterView l, View v, int position, long id)
	{
		AppUtils.logMessage("onItemLongClick View: " + v.getClass().getName());

		// Afficher le menu du message, sauf pour les séparateurs de date ou en mode sélection
		if (!(messageAdapter.getItemViewType(position) == 0 || messageAdapter.selectionMode))
		{
			// Afficher le menu des actions
			messageAdapter.showMenu(position, v);

			// Ne pas exécuter les événements onItemClick
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Uniquement si le menu emoji n'est pas affiché
		if (attachMenu != null && attachMenu.popup != null)
			if (!attachMenu.popup.isShowing())
				switch (keyCode)
				{
				// Menu
				case KeyEvent.KEYCODE_MENU:

					// Basculer le menu latéral
					drawer.toggleMenu();

					// The Menu key toggles the side menu only while the emoji popup is closed;
					// otherwise it goes to super.
					return true;
				}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Afficher le contact ou le dialogue d'ajout de contact Android
		case android.R.id.home:

			// During selection, home leaves selection mode. Both contact intents use code 6, so
			// returning triggers the contact refresh in onActivityResult.
			if (!messageAdapter.selectionMode)
			{
				// Si le contact existe, alors il y a un identifiant de contact
				if (!contactId.equals(""))
				{
					// Afficher la fiche du contact
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
					intent.setData(contactUri);
					startActivityForResult(intent, 6);
				}
				else
				{
					// Ajouter un nouveau contact
					Intent intent = new Intent(Intent.ACTION_INSERT);
					intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, address); // Insérer l'adresse comme phone

					// Afficher l'écran Insertion de contact
					startActivityForResult(intent, 6);
				}
			}
			else clearSelection();
			break;

		// Bouton de thème
		case R.id.theme:

			showThemeDialog();
			break;

		// Bouton Copier
		case R.id.chat_copy:

			// Positions des messages sélectionnés
			List messageList = new ArrayList();

			// Ajouter chaque position cochée à la liste
			for (int count = 0; count < messageAdapter.checkedStates.length; count++)
				if (messageAdapter.checkedStates[count]) messageList.add(count);

			// Checked positions index ChatAdapter.messages, and the copied text is each message's
			// sender field. Several are joined by a blank line, so "a" and "b" give "a\n\nb".
			if (messageList.size() == 1)
			{
				// Copier le texte dans le presse-papiers
				messageAdapter.clipboard.setText(((ScheduledMessage) ChatAdapter.messages.get((Integer) messageList.get(0))).sender);

				// Quitter le mode sélection
				clearSelection();
			}
			else if (messageList.size() > 1)
			{
				// Contient les données du presse-papiers
				String copiedData = "";

				// Copier plus d'un élément
				for (int count = 0; count < messageList.size(); count++)
					if (count == 0) copiedData = copiedData + ((ScheduledMessage) ChatAdapter.messages.get((Integer) messageList.get(count))).sender;
					else copiedData = copiedData + "\n\n" + ((ScheduledMessage) ChatAdapter.messages.get((Integer) messageList.get(count))).sender;

				// Enregistrer des données en texte brut dans le presse-papiers
				messageAdapter.clipboard.setText(copiedData);

				// Quitter le mode sélection
				clearSelection();
			}
			else Toast.makeText(this, getString(R.string.no_message_selected), Toast.LENGTH_SHORT).show();
			break;

		// Bouton Supprimer
		case R.id.chat_remove:

			// Afficher un dialogue de confirmation
			if (AppUtils.ensureDefaultSmsApp(this))
			{
				// Compter les messages sélectionnés
				int checkedItems = 0;
				// Deleting requires the default SMS app. The title field of each checked message
				// is collected and handed to the listener run on confirm.
				for (int count = 0; count < messageAdapter.checkedStates.length; count++)
					if (messageAdapter.checkedStates[count]) checkedItems++;

				// Arrêter si aucun message n'a été sélectionné
				if (checkedItems > 0)
				{
					// Créer la liste des identifiants à supprimer
					List threadUris = new ArrayList();
					for (int count = 0; count < messageAdapter.checkedStates.length; count++)
						if (messageAdapter.checkedStates[count]) threadUris.add(((ScheduledMessage) messageAdapter.getVisibleMessages().get(count)).title);

					// Textes de la boîte de dialogue
					String removeTitle;
					String removeMessage;
					if (checkedItems == 1)
					{
						removeTitle = getString(R.string.remove_msg);
						removeMessage = getString(R.string.remove_the_msg);
					}
					else
					{
						removeTitle = getString(R.string.remove_msgs);
						removeMessage = getString(R.string.remove_multiple_msg, Integer.valueOf(checkedItems));
					}

					// Créer une boîte de dialogue de confirmation
					CustomDialogBuilder builder = new CustomDialogBuilder(this, R.drawable.ic_trash, removeTitle, removeMessage, messageAdapter.theme.red, (byte) 0);
					builder.setPositiveButton(getString(R.string.remove), new BubbleAnimationClickListener(this, threadUris)).setNegativeButton(getString(R.string.cancel), null);
					builder.showDialog();
				}
				else Toast.makeText(this, getString(R.string.no_message_selected), Toast.LENGTH_SHORT).show();
			}
			break;

		// Basculer entre le mode SMS et le mode MMS
		case R.id.sms_mms:

			// Returning to SMS is refused only when smsLimit is at most 100, the text is longer
			// than charLimit, and divideMessage needs more than smsLimit parts. With smsLimit 20
			// and charLimit 1260, a 1300-character text that splits into 21 parts stays in MMS. An
			// smsLimit above 100 skips the check.
			if (!MmsMode)
			{
				MmsMode = true;
				invalidateOptionsMenu();

				// Afficher la disposition en pied de page de MMS
				mmsFooterLayout.setVisibility(View.VISIBLE);

				// Afficher l'aperçu du sujet s'il n'est pas vide
				if (subjectPreview != null && subjectPreview.length() > 0) subjectPreview.setVisibility(View.VISIBLE);
			}
			else
			{
				// Texte du message
				String messageBody = getInputEdit(this).getText().toString();

				// Vérifier si le message dépasse les limites de SMS
				if (smsLimit <= 100 && messageBody.length() > charLimit)
				{
					// Vérifier s'il y a trop de segments
					if (SmsManager.getDefault().divideMessage(messageBody).size() > smsLimit)
					{
						// Informer l'utilisateur que le message est trop grand
						Toast.makeText(this, getString(R.string.msg_too_large), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Changer au mode SMS
						MmsMode = false;
						invalidateOptionsMenu();

						// Masquer la disposition en pied de page MMS
						mmsFooterLayout.setVisibility(View.GONE);
					}
				}
				else
				{
					// Changer au mode SMS
					MmsMode = false;
					invalidateOptionsMenu();

					// Masquer la disposition en pied de page MMS
					mmsFooterLayout.setVisibility(View.GONE);
				}

				// Masquer l'aperçu du sujet
				if (subjectPreview != null) subjectPreview.setVisibility(View.GONE);
			}
			break;
		}
		// super is called for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		// Indiquer que l'activité n'est pas en cours d'exécution
		resumed = false;

		// Arrêter le fond étoilé
		if (messageAdapter != null)
			if (messageAdapter.theme.green == ThemeColors.TRANSPARENT)
			{
				// Définir l'arrière-plan de la liste sur noir
				messageList.setBackgroundColor(Color.BLACK);

				// The starfield is taken down on every pause and rebuilt from onResume; meanwhile
				// the list is painted black.
				removeStarfield();
			}

		toolbarHelper.hideAd();

		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The selection menu comes first. Before created is set, the read-only test is made again
		// from address.
		menu.clear();
		if (messageAdapter != null && messageAdapter.selectionMode) getMenuInflater().inflate(R.menu.menu_chat_check, menu); // Menu de sélection
		else if (created)
		{
			if (!specialAddress)
			{
				if (!MmsMode) getMenuInflater().inflate(R.menu.menu_chat_sms, menu); // Menu SMS
				else getMenuInflater().inflate(R.menu.menu_chat_mms, menu); // Menu MMS
			}
			else getMenuInflater().inflate(R.menu.menu_chat, menu); // Menu principal
		}
		else
		{
			if (!AppUtils.containsLetter(address))
			{
				if (!MmsMode) getMenuInflater().inflate(R.menu.menu_chat_sms, menu); // Menu SMS
				else getMenuInflater().inflate(R.menu.menu_chat_mms, menu); // Menu MMS
			}
			else getMenuInflater().inflate(R.menu.menu_chat, menu); // Menu principal
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case 5:

			// Autorisation de stockage accordée (un résultat vide est une demande annulée : rien à faire)
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// Création d'un fichier de thèmes de chat
				if (!new File(WeezyService.getMessagingDir(), "theme.xml").exists()) ChatList.writeDefaultTheme();

				AppUtils.createNoMediaFolder();
			}
			else if (grantResults.length > 0) Toast.makeText(this, this.getString(R.string.PERMISSION_REQUEST_STORAGE), Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onRestart()
	{
		// Réafficher les messages
		messageAdapter.notifyDataSetChanged();

		messageList.post(new ChatSelectionRunnable(this));

		drawer.setIcons();

		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		AppUtils.logContext(this);

		// Changer le drapeau de resume
		resumed = true;

		// Conversation en cours
		WeezyService.currentAddress = threadId;

		toolbarHelper.onResume();

		// Ignorer pour un nouveau message
		if (!newMessage)
		{
			// Vérification des nouveaux messages MMS
			new Thread(new MmsComingRunnable(this)).start();
		}

		// Relancer le fond étoilé
		if (starfieldVisible)
			if (messageAdapter != null)
				if (messageAdapter.theme.green == ThemeColors.TRANSPARENT)
				{
					// Obtenir le temps de retard
					long delay = (toolbarHelper.adsEnabled) ? 1000 : 1;

					// The restart runs only when no starfield is attached and the theme is the
					// transparent one. The delay is 1000 ms when ads are enabled, otherwise 1 ms.
					findViewById(android.R.id.content).postDelayed(new ChatStarfieldRunnable(this), delay);
				}

		// Définir les limites de la longueur du texte
		smsLimit = AppDataStore.getInt("sms_limit", 20);
		charLimit = smsLimit * 63;

		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// Sauvegarder la position du scroll
		firstVisiblePosition = messageList.getFirstVisiblePosition();

		// Arrêter le défilement automatique
		if (messageAdapter != null)
			if (messageAdapter.holder != null)
				if (messageAdapter.holder.slider != null) messageAdapter.holder.slider.stopAutoCycle();

		// These icons are set again by drawer.setIcons in onRestart. The draft key "draft" +
		// threadId is the one onCreate reads back.
		drawer.clearIcons();

		// Sauvegarder le message brouillon
		AppDataStore.putString2("draft" + threadId, getInputEdit(this).getText().toString());

		super.onStop();
	}

	// Quitter le mode sélection
	public final void clearSelection()
	{
		// Leaving selection nulls views and checkedStates, so any code reading checkedStates must
		// first check selectionMode.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		updateHeader();
		invalidateOptionsMenu();
		messageAdapter.views = null;
		messageAdapter.selectionMode = false;
		messageAdapter.checkedStates = null;
		messageAdapter.notifyDataSetChanged();
	}

	// Entrer en mode sélection avec un message coché
	public final void selectMessage(int position, View view)
	{
		// Ne pas faire défiler automatiquement la liste
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		// Effacer l'icône de la barre de l'application
		actionBar.setHomeAsUpIndicator(null);
		invalidateOptionsMenu();

		// Créer un tableau de vues
		messageAdapter.views = new View[messageAdapter.getCount()];
		// Both arrays are sized from getCount at this moment. A row added later falls outside them
		// and is handled by the catch in onItemClick.
		messageAdapter.views[position] = view;

		// Créer le tableau des cases cochées
		messageAdapter.checkedStates = new boolean[messageAdapter.getCount()];
		messageAdapter.checkedStates[position] = true;
		messageAdapter.selectionMode = true;

		// Mettre à jour les données
		messageAdapter.notifyDataSetChanged();
	}

	// Envoyer un message MMS, ou renvoyer un MMS existant
	public final void sendMessage(ScheduledMessage mmsItem, int threadPosition)
	{
		// S'assure que cette application est définie comme l'application SMS par défaut
		if (AppUtils.ensureDefaultSmsApp(this))
		{
			int chatColor = messageAdapter.theme.red;

			// Remettre l'indicateur d'envoi à true
			sendEnabled = true;

			// Vérifier si l'APN est configuré et l'envoi par intent est désactivé
			if (!AppDataStore.getString("apn_mmsc", "").equals("") && !AppDataStore.getBoolean("mms_intent", false))
			{
				// A direct send needs a non-empty apn_mmsc and mms_intent off; in airplane mode
				// only a toast is shown.
				if (!isAirplaneModeOn(this))
				{
					// Renvoyer un MMS existant
					if (mmsItem != null)
					{
						// Ajouter une partie texte si nécessaire
						int bodyExtra = 0;
						// Part layout: when the text (held in sender) is not empty it takes index
						// 0 and the files follow, shifted by bodyExtra. For example, text plus two
						// files gives three parts [text, file0, file1], and two files alone give
						// [file0, file1].
						int sizeExtra = 0;
						if (!mmsItem.sender.equals(""))
						{
							sizeExtra = 1;
							bodyExtra = 1;
						}

						// Définir la taille du tableau en fonction des parties
						if (mmsItem.recipients != null && mmsItem.recipients.size() > 0) sizeExtra += mmsItem.recipients.size();

						// Créer un tableau d'objet MmsPart
						MmsPart[] mmsParts = new MmsPart[sizeExtra];

						// Ajouter le texte du message
						if (!mmsItem.sender.equals(""))
						{
							mmsParts[0] = new MmsPart();
							mmsParts[0].name = "MMS";
							mmsParts[0].contentType = "text/plain";

							try
							{
								mmsParts[0].data = mmsItem.sender.getBytes("UTF-8");
							}
							catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}

						// Ajouter des pièces jointes si elles ne sont pas nulles
						if (mmsItem.recipients != null && mmsItem.recipients.size() > 0)
							for (int count = 0; count < mmsItem.recipients.size(); count++)
							{
								String displayName = "";

								// Déterminer le nom de la pièce jointe
								String[] pathString = ((String) mmsItem.recipients.get(count)).split("/");
								String[] fileNameString = pathString[pathString.length - 1].split("\\.");
								// The display name is the segment before the last dot, so
								// "/x/holiday.photo.jpg" gives "photo" and a name with no dot is
								// kept whole. It is then cut to 19 characters.
								if (fileNameString.length >= 2) displayName = fileNameString[fileNameString.length - 2];
								else displayName = fileNameString[fileNameString.length - 1];

								// Limiter le nom à 19 caractères
								if (displayName.length() > 19) displayName = displayName.substring(0, 19);

								// Créer un nouvel objet de partie
								mmsParts[count + bodyExtra] = new MmsPart();
								mmsParts[count + bodyExtra].name = displayName;
								// recipients and attachments of the stored message are parallel
								// lists: the file path and its content type sit at the same index.
								mmsParts[count + bodyExtra].contentType = (String) mmsItem.attachments.get(count);
								mmsParts[count + bodyExtra].data = AppUtils.readFileBytes(((String) mmsItem.recipients.get(count)).replaceFirst("^file://", ""));
							}

						// Envoyer le MMS
						smsSender.sendMms(this, address, mmsParts, mmsItem.body, messageAdapter, mmsItem.timestamp, false);

						((ScheduledMessage) ChatAdapter.messages.get(threadPosition)).sent = false;
						messageAdapter.notifyDataSetChanged();
					}
					else
					{
						// Message texte sans pièce jointe
						if (clearSelectionInput().getText().toString().length() > 0 && attachments.size() == 0)
						{
							// Envoyer sans confirmer si désactivé
							if (!AppDataStore.getBoolean("conversation_confirm", false)) sendMmsMessage();
							else
							{
								// Confirmer avant d'envoyer le message MMS
								CustomDialogBuilder builder = new CustomDialogBuilder(this, R.drawable.ic_msg, getString(R.string.send_msg), null, messageAdapter.theme.red, (byte) 0);
								builder.setCancelable(false).setPositiveButton(getString(R.string.send), new ChatClickListener2(this)).setNegativeButton(getString(R.string.cancel), null);
								builder.showDialog();
							}
						}
						else if (attachments.size() > 0)
						{
							// Créer une boîte de dialogue et démarrer la compression
							ProgressDialog progDailog = new ProgressDialog(this);
							// Attachments go through the compressor with a progress dialog. Empty
							// text with no attachments sends nothing.
							new MmsCompressor(this, progDailog).start();
						}
					}
				}
				else Toast.makeText(this, getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
			}
			else
			{
				// Si l'envoi par intent est activé, l'utiliser
				if (AppDataStore.getBoolean("mms_intent", false)) MmsSmsSender.openSmsApp(this, address, clearSelectionInput().getText().toString(), subjectEdit.getText().toString(), attachments);
				else if (AppDataStore.getString("apn_mmsc", "").equals(""))
				{
					// APN non configuré
					Toast.makeText(this, getString(R.string.apn_unconfigured), Toast.LENGTH_LONG).show();

					// Ouvrir les réglages de l'APN
					Intent intent = new Intent(this, PrefActivity.class);
					intent.putExtra("prefPage", 4);
					intent.putExtra("apn_settings", true);
					startActivity(intent);
				}
			}
		}
	}

	// Charger un thème de discussion enregistré sous un nom
	public final ThemeColors loadChatTheme(String name)
	{
		// Value order, shared by every theme reader and writer: 0 actionBar, 1 background, 2
		// footer, 3–5 the "text" triple, 6–7 the "bubble" pair, 8 icon, 9 textSize, 10 emojiSize.
		// The first chat element with the given name wins. No match and an XML read error both end
		// in the saved default theme.
		int[] themeValues = new int[11];
		ThemeColors themeColors = new ThemeColors();

		try
		{
			NodeList chatEdits = ChatList.loadThemeDocument().getDocumentElement().getChildNodes();
			int chatEditsSize = chatEdits.getLength();
			for (int count = 0; count < chatEditsSize; count++)
				if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
				{
					Element chatEdit = (Element) chatEdits.item(count);

					// Construire les informations de thème s'il s'agit du même nom
					if (chatEdit.getNodeName().equals("chat") && chatEdit.getAttribute("name").equals(name))
					{
						String[] text = chatEdit.getAttribute("text").split(",");
						String[] bubble = chatEdit.getAttribute("bubble").split(",");

						// Each attribute must hold an integer. Colors are stored as signed ints,
						// so opaque black appears as "-16777216".
						themeValues[0] = Integer.parseInt(chatEdit.getAttribute("actionBar"));
						themeValues[1] = Integer.parseInt(chatEdit.getAttribute("background"));
						themeValues[2] = Integer.parseInt(chatEdit.getAttribute("footer"));
						themeValues[3] = Integer.parseInt(text[0]);
						themeValues[4] = Integer.parseInt(text[1]);
						themeValues[5] = Integer.parseInt(text[2]);
						themeValues[6] = Integer.parseInt(bubble[0]);
						themeValues[7] = Integer.parseInt(bubble[1]);
						themeValues[8] = Integer.parseInt(chatEdit.getAttribute("icon"));
						themeValues[9] = Integer.parseInt(chatEdit.getAttribute("textSize"));
						themeValues[10] = Integer.parseInt(chatEdit.getAttribute("emojiSize"));

						themeColors = new ThemeColors(1, themeValues);

						// Choisir la police appropriée
						String fontSpec = chatEdit.getAttribute("font");
						if (fontSpec != null && !fontSpec.equals("")) themeColors.palette = new FontSetting(fontSpec);

						return themeColors;
					}
				}
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Retourner le thème par défaut
		themeColors = loadDefaultTheme(this, false);
		return themeColors;
	}

	// Vérifie si un thème de ce nom existe déjà dans le fichier de thème
	public static boolean hasChatNamed(String id)
	{
		try
		{
			NodeList chatEdits = ChatList.loadThemeDocument().getDocumentElement().getChildNodes();
			int chatEditsSize = chatEdits.getLength();
			for (int count = 0; count < chatEditsSize; count++)
				if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
				{
					Element chatEdit = (Element) chatEdits.item(count);

					// A read error also returns false.
					if (chatEdit.getNodeName().equals("chat") && chatEdit.getAttribute("name").equals(id)) return true;
				}
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	// Supprimer un thème nommé du fichier XML
	public static void removeChatTheme(String name)
	{
		try
		{
			// The document is loaded, edited in memory and written back whole; nothing is written
			// if loading fails.
			Document themeDocument = ChatList.loadThemeDocument();
			NodeList chatEdits = themeDocument.getDocumentElement().getChildNodes();
			int chatEditsSize = chatEdits.getLength();

			for (int count = chatEditsSize - 1; count >= 0; count--)
				if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
				{
					Element chatEdit = (Element) chatEdits.item(count);
					if (chatEdit.getNodeName().equals("chat") && chatEdit.getAttribute("name").equals(name))
						chatEdit.getParentNode().removeChild(chatEdit);
				}

			// Enregistrer le document XML
			ChatList.writeThemeXml(themeDocument);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
	}

	// Supprimer le thème d'un thread du fichier XML
	public static void removeThreadEntry(String id)
	{
			try
			{
				Document themeDocument = ChatList.loadThemeDocument();
				NodeList chatEdits = themeDocument.getDocumentElement().getChildNodes();
				int chatEditsSize = chatEdits.getLength();

				for (int count = chatEditsSize - 1; count >= 0; count--)
					if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
					{
						Element chatEdit = (Element) chatEdits.item(count);
						if (chatEdit.getNodeName().equals("thread") && chatEdit.getAttribute("id").equals(id))
							chatEdit.getParentNode().removeChild(chatEdit);
					}

				// Enregistrer le document XML
				ChatList.writeThemeXml(themeDocument);
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
	}

	// Enregistrer le thème d'un thread
	public static void saveThreadToXml(int[] theme, String id, FontSetting fontSetting)
	{
			try
			{
				Document themeDocument = ChatList.loadThemeDocument();
				Element documentElement = themeDocument.getDocumentElement();
				NodeList chatEdits = documentElement.getChildNodes();
				int chatEditsSize = chatEdits.getLength();

				// Modifier l'entrée du thread s'il existe déjà
				if (chatEditsSize > 0)
				{
					// The first thread element with this id is updated in place and the loop
					// breaks. If the loop reaches the last child without a match, a new thread
					// element is appended. For example, children [chat, thread 5] saved with id 7
					// append thread 7, while saving with id 5 updates it.
					for (int count = 0; count < chatEditsSize; count++)
					{
						if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
						{
							Element chatEdit = (Element) chatEdits.item(count);

							// Si l'élément correspond au thread sélectionné
							if (chatEdit.getNodeName().equals("thread") && chatEdit.getAttribute("id").equals(id))
							{
								chatEdit.setAttribute("actionBar", String.valueOf(theme[0]));
								chatEdit.setAttribute("background", String.valueOf(theme[1]));
								chatEdit.setAttribute("footer", String.valueOf(theme[2]));
								chatEdit.setAttribute("text", String.valueOf(theme[3]) + "," + theme[4] + "," + theme[5]);
								chatEdit.setAttribute("bubble", String.valueOf(theme[6]) + "," + theme[7]);
								chatEdit.setAttribute("icon", String.valueOf(theme[8]));
								chatEdit.setAttribute("textSize", String.valueOf(theme[9]));
								chatEdit.setAttribute("emojiSize", String.valueOf(theme[10]));

								// Changer la police appropriée
								if (fontSetting != null) chatEdit.setAttribute("font", fontSetting.spec);
								else
								{
									// Effacer la police personnalisée
									String fontSpec = chatEdit.getAttribute("font");
									if (fontSpec != null && !fontSpec.equals("")) chatEdit.setAttribute("font", "");
								}
								AppUtils.logMessage("THREAD TROUVE");
								break;
							}
						}

						// Créer le thread si aucun thread correspondant n'a été trouvé
						if (count == chatEditsSize - 1)
						{
							AppUtils.logMessage("NOUVEAU THREAD");
							Element thread = themeDocument.createElement("thread");
							thread.setAttribute("id", id);
							thread.setAttribute("actionBar", String.valueOf(theme[0]));
							thread.setAttribute("background", String.valueOf(theme[1]));
							thread.setAttribute("footer", String.valueOf(theme[2]));
							thread.setAttribute("text", String.valueOf(theme[3]) + "," + theme[4] + "," + theme[5]);
							thread.setAttribute("bubble", String.valueOf(theme[6]) + "," + theme[7]);
							thread.setAttribute("icon", String.valueOf(theme[8]));
							thread.setAttribute("textSize", String.valueOf(theme[9]));
							thread.setAttribute("emojiSize", String.valueOf(theme[10]));
							if (fontSetting != null) thread.setAttribute("font", fontSetting.spec);
							else
							{
								String fontSpec = thread.getAttribute("font");
								if (fontSpec != null && !fontSpec.equals("")) thread.setAttribute("font", "");
							}
							documentElement.appendChild(thread);
						}
					}
				}
				else
				{
					AppUtils.logMessage("NOUVEAU THREAD");

					// Crée un thread s'il n'y a encore aucun thread enregistré
					Element thread = themeDocument.createElement("thread");
					thread.setAttribute("id", id);
					thread.setAttribute("actionBar", String.valueOf(theme[0]));
					thread.setAttribute("background", String.valueOf(theme[1]));
					thread.setAttribute("footer", String.valueOf(theme[2]));
					thread.setAttribute("text", String.valueOf(theme[3]) + "," + theme[4] + "," + theme[5]);
					thread.setAttribute("bubble", String.valueOf(theme[6]) + "," + theme[7]);
					thread.setAttribute("icon", String.valueOf(theme[8]));
					thread.setAttribute("textSize", String.valueOf(theme[9]));
					thread.setAttribute("emojiSize", String.valueOf(theme[10]));
					if (fontSetting != null) thread.setAttribute("font", fontSetting.spec);
					else
					{
						String fontSpec = thread.getAttribute("font");
						if (fontSpec != null && !fontSpec.equals("")) thread.setAttribute("font", "");
					}
					documentElement.appendChild(thread);
				}

				// Enregistrer le document XML
				ChatList.writeThemeXml(themeDocument);
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
	}

	// Enregistrer un thème nommé dans le fichier de thème XML
	public static void saveChatTheme(String id, int[] theme, FontSetting fontSetting)
	{
			try
			{
				Document themeDocument = ChatList.loadThemeDocument();
				Element documentElement = themeDocument.getDocumentElement();

				// Initialiser l'élément chat et transmettre les données
				Element thread = themeDocument.createElement("chat");
				// Every call appends a new chat element; no check for an existing name is made
				// here.
				thread.setAttribute("name", id);
				thread.setAttribute("actionBar", String.valueOf(theme[0]));
				thread.setAttribute("background", String.valueOf(theme[1]));
				thread.setAttribute("footer", String.valueOf(theme[2]));
				thread.setAttribute("text", String.valueOf(theme[3]) + "," + String.valueOf(theme[4]) + "," + String.valueOf(theme[5]));
				thread.setAttribute("bubble", String.valueOf(theme[6]) + "," + String.valueOf(theme[7]));
				thread.setAttribute("icon", String.valueOf(theme[8]));
				thread.setAttribute("textSize", String.valueOf(theme[9]));
				thread.setAttribute("emojiSize", String.valueOf(theme[10]));

				// Ajouter la police personnalisée
				if (fontSetting != null) thread.setAttribute("font", fontSetting.spec);
				documentElement.appendChild(thread);

				// Enregistrer le fichier XML
				ChatList.writeThemeXml(themeDocument);
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (TransformerException e)
			{
				e.printStackTrace();
			}
	}

	private static ArrayList getChatNames()
	{
		// Names come in document order; showThemeDialog lists them from index 4 on.
		ArrayList<String> names = new ArrayList();

		// Lister les noms des thèmes enregistrés
		try
		{
			NodeList chatEdits = ChatList.loadThemeDocument().getDocumentElement().getChildNodes();
			int chatEditsSize = chatEdits.getLength();
			for (int count = 0; count < chatEditsSize; count++)
				if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
				{
					Element chatEdit = (Element) chatEdits.item(count);
					if (chatEdit.getNodeName().equals("chat")) names.add(chatEdit.getAttribute("name"));
				}
			return names;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return names;
	}

	// Couleur de barre d'action de chaque conversation de la liste
	public static List loadActionBarColors(Context context)
	{
		// The result is parallel to ChatList.conversations. It is empty when theme.xml is missing or
		// storage permission is not granted.
		List colors = new ArrayList();
		if (new File(WeezyService.getMessagingDir(), "theme.xml").exists() && AppUtils.isPermissionGranted(context, 5))
		{
			try
			{
				NodeList chatEdits = ChatList.loadThemeDocument().getDocumentElement().getChildNodes();
				int chatEditsSize = chatEdits.getLength();
				// The default color is loaded lazily, with 0 meaning not loaded yet.
				// loadDefaultTheme(context, true) returns null when no theme was saved, and
				// ChatList.accentColor is used then.
				int defaultColor = 0;
				for (int index = 0; index < ChatList.conversations.size(); index++)
				{
					boolean found = false;
					for (int count = 0; count < chatEditsSize; count++)
						if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
						{
							Element chatEdit = (Element) chatEdits.item(count);
							if (chatEdit.getNodeName().equals("thread") && chatEdit.getAttribute("id").equals(((SmsItem) ChatList.conversations.get(index)).text))
							{
								colors.add(new ChatGroupItem(((SmsItem) ChatList.conversations.get(index)).text, Integer.parseInt(chatEdit.getAttribute("actionBar"))));
								found = true;
								break;
							}
						}

					// Utiliser la couleur par défaut si le thread n'a pas de thème
					if (!found)
					{
						if (defaultColor == 0)
						{
							ThemeColors themeColors = loadDefaultTheme(context, true);
							if (themeColors != null) defaultColor = themeColors.red;
							else defaultColor = ChatList.accentColor;
						}
						colors.add(new ChatGroupItem(((SmsItem) ChatList.conversations.get(index)).text, defaultColor));
					}
				}
				return colors;
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return colors;
	}

	// FONCTIONS ACCESSIBLES A PARTIR D'AUTRES CLASSES
	public static void setAssortedResultOf(Chat chatActivity)
	{
		chatActivity.setAssortedResult();
	}

	private void setAssortedResult()
	{
		// RESULT_OK is set only when assorted_colors is on, and the caller receives it when this
		// activity finishes.
		if (AppDataStore.getBoolean("assorted_colors", false)) setResult(RESULT_OK);
	}

	// Appliquer un thème à tous les threads et l'enregistrer comme thème par défaut
	public static void updateAllThemes(Context context, int[] theme, FontSetting fontSetting)
	{
		// Marqueur d'arrière-plan du thème
		AppUtils.logMessage("isThemeWallpaper: " + isWallpaperTheme(theme));
		String background = String.valueOf(theme[1]);
		// Wallpaper themes are written to every thread with background "2". onCreate reads a
		// background of 2 as the shared wallpaper_chat_all.jpg rather than a per-thread file.
		if (isWallpaperTheme(theme)) background = "2";

		// Modifier chaque thread dans le fichier XML du thème
		try
		{
			Document themeDocument = ChatList.loadThemeDocument();
			NodeList chatEdits = themeDocument.getDocumentElement().getChildNodes();
			int chatEditsSize = chatEdits.getLength();
			for (int count = 0; count < chatEditsSize; count++)
				if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
				{
					Element chatEdit = (Element) chatEdits.item(count);
					if (chatEdit.getNodeName().equals("thread"))
					{
						chatEdit.setAttribute("actionBar", String.valueOf(theme[0]));
						chatEdit.setAttribute("background", background);
						chatEdit.setAttribute("footer", String.valueOf(theme[2]));
						chatEdit.setAttribute("text", String.valueOf(theme[3]) + "," + theme[4] + "," + theme[5]);
						chatEdit.setAttribute("bubble", String.valueOf(theme[6]) + "," + theme[7]);
						chatEdit.setAttribute("icon", String.valueOf(theme[8]));
						chatEdit.setAttribute("textSize", String.valueOf(theme[9]));
						chatEdit.setAttribute("emojiSize", String.valueOf(theme[10]));

						// Conserver une police particulière
						if (fontSetting != null) chatEdit.setAttribute("font", fontSetting.spec);
						else
						{
							// Effacer la police personnalisée
							String fontSpec = chatEdit.getAttribute("font");
							if (fontSpec != null && !fontSpec.equals("")) chatEdit.setAttribute("font", "");
						}
					}
				}

			// Enregistrer le document XML
			ChatList.writeThemeXml(themeDocument);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}

		// Enregistrer les préférences
		PreferenceListStore preferenceHelper = new PreferenceListStore(context);
		ArrayList<Integer> themePreferences = new ArrayList<Integer>();
		for (int count = 0; count < theme.length; count++)
			themePreferences.add(theme[count]);
		// All 11 values are stored as "chat_theme" in the same order; loadDefaultTheme reads them
		// back by index.
		preferenceHelper.putIntList("chat_theme", themePreferences);

		// Enregistrer la police dans les préférences
		if (fontSetting != null) AppDataStore.putString2("chat_font", fontSetting.spec);
		else AppDataStore.putString2("chat_font", "");

		// Débogage des couleurs sélectionnées
		for (int count : theme)
			AppUtils.logMessage("theme: " + count);

		Iterator iterator = themePreferences.iterator();
		while (iterator.hasNext())
			AppUtils.logMessage("prefTheme: " + ((Integer) iterator.next()).intValue());

		// Enregistrer le fond d'écran ou l'effacer
		if (isWallpaperTheme(theme))
		{
			Handler saveHandler = new Handler();
			// The wallpaper is saved 1000 ms later through a Handler, which needs a Looper on the
			// calling thread. Otherwise chat_wallpaper is cleared, so the onCreate fallback
			// decodes an empty value.
			saveHandler.postDelayed(new WallpaperSaveRunnable(), 1000);
		}
		else AppDataStore.putString2("chat_wallpaper", "");

		// Afficher le fond d'écran dans les journaux
		AppUtils.logMessage("chat_wallpaper: " + AppDataStore.getString("chat_wallpaper", "NULL"));
	}

	// Afficher la boîte de dialogue d'ajout de pièce jointe
	public static void showAttachmentMenu(Chat chatActivity)
	{
		// Uniquement si l'autorisation de stockage est accordée
		if (AppUtils.hasPermission(chatActivity, 5))
		{
			// Définir l'adaptateur de grille de photo s'il n'est pas déjà défini
			if (chatActivity.attachmentAdapter == null)
			{
				chatActivity.attachmentAdapter = new PhotoGridAdapter(chatActivity);
				chatActivity.photoGrid.setAdapter(chatActivity.attachmentAdapter);
			}

			// Limiter à 5 pièces jointes
			if (chatActivity.attachmentAdapter.items.size() < 5)
			{
				// Types de pièces jointes
				final String[] attachmentOptions = new String[] { chatActivity.getString(R.string.add_picture), chatActivity.getString(R.string.take_photo), chatActivity.getString(R.string.add_video), chatActivity.getString(R.string.add_audio) };

				// Demander le type à ajouter
				CustomDialogBuilder builder = new CustomDialogBuilder(chatActivity, R.drawable.ic_attachment, chatActivity.getString(R.string.add_attachment), null, chatActivity.messageAdapter.theme.red, (byte) 0);
				builder.setListItems(attachmentOptions, new AttachmentMenuListener(chatActivity));

				// Afficher la boîte de dialogue
				builder.showDialog();
			}
			else Toast.makeText(chatActivity, chatActivity.getString(R.string.maximum_reached), Toast.LENGTH_SHORT).show();
		}
	}

	// Définir la couleur d'arrière-plan de l'aperçu
	public static void setPreviewBackground(Chat chatActivity, int color)
	{
		if (chatActivity.previewLayout != null) chatActivity.previewLayout.setBackgroundColor(color);
	}

	// Envoyer un MMS composé des parties données
	public static void sendMmsParts(Chat chatActivity, MmsPart[] mmsParts)
	{
		// Réinitialiser la taille restante du MMS
		chatActivity.sizeLimit = Integer.parseInt(AppDataStore.getString("size_mms", "614400"));
		if (!isAirplaneModeOn(chatActivity))
		{
			// addSentMessage must run before the fields are cleared below, because it reads the
			// input text, the subject and the attachments list.
			chatActivity.addSentMessage(true);
			chatActivity.smsSender.sendMms(chatActivity, chatActivity.address, mmsParts, chatActivity.subjectEdit.getText().toString(), chatActivity.messageAdapter, 0L, false);
		}
		else
		{
			chatActivity.addSentMessage(false);
			AppDataStore.addPendingMessage(chatActivity, System.currentTimeMillis(), chatActivity.address, "", chatActivity.subjectEdit.getText().toString(), mmsParts, "MMS");
			Toast.makeText(chatActivity, chatActivity.getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
		}

		// Vider les pièces jointes et les champs de saisie
		chatActivity.attachmentAdapter.items.clear();
		chatActivity.attachments.clear();
		chatActivity.attachmentAdapter.notifyDataSetChanged();
		chatActivity.photoGrid.setVisibility(View.GONE);
		chatActivity.clearSelectionInput().getText().clear();
		chatActivity.subjectEdit.getText().clear();
		// The draft is saved from the input already cleared above, so it is empty.
		AppDataStore.putString2("draft" + chatActivity.threadId, chatActivity.clearSelectionInput().getText().toString());
	}

	// Mettre à jour le titre de la discussion
	public static void setChatTitle(Chat chatActivity, String mContactName, String mAddress)
	{
			chatActivity.updateTitle(mContactName, mAddress);
	}

	// Mettre à jour le titre et le sous-titre
	private void updateTitle(String mContactName, String mAddress)
	{
		// The subtitle is left as it was when the name equals the address or the option is off.
		setTitle(mContactName);
		actionBar.setTitle(mContactName);

		// Définir le sous-titre, si le titre n'est pas le même et que l'option est activée
		if (AppDataStore.getBoolean("conversation_show_number", true))
			if (!mContactName.equals(mAddress)) actionBar.setSubtitle(mAddress);
	}

	// Mettre à jour l'icône du contact dans la barre d'action
	private void updateHeader()
	{
		// contactId picks the contact icon or the add-contact icon; a photo, when present, is
		// loaded asynchronously over it.
		if (!contactId.equals("")) actionBar.setHomeAsUpIndicator(R.drawable.ic_contact);
		else actionBar.setHomeAsUpIndicator(R.drawable.ic_add_contact);

		if (!photoUri.equals(""))
		{
			// Charger la photo du contact en arrière-plan
			new ActionBarIconLoader(this, actionBar).execute(photoUri);
		}
	}

	public static void setHeaderColor(Chat chatActivity, int color)
	{
		chatActivity.applyBackgroundColor(color);
	}

	private void applyBackgroundColor(int color)
	{
		// Couleur des boutons de destinataires
		if (recipientButtons != null) recipientButtons.setBackgroundColor(color);

		// Couleur de l'en-tête
		if (headerLayout != null) headerLayout.setBackgroundColor(color);
	}

	// Charger les sons
	public static void loadSounds(Context context)
	{
		// prefs is filled here when still null, so this can be called before anything else set it.
		if (AppDataStore.prefs == null) AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Charger les sons s'ils sont activés
		if (AppDataStore.getBoolean("ringtone_conversation", true))
		{
			// SoundPool.load returns a non-zero id.
			if (bubbleSoundId == 0) bubbleSoundId = WeezyService.getSoundPool().load(context, R.raw.snd_bubble1, 1);
			if (sentSoundId == 0) sentSoundId = WeezyService.getSoundPool().load(context, R.raw.snd_bubble2, 1);
			if (failSoundId == 0) failSoundId = WeezyService.getSoundPool().load(context, R.raw.snd_fail, 1);
		}
		else
		{
			// Réinitialiser les sons
			bubbleSoundId = 0;
			sentSoundId = 0;
			failSoundId = 0;

			// Enlever l'écouteur
			WeezyService.getSoundPool().setOnLoadCompleteListener(null);
		}
	}

	// Jouer un son
	public static void playBubbleSound(Context context, int soundId)
	{
		if (AppDataStore.prefs == null) AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Jouer le son s'il est activé
		if (AppDataStore.getBoolean("ringtone_conversation", true))
		{
			// Volume relatif de la sonnerie
			float curVolume = (float) WeezyService.getAudioManager(context).getStreamVolume(AudioManager.STREAM_RING);
			// The volume is the ring stream's share of its maximum, so 5 of 7 gives about 0.71 on
			// both channels.
			float maxVolume = (float) WeezyService.getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_RING);
			float leftVolume = curVolume / maxVolume;
			float rightVolume = curVolume / maxVolume;

			// soundId 0 plays the bubble sound, 1 the sent sound and 2 the failure sound.
			switch (soundId)
			{
			case 0:

				// The listener is set before loading so it is in place when the load completes.
				if (bubbleSoundId == 0)
				{
					// Jouer le son après le chargement
					WeezyService.getSoundPool().setOnLoadCompleteListener(new SendSoundLoadListener(leftVolume));

					loadSounds(context);
				}
				else
				{
					WeezyService.getSoundPool().play(bubbleSoundId, leftVolume, rightVolume, 1, 0, 1.0f);
				}
				break;

			case 1:

				if (sentSoundId == 0)
				{
					// Jouer le son après le chargement
					WeezyService.getSoundPool().setOnLoadCompleteListener(new ReceiveSoundLoadListener(leftVolume));

					loadSounds(context);
				}
				else
				{
					WeezyService.getSoundPool().play(sentSoundId, leftVolume, rightVolume, 1, 0, 1.0f);
				}
				break;

			// Échec de l'envoi
			case 2:

				if (failSoundId == 0)
				{
					// Jouer le son après le chargement
					WeezyService.getSoundPool().setOnLoadCompleteListener(new AlertSoundLoadListener(leftVolume));

					loadSounds(context);
				}
				else
				{
					WeezyService.getSoundPool().play(failSoundId, leftVolume, rightVolume, 1, 0, 1.0f);
				}
				break;
			}
		}
	}

	public static void postDelayedByIndex(Context context, int index, boolean multiRecipients, String address)
	{
		// Attendre que le message soit enregistré
		Handler resolvedHandler = new Handler();
		// The Handler posts on the calling thread's Looper, 500 ms later.
		resolvedHandler.postDelayed(new ReceivedSmsIdResolver(multiRecipients, address, context, index), 500);
	}

	// Afficher un message modifié par un récepteur dans la conversation ouverte
	public static void updateMessage(Context context, int index, boolean scroll, ListView listView)
	{
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		if (scroll) listView.setSelection(index);
	}

	// Afficher un message reçu dans la conversation ouverte, puis chercher son id
	public static void showNewMessage(Context context, long timestamp, boolean latestThread, ListView listView, boolean current)
	{
		ChatAdapter adapter = (ChatAdapter) listView.getAdapter();
		adapter.animateReceive = true;
		adapter.notifyDataSetChanged();
		playBubbleSound(context, 1);
		postDelayedByTime(context, timestamp, latestThread, ChatAdapter.threadId, current);
	}

	public static void postDelayedByTime(Context context, long timestamp, boolean deliveryReport, String address, boolean showNotification)
	{
		// Attendre que le message soit enregistré
		Handler resolvedHandler = new Handler();
		resolvedHandler.postDelayed(new IncomingSmsResolver(deliveryReport, address, context, showNotification, timestamp), 500);
	}

	// Ajouter le message envoyé à la liste et animer le bouton d'envoi
	private void addSentMessage(boolean sending)
	{
		long currentTime = System.currentTimeMillis();

		// Ajouter un séparateur de date si nécessaire
		if (ChatAdapter.messages.size() > 0)
		{
			// A date separator of type 0 with empty fields is added when the list is empty or its
			// last message is from another day.
			if (!DateUtils.isSameDay(new Date(currentTime), new Date(((ScheduledMessage) ChatAdapter.messages.get(ChatAdapter.messages.size() - 1)).timestamp)))
				ChatAdapter.messages.add(new ScheduledMessage("", "", currentTime, 0, "", "", null, null, true, true, true, -1));
		}
		else if (ChatAdapter.messages.size() == 0) ChatAdapter.messages.add(new ScheduledMessage("", "", currentTime, 0, "", "", null, null, true, true, true, -1));

		// Animer le bouton d'envoi
		TranslateAnimation animation = new TranslateAnimation(0.0f, WeezyService.getScreenWidth(this), 0.0f, -WeezyService.getScreenWidth(this));
		animation.setStartOffset(0);
		animation.setFillAfter(true);
		animation.setDuration(500);
		sendButton.startAnimation(animation);
		animation.setAnimationListener(new SlideAnimationListener(this));

		// Identifiant temporaire du message
		messageCount--;
		// Temporary ids count down from -1, so every message sent in this process gets a distinct
		// negative id. sendMessageOf reads messageCount right after this call to pass the same id
		// to sendSms, so that order must stay. Message types here are 4 for a text MMS, 6 for an
		// MMS with attachments and 2 for an SMS.
		if (MmsMode)
		{
			ArrayList paths = null;
			ArrayList contentTypes = null;
			int messageType = 4;
			if (attachments.size() > 0)
			{
				paths = new ArrayList();
				contentTypes = new ArrayList();
				messageType = 6;
				for (int count = 0; count < attachments.size(); count++)
				{
					paths.add(((String[]) attachments.get(count))[0]);
					contentTypes.add(((String[]) attachments.get(count))[1]);
				}
				Iterator iterator = contentTypes.iterator();
				while (iterator.hasNext())
					AppUtils.logMessage("contentType: " + (String) iterator.next());
			}
			boolean notSending = !sending;
			ChatAdapter.messages.add(new ScheduledMessage(String.valueOf(messageCount), AppDataStore.getString("numero", ""), currentTime, messageType, clearSelectionInput().getText().toString(), subjectEdit.getText().toString(), paths, contentTypes, notSending, true, sending, -1));
		}
		else ChatAdapter.messages.add(new ScheduledMessage(String.valueOf(messageCount), AppDataStore.getString("numero", ""), currentTime, 2, clearSelectionInput().getText().toString(), "", null, null, false, true, true, -1));
		messageAdapter.animateSend = true;
		messageAdapter.notifyDataSetChanged();
	}

	// Envoyer le message saisi
	public static void sendMessageOf(Chat chatActivity)
	{
		// Masquer l'en-tête des destinataires d'un nouveau message
		if (chatActivity.newMessage)
		{
			chatActivity.headerLayout.setVisibility(View.GONE);
			chatActivity.recipientButtons.setVisibility(View.GONE);
			String subtitle = chatActivity.address;
			// For example, "123;" splits into one part and ends with ';', giving the subtitle
			// "123". "123;456" is kept whole.
			if (chatActivity.address.split(";").length == 1 && chatActivity.address.substring(chatActivity.address.length() - 1, chatActivity.address.length()).equals(";"))
				subtitle = chatActivity.address.substring(0, chatActivity.address.length() - 1);
			chatActivity.updateTitle(String.valueOf(chatActivity.getTitle()), subtitle);
		}
		if (!chatActivity.MmsMode)
		{
			chatActivity.addSentMessage(true);
			// The message is added to the list first, then sent with the same temporary id, then
			// the fields are cleared; reordering would send or show an empty text.
			chatActivity.smsSender.sendSmsWithReturn(chatActivity.address, chatActivity.clearSelectionInput().getText().toString(), String.valueOf(messageCount), 0L);
			chatActivity.clearSelectionInput().getText().clear();
			chatActivity.subjectEdit.getText().clear();
			AppDataStore.putString2("draft" + chatActivity.threadId, "");

			// Quitter l'activité après l'envoi si demandé
			if (chatActivity.exitOnSent) new Handler().postDelayed(new ActivityFinisher(chatActivity), 1000);
		}
		else chatActivity.sendMessage(null, 0);
	}

	public static void setMmsMode(Chat chatActivity, boolean mmsMode)
	{
		chatActivity.MmsMode = mmsMode;
	}

	public static boolean isMmsMode(Chat chatActivity)
	{
		return chatActivity.MmsMode;
	}

	public static EditText getInputEdit(Chat chatActivity)
	{
		return chatActivity.clearSelectionInput();
	}

	// Champ de saisie selon que les emojis sont activés ou non
	private EditText clearSelectionInput()
	{
		return (!noEmojiMode) ? emojiEdit : chatEdit;
	}

	// Obtenir le thème de discussion par défaut enregistré dans les préférences
	private static ThemeColors loadDefaultTheme(Context context, boolean returnNull)
	{
		PreferenceListStore preferenceHelper = new PreferenceListStore(context);
		int[] themeValues = new int[11];
		List preferences = new ArrayList();

		// Obtenir une liste de préférences
		preferences = preferenceHelper.getIntList("chat_theme");

		// A non-empty chat_theme list is read as the 11 theme values. With returnNull true, a
		// missing list gives null so the caller can choose its own fallback.
		if (preferences.size() > 0)
			for (int count = 0; count < themeValues.length; count++)
				themeValues[count] = (Integer) preferences.get(count);
		else if (returnNull) return null;
		else
		{
			// Couleurs initiales du thème
			themeValues[0] = Main.accentBlue; // Barre d'action
			themeValues[1] = Main.whiteColor; // Arrière-plan
			themeValues[2] = Main.dividerLight; // Pied de page
			themeValues[3] = Main.textMuted; // Texte
			themeValues[4] = Main.textMuted; // Modifier le texte
			themeValues[5] = Color.BLACK; // Ombre de texte
			themeValues[6] = Main.surfaceLight; // Bulle I
			themeValues[7] = Main.dividerLight; // Bulle II
			themeValues[8] = Main.textMuted; // Icônes
			themeValues[9] = 16; // Taille du texte
			themeValues[10] = 24; // Taille du texte emoji
		}

		ThemeColors themeColors = new ThemeColors(1, themeValues);

		// Récupérer la police personnalisée
		String fontSpec = AppDataStore.getString("chat_font", "");
		if (!fontSpec.equals("")) themeColors.palette = new FontSetting(fontSpec);

		return themeColors;
	}

	// Vérifier si le mode avion est activé
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isAirplaneModeOn(Context context)
	{
		// The airplane setting moved from Settings.System to Settings.Global in API 17.
		if (Build.VERSION.SDK_INT < 17)
		{
			return (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0) ? false : true;
		}
		else
		{
			return (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0) ? false : true;
		}
	}

	// Déterminer si le numéro est déjà dans la liste des destinataires
	public static boolean isDuplicateRecipient(Context context, String mAddress, List mRecipients)
	{
		// Numbers must match exactly, so "123 456" and "123456" differ. A duplicate shows a toast
		// here.
		for (int count = 0; count < mRecipients.size(); count++)
			if (((String[]) mRecipients.get(count))[0].equals(mAddress))
			{
				Toast.makeText(context, context.getString(R.string.duplicate_recipient), Toast.LENGTH_SHORT).show();
				return true;
			}
		return false;
	}

	// Le thème utilise-t-il un fond d'écran
	public static boolean isWallpaperTheme(int[] theme)
	{
		// A background value of 1 or 2 marks a wallpaper theme; 2 is the value written when one
		// wallpaper is applied to all threads.
		return theme[1] == 1 || theme[1] == 2;
	}

	public static void applyFontTo(Chat chatActivity)
	{
		chatActivity.applyFont();
	}

	private void applyFont()
	{
		// Appliquer la police du thème aux champs de saisie
		if (messageAdapter.theme.palette != null)
		{
			// The font is applied only when the theme has a palette and edit_text_font is on.
			if (AppDataStore.getBoolean("edit_text_font", true))
			{
				clearSelectionInput().setTypeface(messageAdapter.theme.palette.typeface, messageAdapter.theme.palette.style);
				subjectEdit.setTypeface(messageAdapter.theme.palette.typeface, messageAdapter.theme.palette.style);
			}
		}
	}

	public static void sendMmsOf(Chat chatActivity)
	{
		chatActivity.sendMmsMessage();
	}

	// Envoyer le texte saisi sous forme de MMS
	private void sendMmsMessage()
	{
		// The single text/plain part is UTF-8. In airplane mode it is stored as unsent and shown
		// as not sending.
		MmsPart[] mmsParts = { new MmsPart() };
		mmsParts[0].name = "MMS";
		mmsParts[0].contentType = "text/plain";
		try
		{
			mmsParts[0].data = clearSelectionInput().getText().toString().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		if (!isAirplaneModeOn(this))
		{
			addSentMessage(true);
			smsSender.sendMms(this, address, mmsParts, subjectEdit.getText().toString(), messageAdapter, 0L, false);
		}
		else
		{
			addSentMessage(false);
			AppDataStore.addPendingMessage(this, System.currentTimeMillis(), address, "", subjectEdit.getText().toString(), mmsParts, "MMS");
			Toast.makeText(this, getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
		}
		clearSelectionInput().getText().clear();
		subjectEdit.getText().clear();
		AppDataStore.putString2("draft" + threadId, clearSelectionInput().getText().toString());
	}

	public static boolean isSendEnabled(Chat chatActivity)
	{
		return chatActivity.sendEnabled;
	}

	// Afficher un dialogue sur la configuration de l'APN
	public static void showMmsSettingsDialog(Chat chatActivity)
	{
		if (AppDataStore.getString("apn_mmsc", "").equals(""))
		{
			String needsApn = chatActivity.getString(R.string.config_apn_now) + "\n\n";

			// Informations selon la version d'Android
			if (Build.VERSION.SDK_INT >= 21) needsApn += chatActivity.getString(R.string.info_mms_lollipop);
			else needsApn += chatActivity.getString(R.string.info_mms);

			// Proposer de configurer l'APN
			CustomDialogBuilder builder = new CustomDialogBuilder(chatActivity, android.R.drawable.ic_dialog_alert, chatActivity.getString(R.string.apn_settings), needsApn, chatActivity.messageAdapter.theme.red, (byte) 0);
			builder.setCancelable(false).setPositiveButton(chatActivity.getString(R.string.configure), new ApnSettingsClickListener(chatActivity)).setNegativeButton(chatActivity.getString(R.string.later), null);
			builder.showDialog();
		}
		else
		{
			String needsApn = "";

			// Informations selon la version d'Android
			if (Build.VERSION.SDK_INT >= 21) needsApn = chatActivity.getString(R.string.info_mms_lollipop);
			else needsApn = chatActivity.getString(R.string.info_mms);
			CustomDialogBuilder builder = new CustomDialogBuilder(chatActivity, android.R.drawable.ic_dialog_info, "MMS", needsApn, chatActivity.messageAdapter.theme.red, (byte) 0);
			builder.setCancelable(false).setPositiveButton(chatActivity.getString(R.string.ok), null);
			builder.showDialog();
		}
	}

	public static void setStarfieldVisible(Chat chatActivity, boolean visible)
	{
		chatActivity.starfieldVisible = false;
	}

	public static boolean isStarfieldVisible(Chat chatActivity)
	{
		return chatActivity.starfieldVisible;
	}

	public static void setIconColors(Chat chatActivity, int color)
	{
		chatActivity.applyIconColors(color);
	}

	private void applyIconColors(int color)
	{
		// Colorer les icônes d'envoi, d'emoji et de pièce jointe
		sendButton.setImageBitmap(AppUtils.loadTintedBitmap(this, sendIconId, color));
		emojiButton.setImageBitmap(AppUtils.loadTintedBitmap(this, emojiIconId, color));
		attachmentButton.setImageBitmap(AppUtils.loadTintedBitmap(this, attachIconId, color));

		// Icône d'ajout de contact selon la taille choisie
		if (contactButton != null)
			if (AppDataStore.getBoolean("conversation_big", false)) contactButton.setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_add_contact_big, color));
			else contactButton.setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_add_contact, color));
	}

	public static void setPendingSend(Chat chatActivity, boolean pending)
	{
		chatActivity.pendingSend = pending;
	}

	public static boolean isPendingSend(Chat chatActivity)
	{
		return chatActivity.pendingSend;
	}

	public static void setSendEnabled(Chat chatActivity, boolean sendEnabled)
	{
		chatActivity.sendEnabled = false;
	}

	public static void hideStarfield(Chat chatActivity)
	{
		chatActivity.removeStarfield();
	}

	private void removeStarfield()
	{
		// Arrêter et retirer le fond étoilé s'il est affiché
		if (!starfieldVisible)
		{
			// The flag is set back to true so onResume may attach a fresh starfield. The frame
			// callback is removed so no frame runs against the detached view.
			starfieldVisible = true;
			starfield.animating = false;
			starfield.handler.removeCallbacks(starfield.frameCallback);
			starfieldLayout.removeView(starfield);
		}
	}

	public static void setUseTablet(Chat chatActivity, boolean tablet)
	{
		chatActivity.useTablet = tablet;
	}

	public static void showThemeDialogOf(Chat chatActivity)
	{
		chatActivity.showThemeDialog();
	}

	// Afficher la boîte de dialogue de choix du thème
	private void showThemeDialog()
	{
		if (AppUtils.hasPermission(this, 5))
		{
			// Thèmes prédéfinis suivis des thèmes enregistrés
			ArrayList chatNames = getChatNames();
			// The first four entries are the presets. A saved theme at dialog index i is
			// getChatNames entry i − 4.
			String[] themeNames = new String[chatNames.size() + 4];
			themeNames[0] = getString(R.string.light);
			themeNames[1] = getString(R.string.dark);
			themeNames[2] = getString(R.string.space);
			themeNames[3] = getString(R.string.custom);
			Iterator iterator = chatNames.iterator();
			int index = 4;
			while (iterator.hasNext())
			{
				themeNames[index] = (String) iterator.next();
				index++;
			}

			// Presets use the same 11-value order as the XML. -16777216 is 0xFF000000, opaque
			// black, and the light preset equals the initial values in loadDefaultTheme.
			int[] lightTheme = { Main.accentBlue, Main.whiteColor, Main.dividerLight, Main.textMuted, Main.textMuted, -16777216, Main.surfaceLight, Main.dividerLight, Main.textMuted, 16, 24 };
			int[] darkTheme = { Main.darkThemeBlue, Main.darkGray, Main.dividerGray, Main.paleGray, Main.paleGray, -16777216, Main.darkThemeNavy, Main.dividerGray, Main.dividerGray, 16, 24 };
			int[] spaceTheme = { Main.navyDeep, Color.argb(0, 0, 0, 0), Main.themeGrayAlt, Main.themePaleAlt, Main.themePaleAlt, -16777216, Main.themeNavyAlt, Main.themeGrayAlt, Main.themeGrayAlt, 16, 24 };

			// Rechercher quel thème prédéfini est actuellement utilisé
			int lightMatch = 0;
			// Each preset must match on all 11 values. The first full match decides the checked
			// item, and no match preselects index 3, custom.
			for (int count = 0; count < 11; count++)
			{
				if (messageAdapter.theme.getValue(count) != lightTheme[count])
				{
					lightMatch = 0;
					break;
				}
				lightMatch = 1;
			}
			int darkMatch = 0;
			if (lightMatch == 0)
				for (int count = 0; count < 11; count++)
				{
					if (messageAdapter.theme.getValue(count) != darkTheme[count])
					{
						darkMatch = 0;
						break;
					}
					darkMatch = 1;
				}
			int spaceMatch = 0;
			if (lightMatch == 0 && darkMatch == 0)
				for (int count = 0; count < 11; count++)
				{
					if (messageAdapter.theme.getValue(count) != spaceTheme[count])
					{
						spaceMatch = 0;
						break;
					}
					spaceMatch = 1;
				}
			if (lightMatch != 0) themeIndex = 0;
			else if (darkMatch != 0) themeIndex = 1;
			else if (spaceMatch != 0) themeIndex = 2;
			else themeIndex = 3;

			CustomDialogBuilder builder = new CustomDialogBuilder(this, R.drawable.ic_paint, getString(R.string.conversation_theme), null, messageAdapter.theme.red, (byte) 0);
			builder.setRadioItems(themeNames, themeIndex, new ChatRadioListener(this));
			builder.setPositiveButton(getString(R.string.validate), new ThemeChoiceListener(this, themeNames, lightTheme, darkTheme, spaceTheme)).setNeutralButton(getString(R.string.remove), new ThemeRemoveListener(this, themeNames));
			builder.showDialog();
		}
	}

	// Charger le thème d'un thread depuis le fichier XML
	public static ThemeColors loadThreadColors(Context context, String adress)
	{
		int[] themeValues = new int[11]; // Contient les valeurs des couleurs du thème
		ThemeColors themeColors = new ThemeColors();
		// The default theme is returned when the file is missing, storage permission is absent or
		// no thread element matches. On an XML read error the no-argument ThemeColors is returned
		// instead.
		if (new File(WeezyService.getMessagingDir(), "theme.xml").exists() && AppUtils.isPermissionGranted(context, 5)) // Fichier XML existant et autorisation de stockage
		{
				try
				{
					NodeList chatEdits = ChatList.loadThemeDocument().getDocumentElement().getChildNodes();
					int chatEditsSize = chatEdits.getLength();
					for (int count = 0; count < chatEditsSize; count++)
						if (chatEdits.item(count).getNodeType() == Node.ELEMENT_NODE)
						{
							Element chatEdit = (Element) chatEdits.item(count);

							// Thème enregistré pour ce thread
							if (chatEdit.getNodeName().equals("thread") && chatEdit.getAttribute("id").equals(adress))
							{
								String[] text = chatEdit.getAttribute("text").split(",");
								String[] bubble = chatEdit.getAttribute("bubble").split(",");

								themeValues[0] = Integer.parseInt(chatEdit.getAttribute("actionBar"));
								themeValues[1] = Integer.parseInt(chatEdit.getAttribute("background"));
								themeValues[2] = Integer.parseInt(chatEdit.getAttribute("footer"));
								themeValues[3] = Integer.parseInt(text[0]);
								themeValues[4] = Integer.parseInt(text[1]);
								themeValues[5] = Integer.parseInt(text[2]);
								themeValues[6] = Integer.parseInt(bubble[0]);
								themeValues[7] = Integer.parseInt(bubble[1]);
								themeValues[8] = Integer.parseInt(chatEdit.getAttribute("icon"));
								themeValues[9] = Integer.parseInt(chatEdit.getAttribute("textSize"));
								themeValues[10] = Integer.parseInt(chatEdit.getAttribute("emojiSize"));

								themeColors = new ThemeColors(1, themeValues);

							// Changer la police appropriée
							String fontSpec = chatEdit.getAttribute("font");
							if (fontSpec != null && !fontSpec.equals("")) themeColors.palette = new FontSetting(fontSpec);
							return themeColors;
						}
					}

					// Thème par défaut si aucun thread ne correspond
					return loadDefaultTheme(context, false);
				}
				catch (ParserConfigurationException e)
				{
					e.printStackTrace();
				}
				catch (SAXException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}
		else themeColors = loadDefaultTheme(context, false);
		return themeColors;
	}
}
