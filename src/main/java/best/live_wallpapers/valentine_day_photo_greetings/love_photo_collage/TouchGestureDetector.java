/*
 * Turns the MotionEvents fed to onTouch into a two-finger gesture. The first ACTION_DOWN names the
 * primary pointer, the next pointer to go down becomes the secondary, and a copy of that event is
 * kept as the start snapshot. updateState compares each new event with the snapshot and stores the
 * pointers' vector, midpoint, elapsed time and summed pressure; the getters derive span and scale
 * from these lazily. The return value of onGestureBegin decides whether later moves are reported,
 * and onGestureProgress returning true rebases the snapshot so each reported scale is relative to
 * the previous report. Extra pointers lifting or landing end the gesture and restart it on a new
 * pair.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

import android.view.MotionEvent;
import android.view.View;

import app.effects.RotationHelper;

/**
 * Tracks two pointers, primary and secondary, and reports their span, scale and focus to a
 * GestureListener.
 */
public class TouchGestureDetector {
    private float currentPressure;
    private float deltaX;
    private float deltaY;
    private float startPressure;
    private float startDeltaX;
    private float startDeltaY;
    /**
     * The three cached values use -1 to mean not yet computed and are set back to -1 on every
     * updateState. Spans come from a square root and can never be -1.
     */
    private float cachedScale;
    private float cachedSpan;
    private float cachedStartSpan;
    /**
     * Holds the vector from the primary to the secondary pointer in the current event, or zero
     * when a tracked pointer is missing.
     */
    private RotationHelper focusDelta;
    private float focusX;
    private float focusY;
    private boolean gestureActive;
    /**
     * Set when a tracked pointer vanishes; onTouch then returns false for everything until the
     * next ACTION_DOWN resets it.
     */
    private boolean needsReset;
    private int primaryPointerId;
    private int secondaryPointerId;
    /**
     * When a new pointer lands during a gesture, this decides which old pointer stays: the old
     * primary if true, otherwise the old secondary.
     */
    private boolean primaryWasReplaced;
    private MotionEvent currentEvent;
    private MotionEvent startEvent;
    private long timeDelta;
    private final GestureListener listener;

    public TouchGestureDetector(GestureListener gestureListener) {
        listener = gestureListener;
        focusDelta = new RotationHelper();
    }

