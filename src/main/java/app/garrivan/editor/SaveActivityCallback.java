package app.garrivan.editor;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

/**
 * Keeps the save activity; its only callback, a, does nothing.
 */
public class SaveActivityCallback extends c.h.b.a.a.s.a_2 {

    @SuppressWarnings({"StaticFieldLeak", "FieldCanBeLocal"})
    public final SaveActivityMediaEncoderFace activity;

    public SaveActivityCallback(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void a() {

    }

}
