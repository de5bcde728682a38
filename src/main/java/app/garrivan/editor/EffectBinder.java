package app.garrivan.editor;

import d.a.a.a.a.g.b_2;
import d.a.a.a.a.g.c0;
import d.a.a.a.a.g.e0;
import d.a.a.a.a.g.e_2;
import d.a.a.a.a.g.g1;
import d.a.a.a.a.g.h1;
import d.a.a.a.a.g.k;
import d.a.a.a.a.g.l0;
import d.a.a.a.a.g.n;
import d.a.a.a.a.g.o;
import d.a.a.a.a.g.o0;
import d.a.a.a.a.g.q;
import d.a.a.a.a.g.q0;
import d.a.a.a.a.g.r0;
import d.a.a.a.a.g.s;
import d.a.a.a.a.g.s0;
import d.a.a.a.a.g.u;
import d.a.a.a.a.g.u0;
import d.a.a.a.a.g.x0;
import d.a.a.a.a.g.z;

/**
 * Wraps a filter in the adjuster that matches its concrete type, so one 0..100 progress value can
 * drive it.
 */
public class EffectBinder {

    public EffectAdjuster<? extends u> delegate = null;

    /**
     * The checks run in order and the first match wins, so a subtype must be tested before any
     * listed type it extends. A filter that matches nothing, including n, leaves delegate null.
     */
    public EffectBinder(u filter) {
        if (filter instanceof x0) {
            IntensityAdjuster adjuster = new IntensityAdjuster();
            adjuster.target = (x0) filter;
            delegate = adjuster;
        } else if (filter instanceof k) {
            ScaleAdjuster adjuster = new ScaleAdjuster();
            adjuster.target = (k) filter;
            delegate = adjuster;
        } else if (filter instanceof z) {
            ZoomAdjuster adjuster = new ZoomAdjuster();
            adjuster.target = (z) filter;
            delegate = adjuster;
        } else if (filter instanceof e_2) {
            OffsetAdjuster adjuster = new OffsetAdjuster();
            adjuster.target = (e_2) filter;
            delegate = adjuster;
        } else if (filter instanceof n) {
            // this filter type gets no adjuster
        } else if (filter instanceof b_2) {
            StrengthAdjuster adjuster = new StrengthAdjuster();
            adjuster.target = (b_2) filter;
            delegate = adjuster;
        } else if (filter instanceof q) {
            DepthAdjuster adjuster = new DepthAdjuster();
            adjuster.target = (q) filter;
            delegate = adjuster;
        } else if (filter instanceof e0) {
            RotationAdjuster adjuster = new RotationAdjuster();
            adjuster.target = (e0) filter;
            delegate = adjuster;
        } else if (filter instanceof r0) {
            StepCountAdjuster adjuster = new StepCountAdjuster();
            adjuster.target = (r0) filter;
            delegate = adjuster;
        } else if (filter instanceof q0) {
            SizeAdjuster adjuster = new SizeAdjuster();
            adjuster.target = (q0) filter;
            delegate = adjuster;
        } else if (filter instanceof u0) {
            ContrastAdjuster adjuster = new ContrastAdjuster();
            adjuster.target = (u0) filter;
            delegate = adjuster;
        } else if (filter instanceof s) {
            LevelAdjuster adjuster = new LevelAdjuster();
            adjuster.target = (s) filter;
            delegate = adjuster;
        } else if (filter instanceof c0) {
            DualLevelAdjuster adjuster = new DualLevelAdjuster();
            adjuster.target = (c0) filter;
            delegate = adjuster;
        } else if (filter instanceof l0) {
            AmountAdjuster adjuster = new AmountAdjuster();
            adjuster.target = (l0) filter;
            delegate = adjuster;
        } else if (filter instanceof o0) {
            FadeAdjuster adjuster = new FadeAdjuster();
            adjuster.target = (o0) filter;
            delegate = adjuster;
        } else if (filter instanceof s0) {
            MixAdjuster adjuster = new MixAdjuster();
            adjuster.target = (s0) filter;
            delegate = adjuster;
        } else if (filter instanceof h1) {
            TemperatureAdjuster adjuster = new TemperatureAdjuster();
            adjuster.target = (h1) filter;
            delegate = adjuster;
        } else if (filter instanceof g1) {
            BlendAdjuster adjuster = new BlendAdjuster();
            adjuster.target = (g1) filter;
            delegate = adjuster;
        } else if (filter instanceof o) {
            RatioAdjuster adjuster = new RatioAdjuster();
            adjuster.target = (o) filter;
            delegate = adjuster;
        } else {
            delegate = null;
        }
    }

    /**
     * Reads delegate once into a local, so the null check and the call see the same adjuster.
     * Filters with no adjuster ignore progress.
     */
    public void adjust(int progress) {
        EffectAdjuster<? extends u> current = delegate;
        if (current != null) {
            current.apply(progress);
        }
    }

    /**
     * Maps progress onto -4..4, so 50 gives 0 and 0 gives -4.
     */
    public class IntensityAdjuster extends EffectAdjuster<x0> {
        @Override
        public void apply(int progress) {
            x0 t = this.target;
            float min = -4.0f;
            float max = 4.0f;
            t.m(interpolate(progress, min, max));
        }
    }

