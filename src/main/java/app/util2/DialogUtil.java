package app.util2;

import android.app.Activity;
import android.app.DialogFragment;

public class DialogUtil {
    /**
     * Shows the dialog on the activity's fragment manager, tagged with its class name.
     */
    public static void show(Activity activity, DialogFragment dialog) {
        dialog.show(activity.getFragmentManager(), dialog.getClass().getSimpleName());
    }
}
