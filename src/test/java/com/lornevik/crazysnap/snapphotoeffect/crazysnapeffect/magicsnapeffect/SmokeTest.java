package com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect;

import static org.junit.Assert.*;

import android.content.Intent;
import com.lornevik.crazysnap.snapphotoeffect.crazysnapeffect.magicsnapeffect.activity.CrazyPhoto_CollageEditingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeTest {
    @Test
    public void starts() {
        CrazyPhoto_CollageEditingActivity a = Robolectric.buildActivity(CrazyPhoto_CollageEditingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(a.getFragmentManager().findFragmentById(R.id.container));
    }
}
