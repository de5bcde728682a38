/*
 * Small stateless static helpers for building strings, simple arithmetic and loading images with
 * Glide; methods handed a StringBuilder append to the caller's builder and return its whole
 * content.
 */
package app.util;

import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

import java.lang.reflect.Type;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {

    /**
     * Fills a fresh DisplayMetrics from the display and returns it, so each call gives a new
     * object.
     */
    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Capacity only presizes the builder and longer results still grow it: (10, "id=", 7) gives
     * "id=7".
     */
    public static String concatStringWithInt(int capacity, String prefix, int value) {
        return new StringBuilder(capacity)
            .append(prefix)
            .append(value)
            .toString();
    }

    public static String concatStringIntStringInt(int capacity, String p1, int v1, String p2, int v2) {
        return new StringBuilder(capacity)
            .append(p1)
            .append(v1)
            .append(p2)
            .append(v2)
            .toString();
    }

    public static String concatTwoStrings(int capacity, String a, String b) {
        return new StringBuilder(capacity)
            .append(a)
            .append(b)
            .toString();
    }

    /**
     * Multiplies left to right, then divides; with doubles a zero divisor yields Infinity or NaN
     * instead of throwing: (2, 3, 4, 6) gives 4.0.
     */
    public static double multiplyDivide(double a, double b, double c, double divisor) {
        return (a * b * c) / divisor;
    }

    /**
     * Same as multiplyDivide, then times alpha: (2, 3, 4, 6, 0.5) gives 2.0.
     */
    public static double multiplyDivideScale(double a, double b, double c, double divisor, double alpha) {
        return (a * b * c) / divisor * alpha;
    }

    public static String concatThreeStrings(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity)
            .append(a)
            .append(b)
            .append(c)
            .toString();
    }

    /**
     * Writes the simple name twice around middle: String.class with "<" and ">" appends
     * "String<String>" after whatever sb already holds.
     */
    public static String appendSimpleNames(Class<?> c, StringBuilder sb, String middle, String end) {
        sb.append(c.getSimpleName());
        sb.append(middle);
        sb.append(c.getSimpleName());
        sb.append(end);
        return sb.toString();
    }

    /**
     * Plain concatenation: ("n", 5) gives "n5", and a null tag gives "null5".
     */
    public static String concatWithInt(String tag, int value) {
        return tag + value;
    }

    /**
     * The end index is exclusive and out-of-range indexes throw StringIndexOutOfBoundsException:
     * ("abcdef", 1, 3, sb, "!") appends "bc!".
     */
    public static String appendSubstring(String str, int start, int end, StringBuilder sb, String end2) {
        String s = str.substring(start, end);
        sb.append(s);
        sb.append(end2);
        return sb.toString();
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatPair(String a, String b) {
        return a + b;
    }

    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatType(String prefix, Type value) {
        return prefix + value;
    }

    /**
     * Shifts value so origin maps to zero, scales, then adds offset: (5, 1, 2, 3) gives (5-1)*2+3
     * = 11.
     */
    public static float scaleAndOffset(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilderWithFour(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity)
            .append(a)
            .append(b)
            .append(c)
            .append(d);
    }

    public static StringBuilder newBuilderFrom(String initial) {
        return new StringBuilder().append(initial);
    }

    public static StringBuilder newBuilderFromPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderFromTriple(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * The string is parsed as a Uri before Glide loads it into the view, and Glide finishes that
     * load asynchronously.
     */
    public static void loadImageInto(String uri, RequestManager glide, ImageView into) {
        glide.load(Uri.parse(uri)).into(into);
    }

    public static void loadImageWithOptions(String uri, RequestManager glide, BaseRequestOptions<?> options, ImageView into) {
        glide.load(Uri.parse(uri))
            .apply(options)
            .into(into);
    }

    /**
     * String.valueOf turns a null string into "null", so lengthPlus(null, 2) gives 6 rather than
     * throwing.
     */
    public static int lengthPlus(String str, int offset) {
        return String.valueOf(str).length() + offset;
    }
}
