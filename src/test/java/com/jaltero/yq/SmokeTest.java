package com.jaltero.yq;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("yq.server", server.root());
        com.jaltero.yq.unit.Constants.N_HTTP_URL = server.root() + "n/";
        com.jaltero.yq.unit.Constants.Y_HTTP_URL = server.root() + "y/service?";
        Activity a = Robolectric.buildActivity(com.jaltero.news.rednetopinion.jc.MainActivity.class).setup().get();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        System.out.println("next: " + next);
        Activity splash = Robolectric.buildActivity(com.jaltero.yq.activity.SplashActivity.class, next).setup().get();
        for (int i = 0; i < 60; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Intent main = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("main: " + main);
        Activity m = Robolectric.buildActivity(com.jaltero.yq.activity.MainActivity.class, main).setup().get();
        for (int i = 0; i < 30; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        System.out.println("lastParams " + server.lastParams("n/group/userGroup.xhtml"));
        server.stop();
    }
}
