/*
 * Handles a tap in the attachment menu by list position. Position 0 asks AppUtils to pick an
 * image, 1 launches the camera, 2 picks a video, 3 picks audio, and any other position does
 * nothing. For the camera, it creates an empty JPEG under the messaging directory's MMS folder,
 * named after the current time. It stores that name in the Chat's cameraFileName and passes the
 * file's URI as the capture output, so Chat can find the photo when the result for request code 3
 * comes back.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class AttachmentMenuListener
        implements
            AdapterView.OnItemClickListener
{
    
    private Chat chat;
    
    public AttachmentMenuListener(Chat chatActivity)
    {
        chat = chatActivity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        
        switch ( position )
        {
            
            case 0:
                
                // Positions follow the menu's item order; the second argument is handed to
                // AppUtils unchanged and is not interpreted here.
                AppUtils.pickImage(chat, 2);
                
                break;
                
            case 1:
                
                // Devices without the camera feature get a long toast instead of a capture intent.
                if ( chat.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) )
                {
                    
                    File directory = new File(WeezyService.getMessagingDir()
                            + "/MMS/");
                    
                    // mkdir creates only the MMS folder itself, not any missing parent, and its
                    // result is not checked.
                    if ( !directory.exists() )
                    {
                        
                        directory.mkdir();
                        
                    }
                    
                    // The name is the current time in milliseconds as a decimal string; Chat keeps
                    // it so the photo can be located after the camera returns.
                    chat.cameraFileName = String.valueOf(System.currentTimeMillis());
                    
                    File file = new File(WeezyService.getMessagingDir()
                            + "/MMS/"
                            + chat.cameraFileName + ".jpg");
                    
                    try
                    {
                        
                        // createNewFile returns false when the file already exists; an IOException
                        // is printed and the capture still starts.
                        file.createNewFile();
                        
                    } catch ( IOException e )
                    {
                        
                        e.printStackTrace();
                        
                    }
                    
                    Uri outputFile = Uri.fromFile(file);
                    
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent
                            .putExtra(MediaStore.EXTRA_OUTPUT, outputFile);
                    // The camera app writes the image to the URI given as EXTRA_OUTPUT, and the
                    // result reaches Chat with request code 3.
                    chat.startActivityForResult(cameraIntent, 3);
                    
                } else
                {
                    
                    Toast.makeText(
                            chat.getBaseContext(),
                            chat.getString(R.string.camera_not_available),
                            Toast.LENGTH_LONG).show();
                    
                }
                
                break;
                
            case 2:
                
                AppUtils.pickVideo(chat, 4);
                
                break;
                
            case 3:
                
                AppUtils.pickAudio(chat, 5);
                
                break;
                
            default:
                break;
                
        }
        
    }
    
}
