/*
 * Dialog button listener whose click does nothing; the host passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

        public NoOpClickListener(DialogHost host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
