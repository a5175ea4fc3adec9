/*
 * Once a SoundPool sample finishes loading, plays the sound id from the service's getSocialSoundId
 * once, at the stored volume on both channels, then removes itself as the pool's listener.
 */
package unnamed;

import android.media.SoundPool;

import com.sms.social.weezy.WeezyService;

public final class AlarmLoadCompleteListener implements SoundPool.OnLoadCompleteListener {

	public AlarmLoadCompleteListener(float volume) {
		volLimit = volume;
	}

	@Override
	public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		soundPool.play(WeezyService.getSocialSoundId(), volLimit, volLimit, 1, 0, 1.0F);
		soundPool.setOnLoadCompleteListener(null);

	}

	private final float volLimit;
}
