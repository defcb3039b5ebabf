package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

/**
 * Callback for EditTextBackEvent. It receives the view and its text as it was at the back release.
 */
interface OnEditTextImeBackListener 
{
	/* Called with the current text when the back key is released in an EditTextBackEvent
	 */
	public void onImeBack(EditTextBackEvent view, String text);
}
