package app.music.list;

import c.h.b.a.a.s;

/**
 * Callback that does nothing; the adapter argument is not kept.
 */
public class EmptyCallback extends s.a_2 {
    public EmptyCallback(MediaGridAdapter mediaGridAdapter) {
    }

    @Override
    public void a() {
    }
}
