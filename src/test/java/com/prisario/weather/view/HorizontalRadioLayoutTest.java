/*
 * Checks that tapping a child of HorizontalRadioLayout moves both the check and the selected state
 * to that child, and that the listener is told once. setTextItems builds one child per text, here
 * 'F' and 'C', with index 1 checked at the start.
 */
package com.prisario.weather.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalRadioLayoutTest {

    @Test
    public void aTapChecksAnotherOptionAndTellsTheListenerOnce() {
        HorizontalRadioLayout layout = new HorizontalRadioLayout(RuntimeEnvironment.getApplication());
        layout.setTextItems(new String[]{"F", "C"}, 1);
        final List<Integer> changes = new ArrayList<>();
        layout.setOnCheckChangeListener(new HorizontalRadioLayout.CheckChangeListener() {
            @Override
            public void onCheckChanged(HorizontalRadioLayout view, int checkedIndex) {
                changes.add(checkedIndex);
            }
        });
        assertEquals(1, layout.getCheckedIndex());
        // This first tap is on the child that is already checked. Only one change is recorded
        // after two taps, so this tap must not notify the listener.
        layout.getChildAt(1).performClick();
        layout.getChildAt(0).performClick();
        assertEquals(0, layout.getCheckedIndex());
        assertEquals(1, changes.size());
        assertEquals(0, (int) changes.get(0));
        // The selected state follows the checked index: child 0 is selected and child 1 is not.
        assertEquals(true, layout.getChildAt(0).isSelected());
        assertEquals(false, layout.getChildAt(1).isSelected());
    }
}
