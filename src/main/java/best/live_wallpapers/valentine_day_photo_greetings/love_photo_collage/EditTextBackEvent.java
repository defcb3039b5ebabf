package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * This is an edit text which is used to handle the keypad back button event:
 * when the user releases the back key while the soft keypad is open,
 * it notifies the listener with the current text.
 */
public class EditTextBackEvent extends EditText 
{
	private OnEditTextImeBackListener listener;

	public EditTextBackEvent(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/*
	 * Checks whether the key back button is released and calls OnEditTextImeBackListener
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) 
	{
		// Reacts only to key release, so the listener fires once per back press rather than on
		// both down and up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) 
		{
			// Without a listener the release passes through with no notification.
			if (listener != null)
				listener.onImeBack(this, getText().toString());
		}
		// The event is still dispatched normally after the listener has run.
		return super.dispatchKeyEvent(event);
	}

	/*
	 * Sets the listener notified when the back key is released
	 */
	public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) 
	{
		this.listener = listener;
	}
}
