/*
 * Produces a new bitmap from an input bitmap by running one of twenty-one numbered effects picked
 * by an integer id. Most effects read the source pixel by pixel, or copy it into a row-major int
 * array, apply a library filter or inline colour arithmetic, and write the result into a separate
 * target bitmap. The source bitmap is only read and never modified. Any exception thrown while an
 * effect runs is printed and swallowed. When no bitmap was produced, the input object itself is
 * returned.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import filters.BlurFilter;
import filters.BrightnessFilter;
import filters.ChannelMixFilter;
import filters.GaussianBlurFilter;
import filters.MedianFilter;
import filters.PixelArrayFilter;
import filters.PosterizeFilter;
import filters.SmoothFilter;
import filters.SoftenFilter;
import filters.SolarizeFilter;
import filters.StyleFilter;
import filters.ToneCurveFilter;
import filters.ToneFilter;

import imaging.BitmapPixels;

/**
 * Holds no state; its one static method keeps all working values local to the call.
 */
public class EffectApplier {

    /**
     * Applies a selected effect to the input bitmap.
     *
     * @param effectId  The ID of the effect to apply.
     * @param originalBitmap The original bitmap to process.
     * @return The processed bitmap.
     */
    public static Bitmap applyEffect(int effectId, final Bitmap originalBitmap) {

        // Stays null for an unknown id, or when the effect throws before assigning it; the check
        // after the try block relies on that.
        Bitmap newBitmap = null;
        // Scratch values of the per-pixel loops, local to each call so that calls on several
        // threads at once do not share them. Every loop reassigns them before reading them.
        int pixel, column, row, alpha, red, green, blue;

        // A null originalBitmap makes the first call on it throw a NullPointerException here,
        // which is caught, so such calls return null.
        try {

            // Ids 1 to 21 select an effect; any other value, including 0 and negatives, takes the
            // default branch and leaves newBitmap null.
            switch (effectId) {

                // Unchanged image: a mutable ARGB_8888 copy, so the caller never receives the
                // input object for this id.
                case 1:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    break;

                // Per-pixel tone effect: each source pixel and its coordinates go through
                // ToneFilter.filterPixel, and the result lands at the same position in a blank
                // bitmap of equal size and config.
                case 2:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    ToneFilter toneFilter = new ToneFilter();
                    for (row = 0; row < originalBitmap.getHeight(); row++) {
                        for (column = 0; column < originalBitmap.getWidth(); column++) {
                            pixel = originalBitmap.getPixel(column, row);
                            // Reads always come from the source, so earlier writes never feed into
                            // later pixels.
                            newBitmap.setPixel(column, row, toneFilter.filterPixel(column, row, pixel));
                        }
                    }
                    break;

                // Channel mix with only the red gain set non-zero and every other gain and cross
                // term set to zero, applied per pixel as in id 2.
                case 3:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    ChannelMixFilter channelMixFilter = new ChannelMixFilter();
                    // All six setters run before the loop so that no pixel is filtered with the
                    // filter's defaults.
                    channelMixFilter.setRedGain(127);
                    channelMixFilter.setGreenGain(0);
                    channelMixFilter.setBlueGain(0);
                    channelMixFilter.setGreenFromRed(0);
                    channelMixFilter.setBlueFromRed(0);
                    channelMixFilter.setBlueFromGreen(0);
                    for (row = 0; row < originalBitmap.getHeight(); row++) {
                        for (column = 0; column < originalBitmap.getWidth(); column++) {
                            pixel = originalBitmap.getPixel(column, row);
                            newBitmap.setPixel(column, row, channelMixFilter.filterPixel(column, row, pixel));
                        }
                    }
                    break;

                // Same mixer as id 3 with the non-zero gain moved to green; the target starts as a
                // mutable copy, and the loop overwrites every one of its pixels.
                case 4:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    channelMixFilter = new ChannelMixFilter();
                    channelMixFilter.setRedGain(0);
                    channelMixFilter.setGreenGain(127);
                    channelMixFilter.setBlueGain(0);
                    channelMixFilter.setGreenFromRed(0);
                    channelMixFilter.setBlueFromRed(0);
                    channelMixFilter.setBlueFromGreen(0);
                    for (row = 0; row < originalBitmap.getHeight(); row++) {
                        for (column = 0; column < originalBitmap.getWidth(); column++) {
                            pixel = originalBitmap.getPixel(column, row);
                            newBitmap.setPixel(column, row, channelMixFilter.filterPixel(column, row, pixel));
                        }
                    }
                    break;

                // Gaussian blur run three times in a row, each pass taking the previous pass's
                // array, so the softening adds up over the passes.
                case 5:
                    BlurFilter blurFilter = new GaussianBlurFilter();
                    // BitmapPixels.toArray supplies the source pixels as an int array, which is
                    // then passed to blur along with the bitmap's width and height.
                    int[] pixels = BitmapPixels.toArray(originalBitmap);
                    pixels = blurFilter.blur(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = blurFilter.blur(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = blurFilter.blur(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    // Building a bitmap from an int array yields an immutable bitmap, so a caller
                    // that wants to draw on this result must copy it first.
                    newBitmap = Bitmap.createBitmap(pixels, originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    break;

                // One pass of StyleFilter over the pixel array, wrapped into a new ARGB_8888
                // bitmap the same way as id 5.
                case 6:
                    StyleFilter styleFilter = new StyleFilter();
                    pixels = styleFilter.apply(BitmapPixels.toArray(originalBitmap), originalBitmap.getWidth(), originalBitmap.getHeight());
                    newBitmap = Bitmap.createBitmap(pixels, originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    break;

                // Tint: each pixel is turned into a weighted grey, then green and blue are raised
                // by 110 while red stays at the grey level.
                case 7:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    // Column-major order changes nothing, because each pixel is read from the
                    // source and written on its own.
                    for (column = 0; column < originalBitmap.getWidth(); column++) {
                        for (row = 0; row < originalBitmap.getHeight(); row++) {
                            pixel = originalBitmap.getPixel(column, row);
                            alpha = Color.alpha(pixel);
                            red = Color.red(pixel);
                            green = Color.green(pixel);
                            blue = Color.blue(pixel);
                            // The weights 0.3, 0.59 and 0.11 add up to 1, so the grey stays within
                            // 0 to 255; e.g. (100, 150, 200) gives 30 + 88.5 + 22 = 140.5,
                            // truncated to 140.
                            green = blue = red = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                            red = (red + 0) > 255 ? 255 : (red + 0);
                            // The double 1.1 * 100 truncates back to a whole step of 110 once
                            // cast; grey 140 becomes 250, while grey 150 or more clamps to 255.
                            green = (int) (green + 1.1 * 100) > 255 ? 255 : (int) (green + 1.1 * 100);
                            blue = (int) (blue + 1.1 * 100) > 255 ? 255 : (int) (blue + 1.1 * 100);
                            newBitmap.setPixel(column, row, Color.argb(alpha, red, green, blue));
                        }
                    }
                    break;

                // Same grey step as id 7, but red and blue get the +110 lift and green stays at
                // the grey level; grey 140 gives (250, 140, 250).
                case 8:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    for (column = 0; column < originalBitmap.getWidth(); column++) {
                        for (row = 0; row < originalBitmap.getHeight(); row++) {
                            pixel = originalBitmap.getPixel(column, row);
                            alpha = Color.alpha(pixel);
                            red = Color.red(pixel);
                            green = Color.green(pixel);
                            blue = Color.blue(pixel);
                            red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                            // The clamp keeps the channel within the 0 to 255 range that
                            // Color.argb expects.
                            red = (int) (red + 1.1 * 100) > 255 ? 255 : (int) (red + 1.1 * 100);
                            green = (green + 0) > 255 ? 255 : (green + 0);
                            blue = (int) (blue + 1.1 * 100) > 255 ? 255 : (int) (blue + 1.1 * 100);
                            newBitmap.setPixel(column, row, Color.argb(alpha, red, green, blue));
                        }
                    }
                    break;

                // Grey with only green raised by 50; grey 140 gives (140, 190, 140), and any grey
                // from 206 upward clamps green to 255.
                case 9:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    for (column = 0; column < originalBitmap.getWidth(); column++) {
                        for (row = 0; row < originalBitmap.getHeight(); row++) {
                            pixel = originalBitmap.getPixel(column, row);
                            alpha = Color.alpha(pixel);
                            red = Color.red(pixel);
                            green = Color.green(pixel);
                            blue = Color.blue(pixel);
                            green = blue = red = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                            red = (red + 0) > 255 ? 255 : (red + 0);
                            // The "+ 0" clamps on red and blue never fire, since the grey can
                            // never exceed 255.
                            green = (green + 50) > 255 ? 255 : (green + 50);
                            blue = (blue + 0) > 255 ? 255 : (blue + 0);
                            newBitmap.setPixel(column, row, Color.argb(alpha, red, green, blue));
                        }
                    }
                    break;

                // Colour negative: each channel becomes 255 minus its value and alpha is kept, so
                // (100, 150, 200) becomes (155, 105, 55).
                case 10:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    for (column = 0; column < originalBitmap.getWidth(); column++) {
                        for (row = 0; row < originalBitmap.getHeight(); row++) {
                            pixel = originalBitmap.getPixel(column, row);
                            red = Color.red(pixel);
                            green = Color.green(pixel);
                            blue = Color.blue(pixel);
                            alpha = Color.alpha(pixel);
                            // Argument order to Color.argb is alpha first, even though alpha was
                            // read last here.
                            newBitmap.setPixel(column, row, Color.argb(alpha, 255 - red, 255 - green, 255 - blue));
                        }
                    }
                    break;

                // Greyscale first, then a second pass drawn through a colour matrix onto the same
                // bitmap.
                case 11:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    for (column = 0; column < originalBitmap.getWidth(); column++) {
                        for (row = 0; row < originalBitmap.getHeight(); row++) {
                            pixel = originalBitmap.getPixel(column, row);
                            alpha = Color.alpha(pixel);
                            red = Color.red(pixel);
                            green = Color.green(pixel);
                            blue = Color.blue(pixel);
                            // All three channels get one luma value, which makes the later
                            // setSaturation(0) step have almost no further effect.
                            red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                            newBitmap.setPixel(column, row, Color.argb(alpha, red, green, blue));
                        }
                    }
                    // A Canvas needs a mutable bitmap, which createBitmap(width, height, config)
                    // provides.
                    Canvas canvas = new Canvas(newBitmap);
                    ColorMatrix sketchMatrix = new ColorMatrix();
                    sketchMatrix.setSaturation(0);
                    // Rows are R, G, B and A with five entries each; only blue is scaled, by 0.8,
                    // so grey 140 becomes (140, 140, 112) whatever the variable's name suggests.
                    ColorMatrix invertMatrix = new ColorMatrix(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0});
                    // postConcat applies this matrix after the saturation matrix, so desaturation
                    // comes first and the blue scaling second.
                    sketchMatrix.postConcat(invertMatrix);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(sketchMatrix);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(filter);
                    // Draws the bitmap onto itself, so the filtered pixels replace the grey ones
                    // in place.
                    canvas.drawBitmap(newBitmap, 0, 0, paint);
                    break;

                // Hard black-and-white threshold: the same grey pass as id 11, then a matrix that
                // saturates each channel to 0 or 255.
                case 12:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    for (column = 0; column < originalBitmap.getWidth(); column++) {
                        for (row = 0; row < originalBitmap.getHeight(); row++) {
                            pixel = originalBitmap.getPixel(column, row);
                            alpha = Color.alpha(pixel);
                            red = Color.red(pixel);
                            green = Color.green(pixel);
                            blue = Color.blue(pixel);
                            red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                            newBitmap.setPixel(column, row, Color.argb(alpha, red, green, blue));
                        }
                    }
                    canvas = new Canvas(newBitmap);
                    sketchMatrix = new ColorMatrix();
                    sketchMatrix.setSaturation(0);
                    // Each colour row computes 255 * C + A - 32640; for opaque pixels this equals
                    // 255 * (C - 127), so grey 128 gives 255 (white) and grey 127 gives 0 (black),
                    // with the results clamped to 0 to 255.
                    invertMatrix = new ColorMatrix(new float[]{255, 0, 0, 1, -32640, 0, 255, 0, 1, -32640, 0, 0, 255, 1, -32640, 0, 0, 0, 1, 0});
                    sketchMatrix.postConcat(invertMatrix);
                    filter = new ColorMatrixColorFilter(sketchMatrix);
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(filter);
                    canvas.drawBitmap(newBitmap, 0, 0, paint);
                    break;

                // Two stages: ToneFilter over the whole pixel array, then a ToneCurveFilter on the
                // toned pixels.
                case 13:
                    int width = originalBitmap.getWidth();
                    int height = originalBitmap.getHeight();
                    // Mutable ARGB_8888 copy of the source, used as the holder for the toned
                    // pixels, because setPixels needs a mutable bitmap.
                    Bitmap toneBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    PixelArrayFilter pixelArrayFilter = new ToneFilter();
                    pixels = new int[width * height];
                    originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    // getPixels with stride equal to width fills a row-major array of width *
                    // height entries, which is the layout apply receives.
                    pixels = pixelArrayFilter.apply(pixels, width, height);
                    toneBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    // newBitmap starts as a copy of the toned image, and every pixel is then
                    // replaced by the curve output.
                    newBitmap = toneBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    ToneCurveFilter toneCurveFilter = new ToneCurveFilter();
                    toneCurveFilter.setLinked(false);
                    toneCurveFilter.setSmooth(true);
                    toneCurveFilter.setLow(0.5f);
                    toneCurveFilter.setHigh(4.5f);
                    pixels = new int[width * height];
                    // The curve reads back from toneBitmap, so it acts on the toned values and not
                    // on the source.
                    toneBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    pixels = toneCurveFilter.applyCurve(pixels, width, height);
                    newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    break;

                // Gamma darkening through per-channel lookup tables, with alpha passed through
                // unchanged.
                case 14:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    width = originalBitmap.getWidth();
                    height = originalBitmap.getHeight();
                    int[] r = new int[256];
                    int[] g = new int[256];
                    int[] b = new int[256];
                    // All three tables use the same formula, so each channel is mapped the same
                    // way.
                    for (int i = 0; i < 256; i++) {
                        // Output is round(255 * (i / 255)^(1 / 0.6)) with exponent about 1.67; 0
                        // stays 0, 255 stays 255, and 128 maps to about 80.8 + 0.5, truncated to
                        // 81.
                        r[i] = Math.min(255, (int) ((255.0 * Math.pow((double) i / 255.0, 1.0 / 0.6)) + 0.5));
                        g[i] = Math.min(255, (int) ((255.0 * Math.pow((double) i / 255.0, 1.0 / 0.6)) + 0.5));
                        b[i] = Math.min(255, (int) ((255.0 * Math.pow((double) i / 255.0, 1.0 / 0.6)) + 0.5));
                    }
                    // Channel values from Color.red and the others lie in 0 to 255, so the table
                    // lookups stay in range.
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            pixel = originalBitmap.getPixel(x, y);
                            newBitmap.setPixel(x, y, Color.argb(Color.alpha(pixel), r[Color.red(pixel)], g[Color.green(pixel)], b[Color.blue(pixel)]));
                        }
                    }
                    break;

                // Convolution with a three-by-three kernel that is all zero except for entry
                // [0][0] at -2.0 and entry [1][1] at 2.0.
                case 15:
                    newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                    ConvolutionFilter convolutionFilter = new ConvolutionFilter(3);
                    // Clearing the kernel first keeps only the two entries set below non-zero.
                    convolutionFilter.fill(0);
                    convolutionFilter.kernel[0][0] = -2.0;
                    convolutionFilter.kernel[1][1] = 2.0;
                    convolutionFilter.factor = 1.0;
                    // The ConvolutionFilter.apply call receives the source and this filter, and
                    // the bitmap it returns becomes newBitmap.
                    convolutionFilter.offset = 95.0;
                    newBitmap = ConvolutionFilter.apply(originalBitmap, convolutionFilter);
                    break;

                // Ids 16 to 21 share one pattern: copy the source into a mutable ARGB_8888 target,
                // pull the pixels into a row-major array, filter the array, and write it back with
                // setPixels.
                case 16:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    SoftenFilter softenFilter = new SoftenFilter();
                    softenFilter.setStrength(0.2f);
                    // Sized width * height to match the stride-width getPixels call below.
                    pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                    originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = softenFilter.apply(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    // setPixels throws on an immutable bitmap; the mutable copy made above is what
                    // lets this call succeed.
                    newBitmap.setPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    break;

                // Posterize with the level count set to 2, following the array pattern of id 16.
                case 17:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    PosterizeFilter posterizeFilter = new PosterizeFilter();
                    posterizeFilter.setLevels(2);
                    pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                    originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = posterizeFilter.apply(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    newBitmap.setPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    break;

                // Smoothing with strength 0.2, following the same array pattern.
                case 18:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    SmoothFilter smoothFilter = new SmoothFilter();
                    smoothFilter.setStrength(0.2f);
                    pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                    originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = smoothFilter.apply(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    newBitmap.setPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    break;

                // MedianFilter applied through its PixelArrayFilter interface, with no settings
                // changed.
                case 19:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    PixelArrayFilter pixelFilter = new MedianFilter();
                    pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                    originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = pixelFilter.apply(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    newBitmap.setPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    break;

                // Brightness filter with its brightness value set to 200.0f, following the same
                // array pattern.
                case 20:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    BrightnessFilter brightnessFilter = new BrightnessFilter();
                    brightnessFilter.setBrightness(200.0f);
                    pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                    originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = brightnessFilter.apply(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    newBitmap.setPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    break;

                // Solarize through the PixelArrayFilter interface with default settings.
                case 21:
                    newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    PixelArrayFilter solarFilter = new SolarizeFilter();
                    pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                    originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    pixels = solarFilter.apply(pixels, originalBitmap.getWidth(), originalBitmap.getHeight());
                    newBitmap.setPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    break;

                // Leaves newBitmap null, so the fallback below returns the input.
                default:
                    break;
            }

        } catch (Exception e) {
            // Catches Exception only, so errors such as OutOfMemoryError still escape; a failure
            // after newBitmap was assigned returns that partly processed bitmap.
            e.printStackTrace();
        }

        // In this case the caller gets the input object itself, not a copy, so recycling the
        // result also recycles the source.
        if (newBitmap == null) {
            newBitmap = originalBitmap;
        }

        // Only asks the runtime for a collection, which it may skip; it runs on every call that
        // reaches this point.
        System.gc();
        return newBitmap;
    }
}
