package app.listeners;

import com.syverio.acts.SaveActivityMediaEncoder;

/**
 * Facebook share button in view mode; it acts as the one in encode mode.
 */
public class FacebookShareListener extends FacebookShareClickListener {
    public FacebookShareListener(SaveActivityMediaEncoder encoder) {
        super(encoder);
    }
}
