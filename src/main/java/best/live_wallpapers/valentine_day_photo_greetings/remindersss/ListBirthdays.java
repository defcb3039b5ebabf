/*
 * Shows the stored reminders in a grid and handles searching, sorting, multi-select deletion and
 * navigation. Reminders are loaded from ReminderDatabase into a BirthdayAdapter. Every reload
 * builds a new adapter over a fresh list rather than updating the old one, and onResume does this
 * each time the screen returns. Opening a reminder, adding one or opening settings each first sets
 * pendingAction (and, for a reminder, detailsIntent), then shows an interstitial ad whose callback
 * runs runPendingAction. Long presses toggle selection and drive a contextual action mode, whose
 * delete item removes the selected rows, their image files and their database entries.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import adapters.BirthdayAdapter;
import best.live_wallpapers.valentine_day_photo_greetings.MyApplication;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ListBirthdays extends AppCompatActivity {

    BirthdayAdapter adapter;
    ReminderDatabase birthdayStore;
    GridView birthdayGrid;
    FloatingActionButton addButton;
    TextView emptyView;
    EditText searchField;
    Button clearButton;
    List<Reminder> birthdays;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    protected ActionMode actionMode;
    private Intent detailsIntent;
    /**
     * Value 1 opens details, 2 adds a reminder and 3 opens settings; any other value makes
     * runPendingAction do nothing.
     */
    private int pendingAction;

    /**
     * Fetched when the activity object is constructed, so the MyApplication instance must already
     * exist by then.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Navigation runs only after the ad callback. The target is set beforehand in pendingAction
     * and, for action 1, in detailsIntent.
     */
    private void showAdThenRun() {
        adsUtils.showInterstitial(this::runPendingAction);
    }

    /**
     * Returning true consumes the long press, so no item click follows it.
     */
    private boolean onItemLongPress(AdapterView parent, View view, int position, long id) {
        updateActionMode(position, view);
        return true;
    }


    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The add button is made visible again only when showSoftInput reports that the request
        // for the search field was handled.
        if(imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT)) {
            addButton.setVisibility(View.VISIBLE);
        }

        super.onBackPressed();
    }

    private String[] sortOptions;
    private AlertDialog.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_birthdays);
        birthdayStore = new ReminderDatabase(this);
        birthdayGrid = findViewById(R.id.listBirthdays);
        searchField = findViewById(R.id.edittext);
        clearButton = findViewById(R.id.cross_btn);
        addButton = findViewById(R.id.fab);
        emptyView = findViewById(R.id.textre);
        birthdays = birthdayStore.getAllBirthdays(getApplicationContext());
        adapter = new BirthdayAdapter(this, birthdays, getApplicationContext());
        birthdayGrid.setAdapter(adapter);
        setTitle("Reminder");
        // Index 0 is "Days left" and index 1 is "Name"; the index chosen in the sort dialog is
        // stored as preforder.
        sortOptions = new String[2];
        sortOptions[0] = "Days left";
        sortOptions[1] = "Name";
        dialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        prefs = getSharedPreferences("BirthdayApp", MODE_PRIVATE);
        birthdayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Extras are copied from the tapped row's text views, so the details screen
                // receives the values as shown on screen, all as strings except the int grid
                // position.
                String birthdayID = ((TextView) view.findViewById(R.id.idbirthday)).getText().toString();
                String birthdayName = ((TextView) view.findViewById(R.id.textnameBirthday)).getText().toString();
                String birthdayDate = ((TextView) view.findViewById(R.id.textdateBirthday)).getText().toString();
                String birthdayTurn = ((TextView) view.findViewById(R.id.textturn)).getText().toString();
                String birthdayNumber = ((TextView) view.findViewById(R.id.number)).getText().toString();
                String leftDays = ((TextView) view.findViewById(R.id.textleftday)).getText().toString();
                detailsIntent =
                        new Intent(getApplicationContext(), ViewBirthday.class);
                detailsIntent.putExtra("idBirthday", birthdayID);
                detailsIntent.putExtra("nameBirthday", birthdayName);
                detailsIntent.putExtra("dateBirthday", birthdayDate);
                detailsIntent.putExtra("turn", birthdayTurn);
                detailsIntent.putExtra("left",leftDays);
                detailsIntent.putExtra("position", position);
                detailsIntent.putExtra("number", birthdayNumber);
                // Action 1 opens the tapped birthday. runPendingAction reads detailsIntent later,
                // so it must be set first.
                pendingAction = 1;

                showAdThenRun();
            }
        });
        birthdayGrid.setOnItemLongClickListener((parent, view, position, id) -> onItemLongPress(parent, view, position, id));
        birthdayGrid.setEmptyView(emptyView);

         // Filtering runs after every edit on the whole text, lowercased in the default locale,
         // not just on the changed part.
         searchField.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                 adapter.filter(text);
             }
         });
        birthdayStore.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.list_birthdays, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // These are separate if checks rather than else-if, but since the item ids differ, at most
        // one branch runs per selection.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.aaaction_settings) {
            pendingAction = 3;
            showAdThenRun();
        }
        if (id == R.id.sorting) {
            // The menu item's action view is passed along, but SortClickListener.onClick never
            // reads it, so a null view goes unused.
            new SortClickListener().onClick(item.getActionView());
        }
        if (id == R.id.action_search) {
            // Search swaps the add button for the search field and its clear button, then asks for
            // the keyboard.
            addButton.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            searchField.setVisibility(View.VISIBLE);
            searchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes the search branch of onOptionsItemSelected. Setting the text to empty fires the
     * watcher, which filters the adapter with that empty text.
     */
    public void Clear(View v) {
        addButton.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        searchField.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * Takes a View so it can serve as a click handler; the new-reminder screen opens only after
     * the ad callback.
     */
    public void Birthday_new(View v){
        pendingAction = 2;
        showAdThenRun();
    }

    private void runPendingAction() {
        Intent intent;
        // Cases 1 and 2 use request code 100, so onActivityResult reloads the list when they
        // return. Settings is started without a result, which leaves the reload to onResume.
        switch (pendingAction) {
            case 1:
                intent = detailsIntent;
                startActivityForResult(intent, 100);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), NewBirthday.class);
                intent.putExtra("page", "new");
                startActivityForResult(intent, 100);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), Setting.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads for any result from request 100,
        // including a cancel.
        if(requestCode == 100)
        {
            birthdays.removeAll(birthdays);
            birthdays.clear();
            birthdays = birthdayStore.getAllBirthdays(getApplicationContext());
            adapter = new BirthdayAdapter(ListBirthdays.this, birthdays, getApplicationContext());
            birthdayGrid.setAdapter(adapter);
        }
    }


    /**
     * The View argument is ignored, and each click reconfigures and shows the shared
     * dialogBuilder.
     */
    class SortClickListener implements View.OnClickListener {
        class OrderChoiceListener implements DialogInterface.OnClickListener {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped option's index. It is saved with commit, which writes before
                // returning. The list is then reloaded and the dialog closed at once, so no
                // confirm button is needed.
                prefsEditor = prefs.edit();
                prefsEditor.putInt("preforder", which);
                prefsEditor.commit();
                birthdays = birthdayStore.getAllBirthdays(getApplicationContext());
                adapter = new BirthdayAdapter(ListBirthdays.this, birthdays, getApplicationContext());
                birthdayGrid.setAdapter(adapter);
                dialog.dismiss();
            }

        }

        @Override
        public void onClick(View v) {
            dialogBuilder.setTitle("Order entries by");
            // The stored preforder, with 0 as the default, is shown as the checked option, and
            // cancel only closes the dialog.
            dialogBuilder.setSingleChoiceItems(sortOptions, prefs.getInt("preforder", 0), new OrderChoiceListener());
            dialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * Starts the action mode on the first selection and finishes it when the count falls to zero.
     * Finishing calls onDestroyActionMode, which nulls actionMode, so no title is set then.
     * Otherwise the title shows the count, for example "3 selected".
     */
    private void updateActionMode(int position, View row) {
                adapter.toggleSelection(position, row);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;
        if (hasCheckedItems && actionMode == null)
            // there are some selected items, start the actionMode
            actionMode = startSupportActionMode(new ActionModeCallback());
        else if (!hasCheckedItems && actionMode != null)
            // there no selected items, finish the actionMode
            actionMode.finish();
        if (actionMode != null)
            actionMode.setTitle(adapter.getSelectedCount() + " selected");

    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.context_main, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_delete) {
                SparseBooleanArray selected = adapter.getSelectedIds();

                // Keys are grid positions. Walking from the highest position down means that if
                // removeBirthday shifts later items, the lower positions still to be read stay
                // valid.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {

                        Reminder selectedItem = adapter.getItem(selected.keyAt(i));
                        birthdayStore.deleteBirthday(selectedItem);
                        // Each selected reminder's image file is deleted along with its database
                        // row.
                        File imageFile=new File(selectedItem.getImagePath());
                        imageFile.delete();
                        adapter.removeBirthday(selectedItem);

                    }
                }
                // After the deletions, the list is reloaded from the store into a new adapter, and
                // finishing the mode triggers onDestroyActionMode.
                birthdays.removeAll(birthdays);
                birthdays.clear();
                birthdays = birthdayStore.getAllBirthdays(getApplicationContext());
                adapter = new BirthdayAdapter(ListBirthdays.this, birthdays, getApplicationContext());
                birthdayGrid.setAdapter(adapter);
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
            // Only on-screen views are children of the grid, so only those have their background
            // reset to the holo light frame.
            for (int i = 0; i < birthdayGrid.getChildCount(); i++) {
                birthdayGrid.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
            }
            actionMode = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including right after onCreate and after returning from any
        // other screen.
        birthdays = birthdayStore.getAllBirthdays(getApplicationContext());
        adapter = new BirthdayAdapter(ListBirthdays.this, birthdays, getApplicationContext());
        birthdayGrid.setAdapter(adapter);
    }
}
