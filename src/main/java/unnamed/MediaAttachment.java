/*
 * Describes one media item by numeric id, MIME type, position and duration, and derives the file
 * name it is stored under: the id followed by an extension picked from the MIME type. Only the
 * audio/3gpp case reads the disk, to choose between two extensions.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class MediaAttachment {
   public int duration;
   public int mediaId;
   public String mimeType;
   public int position;

   public MediaAttachment(int mediaId, String mimeType, int position, int duration) {
      this.mediaId = mediaId;
      this.mimeType = mimeType;
      this.position = position;
      this.duration = duration;
   }

   /**
    * Copy constructor that takes all four fields from the given attachment. The argument must be
    * non-null, and the MIME string reference is shared rather than copied.
    */
   public MediaAttachment(MediaAttachment nsmediaattachment) {
      this.mediaId = nsmediaattachment.mediaId;
      this.mimeType = nsmediaattachment.mimeType;
      this.position = nsmediaattachment.position;
      this.duration = nsmediaattachment.duration;
   }

   /**
    * For example, mediaId 42 with "image/gif" gives "42.gif". The folder argument only affects the
    * audio/3gpp case.
    */
   public final String getFileName(String folder) {
      return this.mediaId + this.getExtension(folder);
   }

   // Maps the MIME type to a file extension; for audio/3gpp it depends on which file already exists
   public final String getExtension(String folder) {
      // Comparisons are exact and case-sensitive, and mimeType must be non-null or the first
      // equals call throws.
      if(this.mimeType.equals("image/jpeg")) {
         return ".jpg";
      } else if(this.mimeType.equals("image/gif")) {
         return ".gif";
      } else if(this.mimeType.length() > 4 && this.mimeType.substring(0, 5).equals("audio")) {
         if(this.mimeType.equals("audio/aac")) {
            return ".aac";
         } else if(this.mimeType.equals("audio/amr")) {
            return ".amr";
         } else if(this.mimeType.equals("audio/imelody")) {
            return ".imy";
         } else if(!this.mimeType.equals("audio/mid") && !this.mimeType.equals("audio/midi") && !this.mimeType.equals("audio/x-mid") && !this.mimeType.equals("audio/x-midi")) {
            if(!this.mimeType.equals("audio/mp3") && !this.mimeType.equals("audio/mpeg3") && !this.mimeType.equals("audio/mpeg") && !this.mimeType.equals("audio/mpg") && !this.mimeType.equals("audio/mp4") && !this.mimeType.equals("audio/x-mp3") && !this.mimeType.equals("audio/x-mpeg3") && !this.mimeType.equals("audio/x-mpeg") && !this.mimeType.equals("audio/x-mpg")) {
               // Looks for <id>.3gp in Profile when folder is null, and in the named folder
               // otherwise. For example, mediaId 7 with folder null gives ".3gp" if Profile/7.3gp
               // exists and ".3gpp" if it does not.
               if(this.mimeType.equals("audio/3gpp")) {
                  File file;
                  if(folder == null) {
                     file = new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/" + this.mediaId + ".3gp");
                  } else {
                     file = new File(String.valueOf(WeezyService.getSocialDir()) + "/" + folder + "/" + this.mediaId + ".3gp");
                  }

                  return file.exists()?".3gp":".3gpp";
               } else if(!this.mimeType.equals("audio/x-wav") && !this.mimeType.equals("audio/wav")) {
                  return ".mp3";
               } else {
                  return ".wav";
               }
            } else {
               return ".mp3";
            }
         } else {
            return ".mid";
         }
      } else if(this.mimeType.length() > 4 && this.mimeType.substring(0, 5).equals("video")) {
         // video/3gpp and video/3gpp2 give ".3gp", and every other video type gives ".mp4".
         return !this.mimeType.equals("video/3gpp") && !this.mimeType.equals("video/3gpp2")?".mp4":".3gp";
      } else {
         // Any type left unmatched, such as image/png or text/plain, ends here and gets ".jpg".
         return this.mimeType.equals("application/ogg")?".ogg":".jpg";
      }
   }
}
