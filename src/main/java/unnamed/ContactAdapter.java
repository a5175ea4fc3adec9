/*
 * Lists device contacts with a checkbox per row and keeps the selection in the parallel checked
 * array, which ContactCheckListener writes and getView reads back. The constructor loads either
 * all contacts or only non-blocked ones and builds one shared round placeholder avatar. For each
 * row, getView either starts a HolderAvatarLoadTask for the contact photo or shows the placeholder
 * with the section letter of the name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.social.weezy.R;

import java.util.List;

public final class ContactAdapter extends BaseAdapter {

    public boolean[] checked;
    public Context context;
    public List contacts;
    public Bitmap placeholder;
    private ContactHolder holder;
    private LayoutInflater inflater;

    public ContactAdapter(Context context, int colorTop, boolean isNonBlocked) {
        this.context = context;
        if (!isNonBlocked) {
            this.contacts = AppDataStore.loadContacts(context);
        } else {
            this.contacts = AppDataStore.loadNonBlockedContacts(context);
        }
        // Sized once from the loaded list: index i belongs to contacts.get(i), and every entry
        // starts unchecked.
        this.checked = new boolean[this.contacts.size()];
        // A 55x55 bitmap filled with colorTop is passed through createCircleAvatar with 110, and
        // the result is reused for every contact without a photo.
        this.placeholder = Bitmap.createBitmap(55, 55, Bitmap.Config.RGB_565);
        this.placeholder.eraseColor(colorTop);
        this.placeholder = AppUtils.createCircleAvatar(this.placeholder, 110, 0, false, 0);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.contacts.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_contact_list, parent, false);
            this.holder = new ContactHolder();
            this.holder.name = (TextView) convertView.findViewById(R.id.txt_contactName);
            this.holder.number = (TextView) convertView.findViewById(R.id.txt_numero);
            this.holder.letter = (TextView) convertView.findViewById(R.id.txt_letter);
            this.holder.avatar = (ImageView) convertView.findViewById(R.id.img_overlay);
            this.holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_contact);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ContactHolder) convertView.getTag();
        }
        // The listener is replaced before setChecked, so on a recycled row, restoring the stored
        // state writes into this position's slot and not the previous row's.
        this.holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this, position));
        if (!((Contact) this.contacts.get(position)).photoUri.equals("")) {
            new HolderAvatarLoadTask(this, this.holder.avatar).execute(new String[]{((Contact) this.contacts.get(position)).photoUri});
            // The letter is cleared so that a recycled row does not keep an old letter over the
            // loaded photo.
            this.holder.letter.setText("");
        } else {
            this.holder.avatar.setImageBitmap(this.placeholder);
            this.holder.letter.setText(ChatListAdapter.getSectionLetter(((Contact) this.contacts.get(position)).name));
        }
        this.holder.name.setText(((Contact) this.contacts.get(position)).name);
        this.holder.number.setText(((Contact) this.contacts.get(position)).number);
        this.holder.checkBox.setChecked(this.checked[position]);
        return convertView;
    }
}
