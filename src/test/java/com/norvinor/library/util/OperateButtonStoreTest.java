/*
 * Saves five beans of different kinds to slot 5 through OperateButtonStore, then loads them back
 * with OperateConfigManager.useConfig. The test checks that each bean returns in saving order with
 * its fields intact, that stale resource ids are replaced, and which alphas are reset and counted
 * in resetAlphaCount. tearDown puts config 0 back because both singletons outlive the test.
 */
package com.norvinor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvinor.ResDrawables;
import com.norvinor.easyrpg.R;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.RockerOperateButtonBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A saved button set (JSON without class names) comes back with each bean's own class, the combo
 * and one-key backgrounds of this build, and too-faint buttons made visible again.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateButtonStoreTest {

    @Test
    public void savedSetLoadsWithItsBeanClassesAndVisibleAlpha() {
        // The final true marks A as a burst button, which isBurst confirms after loading.
        BurstOperateButtonBean a = new BurstOperateButtonBean("A", 10, 20, R.drawable.button_a, R.drawable.button_a_press, true);
        ClickOperateButtonBean b = new ClickOperateButtonBean("B", 30, 20, R.drawable.button_b, R.drawable.button_b_press);
        // 0.1 is the only alpha the test expects to be reset, to DEFAULT_ALPHA.
        b.setAlpha(0.1f);
        LinkedHashSet<BurstOperateButtonBean> members = new LinkedHashSet<>();
        members.add(a);
        // The combo holds A, so loading must also restore a nested set member as a
        // BurstOperateButtonBean.
        CombOperateButtonBean f1 = CombOperateButtonBean.create(CombOperateButtonBean.F1, 50, 20, members);
        // Resource ids saved by an older build.
        f1.setNormalBgResId(1);
        // The two operates are saved in DOWN then UP order, and after loading the second one must
        // still be UP.
        OneKeyOperateButtonBean c2 = OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C2, 70, 20,
                Arrays.asList(new OneKeyOperate(Action.DOWN, "A"), new OneKeyOperate(Action.UP, "A")));
        c2.setPressBgResId(1);
        // The lowest alpha still allowed.
        c2.setAlpha(BaseOperateButtonBean.MIN_ALPHA);
        // A LinkedHashSet keeps insertion order, which the loaded list must match class by class.
        LinkedHashSet<BaseOperateButtonBean> saved = new LinkedHashSet<>();
        saved.add(new RockerOperateButtonBean(5, 6, 0));
        saved.add(a);
        saved.add(b);
        saved.add(f1);
        saved.add(c2);
        // Slot 5 is distinct from config 0, the default, and config 1, which OverlayTest uses for
        // bursts.
        OperateButtonStore.getInstance().saveButtons(5, saved, "我的配置");

        // The counter is public static state, so it is zeroed first to make the count reflect only
        // this load.
        OperateConfigManager.getInstance().resetAlphaCount = 0;
        OperateConfigManager.getInstance().useConfig(5);
        List<BaseOperateButtonBean> loaded = OperateConfigManager.getInstance().getButtonBeans();

        Class<?>[] classes = {RockerOperateButtonBean.class, BurstOperateButtonBean.class, ClickOperateButtonBean.class,
                CombOperateButtonBean.class, OneKeyOperateButtonBean.class};
        assertEquals(classes.length, loaded.size());
        for (int i = 0; i < classes.length; i++) {
            assertSame(classes[i], loaded.get(i).getClass());
        }
        assertEquals(0, ((RockerOperateButtonBean) loaded.get(0)).getRockerType());
        assertTrue(((BurstOperateButtonBean) loaded.get(1)).isBurst());
        CombOperateButtonBean comb = (CombOperateButtonBean) loaded.get(3);
        assertSame(BurstOperateButtonBean.class, comb.getBurstOperateButtonBeans().iterator().next().getClass());
        // The id 1 saved on f1 is replaced by this build's button_f1.
        assertEquals(ResDrawables.button_f1, comb.getNormalBgResId());
        OneKeyOperateButtonBean oneKey = (OneKeyOperateButtonBean) loaded.get(4);
        assertEquals(ResDrawables.button_c2_press, oneKey.getPressBgResId());
        assertEquals(Action.UP, oneKey.getOperates().get(1).getAction());

        // Only B was too faint to see: it is reset and counted.
        assertEquals(BaseOperateButtonBean.DEFAULT_ALPHA, loaded.get(2).getAlpha(), 0f);
        // An alpha equal to MIN_ALPHA is kept, so the count of 1 comes from B alone.
        assertEquals(BaseOperateButtonBean.MIN_ALPHA, loaded.get(4).getAlpha(), 0f);
        assertEquals(1, OperateConfigManager.getInstance().resetAlphaCount);
    }

    @After
    public void tearDown() {
        // The manager and the store are static singletons: leave the default config in use.
        OperateConfigManager.getInstance().resetAlphaCount = 0;
        OperateConfigManager.getInstance().useConfig(0);
    }
}
