/*
 * Checks the bottom-sheet dialogs and DirectionIcons under native graphics. Each dialog is shown,
 * then moved onto the display by StandIn.onDisplay, and its buttons are pressed with real touch
 * events. The last test maps headings to direction names and icons.
 */
package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fw.gps.StandIn;
import com.fw.gps.xinmai.gdchb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BottomDialogTest {

	@Test
	public void confirmDialogShowsItsTitleAndCancelCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BottomConfirmDialog dialog = new BottomConfirmDialog(activity, R.string.btn_confirm);
		dialog.show();
		// onDisplay must come before tap, because tap fails for a view outside its window.
		StandIn.onDisplay(dialog);
		// The title shows the string resource passed to the constructor.
		assertEquals("Confirm", ((TextView) dialog.findViewById(R.id.dialog_layer_title)).getText().toString());
		StandIn.tap(dialog.findViewById(R.id.button_cancel));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void menuDialogKeepsOpenOnItsButtonsUntilACallerBindsThem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BottomMenuDialog dialog = new BottomMenuDialog(activity, R.string.btn_confirm);
		dialog.show();
		StandIn.onDisplay(dialog);
		// button1 has no handler until a caller binds one, so the tap leaves the sheet open; only
		// cancel closes it.
		StandIn.tap(dialog.button1);
		assertTrue(dialog.isShowing());
		StandIn.tap(dialog.findViewById(R.id.button_cancel));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void directionNamesAndIconsFollowTheHeadingSectors() {
		// 350° counts as north, so the north sector reaches below 360.
		assertEquals(R.string.direction_north, DirectionIcons.getDirectionNameRes(350));
		assertEquals(R.string.direction_east, DirectionIcons.getDirectionNameRes(90));
		// The second argument picks the icon set: heading 180 in set 2 and heading 270 in set 1.
		assertEquals(R.drawable.direciton_cc_4, DirectionIcons.getDirectionIconResByType(180, 2));
		assertEquals(R.drawable.direciton_s7s, DirectionIcons.getDirectionIconResByType(270, 1));
	}
}
