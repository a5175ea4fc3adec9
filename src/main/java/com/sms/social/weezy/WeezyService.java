/*
 * Runs as an Android background service and also serves as a shared static toolkit for
 * notifications, sounds, vibration, camera flash, storage paths and alarms. onCreate registers
 * receivers for the three send-status actions and for media mounts, applies first-run defaults,
 * and starts listening for telephony service-state changes. It then caches system services, loads
 * the message and social sounds into a SoundPool, observes contact changes and posts delayed alarm
 * and birthday tasks; onDestroy undoes the registrations. The static helpers keep their state in
 * static fields that outlive any one service instance, and each helper fetches a missing system
 * service from the context it is given. The sound loaders expect the SoundPool to exist first. For
 * the flash path, flashPending and the camera are claimed before a blinker thread starts, and are
 * freed through resetFlashPending and releaseCamera.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sms.social.weezy.broadcast.SmsReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.SmsItem;
import unnamed.ServiceStateSmsListener;
import unnamed.NotiMessage;
import unnamed.AppUtils;
import unnamed.FriendStore;
import unnamed.ContactChangeObserver;
import unnamed.ServiceCommandTask;
import unnamed.KeyguardCameraFlasher;
import unnamed.CameraFlashBlinker;
import unnamed.DeviceIncompatibleToast;
import unnamed.WelcomeMessageInserter;
import unnamed.AlarmScheduler;
import unnamed.BirthdayAlarmTask;
import unnamed.ToneLoadCompleteListener;
import unnamed.AlarmLoadCompleteListener;
import unnamed.NotificationCanceller;
import unnamed.ChatIntentBuilder;
import unnamed.SmsSentReceiver2;
import unnamed.NotificationIdCanceller;
import unnamed.WeezyServiceBinder;

/**
 * Instance fields (receivers, listener, observer) only live between onCreate and onDestroy, while
 * the static fields persist for the whole process and are shared by every caller of the static
 * helpers, whether or not the service is running.
 */
public class WeezyService extends Service {

    /**
     * Never assigned in this class, so it stays null until some other code sets it; readers must
     * not assume a list exists.
     */
    public static List<String> pendingSends;
    /**
     * Registered in onCreate with the sent, delivered and social-sent actions, and unregistered in
     * onDestroy; the same instance must be kept for the unregister call to match.
     */
    private SmsReceiver smsReceiver;
    private StorageReceiver storageReceiver;
    
    // variables
    private static NotificationManager notificationManager;
    private TelephonyManager telephonyManager;
    /**
     * The same listener object is passed again with LISTEN_NONE in onDestroy to stop the
     * callbacks, which is why it is kept as a field rather than as a local.
     */
    private ServiceStateSmsListener phoneStateListener;
    
    
    public static int maxRetries = 3;
    public static int notifyId = 0;
    public static boolean wakeRequested = false;
    public static boolean flashRequested = false;
    /**
     * Reset to 0 by showSendingProgress each time a new send notification starts, then updated
     * through setSendProgress.
     */
    private static int sendProgress;
    /**
     * A zero width means the display has not been measured yet; both dimensions are filled
     * together by whichever getter runs first.
     */
    private static int screenWidth;
    private static int screenHeight;
    public static int pendingCount = 0;
    public static boolean sendInProgress = false; // set while sending is in progress
    /**
     * Starts as an empty list, unlike pendingSends, so callers can add to it without a null check.
     */
    public static List<String[]> queuedMessages = new ArrayList<String[]>();
    public static boolean unusedFlag = false;
    public static boolean enabled = true;
    
    /**
     * Compared with the thread id in showMmsNotification; when it matches and Chat.resumed is set,
     * the new MMS notice is removed after a delay.
     */
    public static String currentAddress;
    /**
     * Passed to every setLights call in milliseconds, so LEDs blink 250 ms on and 2500 ms off;
     * ledOffTime below is the off half of that pair.
     */
    public static int ledOnTime = 250;
    public static int ledOffTime = 2500;
    
    // for camera flash / torch
    private static boolean torchOn = false;
    /**
     * Set before a flash thread is started by showNotification or flashOnLockScreen, so a second
     * notification cannot open the camera or start another blinker. The only place it becomes
     * false again is resetFlashPending.
     */
    private static boolean flashPending = false;
    /**
     * Null until openCamera succeeds, and null again after releaseCamera or after a failed open;
     * the torch methods do nothing while it is null.
     */
    private static Camera camera;
    /**
     * Non-null only after a successful openCamera, and both torch methods check it before touching
     * the camera.
     */
    private static Camera.Parameters cameraParams;
    
    /**
     * Created with two streams in onCreate (after releasing any pool left by an earlier instance),
     * or with one stream by getSoundPool when no service has created one yet.
     */
    private static SoundPool soundPool;
    /**
     * A value of zero also means nothing is loaded, whether because of the "none" setting or
     * because no load has happened; showNotification uses zero to choose load-then-play over an
     * immediate play.
     */
    private static int messageSoundId = 0; // id of the loaded message sound
    private static int socialSoundId = 0; // id of the loaded social sound
    private static AudioManager audioManager;
    private static Vibrator vibrator;
    private static ShortcutManager shortcutManager;
    
    /**
     * Cached absolute path strings built from the external storage root on first request; the
     * directories themselves are not created here.
     */
    private static String socialDir;
    private static String messagingDir;
    
