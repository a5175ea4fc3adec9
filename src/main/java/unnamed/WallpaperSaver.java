/*
 * Loads wallpaper.jpg from the messaging directory synchronously with Universal Image Loader,
 * re-encodes it as JPEG at quality 50, and stores the bytes as single-line Base64 text under
 * "chatList_wallpaper" through AppDataStore.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class WallpaperSaver
        implements
            Runnable
{
    
    @Override
    public final void run()
    {
        
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        Bitmap wallpaper = ImageLoader.getInstance().loadImageSync("file://"
                + WeezyService.getMessagingDir() + "/wallpaper.jpg");
        
        // A missing or unreadable file gives null, and nothing is stored.
        if ( wallpaper != null )
        {
            
            // Quality 50 trades image detail for a shorter Base64 string in storage.
            wallpaper.compress(Bitmap.CompressFormat.JPEG, 50, byteStream);
            AppDataStore.putString2("chatList_wallpaper",
                    Base64.encodeToString(byteStream.toByteArray(),
                            Base64.NO_WRAP));
            
            try
            {
                
                byteStream.close();
                
            } catch ( IOException exception )
            {
                
                exception.printStackTrace();
                
            }
            
            // recycle frees the bitmap's pixels once the encoded copy is saved, so this bitmap
            // must not be drawn afterwards.
            wallpaper.recycle();
            
        }
        
    }
    
}
