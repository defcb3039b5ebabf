/*
 * Builds one collage page from a layout chosen by the fragment arguments and binds its views to
 * fields inherited from CollageFragment. The arguments supply the layout resource and the number
 * of photo slots. For each slot from 2 up to that count, the stored layout params are applied and
 * a MatrixTouchListener is attached so that slot's photo can be dragged, scaled and rotated. The
 * top bar takes its background from AppHolder.sharedState, either a colour or a drawable, before
 * refreshBackgrounds runs. Both onStop and onDestroy request garbage collection after their normal
 * lifecycle work.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import best.live_wallpapers.valentine_day_photo_greetings.AppHolder;
import best.live_wallpapers.valentine_day_photo_greetings.R;

public class CollageFrameFragment extends CollageFragment
{
    /**
     * Root of the inflated layout, kept in a field and returned by onCreateView.
     */
    View rootView;

    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle)
    {
        // Assumes arguments were set; the key names come from AppHolder.sharedState, so whoever
        // builds the Bundle must use the same keys.
        Bundle args = getArguments();
        // Falls back to the first entry of getLayouts() when no layout id is given.
        rootView = layoutInflater.inflate(args.getInt(AppHolder.sharedState.getLayoutKey(), AppHolder.sharedState.getLayouts()[0]), viewGroup, false);
        // Defaults to one slot, in which case none of the blocks below that attach touch listeners
        // run.
        slotCount = args.getInt(AppHolder.sharedState.getDivisionCountKey(), 1);
        // All six slot views are looked up whatever slotCount is; findViewById returns null for
        // ids absent from the inflated layout, so fields for unused slots may be null.
        slot1Layout = (RelativeLayout) rootView.findViewById(R.id.llll);
        slot2Layout = (RelativeLayout) rootView.findViewById(R.id.llll2);
        slot3Layout = (RelativeLayout) rootView.findViewById(R.id.llll3);
        slot4Layout = (RelativeLayout) rootView.findViewById(R.id.llll4);
        slot5Layout = (RelativeLayout) rootView.findViewById(R.id.llll5);
        slot6Layout = (RelativeLayout) rootView.findViewById(R.id.llll6);

        slot1Backdrop = (RelativeLayout) rootView.findViewById(R.id.triangel1);
        slot2Backdrop = (RelativeLayout) rootView.findViewById(R.id.triange21);
        slot3Backdrop = (RelativeLayout) rootView.findViewById(R.id.triange31);
        slot4Backdrop = (RelativeLayout) rootView.findViewById(R.id.triange41);
        slot5Backdrop = (RelativeLayout) rootView.findViewById(R.id.triange51);
        slot6Backdrop = (RelativeLayout) rootView.findViewById(R.id.triange61);

        slot1Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        slot2Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        slot3Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        slot4Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
        slot5Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_5);
        slot6Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_6);

        // Slot 1 params are applied only when already stored; for slots 2 to 6 the stored params
        // are set without a null check.
        if (slot1Params != null)
        {
            slot1Layout.setLayoutParams(slot1Params);
        }
        // Each threshold enables one more slot: slotCount 3 sets up slots 2 and 3 and leaves slots
        // 4 to 6 untouched.
        if (slotCount > 1) {
            slot2Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
            slot2Layout.setLayoutParams(slot2Params);
            // Passing this as the last argument means CollageFragment is a MultiTouchTracker; the
            // slot number given here is the one a double tap later selects.
            slot2Image.setOnTouchListener(new MatrixTouchListener(2, this, new TransformGestureListener(), slot2Image, this));
        }
        if (slotCount > 2) {
            slot3Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
            slot3Layout.setLayoutParams(slot3Params);
            slot3Image.setOnTouchListener(new MatrixTouchListener(3, this, new TransformGestureListener(), slot3Image, this));
        }
        if (slotCount > 3) {
            slot4Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
            slot4Layout.setLayoutParams(slot4Params);
            slot4Image.setOnTouchListener(new MatrixTouchListener(4, this, new TransformGestureListener(), slot4Image, this));
        }
        if (slotCount > 4) {
            slot5Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_5);
            slot5Layout.setLayoutParams(slot5Params);
            slot5Image.setOnTouchListener(new MatrixTouchListener(5, this, new TransformGestureListener(), slot5Image, this));
        }
        if (slotCount > 5) {
            slot6Image = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_6);
            slot6Layout.setLayoutParams(slot6Params);
            slot6Image.setOnTouchListener(new MatrixTouchListener(6, this, new TransformGestureListener(), slot6Image, this));
        }
        topBar = (LinearLayout) rootView.findViewById(R.id.linny);
        // barParams, when stored, resizes bottomBar rather than topBar.
        bottomBar = (LinearLayout) rootView.findViewById(R.id.backgroundresize);

        if (barParams != null)
        {
            bottomBar.setLayoutParams(barParams);
        }
        // Colour-fill, inner and outer views are bound for all six slots in the same way, whatever
        // slotCount is.
        slot1ColorFill = (RelativeLayout) rootView.findViewById(R.id.color1);
        slot2ColorFill = (RelativeLayout) rootView.findViewById(R.id.color2);
        slot3ColorFill = (RelativeLayout) rootView.findViewById(R.id.color3);
        slot4ColorFill = (RelativeLayout) rootView.findViewById(R.id.color4);
        slot5ColorFill = (RelativeLayout) rootView.findViewById(R.id.color5);
        slot6ColorFill = (RelativeLayout) rootView.findViewById(R.id.color6);

        slot1OverlayA = rootView.findViewById(R.id.shadow_inner_left);
        slot2OverlayA = rootView.findViewById(R.id.shadow_inner_left2);
        slot3OverlayA = rootView.findViewById(R.id.shadow_inner_left3);
        slot4OverlayA = rootView.findViewById(R.id.shadow_inner_left4);
        slot5OverlayA = rootView.findViewById(R.id.shadow_inner_left5);
        slot6OverlayA = rootView.findViewById(R.id.shadow_inner_left6);

        slot1OverlayB = rootView.findViewById(R.id.shadow_inner_right);
        slot2OverlayB = rootView.findViewById(R.id.shadow_inner_right2);
        slot3OverlayB = rootView.findViewById(R.id.shadow_inner_right3);
        slot4OverlayB = rootView.findViewById(R.id.shadow_inner_right4);
        slot5OverlayB = rootView.findViewById(R.id.shadow_inner_right5);
        slot6OverlayB = rootView.findViewById(R.id.shadow_inner_right6);

        slot1OverlayC = rootView.findViewById(R.id.shadow_inner_top);
        slot2OverlayC = rootView.findViewById(R.id.shadow_inner_top2);
        slot3OverlayC = rootView.findViewById(R.id.shadow_inner_top3);
        slot4OverlayC = rootView.findViewById(R.id.shadow_inner_top4);
        slot5OverlayC = rootView.findViewById(R.id.shadow_inner_top5);
        slot6OverlayC = rootView.findViewById(R.id.shadow_inner_top6);

        slot1OverlayD = rootView.findViewById(R.id.shadow_inner_bottom);
        slot2OverlayD = rootView.findViewById(R.id.shadow_inner_bottom2);
        slot3OverlayD = rootView.findViewById(R.id.shadow_inner_bottom3);
        slot4OverlayD = rootView.findViewById(R.id.shadow_inner_bottom4);
        slot5OverlayD = rootView.findViewById(R.id.shadow_inner_bottom5);
        slot6OverlayD = rootView.findViewById(R.id.shadow_inner_bottom6);

        slot1FrameA = rootView.findViewById(R.id.shadow_outer_left);
        slot2FrameA = rootView.findViewById(R.id.shadow_outer_left2);
        slot3FrameA = rootView.findViewById(R.id.shadow_outer_left3);
        slot4FrameA = rootView.findViewById(R.id.shadow_outer_left4);
        slot5FrameA = rootView.findViewById(R.id.shadow_outer_left5);
        slot6FrameA = rootView.findViewById(R.id.shadow_outer_left6);

        slot1FrameB = rootView.findViewById(R.id.shadow_outer_right);
        slot2FrameB = rootView.findViewById(R.id.shadow_outer_right2);
        slot3FrameB = rootView.findViewById(R.id.shadow_outer_right3);
        slot4FrameB = rootView.findViewById(R.id.shadow_outer_right4);
        slot5FrameB = rootView.findViewById(R.id.shadow_outer_right5);
        slot6FrameB = rootView.findViewById(R.id.shadow_outer_right6);

        slot1FrameC = rootView.findViewById(R.id.shadow_outer_top);
        slot2FrameC = rootView.findViewById(R.id.shadow_outer_top2);
        slot3FrameC = rootView.findViewById(R.id.shadow_outer_top3);
        slot4FrameC = rootView.findViewById(R.id.shadow_outer_top4);
        slot5FrameC = rootView.findViewById(R.id.shadow_outer_top5);
        slot6FrameC = rootView.findViewById(R.id.shadow_outer_top6);

        slot1FrameD = rootView.findViewById(R.id.shadow_outer_bottom);
        slot2FrameD = rootView.findViewById(R.id.shadow_outer_bottom2);
        slot3FrameD = rootView.findViewById(R.id.shadow_outer_bottom3);
        slot4FrameD = rootView.findViewById(R.id.shadow_outer_bottom4);
        slot5FrameD = rootView.findViewById(R.id.shadow_outer_bottom5);
        slot6FrameD = rootView.findViewById(R.id.shadow_outer_bottom6);

        {
            // A resource id of zero means no drawable is set, so the solid page colour is used
            // instead.
            if (AppHolder.sharedState.getPageBackgroundResId() == 0) {
                System.out.println("lllll ");
                topBar.setBackgroundColor(AppHolder.sharedState.getPageBackgroundColor());
            } else {
                System.out.println("lllll back");
                topBar.setBackgroundResource(AppHolder.sharedState.getPageBackgroundResId());
            }

            // Redraws the bar after its background changed; refreshBackgrounds runs only once
            // topBar is bound and coloured.
            topBar.invalidate();
            refreshBackgrounds();
            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // System.gc only requests a collection; it is made after the fragment's own teardown.
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Same request as in onDestroy, made each time the fragment stops.
        System.gc();
    }
}
