package stickers;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker. The setters describe the text; resizeText() lays it out and gives the sticker
 * its size, so it is called after them.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private BitmapShader bitmapShader;
    private Shader gradientShader;
    /** 0 = bitmap texture, 1 = gradient, any other = plain colour. */
    private int shaderMode = 2;
    private int layerIndex;
    private StaticLayout layout;

    public TextSticker(Context context) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50,
                context.getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** A radius of 0 removes the shadow. */
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /** Fills the letters with a texture. */
    public void setBitmapShader(BitmapShader shader) {
        bitmapShader = shader;
        shaderMode = 0;
    }

    /** Fills the letters with a gradient. */
    public void setGradientShader(Shader shader) {
        gradientShader = shader;
        shaderMode = 1;
    }

    public void setShaderMode(int mode) {
        shaderMode = mode;
    }

    /** Opacity of the text, 0..255. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** The sticker's place among the editor's layers, as the editor counts them. */
    public void setLayerIndex(int index) {
        layerIndex = index;
    }

    /** Lays the text out, one line per line of text, and sizes the sticker to it. */
    public void resizeText() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        return layout == null ? 0 : layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout == null ? 0 : layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (layout == null) {
            return;
        }
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        paint.setShader(shaderMode == 0 ? bitmapShader : shaderMode == 1 ? gradientShader : null);
        layout.draw(canvas);
    }
}
