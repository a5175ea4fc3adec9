package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Yes" of the mobile data dialog of a send: sends the MMS again with mobile data turned on.
 */
final class EnableMobileDataListener implements DialogInterface.OnClickListener {
    private MmsSmsSender sender;
    private final Context context;
    private final String address;
    private final MmsPart[] parts;
    private final String subject;

    EnableMobileDataListener(MmsSmsSender sender, Context context, String address, MmsPart[] parts, String subject) {
        this.sender = sender;
        this.context = context;
        this.address = address;
        this.parts = parts;
        this.subject = subject;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.sender.sendMms(this.context, this.address, this.parts, this.subject, this.sender.adapter, this.sender.returnDate, true);
    }
}