    // Returns the index of a pointer that is neither the given pointer nor the excluded index, or -1.
    private int findOtherPointer(MotionEvent ev, int currentPointerId, int invalidPointerIndex) {
        int pointerCount = ev.getPointerCount();
        int currentIndex = ev.findPointerIndex(currentPointerId);
        for (int i = 0; i < pointerCount; i++) {
            if (i != invalidPointerIndex && i != currentIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * MotionEvent copies from obtain must be recycled to return them to the pool; reset also
     * clears both pointer ids and the active flag.
     */
    private void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        gestureActive = false;
        primaryPointerId = -1;
        secondaryPointerId = -1;
        needsReset = false;
    }

    /**
     * startEvent must already hold a snapshot. For example, a start primary at (100,100) and
     * secondary at (300,100), then a current secondary at (400,100), give a start span of 200, a
     * current span of 300 and a focus of (250,100).
     */
    private void updateState(View view, MotionEvent motionEvent) {
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        currentEvent = MotionEvent.obtain(motionEvent);
        cachedSpan = -1.0f;
        cachedStartSpan = -1.0f;
        cachedScale = -1.0f;
        focusDelta.set(0.0f, 0.0f);

        // findPointerIndex returns -1 for an id absent from an event, which the check below treats
        // as a lost pointer.
        int startPrimaryIndex = startEvent.findPointerIndex(primaryPointerId);
        int startSecondaryIndex = startEvent.findPointerIndex(secondaryPointerId);
        int currPrimaryIndex = motionEvent.findPointerIndex(primaryPointerId);
        int currSecondaryIndex = motionEvent.findPointerIndex(secondaryPointerId);

        // One of the tracked pointers is gone: stop tracking until the next down event.
        if (startPrimaryIndex < 0 || startSecondaryIndex < 0 || currPrimaryIndex < 0 || currSecondaryIndex < 0) {
            needsReset = true;
            if (gestureActive) {
                listener.onGestureEnd(view, this);
                return;
            }
            return;
        }

        float startPrimaryX = startEvent.getX(startPrimaryIndex);
        float startPrimaryY = startEvent.getY(startPrimaryIndex);
        float startSecondaryX = startEvent.getX(startSecondaryIndex);
        float startSecondaryY = startEvent.getY(startSecondaryIndex);
        float currPrimaryX = motionEvent.getX(currPrimaryIndex);
        float currPrimaryY = motionEvent.getY(currPrimaryIndex);
        float currSecondaryX = motionEvent.getX(currSecondaryIndex);
        float currSecondaryY = motionEvent.getY(currSecondaryIndex);

        float deltaXP = currSecondaryX - currPrimaryX;
        float deltaYP = currSecondaryY - currPrimaryY;
        focusDelta.set(deltaXP, deltaYP);
        startDeltaX = startSecondaryX - startPrimaryX;
        startDeltaY = startSecondaryY - startPrimaryY;
        deltaX = deltaXP;
        deltaY = deltaYP;
        focusX = currPrimaryX + (deltaXP * 0.5f);
        focusY = currPrimaryY + (deltaYP * 0.5f);
        timeDelta = motionEvent.getEventTime() - startEvent.getEventTime();
        // Pressures are summed over both pointers so the MOVE branch can compare the pair's total
        // against the start.
        currentPressure = motionEvent.getPressure(currPrimaryIndex) + motionEvent.getPressure(currSecondaryIndex);
        startPressure = startEvent.getPressure(startPrimaryIndex) + startEvent.getPressure(startSecondaryIndex);
    }

    public float getCurrentSpan() {
        if (cachedSpan == -1.0f) {
            cachedSpan = (float) Math.sqrt((deltaY * deltaY) + (deltaX * deltaX));
        }
        return cachedSpan;
    }

    public RotationHelper getFocusDelta() {
        return focusDelta;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getStartSpan() {
        if (cachedStartSpan == -1.0f) {
            cachedStartSpan = (float) Math.sqrt((startDeltaY * startDeltaY) + (startDeltaX * startDeltaX));
        }
        return cachedStartSpan;
    }

    /**
     * Current span over start span, so a value above 1 means the fingers moved apart. In the
     * example above, 300/200 gives 1.5.
     */
    public float getScaleFactor() {
        if (cachedScale == -1.0f) {
            cachedScale = getCurrentSpan() / getStartSpan();
        }
        return cachedScale;
    }

    public boolean isInProgress() {
        return gestureActive;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // Each new touch sequence starts from a clean state, which is also the only way needsReset
        // is cleared.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            reset();
        }
        // Returning false reports the event as not handled while the detector waits for a fresh
        // ACTION_DOWN.
        if (needsReset) {
            return false;
        }
        // While idle, ACTION_DOWN records pointer 0 as primary, ACTION_UP resets, POINTER_DOWN
        // starts a gesture, and any other action is consumed without effect.
        if (!gestureActive) {
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked != MotionEvent.ACTION_UP) {
                    if (actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                        return true;
                    }
                    if (startEvent != null) {
                        startEvent.recycle();
                    }
                    startEvent = MotionEvent.obtain(motionEvent);
                    timeDelta = 0;
                    int newPointerIndex = motionEvent.getActionIndex();
                    int primaryIndex = motionEvent.findPointerIndex(primaryPointerId);
                    secondaryPointerId = motionEvent.getPointerId(newPointerIndex);

                    // If the primary id is missing or is the pointer that just landed, the first
                    // other pointer in the event becomes primary.
                    if (primaryIndex < 0 || primaryIndex == newPointerIndex) {
                        primaryPointerId = motionEvent.getPointerId(findOtherPointer(motionEvent, secondaryPointerId, -1));
                    }
                    primaryWasReplaced = false;
                    updateState(view, motionEvent);
                    // If the listener declines, the detector stays idle and the next POINTER_DOWN
                    // tries again.
                    gestureActive = listener.onGestureBegin(view, this);
                    return true;
                }
                reset();
                return true;
            }
            primaryPointerId = motionEvent.getPointerId(0);
            primaryWasReplaced = true;
            return true;
        }
        if (actionMasked != MotionEvent.ACTION_UP) {
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                updateState(view, motionEvent);
                // Progress is reported only while the pair's pressure stays above 0.67 of the
                // start total. For example, a start of 1.0 and a current of 0.6 give 0.6, so that
                // move is skipped.
                if (currentPressure / startPressure > 0.67f) {
                    boolean wasProgress = listener.onGestureProgress(view, this);
                    // Rebasing makes the next scale relative to this event. Spans of 200, 220 and
                    // 242 then report 1.1 twice rather than 1.1 and then 1.21.
                    if (wasProgress) {
                        startEvent.recycle();
                        startEvent = MotionEvent.obtain(motionEvent);
                    }
                }
                return true;
            }
            if (actionMasked == MotionEvent.ACTION_CANCEL) {
                listener.onGestureEnd(view, this);
                reset();
                return true;
            }
            if (actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                    return true;
                }
                boolean update = false;
                int pointerCount = motionEvent.getPointerCount();
                int actionIndex = motionEvent.getActionIndex();
                int activePointerId = motionEvent.getPointerId(actionIndex);
                // With more than two pointers, a lifted tracked pointer is swapped for another
                // pointer that is neither lifting nor the other tracked one, and the gesture is
                // ended and begun again on the new pair.
                if (pointerCount > 2) {
                    if (activePointerId == primaryPointerId) {
                        int replacementIndex = findOtherPointer(motionEvent, secondaryPointerId, actionIndex);
                        if (replacementIndex >= 0) {
                            listener.onGestureEnd(view, this);
                            primaryPointerId = motionEvent.getPointerId(replacementIndex);
                            primaryWasReplaced = true;
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(motionEvent);
                            updateState(view, motionEvent);
                            gestureActive = listener.onGestureBegin(view, this);
                        } else {
                            update = true;
                        }
                    } else if (activePointerId == secondaryPointerId) {
                        int replacementIndex = findOtherPointer(motionEvent, primaryPointerId, actionIndex);
                        if (replacementIndex >= 0) {
                            listener.onGestureEnd(view, this);
                            secondaryPointerId = motionEvent.getPointerId(replacementIndex);
                            primaryWasReplaced = false;
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(motionEvent);
                            updateState(view, motionEvent);
                            gestureActive = listener.onGestureBegin(view, this);
                        } else {
                            update = true;
                        }
                    }
                    // Every pointer-up with more than two pointers rebases the snapshot, so scale
                    // is measured again from this event.
                    startEvent.recycle();
                    startEvent = MotionEvent.obtain(motionEvent);
                    updateState(view, motionEvent);
                } else {
                    update = true;
                }
                // The gesture ends when two pointers remain or no replacement exists. The focus is
                // moved to the remaining finger before onGestureEnd, and that finger becomes
                // primary for the next POINTER_DOWN.
                if (update) {
                    updateState(view, motionEvent);
                    int newPointerId = activePointerId == primaryPointerId ? secondaryPointerId : primaryPointerId;
                    int index = motionEvent.findPointerIndex(newPointerId);
                    focusX = motionEvent.getX(index);
                    focusY = motionEvent.getY(index);
                    listener.onGestureEnd(view, this);
                    reset();
                    primaryPointerId = newPointerId;
                    primaryWasReplaced = true;
                }
                return true;
            }
            // A pointer landing during a gesture ends it and restarts with the new pointer as
            // secondary; startEvent is assigned after reset because reset nulls it.
            listener.onGestureEnd(view, this);
            int previousPrimaryPointerId = primaryPointerId;
            int previousSecondaryPointerId = secondaryPointerId;
            reset();
            startEvent = MotionEvent.obtain(motionEvent);
            primaryPointerId = primaryWasReplaced ? previousPrimaryPointerId : previousSecondaryPointerId;
            secondaryPointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
            primaryWasReplaced = false;
            if (motionEvent.findPointerIndex(primaryPointerId) < 0 || primaryPointerId == secondaryPointerId) {
                primaryPointerId = motionEvent.getPointerId(findOtherPointer(motionEvent, secondaryPointerId, -1));
            }
            updateState(view, motionEvent);
            gestureActive = listener.onGestureBegin(view, this);
            return true;
        }
        // ACTION_UP while active clears all tracking without calling onGestureEnd.
        reset();
        return true;
    }

    /**
     * The return value of onGestureBegin becomes gestureActive, and a true return from
     * onGestureProgress rebases the start snapshot.
     */
    public interface GestureListener {
        void onGestureEnd(View view, TouchGestureDetector gestureDetector);

        boolean onGestureBegin(View view, TouchGestureDetector gestureDetector);

        boolean onGestureProgress(View view, TouchGestureDetector gestureDetector);
    }

    /**
     * Always begins gestures and accepts every progress report, so the snapshot is rebased after
     * each reported move.
     */
    public static class NoOpGestureListener implements GestureListener {
        @Override
        public boolean onGestureBegin(View view, TouchGestureDetector gestureDetector) {
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TouchGestureDetector gestureDetector) {
            return true;
        }

        @Override
        public void onGestureEnd(View view, TouchGestureDetector gestureDetector) {}
    }
}
