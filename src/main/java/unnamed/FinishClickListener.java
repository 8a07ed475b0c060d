/*
 * Closes the given settings activity whenever a view carrying this listener is clicked, through
 * its finish call.
 */
package unnamed;

import android.view.View;

import com.dranetro.tubi.ui.SettingActivity;

public class FinishClickListener implements View.OnClickListener{

    public final SettingActivity activity;
    public FinishClickListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
