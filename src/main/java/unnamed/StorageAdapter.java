/*
 * Backs a five-row storage list on the StorageUsed screen. The constructor computes every title
 * and description once from the activity's sizes, so later size changes show only in a new
 * adapter. getView binds row n to titles[n] and descriptions[n], sets that row's colour swatch,
 * and reuses recycled rows through a StorageViewHolder kept as the view tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sms.social.weezy.R;
import com.sms.social.weezy.StorageUsed;

/**
 * Listview adapter for storage representations
 */
public final class StorageAdapter extends BaseAdapter {
   /**
    * Shared by all getView calls and overwritten by each; it only points at the holder of the row
    * being bound.
    */
   private StorageViewHolder holder;
   /**
    * Parallel to descriptions and indexed by list position; getCount uses this array, so both must
    * keep the same five entries.
    */
   private String[]        titles;
   private String[]        descriptions;
   private LayoutInflater  inflater;

   public StorageAdapter(StorageUsed context) {
      titles = new String[] {
            context.getString(R.string.total_space),
            context.getString(R.string.social_network),
            context.getString(R.string.messaging),
            context.getString(R.string.used_space),
            context.getString(R.string.available_space)
      };

      // Each description is a label line, a newline, then a formatted byte count. Block counts are
      // multiplied by blockSize, e.g. 1000 blocks of 4096 bytes give 4,096,000 bytes, while
      // totalSize is used directly.
      descriptions = new String[] {
            new StringBuilder(String.valueOf(context.getString(R.string.total_device_capacity)))
                  .append("\n")
                  .append(AppUtils.formatFileSize(context.totalSize,
                        true))
                  .toString(),
            new StringBuilder(String.valueOf(context.getString(R.string.storage_used_by_social)))
                  .append("\n")
                  .append(AppUtils.formatFileSize(context.socialBlocks * context.blockSize,
                        true))
                  .toString(),
            new StringBuilder(String.valueOf(context.getString(R.string.storage_used_by_messaging)))
                  .append("\n")
                  .append(AppUtils.formatFileSize(context.messagingBlocks * context.blockSize,
                        true))
                  .toString(),
            new StringBuilder(String.valueOf(context.getString(R.string.storage_used_by_data)))
                  .append("\n")
                  .append(AppUtils.formatFileSize(context.usedBlocks * context.blockSize, true))
                  .toString(),
            new StringBuilder(String.valueOf(context.getString(R.string.storage_available)))
                  .append("\n")
                  .append(AppUtils.formatFileSize(context.availableBlocks * context.blockSize,
                        true))
                  .toString()
      };

      // Taken from the activity once and reused for every new row.
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   /** {@inheritDoc} */
   @Override
   public final int getCount() {
      return titles.length;
   }

   /** {@inheritDoc} */
   @Override
   public final Object getItem(int position) {
      // Items carry no data; the position itself is the item, boxed as an Integer.
      return Integer.valueOf(position);
   }

   /** {@inheritDoc} */
   @Override
   public final long getItemId(int position) {
      return position;
   }

   /** {@inheritDoc} */
   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // A null convertView means no recycled row exists, so a new one is inflated and its views
      // are cached in a holder on the tag; a recycled row gets its holder back from the tag.
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.list_storage, parent, false);
         holder = new StorageViewHolder(this);
         holder.title = (TextView) convertView.findViewById(R.id.txt_storage_title);
         holder.description = (TextView) convertView.findViewById(R.id.txt_storage_desc);
         holder.colorView = convertView.findViewById(R.id.view_color);
         convertView.setTag(holder);
      } else {
         holder = (StorageViewHolder) convertView.getTag();
      }
      // Visibility is set in every case because a recycled row may come from position 0, where the
      // swatch was hidden.
      switch (position) {
         case 0: // total phone storage space
            holder.colorView.setVisibility(View.GONE);
            break;
         case 1: // storage used by this social
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setBackgroundColor(Color.parseColor("#28B8F8"));
            break;
         case 2: // storage used by messages
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setBackgroundColor(Color.parseColor("#FF6600"));
            break;
         case 3: // storage already used
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setBackgroundColor(Color.parseColor("#808080"));
            break;
         case 4: // available storage
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setBackgroundColor(Color.parseColor("#C0C0C0"));
            break;
      }
      holder.title.setText(titles[position]);
      holder.description.setText(descriptions[position]);
      return convertView;
   }
}
