package app.removebg.ui;

import com.jalbenex.background.RemoveBackgroundActivity;

/**
 * Implements c_2 with an empty a, so the status it receives is ignored.
 */
public class AdCallback implements c.h.b.a.a.y.c_2 {
    public final RemoveBackgroundActivity activity;

    public AdCallback(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.h.b.a.a.y.b_2 status) {
    }
}
