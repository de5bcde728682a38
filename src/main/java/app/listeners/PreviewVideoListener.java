package app.listeners;

import com.syverio.acts.Preview_Video;

/**
 * Keeps the preview activity; the overridden callback is empty.
 */
public class PreviewVideoListener implements c.h.b.a.a.y.c_2 {
    public final Preview_Video video;

    public PreviewVideoListener(Preview_Video activity) {
        video = activity;
    }

    @Override
    public void a(c.h.b.a.a.y.b_2 data) {
    }
}
