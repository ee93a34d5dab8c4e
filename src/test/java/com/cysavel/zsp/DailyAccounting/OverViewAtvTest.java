package com.cysavel.zsp.DailyAccounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverViewAtvTest {

    @Test
    public void launcherShowsMainScreen() {
        OverViewAtv atv = Robolectric.buildActivity(OverViewAtv.class).setup().get();
        TextView title = atv.findViewById(R.id.overview_title_textview);
        assertEquals(atv.getString(R.string.app_name), title.getText().toString());
        assertNotNull(atv.findViewById(R.id.overview_title_menu_btn));
        assertNotNull(atv.findViewById(R.id.overview_login_layout));
        assertNotNull(atv.findViewById(R.id.overview_GridView));
        assertNotNull(atv.findViewById(R.id.overview_adview));
    }
}
