package com.cysavel.zsp.DailyAccounting.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** 记一笔界面的广告位：没有去除广告特权时向广告服务要广告，有特权时不要 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WriteAtvTest.ShadowGifViewUtils.class, instrumentedPackages = "pl.droidsonroids.gif")
public class AdPathTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static int banners(View v) {
        if (v instanceof UnifiedBannerView) return 1;
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += banners(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    private WriteAtv start() {
        WriteAtv atv = Robolectric.buildActivity(WriteAtv.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return atv;
    }

    @Test
    public void withoutPureTheAdServiceIsAskedAndTheScreenCarriesOnWithoutAnAd() {
        WriteAtv atv = start(); // 广告服务替身没有广告，回报 onNoAD
        assertEquals(1, banners(atv.findViewById(R.id.content_container)));
        assertFalse(atv.isFinishing());
    }

    @Test
    public void withPureNoAdIsAsked() {
        // 测试代码直接写入一个有效的去除广告特权（登录后从服务器取得的那种）
        long year = 365L * 24 * 3600 * 1000;
        PreferenceAccessTools.setUserToken(ctx, "token");
        PreferenceAccessTools.setUserPrivileges(ctx, "[{\"name\":\"PURE\",\"items\":\"一个月,三个月,六个月,一年\","
                + "\"itemsEn\":\"1 month,3 months,6 months,1 year\",\"prices\":\"10 24 40 72\",\"itemNote\":\"\",\"usedNote\":\"\","
                + "\"fromDate\":\"" + BaseTools.dateToString(new Date()) + "\","
                + "\"toDate\":\"" + BaseTools.dateToString(new Date(System.currentTimeMillis() + year)) + "\"}]");
        assertEquals(0, banners(start().getWindow().getDecorView()));
    }
}