    /**
     * Registered on the application context's resolver in onCreate and removed with the same
     * instance in onDestroy.
     */
    private ContentObserver contactsObserver;
    
    /**
     * Holds the SIM country ISO; null and the empty string both count as not loaded, so a SIM with
     * no ISO is queried again on every call.
     */
    private static String countryCode;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder wrapping this service is returned for every bind request.
        return new WeezyServiceBinder(this);
    }

	@SuppressWarnings("deprecation")
	@Override
    public void onCreate() {
        super.onCreate();
        // All setup runs inside one try, so an exception at any step skips every later step (for
        // example, a failure registering a receiver means no sounds are loaded); it is only
        // printed.
        try {
	        // register receiver for sent, delivered and social sent status
	        smsReceiver = new SmsReceiver();
	        // Action names come from string resources, so the senders of these broadcasts must use
	        // the same resource strings for the receiver to match.
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(getString(R.string.sms_sent));
	        filter.addAction(getString(R.string.sms_delivered));
	        filter.addAction(getString(R.string.social_sent));
	        this.registerReceiver(smsReceiver, filter);
	        
            // register storage receiver
            storageReceiver = new StorageReceiver();
            
            // Media-mount broadcasts carry a file: data URI, and an intent with data only matches
            // a filter that declares that scheme, so without addDataScheme this receiver would
            // never fire.
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter2.addDataScheme("file");
            this.registerReceiver(storageReceiver, filter2);
            
            // check if first run for first use
            AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            
            // The default of true makes a fresh install enter this block; isFirstRun is written
            // false at the end, so the block runs once per preference store.
            if (AppDataStore.getBoolean("isFirstRun", true)) {
                
                // Message vibration starts disabled below KitKat and enabled on KitKat and later;
                // showNotification and showMmsNotification read the same key with a default of
                // true.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    AppDataStore.putBoolean2("vibrator_msg", false);
                }
                else {
                    AppDataStore.putBoolean2("vibrator_msg", true);
                }
                
                // before KitKat, schedule the welcome message
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Only on pre-KitKat devices; scheduleWelcomeMessage has its own
                    // welcome_message guard, so repeated first runs would not post it twice.
                    scheduleWelcomeMessage(this);
                }
                
                // update to first run status
                AppDataStore.putBoolean2("isFirstRun", false);
            }
            
            // listen for service state changes
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Listens only for service-state changes; the listener receives this service as its
            // context.
            phoneStateListener = new ServiceStateSmsListener(this);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
            
            // The services are stored in the static fields so the static helpers can use them
            // later without another lookup, even when they are called with a different context.
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            
            // initialize sound pool
            if (soundPool != null) {
                // Static state survives a service restart, so the pool left by an earlier instance
                // is released before it is replaced, which frees its loaded sounds.
                soundPool.release();
            }
            // Up to two simultaneous streams on the ring stream; the pool must exist before the
            // two load calls below, because both loaders use soundPool directly.
            soundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
            loadMessageSound(this);
            loadSocialSound(this);
            
		    AppUtils.initImageLoader(this);
		    
            // Observes the Contacts URI with notifyForDescendants true, so changes to any contact
            // row below that URI also reach the observer.
            contactsObserver = new ContactChangeObserver(this, null);
            this.getApplicationContext().getContentResolver()
                       .registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        
            // A no-argument Handler binds to the current thread's Looper, which is the main thread
            // inside onCreate, so AlarmScheduler runs there about two seconds later.
            new Handler().postDelayed(new AlarmScheduler(this), 2000);
        
            // Birthday work happens only once a profile exists: a BirthdayAlarmTask after ten
            // seconds, plus an alarm for the next midnight.
            if (AppDataStore.getBoolean("profile_created", false)) {
                new Handler().postDelayed(new BirthdayAlarmTask(this), 10000);
                scheduleBirthdayAlarm(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All setup happens once in onCreate, so a repeated start request does nothing here.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }
    
    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate, using the same receiver, listener and
        // observer instances.
        unregisterReceiver(smsReceiver);
        unregisterReceiver(storageReceiver);
        
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        
        this.getApplicationContext().getContentResolver()
                   .unregisterContentObserver(contactsObserver);
    }
    
    /**
     * Measures the activity's default display on the first call and caches both width and height.
     * After that, neither getter measures again; for example, a first call on a 1080x1920 display
     * keeps returning 1080 even after a rotation.
     */
    public static int getScreenWidth(Activity activity) {
        if (screenWidth == 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
        }
        return screenWidth;
    }

    /**
     * Shares its cache with getScreenWidth, so if the width was already measured, this returns the
     * stored height without another measurement.
     */
    public static int getScreenHeight(Activity activity) {
        if (screenHeight == 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
        }
        return screenHeight;
    }
    
    /**
     * Uses the class-based getSystemService lookup and caches the first result for every later
     * caller.
     */
    public static ShortcutManager getShortcutManager(Context context) {
        if (shortcutManager == null) {
            shortcutManager = context.getSystemService(ShortcutManager.class);
        }
        return shortcutManager;
    }

    // get external storage social directory
    public static String getSocialDir() {
        // Built once from the external storage root plus "/Weezy/Social"; the result is only a
        // path string.
        if (socialDir == null) {
            socialDir = Environment.getExternalStorageDirectory() + "/Weezy/Social";
        }
        return socialDir;
    }

    // get external storage messaging directory
    public static String getMessagingDir() {
        if (messagingDir == null) {
            messagingDir = Environment.getExternalStorageDirectory() + "/Weezy/Messaging";
        }
        return messagingDir;
    }
    
    /**
     * Overwrites the shared progress value; showSendingProgress resets it to 0 when a new send
     * starts.
     */
    public static void setSendProgress(int progress) {
        sendProgress = progress;
    }
    
    public static int getSendProgress() {
        return sendProgress;
    }
    
    // get the country code for this sim
    public static String getCountryCode(Context context) {
        // check if countryCode has not been loaded
        if (countryCode == null || countryCode.equals("")) {
            // The ISO is cached after the first non-empty answer; a null answer is stored as the
            // empty string, which makes the next call query the SIM again.
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String iso = telManager.getSimCountryIso();
            if (iso == null) {
                iso = "";
            }
            countryCode = iso;
            AppUtils.logMessage("CountryCode: " + countryCode);
        }
        
        return countryCode;
    }

    // MMS Arrives Notification
    public static void showMmsArrives(Context context) {
        // The preference store may not be set yet when this is called before the service's
        // onCreate, so it is initialised from the given context.
        if (AppDataStore.prefs == null) {
            AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Returns without posting anything when the note_mms_coming setting is off;
        // notifyIncomingMessage checks the same key.
        if (AppDataStore.getBoolean("note_mms_coming", true) == false) {
            return;
        }
    	if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // A fixed id means repeated calls replace one untagged notification instead of stacking
        // several.
        int notifyID = -10;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 
                R.drawable.ic_launcher));
        // The LED colour comes from led_color, defaulting to 0xFF0000FF, and blinks with the
        // shared on and off durations.
        builder.setLights(AppDataStore.getInt("led_color", 0xFF0000FF), ledOnTime, ledOffTime);
        // The pending intent wraps an empty Intent, using the notification id as its request code.
        builder.setContentIntent(PendingIntent.getActivity(context, notifyID, 
                new Intent(), 0));

        builder.setContentTitle(context.getString(R.string.mms_arrives));
        builder.setTicker("Weezy - " + context.getString(R.string.mms_arrives));
        builder.setContentText(context.getString(R.string.you_will_receive_a_mms));
        builder.setAutoCancel(true);
        
        notificationManager.notify(notifyID, builder.build());
        // NotificationCanceller is posted five seconds later on the calling thread's Looper, so
        // this method needs a Looper thread such as the main thread.
        new Handler().postDelayed(new NotificationCanceller(), 5000);
    }
    
    @SuppressWarnings("deprecation")
	public static void showSendingProgress(Context context, String addresses, int max) {
    	if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    	
    	// A fixed id, so a new send replaces any earlier progress notification.
    	int notifyID = -39;
    	
        // The total is the per-recipient maximum multiplied by the number of ';'-separated
        // addresses. For example, max 3 with "a;b" gives 6. An empty address string still splits
        // into one element, giving max.
        int maximum = max * addresses.split(";").length;
        
        
        NotificationCompat.Builder builder = null;
        
        sendProgress = 0; // reset to 0
        
        Notification notification = null;
        RemoteViews contentView = null;
        
        // Below Honeycomb, the progress bar is drawn through a custom RemoteViews layout on a raw
        // Notification; later versions use the builder's setProgress. Only one of builder,
        // notification and contentView is filled, and the rest stay null for the receiver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            
            contentView = new RemoteViews(context.getPackageName(), R.layout.note_progress);
            contentView.setProgressBar(R.id.progress_note, maximum, 0, false);

            notification = new Notification(R.drawable.ic_launcher, context
                .getString(R.string.sending_weezy_sms), System.currentTimeMillis());

            notification.contentView = contentView;
            notification.contentIntent = PendingIntent.getActivity(
                    context, notifyID, new Intent(), 0);
            notification.deleteIntent = PendingIntent.getActivity(
                    context, notifyID, new Intent(), 0);
            
            // Adds both flags so the notification is ongoing while it remains cancellable by the
            // code that completes the send.
            notification.flags |= Notification.FLAG_AUTO_CANCEL | 
                                  Notification.FLAG_ONGOING_EVENT;
            
            notificationManager.notify(notifyID, notification);
            
        } else {
            builder = new NotificationCompat.Builder(context);
            
            builder.setContentIntent(PendingIntent.getActivity(context, notifyID, 
                    new Intent(), 0));
            builder.setSmallIcon(R.drawable.ic_launcher);

            builder.setContentTitle("WeezySMS");
            builder.setContentText(context.getString(R.string.sending_in_progress));
            builder.setTicker(context.getString(R.string.sending_weezy_sms));

            builder.setProgress(maximum, 0, false);

            // Makes it able to be cancelled if sending is completed.
            builder.setOngoing(true);
            builder.setAutoCancel(true);

            notificationManager.notify(notifyID, builder.build());
        }

        sendInProgress = true;//set send in progress to true
        
        // check sent for all recipients before removing
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getString(R.string.social_sent));
        // Registered on the application context so it is tied to the app rather than to a
        // short-lived caller. A new receiver is created for each call and given the total together
        // with whichever notification objects were built above.
        context.getApplicationContext().registerReceiver(new
                   SmsSentReceiver2(maximum, builder, notification, 
                   contentView, context), filter);
    }

    // show a NotiMessage notification
    public static void showNotiMessage(Context context, NotiMessage noti) {
    	if (AppDataStore.prefs == null) {
            AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    	
    	if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // initiate an intent for notification click event
        Intent intent = new Intent(context, SendNotiMessage.class);
        // NO_HISTORY keeps the launched activity out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        
        // The id, address and body travel as extras; the mms extra is only added when true, so a
        // reader must default it to false.
        intent.putExtra("id", noti.id);
        intent.putExtra("address", noti.address);
        intent.putExtra("body", noti.body);
        
        if (noti.isMms) {
            intent.putExtra("mms", true);
        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Passing -31 selects the NotiMessage icon, in its white variant from Lollipop on.
        builder.setSmallIcon(getNotificationIcon(-31));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 
                R.drawable.ic_notimessage));
        // The request code is the message id and FLAG_UPDATE_CURRENT is set, so each NotiMessage
        // gets its own PendingIntent, while posting the same id again replaces the extras of the
        // existing one.
        builder.setContentIntent(PendingIntent.getActivity(context, noti.id, intent, 
                PendingIntent.FLAG_UPDATE_CURRENT));
        
        if (!noti.isMms) {
            builder.setContentTitle("NotiMessage" + " - " + noti.name);
        }
        else {
            builder.setContentTitle("NotiMessage MMS" + " - " + noti.name);
        }
        builder.setTicker("NotiMessage" + context.getString(R.string.created));
        builder.setContentText(noti.body);
        
        // Ongoing keeps the notice from being swiped away, while auto-cancel still removes it when
        // tapped.
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        
        // The tag is the message id as text and the id is always -31, so
        // cancelTaggedNotification(context, String.valueOf(noti.id), -31) removes exactly this
        // message's notice.
        notificationManager.notify(String.valueOf(noti.id), -31, builder.build());
    }

    // cancel notification
    public static void cancelNotification(Context context, int notifyID) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(notifyID);
    }
    
    public static void cancelTaggedNotification(Context context, String tag, int notifyID) {
    	if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    	
    	notificationManager.cancel(tag, notifyID);
    }
    
    // cancel the birthday notifications of all friends
    public static void cancelBirthdayNotifications(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        for (String tag : FriendStore.getFriendIds(false)) {
            notificationManager.cancel(tag, -12);
        }
    }
    
    // cancel notification with a delay (5s)
    public static void cancelLater(Context context, int notifyID) {
        new Handler().postDelayed(new NotificationIdCanceller(context, notifyID), 5000);
    }
    
    /**
     * Same five-second delay and Looper requirement, but the work is a ServiceCommandTask given
     * the tag and the id.
     */
    public static void cancelTaggedLater(Context context, String tag, int notifyID) {
    	new Handler().postDelayed(new ServiceCommandTask(context, tag, notifyID), 5000);
    }

    // vibrate at pattern
    public static void vibratePattern(Context context, long[] pattern) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(pattern, -1);
    }

    // vibrate for the given time
    public static void vibrateFor(Context context, long milis) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(milis);
    }
    
    public static int getMessageSoundId() { 
        return messageSoundId; 
    }
    
    public static int getSocialSoundId() {
        return socialSoundId;
    }
    
    // get audio manager
    public static AudioManager getAudioManager(Context context) {
        // Lazily caches the audio manager; showNotification calls this before reading ring
        // volumes.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }
    
    // get sound pool
    public static SoundPool getSoundPool() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        }
        return soundPool;
    }
    
    // get notification manager
    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }
    
    // get the message sound id from preferences and load to sound pool
    public static void loadMessageSound(Context context) {
        if (AppDataStore.prefs == null) {
            AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String ringTone = AppDataStore.getString("ringtone", "default");

        // "default" loads the bundled raw sound, while "none" stores id 0 and clears the load
        // listener so a pending load-then-play from showNotification does not fire.
        if (ringTone.equals("default")) {
            messageSoundId = soundPool.load(context, R.raw.snd_msg, 1);
        } else if (ringTone.equals("none")) {
            messageSoundId = 0;
            soundPool.setOnLoadCompleteListener(null);
        } else {
            // For a content URI, resolveRingtonePath copies the sound to a file. When opening the
            // URI fails, it resets the preference to "default" and reloads the bundled sound
            // itself; the recheck below then sees the changed value and skips loading the stale
            // path.
            String path = resolveRingtonePath(context, ringTone, false);
            // skip the path if the preference was reset to default meanwhile
            if (ringTone.equals(AppDataStore.getString("ringtone", "default"))) {
                messageSoundId = soundPool.load(path, 1);
            }
        }
    }
    
    // get the social sound id from preferences and load to sound pool
    public static void loadSocialSound(Context context) {
        if (AppDataStore.prefs == null) {
            AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String ringTone = AppDataStore.getString("social_ringtone", "default");

        if (ringTone.equals("default")) {
            socialSoundId = soundPool.load(context, R.raw.snd_social, 1);
        } else if (ringTone.equals("none")) {
            socialSoundId = 0;
            soundPool.setOnLoadCompleteListener(null);
        } else {
            String path = resolveRingtonePath(context, ringTone, true);
            // skip the path if the preference was reset to default meanwhile
            if (ringTone.equals(AppDataStore.getString("social_ringtone", "default"))) {
                socialSoundId = soundPool.load(path, 1);
            }
        }
    }
    
    /**
     * Posts an MMS notice whose id is derived from the sender's number by AppUtils.getNumberKey
     * under the fixed tag "MMSComing", so a new MMS from the same address replaces the previous
     * notice.
     */
    private static void showMmsNotification(Context context, Intent intent,
            String name, String address, String threadId) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        int notifyID = AppUtils.getNumberKey(address);
        String tag = "MMSComing";
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        
        // Vibration is requested only when vibrator_msg is on (default true) and the ringer is not
        // in silent mode.
        if (AppDataStore.getBoolean("vibrator_msg", true) == true &&
                getAudioManager(context).getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            builder.setVibrate(new long[]{100});
        }

        builder.setSmallIcon(R.drawable.ic_launcher);
        
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 
                R.drawable.ic_launcher));
        
        builder.setLights(AppDataStore.getInt("led_color", 0xFF0000FF), ledOnTime, 
                ledOffTime);
        
        // Using the per-address id as the request code with FLAG_UPDATE_CURRENT gives each address
        // its own PendingIntent and refreshes its extras.
        builder.setContentIntent(PendingIntent.getActivity(context, notifyID, 
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        
        builder.setContentTitle(name);
        builder.setTicker(name + context.getString(R.string.send_you_a_mms));
        builder.setContentText(context.getString(R.string.mms_not_downloaded));
        builder.setAutoCancel(true);
        
        notificationManager.notify(tag, notifyID, builder.build());
        // Reads Chat.resumed and currentAddress as shared static state; the comparison uses the
        // whole thread id string.
        if (Chat.resumed && currentAddress != null && 
                currentAddress.equals(threadId)) { // equals because not array
            // cancel notification later because, well, we are in chat already.
            cancelLater(context, notifyID);
        }
    }
    
    public static void notifyMms(Context context, Intent intent,
                      String name, String address, String threadId) {
        showMmsNotification(context, intent, name, address, threadId);
    }
    
    /**
     * Gated by the same note_mms_coming setting as showMmsArrives; it looks for the sender's
     * conversation to fill a Chat intent before notifying.
     */
    public static void notifyIncomingMessage(Context context, String address) {
        if (AppDataStore.prefs == null) {
            AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (AppDataStore.getBoolean("note_mms_coming", true) == false) {
            return;
        }
        
        // CLEAR_TOP makes the launch reuse an existing Chat in the task, clearing any activities
        // above it.
        Intent quickLaunch = new Intent(context, Chat.class);
        quickLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // The first matching conversation wins. Entries with a single recipient are compared with
        // AppUtils.isSameNumber, while group entries (several ';'-separated numbers) must equal
        // the address exactly. An empty list skips the loop and falls through to the no-match
        // branch.
        List data = AppDataStore.loadConversations(context);
        boolean isExist = false;
        int index = 0;
        if (data.size() > 0) {
            SmsItem item;
            
            for (int i = 0; i < data.size(); i++) {
                item = (SmsItem) data.get(i);
                
                if (item.number.split(";").length == 1) {// only 1 recipient
                    if (AppUtils.isSameNumber(address, item.number)) {
                        isExist = true;
                        index = i;
                        break;
                    }
                } else {
                    if (address.equals(item.number)) {
                        isExist = true;
                        index = i;
                        break;
                    }
                }
                
                if (i == data.size() - 1) {
                    isExist = false;
                    break;
                }
            }
        }
        
        if (isExist) {
            // Extras are filled from the matched SmsItem as follows: thread_id from text, isGroup
            // from isRead, contact_id from photoUri and photo from contactName. The same text
            // value is passed below as the thread id.
            quickLaunch.putExtra("thread_id", ((SmsItem) data.get(index)).text);
            quickLaunch.putExtra("name", ((SmsItem) data.get(index)).name);
            quickLaunch.putExtra("isGroup", ((SmsItem) data.get(index)).isRead);
            quickLaunch.putExtra("address", ((SmsItem) data.get(index)).number);
            quickLaunch.putExtra("contact_id", ((SmsItem) data.get(index)).photoUri);
            quickLaunch.putExtra("photo", ((SmsItem) data.get(index)).contactName);
            
            // isReply is false when AppUtils.containsLetter reports a letter in the stored number,
            // and true otherwise.
            if (AppUtils.containsLetter(((SmsItem) data.get(index)).number)) {
                quickLaunch.putExtra("isReply", false);
            } else {
                quickLaunch.putExtra("isReply", true);
            }
            
            showMmsNotification(context, quickLaunch, 
                    ((SmsItem) data.get(index)).name, 
                    ((SmsItem) data.get(index)).number, 
                    ((SmsItem) data.get(index)).text);
        } else {
            if (isExist == false) {
                // With no matching conversation, ChatIntentBuilder receives the address, the
                // loaded list and the intent, and runs 250 ms later on the calling thread's
                // Looper.
                new Handler().postDelayed(
                    new ChatIntentBuilder(context, address, data, quickLaunch), 250);
            }
        }
    }
    
    // enable or disable mobile data
	@SuppressWarnings("deprecation")
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {
        // Returns true only when the reflective call completes without throwing; any exception
        // along either path leads to false.
        boolean state = false;
        try {
            // check for sdk < 21
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            
                final ConnectivityManager conman = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // Class.forName of the runtime class name yields the concrete manager class, whose
                // private mService field is then read.
                final Class conmanClass = Class.forName(conman.getClass().getName());
                final Field iConnectivityManagerField = conmanClass.
                        getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);

                final Object iConnectivityManager = iConnectivityManagerField.get(conman);
                final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.
                        getClass().getName());

                // The private binder object's setMobileDataEnabled(boolean) is looked up and
                // invoked through reflection before Lollipop.
                final Method setMobileDataEnabledMethod =
                        iConnectivityManagerClass.getDeclaredMethod
                            ("setMobileDataEnabled", Boolean.TYPE);

                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

                
            }
            else {
                TelephonyManager telephonyService = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // From Lollipop on, setDataEnabled(boolean) is looked up on the runtime
                // TelephonyManager class through reflection.
                Method setDataEnabled = telephonyService.getClass()
                        .getDeclaredMethod("setDataEnabled", boolean.class);
                if (setDataEnabled != null) {
                    setDataEnabled.invoke(telephonyService, enabled);
                }
            }
            
            state = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A Toast must be created on a Looper thread. On the main thread it is shown directly;
            // on other threads it is posted through runOnUiThread when the context is an Activity,
            // and otherwise no message is shown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast = Toast.makeText(context, 
                        context.getString(R.string.device_not_compatible_autodata), 
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    
                    activity.runOnUiThread(new DeviceIncompatibleToast(context));
                }
            }
        }
        
        return state;
    }
    
    public static Camera getCamera() {
        return camera;
    }

    /**
     * Lollipop and later get the white icon variants. -1 maps to the launcher icon, -31 to the
     * NotiMessage icon, and any other value to the social icon; for example, -14 on API 21 yields
     * ic_social_white.
     */
    private static int getNotificationIcon(int type) {
        boolean whiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (type == -1) {
            return whiteIcon ? R.drawable.ic_launcher_white : R.drawable.ic_launcher;
        } else if (type == -31) {
            return whiteIcon ? R.drawable.ic_notimessage_white : R.drawable.ic_notimessage;
        } else {
            return whiteIcon ? R.drawable.ic_social_white : R.drawable.ic_social;
        }
    }
    
    // copy a content uri ringtone to a file and return its path
    private static String resolveRingtonePath(Context context, 
                                       String ringtone, 
                                       boolean isSocial) {
        
        // Seven is the length of the "content" prefix compared below.
        final int uriLength = 7;
        
        // check if preference beginning contains content (prefix)
        if (ringtone.length() >= uriLength && 
            ringtone.substring(0, uriLength).equals("content")) {
            
            Uri selectedSound = Uri.parse(ringtone);
            InputStream inputStream = null;
            
            String failMessage = context.getString(R.string.sound_fail);
            
            File soundFile;
            
            // check sound type
            if (!isSocial) {
                // Message sounds go to the messaging directory and social sounds to its Profile
                // subfolder; each copy overwrites the previous file, and the parent directories
                // are not created here.
                soundFile = new File(getMessagingDir() + "/ringtone.wav");
            }
            else {
                soundFile = new File(getSocialDir() + "/Profile/ringtone.wav");
            }
            
            // redirect stream input
            try {
                // FileNotFoundException is an IOException, so a missing or unreadable URI lands in
                // the catch. The failure toast appears only when AppUtils.checkExternalStorage
                // allows it. The preference then resets to "default" and the bundled sound
                // reloads; that reload does not call back into this method, so the recursion stops
                // after one level.
                inputStream = context.getContentResolver().openInputStream(selectedSound);
            } catch (IOException e) {
                // reset the preference for ringtone mode
                if (AppUtils.checkExternalStorage(context, false)) {
                    Toast.makeText(context, failMessage, Toast.LENGTH_SHORT).show();
                }
                if (!isSocial) {
                    AppDataStore.putString2("ringtone", "default");
                    loadMessageSound(context);
                }
                else {
                    AppDataStore.putString2("social_ringtone", "default");
                    loadSocialSound(context);
                }
                e.printStackTrace();
            }
            
            // copy input stream to output stream
            if (inputStream != null) {
                OutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(soundFile);
                    try {
                        try {
                            // Copies in 4096-byte chunks until read returns -1; the inner finally
                            // closes the output even when a read or write throws.
                            byte[] buffer = new byte[4096];
                            int count;
                            while ((count = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, count);
                            }
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    } catch (Exception exe) {
                        if (AppUtils.checkExternalStorage(context, false)) {
                            Toast.makeText(context, failMessage, Toast.LENGTH_SHORT).show();
                        }
                        exe.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    if (AppUtils.checkExternalStorage(context, false)) {
                        Toast.makeText(context, failMessage, Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close(); // close the flow
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // set source path
            if (!isSocial) {
                // The destination path is assigned even when the open or the copy failed; callers
                // rely on their preference recheck to skip loading after an open failure.
                ringtone = getMessagingDir() + "/ringtone.wav";
            }
            else {
                ringtone = getSocialDir() + "/Profile/ringtone.wav";
            }
        }
        return ringtone;
    }
    
    // schedule the welcome message once
    public static void scheduleWelcomeMessage(Context context) {
        if (AppDataStore.getBoolean("welcome_message", false) == false) {
            new Handler().postDelayed(new WelcomeMessageInserter(context), 300000);
            AppDataStore.putBoolean2("welcome_message", true);
        }
    }
    
    // show a message or social notification
    public static void showNotification(Context context, 
            String tag, int notifyId, Intent intent, String name, 
            String ticker, String summary, String contactAddress, Bitmap bmp) {
        
        if (AppDataStore.prefs == null) {
            AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // When notifyId is -1 but note_msg is off, neither branch below sets this flag, so nothing
        // is posted.
        boolean notifyNoti = false;
        
        // check notification settings if the notification can be pop out
        if (notifyId == -1 && AppDataStore.getBoolean("note_msg", true) == true) {
            notifyNoti = true;
            // check if flashlight is enabled for sms
            if (AppDataStore.getBoolean("flashlight_msg", false) == true) {
                // enable flashlight
                flashOnLockScreen(context);
            }
        } else if (notifyId != -1 && AppDataStore.getBoolean("note_social", true) == true) {
            // Any social id requires note_social first. Then -2, -13 and -40 always pass, while
            // the others each need their own setting. An id not listed here stays false and posts
            // nothing.
            switch (notifyId) {
            case -2:
                notifyNoti = true;
                break;
            case -3:
                if (AppDataStore.getBoolean("social_note_invite", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -5:
                if (AppDataStore.getBoolean("social_note_theme", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -6:
                if (AppDataStore.getBoolean("social_note_publication", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -7:
                if (AppDataStore.getBoolean("social_note_like", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -8:
                if (AppDataStore.getBoolean("social_note_comm", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -9:
                if (AppDataStore.getBoolean("social_note_publication", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -10:
                if (AppDataStore.getBoolean("social_note_like", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -11:
                if (AppDataStore.getBoolean("social_note_comm", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -12:
                if (AppDataStore.getBoolean("social_note_birthday", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -13:
                notifyNoti = true;
                break;
            case -14:
                if (AppDataStore.getBoolean("note_weez", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -32:
                if (AppDataStore.getBoolean("social_note_games", true) == true) {
                    notifyNoti = true;
                }
                break;
            case -40:
                notifyNoti = true;
                break;
            }
            
            // For -5, -9, -10 and -11, a friend muted under "note_friend" plus the intent's id
            // extra suppresses the notification; these ids therefore need a non-null intent.
            switch (notifyId) {
            case -5:
            case -9:
            case -10:
            case -11:
                // check if notifications from this friend are muted
                if (!AppDataStore.getBoolean("note_friend" +
                        intent.getStringExtra("id"), true)) {
                    notifyNoti = false;
                }
                break;
            }
            
            // check if flashlight is enabled for social
            if (notifyId != -14 && notifyNoti && 
                    AppDataStore.getBoolean("flashlight_social", false) == true) {
                // enable flashlight
                flashOnLockScreen(context);
            } else if (notifyId == -14 && notifyNoti && 
                    AppDataStore.getBoolean("flashlight_weez", true)) {
            	// flash the camera for weez notification
                
                try {
                    // check is flash is already running
                    if (!flashPending) {
                        // The flag is claimed before the camera opens, so an overlapping weez
                        // notification cannot start a second blinker while this one runs.
                        flashPending = true;
                        
                        openCamera(); // open the camera
                        
                        Thread flashBlinker = new Thread(new CameraFlashBlinker());
                        flashBlinker.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (notifyNoti) {
            
            // incoming sms notifications use a key of the contact address as id
            int notificationId;
            // Incoming messages use the sender's number key as id, so each contact has one
            // notification that is replaced on every new message; social notifications use their
            // type id.
            if (notifyId == -1) {
                notificationId = AppUtils.getNumberKey(contactAddress);
            } else {
                notificationId = notifyId;
            }
            
            int color = 0;
            if (notifyId == -1) {
                // count the new messages of this contact
                int nbNewMsg = AppDataStore.getInt("nbNewMsg_" + String.valueOf(notificationId), 0) + 1;
                AppDataStore.putInt2("nbNewMsg_" + String.valueOf(notificationId), nbNewMsg);
                if (nbNewMsg > 1) {
                    name += " (" + nbNewMsg + ")";
                }
                // Messages default to green (0xFF00FF00) and social notifications to blue
                // (0xFF0000FF), each read from its own colour setting.
                color = AppDataStore.getInt("led_color", 0xFF00FF00);
            } else {
                color = AppDataStore.getInt("social_led_color", 0xFF0000FF);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            
            boolean isSilentMode = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
            
            // vibrate unless the ringer is silent
            if (!isSilentMode) {
                // In silent mode nothing vibrates. Otherwise, -2 and -12 never vibrate, -14
                // vibrates once for weez_vibrator_time milliseconds, and any other social id uses
                // the social pattern.
                switch (notifyId) {
                case -1:
                    if (AppDataStore.getBoolean("vibrator_msg", true) == true) {
                        builder.setVibrate(AppDataStore.getVibratorPattern(false));
                    }
                    break;
                case -2:
                case -12:
                    break;
                case -14:
                    if (AppDataStore.getBoolean("vibrator_weez", true) == true) {
                        builder.setVibrate(new long[] {0, 
                                AppDataStore.getInt("weez_vibrator_time", 1000)});
                    }   
                    break;
                default:
                    if (AppDataStore.getBoolean("vibrator_social", true) == true) {
                        builder.setVibrate(AppDataStore.getVibratorPattern(true));
                    }
                    break;
                }
            }
            
            builder.setSmallIcon(getNotificationIcon(notifyId));
            
            // A supplied bitmap wins; otherwise messages use the launcher icon and social
            // notifications use the social icon.
            if (bmp != null) {
                builder.setLargeIcon(bmp);
            }
            else {
                if (notifyId == -1) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 
                            R.drawable.ic_launcher));
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 
                            R.drawable.ic_social));
                }
            }
            
            builder.setLights(color, ledOnTime, ledOffTime);
            
            // The content intent's request code is the final notification id, so each contact or
            // type keeps its own PendingIntent with refreshed extras.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, 
                    intent, PendingIntent.FLAG_UPDATE_CURRENT));
            
            builder.setContentTitle(name);
            builder.setTicker(ticker);
            builder.setContentText(summary);
            builder.setAutoCancel(true);
            
            // get message ringtone
            if (notifyId == -1) {
                if (AppDataStore.prefs == null) {
                    AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
                }
                
                if (!AppDataStore.getString("ringtone", "default").equals("none")) {
                    getAudioManager(context);
                    getSoundPool();
                    
                    // The volume is the ring stream's share of its maximum; for example, level 5
                    // of 7 gives about 0.714.
                    float volume = (float) audioManager.
                            getStreamVolume(AudioManager.STREAM_RING) /
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    
                    // When the message sound is not loaded yet, the volume is handed to a
                    // ToneLoadCompleteListener before loading, instead of playing immediately.
                    if (messageSoundId == 0) {
                        soundPool.setOnLoadCompleteListener(new ToneLoadCompleteListener(volume));
                        loadMessageSound(context);
                    } else {
                        soundPool.play(messageSoundId, volume, volume, 1, 0, 1);
                    }
                }
            } else if (notifyId != -14 && notifyId != -2 && notifyId != -12) {
                if (AppDataStore.prefs == null) {
                    AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
                }
                
                if (!AppDataStore.getString("social_ringtone", "default").equals("none")) {
                    getAudioManager(context);
                    getSoundPool();
                    
                    float volume = (float) audioManager.
                            getStreamVolume(AudioManager.STREAM_RING) /
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    
                    if (socialSoundId == 0) {
                        soundPool.setOnLoadCompleteListener(new AlarmLoadCompleteListener(volume));
                        loadSocialSound(context);
                    } else {
                        soundPool.play(socialSoundId, volume, volume, 1, 0, 1);
                    }
                }
            }

            notificationManager.notify(tag, notificationId, builder.build());
        }
    }
    
	/**
	 * Flashes only while the keyguard is in restricted input mode and no other flash is pending;
	 * the blinker thread is given the keyguard manager.
	 */
	private static void flashOnLockScreen(Context context) {
        try {
            // check if screen is locked
            KeyguardManager keyguardManager = 
                    (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (!flashPending  && keyguardManager.inKeyguardRestrictedInputMode()) { 
                // lets flash the lock screen
                flashPending = true;
                
                openCamera(); // open the camera
                
                Thread keyguardFlashBlinker = 
        				new Thread(new KeyguardCameraFlasher(keyguardManager));
        		keyguardFlashBlinker.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Always clears the flag, whatever the argument, so the next qualifying notification may open
     * the camera and flash again.
     */
    public static void resetFlashPending(boolean enable) {
    	flashPending = false;
    }
    
    /**
     * Opens the camera only when none is held. A RuntimeException is logged and leaves camera and
     * cameraParams unchanged, so the torch methods then do nothing.
     */
    private static void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open(); // open the camera
                cameraParams = camera.getParameters(); // and get the new parameters for it
            } catch (RuntimeException e) {
                AppUtils.logError("Camera Error. Failed to Open. Error: ", e.getMessage());
            }
        }
    }
    
    /**
     * Clears the stored reference so the next openCamera call opens a camera again; the passed
     * Camera is not used.
     */
    public static void releaseCamera(Camera cam) {
        camera = null;
    }
    
    /**
     * The torchOn guard makes repeated calls no-ops. The parameters are re-read before switching
     * to torch mode, and the preview is started after the parameters are set.
     */
    public static void turnOnTorch() {
        if (!torchOn && camera != null && cameraParams != null) {
            cameraParams = camera.getParameters();
            
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            camera.startPreview();
            
            torchOn = true;
        }
    }
    
    /**
     * Counterpart of turnOnTorch: it acts only while the torch is on, switches the flash mode off,
     * stops the preview and clears torchOn.
     */
    public static void turnOffTorch() {
        if (torchOn && camera != null && cameraParams != null) {
            cameraParams = camera.getParameters();
            
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            camera.stopPreview();
            
            torchOn = false;
        }
    }
    
    /**
     * Sets a one-shot RTC alarm, which does not wake the device, for the next local midnight. For
     * example, a call at 15:30 targets 00:00:00.000 of the following day. Request code 1 with
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so only one such alarm is pending at
     * a time.
     */
    public static void scheduleBirthdayAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) 
                        context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, 
                        new Intent(context, 
                        AlarmBirthdayReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1); // next day
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);

        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
