/*
 * Plays Chat.bubbleSoundId at the given volume once a SoundPool load completes, whatever sample or
 * status it reports, then unregisters so later loads stay silent.
 */
package unnamed;

import android.media.SoundPool;

import com.sms.social.weezy.Chat;

public final class SendSoundLoadListener implements SoundPool.OnLoadCompleteListener {

	private final float volume;
	
	public SendSoundLoadListener(float volume) {
		this.volume = volume;
	}
	
	@Override
	public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		soundPool.play(Chat.bubbleSoundId, volume, volume, 1, 0, 1f);
		soundPool.setOnLoadCompleteListener(null);
	}
}
