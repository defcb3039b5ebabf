package best.live_wallpapers.valentine_day_photo_greetings.love_quotes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Turns the tapped quote ("quoteval") into the picture that StickerClass decorates: the text
 * centred on a square as wide as the screen, left in savedBitmap.
 */
public class SecondClass extends AppCompatActivity {
    public static Bitmap savedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = metrics.widthPixels;
        String quote = getIntent().getStringExtra("quoteval");

        savedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(savedBitmap);
        canvas.drawColor(Color.rgb(248, 187, 208));
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(136, 14, 79));
        paint.setTextSize(size / 14f);
        int margin = size / 10;
        StaticLayout text = new StaticLayout(quote, paint, size - 2 * margin, Layout.Alignment.ALIGN_CENTER, 1.1f, 0f, false);
        canvas.translate(margin, Math.max(margin, (size - text.getHeight()) / 2f));
        text.draw(canvas);

        startActivity(new Intent(getApplicationContext(), StickerClass.class));
        finish();
    }
}
