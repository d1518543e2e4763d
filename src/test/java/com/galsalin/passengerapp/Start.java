/*
 * Runs the app once as a phone would and prints what the first screen shows. The launcher activity
 * is looked up from the package manager rather than named. Once its started services have run, the
 * shown TextViews are collected from the window's view tree, sorted from top to bottom, and
 * printed.
 */
package com.galsalin.passengerapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the app as a phone would, under Robolectric, against the hub stand-in: the location
 * permission granted, a location fix in Castries, the launcher opened. Prints the text that the
 * screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Hub.start();
        Application app = RuntimeEnvironment.getApplication();
        Hub.giveLocationFix(14.0101, -60.9875);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName returns Class<?>, so the cast to an Activity class is unchecked.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        Hub.runStartedServices();
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        texts.sort(Comparator.comparingInt(Start::top));
        for (TextView text : texts) {
            System.out.println(text.getText());
        }
    }

    private static void collect(View view, List<TextView> texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden texts are left
        // out. The walk goes depth-first, and views that are not ViewGroups skip the child loop.
        if (view instanceof TextView && view.isShown()) {
            texts.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        // Index 1 is the on-screen y coordinate, so sorting by it orders texts top to bottom;
        // List.sort is stable, so texts at the same height keep tree order.
        view.getLocationOnScreen(location);
        return location[1];
    }
}
