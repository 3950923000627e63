package base;

import android.app.DialogFragment;
import android.content.DialogInterface;

/**
 * Dialog fragment on the framework DialogFragment, so any Activity can host it; it passes its
 * dialog's cancel and dismiss on to the close listener.
 */
public class BaseDialogFragment extends DialogFragment {

    public interface DialogCloseListener {
        void onCancel(DialogInterface dialog);

        void onDismiss(DialogInterface dialog);
    }

    private DialogCloseListener closeListener;

    /**
     * null removes the listener.
     */
    public void setCloseListener(DialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (closeListener != null) {
            closeListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null) {
            closeListener.onDismiss(dialog);
        }
    }
}
