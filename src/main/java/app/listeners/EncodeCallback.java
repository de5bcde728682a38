package app.listeners;

import com.syverio.acts.SaveActivityMediaEncoder;

/**
 * Keeps a reference to the encoder activity; the overridden callback is empty.
 */
public class EncodeCallback extends c.h.b.a.a.s.a_2 {
    public final SaveActivityMediaEncoder encoder;

    public EncodeCallback(SaveActivityMediaEncoder activity) {
        encoder = activity;
    }

    @Override
    public void a() { }
}
