/*
 * Wraps a GPUImage filter in a per-type adjuster that turns an integer progress value, nominally
 * 0..100, into a value for one of that filter's parameters. The constructor picks the adjuster
 * with an instanceof chain, gives it the filter as its target and stores it in delegate. Each
 * later adjust call forwards the progress to delegate.apply. Every apply calls the shared
 * interpolate helper with its own bounds and hands the result to one setter on the target. The
 * adjusters are inner classes, so each one needs an enclosing EffectBinder instance to be created,
 * and adjust does nothing while delegate is null.
 */
package app.garrivan.editor;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;

public class EffectBinder {

    /**
     * Holds the adjuster picked by the constructor, or null when the filter has none. adjust reads
     * it on every call, so assigning a different adjuster here redirects all later progress values
     * to it.
     */
    public EffectAdjuster<? extends GPUImageFilter> delegate = null;

    /**
     * The checks run in order and the first match wins, so a subtype must be tested before any
     * listed type it extends. A filter that matches nothing, including the directional Sobel
     * filter, leaves delegate null.
     */
    public EffectBinder(GPUImageFilter filter) {
        // Each branch sets the adjuster's target before storing it in delegate, so an adjuster
        // reached through delegate already has its filter when apply runs.
        if (filter instanceof GPUImageSharpenFilter) {
            IntensityAdjuster adjuster = new IntensityAdjuster();
            adjuster.target = (GPUImageSharpenFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageContrastFilter) {
            ContrastAdjuster adjuster = new ContrastAdjuster();
            adjuster.target = (GPUImageContrastFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageGammaFilter) {
            ZoomAdjuster adjuster = new ZoomAdjuster();
            adjuster.target = (GPUImageGammaFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageBrightnessFilter) {
            OffsetAdjuster adjuster = new OffsetAdjuster();
            adjuster.target = (GPUImageBrightnessFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageDirectionalSobelEdgeDetectionFilter) {
            // this filter type gets no adjuster
        } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
            StrengthAdjuster adjuster = new StrengthAdjuster();
            adjuster.target = (GPUImage3x3TextureSamplingFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageEmbossFilter) {
            DepthAdjuster adjuster = new DepthAdjuster();
            adjuster.target = (GPUImageEmbossFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageHueFilter) {
            RotationAdjuster adjuster = new RotationAdjuster();
            adjuster.target = (GPUImageHueFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImagePosterizeFilter) {
            StepCountAdjuster adjuster = new StepCountAdjuster();
            adjuster.target = (GPUImagePosterizeFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImagePixelationFilter) {
            SizeAdjuster adjuster = new SizeAdjuster();
            adjuster.target = (GPUImagePixelationFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageSaturationFilter) {
            SaturationAdjuster adjuster = new SaturationAdjuster();
            adjuster.target = (GPUImageSaturationFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageExposureFilter) {
            LevelAdjuster adjuster = new LevelAdjuster();
            adjuster.target = (GPUImageExposureFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageHighlightShadowFilter) {
            DualLevelAdjuster adjuster = new DualLevelAdjuster();
            adjuster.target = (GPUImageHighlightShadowFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageMonochromeFilter) {
            AmountAdjuster adjuster = new AmountAdjuster();
            adjuster.target = (GPUImageMonochromeFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageOpacityFilter) {
            FadeAdjuster adjuster = new FadeAdjuster();
            adjuster.target = (GPUImageOpacityFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageRGBFilter) {
            MixAdjuster adjuster = new MixAdjuster();
            adjuster.target = (GPUImageRGBFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageWhiteBalanceFilter) {
            TemperatureAdjuster adjuster = new TemperatureAdjuster();
            adjuster.target = (GPUImageWhiteBalanceFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageVignetteFilter) {
            BlendAdjuster adjuster = new BlendAdjuster();
            adjuster.target = (GPUImageVignetteFilter) filter;
            delegate = adjuster;
        } else if (filter instanceof GPUImageDissolveBlendFilter) {
            RatioAdjuster adjuster = new RatioAdjuster();
            adjuster.target = (GPUImageDissolveBlendFilter) filter;
            delegate = adjuster;
        } else {
            // A null filter also ends up here, because instanceof is false for null in every
            // branch.
            delegate = null;
        }
    }

    public void adjust(int progress) {
        // Reading the public field once means the null check and the call both use the same
        // reference, even if delegate is reassigned in between.
        EffectAdjuster<? extends GPUImageFilter> current = delegate;
        if (current != null) {
            current.apply(progress);
        }
    }

    public class IntensityAdjuster extends EffectAdjuster<GPUImageSharpenFilter> {
        @Override
        public void apply(int progress) {
            GPUImageSharpenFilter t = this.target;
            float min = -4.0f;
            float max = 4.0f;
            // Sharpness spans -4..4, so progress 50 gives -4 + 8*50/100 = 0 and progress 100 gives
            // 4.
            t.setSharpness(interpolate(progress, min, max));
        }
    }

    public class ContrastAdjuster extends EffectAdjuster<GPUImageContrastFilter> {
        @Override
        public void apply(int progress) {
            GPUImageContrastFilter t = this.target;
            float min = 0.0f;
            float max = 2.0f;
            // Contrast spans 0..2, so progress 50 gives 1.0 and progress 0 gives 0.
            float interpolate = interpolate(progress, min, max);
            t.setContrast(interpolate);
        }
    }

    public class ZoomAdjuster extends EffectAdjuster<GPUImageGammaFilter> {
        @Override
        public void apply(int progress) {
            GPUImageGammaFilter t = this.target;
            float min = 0.0f;
            float max = 3.0f;
            // Gamma spans 0..3, so progress 50 gives 1.5 and progress 0 gives a gamma of 0.
            float interpolate = interpolate(progress, min, max);
            t.setGamma(interpolate);
        }
    }

    public class OffsetAdjuster extends EffectAdjuster<GPUImageBrightnessFilter> {
        @Override
        public void apply(int progress) {
            GPUImageBrightnessFilter t = this.target;
            float min = -1.0f;
            float max = 1.0f;
            // Brightness is -1 + 2*progress/100, so progress 50 maps to 0 and progress 25 maps to
            // -0.5.
            float interpolate = interpolate(progress, min, max);
            t.setBrightness(interpolate);
        }
    }

    public class StrengthAdjuster extends EffectAdjuster<GPUImage3x3TextureSamplingFilter> {
        @Override
        public void apply(int progress) {
            GPUImage3x3TextureSamplingFilter t = this.target;
            float min = 0.0f;
            float max = 5.0f;
            // Line size spans 0..5, so progress 20 gives 1.0.
            t.setLineSize(interpolate(progress, min, max));
        }
    }

    public class DepthAdjuster extends EffectAdjuster<GPUImageEmbossFilter> {
        @Override
        public void apply(int progress) {
            GPUImageEmbossFilter t = this.target;
            float min = 0.0f;
            float max = 4.0f;
            // Intensity spans 0..4, so progress 25 gives 1.0.
            t.setIntensity(interpolate(progress, min, max));
        }
    }

    public class RotationAdjuster extends EffectAdjuster<GPUImageHueFilter> {
        @Override
        public void apply(int progress) {
            GPUImageHueFilter t = this.target;
            float min = 0.0f;
            // setHue keeps the angle in degrees and passes it on in radians.
            float max = 360.0f;
            // Progress 25 gives 90 and progress 100 gives 360.
            t.setHue(interpolate(progress, min, max));
        }
    }

    public class StepCountAdjuster extends EffectAdjuster<GPUImagePosterizeFilter> {
        @Override
        public void apply(int progress) {
            GPUImagePosterizeFilter t = this.target;
            // maps 0..100 onto 1..50
            int steps = progress * 49 / 100 + 1;
            // Integer division truncates before the +1 is added. Progress 50 gives 2450/100 = 24
            // and then 25 levels, while progress 1 gives 49/100 = 0 and then 1 level.
            t.setColorLevels(steps);
        }
    }

    public class SizeAdjuster extends EffectAdjuster<GPUImagePixelationFilter> {
        @Override
        public void apply(int progress) {
            GPUImagePixelationFilter t = this.target;
            float min = 1.0f;
            float max = 100.0f;
            // Pixel size is 1 + 99*progress/100, so progress 50 gives 50.5 and progress 0 gives 1.
            float interpolate = interpolate(progress, min, max);
            t.setPixel(interpolate);
        }
    }

    public class SaturationAdjuster extends EffectAdjuster<GPUImageSaturationFilter> {
        @Override
        public void apply(int progress) {
            GPUImageSaturationFilter t = this.target;
            float min = 0.0f;
            float max = 2.0f;
            // Progress 50 gives a saturation of 1.0, progress 0 gives 0 and progress 100 gives 2.
            float interpolate = interpolate(progress, min, max);
            t.setSaturation(interpolate);
        }
    }

    public class LevelAdjuster extends EffectAdjuster<GPUImageExposureFilter> {
        @Override
        public void apply(int progress) {
            GPUImageExposureFilter t = this.target;
            float min = -10.0f;
            float max = 10.0f;
            // Each progress unit moves exposure by 20/100 = 0.2, so progress 75 gives -10 + 15 =
            // 5.
            float interpolate = interpolate(progress, min, max);
            t.setExposure(interpolate);
        }
    }

    public class DualLevelAdjuster extends EffectAdjuster<GPUImageHighlightShadowFilter> {
        @Override
        public void apply(int progress) {
            GPUImageHighlightShadowFilter t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            // Both values come from the same progress and range, so shadows and highlights always
            // get the same number.
            float first = interpolate(progress, min, max);
            t.setShadows(first);
            float second = interpolate(progress, min, max);
            // For example, progress 40 sends 0.4 to both setters.
            t.setHighlights(second);
        }
    }

    public class AmountAdjuster extends EffectAdjuster<GPUImageMonochromeFilter> {
        @Override
        public void apply(int progress) {
            GPUImageMonochromeFilter t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            // Progress 30 gives an intensity of 0.3.
            float interpolate = interpolate(progress, min, max);
            t.setIntensity(interpolate);
        }
    }

    public class FadeAdjuster extends EffectAdjuster<GPUImageOpacityFilter> {
        @Override
        public void apply(int progress) {
            GPUImageOpacityFilter t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            // Opacity equals progress/100, so progress 65 gives 0.65.
            float interpolate = interpolate(progress, min, max);
            t.setOpacity(interpolate);
        }
    }

    public class MixAdjuster extends EffectAdjuster<GPUImageRGBFilter> {
        @Override
        public void apply(int progress) {
            GPUImageRGBFilter t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            // Only the red channel follows progress; green and blue keep whatever values the
            // filter already holds. Progress 50 sets red to 0.5.
            t.setRed(interpolate);
        }
    }

    public class TemperatureAdjuster extends EffectAdjuster<GPUImageWhiteBalanceFilter> {
        @Override
        public void apply(int progress) {
            GPUImageWhiteBalanceFilter t = this.target;
            float min = 2000.0f;
            float max = 8000.0f;
            // Temperature is 2000 + 6000*progress/100, so progress 25 gives 3500 and progress 50
            // gives 5000.
            t.setTemperature(interpolate(progress, min, max));
        }
    }

    public class BlendAdjuster extends EffectAdjuster<GPUImageVignetteFilter> {
        @Override
        public void apply(int progress) {
            GPUImageVignetteFilter t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            float interpolate = interpolate(progress, min, max);
            // Only the vignette start follows progress, and the end keeps the value already set on
            // the filter. Progress 30 gives a start of 0.3.
            t.setVignetteStart(interpolate);
        }
    }

    public class RatioAdjuster extends EffectAdjuster<GPUImageDissolveBlendFilter> {
        @Override
        public void apply(int progress) {
            GPUImageDissolveBlendFilter t = this.target;
            float min = 0.0f;
            float max = 1.0f;
            // Mix follows progress/100, so progress 0 sets it to 0 and progress 100 sets it to 1.
            float interpolate = interpolate(progress, min, max);
            t.setMix(interpolate);
        }
    }

    /**
     * Base for all the adjusters. It holds the filter to drive and the shared linear mapping, and
     * subclasses use target in apply without a null check, so target must be set before apply is
     * called.
     */
    public abstract class EffectAdjuster<T extends GPUImageFilter> {

        public T target;

        /**
         * Receives the raw progress from adjust and writes the mapped value into target.
         */
        public abstract void apply(int i);

        /**
         * Maps a progress value in 0..100 linearly onto the range start..end.
         */
        public float interpolate(int percent, float start, float end) {
            // The product is taken before dividing by 100, and the result is not clamped. Percent
            // 120 on 0..2 gives 2.4, and percent -10 on -1..1 gives -1.2.
            return start + (((end - start) * ((float) percent)) / 100.0f);
        }
    }

}
