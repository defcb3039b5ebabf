/*
 * Checks that a TextSticker fits its size to its text lines and fills its glyphs with either its
 * text colour or a shader. Each sticker is drawn alone into a bitmap of its own size, and exact
 * matches of blue (the text colour) and green (the shader colour) are counted. One line of "Love"
 * must come out blue with no green. Two lines with an all-green shader must come out green with no
 * blue, as wide as one line and nearly twice as tall. Shader mode 2 must bring back plain blue
 * with no green.
 */
package stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    /**
     * Counts every colour in one pass over the bitmap; a pixel adds to each colour it equals
     * exactly, so blended glyph edges count toward neither.
     */
    private static int[] drawnCounts(TextSticker sticker, int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        int[] counts = new int[colors.length];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int i = 0; i < colors.length; i++) {
                    counts[i] += bitmap.getPixel(x, y) == colors[i] ? 1 : 0;
                }
            }
        }
        return counts;
    }

    private static TextSticker sticker(String text) {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication());
        sticker.setText(text);
        sticker.setTextColor(Color.BLUE);
        sticker.setTypeface(Typeface.DEFAULT_BOLD);
        // A zero-radius shadow with colour 0 adds no pixels, so only the fill colour is counted.
        sticker.setShadowLayer(0, 0, 0, 0);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        return sticker;
    }

    @Test
    public void drawsItsTextInItsColourOrItsShaderAndSizesItselfToTheLines() {
        TextSticker one = sticker("Love");
        // resizeText must run before getWidth and getHeight are used, because the bitmap is sized
        // from them.
        one.resizeText();
        int[] counts = drawnCounts(one, Color.BLUE, Color.GREEN);
        assertTrue(counts[0] > 100);
        assertEquals(0, counts[1]);

        TextSticker two = sticker("Love\nLove");
        // Green at both ends, so every pixel the shader fills is exactly green wherever it falls.
        two.setGradientShader(new LinearGradient(0, 0, 0, 50, Color.GREEN, Color.GREEN, Shader.TileMode.MIRROR));
        two.resizeText();
        assertEquals(one.getWidth(), two.getWidth());
        // Two equal lines keep the width of one line and make the sticker more than 1.8 times as
        // tall.
        assertTrue(two.getHeight() > 1.8 * one.getHeight());
        counts = drawnCounts(two, Color.BLUE, Color.GREEN);
        assertEquals(0, counts[0]);
        // Once a shader is set, it replaces the text colour entirely: no blue pixels remain.
        assertTrue(counts[1] > 200);

        // Mode 2 is the plain colour, whatever shader was set.
        two.setShaderMode(2);
        counts = drawnCounts(two, Color.BLUE, Color.GREEN);
        assertTrue(counts[0] > 200);
        assertEquals(0, counts[1]);
    }
}
