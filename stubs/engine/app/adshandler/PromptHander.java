// Stand-in for the engine's rate/feedback prompts: rate opens the store listing, feedback opens a
// mail composer (plain platform intents).
package engine.app.adshandler;

import android.app.Activity;

import com.app.filemanager.R;

import engine.app.serviceprovider.StoreIntents;

public class PromptHander {

    public void showRatePrompt(boolean fromMenu, Activity activity) {
        StoreIntents.openStoreListing(activity);
    }

    public void showFeedbackPrompt(boolean fromMenu, Activity activity) {
        StoreIntents.sendMail(activity, activity.getString(R.string.engine_feedback_subject,
                StoreIntents.appName(activity)));
    }
}