    /**
     * Maps progress onto 0..2, so 50 gives 1.
     */
    public class ScaleAdjuster extends EffectAdjuster<k> {
        @Override
        public void apply(int progress) {
            k t = this.target;
            float min = 0.0f;
            float max = 2.0f;
            float interpolate = interpolate(progress, min, max);
            // The field is written before the call, so target.l already holds the new value when k
            // runs. The other adjusters that set a field follow the same order.
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class ZoomAdjuster extends EffectAdjuster<z> {
        @Override
        public void apply(int progress) {
            z t = this.target;
            float min = 0.0f;
            // Maps progress onto 0..3, so 50 gives 1.5.
            float max = 3.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class OffsetAdjuster extends EffectAdjuster<e_2> {
        @Override
        public void apply(int progress) {
            e_2 t = this.target;
            // Maps progress onto -1..1, so 50 gives 0.
            float min = -1.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class StrengthAdjuster extends EffectAdjuster<b_2> {
        @Override
        public void apply(int progress) {
            b_2 t = this.target;
            float min = 0.0f;
            // Maps progress onto 0..5.
            float max = 5.0f;
            t.m(interpolate(progress, min, max));
        }
    }

    public class DepthAdjuster extends EffectAdjuster<q> {
        @Override
        public void apply(int progress) {
            q t = this.target;
            float min = 0.0f;
            // Maps progress onto 0..4.
            float max = 4.0f;
            t.o(interpolate(progress, min, max));
        }
    }

    public class RotationAdjuster extends EffectAdjuster<e0> {
        @Override
        public void apply(int progress) {
            e0 t = this.target;
            float min = 0.0f;
            // The angle is kept in degrees in target.k, and only the converted value is passed on.
            float max = 360.0f;
            t.k = interpolate(progress, min, max);
            // degrees to radians
            float amount = (this.target.k % max) * 3.1415927f / 180.0f;
            t.k(this.target.l, amount);
        }
    }

    public class StepCountAdjuster extends EffectAdjuster<r0> {
        @Override
        public void apply(int progress) {
            r0 t = this.target;
            // maps 0..100 onto 1..50
            int steps = progress * 49 / 100 + 1;
            this.target.l = steps;
            t.k(this.target.k, steps);
        }
    }

    public class SizeAdjuster extends EffectAdjuster<q0> {
        @Override
        public void apply(int progress) {
            q0 t = this.target;
            // Starts at 1, not 0: progress 0 gives 1, 50 gives 50.5, and 100 gives 100.
            float min = 1.0f;
            float max = 100.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.m = interpolate;
            t.k(this.target.n, interpolate);
        }
    }

    public class ContrastAdjuster extends EffectAdjuster<u0> {
        @Override
        public void apply(int progress) {
            u0 t = this.target;
            float min = 0.0f;
            float max = 2.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class LevelAdjuster extends EffectAdjuster<s> {
        @Override
        public void apply(int progress) {
            s t = this.target;
            float min = -10.0f;
            float max = 10.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class DualLevelAdjuster extends EffectAdjuster<c0> {
        @Override
        public void apply(int progress) {
            c0 t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            // Both values come from the same progress and range, so both field pairs always get
            // the same number.
            float first = interpolate(progress, min, max);
            this.target.l = first;
            t.k(this.target.k, first);
            float second = interpolate(progress, min, max);
            this.target.n = second;
            t.k(this.target.m, second);
        }
    }

    public class AmountAdjuster extends EffectAdjuster<l0> {
        @Override
        public void apply(int progress) {
            l0 t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class FadeAdjuster extends EffectAdjuster<o0> {
        @Override
        public void apply(int progress) {
            o0 t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class MixAdjuster extends EffectAdjuster<s0> {
        @Override
        public void apply(int progress) {
            s0 t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.l = interpolate;
            t.k(this.target.k, interpolate);
        }
    }

    public class TemperatureAdjuster extends EffectAdjuster<h1> {
        @Override
        public void apply(int progress) {
            h1 t = this.target;
            // Maps progress onto 2000..8000, so 50 gives 5000.
            float min = 2000.0f;
            float max = 8000.0f;
            t.m(interpolate(progress, min, max));
        }
    }

    public class BlendAdjuster extends EffectAdjuster<g1> {
        @Override
        public void apply(int progress) {
            g1 t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.p = interpolate;
            t.k(this.target.o, interpolate);
        }
    }

    public class RatioAdjuster extends EffectAdjuster<o> {
        @Override
        public void apply(int progress) {
            o t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            this.target.q = interpolate;
            t.k(this.target.p, interpolate);
        }
    }

    /**
     * target must be set before apply, since every apply dereferences it. Subclasses are inner
     * classes and need an enclosing EffectBinder.
     */
    public abstract class EffectAdjuster<T extends u> {

        public T target;

        public abstract void apply(int i);

        /**
         * Maps a progress value in 0..100 linearly onto the range start..end.
         */
        public float interpolate(int percent, float start, float end) {
            // There is no clamping: values outside 0..100 go past the ends. With start -4 and end
            // 4, 150 gives 8 and 25 gives -2.
            return start + (((end - start) * ((float) percent)) / 100.0f);
        }
    }

}
