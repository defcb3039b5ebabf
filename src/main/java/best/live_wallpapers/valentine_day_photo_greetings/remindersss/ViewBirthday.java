/*
 * Shows one reminder read-only from the extras of the intent that opened it, and hands off to the
 * editing screen. Every value arrives as a ready-made string, so nothing is computed here; a
 * missing extra leaves its field empty. The intent is kept so the edit click can pass the id on.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.valentine_day_photo_greetings.R;

/**
 * Shows the reminder tapped in the list, as the list's row shows it ("nameBirthday",
 * "dateBirthday", "turn", "left", "number"). Edit opens NewBirthday on the same "idBirthday" and
 * leaves this screen, so the list shows the saved reminder on return.
 */
public class ViewBirthday extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_birthday);
        // Final so the click listener below can read the id from it.
        final Intent intent = getIntent();
        setTitle(intent.getStringExtra("nameBirthday"));
        ((TextView) findViewById(R.id.viewName)).setText(intent.getStringExtra("nameBirthday"));
        ((TextView) findViewById(R.id.viewDate)).setText(intent.getStringExtra("dateBirthday"));
        ((TextView) findViewById(R.id.viewTurn)).setText(intent.getStringExtra("turn"));
        ((TextView) findViewById(R.id.viewLeft)).setText(intent.getStringExtra("left"));
        ((TextView) findViewById(R.id.viewNumber)).setText(intent.getStringExtra("number"));
        findViewById(R.id.buttonEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editIntent = new Intent(getApplicationContext(), NewBirthday.class);
                editIntent.putExtra("page", "edit");
                // The id is passed on unchanged, as the same string extra it arrived in.
                editIntent.putExtra("idBirthday", intent.getStringExtra("idBirthday"));
                startActivity(editIntent);
                // Closing here means Back from the editor does not return to these values, which
                // were copied before the edit.
                finish();
            }
        });
    }
}
