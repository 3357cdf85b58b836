package app.activity.result;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import listeners.DialogListener;

/**
 * Maps an input to an Intent for the activity, and the returned Intent plus result code back to an
 * output of type O.
 */
public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(FragmentActivity context, I input);

    public abstract O parseResult(Intent intent, int resultCode);

    /**
     * Returns a result that is available without starting an activity.
     * This base implementation has none and returns {@code null}.
     *
     * @param context The context used to start the activity.
     * @param input The input, if any, required for the activity call.
     * @return A synchronous result, if any.
     */
    public DialogListener getSynchronousResult(
            FragmentActivity context, I input) {
        return null;
    }
}
